/*
 * Converters of the primitive types, strings, byte arrays and durations.
 */
package rust.nostr.sdk

import java.nio.ByteBuffer
import java.nio.CharBuffer
import java.nio.charset.CodingErrorAction
import java.time.Duration

/**
 * The bits are kept as they are: the byte -1 lifts to 255, and 255 lowers to -1.
 */
object FfiConverterUByte : FfiConverter<UByte, Byte> {
    override fun lift(value: Byte): UByte = value.toUByte()
    override fun read(buf: ByteBuffer): UByte = lift(buf.get())
    override fun lower(value: UByte): Byte = value.toByte()
    override fun allocationSize(value: UByte) = 1UL
    override fun write(value: UByte, buf: ByteBuffer) { buf.put(value.toByte()) }
}

/**
 * The bits are kept as they are, so 65535 lowers to the short -1.
 */
object FfiConverterUShort : FfiConverter<UShort, Short> {
    override fun lift(value: Short): UShort = value.toUShort()
    override fun read(buf: ByteBuffer): UShort = lift(buf.getShort())
    override fun lower(value: UShort): Short = value.toShort()
    override fun allocationSize(value: UShort) = 2UL
    override fun write(value: UShort, buf: ByteBuffer) { buf.putShort(value.toShort()) }
}

/**
 * The bits are kept as they are, so 4294967295 lowers to the int -1.
 */
object FfiConverterUInt : FfiConverter<UInt, Int> {
    override fun lift(value: Int): UInt = value.toUInt()
    override fun read(buf: ByteBuffer): UInt = lift(buf.getInt())
    override fun lower(value: UInt): Int = value.toInt()
    override fun allocationSize(value: UInt) = 4UL
    override fun write(value: UInt, buf: ByteBuffer) { buf.putInt(value.toInt()) }
}

/**
 * The bits are kept as they are, so ULong.MAX_VALUE lowers to the long -1.
 */
object FfiConverterULong : FfiConverter<ULong, Long> {
    override fun lift(value: Long): ULong = value.toULong()
    override fun read(buf: ByteBuffer): ULong = lift(buf.getLong())
    override fun lower(value: ULong): Long = value.toLong()
    override fun allocationSize(value: ULong) = 8UL
    override fun write(value: ULong, buf: ByteBuffer) { buf.putLong(value.toLong()) }
}

object FfiConverterBoolean : FfiConverter<Boolean, Byte> {
    /**
     * Any non-zero byte lifts to true, and lower only ever produces 1 or 0.
     */
    override fun lift(value: Byte): Boolean = value.toInt() != 0
    override fun read(buf: ByteBuffer): Boolean = lift(buf.get())
    override fun lower(value: Boolean): Byte = if (value) 1.toByte() else 0.toByte()
    override fun allocationSize(value: Boolean) = 1UL
    override fun write(value: Boolean, buf: ByteBuffer) { buf.put(lower(value)) }
}

object FfiConverterString : FfiConverter<String, RustBuffer.ByValue> {
    // A string crosses as a RustBuffer of its UTF-8 bytes; inside another buffer it is an i32
    // length followed by those bytes.
    override fun lift(value: RustBuffer.ByValue): String {
        try {
            // Copies len bytes and then frees the buffer, even when the copy or the decoding
            // throws. Invalid UTF-8 decodes to replacement characters instead of failing.
            val byteArr = ByteArray(value.len.toInt())
            value.asByteBuffer()!!.get(byteArr)
            return byteArr.toString(Charsets.UTF_8)
        } finally {
            RustBuffer.free(value)
        }
    }

    override fun read(buf: ByteBuffer): String {
        val len = buf.getInt()
        // The i32 length prefix gives the number of bytes, not characters.
        val byteArr = ByteArray(len)
        buf.get(byteArr)
        return byteArr.toString(Charsets.UTF_8)
    }

    /**
     * With REPORT, a string holding an unpaired surrogate makes encode throw a
     * CharacterCodingException. The returned buffer's limit is the encoded byte count.
     */
    private fun toUtf8(value: String): ByteBuffer =
        Charsets.UTF_8.newEncoder().run {
            onMalformedInput(CodingErrorAction.REPORT)
            encode(CharBuffer.wrap(value))
        }

    override fun lower(value: String): RustBuffer.ByValue {
        val byteBuf = toUtf8(value)
        // The buffer gets exactly the encoded byte count, which can exceed the character count:
        // "é" needs 2 bytes.
        val rbuf = RustBuffer.alloc(byteBuf.limit().toULong())
        rbuf.asByteBuffer()!!.put(byteBuf)
        return rbuf
    }

    /**
     * Example: "héllo" has 5 characters but 6 UTF-8 bytes, so it takes 4 + 6 = 10 bytes.
     */
    override fun allocationSize(value: String): ULong = 4UL + toUtf8(value).limit().toULong()

    override fun write(value: String, buf: ByteBuffer) {
        val byteBuf = toUtf8(value)
        buf.putInt(byteBuf.limit())
        buf.put(byteBuf)
    }
}

/**
 * The bytes are copied as they are, without any encoding. Example: [1, 2, 3] takes 4 + 3 = 7
 * bytes.
 */
object FfiConverterByteArray : FfiConverterRustBuffer<ByteArray> {
    override fun read(buf: ByteBuffer): ByteArray {
        val len = buf.getInt()
        val byteArr = ByteArray(len)
        buf.get(byteArr)
        return byteArr
    }
    override fun allocationSize(value: ByteArray): ULong = 4UL + value.size.toULong()
    override fun write(value: ByteArray, buf: ByteBuffer) {
        buf.putInt(value.size)
        buf.put(value)
    }
}

object FfiConverterDuration : FfiConverterRustBuffer<Duration> {
    // u64 seconds followed by u32 nanoseconds.
    override fun read(buf: ByteBuffer): Duration = Duration.ofSeconds(buf.getLong(), buf.getInt().toLong())
    /**
     * The fixed 12 bytes are 8 for the seconds and 4 for the nanoseconds.
     */
    override fun allocationSize(value: Duration) = 12UL
    override fun write(value: Duration, buf: ByteBuffer) {
        // A negative duration is rejected before anything is written, so the buffer is left
        // unchanged. Example: Duration.ofMillis(1500) writes seconds 1 and nanoseconds 500000000.
        if (value.isNegative) {
            throw IllegalArgumentException("Invalid duration, must be non-negative")
        }
        buf.putLong(value.seconds)
        buf.putInt(value.nano)
    }
}
