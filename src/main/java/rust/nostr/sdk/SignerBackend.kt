/*
 * Which kind of signer stands behind a NostrSigner.
 * Crosses the FFI as an i32 variant counted from 1.
 */
package rust.nostr.sdk

import java.nio.ByteBuffer

enum class SignerBackend {
    KEYS,
    BROWSER_EXTENSION,
    NOSTR_CONNECT,
    CUSTOM,
}

object FfiConverterTypeSignerBackend : FfiConverterRustBuffer<SignerBackend> {
    override fun read(buf: ByteBuffer) = try {
        SignerBackend.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: SignerBackend) = 4UL

    override fun write(value: SignerBackend, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
