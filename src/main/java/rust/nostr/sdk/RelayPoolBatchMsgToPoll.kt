/*
 * Polls the future with the RustBuffer-typed poll function, passing the callback and the
 * continuation handle straight through.
 */
package rust.nostr.sdk

internal object RelayPoolBatchMsgToPoll : (
    Long,
    UniffiRustFutureContinuationCallback,
    Long,
) -> Unit {
    override fun invoke(
        `future`: Long,
        `callback`: UniffiRustFutureContinuationCallback,
        `continuation`: Long,
    ) = UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_rust_buffer(`future`, `callback`, `continuation`)
}
