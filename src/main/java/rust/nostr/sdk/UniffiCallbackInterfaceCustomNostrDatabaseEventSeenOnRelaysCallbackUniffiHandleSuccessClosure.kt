/*
 * Sends a successful relay-list result to the completion callback: the nullable list is lowered
 * into a buffer beside a fresh call status.
 */
package rust.nostr.sdk

internal class UniffiCallbackInterfaceCustomNostrDatabaseEventSeenOnRelaysCallbackUniffiHandleSuccessClosure(val uniffiFutureCallback: UniffiForeignFutureCompleteRustBuffer, val uniffiCallbackData: Long): (List<String>?) -> Unit {
    override operator fun invoke(returnValue: List<String>?) {
        val uniffiResult = UniffiForeignFutureStructRustBuffer.UniffiByValue(FfiConverterOptionalSequenceString.lower(returnValue), UniffiRustCallStatus.ByValue())

        // Syncs the struct to native memory first.
        uniffiResult.write()
        uniffiFutureCallback.callback(uniffiCallbackData, uniffiResult)
    }
}
