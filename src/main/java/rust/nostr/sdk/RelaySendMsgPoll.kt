/*
 * Polls a future with UniffiLib's void-result poll function, unlike RelaySendEventPoll, which
 * calls the pointer-result variant.
 */
package rust.nostr.sdk

internal object RelaySendMsgPoll : (Long, UniffiRustFutureContinuationCallback, Long) -> Unit {
    override fun invoke(
        future: Long,
        callback: UniffiRustFutureContinuationCallback,
        continuation: Long,
    ) = UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_void(future, callback, continuation)
}
