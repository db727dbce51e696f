/*
 * Fetches the finished result of the add-relay native future as a signed byte, which
 * RelayPoolAddRelayLift turns into a Boolean.
 */
package rust.nostr.sdk

internal object RelayPoolAddRelayComplete : (
    Long,
    UniffiRustCallStatus,
) -> Byte {
    override fun invoke(
        `future`: Long,
        `continuation`: UniffiRustCallStatus,
    ) = UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_i8(`future`, `continuation`)
}
