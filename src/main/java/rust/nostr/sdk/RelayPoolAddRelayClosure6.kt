package rust.nostr.sdk

/**
 * Lifts the raw Byte returned by the future into a Kotlin Boolean.
 */
internal object RelayPoolAddRelayClosure6: (Byte) -> Boolean {
    override fun invoke(it: Byte) = FfiConverterBoolean.lift(it)
}
