/*
 * Serializes PayInvoiceResponse as the preimage string followed by an optional unsigned feesPaid.
 * The optional converter covers the absent case, and read consumes the two fields in exactly the
 * order write emits them.
 */
package rust.nostr.sdk

import java.nio.ByteBuffer

public object FfiConverterTypePayInvoiceResponse: FfiConverterRustBuffer<PayInvoiceResponse> {
    override fun read(`buf`: ByteBuffer): PayInvoiceResponse {
        return PayInvoiceResponse(
            FfiConverterString.read(`buf`),
            FfiConverterOptionalULong.read(`buf`),
        )
    }

    override fun allocationSize(`value`: PayInvoiceResponse) = (
            FfiConverterString.allocationSize(`value`.`preimage`) +
            FfiConverterOptionalULong.allocationSize(`value`.`feesPaid`)
    )

    override fun write(`value`: PayInvoiceResponse, `buf`: ByteBuffer) {
        FfiConverterString.write(`value`.`preimage`, `buf`)
        FfiConverterOptionalULong.write(`value`.`feesPaid`, `buf`)
    }
}
