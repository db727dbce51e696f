/*
 * Invoking it lowers the given string with FfiConverterString and stores the result in the held
 * output RustBuffer.
 */
package rust.nostr.sdk

internal class UniffiCallbackInterfaceCustomNostrDatabaseBackendCallbackWriteReturnClosure(
    private val `uniffiOutReturn`: RustBuffer,
) : (kotlin.String) -> Unit {
    override fun invoke(value: kotlin.String) = `uniffiOutReturn`.setValue(
         FfiConverterString.lower(value)
    )
}
