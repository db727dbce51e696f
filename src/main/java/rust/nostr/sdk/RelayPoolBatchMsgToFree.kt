/*
 * Releases the future's native state by its Long handle.
 */
package rust.nostr.sdk

internal object RelayPoolBatchMsgToFree : (
    Long,
) -> Unit {
    override fun invoke(`future`: Long) = UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_rust_buffer(`future`)
}
