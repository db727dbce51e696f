/*
 * Lifts a filter from the pointer and returns the database's count result for that filter.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer

internal suspend fun countMakeCall(`uniffiObj`: CustomNostrDatabase, `filters`: Pointer): `ULong`  {
    val `filter` = FfiConverterTypeFilter.lift(`filters`)
    return uniffiObj.`count`(`filter`)
}
