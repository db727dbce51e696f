package rust.nostr.sdk

/**
 * The nip04Decrypt, nip44Encrypt and nip44Decrypt slots take the same publicKey pointer and content
 * buffer as nip04Encrypt (Method3).
 */
internal interface UniffiCallbackInterfaceCustomNostrSignerMethod4 : UniffiCallbackInterfaceCustomNostrSignerMethod3

internal interface UniffiCallbackInterfaceCustomNostrSignerMethod5 : UniffiCallbackInterfaceCustomNostrSignerMethod3

internal interface UniffiCallbackInterfaceCustomNostrSignerMethod6 : UniffiCallbackInterfaceCustomNostrSignerMethod3
