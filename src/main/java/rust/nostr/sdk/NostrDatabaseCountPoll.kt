/*
 * Polls the native u64 future, which later calls callback with the continuation value so the
 * waiting coroutine resumes.
 */
package rust.nostr.sdk

internal object NostrDatabaseCountPoll : (Long, UniffiRustFutureContinuationCallback, Long) -> Unit {
        override fun invoke(`future`: Long, `callback`: UniffiRustFutureContinuationCallback, `continuation`: Long) {
                UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_u64(`future`, `callback`, `continuation`)
        }
}
