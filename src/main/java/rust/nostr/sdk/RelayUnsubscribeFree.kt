/*
 * Releases a void Rust future by handing its handle to the native free call.
 */
package rust.nostr.sdk

internal object RelayUnsubscribeFree : (Long) -> Unit {
    override fun invoke(future: Long) {
        return UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_void(future)
    }
}
