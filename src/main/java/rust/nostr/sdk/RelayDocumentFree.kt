/*
 * Frees the future handle with UniffiLib's pointer-result free function, matching its complete.
 */
package rust.nostr.sdk

internal object RelayDocumentFree : (Long) -> Unit {
    override fun invoke(future: Long) = UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_pointer(future)
}
