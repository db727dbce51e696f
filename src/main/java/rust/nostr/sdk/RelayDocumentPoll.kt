/*
 * Polls the future handle through UniffiLib's pointer-result poll function, the same variant used
 * by its complete and free.
 */
package rust.nostr.sdk

internal object RelayDocumentPoll : (Long, UniffiRustFutureContinuationCallback, Long) -> Unit {
    override fun invoke(
        future: Long,
        callback: UniffiRustFutureContinuationCallback,
        continuation: Long,
    ) = UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_pointer(future, callback, continuation)
}
