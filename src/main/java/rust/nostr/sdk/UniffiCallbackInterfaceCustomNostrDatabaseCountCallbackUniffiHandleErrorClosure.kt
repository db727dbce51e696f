/*
 * Reports a failed count call by invoking the future-complete callback with uniffiCallbackData and
 * the error status it receives.
 */
package rust.nostr.sdk

internal class UniffiCallbackInterfaceCustomNostrDatabaseCountCallbackUniffiHandleErrorClosure(
    private val `uniffiFutureCallback`: UniffiForeignFutureCompleteU64,
    private val `uniffiCallbackData`: Long,
) : (UniffiRustCallStatus.ByValue) -> Unit {
    override fun invoke(callStatus: UniffiRustCallStatus.ByValue) {
        // The ULong value field is set to 0L, and the received callStatus holds the failure.
        `uniffiFutureCallback`.callback(
            `uniffiCallbackData`,
            UniffiForeignFutureStructU64.UniffiByValue(
                0L,
                callStatus,
            ))
    }
}
