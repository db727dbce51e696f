/*
 * Wraps an eventIdSeen call as a suspend closure; the raw id pointer and relay URL buffer are
 * lifted only when invoked.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer

internal class UniffiCallbackInterfaceCustomNostrDatabaseEventIdSeenCallbackMakeCallClosure(val uniffiObj: CustomNostrDatabase, val `eventId`: Pointer, val `relayUrl`: RustBuffer.ByValue): suspend () -> Unit {
    override suspend fun invoke(): Unit { return uniffiObj.`eventIdSeen`(FfiConverterTypeEventId.lift(`eventId`),FfiConverterString.lift(`relayUrl`),)}
}
