/*
 * Pairs a reconciliation report with an output value, and destroy hands both to
 * Disposable.destroy.
 */
package rust.nostr.sdk

data class ReconciliationOutput(
    var report: Reconciliation,
    var output: Output
) : Disposable {
    override fun destroy() {
        Disposable.destroy(
            report,
            output,
        )
    }

    companion object
}
