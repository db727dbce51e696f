package rust.nostr.sdk

/**
 * Converts the byte to Boolean using the shared boolean converter rule.
 */
internal object RelaySupportNegentropyClosure6 : (Byte) -> Boolean {
    override fun invoke(it: Byte) = FfiConverterBoolean.lift(it)
}
