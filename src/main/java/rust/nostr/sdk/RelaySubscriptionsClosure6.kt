package rust.nostr.sdk

/**
 * Decodes the buffer as a map from string keys to filter lists.
 */
internal object RelaySubscriptionsClosure6 : (RustBuffer.ByValue) -> Map<String, List<Filter>> {
    override fun invoke(it: RustBuffer.ByValue) = FfiConverterMapStringSequenceTypeFilter.lift(it)
}
