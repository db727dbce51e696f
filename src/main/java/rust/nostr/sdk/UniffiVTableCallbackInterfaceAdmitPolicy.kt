/*
 * The AdmitPolicy callback table the native side keeps: admitConnection and admitEvent, both async
 * (they hand back a UniffiForeignFuture and complete later with a RustBuffer), then free.
 */
package rust.nostr.sdk

import com.sun.jna.Callback
import com.sun.jna.Pointer
import com.sun.jna.Structure

/**
 * Signature for the admitConnection slot. uniffiHandle selects the caller's policy object, and
 * relayUrl arrives as a raw native pointer rather than as serialized bytes.
 */
internal interface UniffiCallbackInterfaceAdmitPolicyMethod0 : Callback {
    fun callback(
        `uniffiHandle`: Long,
        `relayUrl`: Pointer,
        `uniffiFutureCallback`: UniffiForeignFutureCompleteRustBuffer,
        `uniffiCallbackData`: Long,
        `uniffiOutReturn`: UniffiForeignFuture,
    )
}

/**
 * Signature for the admitEvent slot. It takes the same handle and relay pointer as Method0, plus
 * subscriptionId passed inline as a RustBuffer and event as another native pointer.
 */
internal interface UniffiCallbackInterfaceAdmitPolicyMethod1 : Callback {
    fun callback(
        `uniffiHandle`: Long,
        `relayUrl`: Pointer,
        `subscriptionId`: RustBuffer.ByValue,
        `event`: Pointer,
        `uniffiFutureCallback`: UniffiForeignFutureCompleteRustBuffer,
        `uniffiCallbackData`: Long,
        `uniffiOutReturn`: UniffiForeignFuture,
    )
}

/**
 * JNA lays the three slots out in memory in exactly this order, so the list must match the native
 * table. If the order changed, the native side would call the wrong function.
 */
@Structure.FieldOrder("admitConnection", "admitEvent", "uniffiFree")
internal open class UniffiVTableCallbackInterfaceAdmitPolicy(
    @JvmField internal var admitConnection: UniffiCallbackInterfaceAdmitPolicyMethod0? = null,
    @JvmField internal var admitEvent: UniffiCallbackInterfaceAdmitPolicyMethod1? = null,
    @JvmField internal var uniffiFree: UniffiCallbackInterfaceFree? = null,
) : Structure() {
    /**
     * The same table marked Structure.ByValue, so that JNA copies the whole struct instead of
     * passing its address.
     */
    internal class UniffiByValue(
        admitConnection: UniffiCallbackInterfaceAdmitPolicyMethod0? = null,
        admitEvent: UniffiCallbackInterfaceAdmitPolicyMethod1? = null,
        uniffiFree: UniffiCallbackInterfaceFree? = null,
    ) : UniffiVTableCallbackInterfaceAdmitPolicy(admitConnection, admitEvent, uniffiFree), Structure.ByValue
}
