/*
 * Lifts a filter from the pointer and runs the database delete with it, returning nothing.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer

internal suspend fun deleteMakeCall(`uniffiObj`: CustomNostrDatabase, `filter`: Pointer)  {
    val `filter_` = FfiConverterTypeFilter.lift(`filter`)
    uniffiObj.`delete`(`filter_`)
}
