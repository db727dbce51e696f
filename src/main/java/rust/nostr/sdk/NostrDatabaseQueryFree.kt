/*
 * Releases the native RustBuffer future, after which its handle is unusable.
 */
package rust.nostr.sdk

internal object NostrDatabaseQueryFree : (Long) -> Unit {
        override fun invoke(`future`: Long) {
                UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_rust_buffer(`future`)
        }
}
