package rust.nostr.sdk

/**
 * Converts the returned RustBuffer into an Output through its FFI converter.
 */
internal object RelayPoolBatchEventClosure6: (RustBuffer.ByValue) -> Output {
    override fun invoke(it: RustBuffer.ByValue) = FfiConverterTypeOutput.lift(it)
}
