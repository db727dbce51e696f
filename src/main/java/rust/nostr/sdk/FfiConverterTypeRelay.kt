/*
 * Moves a Relay across the FFI as its native pointer; inside a buffer, as that pointer's 8 bytes.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer
import java.nio.ByteBuffer

object FfiConverterTypeRelay : FfiConverter<Relay, Pointer> {
    override fun lower(value: Relay): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): Relay = Relay(value)

    override fun read(buf: ByteBuffer): Relay = lift(Pointer(buf.getLong()))

    override fun allocationSize(value: Relay) = 8UL

    override fun write(value: Relay, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
