/*
 * Writes a ConnectionMode as its variant (1 Direct, 2 Proxy with the address, 3 Tor with an
 * optional custom path).
 */
package rust.nostr.sdk

import java.nio.ByteBuffer

/**
 * Variants are tagged with an i32 starting at 1, and read rejects any other tag with an error.
 */
object FfiConverterTypeConnectionMode : FfiConverterRustBuffer<ConnectionMode> {
    override fun read(buf: ByteBuffer): ConnectionMode {
        return when (buf.getInt()) {
            1 -> ConnectionMode.Direct
            // Proxy is the tag followed by a string. Example: the address "ab" takes 4 + 4 + 2 =
            // 10 bytes.
            2 -> ConnectionMode.Proxy(FfiConverterString.read(buf))
            3 -> ConnectionMode.Tor(FfiConverterOptionalString.read(buf))
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * Tor with a null custom path takes 4 + 1 = 5 bytes, and Direct takes only the 4-byte tag.
     */
    override fun allocationSize(value: ConnectionMode) = when (value) {
        is ConnectionMode.Direct -> 4UL
        is ConnectionMode.Proxy -> 4UL + FfiConverterString.allocationSize(value.`addr`)
        is ConnectionMode.Tor -> 4UL + FfiConverterOptionalString.allocationSize(value.`customPath`)
    }

    override fun write(value: ConnectionMode, buf: ByteBuffer) {
        // The tags written here match the numbers that read maps back to variants.
        when (value) {
            is ConnectionMode.Direct -> buf.putInt(1)
            is ConnectionMode.Proxy -> {
                buf.putInt(2)
                FfiConverterString.write(value.`addr`, buf)
            }
            is ConnectionMode.Tor -> {
                buf.putInt(3)
                FfiConverterOptionalString.write(value.`customPath`, buf)
            }
        }
    }
}
