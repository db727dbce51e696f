/*
 * Stand-in for the native library (nostr_sdk_ffi): RelayUrl, a ws:// or wss:// URL naming one of
 * the in-process relays.
 */
#include <stdlib.h>
#include <string.h>
#include "ffi.h"

#define FN(name) uniffi_nostr_sdk_ffi_fn_##name

typedef struct { obj_t o; char *url; } relayurl_obj;

static void drop_relayurl(void *p) { free(((relayurl_obj *)p)->url); }

void *new_relayurl(const char *url) {
    relayurl_obj *u = obj_new(sizeof *u, drop_relayurl);
    u->url = strdup(url);
    return u;
}

OBJ_CLONE_FREE(relayurl)

void *FN(constructor_relayurl_parse)(RustBuffer s, RustCallStatus *st) {
    char *url = rb_take_str(s), err[256];
    void *u = hub_url_valid(url, err, sizeof err) ? (set_error(st, err), NULL) : new_relayurl(url);
    free(url);
    return u;
}

RustBuffer FN(method_relayurl_uniffi_trait_display)(relayurl_obj *u, RustCallStatus *st) {
    (void)st;
    RustBuffer b = rb_str(u->url);
    obj_unref(u);
    return b;
}
