/*
 * Turns the raw Byte of an i8 future into a Boolean through FfiConverterBoolean.lift.
 */
package rust.nostr.sdk

internal object RelaySupportNegentropyLift : (Byte) -> Boolean {
    override fun invoke(it: Byte) = FfiConverterBoolean.lift(it)
}
