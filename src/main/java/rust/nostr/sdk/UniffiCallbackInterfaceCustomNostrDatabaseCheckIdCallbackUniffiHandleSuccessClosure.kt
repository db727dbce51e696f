/*
 * Reports a successful checkId call: the status is lowered into a RustBuffer and sent with
 * uniffiCallbackData through the future-complete callback.
 */
package rust.nostr.sdk

internal class UniffiCallbackInterfaceCustomNostrDatabaseCheckIdCallbackUniffiHandleSuccessClosure(
    private val `uniffiFutureCallback`: UniffiForeignFutureCompleteRustBuffer,
    private val `uniffiCallbackData`: Long,
) : (DatabaseEventStatus) -> Unit {
    override fun invoke(returnValue: DatabaseEventStatus) {
        val uniffiResult = UniffiForeignFutureStructRustBuffer.UniffiByValue(
            FfiConverterTypeDatabaseEventStatus.lower(returnValue),
            UniffiRustCallStatus.ByValue()
        )
        // JNA's write() pushes the Kotlin field values into the structure's native memory before
        // it is handed to the callback.
        uniffiResult.write()
        `uniffiFutureCallback`.callback(
            `uniffiCallbackData`,
            uniffiResult,
        )
    }
}
