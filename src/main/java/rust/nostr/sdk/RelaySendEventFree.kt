/*
 * Releases the future handle through the pointer-result free function, as its complete does.
 */
package rust.nostr.sdk

internal object RelaySendEventFree : (Long) -> Unit {
    override fun invoke(future: Long) = UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_pointer(future)
}
