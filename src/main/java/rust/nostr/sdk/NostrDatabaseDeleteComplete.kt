/*
 * Finishes a native void future: it returns nothing and puts any error into the passed call
 * status.
 */
package rust.nostr.sdk

internal object NostrDatabaseDeleteComplete : (Long, UniffiRustCallStatus) -> Unit {
        override fun invoke(`future`: Long, `continuation`: UniffiRustCallStatus) {
                UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_void(`future`, `continuation`)
        }
}
