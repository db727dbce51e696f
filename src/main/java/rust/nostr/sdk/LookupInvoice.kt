/*
 * A NIP-47 lookup_invoice request (by payment hash or by invoice) and the transaction it finds,
 * which list_transactions also lists: incoming or outgoing, its invoice and description, payment
 * hash, amount in millisatoshis, when it was made and when it was settled (none while unpaid).
 * The records cross the FFI as buffers, TransactionType as an i32 variant counted from 1.
 */
package rust.nostr.sdk

import java.nio.ByteBuffer

/**
 * Both fields are optional. On the wire, paymentHash comes before invoice, each as an optional
 * string.
 */
data class LookupInvoiceRequest(
    var `paymentHash`: String?,
    var `invoice`: String?,
) {
    companion object
}

/**
 * The wire value is ordinal + 1, so INCOMING is 1 and OUTGOING is 2. Reordering or inserting
 * constants changes those numbers.
 */
enum class TransactionType {
    INCOMING,
    OUTGOING,
}

/**
 * Only paymentHash, amount and createdAt are required. invoice, description and settledAt can be
 * null.
 */
data class LookupInvoiceResponse(
    var `transactionType`: TransactionType,
    var `invoice`: String?,
    var `description`: String?,
    var `paymentHash`: String,
    var `amount`: ULong,
    var `createdAt`: Timestamp,
    var `settledAt`: Timestamp?,
) : Disposable {
    /**
     * Passes every field, in declaration order, to Disposable.destroy; createdAt and settledAt are
     * Timestamp handles.
     */
    override fun destroy() {
        Disposable.destroy(
            `transactionType`,
            `invoice`,
            `description`,
            `paymentHash`,
            `amount`,
            `createdAt`,
            `settledAt`,
        )
    }

    companion object
}

/**
 * write and read must keep the same field order, paymentHash then invoice, since nothing in the
 * buffer marks which field is which.
 */
object FfiConverterTypeLookupInvoiceRequest : FfiConverterRustBuffer<LookupInvoiceRequest> {
    override fun read(buf: ByteBuffer): LookupInvoiceRequest =
        LookupInvoiceRequest(FfiConverterOptionalString.read(buf), FfiConverterOptionalString.read(buf))

    override fun allocationSize(value: LookupInvoiceRequest) =
        FfiConverterOptionalString.allocationSize(value.`paymentHash`) + FfiConverterOptionalString.allocationSize(value.`invoice`)

    override fun write(value: LookupInvoiceRequest, buf: ByteBuffer) {
        FfiConverterOptionalString.write(value.`paymentHash`, buf)
        FfiConverterOptionalString.write(value.`invoice`, buf)
    }
}

object FfiConverterTypeTransactionType : FfiConverterRustBuffer<TransactionType> {
    override fun read(buf: ByteBuffer) = try {
        // Example: 1 gives index 0 (INCOMING). A 0 or 3 gives index -1 or 2, whose
        // ArrayIndexOutOfBoundsException is caught and rethrown as RuntimeException.
        TransactionType.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    /**
     * Fixed at 4 bytes, matching putInt and getInt.
     */
    override fun allocationSize(value: TransactionType) = 4UL

    override fun write(value: TransactionType, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}

/**
 * Reads the seven fields in the same order that write puts them.
 */
object FfiConverterTypeLookupInvoiceResponse : FfiConverterRustBuffer<LookupInvoiceResponse> {
    override fun read(buf: ByteBuffer): LookupInvoiceResponse = LookupInvoiceResponse(
        FfiConverterTypeTransactionType.read(buf),
        FfiConverterOptionalString.read(buf),
        FfiConverterOptionalString.read(buf),
        FfiConverterString.read(buf),
        FfiConverterULong.read(buf),
        FfiConverterTypeTimestamp.read(buf),
        FfiConverterOptionalTypeTimestamp.read(buf),
    )

    /**
     * Example: with invoice, description and settledAt all null, those three cost 1 tag byte each,
     * transactionType 4, and createdAt 8, on top of paymentHash and amount.
     */
    override fun allocationSize(value: LookupInvoiceResponse) = (
        FfiConverterTypeTransactionType.allocationSize(value.`transactionType`)
        + FfiConverterOptionalString.allocationSize(value.`invoice`)
        + FfiConverterOptionalString.allocationSize(value.`description`)
        + FfiConverterString.allocationSize(value.`paymentHash`)
        + FfiConverterULong.allocationSize(value.`amount`)
        + FfiConverterTypeTimestamp.allocationSize(value.`createdAt`)
        + FfiConverterOptionalTypeTimestamp.allocationSize(value.`settledAt`)
    )

    /**
     * This order must match read, field for field.
     */
    override fun write(value: LookupInvoiceResponse, buf: ByteBuffer) {
        FfiConverterTypeTransactionType.write(value.`transactionType`, buf)
        FfiConverterOptionalString.write(value.`invoice`, buf)
        FfiConverterOptionalString.write(value.`description`, buf)
        FfiConverterString.write(value.`paymentHash`, buf)
        FfiConverterULong.write(value.`amount`, buf)
        FfiConverterTypeTimestamp.write(value.`createdAt`, buf)
        FfiConverterOptionalTypeTimestamp.write(value.`settledAt`, buf)
    }
}
