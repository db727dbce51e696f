/*
 * Encodes an optional NostrParserOptions by writing a presence byte, 0 for null and 1 otherwise,
 * and then the options through their own converter when present.
 */
package rust.nostr.sdk

import java.nio.ByteBuffer

public object FfiConverterOptionalTypeNostrParserOptions: FfiConverterRustBuffer<NostrParserOptions?> {
    override fun read(buf: ByteBuffer): NostrParserOptions? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeNostrParserOptions.read(buf)
    }

    override fun allocationSize(value: NostrParserOptions?): ULong {
        if (value == null) {
            return 1UL
        } else {
            // Must agree with write: one tag byte, plus the options' encoded size when the value
            // is not null.
            return 1UL + FfiConverterTypeNostrParserOptions.allocationSize(value)
        }
    }

    override fun write(value: NostrParserOptions?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeNostrParserOptions.write(value, buf)
        }
    }
}
