/*
 * Polls a future whose result is a RustBuffer, passing the callback and continuation value
 * unchanged to the native poll call.
 */
package rust.nostr.sdk

internal object SendEventPoll: (Long, UniffiRustFutureContinuationCallback, Long) -> Unit {
    override fun invoke(
        future: Long,
        callback: UniffiRustFutureContinuationCallback,
        continuation: Long,
    ) {
        UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_rust_buffer(future, callback, continuation)
    }
}
