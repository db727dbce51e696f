/*
 * Pairs an event id with the error text for one failed send.
 */
package rust.nostr.sdk

data class ReconciliationSendFailureItem(
    var id: EventId,
    var `error`: kotlin.String
) : Disposable {
    override fun destroy() {
        Disposable.destroy(
            id,
            `error`,
        )
    }

    companion object
}
