/*
 * Moves a Options across the FFI as its native pointer; inside a buffer, as that pointer's 8 bytes.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer
import java.nio.ByteBuffer

object FfiConverterTypeOptions : FfiConverter<Options, Pointer> {
    override fun lower(value: Options): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): Options = Options(value)

    override fun read(buf: ByteBuffer): Options = lift(Pointer(buf.getLong()))

    override fun allocationSize(value: Options) = 8UL

    override fun write(value: Options, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
