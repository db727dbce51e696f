/*
 * Reports a failed void call: the given call status is wrapped in a void future struct and sent
 * with the stored callback data.
 */
package rust.nostr.sdk

internal class UniffiCallbackInterfaceCustomNostrDatabaseEventIdSeenCallbackUniffiHandleErrorClosure(val uniffiFutureCallback: UniffiForeignFutureCompleteVoid, val uniffiCallbackData: Long): (UniffiRustCallStatus.ByValue) -> Unit {
    override operator fun invoke(callStatus: UniffiRustCallStatus.ByValue) {
        uniffiFutureCallback.callback(uniffiCallbackData, UniffiForeignFutureStructVoid.UniffiByValue(callStatus))
    }
}
