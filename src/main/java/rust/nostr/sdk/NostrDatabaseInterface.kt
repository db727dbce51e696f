/*
 * The calls that NostrDatabase offers, as an interface that callers can implement or mock.
 */
package rust.nostr.sdk

interface NostrDatabaseInterface {
    suspend fun `count`(`filter`: Filter): ULong
    suspend fun `delete`(`filter`: Filter)
    suspend fun `eventById`(`eventId`: EventId): Event?
    suspend fun `metadata`(`publicKey`: PublicKey): Metadata?
    suspend fun `query`(`filter`: Filter): Events
    suspend fun `saveEvent`(`event`: Event): SaveEventStatus
    suspend fun `wipe`()
}
