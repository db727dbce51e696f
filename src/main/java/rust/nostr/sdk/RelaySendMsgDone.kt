/*
 * Returns its Unit argument unchanged as the result of a void future.
 */
package rust.nostr.sdk

internal object RelaySendMsgDone : (Unit) -> Unit {
    override fun invoke(it: Unit) = it
}
