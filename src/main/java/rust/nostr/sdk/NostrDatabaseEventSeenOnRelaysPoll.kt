/*
 * Polls the native RustBuffer future, which later calls callback with the continuation value so
 * the waiting coroutine can resume and complete it.
 */
package rust.nostr.sdk

internal object NostrDatabaseEventSeenOnRelaysPoll : (Long, UniffiRustFutureContinuationCallback, Long) -> Unit {
        override fun invoke(`future`: Long, `callback`: UniffiRustFutureContinuationCallback, `continuation`: Long) {
                UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_rust_buffer(`future`, `callback`, `continuation`)
        }
}
