/*
 * Releases the future handle through the void-result free function, as the poll does.
 */
package rust.nostr.sdk

internal object RelayConnectFree : (Long) -> Unit {
    override fun invoke(future: Long) = UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_void(future)
}
