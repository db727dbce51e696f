/*
 * Gets a finished native future's result as a RustBuffer, for RelayPoolBatchEventToLift to decode
 * into an Output.
 */
package rust.nostr.sdk

internal object RelayPoolBatchEventToComplete : (
    Long,
    UniffiRustCallStatus,
) -> RustBuffer.ByValue {
    override fun invoke(
        `future`: Long,
        `continuation`: UniffiRustCallStatus,
    ) = UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_rust_buffer(`future`, `continuation`)
}
