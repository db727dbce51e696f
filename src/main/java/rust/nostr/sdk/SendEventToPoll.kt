/*
 * Polls a future whose result is a RustBuffer, passing the callback and the continuation value
 * unchanged to the native function, which returns nothing here.
 */
package rust.nostr.sdk

/**
 * Same rust_buffer poll as SendEventPoll.
 */
internal object SendEventToPoll: (Long, UniffiRustFutureContinuationCallback, Long) -> Unit {
    override fun invoke(
        future: Long,
        callback: UniffiRustFutureContinuationCallback,
        continuation: Long,
    ) {
        UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_rust_buffer(future, callback, continuation)
    }
}
