/*
 * Finishes a native u64 future: it returns the value and puts any error into the passed call
 * status.
 */
package rust.nostr.sdk

internal object NostrDatabaseCountComplete : (Long, UniffiRustCallStatus) -> Long {
        override fun invoke(`future`: Long, `continuation`: UniffiRustCallStatus): Long {
                return UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_u64(`future`, `continuation`)
        }
}
