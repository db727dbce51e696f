/*
 * Completes a RustBuffer-returning foreign future with an optional Event.
 * FfiConverterOptionalTypeEvent lowers it into a buffer, and a newly constructed call status is
 * sent alongside it.
 */
package rust.nostr.sdk

internal class EventByIdHandleSuccess(
    private val uniffiFutureCallback: UniffiForeignFutureCompleteRustBuffer,
    private val uniffiCallbackData: Long
) {
    operator fun invoke(returnValue: Event?) {
        val uniffiResult = UniffiForeignFutureStructRustBuffer.UniffiByValue(
            FfiConverterOptionalTypeEvent.lower(returnValue),
            UniffiRustCallStatus.ByValue()
        )
        uniffiResult.write()
        uniffiFutureCallback.callback(uniffiCallbackData, uniffiResult)
    }
}
