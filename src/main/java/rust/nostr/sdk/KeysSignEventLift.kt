/*
 * Turns the returned buffer into an Event, or null when the optional holds none.
 */
package rust.nostr.sdk

private object KeysSignEventLift : (RustBuffer.ByValue) -> Event? {
    override fun invoke(it: RustBuffer.ByValue): Event? {
        return FfiConverterOptionalTypeEvent.lift(it)
    }
}
