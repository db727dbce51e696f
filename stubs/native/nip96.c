/*
 * Stand-in for the native library (nostr_sdk_ffi): NIP-96 uploads. Nip96ServerConfig reads a
 * server's JSON document; Nip96UploadRequest holds the server's upload URL and the NIP-98
 * authorization for the file: a kind-27235 event, signed by the given signer, with the URL, the
 * method POST and the file's SHA-256.
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include "core.h"
#include "ffi.h"

#define FN(name) uniffi_nostr_sdk_ffi_fn_##name

typedef struct { obj_t o; char *api_url; } config_obj;
typedef struct { obj_t o; char *url, *auth; } upload_obj;

static void drop_config(void *p) { free(((config_obj *)p)->api_url); }
static void drop_upload(void *p) { free(((upload_obj *)p)->url); free(((upload_obj *)p)->auth); }

OBJ_CLONE_FREE(nip96serverconfig)
OBJ_CLONE_FREE(nip96uploadrequest)

void *FN(constructor_nip96serverconfig_from_json)(RustBuffer s, RustCallStatus *st) {
    char *json = rb_take_str(s);
    cJSON *doc = cJSON_Parse(json), *api = cJSON_GetObjectItemCaseSensitive(doc, "api_url");
    config_obj *c = NULL;
    if (!cJSON_IsString(api) || !*api->valuestring) set_error(st, "server config: no api_url");
    else { c = obj_new(sizeof *c, drop_config); c->api_url = strdup(api->valuestring); }
    cJSON_Delete(doc);
    free(json);
    return c;
}

static void add_tag(cJSON *tags, const char *name, const char *value) {
    cJSON *tag = cJSON_CreateArray();
    cJSON_AddItemToArray(tag, cJSON_CreateString(name));
    cJSON_AddItemToArray(tag, cJSON_CreateString(value));
    cJSON_AddItemToArray(tags, tag);
}

uint64_t FN(constructor_nip96uploadrequest_create)(void *signer, config_obj *config, RustBuffer data) {
    future *f = fut_new();
    rbuf r = r_open(data);
    int32_t n = r_i32(&r);
    uint8_t hash[32];
    char hex[65], err[256];
    sha256(r.p + r.pos, n < 0 ? 0 : (size_t)n, hash);
    for (int i = 0; i < 32; i++) sprintf(hex + 2 * i, "%02x", hash[i]);
    ev_t ev = {0}, signed_ev = {0};
    ev.created_at = (uint64_t)time(NULL);
    ev.kind = 27235;
    ev.content = strdup("");
    ev.tags = cJSON_CreateArray();
    add_tag(ev.tags, "u", config->api_url);
    add_tag(ev.tags, "method", "POST");
    add_tag(ev.tags, "payload", hex);
    if (signer_public_key(signer, ev.pubkey, err, sizeof err) || signer_sign(signer, &ev, &signed_ev, err, sizeof err)) fut_fail(f, err);
    else {
        upload_obj *u = obj_new(sizeof *u, drop_upload);
        char *json = ev_to_json(&signed_ev, 0), *b64 = base64_encode((uint8_t *)json, strlen(json));
        u->url = strdup(config->api_url);
        u->auth = malloc(strlen(b64) + 7);
        sprintf(u->auth, "Nostr %s", b64);
        free(json); free(b64);
        fut_ready_ptr(f, u);
    }
    ev_clear(&ev); ev_clear(&signed_ev);
    rb_free(data); obj_unref(signer); obj_unref(config);
    return (uint64_t)(uintptr_t)f;
}

RustBuffer FN(method_nip96uploadrequest_authorization)(upload_obj *u, RustCallStatus *st) {
    (void)st; RustBuffer b = rb_str(u->auth); obj_unref(u); return b;
}

RustBuffer FN(method_nip96uploadrequest_url)(upload_obj *u, RustCallStatus *st) {
    (void)st; RustBuffer b = rb_str(u->url); obj_unref(u); return b;
}

int8_t FN(method_nip96uploadrequest_uniffi_trait_eq_eq)(upload_obj *a, upload_obj *b, RustCallStatus *st) {
    (void)st;
    int8_t eq = !strcmp(a->url, b->url) && !strcmp(a->auth, b->auth);
    obj_unref(a); obj_unref(b);
    return eq;
}

uint64_t FN(method_nip96uploadrequest_uniffi_trait_hash)(upload_obj *u, RustCallStatus *st) {
    (void)st;
    uint64_t v = sha256_u64(u->auth, strlen(u->auth));
    obj_unref(u);
    return v;
}
