/*
 * Finishes the native NIP-44 encrypt future, returning its raw result buffer and recording call
 * status.
 */
package rust.nostr.sdk

private object KeysNip44EncryptComplete : (Long, UniffiRustCallStatus) -> RustBuffer.ByValue {
    override fun invoke(future: Long, continuation: UniffiRustCallStatus) =
        UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_rust_buffer(future, continuation,)
}
