/*
 * Returns Unit unchanged, since this future has no value to convert.
 */
package rust.nostr.sdk

internal object ShutdownDone : (Unit) -> Unit {
    override fun invoke(it: Unit) = Unit
}
