/*
 * Moves an Nwc across the FFI as its native pointer; inside a buffer, as that pointer's 8 bytes.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer
import java.nio.ByteBuffer

object FfiConverterTypeNWC : FfiConverter<Nwc, Pointer> {
    override fun lower(value: Nwc): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): Nwc = Nwc(value)

    override fun read(buf: ByteBuffer): Nwc = lift(Pointer(buf.getLong()))

    override fun allocationSize(value: Nwc) = 8UL

    override fun write(value: Nwc, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
