/*
 * Polls the native pointer future, which later calls callback with the continuation value so the
 * waiting coroutine resumes.
 */
package rust.nostr.sdk

internal object NostrDatabaseProfilePoll : (Long, UniffiRustFutureContinuationCallback, Long) -> Unit {
        override fun invoke(`future`: Long, `callback`: UniffiRustFutureContinuationCallback, `continuation`: Long) {
                UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_pointer(`future`, `callback`, `continuation`)
        }
}
