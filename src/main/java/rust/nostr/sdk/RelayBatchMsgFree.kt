/*
 * Frees the given future handle with UniffiLib's void-result free function.
 */
package rust.nostr.sdk

internal object RelayBatchMsgFree : (Long) -> Unit {
    override fun invoke(future: Long) = UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_void(future)
}
