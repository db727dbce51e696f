/*
 * Polls the future through the RustBuffer-typed poll function, forwarding the callback and the
 * continuation handle unchanged.
 */
package rust.nostr.sdk

internal object RelayPoolBatchEventToPoll : (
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
