/*
 * A NIP-47 make_invoice request (the amount in millisatoshis and an optional description) and its
 * response (the invoice and its payment hash). Both cross the FFI as buffers.
 */
package rust.nostr.sdk

import java.nio.ByteBuffer

/**
 * amount is required and description optional. On the wire, amount is written first, then the
 * optional string.
 */
data class MakeInvoiceRequest(
    var `amount`: ULong,
    var `description`: String?,
) {
    companion object
}

data class MakeInvoiceResponse(
    var `invoice`: String,
    var `paymentHash`: String,
) {
    companion object
}

/**
 * read and write share the order amount, then description.
 */
object FfiConverterTypeMakeInvoiceRequest : FfiConverterRustBuffer<MakeInvoiceRequest> {
    override fun read(buf: ByteBuffer): MakeInvoiceRequest =
        MakeInvoiceRequest(FfiConverterULong.read(buf), FfiConverterOptionalString.read(buf))

    override fun allocationSize(value: MakeInvoiceRequest) =
        FfiConverterULong.allocationSize(value.`amount`) + FfiConverterOptionalString.allocationSize(value.`description`)

    override fun write(value: MakeInvoiceRequest, buf: ByteBuffer) {
        FfiConverterULong.write(value.`amount`, buf)
        FfiConverterOptionalString.write(value.`description`, buf)
    }
}

/**
 * Both fields are plain strings, read back in the order invoice, then paymentHash.
 */
object FfiConverterTypeMakeInvoiceResponse : FfiConverterRustBuffer<MakeInvoiceResponse> {
    override fun read(buf: ByteBuffer): MakeInvoiceResponse =
        MakeInvoiceResponse(FfiConverterString.read(buf), FfiConverterString.read(buf))

    override fun allocationSize(value: MakeInvoiceResponse) =
        FfiConverterString.allocationSize(value.`invoice`) + FfiConverterString.allocationSize(value.`paymentHash`)

    override fun write(value: MakeInvoiceResponse, buf: ByteBuffer) {
        FfiConverterString.write(value.`invoice`, buf)
        FfiConverterString.write(value.`paymentHash`, buf)
    }
}
