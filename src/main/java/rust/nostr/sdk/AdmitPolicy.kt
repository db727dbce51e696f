/*
 * A caller's policy on what a relay lets in: whether to admit a connection to a relay, and an event
 * that a relay sent on a subscription. The native side calls it back through
 * uniffiCallbackInterfaceAdmitPolicy.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer
import java.nio.ByteBuffer

interface AdmitPolicy {
    @Throws(NostrSdkException::class)
    suspend fun `admitConnection`(`relayUrl`: RelayUrl): AdmitStatus

    @Throws(NostrSdkException::class)
    suspend fun `admitEvent`(`relayUrl`: RelayUrl, `subscriptionId`: String, `event`: Event): AdmitStatus
}

object FfiConverterTypeAdmitPolicy : FfiConverter<AdmitPolicy, Pointer> {
    // The caller's object stays here; only its handle crosses to the native side.
    internal val handleMap = UniffiHandleMap<AdmitPolicy>()

    override fun lower(value: AdmitPolicy): Pointer = Pointer(handleMap.insert(value))

    override fun lift(value: Pointer): AdmitPolicy = handleMap.get(Pointer.nativeValue(value))

    override fun read(buf: ByteBuffer): AdmitPolicy = lift(Pointer(buf.getLong()))

    override fun allocationSize(value: AdmitPolicy) = 8UL

    override fun write(value: AdmitPolicy, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
