/*
 * A caller's WebSocket transport: whether it supports ping, and connect, which opens a connection
 * to a URL in a connection mode within a timeout. The native side calls it back through
 * uniffiCallbackInterfaceCustomWebSocketTransport.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer
import java.nio.ByteBuffer
import java.time.Duration

interface CustomWebSocketTransport {
    fun `supportPing`(): Boolean

    @Throws(NostrSdkException::class)
    suspend fun `connect`(`url`: String, `mode`: ConnectionMode, `timeout`: Duration): WebSocketAdapterWrapper
}

object FfiConverterTypeCustomWebSocketTransport : FfiConverter<CustomWebSocketTransport, Pointer> {
    // The caller's object stays here; only its handle crosses to the native side.
    internal val handleMap = UniffiHandleMap<CustomWebSocketTransport>()

    override fun lower(value: CustomWebSocketTransport): Pointer = Pointer(handleMap.insert(value))

    override fun lift(value: Pointer): CustomWebSocketTransport = handleMap.get(Pointer.nativeValue(value))

    override fun read(buf: ByteBuffer): CustomWebSocketTransport = lift(Pointer(buf.getLong()))

    override fun allocationSize(value: CustomWebSocketTransport) = 8UL

    override fun write(value: CustomWebSocketTransport, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
