/*
 * Polls the future handle with UniffiLib's void-result poll function, handing over the
 * continuation callback and continuation value as given.
 */
package rust.nostr.sdk

internal object RelayConnectPoll : (Long, UniffiRustFutureContinuationCallback, Long) -> Unit {
    override fun invoke(
        future: Long,
        callback: UniffiRustFutureContinuationCallback,
        continuation: Long,
    ) = UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_void(future, callback, continuation)
}
