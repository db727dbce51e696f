/*
 * A NIP-47 get_info response: the wallet node's alias, color, public key, network, block height
 * and hash, and the methods the wallet service answers. Crosses the FFI as a buffer
 * (FfiConverterTypeGetInfoResponse).
 */
package rust.nostr.sdk

data class GetInfoResponse(
    val `alias`: String,
    val `color`: String,
    val `pubkey`: String,
    val `network`: String,
    val `blockHeight`: UInt,
    val `blockHash`: String,
    val `methods`: List<String>,
)
