/*
 * Reports a successful count call: the ULong is lowered with FfiConverterULong and sent, with a
 * new call status, through the future-complete callback.
 */
package rust.nostr.sdk

internal class UniffiCallbackInterfaceCustomNostrDatabaseCountCallbackUniffiHandleSuccessClosure(
    private val `uniffiFutureCallback`: UniffiForeignFutureCompleteU64,
    private val `uniffiCallbackData`: Long,
) : (kotlin.ULong) -> Unit {
    override fun invoke(returnValue: kotlin.ULong) {
        val uniffiResult = UniffiForeignFutureStructU64.UniffiByValue(
            FfiConverterULong.lower(returnValue),
            UniffiRustCallStatus.ByValue()
        )
        // write() copies the field values into native memory before the callback receives the
        // struct.
        uniffiResult.write()
        `uniffiFutureCallback`.callback(
            `uniffiCallbackData`,
            uniffiResult,
        )
    }
}
