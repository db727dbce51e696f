/*
 * Releases the native void future; its handle must not be used afterwards.
 */
package rust.nostr.sdk

internal object NostrDatabaseDeleteFree : (Long) -> Unit {
        override fun invoke(`future`: Long) {
                UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_void(`future`)
        }
}
