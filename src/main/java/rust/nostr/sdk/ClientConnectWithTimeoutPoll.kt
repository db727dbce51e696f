package rust.nostr.sdk

/**
 * Forwards a future handle, a continuation callback and a continuation value to the native void
 * future poll function, with no result.
 */
internal object ClientConnectWithTimeoutPoll : (Long, UniffiRustFutureContinuationCallback, Long) -> Unit {
    override fun invoke(
        future: Long,
        callback: UniffiRustFutureContinuationCallback,
        continuation: Long
    ) = UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_void(
        future,
        callback,
        continuation
    )
}
