/*
 * Releases a future handle through UniffiLib's void-result free function.
 */
package rust.nostr.sdk

internal object RelayBatchEventFree : (Long) -> Unit {
    override fun invoke(future: Long) =
        UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_void(future)
}
