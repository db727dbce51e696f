/*
 * The calls that NostrSigner offers, as an interface that callers can implement or mock.
 */
package rust.nostr.sdk

interface NostrSignerInterface {
    fun `backend`(): SignerBackend
    suspend fun `getPublicKey`(): PublicKey
    suspend fun `nip04Decrypt`(`publicKey`: PublicKey, `encryptedContent`: String): String
    suspend fun `nip04Encrypt`(`publicKey`: PublicKey, `content`: String): String
    suspend fun `nip44Decrypt`(`publicKey`: PublicKey, `payload`: String): String
    suspend fun `nip44Encrypt`(`publicKey`: PublicKey, `content`: String): String
    suspend fun `signEvent`(`unsignedEvent`: UnsignedEvent): Event
}
