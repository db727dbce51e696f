package rust.nostr.sdk

/**
 * Hands a future handle to the native free function for void futures.
 */
internal object ClientConnectFree : (Long) -> Unit {
    override fun invoke(
        future: Long,
    ) = UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_void(
        future,
    )
}
