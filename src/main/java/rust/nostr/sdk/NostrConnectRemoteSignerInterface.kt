/*
 * The calls that NostrConnectRemoteSigner offers, as an interface that callers can implement or mock.
 */
package rust.nostr.sdk

interface NostrConnectRemoteSignerInterface {
    suspend fun bunkerUri(): NostrConnectUri
    suspend fun relays(): List<String>
    @Throws(NostrSdkException::class)
    suspend fun serve(actions: NostrConnectSignerActions)
}
