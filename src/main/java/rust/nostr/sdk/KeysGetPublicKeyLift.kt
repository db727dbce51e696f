/*
 * Turns the returned buffer into a PublicKey, or null when the optional holds none.
 */
package rust.nostr.sdk

private object KeysGetPublicKeyLift : (RustBuffer.ByValue) -> PublicKey? {
    override fun invoke(it: RustBuffer.ByValue): PublicKey? {
        return FfiConverterOptionalTypePublicKey.lift(it)
    }
}
