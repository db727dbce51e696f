/*
 * Invoking it converts the native event id pointer to an EventId with FfiConverterTypeEventId.lift
 * and awaits checkId on the held database.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer

internal class UniffiCallbackInterfaceCustomNostrDatabaseCheckIdCallbackMakeCallClosure(
    private val `uniffiObj`: CustomNostrDatabase,
    private val `eventId`: Pointer,
) : suspend () -> DatabaseEventStatus {
    override suspend fun invoke(): DatabaseEventStatus =
        
        `uniffiObj`.`checkId`(
            FfiConverterTypeEventId.lift(`eventId`)
        )
    
}
