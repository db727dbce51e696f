package rust.nostr.sdk

/**
 * Lift step for a void result, which has nothing to convert.
 */
internal object ClientConnectWithTimeoutDone : (Unit) -> Unit {
    // The void future yields no value to lift.
    override fun invoke(it: Unit) {
    }
}
