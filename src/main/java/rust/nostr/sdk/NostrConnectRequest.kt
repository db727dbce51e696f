/*
 * A NIP-46 request that a remote signer puts to its NostrConnectSignerActions before answering it:
 * the method asked for and its parameters. Crosses the FFI as a buffer (FfiConverterTypeNip46Request).
 */
package rust.nostr.sdk

import java.nio.ByteBuffer

data class NostrConnectRequest(
    var `method`: String,
    var `params`: List<String>,
) {
    companion object
}

object FfiConverterTypeNip46Request : FfiConverterRustBuffer<NostrConnectRequest> {
    override fun read(buf: ByteBuffer): NostrConnectRequest =
        NostrConnectRequest(FfiConverterString.read(buf), FfiConverterSequenceString.read(buf))

    override fun allocationSize(value: NostrConnectRequest) =
        FfiConverterString.allocationSize(value.`method`) + FfiConverterSequenceString.allocationSize(value.`params`)

    override fun write(value: NostrConnectRequest, buf: ByteBuffer) {
        FfiConverterString.write(value.`method`, buf)
        FfiConverterSequenceString.write(value.`params`, buf)
    }
}
