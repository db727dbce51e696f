/*
 * A NIP-47 get_info response: the wallet node's alias, color, public key, network, block height
 * and hash, and the methods the wallet service answers. Crosses the FFI as a buffer
 * (FfiConverterTypeGetInfoResponse).
 */
package rust.nostr.sdk

data class GetInfoResponse(
    var `alias`: String,
    var `color`: String,
    var `pubkey`: String,
    var `network`: String,
    var `blockHeight`: UInt,
    var `blockHash`: String,
    var `methods`: List<String>,
) {
    companion object
}
