/*
 * A NIP-47 pay_invoice request (the invoice to pay) and its response (the payment's preimage and
 * the fees paid, read through FfiConverterTypePayInvoiceResponse). Both cross the FFI as buffers.
 */
package rust.nostr.sdk

import java.nio.ByteBuffer

data class PayInvoiceRequest(
    var `invoice`: String,
) {
    companion object
}

data class PayInvoiceResponse(
    var `preimage`: String,
    var `feesPaid`: ULong?,
) {
    companion object
}

object FfiConverterTypePayInvoiceRequest : FfiConverterRustBuffer<PayInvoiceRequest> {
    override fun read(buf: ByteBuffer): PayInvoiceRequest = PayInvoiceRequest(FfiConverterString.read(buf))

    override fun allocationSize(value: PayInvoiceRequest) = FfiConverterString.allocationSize(value.`invoice`)

    override fun write(value: PayInvoiceRequest, buf: ByteBuffer) {
        FfiConverterString.write(value.`invoice`, buf)
    }
}
