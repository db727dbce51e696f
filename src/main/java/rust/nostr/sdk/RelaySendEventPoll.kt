/*
 * Polls the future handle with UniffiLib's pointer-result poll function, passing the callback and
 * continuation value straight through to it.
 */
package rust.nostr.sdk

internal object RelaySendEventPoll : (Long, UniffiRustFutureContinuationCallback, Long) -> Unit {
    override fun invoke(
        future: Long,
        callback: UniffiRustFutureContinuationCallback,
        continuation: Long,
    ) = UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_pointer(future, callback, continuation)
}
