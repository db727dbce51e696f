/*
 * Completes a future handle through UniffiLib's void-result complete function, given a call-status
 * object to fill.
 */
package rust.nostr.sdk

internal object RelayBatchMsgComplete : (Long, UniffiRustCallStatus) -> Unit {
    override fun invoke(
        future: Long,
        continuation: UniffiRustCallStatus,
    ) = UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_void(future, continuation)
}
