/*
 * The caller's judge of a remote signer's requests: NostrConnectRemoteSigner.serve puts each request
 * to approve, and a refusal fails it. The native side calls it back through
 * uniffiCallbackInterfaceNostrConnectSignerActions.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer
import java.nio.ByteBuffer

interface NostrConnectSignerActions {
    fun `approve`(`req`: NostrConnectRequest): Boolean
}

object FfiConverterTypeNostrConnectSignerActions : FfiConverter<NostrConnectSignerActions, Pointer> {
    // The caller's object stays here; only its handle crosses to the native side.
    internal val handleMap = UniffiHandleMap<NostrConnectSignerActions>()

    override fun lower(value: NostrConnectSignerActions): Pointer = Pointer(handleMap.insert(value))

    override fun lift(value: Pointer): NostrConnectSignerActions = handleMap.get(Pointer.nativeValue(value))

    override fun read(buf: ByteBuffer): NostrConnectSignerActions = lift(Pointer(buf.getLong()))

    override fun allocationSize(value: NostrConnectSignerActions) = 8UL

    override fun write(value: NostrConnectSignerActions, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
