/*
 * The native library nostr_sdk_ffi as JNA sees it: every C function the bindings call. Loading it
 * registers each callback interface's vtable with the native side.
 */
package rust.nostr.sdk

import com.sun.jna.Library
import com.sun.jna.Native
import com.sun.jna.Pointer

/**
 * Each method binds by name to the native C function of the same name through JNA; 64-bit integers
 * travel as Long, 8-bit values as Byte, 16-bit ones as Short, and strings, records and collections
 * as RustBuffer.ByValue.
 */
internal interface UniffiLib : Library {
    companion object {
        /**
         * The library loads on the first read of INSTANCE, and the also block registers every
         * callback vtable before that first reader gets INSTANCE, so no call made through INSTANCE
         * can come before the registrations.
         */
        internal val INSTANCE: UniffiLib by lazy {
            // JNA turns the bare name into the platform's library file name, such as
            // libnostr_sdk_ffi.so on Linux.
            Native.load("nostr_sdk_ffi", UniffiLib::class.java).also { lib ->
                uniffiCallbackInterfaceNostrConnectSignerActions.register(lib)
                // Each register call receives the loaded library, so the callback interface can
                // hand its vtable to the matching init_callback_vtable function.
                uniffiCallbackInterfaceCustomNostrSigner.register(lib)
                uniffiCallbackInterfaceAdmitPolicy.register(lib)
                uniffiCallbackInterfaceCustomWebSocketTransport.register(lib)
                uniffiCallbackInterfaceWebSocketAdapter.register(lib)
                uniffiCallbackInterfaceHandleNotification.register(lib)
                uniffiCallbackInterfaceCustomNostrDatabase.register(lib)
            }
        }

        // Frees native objects whose Kotlin wrappers were dropped without destroy().
        internal val CLEANER = UniffiCleaner.create()
    }

    /**
     * The complete functions fetch the result of a finished future by its handle, one per native
     * result type, and write any error into uniffi_out_err; they come after polling has reported
     * the future ready and before it is freed.
     */
    fun ffi_nostr_sdk_ffi_rust_future_complete_i8(`handle`: Long, `uniffi_out_err`: UniffiRustCallStatus): Byte
    /**
     * Returns a native object pointer, which a converter's lift wraps in a new Kotlin owner, as
     * FfiConverterTypeSecretKey.lift does.
     */
    fun ffi_nostr_sdk_ffi_rust_future_complete_pointer(`handle`: Long, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    /**
     * The result arrives serialized in a RustBuffer and is read with a converter such as
     * FfiConverterTypeSaveEventStatus.
     */
    fun ffi_nostr_sdk_ffi_rust_future_complete_rust_buffer(`handle`: Long, `uniffi_out_err`: UniffiRustCallStatus): RustBuffer.ByValue
    /**
     * The u64 result arrives as the same 64 bits in a Long, so values above Long.MAX_VALUE read as
     * negative until turned into ULong.
     */
    fun ffi_nostr_sdk_ffi_rust_future_complete_u64(`handle`: Long, `uniffi_out_err`: UniffiRustCallStatus): Long
    /**
     * Returns nothing, so only the call status tells success from failure.
     */
    fun ffi_nostr_sdk_ffi_rust_future_complete_void(`handle`: Long, `uniffi_out_err`: UniffiRustCallStatus): Unit
    /**
     * The free functions release the future behind a handle; the handle must not be polled or
     * completed after that.
     */
    fun ffi_nostr_sdk_ffi_rust_future_free_i8(`handle`: Long): Unit
    fun ffi_nostr_sdk_ffi_rust_future_free_pointer(`handle`: Long): Unit
    fun ffi_nostr_sdk_ffi_rust_future_free_rust_buffer(`handle`: Long): Unit
    fun ffi_nostr_sdk_ffi_rust_future_free_u64(`handle`: Long): Unit
    fun ffi_nostr_sdk_ffi_rust_future_free_void(`handle`: Long): Unit
    /**
     * Poll asks the future behind handle to make progress; the native side later calls callback,
     * passing callbackData, to report whether the future is ready or needs another poll.
     */
    fun ffi_nostr_sdk_ffi_rust_future_poll_i8(`handle`: Long, `callback`: UniffiRustFutureContinuationCallback, `callbackData`: Long): Unit
    fun ffi_nostr_sdk_ffi_rust_future_poll_pointer(`handle`: Long, `callback`: UniffiRustFutureContinuationCallback, `callbackData`: Long): Unit
    fun ffi_nostr_sdk_ffi_rust_future_poll_rust_buffer(`handle`: Long, `callback`: UniffiRustFutureContinuationCallback, `callbackData`: Long): Unit
    fun ffi_nostr_sdk_ffi_rust_future_poll_u64(`handle`: Long, `callback`: UniffiRustFutureContinuationCallback, `callbackData`: Long): Unit
    fun ffi_nostr_sdk_ffi_rust_future_poll_void(`handle`: Long, `callback`: UniffiRustFutureContinuationCallback, `callbackData`: Long): Unit
    /**
     * Backs RustBuffer.alloc, which throws when the returned data pointer is null.
     */
    fun ffi_nostr_sdk_ffi_rustbuffer_alloc(`size`: Long, `uniffi_out_err`: UniffiRustCallStatus): RustBuffer.ByValue
    /**
     * Backs RustBuffer.free; the struct goes by value, so the Kotlin struct keeps a data pointer
     * whose memory has been released.
     */
    fun ffi_nostr_sdk_ffi_rustbuffer_free(`buf`: RustBuffer.ByValue, `uniffi_out_err`: UniffiRustCallStatus): Unit
    /**
     * Turns Kotlin bytes lent through ForeignBytes into a RustBuffer that the native side owns.
     */
    fun ffi_nostr_sdk_ffi_rustbuffer_from_bytes(`bytes`: ForeignBytes.ByValue, `uniffi_out_err`: UniffiRustCallStatus): RustBuffer.ByValue
    /**
     * Takes the buffer by value and returns a buffer with room reserved for additional more bytes;
     * the returned struct is the one to keep using.
     */
    fun ffi_nostr_sdk_ffi_rustbuffer_reserve(`buf`: RustBuffer.ByValue, `additional`: Long, `uniffi_out_err`: UniffiRustCallStatus): RustBuffer.ByValue
    /**
     * Each clone function takes one object pointer and returns a new one for the same kind of
     * object; the wrapper classes pass these clones into native calls and out through lower while
     * they keep their own pointer.
     */
    fun uniffi_nostr_sdk_ffi_fn_clone_clientmessage(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_clone_connection(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_clone_customnostrdatabase(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_clone_event(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_clone_eventid(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_clone_events(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_clone_filter(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_clone_keys(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_clone_kind(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_clone_metadata(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_clone_nip96serverconfig(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_clone_nip96uploadrequest(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_clone_nostrconnect(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_clone_nostrconnectremotesigner(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_clone_nostrconnecturi(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_clone_nostrdatabase(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_clone_nostrsigner(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_clone_nostrwalletconnectoptions(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_clone_nostrwalletconnecturi(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_clone_nwc(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_clone_options(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_clone_publickey(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_clone_relay(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_clone_relayfiltering(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_clone_relaylimits(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_clone_relaymessage(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_clone_relayoptions(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_clone_relaypool(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_clone_relayurl(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    /**
     * Reached through SecretKey.uniffiClonePointer, both inside callWithPointer and from
     * FfiConverterTypeSecretKey.lower.
     */
    fun uniffi_nostr_sdk_ffi_fn_clone_secretkey(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    /**
     * Reached through SubscribeOptions.uniffiClonePointer.
     */
    fun uniffi_nostr_sdk_ffi_fn_clone_subscribeoptions(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    /**
     * Reached through SyncOptions.uniffiClonePointer.
     */
    fun uniffi_nostr_sdk_ffi_fn_clone_syncoptions(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    /**
     * Reached through Tags.uniffiClonePointer, which toVec uses to get the pointer it passes to
     * tags_to_vec.
     */
    fun uniffi_nostr_sdk_ffi_fn_clone_tags(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_clone_timestamp(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_clone_unsignedevent(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_clone_websocketadapterwrapper(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    /**
     * Constructors that take a call status return the new object's pointer directly, or report a
     * native error through the status; here the RustBuffer carries the JSON string.
     */
    fun uniffi_nostr_sdk_ffi_fn_constructor_clientmessage_from_json(`json`: RustBuffer.ByValue, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_constructor_connection_new(`uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_constructor_event_from_json(`json`: RustBuffer.ByValue, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_constructor_filter_from_json(`json`: RustBuffer.ByValue, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    /**
     * Builds a Filter with no arguments, which the filter methods below then extend, each
     * returning a new pointer.
     */
    fun uniffi_nostr_sdk_ffi_fn_constructor_filter_new(`uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_constructor_keys_generate(`uniffi_out_err`: UniffiRustCallStatus): Pointer
    /**
     * The secret key goes in as a serialized string; a parse failure comes back through the call
     * status.
     */
    fun uniffi_nostr_sdk_ffi_fn_constructor_keys_parse(`secretKey`: RustBuffer.ByValue, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_constructor_nip96serverconfig_from_json(`json`: RustBuffer.ByValue, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    /**
     * Unlike the constructors above, takes no call status and returns a Long future handle, so the
     * new object comes through polling and completion, with any error reported at the complete
     * step.
     */
    fun uniffi_nostr_sdk_ffi_fn_constructor_nip96uploadrequest_create(`signer`: Pointer, `config`: Pointer, `fileData`: RustBuffer.ByValue): Long
    /**
     * Takes two object pointers together with timeout and opts serialized in RustBuffers, and
     * answers at once with a pointer.
     */
    fun uniffi_nostr_sdk_ffi_fn_constructor_nostrconnect_new(`uri`: Pointer, `appKeys`: Pointer, `timeout`: RustBuffer.ByValue, `opts`: RustBuffer.ByValue, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    /**
     * Another constructor that returns a future handle; the secret goes serialized and the URI and
     * secret key as pointers.
     */
    fun uniffi_nostr_sdk_ffi_fn_constructor_nostrconnectremotesigner_from_uri(`uri`: Pointer, `secretKey`: Pointer, `secret`: RustBuffer.ByValue, `opts`: RustBuffer.ByValue): Long
    /**
     * Returns a future handle as well; relays, secret and opts are serialized, and only the secret
     * key goes as a pointer.
     */
    fun uniffi_nostr_sdk_ffi_fn_constructor_nostrconnectremotesigner_init(`secretKey`: Pointer, `relays`: RustBuffer.ByValue, `secret`: RustBuffer.ByValue, `opts`: RustBuffer.ByValue): Long
    fun uniffi_nostr_sdk_ffi_fn_constructor_nostrconnecturi_parse(`uri`: RustBuffer.ByValue, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    /**
     * Takes one object pointer; lmdb below takes a serialized path instead.
     */
    fun uniffi_nostr_sdk_ffi_fn_constructor_nostrdatabase_custom(`database`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_constructor_nostrdatabase_lmdb(`path`: RustBuffer.ByValue, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    /**
     * One constructor for each source of a signer: a custom object, a Keys object or a
     * NostrConnect object, each passed as a pointer.
     */
    fun uniffi_nostr_sdk_ffi_fn_constructor_nostrsigner_custom(`custom`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_constructor_nostrsigner_keys(`keys`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_constructor_nostrsigner_nostr_connect(`connect`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_constructor_nostrwalletconnectoptions_new(`uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_constructor_nostrwalletconnecturi_parse(`uri`: RustBuffer.ByValue, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    /**
     * nwc_new takes only the URI pointer; nwc_with_opts also takes an options pointer.
     */
    fun uniffi_nostr_sdk_ffi_fn_constructor_nwc_new(`uri`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_constructor_nwc_with_opts(`uri`: Pointer, `opts`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_constructor_options_new(`uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_constructor_publickey_parse(`publicKey`: RustBuffer.ByValue, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_constructor_relaylimits_new(`uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_constructor_relayoptions_new(`uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_constructor_relaypool_new(`uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_constructor_relaypool_with_database(`database`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_constructor_relayurl_parse(`url`: RustBuffer.ByValue, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_constructor_secretkey_parse(`secretKey`: RustBuffer.ByValue, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    /**
     * Backs the no-argument SubscribeOptions constructor.
     */
    fun uniffi_nostr_sdk_ffi_fn_constructor_subscribeoptions_new(`uniffi_out_err`: UniffiRustCallStatus): Pointer
    /**
     * Backs the no-argument SyncOptions constructor.
     */
    fun uniffi_nostr_sdk_ffi_fn_constructor_syncoptions_new(`uniffi_out_err`: UniffiRustCallStatus): Pointer
    /**
     * secs is a u64 carried in a Long, the same bits that timestamp_as_secs returns and Timestamp
     * exposes as ULong.
     */
    fun uniffi_nostr_sdk_ffi_fn_constructor_timestamp_from_secs(`secs`: Long, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_constructor_timestamp_now(`uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_constructor_unsignedevent_from_json(`json`: RustBuffer.ByValue, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    /**
     * Each free function releases the native object behind one pointer; the wrapper classes call
     * them only from their clean action, which java.lang.ref.Cleaner runs at most once.
     */
    fun uniffi_nostr_sdk_ffi_fn_free_clientmessage(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Unit
    fun uniffi_nostr_sdk_ffi_fn_free_connection(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Unit
    fun uniffi_nostr_sdk_ffi_fn_free_customnostrdatabase(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Unit
    fun uniffi_nostr_sdk_ffi_fn_free_event(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Unit
    fun uniffi_nostr_sdk_ffi_fn_free_eventid(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Unit
    fun uniffi_nostr_sdk_ffi_fn_free_events(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Unit
    fun uniffi_nostr_sdk_ffi_fn_free_filter(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Unit
    fun uniffi_nostr_sdk_ffi_fn_free_keys(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Unit
    fun uniffi_nostr_sdk_ffi_fn_free_kind(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Unit
    fun uniffi_nostr_sdk_ffi_fn_free_metadata(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Unit
    fun uniffi_nostr_sdk_ffi_fn_free_nip96serverconfig(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Unit
    fun uniffi_nostr_sdk_ffi_fn_free_nip96uploadrequest(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Unit
    fun uniffi_nostr_sdk_ffi_fn_free_nostrconnect(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Unit
    fun uniffi_nostr_sdk_ffi_fn_free_nostrconnectremotesigner(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Unit
    fun uniffi_nostr_sdk_ffi_fn_free_nostrconnecturi(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Unit
    fun uniffi_nostr_sdk_ffi_fn_free_nostrdatabase(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Unit
    fun uniffi_nostr_sdk_ffi_fn_free_nostrsigner(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Unit
    fun uniffi_nostr_sdk_ffi_fn_free_nostrwalletconnectoptions(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Unit
    fun uniffi_nostr_sdk_ffi_fn_free_nostrwalletconnecturi(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Unit
    fun uniffi_nostr_sdk_ffi_fn_free_nwc(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Unit
    fun uniffi_nostr_sdk_ffi_fn_free_options(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Unit
    fun uniffi_nostr_sdk_ffi_fn_free_publickey(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Unit
    fun uniffi_nostr_sdk_ffi_fn_free_relay(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Unit
    fun uniffi_nostr_sdk_ffi_fn_free_relayfiltering(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Unit
    fun uniffi_nostr_sdk_ffi_fn_free_relaylimits(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Unit
    fun uniffi_nostr_sdk_ffi_fn_free_relaymessage(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Unit
    fun uniffi_nostr_sdk_ffi_fn_free_relayoptions(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Unit
    fun uniffi_nostr_sdk_ffi_fn_free_relaypool(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Unit
    fun uniffi_nostr_sdk_ffi_fn_free_relayurl(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Unit
    /**
     * Called from SecretKey's clean action when its callCounter reaches 0 or the wrapper becomes
     * unreachable.
     */
    fun uniffi_nostr_sdk_ffi_fn_free_secretkey(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Unit
    /**
     * Called from SubscribeOptions' clean action.
     */
    fun uniffi_nostr_sdk_ffi_fn_free_subscribeoptions(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Unit
    /**
     * Called from SyncOptions' clean action.
     */
    fun uniffi_nostr_sdk_ffi_fn_free_syncoptions(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Unit
    /**
     * Called from Tags' clean action.
     */
    fun uniffi_nostr_sdk_ffi_fn_free_tags(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Unit
    fun uniffi_nostr_sdk_ffi_fn_free_timestamp(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Unit
    fun uniffi_nostr_sdk_ffi_fn_free_unsignedevent(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Unit
    fun uniffi_nostr_sdk_ffi_fn_free_websocketadapterwrapper(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Unit
    /**
     * The vtable registrations run from the lazy load of INSTANCE, through each callback
     * interface's register.
     */
    fun uniffi_nostr_sdk_ffi_fn_init_callback_vtable_admitpolicy(`vtable`: UniffiVTableCallbackInterfaceAdmitPolicy): Unit
    fun uniffi_nostr_sdk_ffi_fn_init_callback_vtable_customnostrdatabase(`vtable`: UniffiVTableCallbackInterfaceCustomNostrDatabase): Unit
    fun uniffi_nostr_sdk_ffi_fn_init_callback_vtable_customnostrsigner(`vtable`: UniffiVTableCallbackInterfaceCustomNostrSigner): Unit
    fun uniffi_nostr_sdk_ffi_fn_init_callback_vtable_customwebsockettransport(`vtable`: UniffiVTableCallbackInterfaceCustomWebSocketTransport): Unit
    fun uniffi_nostr_sdk_ffi_fn_init_callback_vtable_handlenotification(`vtable`: UniffiVTableCallbackInterfaceHandleNotification): Unit
    /**
     * Unlike the other six, this one takes its vtable as a UniffiByValue struct.
     */
    fun uniffi_nostr_sdk_ffi_fn_init_callback_vtable_nostrconnectsigneractions(`vtable`: UniffiVTableCallbackInterfaceNostrConnectSignerActions.UniffiByValue): Unit
    fun uniffi_nostr_sdk_ffi_fn_init_callback_vtable_websocketadapter(`vtable`: UniffiVTableCallbackInterfaceWebSocketAdapter): Unit
    /**
     * The Connection methods take the receiver and a serialized value and return an object
     * pointer, which the caller wraps.
     */
    fun uniffi_nostr_sdk_ffi_fn_method_connection_addr(`ptr`: Pointer, `addr`: RustBuffer.ByValue, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_method_connection_embedded_tor(`ptr`: Pointer, `dataPath`: RustBuffer.ByValue, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_method_connection_mode(`ptr`: Pointer, `mode`: RustBuffer.ByValue, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_method_connection_target(`ptr`: Pointer, `target`: RustBuffer.ByValue, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    /**
     * Equality comes back as a Byte, with 0 for false.
     */
    fun uniffi_nostr_sdk_ffi_fn_method_connection_uniffi_trait_eq_eq(`ptr`: Pointer, `other`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Byte
    /**
     * The hash arrives as 64 bits in a Long.
     */
    fun uniffi_nostr_sdk_ffi_fn_method_connection_uniffi_trait_hash(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Long
    /**
     * backend answers at once in a RustBuffer, while every other CustomNostrDatabase method here
     * takes thisPtr and returns a future handle.
     */
    fun uniffi_nostr_sdk_ffi_fn_method_customnostrdatabase_backend(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_nostr_sdk_ffi_fn_method_customnostrdatabase_check_id(`thisPtr`: Pointer, `eventIdArg`: Pointer): Long
    fun uniffi_nostr_sdk_ffi_fn_method_customnostrdatabase_count(`thisPtr`: Pointer, `filtersArg`: Pointer): Long
    fun uniffi_nostr_sdk_ffi_fn_method_customnostrdatabase_delete(`thisPtr`: Pointer, `filterArg`: Pointer): Long
    fun uniffi_nostr_sdk_ffi_fn_method_customnostrdatabase_event_by_id(`thisPtr`: Pointer, `eventIdArg`: Pointer): Long
    fun uniffi_nostr_sdk_ffi_fn_method_customnostrdatabase_query(`thisPtr`: Pointer, `filterArg`: Pointer): Long
    fun uniffi_nostr_sdk_ffi_fn_method_customnostrdatabase_save_event(`thisPtr`: Pointer, `eventArg`: Pointer): Long
    fun uniffi_nostr_sdk_ffi_fn_method_customnostrdatabase_wipe(`thisPtr`: Pointer): Long
    /**
     * Event getters return strings such as JSON and content in RustBuffers, while author,
     * created_at, id, kind and tags come back as object pointers that each get a new owner when
     * lifted.
     */
    fun uniffi_nostr_sdk_ffi_fn_method_event_as_json(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_nostr_sdk_ffi_fn_method_event_author(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_method_event_content(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_nostr_sdk_ffi_fn_method_event_created_at(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_method_event_id(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_method_event_kind(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    /**
     * The returned pointer is what a Tags wrapper holds, whose toVec then reaches tags_to_vec.
     */
    fun uniffi_nostr_sdk_ffi_fn_method_event_tags(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_method_event_verify(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Byte
    fun uniffi_nostr_sdk_ffi_fn_method_eventid_to_hex(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_nostr_sdk_ffi_fn_method_events_first(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): RustBuffer.ByValue
    /**
     * len takes a call status and returns its count at once: a Long return alone does not mark a
     * future, only the absence of a call status does.
     */
    fun uniffi_nostr_sdk_ffi_fn_method_events_len(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Long
    fun uniffi_nostr_sdk_ffi_fn_method_events_to_vec(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): RustBuffer.ByValue
    /**
     * The filter methods from here return a new object pointer each time instead of changing the
     * receiver in place.
     */
    fun uniffi_nostr_sdk_ffi_fn_method_filter_as_json(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_nostr_sdk_ffi_fn_method_filter_authors(`ptr`: Pointer, `authors`: RustBuffer.ByValue, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_method_filter_ids(`ptr`: Pointer, `ids`: RustBuffer.ByValue, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_method_filter_kinds(`ptr`: Pointer, `kinds`: RustBuffer.ByValue, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    /**
     * limit is a 64-bit count carried in a Long.
     */
    fun uniffi_nostr_sdk_ffi_fn_method_filter_limit(`ptr`: Pointer, `limit`: Long, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    /**
     * since and until take the timestamp as an object pointer, not as seconds.
     */
    fun uniffi_nostr_sdk_ffi_fn_method_filter_since(`ptr`: Pointer, `timestamp`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_method_filter_until(`ptr`: Pointer, `timestamp`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_method_keys_public_key(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    /**
     * The u16 arrives in a signed Short, so 40000 reads as -25536 until turned back into UShort.
     */
    fun uniffi_nostr_sdk_ffi_fn_method_kind_as_u16(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Short
    fun uniffi_nostr_sdk_ffi_fn_method_metadata_as_json(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_nostr_sdk_ffi_fn_method_nip96uploadrequest_authorization(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): RustBuffer.ByValue
    /**
     * Equality as a Byte and hash as a Long, as for Connection and Timestamp.
     */
    fun uniffi_nostr_sdk_ffi_fn_method_nip96uploadrequest_uniffi_trait_eq_eq(`ptr`: Pointer, `other`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Byte
    fun uniffi_nostr_sdk_ffi_fn_method_nip96uploadrequest_uniffi_trait_hash(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Long
    fun uniffi_nostr_sdk_ffi_fn_method_nip96uploadrequest_url(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): RustBuffer.ByValue
    /**
     * NostrConnect methods with no call status return future handles; the nip04 and nip44 calls
     * take the peer's public key as a pointer and the text in a RustBuffer.
     */
    fun uniffi_nostr_sdk_ffi_fn_method_nostrconnect_bunker_uri(`ptr`: Pointer): Long
    fun uniffi_nostr_sdk_ffi_fn_method_nostrconnect_get_public_key(`ptr`: Pointer): Long
    fun uniffi_nostr_sdk_ffi_fn_method_nostrconnect_nip04_decrypt(`ptr`: Pointer, `publicKey`: Pointer, `encryptedContent`: RustBuffer.ByValue): Long
    fun uniffi_nostr_sdk_ffi_fn_method_nostrconnect_nip04_encrypt(`ptr`: Pointer, `publicKey`: Pointer, `content`: RustBuffer.ByValue): Long
    fun uniffi_nostr_sdk_ffi_fn_method_nostrconnect_nip44_decrypt(`ptr`: Pointer, `publicKey`: Pointer, `payload`: RustBuffer.ByValue): Long
    fun uniffi_nostr_sdk_ffi_fn_method_nostrconnect_nip44_encrypt(`ptr`: Pointer, `publicKey`: Pointer, `content`: RustBuffer.ByValue): Long
    /**
     * relays is the only NostrConnect method here that answers at once.
     */
    fun uniffi_nostr_sdk_ffi_fn_method_nostrconnect_relays(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_nostr_sdk_ffi_fn_method_nostrconnect_sign_event(`ptr`: Pointer, `unsignedEvent`: Pointer): Long
    fun uniffi_nostr_sdk_ffi_fn_method_nostrconnectremotesigner_bunker_uri(`ptr`: Pointer): Long
    fun uniffi_nostr_sdk_ffi_fn_method_nostrconnectremotesigner_relays(`ptr`: Pointer): Long
    /**
     * serve takes the actions object as a pointer and, like the other remote signer methods,
     * returns a future handle.
     */
    fun uniffi_nostr_sdk_ffi_fn_method_nostrconnectremotesigner_serve(`ptr`: Pointer, `actions`: Pointer): Long
    /**
     * The display string comes back serialized in a RustBuffer.
     */
    fun uniffi_nostr_sdk_ffi_fn_method_nostrconnecturi_uniffi_trait_display(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): RustBuffer.ByValue
    /**
     * Every NostrDatabase method here returns a future handle; filters, event ids, events and
     * public keys all go in as object pointers.
     */
    fun uniffi_nostr_sdk_ffi_fn_method_nostrdatabase_count(`ptr`: Pointer, `filter`: Pointer): Long
    fun uniffi_nostr_sdk_ffi_fn_method_nostrdatabase_delete(`ptr`: Pointer, `filter`: Pointer): Long
    fun uniffi_nostr_sdk_ffi_fn_method_nostrdatabase_event_by_id(`ptr`: Pointer, `eventId`: Pointer): Long
    fun uniffi_nostr_sdk_ffi_fn_method_nostrdatabase_metadata(`ptr`: Pointer, `publicKey`: Pointer): Long
    fun uniffi_nostr_sdk_ffi_fn_method_nostrdatabase_query(`ptr`: Pointer, `filter`: Pointer): Long
    fun uniffi_nostr_sdk_ffi_fn_method_nostrdatabase_save_event(`ptr`: Pointer, `event`: Pointer): Long
    fun uniffi_nostr_sdk_ffi_fn_method_nostrdatabase_wipe(`ptr`: Pointer): Long
    /**
     * backend answers at once with a RustBuffer, the form FfiConverterTypeSignerBackend reads: an
     * i32 variant counted from 1.
     */
    fun uniffi_nostr_sdk_ffi_fn_method_nostrsigner_backend(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): RustBuffer.ByValue
    /**
     * The signing and encryption calls of NostrSigner all return future handles.
     */
    fun uniffi_nostr_sdk_ffi_fn_method_nostrsigner_get_public_key(`ptr`: Pointer): Long
    fun uniffi_nostr_sdk_ffi_fn_method_nostrsigner_nip04_decrypt(`ptr`: Pointer, `publicKey`: Pointer, `encryptedContent`: RustBuffer.ByValue): Long
    fun uniffi_nostr_sdk_ffi_fn_method_nostrsigner_nip04_encrypt(`ptr`: Pointer, `publicKey`: Pointer, `content`: RustBuffer.ByValue): Long
    fun uniffi_nostr_sdk_ffi_fn_method_nostrsigner_nip44_decrypt(`ptr`: Pointer, `publicKey`: Pointer, `payload`: RustBuffer.ByValue): Long
    fun uniffi_nostr_sdk_ffi_fn_method_nostrsigner_nip44_encrypt(`ptr`: Pointer, `publicKey`: Pointer, `content`: RustBuffer.ByValue): Long
    fun uniffi_nostr_sdk_ffi_fn_method_nostrsigner_sign_event(`ptr`: Pointer, `unsignedEvent`: Pointer): Long
    /**
     * NWC methods take thisPtr and return future handles; the request params go serialized in a
     * RustBuffer.
     */
    fun uniffi_nostr_sdk_ffi_fn_method_nwc_get_balance(`thisPtr`: Pointer): Long
    fun uniffi_nostr_sdk_ffi_fn_method_nwc_get_info(`thisPtr`: Pointer): Long
    fun uniffi_nostr_sdk_ffi_fn_method_nwc_list_transactions(`thisPtr`: Pointer, `params`: RustBuffer.ByValue): Long
    fun uniffi_nostr_sdk_ffi_fn_method_nwc_lookup_invoice(`thisPtr`: Pointer, `params`: RustBuffer.ByValue): Long
    fun uniffi_nostr_sdk_ffi_fn_method_nwc_make_invoice(`thisPtr`: Pointer, `params`: RustBuffer.ByValue): Long
    fun uniffi_nostr_sdk_ffi_fn_method_nwc_pay_invoice(`thisPtr`: Pointer, `params`: RustBuffer.ByValue): Long
    fun uniffi_nostr_sdk_ffi_fn_method_nwc_pay_keysend(`thisPtr`: Pointer, `params`: RustBuffer.ByValue): Long
    fun uniffi_nostr_sdk_ffi_fn_method_nwc_status(`thisPtr`: Pointer): Long
    /**
     * Options setters return an object pointer; flags such as autoconnect and gossip travel as a
     * single Byte.
     */
    fun uniffi_nostr_sdk_ffi_fn_method_options_autoconnect(`ptr`: Pointer, `val`: Byte, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_method_options_automatic_authentication(`ptr`: Pointer, `enabled`: Byte, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_method_options_connection(`ptr`: Pointer, `connection`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    /**
     * Timeouts go serialized in a RustBuffer rather than as a number.
     */
    fun uniffi_nostr_sdk_ffi_fn_method_options_connection_timeout(`ptr`: Pointer, `timeout`: RustBuffer.ByValue, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_method_options_difficulty(`ptr`: Pointer, `difficulty`: Byte, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_method_options_filtering_mode(`ptr`: Pointer, `mode`: RustBuffer.ByValue, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_method_options_gossip(`ptr`: Pointer, `enabled`: Byte, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_method_options_max_avg_latency(`ptr`: Pointer, `max`: RustBuffer.ByValue, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_method_options_min_pow(`ptr`: Pointer, `difficulty`: Byte, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    /**
     * relay_limits and connection take the settings as object pointers, unlike the Byte and
     * RustBuffer values of the other setters.
     */
    fun uniffi_nostr_sdk_ffi_fn_method_options_relay_limits(`ptr`: Pointer, `limits`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_method_options_req_filters_chunk_size(`ptr`: Pointer, `reqFiltersChunkSize`: Byte, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_method_options_timeout(`ptr`: Pointer, `timeout`: RustBuffer.ByValue, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    /**
     * The hex string comes back serialized in a RustBuffer.
     */
    fun uniffi_nostr_sdk_ffi_fn_method_publickey_to_hex(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): RustBuffer.ByValue
    /**
     * Relay methods that take a call status return their result directly, even connect and
     * disconnect, which return Unit; those without one return future handles.
     */
    fun uniffi_nostr_sdk_ffi_fn_method_relay_ban(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Unit
    fun uniffi_nostr_sdk_ffi_fn_method_relay_batch_msg(`ptr`: Pointer, `msgs`: RustBuffer.ByValue, `uniffi_out_err`: UniffiRustCallStatus): Unit
    fun uniffi_nostr_sdk_ffi_fn_method_relay_connect(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Unit
    fun uniffi_nostr_sdk_ffi_fn_method_relay_connection_mode(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): RustBuffer.ByValue
    /**
     * Takes the filter as a pointer and the timeout serialized; the count arrives when the future
     * completes.
     */
    fun uniffi_nostr_sdk_ffi_fn_method_relay_count_events(`ptr`: Pointer, `filter`: Pointer, `timeout`: RustBuffer.ByValue): Long
    fun uniffi_nostr_sdk_ffi_fn_method_relay_disconnect(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Unit
    /**
     * policy is serialized by FfiConverterTypeReqExitPolicy, the same converter as for
     * FilterOptions, so this and the pool's fetch_events encode the exit choice alike.
     */
    fun uniffi_nostr_sdk_ffi_fn_method_relay_fetch_events(`ptr`: Pointer, `filter`: Pointer, `timeout`: RustBuffer.ByValue, `policy`: RustBuffer.ByValue): Long
    fun uniffi_nostr_sdk_ffi_fn_method_relay_is_connected(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Byte
    fun uniffi_nostr_sdk_ffi_fn_method_relay_opts(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    /**
     * queue answers at once with a Long, unlike the methods that return future handles.
     */
    fun uniffi_nostr_sdk_ffi_fn_method_relay_queue(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Long
    fun uniffi_nostr_sdk_ffi_fn_method_relay_send_event(`ptr`: Pointer, `event`: Pointer): Long
    fun uniffi_nostr_sdk_ffi_fn_method_relay_send_msg(`ptr`: Pointer, `msg`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Unit
    fun uniffi_nostr_sdk_ffi_fn_method_relay_stats(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_nostr_sdk_ffi_fn_method_relay_status(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): RustBuffer.ByValue
    /**
     * opts is an object pointer, the form FfiConverterTypeSubscribeOptions.lower produces, and the
     * filter is a pointer too.
     */
    fun uniffi_nostr_sdk_ffi_fn_method_relay_subscribe(`ptr`: Pointer, `filter`: Pointer, `opts`: Pointer): Long
    /**
     * The subscription id goes serialized alongside the filter and options pointers.
     */
    fun uniffi_nostr_sdk_ffi_fn_method_relay_subscribe_with_id(`ptr`: Pointer, `id`: RustBuffer.ByValue, `filter`: Pointer, `opts`: Pointer): Long
    fun uniffi_nostr_sdk_ffi_fn_method_relay_subscription(`ptr`: Pointer, `id`: RustBuffer.ByValue): Long
    fun uniffi_nostr_sdk_ffi_fn_method_relay_subscriptions(`ptr`: Pointer): Long
    /**
     * opts is a pointer of the form FfiConverterTypeSyncOptions.lower produces; sync_with_items
     * also takes the items serialized in a RustBuffer.
     */
    fun uniffi_nostr_sdk_ffi_fn_method_relay_sync(`ptr`: Pointer, `filter`: Pointer, `opts`: Pointer): Long
    fun uniffi_nostr_sdk_ffi_fn_method_relay_sync_with_items(`ptr`: Pointer, `filter`: Pointer, `items`: RustBuffer.ByValue, `opts`: Pointer): Long
    /**
     * Takes a serialized timeout and returns a future handle, whereas connect above answers at
     * once with no timeout.
     */
    fun uniffi_nostr_sdk_ffi_fn_method_relay_try_connect(`ptr`: Pointer, `timeout`: RustBuffer.ByValue): Long
    fun uniffi_nostr_sdk_ffi_fn_method_relay_unsubscribe(`ptr`: Pointer, `id`: RustBuffer.ByValue): Long
    fun uniffi_nostr_sdk_ffi_fn_method_relay_unsubscribe_all(`ptr`: Pointer): Long
    /**
     * Returns the relay URL as an object pointer.
     */
    fun uniffi_nostr_sdk_ffi_fn_method_relay_url(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_method_relaymessage_as_json(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): RustBuffer.ByValue
    /**
     * add_relay sends the URL as a serialized string and the options as an object pointer.
     */
    fun uniffi_nostr_sdk_ffi_fn_method_relaypool_add_relay(`ptr`: Pointer, `url`: RustBuffer.ByValue, `opts`: Pointer): Long
    /**
     * Batches pass whole lists of events or messages serialized in one RustBuffer, and the _to
     * forms add a serialized list of URLs.
     */
    fun uniffi_nostr_sdk_ffi_fn_method_relaypool_batch_event(`ptr`: Pointer, `events`: RustBuffer.ByValue): Long
    fun uniffi_nostr_sdk_ffi_fn_method_relaypool_batch_event_to(`ptr`: Pointer, `urls`: RustBuffer.ByValue, `events`: RustBuffer.ByValue): Long
    fun uniffi_nostr_sdk_ffi_fn_method_relaypool_batch_msg_to(`ptr`: Pointer, `urls`: RustBuffer.ByValue, `msgs`: RustBuffer.ByValue): Long
    fun uniffi_nostr_sdk_ffi_fn_method_relaypool_connect(`ptr`: Pointer, `timeout`: RustBuffer.ByValue): Long
    fun uniffi_nostr_sdk_ffi_fn_method_relaypool_connect_relay(`ptr`: Pointer, `url`: RustBuffer.ByValue, `timeout`: RustBuffer.ByValue): Long
    /**
     * database and filtering are the only pool methods here that answer at once, each with an
     * object pointer.
     */
    fun uniffi_nostr_sdk_ffi_fn_method_relaypool_database(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_method_relaypool_disconnect(`ptr`: Pointer): Long
    /**
     * opts carries FilterOptions serialized, the encoding that the single-relay fetch_events also
     * uses for its policy.
     */
    fun uniffi_nostr_sdk_ffi_fn_method_relaypool_fetch_events(`ptr`: Pointer, `filters`: RustBuffer.ByValue, `timeout`: RustBuffer.ByValue, `opts`: RustBuffer.ByValue): Long
    /**
     * Like fetch_events, but limited to the relays in the serialized list of URLs.
     */
    fun uniffi_nostr_sdk_ffi_fn_method_relaypool_fetch_events_from(`ptr`: Pointer, `urls`: RustBuffer.ByValue, `filters`: RustBuffer.ByValue, `timeout`: RustBuffer.ByValue, `opts`: RustBuffer.ByValue): Long
    fun uniffi_nostr_sdk_ffi_fn_method_relaypool_filtering(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_method_relaypool_force_remove_relay(`ptr`: Pointer, `url`: RustBuffer.ByValue): Long
    /**
     * The handler goes as an object pointer, and the call returns a future handle.
     */
    fun uniffi_nostr_sdk_ffi_fn_method_relaypool_handle_notifications(`ptr`: Pointer, `handler`: Pointer): Long
    /**
     * relay and relays return future handles even though they only look relays up.
     */
    fun uniffi_nostr_sdk_ffi_fn_method_relaypool_relay(`ptr`: Pointer, `url`: RustBuffer.ByValue): Long
    fun uniffi_nostr_sdk_ffi_fn_method_relaypool_relays(`ptr`: Pointer): Long
    fun uniffi_nostr_sdk_ffi_fn_method_relaypool_remove_relay(`ptr`: Pointer, `url`: RustBuffer.ByValue): Long
    fun uniffi_nostr_sdk_ffi_fn_method_relaypool_send_event(`ptr`: Pointer, `event`: Pointer): Long
    fun uniffi_nostr_sdk_ffi_fn_method_relaypool_send_event_to(`ptr`: Pointer, `urls`: RustBuffer.ByValue, `event`: Pointer): Long
    fun uniffi_nostr_sdk_ffi_fn_method_relaypool_send_msg_to(`ptr`: Pointer, `urls`: RustBuffer.ByValue, `msg`: Pointer): Long
    fun uniffi_nostr_sdk_ffi_fn_method_relaypool_shutdown(`ptr`: Pointer): Long
    /**
     * Pool subscribe calls take a serialized list of filters, where relay subscribe takes a single
     * filter pointer.
     */
    fun uniffi_nostr_sdk_ffi_fn_method_relaypool_subscribe(`ptr`: Pointer, `filters`: RustBuffer.ByValue, `opts`: Pointer): Long
    fun uniffi_nostr_sdk_ffi_fn_method_relaypool_subscribe_to(`ptr`: Pointer, `urls`: RustBuffer.ByValue, `filters`: RustBuffer.ByValue, `opts`: Pointer): Long
    fun uniffi_nostr_sdk_ffi_fn_method_relaypool_subscribe_with_id(`ptr`: Pointer, `id`: RustBuffer.ByValue, `filters`: RustBuffer.ByValue, `opts`: Pointer): Long
    fun uniffi_nostr_sdk_ffi_fn_method_relaypool_subscribe_with_id_to(`ptr`: Pointer, `urls`: RustBuffer.ByValue, `id`: RustBuffer.ByValue, `filters`: RustBuffer.ByValue, `opts`: Pointer): Long
    fun uniffi_nostr_sdk_ffi_fn_method_relaypool_subscription(`ptr`: Pointer, `id`: RustBuffer.ByValue): Long
    fun uniffi_nostr_sdk_ffi_fn_method_relaypool_subscriptions(`ptr`: Pointer): Long
    /**
     * Pool sync takes one filter pointer and a SyncOptions pointer, the same arguments as relay
     * sync.
     */
    fun uniffi_nostr_sdk_ffi_fn_method_relaypool_sync(`ptr`: Pointer, `filter`: Pointer, `opts`: Pointer): Long
    /**
     * Unsubscribing takes the id serialized in a RustBuffer and returns a future handle.
     */
    fun uniffi_nostr_sdk_ffi_fn_method_relaypool_unsubscribe(`ptr`: Pointer, `id`: RustBuffer.ByValue): Long
    fun uniffi_nostr_sdk_ffi_fn_method_relaypool_unsubscribe_all(`ptr`: Pointer): Long
    fun uniffi_nostr_sdk_ffi_fn_method_relayurl_uniffi_trait_display(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): RustBuffer.ByValue
    /**
     * Backs Tags.toVec, which decodes the returned RustBuffer with
     * FfiConverterSequenceSequenceString.
     */
    fun uniffi_nostr_sdk_ffi_fn_method_tags_to_vec(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): RustBuffer.ByValue
    /**
     * Backs asSecs; the Long holds the u64 bits that TimestampInterface returns as ULong.
     */
    fun uniffi_nostr_sdk_ffi_fn_method_timestamp_as_secs(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Long
    /**
     * Backs toHumanDatetime; the text comes back serialized in a RustBuffer.
     */
    fun uniffi_nostr_sdk_ffi_fn_method_timestamp_to_human_datetime(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_nostr_sdk_ffi_fn_method_timestamp_uniffi_trait_eq_eq(`ptr`: Pointer, `other`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Byte
    fun uniffi_nostr_sdk_ffi_fn_method_timestamp_uniffi_trait_hash(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Long
    /**
     * The signature goes serialized and the signed result comes back as an object pointer.
     */
    fun uniffi_nostr_sdk_ffi_fn_method_unsignedevent_add_signature(`ptr`: Pointer, `sig`: RustBuffer.ByValue, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_method_unsignedevent_as_json(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_nostr_sdk_ffi_fn_method_unsignedevent_as_pretty_json(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_nostr_sdk_ffi_fn_method_unsignedevent_author(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_method_unsignedevent_content(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_nostr_sdk_ffi_fn_method_unsignedevent_created_at(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    /**
     * Unlike Event's id, which comes back as an object pointer, the unsigned event's id comes back
     * serialized in a RustBuffer.
     */
    fun uniffi_nostr_sdk_ffi_fn_method_unsignedevent_id(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_nostr_sdk_ffi_fn_method_unsignedevent_kind(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    /**
     * sign goes through a signer pointer and returns a future handle, while sign_with_keys answers
     * at once and reports errors through its call status.
     */
    fun uniffi_nostr_sdk_ffi_fn_method_unsignedevent_sign(`ptr`: Pointer, `signer`: Pointer): Long
    fun uniffi_nostr_sdk_ffi_fn_method_unsignedevent_sign_with_keys(`ptr`: Pointer, `keys`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_method_unsignedevent_tags(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Pointer
    fun uniffi_nostr_sdk_ffi_fn_method_unsignedevent_uniffi_trait_eq_eq(`ptr`: Pointer, `other`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Byte
    fun uniffi_nostr_sdk_ffi_fn_method_unsignedevent_uniffi_trait_hash(`ptr`: Pointer, `uniffi_out_err`: UniffiRustCallStatus): Long
}
