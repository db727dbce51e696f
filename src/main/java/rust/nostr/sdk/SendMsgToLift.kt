/*
 * Converts the raw RustBuffer result into an Output using its converter.
 */
package rust.nostr.sdk

internal object SendMsgToLift: (RustBuffer.ByValue) -> Output {
    override fun invoke(it: RustBuffer.ByValue) = FfiConverterTypeOutput.lift(it)
}
