/*
 * Mirrors a native two-slot callback table, an approve slot and a free slot, as a JNA structure.
 */
package rust.nostr.sdk

import com.sun.jna.Structure

import kotlin.jvm.JvmField

/**
 * The native layout follows this order, so reordering the names breaks the mapping.
 */
@Structure.FieldOrder("approve", "uniffiFree")
internal open class UniffiVTableCallbackInterfaceNostrConnectSignerActions(
    @JvmField internal var approve: UniffiCallbackInterfaceNostrConnectSignerActionsMethod0? = null,
    @JvmField internal var uniffiFree: UniffiCallbackInterfaceFree? = null,
) : Structure() {
    class UniffiByValue(
        approve: UniffiCallbackInterfaceNostrConnectSignerActionsMethod0? = null,
        uniffiFree: UniffiCallbackInterfaceFree? = null,
    ) : UniffiVTableCallbackInterfaceNostrConnectSignerActions(approve, uniffiFree), Structure.ByValue

    /**
     * Replaces both slots with those of other; null slots are copied as null.
     */
    internal fun uniffiSetValue(other: UniffiVTableCallbackInterfaceNostrConnectSignerActions) {
        approve = other.approve
        uniffiFree = other.uniffiFree
    }
}
