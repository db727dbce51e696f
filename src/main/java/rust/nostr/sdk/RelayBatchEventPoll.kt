/*
 * Polls a future handle through UniffiLib's void-result poll function, passing the callback and
 * continuation value through unchanged.
 */
package rust.nostr.sdk

internal object RelayBatchEventPoll : (Long, UniffiRustFutureContinuationCallback, Long) -> Unit {
    override fun invoke(
        future: Long,
        callback: UniffiRustFutureContinuationCallback,
        continuation: Long,
    ) = UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_void(future, callback, continuation)
}
