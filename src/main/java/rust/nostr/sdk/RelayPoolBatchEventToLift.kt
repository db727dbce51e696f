/*
 * Decodes the future's RustBuffer result into an Output.
 */
package rust.nostr.sdk

internal object RelayPoolBatchEventToLift: (RustBuffer.ByValue) -> Output {
    override fun invoke(it: RustBuffer.ByValue) = FfiConverterTypeOutput.lift(it)
}
