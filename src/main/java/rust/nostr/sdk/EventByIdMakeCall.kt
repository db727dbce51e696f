/*
 * Lifts the event id pointer received from Rust and looks it up through the custom database's
 * eventById.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer

internal class EventByIdMakeCall(
  private val uniffiObj: CustomNostrDatabase,
  private val eventId: Pointer
) {
  suspend operator fun invoke(): Event? {
    return uniffiObj.eventById(
        FfiConverterTypeEventId.lift(eventId),
        )
    
  }
}
