/*
 * Decodes the buffer returned by the NIP-04 encrypt future into a Kotlin String.
 */
package rust.nostr.sdk

private object KeysNip04EncryptLift : (RustBuffer.ByValue) -> String {
    override fun invoke(it: RustBuffer.ByValue): String {
        return FfiConverterString.lift(it)
    }
}
