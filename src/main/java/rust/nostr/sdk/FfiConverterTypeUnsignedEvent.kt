/*
 * Moves a UnsignedEvent across the FFI as its native pointer; inside a buffer, as that pointer's 8 bytes.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer
import java.nio.ByteBuffer

object FfiConverterTypeUnsignedEvent : FfiConverter<UnsignedEvent, Pointer> {
    override fun lower(value: UnsignedEvent): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): UnsignedEvent = UnsignedEvent(value)

    override fun read(buf: ByteBuffer): UnsignedEvent = lift(Pointer(buf.getLong()))

    override fun allocationSize(value: UnsignedEvent) = 8UL

    override fun write(value: UnsignedEvent, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
