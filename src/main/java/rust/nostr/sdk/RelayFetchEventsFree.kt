package rust.nostr.sdk

/**
 * Release with the pointer variant, matching RelayFetchEventsPoll and RelayFetchEventsComplete.
 */
internal object RelayFetchEventsFree : (Long) -> Unit {
    override fun invoke(future: Long) = UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_pointer(future)
}
