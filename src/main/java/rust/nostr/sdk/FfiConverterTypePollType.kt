/*
 * Encodes PollType as a 4-byte integer equal to its ordinal plus one, so the first constant is
 * written as 1.
 */
package rust.nostr.sdk

import java.nio.ByteBuffer

public object FfiConverterTypePollType: FfiConverterRustBuffer<PollType> {
    /**
     * Read subtracts one to get the index, so a tag of 0 gives index -1 and lands in the exception
     * branch.
     */
    override fun read(`buf`: ByteBuffer) = try {
        PollType.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(`value`: PollType) = 4UL

    override fun write(`value`: PollType, `buf`: ByteBuffer) {
        buf.putInt(`value`.ordinal + 1)
    }
}
