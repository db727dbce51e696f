/*
 * Forwards the future handle, continuation callback and continuation value unchanged to
 * UniffiLib's void-result poll function.
 */
package rust.nostr.sdk

internal object RelayBatchMsgPoll : (Long, UniffiRustFutureContinuationCallback, Long) -> Unit {
    override fun invoke(
        future: Long,
        callback: UniffiRustFutureContinuationCallback,
        continuation: Long,
    ) = UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_void(future, callback, continuation)
}
