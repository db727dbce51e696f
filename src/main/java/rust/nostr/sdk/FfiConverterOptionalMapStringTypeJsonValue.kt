/*
 * Encodes an optional map of String to JsonValue as one tag byte, 0 for null and 1 for present,
 * with the map's own encoding following only when the map is present.
 */
package rust.nostr.sdk

import java.nio.ByteBuffer

public object FfiConverterOptionalMapStringTypeJsonValue: FfiConverterRustBuffer<Map<kotlin.String, JsonValue>?> {
    override fun read(buf: ByteBuffer): Map<kotlin.String, JsonValue>? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterMapStringTypeJsonValue.read(buf)
    }

    override fun allocationSize(value: Map<kotlin.String, JsonValue>?): ULong {
        if (value == null) {
            return 1UL
        } else {
            // One tag byte plus the map's size; a null value costs exactly one byte.
            return 1UL + FfiConverterMapStringTypeJsonValue.allocationSize(value)
        }
    }

    override fun write(value: Map<kotlin.String, JsonValue>?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterMapStringTypeJsonValue.write(value, buf)
        }
    }
}
