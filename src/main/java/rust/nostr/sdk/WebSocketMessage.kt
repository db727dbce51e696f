/*
 * A WebSocket message (RFC 6455): text, binary data, ping or pong. It crosses the FFI as an i32
 * variant (from 1), then the text as a string or the data as i32 length + bytes.
 */
package rust.nostr.sdk

import java.nio.ByteBuffer

/**
 * Text is a data class, so two Text values with equal strings are equal. Binary, Ping and Pong are
 * plain classes, so equals compares them by identity and not by the contents of their byte arrays.
 */
sealed class WebSocketMessage {
    data class Text(val `text`: String) : WebSocketMessage() {
        companion object
    }

    class Binary(val `bytes`: ByteArray) : WebSocketMessage()

    class Ping(val `bytes`: ByteArray) : WebSocketMessage()

    class Pong(val `bytes`: ByteArray) : WebSocketMessage()
}

/**
 * read, allocationSize and write must agree on the layout: an i32 tag followed by the payload that
 * matches it.
 */
object FfiConverterTypeWebSocketMessage : FfiConverterRustBuffer<WebSocketMessage> {
    override fun read(buf: ByteBuffer): WebSocketMessage =
        when (buf.getInt()) {
            // The tag decides which payload reader runs. Any tag outside 1–4 throws rather than
            // guessing a variant.
            1 -> WebSocketMessage.Text(FfiConverterString.read(buf))
            2 -> WebSocketMessage.Binary(FfiConverterByteArray.read(buf))
            3 -> WebSocketMessage.Ping(FfiConverterByteArray.read(buf))
            4 -> WebSocketMessage.Pong(FfiConverterByteArray.read(buf))
            else -> throw RuntimeException("invalid WebSocketMessage variant")
        }

    /**
     * The result is 4 bytes for the tag plus the payload's size. For example, Binary with 3 bytes
     * needs 4 + 4 + 3 = 11 bytes.
     */
    override fun allocationSize(value: WebSocketMessage): ULong =
        4UL + when (value) {
            is WebSocketMessage.Text -> FfiConverterString.allocationSize(value.`text`)
            is WebSocketMessage.Binary -> FfiConverterByteArray.allocationSize(value.`bytes`)
            is WebSocketMessage.Ping -> FfiConverterByteArray.allocationSize(value.`bytes`)
            is WebSocketMessage.Pong -> FfiConverterByteArray.allocationSize(value.`bytes`)
        }

    /**
     * The tags written here must be the same numbers that read expects.
     */
    override fun write(value: WebSocketMessage, buf: ByteBuffer) {
        when (value) {
            is WebSocketMessage.Text -> { buf.putInt(1); FfiConverterString.write(value.`text`, buf) }
            is WebSocketMessage.Binary -> { buf.putInt(2); FfiConverterByteArray.write(value.`bytes`, buf) }
            is WebSocketMessage.Ping -> { buf.putInt(3); FfiConverterByteArray.write(value.`bytes`, buf) }
            is WebSocketMessage.Pong -> { buf.putInt(4); FfiConverterByteArray.write(value.`bytes`, buf) }
        }
    }
}

/**
 * Puts one presence byte in front of the message: 0 for null, 1 followed by the message otherwise.
 * A Ping carrying 2 bytes therefore takes 1 + 4 + 4 + 2 = 11 bytes.
 */
object FfiConverterOptionalTypeWebSocketMessage : FfiConverterRustBuffer<WebSocketMessage?> {
    override fun read(buf: ByteBuffer): WebSocketMessage? {
        // Any nonzero tag counts as present.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeWebSocketMessage.read(buf)
    }

    override fun allocationSize(value: WebSocketMessage?): ULong =
        if (value == null) 1UL else 1UL + FfiConverterTypeWebSocketMessage.allocationSize(value)

    override fun write(value: WebSocketMessage?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeWebSocketMessage.write(value, buf)
        }
    }
}
