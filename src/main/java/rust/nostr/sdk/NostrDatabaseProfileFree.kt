/*
 * Releases the native pointer future, after which its handle is unusable.
 */
package rust.nostr.sdk

internal object NostrDatabaseProfileFree : (Long) -> Unit {
        override fun invoke(`future`: Long) {
                UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_pointer(`future`)
        }
}
