/*
 * Decodes the buffer returned by the NIP-44 encrypt future into a Kotlin String.
 */
package rust.nostr.sdk

private object KeysNip44EncryptLift : (RustBuffer.ByValue) -> String {
    override fun invoke(it: RustBuffer.ByValue): String {
        return FfiConverterString.lift(it)
    }
}
