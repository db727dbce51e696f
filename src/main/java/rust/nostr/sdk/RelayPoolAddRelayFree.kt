/*
 * Frees the add-relay native future, identified by its Long handle.
 */
package rust.nostr.sdk

internal object RelayPoolAddRelayFree : (
    Long,
) -> Unit {
    override fun invoke(`future`: Long) = UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_i8(`future`)
}
