/*
 * Finishes the native public-key future, returning its raw result buffer and recording call
 * status.
 */
package rust.nostr.sdk

private object KeysGetPublicKeyComplete : (Long, UniffiRustCallStatus) -> RustBuffer.ByValue {
    override fun invoke(future: Long, continuation: UniffiRustCallStatus) =
        UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_rust_buffer(future, continuation,)
}
