/*
 * The SDK's error: the native side sends it as a NostrSdkError buffer (an i32 variant, 1 for
 * Generic, then the message string), and Kotlin callbacks send it back the same way.
 */
package rust.nostr.sdk

import java.nio.ByteBuffer

sealed class NostrSdkException(message: String) : kotlin.Exception(message) {
    class Generic(message: String) : NostrSdkException(message)

    companion object ErrorHandler : UniffiRustCallStatusErrorHandler<NostrSdkException> {
        override fun lift(error_buf: RustBuffer.ByValue): NostrSdkException = FfiConverterTypeNostrSdkError.lift(error_buf)
    }
}

object FfiConverterTypeNostrSdkError : FfiConverterRustBuffer<NostrSdkException> {
    override fun read(buf: ByteBuffer): NostrSdkException {
        return when (buf.getInt()) {
            1 -> NostrSdkException.Generic(FfiConverterString.read(buf))
            else -> throw RuntimeException("invalid error enum value, something is very wrong!!")
        }
    }

    override fun allocationSize(value: NostrSdkException): ULong = 4UL + FfiConverterString.allocationSize(value.message ?: "")

    override fun write(value: NostrSdkException, buf: ByteBuffer) {
        buf.putInt(1)
        FfiConverterString.write(value.message ?: "", buf)
    }
}
