/*
 * Reports a failed checkId call by invoking the future-complete callback with uniffiCallbackData
 * and the error status it receives.
 */
package rust.nostr.sdk

internal class UniffiCallbackInterfaceCustomNostrDatabaseCheckIdCallbackUniffiHandleErrorClosure(
    private val `uniffiFutureCallback`: UniffiForeignFutureCompleteRustBuffer,
    private val `uniffiCallbackData`: Long,
) : (UniffiRustCallStatus.ByValue) -> Unit {
    override fun invoke(callStatus: UniffiRustCallStatus.ByValue) {
        // The value field gets a newly constructed RustBuffer.ByValue(), because a failed call has
        // no status to lower.
        `uniffiFutureCallback`.callback(
            `uniffiCallbackData`,
            UniffiForeignFutureStructRustBuffer.UniffiByValue(
                RustBuffer.ByValue(),
                callStatus,
            ))
    }
}
