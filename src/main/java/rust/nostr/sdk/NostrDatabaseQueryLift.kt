/*
 * Decodes the buffer as a sequence of Event handles, in the order the buffer holds them.
 */
package rust.nostr.sdk

internal object NostrDatabaseQueryLift : (RustBuffer.ByValue) -> List<Event> {
        override fun invoke(`it`: RustBuffer.ByValue): List<Event> {
                return FfiConverterSequenceTypeEvent.lift(`it`)
        }
}
