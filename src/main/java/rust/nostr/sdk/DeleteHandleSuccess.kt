/*
 * Completes a void foreign future by sending a newly constructed call status, with no return
 * value, to the callback with its stored data.
 */
package rust.nostr.sdk

internal class DeleteHandleSuccess(
    private val uniffiFutureCallback: UniffiForeignFutureCompleteVoid,
    private val uniffiCallbackData: Long
) {
    operator fun invoke(unit: Unit) {
        val uniffiResult = UniffiForeignFutureStructVoid.UniffiByValue(
            UniffiRustCallStatus.ByValue()
        )
        // Writes the struct's fields before the callback receives it.
        uniffiResult.write()
        uniffiFutureCallback.callback(uniffiCallbackData, uniffiResult)
    }
}
