/*
 * Moves a NostrConnect across the FFI as its native pointer; inside a buffer, as that pointer's 8 bytes.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer
import java.nio.ByteBuffer

object FfiConverterTypeNostrConnect : FfiConverter<NostrConnect, Pointer> {
    override fun lower(value: NostrConnect): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): NostrConnect = NostrConnect(value)

    override fun read(buf: ByteBuffer): NostrConnect = lift(Pointer(buf.getLong()))

    override fun allocationSize(value: NostrConnect) = 8UL

    override fun write(value: NostrConnect, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
