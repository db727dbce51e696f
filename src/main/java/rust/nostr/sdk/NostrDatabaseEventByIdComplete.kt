/*
 * Finishes a native future that yields a RustBuffer; it returns the buffer and puts any error into
 * the call status.
 */
package rust.nostr.sdk

internal object NostrDatabaseEventByIdComplete : (Long, UniffiRustCallStatus) -> RustBuffer.ByValue {
        override fun invoke(`future`: Long, `continuation`: UniffiRustCallStatus): RustBuffer.ByValue {
                return UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_rust_buffer(`future`, `continuation`)
        }
}
