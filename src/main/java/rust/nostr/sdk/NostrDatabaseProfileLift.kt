/*
 * Wraps the returned native pointer in a Profile handle through FfiConverterTypeProfile.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer

internal object NostrDatabaseProfileLift : (Pointer) -> Profile {
        override fun invoke(`it`: Pointer): Profile {
                return FfiConverterTypeProfile.lift(`it`)
        }
}
