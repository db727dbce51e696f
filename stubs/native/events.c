/*
 * Stand-in for the native library (nostr_sdk_ffi): timestamps, events, ids, keys, kinds and tags.
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include "ffi.h"

#define FN(name) uniffi_nostr_sdk_ffi_fn_##name

typedef struct { obj_t o; uint64_t secs; } timestamp_obj;
typedef struct { obj_t o; uint16_t kind; } kind_obj;
typedef struct { obj_t o; cJSON *tags; } tags_obj;

static void drop_event(void *p) { ev_clear(&((event_obj *)p)->ev); }
static void drop_tags(void *p) { cJSON_Delete(((tags_obj *)p)->tags); }

void *new_timestamp(uint64_t secs) { timestamp_obj *t = obj_new(sizeof *t, NULL); t->secs = secs; return t; }
static void *new_bytes32(const uint8_t b[32]) { bytes32_obj *o = obj_new(sizeof *o, NULL); memcpy(o->b, b, 32); return o; }
void *new_eventid(const uint8_t id[32]) { return new_bytes32(id); }
void *new_publickey(const uint8_t pk[32]) { return new_bytes32(pk); }
void *new_kind(uint16_t kind) { kind_obj *k = obj_new(sizeof *k, NULL); k->kind = kind; return k; }
void *new_tags(const cJSON *tags) { tags_obj *t = obj_new(sizeof *t, drop_tags); t->tags = cJSON_Duplicate(tags, 1); return t; }
void *new_event(const ev_t *ev) { event_obj *e = obj_new(sizeof *e, drop_event); ev_copy(&e->ev, ev); return e; }

OBJ_CLONE_FREE(timestamp)
OBJ_CLONE_FREE(unsignedevent)
OBJ_CLONE_FREE(event)
OBJ_CLONE_FREE(eventid)
OBJ_CLONE_FREE(publickey)
OBJ_CLONE_FREE(keys)
OBJ_CLONE_FREE(kind)
OBJ_CLONE_FREE(tags)

/* Timestamp */
void *FN(constructor_timestamp_now)(RustCallStatus *st) { (void)st; return new_timestamp((uint64_t)time(NULL)); }
void *FN(constructor_timestamp_from_secs)(uint64_t secs, RustCallStatus *st) { (void)st; return new_timestamp(secs); }
uint64_t FN(method_timestamp_as_secs)(timestamp_obj *t, RustCallStatus *st) { (void)st; uint64_t s = t->secs; obj_unref(t); return s; }
RustBuffer FN(method_timestamp_to_human_datetime)(timestamp_obj *t, RustCallStatus *st) {
    (void)st;
    time_t s = (time_t)t->secs;
    struct tm tm;
    char out[64];
    gmtime_r(&s, &tm);
    strftime(out, sizeof out, "%Y-%m-%dT%H:%M:%SZ", &tm);
    obj_unref(t);
    return rb_str(out);
}
int8_t FN(method_timestamp_uniffi_trait_eq_eq)(timestamp_obj *a, timestamp_obj *b, RustCallStatus *st) {
    (void)st;
    int eq = a->secs == b->secs;
    obj_unref(a); obj_unref(b);
    return (int8_t)eq;
}
uint64_t FN(method_timestamp_uniffi_trait_hash)(timestamp_obj *t, RustCallStatus *st) {
    (void)st;
    uint64_t h = t->secs * 0x9E3779B97F4A7C15ull;
    obj_unref(t);
    return h;
}

/* EventId, PublicKey */
static RustBuffer hex_of(bytes32_obj *o) { char *h = hex_encode(o->b, 32); RustBuffer r = rb_str(h); free(h); obj_unref(o); return r; }
RustBuffer FN(method_eventid_to_hex)(bytes32_obj *o, RustCallStatus *st) { (void)st; return hex_of(o); }
RustBuffer FN(method_publickey_to_hex)(bytes32_obj *o, RustCallStatus *st) { (void)st; return hex_of(o); }
void *FN(constructor_publickey_parse)(RustBuffer s, RustCallStatus *st) {
    char *hex = rb_take_str(s);
    uint8_t pk[32];
    int ok = hex_decode(hex, pk, 32) == 0 && keys_valid_public(pk);
    free(hex);
    if (!ok) { set_error(st, "invalid public key"); return NULL; }
    return new_publickey(pk);
}

/* Kind, Tags */
uint16_t FN(method_kind_as_u16)(kind_obj *k, RustCallStatus *st) { (void)st; uint16_t v = k->kind; obj_unref(k); return v; }
RustBuffer FN(method_tags_to_vec)(tags_obj *t, RustCallStatus *st) {
    (void)st;
    wbuf w = {0};
    w_i32(&w, cJSON_GetArraySize(t->tags));
    const cJSON *tag, *v;
    cJSON_ArrayForEach(tag, t->tags) {
        w_i32(&w, cJSON_GetArraySize(tag));
        cJSON_ArrayForEach(v, tag) w_str(&w, cJSON_IsString(v) ? v->valuestring : "");
    }
    obj_unref(t);
    return w_done(&w);
}

/* Keys */
static void *new_keys(const uint8_t sk[32]) {
    keys_obj *k = obj_new(sizeof *k, NULL);
    memcpy(k->sk, sk, 32);
    keys_public(sk, k->pk);
    return k;
}
void *FN(constructor_keys_generate)(RustCallStatus *st) {
    uint8_t sk[32];
    if (keys_generate(sk)) { set_panic(st, "no randomness"); return NULL; }
    return new_keys(sk);
}
void *FN(constructor_keys_parse)(RustBuffer s, RustCallStatus *st) {
    char *hex = rb_take_str(s);
    uint8_t sk[32], pk[32];
    int ok = hex_decode(hex, sk, 32) == 0 && keys_public(sk, pk) == 0;
    free(hex);
    if (!ok) { set_error(st, "invalid secret key"); return NULL; }
    return new_keys(sk);
}
void *FN(method_keys_public_key)(keys_obj *k, RustCallStatus *st) { (void)st; void *p = new_publickey(k->pk); obj_unref(k); return p; }

/* UnsignedEvent and Event share their readers. */
static RustBuffer ev_json(event_obj *e, int pretty) { char *j = ev_to_json(&e->ev, pretty); RustBuffer r = rb_str(j); free(j); obj_unref(e); return r; }
static void *ev_author(event_obj *e) { void *p = new_publickey(e->ev.pubkey); obj_unref(e); return p; }
static void *ev_created(event_obj *e) { void *p = new_timestamp(e->ev.created_at); obj_unref(e); return p; }
static void *ev_kind(event_obj *e) { void *p = new_kind(e->ev.kind); obj_unref(e); return p; }
static void *ev_tags(event_obj *e) { void *p = new_tags(e->ev.tags); obj_unref(e); return p; }
static RustBuffer ev_content(event_obj *e) { RustBuffer r = rb_str(e->ev.content); obj_unref(e); return r; }

void *FN(constructor_unsignedevent_from_json)(RustBuffer s, RustCallStatus *st) {
    char *json = rb_take_str(s), err[256];
    ev_t ev;
    int rc = ev_parse(json, &ev, 0, err, sizeof err);
    free(json);
    if (rc) { set_error(st, err); return NULL; }
    event_obj *e = obj_new(sizeof *e, drop_event);
    e->ev = ev;
    return e;
}
RustBuffer FN(method_unsignedevent_as_json)(event_obj *e, RustCallStatus *st) { (void)st; return ev_json(e, 0); }
RustBuffer FN(method_unsignedevent_as_pretty_json)(event_obj *e, RustCallStatus *st) { (void)st; return ev_json(e, 1); }
void *FN(method_unsignedevent_author)(event_obj *e, RustCallStatus *st) { (void)st; return ev_author(e); }
void *FN(method_unsignedevent_created_at)(event_obj *e, RustCallStatus *st) { (void)st; return ev_created(e); }
void *FN(method_unsignedevent_kind)(event_obj *e, RustCallStatus *st) { (void)st; return ev_kind(e); }
void *FN(method_unsignedevent_tags)(event_obj *e, RustCallStatus *st) { (void)st; return ev_tags(e); }
RustBuffer FN(method_unsignedevent_content)(event_obj *e, RustCallStatus *st) { (void)st; return ev_content(e); }
RustBuffer FN(method_unsignedevent_id)(event_obj *e, RustCallStatus *st) {
    (void)st;
    wbuf w = {0};
    w_u8(&w, (uint8_t)e->ev.has_id);
    if (e->ev.has_id) w_ptr(&w, new_eventid(e->ev.id));
    obj_unref(e);
    return w_done(&w);
}
int8_t FN(method_unsignedevent_uniffi_trait_eq_eq)(event_obj *a, event_obj *b, RustCallStatus *st) {
    (void)st;
    int eq = ev_equal(&a->ev, &b->ev);
    obj_unref(a); obj_unref(b);
    return (int8_t)eq;
}
uint64_t FN(method_unsignedevent_uniffi_trait_hash)(event_obj *e, RustCallStatus *st) { (void)st; uint64_t h = ev_hash(&e->ev); obj_unref(e); return h; }
void *FN(method_unsignedevent_sign_with_keys)(event_obj *e, keys_obj *k, RustCallStatus *st) {
    char err[256];
    ev_t ev;
    ev_copy(&ev, &e->ev);
    obj_unref(e);
    int rc = ev_sign(&ev, k->sk, err, sizeof err);
    obj_unref(k);
    void *out = rc ? (set_error(st, err), NULL) : new_event(&ev);
    ev_clear(&ev);
    return out;
}
void *FN(method_unsignedevent_add_signature)(event_obj *e, RustBuffer sig, RustCallStatus *st) {
    char *hex = rb_take_str(sig), err[256];
    ev_t ev;
    ev_copy(&ev, &e->ev);
    obj_unref(e);
    ev_compute_id(&ev, ev.id);
    ev.has_id = 1;
    ev.has_sig = hex_decode(hex, ev.sig, 64) == 0;
    free(hex);
    void *out = NULL;
    if (!ev.has_sig) set_error(st, "invalid signature");
    else if (ev_verify(&ev, err, sizeof err)) set_error(st, err);
    else out = new_event(&ev);
    ev_clear(&ev);
    return out;
}

void *FN(method_event_id)(event_obj *e, RustCallStatus *st) { (void)st; void *p = new_eventid(e->ev.id); obj_unref(e); return p; }
void *FN(method_event_author)(event_obj *e, RustCallStatus *st) { (void)st; return ev_author(e); }
void *FN(method_event_created_at)(event_obj *e, RustCallStatus *st) { (void)st; return ev_created(e); }
void *FN(method_event_kind)(event_obj *e, RustCallStatus *st) { (void)st; return ev_kind(e); }
void *FN(method_event_tags)(event_obj *e, RustCallStatus *st) { (void)st; return ev_tags(e); }
RustBuffer FN(method_event_content)(event_obj *e, RustCallStatus *st) { (void)st; return ev_content(e); }
RustBuffer FN(method_event_as_json)(event_obj *e, RustCallStatus *st) { (void)st; return ev_json(e, 0); }
int8_t FN(method_event_verify)(event_obj *e, RustCallStatus *st) {
    (void)st;
    char err[256];
    int ok = ev_verify(&e->ev, err, sizeof err) == 0;
    obj_unref(e);
    return (int8_t)ok;
}

void *FN(constructor_event_from_json)(RustBuffer s, RustCallStatus *st) {
    char *json = rb_take_str(s), err[256];
    ev_t ev = {0};
    void *e = ev_parse(json, &ev, 1, err, sizeof err) ? (set_error(st, err), NULL) : new_event(&ev);
    ev_clear(&ev);
    free(json);
    return e;
}
