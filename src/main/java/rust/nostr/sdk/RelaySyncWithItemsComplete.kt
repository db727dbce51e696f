/*
 * Completes a RustBuffer-returning Rust future with its handle and a call-status record, and
 * returns the buffer.
 */
package rust.nostr.sdk

internal object RelaySyncWithItemsComplete : (Long, UniffiRustCallStatus) -> RustBuffer.ByValue {
    override fun invoke(future: Long, continuation: UniffiRustCallStatus): RustBuffer.ByValue {
        return UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_rust_buffer(future, continuation)
    }
}
