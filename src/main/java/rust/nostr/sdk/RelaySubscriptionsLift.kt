/*
 * Lifts a RustBuffer into a map from String to filter lists through
 * FfiConverterMapStringSequenceTypeFilter.
 */
package rust.nostr.sdk

internal object RelaySubscriptionsLift : (RustBuffer.ByValue) -> Map<String, List<Filter>> {
    override fun invoke(it: RustBuffer.ByValue) = FfiConverterMapStringSequenceTypeFilter.lift(it)
}
