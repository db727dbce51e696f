/*
 * Finishes a native i8 future: it returns the raw byte and puts any error into the call status.
 */
package rust.nostr.sdk

internal object NostrDatabaseSaveEventComplete : (Long, UniffiRustCallStatus) -> Byte {
        override fun invoke(`future`: Long, `continuation`: UniffiRustCallStatus): Byte {
                return UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_i8(`future`, `continuation`)
        }
}
