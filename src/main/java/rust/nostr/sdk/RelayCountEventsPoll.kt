/*
 * Polls the future handle with UniffiLib's u64-result poll function, the same result family used
 * by its complete and free.
 */
package rust.nostr.sdk

internal object RelayCountEventsPoll : (Long, UniffiRustFutureContinuationCallback, Long) -> Unit {
    override fun invoke(
        future: Long,
        callback: UniffiRustFutureContinuationCallback,
        continuation: Long,
    ) = UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_u64(future, callback, continuation)
}
