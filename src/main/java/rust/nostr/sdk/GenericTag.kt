/*
 * Pairs a SingleLetterTag key with its string values; destroy passes both to Disposable.destroy.
 */
package rust.nostr.sdk

public data class GenericTag(
    var `key`: SingleLetterTag,
    var `value`: kotlin.collections.List<kotlin.String>
) : Disposable {
    override fun destroy() {
        Disposable.destroy(
            this.`key`,
            this.`value`
        )
    }

    companion object
}
