/*
 * Mirrors a native table of three callback slots as a JNA structure, which uniffiSetValue can fill
 * from another instance.
 */
package rust.nostr.sdk

import com.sun.jna.Structure

import kotlin.jvm.JvmField

/**
 * JNA lays the fields out in this order, so it must match the native struct layout.
 */
@Structure.FieldOrder("handleMsg", "handle", "uniffiFree")
internal open class UniffiVTableCallbackInterfaceHandleNotification(
    @JvmField internal var handleMsg: UniffiCallbackInterfaceHandleNotificationMethod0? = null,
    @JvmField internal var handle: UniffiCallbackInterfaceHandleNotificationMethod1? = null,
    @JvmField internal var uniffiFree: UniffiCallbackInterfaceFree? = null,
) : Structure() {
    /**
     * Marks the table for passing by value rather than by pointer.
     */
    class UniffiByValue(
        handleMsg: UniffiCallbackInterfaceHandleNotificationMethod0? = null,
        handle: UniffiCallbackInterfaceHandleNotificationMethod1? = null,
        uniffiFree: UniffiCallbackInterfaceFree? = null,
    ) : UniffiVTableCallbackInterfaceHandleNotification(handleMsg, handle, uniffiFree), Structure.ByValue

    /**
     * Copies the three references on the Java side only; this method writes nothing to native
     * memory.
     */
    internal fun uniffiSetValue(other: UniffiVTableCallbackInterfaceHandleNotification) {
        handleMsg = other.handleMsg
        handle = other.handle
        uniffiFree = other.uniffiFree
    }
}
