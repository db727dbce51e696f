/*
 * Takes the Unit result of a void Rust future and does nothing.
 */
package rust.nostr.sdk

internal object RelayPoolConnectDone: (Unit) -> Unit {
    override fun invoke(it: Unit) {}
}
