/*
 * What the relays of a pool answered to one call: the relays that took it (success) and, for each
 * relay that refused it, why (failed). Read through FfiConverterTypeOutput.
 */
package rust.nostr.sdk

data class Output(
    var `success`: List<RelayUrl>,
    var `failed`: Map<RelayUrl, String>,
) : Disposable {
    override fun destroy() {
        Disposable.destroy(
            `success`,
            `failed`,
        )
    }

    companion object
}
