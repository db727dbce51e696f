/*
 * Moves a RelayPool across the FFI as its native pointer; inside a buffer, as that pointer's 8 bytes.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer
import java.nio.ByteBuffer

object FfiConverterTypeRelayPool : FfiConverter<RelayPool, Pointer> {
    override fun lower(value: RelayPool): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): RelayPool = RelayPool(value)

    override fun read(buf: ByteBuffer): RelayPool = lift(Pointer(buf.getLong()))

    override fun allocationSize(value: RelayPool) = 8UL

    override fun write(value: RelayPool, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
