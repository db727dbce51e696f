/*
 * Encodes a GetInfoResponse as its seven fields laid back to back, with no tag or length of its
 * own. read rebuilds the record from those fields, allocationSize sums the size of each field, and
 * write emits them, so all three must keep the same field order.
 */
package rust.nostr.sdk

import java.nio.ByteBuffer

public object FfiConverterTypeGetInfoResponse: FfiConverterRustBuffer<GetInfoResponse> {
    override fun read(buf: ByteBuffer): GetInfoResponse {
        // Each read consumes bytes in the order that write emits the fields, from alias first to
        // methods last; reordering either side shifts every later field.
        return GetInfoResponse(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterUInt.read(buf),
            FfiConverterString.read(buf),
            FfiConverterSequenceString.read(buf),
        )
    }

    override fun allocationSize(value: GetInfoResponse) = (
            FfiConverterString.allocationSize(value.`alias`)
            + FfiConverterString.allocationSize(value.`color`)
            + FfiConverterString.allocationSize(value.`pubkey`)
            + FfiConverterString.allocationSize(value.`network`)
            + FfiConverterUInt.allocationSize(value.`blockHeight`)
            + FfiConverterString.allocationSize(value.`blockHash`)
            + FfiConverterSequenceString.allocationSize(value.`methods`)
    )

    override fun write(value: GetInfoResponse, buf: ByteBuffer) {
        FfiConverterString.write(value.`alias`, buf)
        FfiConverterString.write(value.`color`, buf)
        FfiConverterString.write(value.`pubkey`, buf)
        FfiConverterString.write(value.`network`, buf)
        FfiConverterUInt.write(value.`blockHeight`, buf)
        FfiConverterString.write(value.`blockHash`, buf)
        FfiConverterSequenceString.write(value.`methods`, buf)
    }
}
