/*
 * Frees the future with the u64 variant, matching its poll and complete.
 */
package rust.nostr.sdk

internal object RelayCountEventsFree : (Long) -> Unit {
    override fun invoke(future: Long) = UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_u64(future)
}
