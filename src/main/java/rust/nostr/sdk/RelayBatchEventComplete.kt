/*
 * Hands a future handle and call-status object to UniffiLib's void-result complete function,
 * returning nothing.
 */
package rust.nostr.sdk

internal object RelayBatchEventComplete : (Long, UniffiRustCallStatus) -> Unit {
    override fun invoke(
        future: Long,
        continuation: UniffiRustCallStatus,
    ) = UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_void(future, continuation)
}
