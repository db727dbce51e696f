/*
 * Mutable data record of filter criteria where every field except genericTags may be null; destroy
 * hands all eight fields to Disposable.destroy.
 */
package rust.nostr.sdk

public data class FilterRecord(
    var `ids`: kotlin.collections.List<EventId>?,
    var `authors`: kotlin.collections.List<PublicKey>?,
    var `kinds`: kotlin.collections.List<Kind>?,
    var `search`: kotlin.String?,
    var `since`: Timestamp?,
    var `until`: Timestamp?,
    var `limit`: kotlin.ULong?,
    var `genericTags`: kotlin.collections.List<GenericTag>
) : Disposable {
    override fun destroy() {
        // Nullable fields are passed as they are, so Disposable.destroy receives nulls for absent
        // criteria.
        Disposable.destroy(
            this.`ids`,
            this.`authors`,
            this.`kinds`,
            this.`search`,
            this.`since`,
            this.`until`,
            this.`limit`,
            this.`genericTags`
        )
    }

    companion object
}
