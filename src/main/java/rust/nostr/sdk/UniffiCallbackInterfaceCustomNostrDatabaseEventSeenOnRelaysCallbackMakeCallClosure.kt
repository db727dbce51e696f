/*
 * Suspend closure that lifts the stored event id pointer on invocation and returns
 * eventSeenOnRelays' relay list, possibly null.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer

internal class UniffiCallbackInterfaceCustomNostrDatabaseEventSeenOnRelaysCallbackMakeCallClosure(val uniffiObj: CustomNostrDatabase, val `eventId`: Pointer): suspend () -> List<String>? {
    override suspend fun invoke(): List<String>? { return uniffiObj.`eventSeenOnRelays`(FfiConverterTypeEventId.lift(`eventId`),)}
}
