/*
 * Moves a NostrSigner across the FFI as its native pointer; inside a buffer, as that pointer's 8 bytes.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer
import java.nio.ByteBuffer

object FfiConverterTypeNostrSigner : FfiConverter<NostrSigner, Pointer> {
    override fun lower(value: NostrSigner): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): NostrSigner = NostrSigner(value)

    override fun read(buf: ByteBuffer): NostrSigner = lift(Pointer(buf.getLong()))

    override fun allocationSize(value: NostrSigner) = 8UL

    override fun write(value: NostrSigner, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
