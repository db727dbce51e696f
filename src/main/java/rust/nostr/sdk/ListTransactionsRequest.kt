/*
 * A NIP-47 list_transactions request: at most limit transactions, newest first (all when none).
 * Crosses the FFI as a buffer.
 */
package rust.nostr.sdk

import java.nio.ByteBuffer

data class ListTransactionsRequest(
    var `limit`: ULong?,
) {
    companion object
}

object FfiConverterTypeListTransactionsRequest : FfiConverterRustBuffer<ListTransactionsRequest> {
    override fun read(buf: ByteBuffer): ListTransactionsRequest = ListTransactionsRequest(FfiConverterOptionalULong.read(buf))

    override fun allocationSize(value: ListTransactionsRequest) = FfiConverterOptionalULong.allocationSize(value.`limit`)

    override fun write(value: ListTransactionsRequest, buf: ByteBuffer) {
        FfiConverterOptionalULong.write(value.`limit`, buf)
    }
}
