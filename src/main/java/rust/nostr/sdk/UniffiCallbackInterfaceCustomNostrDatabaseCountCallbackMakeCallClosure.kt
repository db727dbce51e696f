/*
 * Invoking it lifts the filters buffer into a Filter sequence and awaits count on the held
 * database.
 */
package rust.nostr.sdk

internal class UniffiCallbackInterfaceCustomNostrDatabaseCountCallbackMakeCallClosure(
    private val `uniffiObj`: CustomNostrDatabase,
    private val `filters`: RustBuffer.ByValue,
) : suspend () -> kotlin.ULong {
    override suspend fun invoke(): kotlin.ULong =
        
        `uniffiObj`.`count`(
            FfiConverterSequenceTypeFilter.lift(`filters`)
        )
    
}
