/*
 * Exposes a Kotlin NostrConnectSignerActions object to Rust through a table of callbacks keyed by
 * handle. For approve, the handle is looked up in the converter's handle map, the request buffer
 * is lifted into a Nip46Request, and the Boolean answer is written to the out byte, while
 * uniffiTraitInterfaceCall fills the call status. uniffiFree drops the handle from the map, and
 * register hands the table to the native library.
 */
package rust.nostr.sdk

import com.sun.jna.ptr.ByteByReference

internal object uniffiCallbackInterfaceNostrConnectSignerActions {
    internal object `approve`: UniffiCallbackInterfaceNostrConnectSignerActionsMethod0 {
        override fun callback(`uniffiHandle`: Long,`req`: RustBuffer.ByValue,`uniffiOutReturn`: ByteByReference,`uniffiCallStatus`: UniffiRustCallStatus,
        ) {

            val uniffiObj = FfiConverterTypeNostrConnectSignerActions.handleMap.get(`uniffiHandle`)
            val makeCall = { -> uniffiObj.`approve`(FfiConverterTypeNip46Request.lift(`req`))}
            // The Boolean is lowered to a byte because the out parameter is a ByteByReference.
            val writeReturn = { `returnValue`: kotlin.Boolean -> `uniffiOutReturn`.setValue(FfiConverterBoolean.lower(`returnValue`)) }
            uniffiTraitInterfaceCall(
                `uniffiCallStatus`,
                makeCall,
                writeReturn,
            )
        }
    }

    internal object `uniffiFree`: UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            FfiConverterTypeNostrConnectSignerActions.handleMap.remove(handle)
        }
    }

    internal var vtable: UniffiVTableCallbackInterfaceNostrConnectSignerActions.UniffiByValue = UniffiVTableCallbackInterfaceNostrConnectSignerActions.UniffiByValue(
        `approve`,
        `uniffiFree`,
    )

    // Registers the foreign callback with the Rust side.
    internal fun register(lib: UniffiLib) {
        lib.uniffi_nostr_sdk_ffi_fn_init_callback_vtable_nostrconnectsigneractions(vtable)
    }
}
