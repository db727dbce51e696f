/*
 * Completes a void future through the native library, passing the given call status along for it
 * to report into.
 */
package rust.nostr.sdk

internal object RemoveRelayComplete: (Long, UniffiRustCallStatus) -> Unit {
    override fun invoke(future: Long, continuation: UniffiRustCallStatus) {
        UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_void(future, continuation)
    }
}
