/*
 * Which relays a proxy or Tor connection is used for.
 * Crosses the FFI as an i32 variant counted from 1.
 */
package rust.nostr.sdk

import java.nio.ByteBuffer

enum class ConnectionTarget {
    ALL,
    ONION,
}

object FfiConverterTypeConnectionTarget : FfiConverterRustBuffer<ConnectionTarget> {
    override fun read(buf: ByteBuffer) = try {
        ConnectionTarget.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: ConnectionTarget) = 4UL

    override fun write(value: ConnectionTarget, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
