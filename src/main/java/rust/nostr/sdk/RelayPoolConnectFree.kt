/*
 * Releases a void Rust future by handing its handle to the native free call.
 */
package rust.nostr.sdk

internal object RelayPoolConnectFree : (
    Long,
) -> Unit {
    override fun invoke(`future`: Long) = UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_void(`future`)
}
