/*
 * Polls a void Rust future once, passing its handle, the continuation callback and the
 * continuation value to the native poll call.
 */
package rust.nostr.sdk

internal object RelaySubscribeWithIdPoll : (Long, UniffiRustFutureContinuationCallback, Long) -> Unit {
    override fun invoke(future: Long, callback: UniffiRustFutureContinuationCallback, continuation: Long) {
        UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_void(future, callback, continuation,)
    }
}
