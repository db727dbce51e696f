package rust.nostr.sdk

/**
 * Decodes the RustBuffer result into an Output through its FFI converter.
 */
internal object RelayPoolBatchEventToClosure6: (RustBuffer.ByValue) -> Output {
    override fun invoke(it: RustBuffer.ByValue) = FfiConverterTypeOutput.lift(it)
}
