/*
 * Moves a NostrConnectRemoteSigner across the FFI as its native pointer; inside a buffer, as that pointer's 8 bytes.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer
import java.nio.ByteBuffer

object FfiConverterTypeNostrConnectRemoteSigner : FfiConverter<NostrConnectRemoteSigner, Pointer> {
    override fun lower(value: NostrConnectRemoteSigner): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): NostrConnectRemoteSigner = NostrConnectRemoteSigner(value)

    override fun read(buf: ByteBuffer): NostrConnectRemoteSigner = lift(Pointer(buf.getLong()))

    override fun allocationSize(value: NostrConnectRemoteSigner) = 8UL

    override fun write(value: NostrConnectRemoteSigner, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
