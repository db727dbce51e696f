/*
 * Completes the future through UniffiLib's pointer-result function, filling the call status and
 * returning the JNA Pointer it produces.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer

internal object RelayFetchEventsComplete : (Long, UniffiRustCallStatus) -> Pointer {
    override fun invoke(
        future: Long,
        continuation: UniffiRustCallStatus,
    ) = UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_pointer(future, continuation)
}
