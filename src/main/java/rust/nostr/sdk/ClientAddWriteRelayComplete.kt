package rust.nostr.sdk

/**
 * Passes a future handle and a call status to the native i8 future-complete function and returns
 * its byte.
 */
internal object ClientAddWriteRelayComplete : (Long, UniffiRustCallStatus) -> Byte {
    override fun invoke(
        future: Long,
        continuation: UniffiRustCallStatus,
    ) = UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_i8(
        future,
        continuation,
    )
}
