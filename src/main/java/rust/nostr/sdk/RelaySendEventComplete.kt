/*
 * Hands the future handle and call status to UniffiLib's pointer-result complete function and
 * returns the resulting JNA Pointer unchanged.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer

internal object RelaySendEventComplete : (Long, UniffiRustCallStatus) -> Pointer {
    override fun invoke(
        future: Long,
        continuation: UniffiRustCallStatus,
    ) = UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_pointer(future, continuation)
}
