/*
 * Suspend closure for hasCoordinateBeenDeleted: the stored coordinate and timestamp pointers are
 * lifted into Kotlin objects at invocation and the Boolean answer returned.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer

internal class UniffiCallbackInterfaceCustomNostrDatabaseHasCoordinateBeenDeletedCallbackMakeCallClosure(val uniffiObj: CustomNostrDatabase, val `coordinate`: Pointer, val `timestamp`: Pointer): suspend () -> Boolean {
    override suspend fun invoke(): Boolean { return uniffiObj.`hasCoordinateBeenDeleted`(FfiConverterTypeCoordinate.lift(`coordinate`),FfiConverterTypeTimestamp.lift(`timestamp`),)}
}
