/*
 * Polls a RustBuffer-returning Rust future once, passing its handle, the continuation callback and
 * the continuation value to native code.
 */
package rust.nostr.sdk

internal object RelaySubscriptionPoll : (Long, UniffiRustFutureContinuationCallback, Long) -> Unit {
    override fun invoke(future: Long, callback: UniffiRustFutureContinuationCallback, continuation: Long) {
        UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_rust_buffer(future, callback, continuation,)
    }
}
