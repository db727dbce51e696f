/*
 * Holds a reconciliation report as four lists of event ids, plus send failures grouped by relay
 * URL.
 */
package rust.nostr.sdk

data class Reconciliation(
    var `local`: List<EventId>,
    var `remote`: List<EventId>,
    var sent: List<EventId>,
    var received: List<EventId>,
    var `sendFailures`: Map<RelayUrl, List<ReconciliationSendFailureItem>>
) : Disposable {
    /**
     * Passes every field to Disposable.destroy in a single call.
     */
    override fun destroy() {
        Disposable.destroy(
            `local`,
            `remote`,
            sent,
            received,
            `sendFailures`,
        )
    }

    companion object
}
