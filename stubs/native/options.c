/*
 * Stand-in for the native library (nostr_sdk_ffi): the Connection and Options builders. Each
 * setter hands back a new object holding the old settings plus the one it sets.
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "ffi.h"

#define FN(name) uniffi_nostr_sdk_ffi_fn_##name

typedef struct { obj_t o; cJSON *cfg; } settings_obj;

static void drop_settings(void *p) { cJSON_Delete(((settings_obj *)p)->cfg); }
static settings_obj *settings_new(const cJSON *from) {
    settings_obj *s = obj_new(sizeof *s, drop_settings);
    s->cfg = from ? cJSON_Duplicate(from, 1) : cJSON_CreateObject();
    return s;
}
/* A copy of self with key set to item; consumes self. */
static void *with(settings_obj *self, const char *key, cJSON *item) {
    settings_obj *s = settings_new(self->cfg);
    obj_unref(self);
    cJSON_DeleteItemFromObject(s->cfg, key);
    cJSON_AddItemToObject(s->cfg, key, item);
    return s;
}
/* A buffer argument kept as its hex bytes. */
static cJSON *buf_item(RustBuffer b) { char *h = hex_encode(b.data, b.len); cJSON *j = cJSON_CreateString(h); free(h); rb_free(b); return j; }

OBJ_CLONE_FREE(connection)
OBJ_CLONE_FREE(options)
OBJ_CLONE_FREE(relaylimits)

void *FN(constructor_connection_new)(RustCallStatus *st) { (void)st; return settings_new(NULL); }
void *FN(method_connection_mode)(settings_obj *s, RustBuffer mode, RustCallStatus *st) { (void)st; return with(s, "mode", buf_item(mode)); }
void *FN(method_connection_target)(settings_obj *s, RustBuffer target, RustCallStatus *st) { (void)st; return with(s, "target", buf_item(target)); }
void *FN(method_connection_embedded_tor)(settings_obj *s, RustBuffer path, RustCallStatus *st) { (void)st; return with(s, "embedded_tor", buf_item(path)); }
void *FN(method_connection_addr)(settings_obj *s, RustBuffer addr, RustCallStatus *st) {
    char *a = rb_take_str(addr), *colon = strrchr(a, ':'), *end = NULL;
    long port = colon ? strtol(colon + 1, &end, 10) : 0;
    if (!colon || colon == a || !end || *end || port < 1 || port > 65535) {
        free(a);
        obj_unref(s);
        set_error(st, "invalid socket address");
        return NULL;
    }
    void *out = with(s, "addr", cJSON_CreateString(a));
    free(a);
    return out;
}
int8_t FN(method_connection_uniffi_trait_eq_eq)(settings_obj *a, settings_obj *b, RustCallStatus *st) {
    (void)st;
    int eq = cJSON_Compare(a->cfg, b->cfg, 1);
    obj_unref(a); obj_unref(b);
    return (int8_t)eq;
}
/* Summed over the settings, so that the order they were set in counts no more than it does for eq. */
uint64_t FN(method_connection_uniffi_trait_hash)(settings_obj *s, RustCallStatus *st) {
    (void)st;
    uint64_t v = 0;
    for (cJSON *c = s->cfg->child; c; c = c->next) {
        char *j = cJSON_PrintUnformatted(c), *kv = malloc(strlen(c->string) + strlen(j) + 2);
        sprintf(kv, "%s=%s", c->string, j);
        v += sha256_u64(kv, strlen(kv));
        free(j);
        free(kv);
    }
    obj_unref(s);
    return v;
}

void *FN(constructor_relaylimits_new)(RustCallStatus *st) { (void)st; return settings_new(NULL); }
void *FN(constructor_options_new)(RustCallStatus *st) { (void)st; return settings_new(NULL); }
#define FLAG(name) void *FN(method_options_##name)(settings_obj *s, int8_t v, RustCallStatus *st) { (void)st; return with(s, #name, cJSON_CreateNumber(v)); }
#define BUF(name) void *FN(method_options_##name)(settings_obj *s, RustBuffer v, RustCallStatus *st) { (void)st; return with(s, #name, buf_item(v)); }
FLAG(autoconnect)
FLAG(automatic_authentication)
FLAG(gossip)
FLAG(difficulty)
FLAG(min_pow)
FLAG(req_filters_chunk_size)
BUF(connection_timeout)
BUF(filtering_mode)
BUF(max_avg_latency)
BUF(timeout)
void *FN(method_options_connection)(settings_obj *s, settings_obj *c, RustCallStatus *st) {
    (void)st;
    cJSON *cfg = cJSON_Duplicate(c->cfg, 1);
    obj_unref(c);
    return with(s, "connection", cfg);
}
void *FN(method_options_relay_limits)(settings_obj *s, void *limits, RustCallStatus *st) {
    (void)st;
    obj_unref(limits);
    return with(s, "relay_limits", cJSON_CreateTrue());
}
