/*
 * A caller's open WebSocket connection: send a message, receive the next one (null when the
 * connection has ended), and close it. The native side calls it back through
 * uniffiCallbackInterfaceWebSocketAdapter.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer
import java.nio.ByteBuffer

interface WebSocketAdapter {
    @Throws(NostrSdkException::class)
    suspend fun `send`(`msg`: WebSocketMessage)

    @Throws(NostrSdkException::class)
    suspend fun `recv`(): WebSocketMessage?

    @Throws(NostrSdkException::class)
    suspend fun `closeConnection`()
}

object FfiConverterTypeWebSocketAdapter : FfiConverter<WebSocketAdapter, Pointer> {
    // The caller's object stays here; only its handle crosses to the native side.
    internal val handleMap = UniffiHandleMap<WebSocketAdapter>()

    override fun lower(value: WebSocketAdapter): Pointer = Pointer(handleMap.insert(value))

    override fun lift(value: Pointer): WebSocketAdapter = handleMap.get(Pointer.nativeValue(value))

    override fun read(buf: ByteBuffer): WebSocketAdapter = lift(Pointer(buf.getLong()))

    override fun allocationSize(value: WebSocketAdapter) = 8UL

    override fun write(value: WebSocketAdapter, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
