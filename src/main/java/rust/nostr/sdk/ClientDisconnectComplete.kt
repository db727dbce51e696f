package rust.nostr.sdk

/**
 * Passes a future handle and a call status to the native void future-complete function, which
 * yields no value.
 */
internal object ClientDisconnectComplete : (Long, UniffiRustCallStatus) -> Unit {
    override fun invoke(
        future: Long,
        continuation: UniffiRustCallStatus,
    ) = UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_void(
        future,
        continuation,
    )
}
