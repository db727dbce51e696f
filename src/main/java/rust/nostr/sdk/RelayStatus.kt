/*
 * The state of a relay connection. Crosses the FFI as an i32 variant counted from 1.
 */
package rust.nostr.sdk

import java.nio.ByteBuffer

enum class RelayStatus {
    INITIALIZED,
    CONNECTING,
    CONNECTED,
    DISCONNECTED,
    TERMINATED,
}

object FfiConverterTypeRelayStatus : FfiConverterRustBuffer<RelayStatus> {
    override fun read(buf: ByteBuffer) = try {
        RelayStatus.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: RelayStatus) = 4UL

    override fun write(value: RelayStatus, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
