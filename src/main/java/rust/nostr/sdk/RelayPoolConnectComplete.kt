/*
 * Completes the connect native future through the void variant and returns Unit, since this future
 * yields no value.
 */
package rust.nostr.sdk

internal object RelayPoolConnectComplete : (
    Long,
    UniffiRustCallStatus,
) -> Unit {
    override fun invoke(
        `future`: Long,
        `continuation`: UniffiRustCallStatus,
    ) = UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_void(`future`, `continuation`)
}
