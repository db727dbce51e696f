package rust.nostr.sdk

/**
 * Forwards a future handle, a continuation callback and a continuation value to the native i8
 * future poll function.
 */
internal object ClientAddWriteRelayPoll : (Long, UniffiRustFutureContinuationCallback, Long) -> Unit {
    override fun invoke(
        future: Long,
        callback: UniffiRustFutureContinuationCallback,
        continuation: Long
    ) = UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_i8(
        future,
        callback,
        continuation
    )
}
