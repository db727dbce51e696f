/*
 * Completes a RustBuffer-returning foreign future as failed. The given call status is paired with
 * an empty RustBuffer.ByValue, since the struct needs a buffer even when no result exists.
 */
package rust.nostr.sdk

internal class EventByIdHandleError(
    private val uniffiFutureCallback: UniffiForeignFutureCompleteRustBuffer,
    private val uniffiCallbackData: Long
) {
    operator fun invoke(callStatus: UniffiRustCallStatus.ByValue) {
        uniffiFutureCallback.callback(uniffiCallbackData, UniffiForeignFutureStructRustBuffer.UniffiByValue(
            RustBuffer.ByValue(),
            callStatus,
        ))
    }
}
