/*
 * Converts the add-relay future's byte result into a Boolean through FfiConverterBoolean.
 */
package rust.nostr.sdk

internal object RelayPoolAddRelayLift: (Byte) -> Boolean {
    override fun invoke(it: Byte) = FfiConverterBoolean.lift(it)
}
