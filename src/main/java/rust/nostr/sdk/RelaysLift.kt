/*
 * Converts a RustBuffer result into a map from String keys to Relay values.
 */
package rust.nostr.sdk

internal object RelaysLift: (RustBuffer.ByValue) -> Map<String, Relay> {
    override fun invoke(it: RustBuffer.ByValue) = FfiConverterMapStringTypeRelay.lift(it)
}
