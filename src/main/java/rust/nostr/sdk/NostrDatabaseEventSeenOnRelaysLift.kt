/*
 * Decodes the buffer as an optional list of strings, giving null when the buffer carries no list.
 */
package rust.nostr.sdk

internal object NostrDatabaseEventSeenOnRelaysLift : (RustBuffer.ByValue) -> List<String>? {
        override fun invoke(`it`: RustBuffer.ByValue): List<String>? {
                return FfiConverterOptionalSequenceString.lift(`it`)
        }
}
