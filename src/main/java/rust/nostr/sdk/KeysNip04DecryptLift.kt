/*
 * Decodes the buffer returned by the NIP-04 decrypt future into a Kotlin String.
 */
package rust.nostr.sdk

private object KeysNip04DecryptLift : (RustBuffer.ByValue) -> String {
    override fun invoke(it: RustBuffer.ByValue): String {
        return FfiConverterString.lift(it)
    }
}
