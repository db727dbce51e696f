/*
 * Moves a NostrDatabase across the FFI as its native pointer; inside a buffer, as that pointer's 8 bytes.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer
import java.nio.ByteBuffer

object FfiConverterTypeNostrDatabase : FfiConverter<NostrDatabase, Pointer> {
    override fun lower(value: NostrDatabase): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): NostrDatabase = NostrDatabase(value)

    override fun read(buf: ByteBuffer): NostrDatabase = lift(Pointer(buf.getLong()))

    override fun allocationSize(value: NostrDatabase) = 8UL

    override fun write(value: NostrDatabase, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
