/*
 * Releases the native NIP-04 decrypt future's resources once its result has been taken.
 */
package rust.nostr.sdk

private object KeysNip04DecryptFree : (Long) -> Unit {
    override fun invoke(future: Long) {
        UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_rust_buffer(future)
    }
}
