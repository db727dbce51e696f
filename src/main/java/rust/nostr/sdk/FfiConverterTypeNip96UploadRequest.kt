/*
 * Moves a Nip96UploadRequest across the FFI as its native pointer; inside a buffer, as that pointer's 8 bytes.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer
import java.nio.ByteBuffer

object FfiConverterTypeNip96UploadRequest : FfiConverter<Nip96UploadRequest, Pointer> {
    override fun lower(value: Nip96UploadRequest): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): Nip96UploadRequest = Nip96UploadRequest(value)

    override fun read(buf: ByteBuffer): Nip96UploadRequest = lift(Pointer(buf.getLong()))

    override fun allocationSize(value: Nip96UploadRequest) = 8UL

    override fun write(value: Nip96UploadRequest, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
