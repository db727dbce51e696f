/*
 * Polls the native NIP-44 decrypt future, which invokes callback with the continuation handle once
 * it is ready to poll again or complete.
 */
package rust.nostr.sdk

private object KeysNip44DecryptPoll : (Long, UniffiRustFutureContinuationCallback, Long) -> Unit {
    override fun invoke(future: Long, callback: UniffiRustFutureContinuationCallback, continuation: Long) {
        UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_rust_buffer(future, callback, continuation,)
    }
}
