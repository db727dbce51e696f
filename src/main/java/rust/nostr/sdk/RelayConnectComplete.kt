/*
 * Calls UniffiLib's void-result complete function with the future handle and call status,
 * returning nothing.
 */
package rust.nostr.sdk

internal object RelayConnectComplete : (Long, UniffiRustCallStatus) -> Unit {
    override fun invoke(
        future: Long,
        continuation: UniffiRustCallStatus,
    ) = UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_void(future, continuation)
}
