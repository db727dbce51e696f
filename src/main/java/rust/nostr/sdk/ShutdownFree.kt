/*
 * Frees a void future handle via the native library.
 */
package rust.nostr.sdk

internal object ShutdownFree: (Long) -> Unit {
    override fun invoke(future: Long) {
            UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_void(future)
    }
}
