/*
 * The calls that Relay offers, as an interface that callers can implement or mock.
 */
package rust.nostr.sdk

import java.time.Duration

interface RelayInterface {
    fun `ban`()
    @Throws(NostrSdkException::class)
    fun `batchMsg`(`msgs`: List<ClientMessage>)
    fun `connect`()
    fun `connectionMode`(): ConnectionMode
    @Throws(NostrSdkException::class)
    suspend fun `countEvents`(`filter`: Filter, `timeout`: Duration): ULong
    fun `disconnect`()
    @Throws(NostrSdkException::class)
    suspend fun `fetchEvents`(`filter`: Filter, `timeout`: Duration, `policy`: ReqExitPolicy): Events
    fun `isConnected`(): Boolean
    fun `opts`(): RelayOptions
    fun `queue`(): ULong
    @Throws(NostrSdkException::class)
    suspend fun `sendEvent`(`event`: Event): EventId
    @Throws(NostrSdkException::class)
    fun `sendMsg`(`msg`: ClientMessage)
    fun `stats`(): RelayConnectionStats
    fun `status`(): RelayStatus
    @Throws(NostrSdkException::class)
    suspend fun `subscribe`(`filter`: Filter, `opts`: SubscribeOptions): String
    @Throws(NostrSdkException::class)
    suspend fun `subscribeWithId`(`id`: String, `filter`: Filter, `opts`: SubscribeOptions)
    /**
     * The result is nullable, unlike the Map from subscriptions(), which pairs each id with its
     * Filter.
     */
    suspend fun `subscription`(`id`: String): Filter?
    suspend fun `subscriptions`(): Map<String, Filter>
    @Throws(NostrSdkException::class)
    suspend fun `sync`(`filter`: Filter, `opts`: SyncOptions): Reconciliation
    @Throws(NostrSdkException::class)
    suspend fun `syncWithItems`(`filter`: Filter, `items`: List<NegentropyItem>, `opts`: SyncOptions): Reconciliation
    @Throws(NostrSdkException::class)
    suspend fun `tryConnect`(`timeout`: Duration)
    @Throws(NostrSdkException::class)
    suspend fun `unsubscribe`(`id`: String)
    @Throws(NostrSdkException::class)
    suspend fun `unsubscribeAll`()
    fun `url`(): RelayUrl
}
