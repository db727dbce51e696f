/*
 * Releases the native public-key future's resources once its result has been taken.
 */
package rust.nostr.sdk

private object KeysGetPublicKeyFree : (Long) -> Unit {
    override fun invoke(future: Long) {
        UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_rust_buffer(future)
    }
}
