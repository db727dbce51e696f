/*
 * Stand-in for the native library (nostr_sdk_ffi): the AdmitPolicy, CustomWebSocketTransport and
 * WebSocketAdapter callback interfaces. Loading the bindings registers their vtables here, and the
 * stand-in keeps them; nothing in it calls them yet. WebSocketAdapterWrapper is a plain
 * reference-counted object.
 */
#include "ffi.h"

#define FN(name) uniffi_nostr_sdk_ffi_fn_##name

static const void *admit_policy_vt, *websocket_transport_vt, *websocket_adapter_vt;

void FN(init_callback_vtable_admitpolicy)(const void *vt) { admit_policy_vt = vt; }
void FN(init_callback_vtable_customwebsockettransport)(const void *vt) { websocket_transport_vt = vt; }
void FN(init_callback_vtable_websocketadapter)(const void *vt) { websocket_adapter_vt = vt; }

OBJ_CLONE_FREE(websocketadapterwrapper)
