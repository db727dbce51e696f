package rust.nostr.sdk

import com.sun.jna.Pointer

import java.nio.ByteBuffer

public object FfiConverterTypeHandleNotification: FfiConverter<HandleNotification, Pointer> {
    /**
     * Kotlin-side implementations are kept here, and only a handle number crosses to native code.
     */
    internal val handleMap = UniffiHandleMap<HandleNotification>()

    override fun lower(value: HandleNotification): Pointer {
        // The map keeps the object reachable, and its handle number travels as the pointer value.
        return Pointer(handleMap.insert(obj = value))
    }

    override fun lift(value: Pointer): HandleNotification {
        // The pointer's value is the handle that lower gave out, so the object is looked up in
        // handleMap.
        return handleMap.get(Pointer.nativeValue(value))
    }

    override fun read(buf: ByteBuffer): HandleNotification {
        // The Rust code always writes pointers as 8 bytes, and will
        // fail to compile if they don't fit.
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: HandleNotification) = 8UL

    override fun write(value: HandleNotification, buf: ByteBuffer) {
        // The Rust code always expects pointers written as 8 bytes,
        // and will fail to compile if they don't fit.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
