/*
 * Finishes a void Rust future by giving the native complete call its handle and a call-status
 * record.
 */
package rust.nostr.sdk

internal object RelaySubscribeWithIdComplete : (Long, UniffiRustCallStatus) -> Unit {
    override fun invoke(future: Long, continuation: UniffiRustCallStatus) {
        UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_void(future, continuation,)
    }
}
