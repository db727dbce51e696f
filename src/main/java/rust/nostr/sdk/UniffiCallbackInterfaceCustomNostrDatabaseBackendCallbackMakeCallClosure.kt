/*
 * Invoking this closure calls backend() on the held CustomNostrDatabase and returns its string.
 */
package rust.nostr.sdk

internal class UniffiCallbackInterfaceCustomNostrDatabaseBackendCallbackMakeCallClosure(
    private val `uniffiObj`: CustomNostrDatabase,
) : () -> kotlin.String {
    override fun invoke(): kotlin.String =
        
        `uniffiObj`.`backend`()
    
}
