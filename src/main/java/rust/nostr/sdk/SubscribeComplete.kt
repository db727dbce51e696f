/*
 * Completes a future and returns its raw RustBuffer result, passing the second argument as the
 * call status.
 */
package rust.nostr.sdk

internal object SubscribeComplete: (Long, UniffiRustCallStatus) -> RustBuffer.ByValue {
    override fun invoke(future: Long, continuation: UniffiRustCallStatus) =
        UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_rust_buffer(future, continuation)
}
