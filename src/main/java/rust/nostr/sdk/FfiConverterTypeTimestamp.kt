/*
 * Moves a Timestamp across the FFI as its native pointer; inside a buffer, as that pointer's 8 bytes.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer
import java.nio.ByteBuffer

object FfiConverterTypeTimestamp : FfiConverter<Timestamp, Pointer> {
    override fun lower(value: Timestamp): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): Timestamp = Timestamp(value)

    override fun read(buf: ByteBuffer): Timestamp = lift(Pointer(buf.getLong()))

    override fun allocationSize(value: Timestamp) = 8UL

    override fun write(value: Timestamp, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
