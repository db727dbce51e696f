/*
 * Reports a failed buffer-returning call: the given call status, paired with a freshly constructed
 * buffer in place of a result, goes to the completion callback.
 */
package rust.nostr.sdk

internal class UniffiCallbackInterfaceCustomNostrDatabaseEventSeenOnRelaysCallbackUniffiHandleErrorClosure(val uniffiFutureCallback: UniffiForeignFutureCompleteRustBuffer, val uniffiCallbackData: Long): (UniffiRustCallStatus.ByValue) -> Unit {
    override operator fun invoke(callStatus: UniffiRustCallStatus.ByValue) {
        uniffiFutureCallback.callback(uniffiCallbackData, UniffiForeignFutureStructRustBuffer.UniffiByValue(RustBuffer.ByValue(), callStatus))
    }
}
