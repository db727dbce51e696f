/*
 * Completes a foreign future as successful by sending a void result that holds a new default call
 * status, together with the stored callback data.
 */
package rust.nostr.sdk

internal class UniffiCallbackInterfaceCustomNostrDatabaseWipeCallbackUniffiHandleSuccessClosure(
    private val `uniffiFutureCallback`: UniffiForeignFutureCompleteVoid,
    private val `uniffiCallbackData`: Long,
) : Function1<kotlin.Unit, kotlin.Unit> {
    override fun invoke(kotlinCallbackReturnValue: kotlin.Unit) {
        val uniffiResult = UniffiForeignFutureStructVoid.UniffiByValue(
            UniffiRustCallStatus.ByValue(),
        )
        // Copies the struct's fields into native memory before the struct is handed to the native
        // callback.
        uniffiResult.write()
        `uniffiFutureCallback`.callback(
            uniffiCallbackData,
            uniffiResult,
        )
    }
}
