/*
 * Returns the Unit it is given, so the completed value needs no conversion.
 */
package rust.nostr.sdk

internal object RelayConnectDone : (Unit) -> Unit {
    override fun invoke(it: Unit) = it
}
