/*
 * Takes the Unit result of a void Rust future and does nothing with it.
 */
package rust.nostr.sdk

internal object RelayPoolConnectRelayDone: (Unit) -> Unit {
    override fun invoke(it: Unit) {}
}
