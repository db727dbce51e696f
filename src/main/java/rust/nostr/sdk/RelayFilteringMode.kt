/*
 * Whether the relay filtering list names what to allow or what to block.
 * Crosses the FFI as an i32 variant counted from 1.
 */
package rust.nostr.sdk

import java.nio.ByteBuffer

enum class RelayFilteringMode {
    WHITELIST,
    BLACKLIST,
}

object FfiConverterTypeRelayFilteringMode : FfiConverterRustBuffer<RelayFilteringMode> {
    override fun read(buf: ByteBuffer) = try {
        RelayFilteringMode.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: RelayFilteringMode) = 4UL

    override fun write(value: RelayFilteringMode, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
