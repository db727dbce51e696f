package rust.nostr.sdk

import com.sun.jna.Pointer

import java.nio.ByteBuffer

public object FfiConverterTypeImageDimensions: FfiConverter<ImageDimensions, Pointer> {
    override fun lower(value: ImageDimensions): Pointer {
        // Native code receives only the pointer, never the object's fields.
        return value.uniffiClonePointer()
    }

    override fun lift(value: Pointer): ImageDimensions {
        return ImageDimensions(value)
    }

    override fun read(buf: ByteBuffer): ImageDimensions {
        // The Rust code always writes pointers as 8 bytes, and will
        // fail to compile if they don't fit.
        return lift(Pointer(buf.getLong()))
    }

    /**
     * This is always 8 bytes, whatever the dimensions, because only the pointer is written.
     */
    override fun allocationSize(value: ImageDimensions) = 8UL

    override fun write(value: ImageDimensions, buf: ByteBuffer) {
        // The Rust code always expects pointers written as 8 bytes,
        // and will fail to compile if they don't fit.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
