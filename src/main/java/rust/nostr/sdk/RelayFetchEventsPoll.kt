/*
 * Forwards the future handle, callback and continuation value to UniffiLib's pointer-result poll
 * function, matching the pointer complete and free.
 */
package rust.nostr.sdk

internal object RelayFetchEventsPoll : (Long, UniffiRustFutureContinuationCallback, Long) -> Unit {
    override fun invoke(
        future: Long,
        callback: UniffiRustFutureContinuationCallback,
        continuation: Long,
    ) = UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_pointer(future, callback, continuation)
}
