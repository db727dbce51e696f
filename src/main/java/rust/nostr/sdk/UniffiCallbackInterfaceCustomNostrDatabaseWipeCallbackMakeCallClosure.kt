/*
 * Wraps a CustomNostrDatabase as a suspending, argument-free function that calls its wipe method.
 */
package rust.nostr.sdk

internal class UniffiCallbackInterfaceCustomNostrDatabaseWipeCallbackMakeCallClosure(
    private val `uniffiObj`: CustomNostrDatabase,
) : suspend () -> kotlin.Unit {
    override suspend fun invoke() {
        `uniffiObj`.`wipe`()
    }
}
