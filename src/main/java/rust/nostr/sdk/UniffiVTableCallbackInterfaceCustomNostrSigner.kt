/*
 * Lays out the CustomNostrSigner callback table as a JNA structure: seven method slots, from
 * backend to nip44Decrypt, followed by a uniffiFree slot, in the memory order that FieldOrder
 * fixes. The UniffiByValue subclass passes the same slots to native code as an inline struct.
 * uniffiSetValue fills one table from another, slot by slot, so a table that already exists can
 * take on another table's callbacks.
 */
package rust.nostr.sdk

import com.sun.jna.Structure

import kotlin.jvm.JvmField

/**
 * JNA reads this list, not the order of the constructor parameters, to decide each field's offset.
 * The names must match the fields exactly, and the order must match the native struct.
 */
@Structure.FieldOrder(
    "backend",
    "getPublicKey",
    "signEvent",
    "nip04Encrypt",
    "nip04Decrypt",
    "nip44Encrypt",
    "nip44Decrypt",
    "uniffiFree",
)
/**
 * Every slot defaults to null, so an empty table can be built first and filled later, either by
 * assignment or through uniffiSetValue.
 */
internal open class UniffiVTableCallbackInterfaceCustomNostrSigner(
    @JvmField internal var backend: UniffiCallbackInterfaceCustomNostrSignerMethod0? = null,
    @JvmField internal var getPublicKey: UniffiCallbackInterfaceCustomNostrSignerMethod1? = null,
    @JvmField internal var signEvent: UniffiCallbackInterfaceCustomNostrSignerMethod2? = null,
    @JvmField internal var nip04Encrypt: UniffiCallbackInterfaceCustomNostrSignerMethod3? = null,
    @JvmField internal var nip04Decrypt: UniffiCallbackInterfaceCustomNostrSignerMethod4? = null,
    @JvmField internal var nip44Encrypt: UniffiCallbackInterfaceCustomNostrSignerMethod5? = null,
    @JvmField internal var nip44Decrypt: UniffiCallbackInterfaceCustomNostrSignerMethod6? = null,
    @JvmField internal var uniffiFree: UniffiCallbackInterfaceFree? = null,
) : Structure() {
    /**
     * The ByValue variant passes the eight pointers inline rather than by reference.
     */
    internal class UniffiByValue(
        backend: UniffiCallbackInterfaceCustomNostrSignerMethod0? = null,
        getPublicKey: UniffiCallbackInterfaceCustomNostrSignerMethod1? = null,
        signEvent: UniffiCallbackInterfaceCustomNostrSignerMethod2? = null,
        nip04Encrypt: UniffiCallbackInterfaceCustomNostrSignerMethod3? = null,
        nip04Decrypt: UniffiCallbackInterfaceCustomNostrSignerMethod4? = null,
        nip44Encrypt: UniffiCallbackInterfaceCustomNostrSignerMethod5? = null,
        nip44Decrypt: UniffiCallbackInterfaceCustomNostrSignerMethod6? = null,
        uniffiFree: UniffiCallbackInterfaceFree? = null,
    ) : UniffiVTableCallbackInterfaceCustomNostrSigner(
        backend,
        getPublicKey,
        signEvent,
        nip04Encrypt,
        nip04Decrypt,
        nip44Encrypt,
        nip44Decrypt,
        uniffiFree,
    ),
        Structure.ByValue

    /**
     * Copies each of the eight slots from other. This must stay in step with FieldOrder when slots
     * change.
     */
    internal fun uniffiSetValue(other: UniffiVTableCallbackInterfaceCustomNostrSigner) {
        backend = other.backend
        getPublicKey = other.getPublicKey
        signEvent = other.signEvent
        nip04Encrypt = other.nip04Encrypt
        nip04Decrypt = other.nip04Decrypt
        nip44Encrypt = other.nip44Encrypt
        nip44Decrypt = other.nip44Decrypt
        // uniffiFree is copied last, like the others. A slot left out here would keep its old
        // value, so this table would mix callbacks from two sources.
        uniffiFree = other.uniffiFree
    }
}
