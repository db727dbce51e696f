/*
 * The calls that UnsignedEvent offers, as an interface that callers can implement or mock.
 */
package rust.nostr.sdk

interface UnsignedEventInterface {
    @Throws(NostrSdkException::class)
    fun `addSignature`(`sig`: String): Event
    @Throws(NostrSdkException::class)
    fun `asJson`(): String
    @Throws(NostrSdkException::class)
    fun `asPrettyJson`(): String
    fun `author`(): PublicKey
    fun `content`(): String
    fun `createdAt`(): Timestamp
    fun `id`(): EventId?
    fun `kind`(): Kind
    @Throws(NostrSdkException::class)
    suspend fun `sign`(`signer`: NostrSigner): Event
    @Throws(NostrSdkException::class)
    fun `signWithKeys`(`keys`: Keys): Event
    fun `tags`(): Tags
}
