package rust.nostr.sdk

import com.sun.jna.Structure

import kotlin.jvm.JvmField

/**
 * JNA uses this list, not declaration order, for the memory layout. It must match the native
 * vtable, and swapping the NIP-04 and NIP-44 names would silently misroute encrypt and decrypt
 * calls.
 */
@Structure.FieldOrder(
    "getPublicKey",
    "signEvent",
    "nip04Encrypt",
    "nip04Decrypt",
    "nip44Encrypt",
    "nip44Decrypt",
    "uniffiFree",
)
/**
 * An unset callback is written as a null function pointer.
 */
internal open class UniffiVTableCallbackInterfaceNostrSigner(
    @JvmField internal var getPublicKey: UniffiCallbackInterfaceNostrSignerMethod0? = null,
    @JvmField internal var signEvent: UniffiCallbackInterfaceNostrSignerMethod1? = null,
    @JvmField internal var nip04Encrypt: UniffiCallbackInterfaceNostrSignerMethod2? = null,
    @JvmField internal var nip04Decrypt: UniffiCallbackInterfaceNostrSignerMethod3? = null,
    @JvmField internal var nip44Encrypt: UniffiCallbackInterfaceNostrSignerMethod4? = null,
    @JvmField internal var nip44Decrypt: UniffiCallbackInterfaceNostrSignerMethod5? = null,
    @JvmField internal var uniffiFree: UniffiCallbackInterfaceFree? = null,
) : Structure() {
    /**
     * The ByValue variant passes the seven pointers inline rather than by reference.
     */
    internal class UniffiByValue(
        getPublicKey: UniffiCallbackInterfaceNostrSignerMethod0? = null,
        signEvent: UniffiCallbackInterfaceNostrSignerMethod1? = null,
        nip04Encrypt: UniffiCallbackInterfaceNostrSignerMethod2? = null,
        nip04Decrypt: UniffiCallbackInterfaceNostrSignerMethod3? = null,
        nip44Encrypt: UniffiCallbackInterfaceNostrSignerMethod4? = null,
        nip44Decrypt: UniffiCallbackInterfaceNostrSignerMethod5? = null,
        uniffiFree: UniffiCallbackInterfaceFree? = null,
    ) : UniffiVTableCallbackInterfaceNostrSigner(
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
     * Copies each of the seven slots from other. This must stay in step with FieldOrder when slots
     * change.
     */
    internal fun uniffiSetValue(other: UniffiVTableCallbackInterfaceNostrSigner) {
        getPublicKey = other.getPublicKey
        signEvent = other.signEvent
        nip04Encrypt = other.nip04Encrypt
        nip04Decrypt = other.nip04Decrypt
        nip44Encrypt = other.nip44Encrypt
        nip44Decrypt = other.nip44Decrypt
        uniffiFree = other.uniffiFree
    }
}
