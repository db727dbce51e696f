/*
 * Signals a successful void call to the completion callback with a freshly constructed call
 * status.
 */
package rust.nostr.sdk

internal class UniffiCallbackInterfaceCustomNostrDatabaseEventIdSeenCallbackUniffiHandleSuccessClosure(val uniffiFutureCallback: UniffiForeignFutureCompleteVoid, val uniffiCallbackData: Long): (Unit) -> Unit {
    override operator fun invoke(unit: Unit) {
        val uniffiResult = UniffiForeignFutureStructVoid.UniffiByValue(UniffiRustCallStatus.ByValue())

        // write() copies the struct's fields into native memory before the callback reads it.
        uniffiResult.write()
        uniffiFutureCallback.callback(uniffiCallbackData, uniffiResult)
    }
}
