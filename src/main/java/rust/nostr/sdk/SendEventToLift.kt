/*
 * Converts the raw RustBuffer result into a SendEventOutput using its converter.
 */
package rust.nostr.sdk

internal object SendEventToLift: (RustBuffer.ByValue) -> SendEventOutput {
    override fun invoke(it: RustBuffer.ByValue) = FfiConverterTypeSendEventOutput.lift(it)
}
