/*
 * Converts a map of RelayUrl to Relay to and from a byte buffer as a 4-byte entry count followed
 * by alternating key and value encodings. The key-then-value order in read must mirror write, or
 * every later pair is misread.
 */
package rust.nostr.sdk

import java.nio.ByteBuffer

public object FfiConverterMapTypeRelayUrlTypeRelay: FfiConverterRustBuffer<Map<RelayUrl, Relay>> {
    override fun read(buf: ByteBuffer): Map<RelayUrl, Relay> {
        val len = buf.getInt()
        return buildMap<RelayUrl, Relay>(len) {
            repeat(len) {
                val k = FfiConverterTypeRelayUrl.read(buf)
                val v = FfiConverterTypeRelay.read(buf)
                this[k] = v
            }
        }
    }

    override fun allocationSize(value: Map<RelayUrl, Relay>): ULong {
        // Four bytes hold the Int count; for example, two entries whose key plus value sizes are
        // 20 and 30 give 4 + 50 = 54 bytes.
        val spaceForMapSize = 4UL
        val spaceForChildren = value.map { (k, v) ->
            FfiConverterTypeRelayUrl.allocationSize(k) +
            FfiConverterTypeRelay.allocationSize(v)
        }.sum()
        return spaceForMapSize + spaceForChildren
    }

    override fun write(value: Map<RelayUrl, Relay>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach { (k, v) ->
            FfiConverterTypeRelayUrl.write(k, buf)
            FfiConverterTypeRelay.write(v, buf)
        }
    }
}
