/*
 * A NIP-47 pay_keysend request (the amount in millisatoshis and the receiving node's public key)
 * and its response (the payment's preimage and the fees paid). Both cross the FFI as buffers.
 */
package rust.nostr.sdk

import java.nio.ByteBuffer

/**
 * Both fields are var, so a request built once can still be changed before it is written to a
 * buffer.
 */
data class PayKeysendRequest(
    var `amount`: ULong,
    var `pubkey`: String,
) {
    companion object
}

/**
 * feesPaid is nullable and goes through the optional ULong converter, so a response with a null
 * fee figure still round-trips.
 */
data class PayKeysendResponse(
    var `preimage`: String,
    var `feesPaid`: ULong?,
) {
    companion object
}

/**
 * read and write must walk the fields in the same order, amount then pubkey; a different order on
 * either side would misread the bytes after it.
 */
object FfiConverterTypePayKeysendRequest : FfiConverterRustBuffer<PayKeysendRequest> {
    override fun read(buf: ByteBuffer): PayKeysendRequest =
        PayKeysendRequest(FfiConverterULong.read(buf), FfiConverterString.read(buf))

    /**
     * The size is the sum of the two parts, so it grows with the length of pubkey.
     */
    override fun allocationSize(value: PayKeysendRequest) =
        FfiConverterULong.allocationSize(value.`amount`) + FfiConverterString.allocationSize(value.`pubkey`)

    override fun write(value: PayKeysendRequest, buf: ByteBuffer) {
        FfiConverterULong.write(value.`amount`, buf)
        FfiConverterString.write(value.`pubkey`, buf)
    }
}

/**
 * The same layout rule holds here: preimage is read and written first, then the optional fee.
 */
object FfiConverterTypePayKeysendResponse : FfiConverterRustBuffer<PayKeysendResponse> {
    override fun read(buf: ByteBuffer): PayKeysendResponse =
        PayKeysendResponse(FfiConverterString.read(buf), FfiConverterOptionalULong.read(buf))

    override fun allocationSize(value: PayKeysendResponse) =
        FfiConverterString.allocationSize(value.`preimage`) + FfiConverterOptionalULong.allocationSize(value.`feesPaid`)

    override fun write(value: PayKeysendResponse, buf: ByteBuffer) {
        FfiConverterString.write(value.`preimage`, buf)
        FfiConverterOptionalULong.write(value.`feesPaid`, buf)
    }
}
