/*
 * The calls that NostrConnect offers, as an interface that callers can implement or mock.
 */
package rust.nostr.sdk

interface NostrConnectInterface {
    @Throws(NostrSdkException::class)
    suspend fun bunkerUri(): `NostrConnectUri`
    @Throws(NostrSdkException::class)
    suspend fun getPublicKey(): `PublicKey`
    @Throws(NostrSdkException::class)
    suspend fun nip04Decrypt(publicKey: `PublicKey`, encryptedContent: String): String
    @Throws(NostrSdkException::class)
    suspend fun nip04Encrypt(publicKey: `PublicKey`, content: String): String
    @Throws(NostrSdkException::class)
    suspend fun nip44Decrypt(publicKey: `PublicKey`, payload: String): String
    @Throws(NostrSdkException::class)
    suspend fun nip44Encrypt(publicKey: `PublicKey`, content: String): String
    /**
     * relays is the only plain, non-suspending call here, and it declares no exception.
     */
    fun `relays`(): List<`RelayUrl`>
    @Throws(NostrSdkException::class)
    suspend fun signEvent(unsignedEvent: `UnsignedEvent`): `Event`
}
