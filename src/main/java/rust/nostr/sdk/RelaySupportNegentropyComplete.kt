/*
 * Completes an i8-returning Rust future with its handle and a call-status record, and returns the
 * raw Byte.
 */
package rust.nostr.sdk

internal object RelaySupportNegentropyComplete : (Long, UniffiRustCallStatus) -> Byte {
    override fun invoke(future: Long, continuation: UniffiRustCallStatus) : Byte {
        return UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_i8(future, continuation,)
    }
}
