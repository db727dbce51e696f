/*
 * A signer written by the caller: NostrSigner.custom wraps it, and the native side calls it back
 * through uniffiCallbackInterfaceCustomNostrSigner.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer
import java.nio.ByteBuffer

interface CustomNostrSigner {
    fun `backend`(): SignerBackend

    @Throws(NostrSdkException::class)
    suspend fun `getPublicKey`(): PublicKey?

    @Throws(NostrSdkException::class)
    suspend fun `signEvent`(`unsignedEvent`: UnsignedEvent): Event?

    @Throws(NostrSdkException::class)
    suspend fun `nip04Encrypt`(`publicKey`: PublicKey, `content`: String): String

    @Throws(NostrSdkException::class)
    suspend fun `nip04Decrypt`(`publicKey`: PublicKey, `encryptedContent`: String): String

    @Throws(NostrSdkException::class)
    suspend fun `nip44Encrypt`(`publicKey`: PublicKey, `content`: String): String

    @Throws(NostrSdkException::class)
    suspend fun `nip44Decrypt`(`publicKey`: PublicKey, `payload`: String): String
}

object FfiConverterTypeCustomNostrSigner : FfiConverter<CustomNostrSigner, Pointer> {
    // The caller's object stays here; only its handle crosses to the native side.
    internal val handleMap = UniffiHandleMap<CustomNostrSigner>()

    override fun lower(value: CustomNostrSigner): Pointer = Pointer(handleMap.insert(value))

    override fun lift(value: Pointer): CustomNostrSigner = handleMap.get(Pointer.nativeValue(value))

    override fun read(buf: ByteBuffer): CustomNostrSigner = lift(Pointer(buf.getLong()))

    override fun allocationSize(value: CustomNostrSigner) = 8UL

    override fun write(value: CustomNostrSigner, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
