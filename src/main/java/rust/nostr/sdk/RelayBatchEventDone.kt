/*
 * Identity function that returns the Unit it receives, adding no conversion.
 */
package rust.nostr.sdk

internal object RelayBatchEventDone : (Unit) -> Unit {
    override fun invoke(it: Unit) = it
}
