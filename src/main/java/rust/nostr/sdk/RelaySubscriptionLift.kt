/*
 * Lifts a RustBuffer into a filter list that may be null, through
 * FfiConverterOptionalSequenceTypeFilter.
 */
package rust.nostr.sdk

internal object RelaySubscriptionLift : (RustBuffer.ByValue) -> kotlin.collections.List<Filter>? {
    override fun invoke(it: RustBuffer.ByValue) = FfiConverterOptionalSequenceTypeFilter.lift(it)
}
