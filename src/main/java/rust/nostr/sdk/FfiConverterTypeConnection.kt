/*
 * Moves a Connection across the FFI as its native pointer; inside a buffer, as that pointer's 8 bytes.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer
import java.nio.ByteBuffer

object FfiConverterTypeConnection : FfiConverter<Connection, Pointer> {
    override fun lower(value: Connection): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): Connection = Connection(value)

    override fun read(buf: ByteBuffer): Connection = lift(Pointer(buf.getLong()))

    override fun allocationSize(value: Connection) = 8UL

    override fun write(value: Connection, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
