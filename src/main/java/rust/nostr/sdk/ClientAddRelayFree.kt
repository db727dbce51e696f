package rust.nostr.sdk

/**
 * Hands a future handle to the native free function for i8 futures.
 */
internal object ClientAddRelayFree : (Long) -> Unit {
    override fun invoke(
        future: Long,
    ) = UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_i8(
        future,
    )
}
