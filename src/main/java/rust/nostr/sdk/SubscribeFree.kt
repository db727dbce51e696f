/*
 * Releases a future handle whose result is a RustBuffer, via the native library.
 */
package rust.nostr.sdk

internal object SubscribeFree: (Long) -> Unit {
    override fun invoke(future: Long) {
            UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_rust_buffer(future)
    }
}
