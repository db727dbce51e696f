/*
 * Releases the native RustBuffer future; its handle must not be used afterwards.
 */
package rust.nostr.sdk

internal object NostrDatabaseEventSeenOnRelaysFree : (Long) -> Unit {
        override fun invoke(`future`: Long) {
                UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_rust_buffer(`future`)
        }
}
