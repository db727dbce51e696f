/*
 * Completes a future through UniffiLib's u64-result function and returns the value as a Kotlin
 * Long.
 */
package rust.nostr.sdk

internal object RelayCountEventsComplete : (Long, UniffiRustCallStatus) -> Long {
    override fun invoke(
        future: Long,
        continuation: UniffiRustCallStatus,
    ) = UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_u64(future, continuation)
}
