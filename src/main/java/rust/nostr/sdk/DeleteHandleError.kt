/*
 * Completes a void foreign future as failed by wrapping the given call status and passing it to
 * the callback along with uniffiCallbackData.
 */
package rust.nostr.sdk

internal class DeleteHandleError(
    private val uniffiFutureCallback: UniffiForeignFutureCompleteVoid,
    private val uniffiCallbackData: Long
) {
    operator fun invoke(callStatus: UniffiRustCallStatus.ByValue) {
        uniffiFutureCallback.callback(uniffiCallbackData, UniffiForeignFutureStructVoid.UniffiByValue(
            callStatus,
        ))
    }
}
