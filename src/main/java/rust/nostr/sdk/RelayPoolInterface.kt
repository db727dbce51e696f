/*
 * The calls that RelayPool offers, as an interface that callers can implement or mock.
 */
package rust.nostr.sdk

interface RelayPoolInterface {
    @Throws(NostrSdkException::class)
    suspend fun `addRelay`(`url`: String, `opts`: RelayOptions): Boolean
    /**
     * batchEvent and batchEventTo differ only in the urls list that batchEventTo takes. Both
     * return an Output.
     */
    @Throws(NostrSdkException::class)
    suspend fun `batchEvent`(`events`: List<Event>): Output
    @Throws(NostrSdkException::class)
    suspend fun `batchEventTo`(`urls`: List<String>, `events`: List<Event>): Output
    @Throws(NostrSdkException::class)
    suspend fun `batchMsgTo`(`urls`: List<String>, `msgs`: List<ClientMessage>): Output
    /**
     * connect and connectRelay both accept a null connectionTimeout. Unlike connectRelay, connect
     * declares no NostrSdkException.
     */
    suspend fun `connect`(`connectionTimeout`: java.time.Duration?)
    @Throws(NostrSdkException::class)
    suspend fun `connectRelay`(`url`: String, `connectionTimeout`: java.time.Duration?)
    fun `database`(): NostrDatabase
    @Throws(NostrSdkException::class)
    suspend fun `disconnect`()
    /**
     * fetchEvents and fetchEventsFrom need a non-null timeout and FilterOptions. They return the
     * result as one Events value rather than a list.
     */
    @Throws(NostrSdkException::class)
    suspend fun `fetchEvents`(`filters`: List<Filter>, `timeout`: java.time.Duration, `opts`: FilterOptions): Events
    @Throws(NostrSdkException::class)
    suspend fun `fetchEventsFrom`(`urls`: List<String>, `filters`: List<Filter>, `timeout`: java.time.Duration, `opts`: FilterOptions): Events
    fun `filtering`(): RelayFiltering
    @Throws(NostrSdkException::class)
    suspend fun `forceRemoveRelay`(`url`: String)
    @Throws(NostrSdkException::class)
    suspend fun `handleNotifications`(`handler`: HandleNotification)
    @Throws(NostrSdkException::class)
    suspend fun `relay`(`url`: String): Relay
    /**
     * relays, subscription, subscriptions, unsubscribe and unsubscribeAll declare no exception.
     * relays returns a map keyed by String.
     */
    suspend fun `relays`(): Map<String, Relay>
    @Throws(NostrSdkException::class)
    suspend fun `removeRelay`(`url`: String)
    @Throws(NostrSdkException::class)
    suspend fun `sendEvent`(`event`: Event): SendEventOutput
    @Throws(NostrSdkException::class)
    suspend fun `sendEventTo`(`urls`: List<String>, `event`: Event): SendEventOutput
    @Throws(NostrSdkException::class)
    suspend fun `sendMsgTo`(`urls`: List<String>, `msg`: ClientMessage): Output
    @Throws(NostrSdkException::class)
    suspend fun `shutdown`()
    @Throws(NostrSdkException::class)
    suspend fun `subscribe`(`filters`: List<Filter>, `opts`: SubscribeOptions): SubscribeOutput
    @Throws(NostrSdkException::class)
    suspend fun `subscribeTo`(`urls`: List<String>, `filters`: List<Filter>, `opts`: SubscribeOptions): SubscribeOutput
    /**
     * The WithId forms take the id as a parameter and return Output. subscribe and subscribeTo
     * return SubscribeOutput instead.
     */
    @Throws(NostrSdkException::class)
    suspend fun `subscribeWithId`(`id`: String, `filters`: List<Filter>, `opts`: SubscribeOptions): Output
    @Throws(NostrSdkException::class)
    suspend fun `subscribeWithIdTo`(`urls`: List<String>, `id`: String, `filters`: List<Filter>, `opts`: SubscribeOptions): Output
    /**
     * subscription takes an id and returns a non-null List<Filter>. subscriptions returns a map
     * from String to filter lists.
     */
    suspend fun `subscription`(`id`: String): List<Filter>
    suspend fun `subscriptions`(): Map<String, List<Filter>>
    /**
     * sync takes a single Filter, not a list, plus SyncOptions, and returns a
     * ReconciliationOutput.
     */
    @Throws(NostrSdkException::class)
    suspend fun `sync`(`filter`: Filter, `opts`: SyncOptions): ReconciliationOutput
    suspend fun `unsubscribe`(`id`: String)
    suspend fun `unsubscribeAll`()
}
