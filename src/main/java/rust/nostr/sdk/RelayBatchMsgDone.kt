/*
 * Passes its Unit argument straight back as the result.
 */
package rust.nostr.sdk

internal object RelayBatchMsgDone : (Unit) -> Unit {
    override fun invoke(it: Unit) = it
}
