/*
 * Lifts the event id from the raw pointer and returns the database's checkId status for it.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer

internal suspend fun checkIdMakeCall(`uniffiObj`: CustomNostrDatabase, `eventId`: Pointer): `DatabaseEventStatus`  {
    val `id` = FfiConverterTypeEventId.lift(`eventId`)
    return uniffiObj.`checkId`(`id`)
}
