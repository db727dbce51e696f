/*
 * Completes a future through UniffiLib's pointer-result complete function and returns the JNA
 * Pointer it yields to the caller.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer

internal object RelayDocumentComplete : (Long, UniffiRustCallStatus) -> Pointer {
    override fun invoke(
        future: Long,
        continuation: UniffiRustCallStatus,
    ) = UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_pointer(future, continuation)
}
