/*
 * Moves a Kotlin value across the FFI: lower/lift for call arguments and results, write/read for
 * values inside a RustBuffer.
 */
package rust.nostr.sdk

import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * allocationSize must not return fewer bytes than write puts, because lowerIntoRustBuffer
 * allocates the buffer only once, before writing.
 */
interface FfiConverter<KotlinType, FfiType> {
    /**
     * The buffer's len field records the bytes actually written, so an allocationSize that is too
     * large leaves only unused capacity. On any failure the buffer is freed before the exception
     * is rethrown, so it is not leaked.
     */
    fun lowerIntoRustBuffer(value: KotlinType): RustBuffer.ByValue {
        val rbuf = RustBuffer.alloc(allocationSize(value))
        try {
            val bbuf = rbuf.data!!.getByteBuffer(0, rbuf.capacity).also { it.order(ByteOrder.BIG_ENDIAN) }
            write(value, bbuf)
            rbuf.writeField("len", bbuf.position().toLong())
            return rbuf
        } catch (e: Throwable) {
            RustBuffer.free(rbuf)
            throw e
        }
    }

    /**
     * read must consume the whole buffer, and leftover bytes raise an error. The buffer is freed
     * on every path, so callers must not free it again.
     */
    fun liftFromRustBuffer(rbuf: RustBuffer.ByValue): KotlinType {
        val byteBuf = rbuf.asByteBuffer()!!
        try {
            val item = read(byteBuf)
            if (byteBuf.hasRemaining()) {
                throw RuntimeException("junk remaining in buffer after lifting, something is very wrong!!")
            }
            return item
        } finally {
            RustBuffer.free(rbuf)
        }
    }

    fun lift(value: FfiType): KotlinType
    fun lower(value: KotlinType): FfiType
    fun read(buf: ByteBuffer): KotlinType
    fun allocationSize(value: KotlinType): ULong
    fun write(value: KotlinType, buf: ByteBuffer)
}

/**
 * Types that cross as a RustBuffer only have to supply read, write and allocationSize.
 */
interface FfiConverterRustBuffer<KotlinType> : FfiConverter<KotlinType, RustBuffer.ByValue> {
    override fun lift(value: RustBuffer.ByValue) = liftFromRustBuffer(value)
    override fun lower(value: KotlinType) = lowerIntoRustBuffer(value)
}
