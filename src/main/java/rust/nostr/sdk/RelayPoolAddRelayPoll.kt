/*
 * Polls the add-relay native future, passing the callback and the continuation handle on to the
 * native poll function for byte-valued futures.
 */
package rust.nostr.sdk

internal object RelayPoolAddRelayPoll : (
    Long,
    UniffiRustFutureContinuationCallback,
    Long,
) -> Unit {
    override fun invoke(
        `future`: Long,
        `callback`: UniffiRustFutureContinuationCallback,
        `continuation`: Long,
    ) = UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_i8(`future`, `callback`, `continuation`)
}
