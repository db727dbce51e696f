/*
 * Encodes a GetBalanceResponseResult as its single balance field, so reading, sizing and writing
 * each delegate to the ULong converter and add no bytes of their own.
 */
package rust.nostr.sdk

import java.nio.ByteBuffer

public object FfiConverterTypeGetBalanceResponseResult: FfiConverterRustBuffer<GetBalanceResponseResult> {
    override fun read(buf: ByteBuffer): GetBalanceResponseResult {
        return GetBalanceResponseResult(
            FfiConverterULong.read(buf),
        )
    }

    override fun allocationSize(value: GetBalanceResponseResult) = (
            FfiConverterULong.allocationSize(value.`balance`)
    )

    override fun write(value: GetBalanceResponseResult, buf: ByteBuffer) {
        FfiConverterULong.write(value.`balance`, buf)
    }
}
