/*
 * Completes a foreign future as failed by wrapping the given call status in a void future result
 * and passing it, with the stored callback data, to the completion callback.
 */
package rust.nostr.sdk

internal class UniffiCallbackInterfaceCustomNostrDatabaseWipeCallbackUniffiHandleErrorClosure(
    private val `uniffiFutureCallback`: UniffiForeignFutureCompleteVoid,
    private val `uniffiCallbackData`: Long,
) : Function1<UniffiRustCallStatus.ByValue, kotlin.Unit> {
    override fun invoke(callStatus: UniffiRustCallStatus.ByValue) {
        `uniffiFutureCallback`.callback(
            uniffiCallbackData,

            UniffiForeignFutureStructVoid.UniffiByValue(
                callStatus
            ),
        )
    }
}
