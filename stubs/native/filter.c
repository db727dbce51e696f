/*
 * Stand-in for the native library (nostr_sdk_ffi): Filter, a NIP-01 filter built up one condition
 * at a time, and Events, the events a query or fetch hands back.
 */
#include <stdlib.h>
#include <string.h>
#include "ffi.h"

#define FN(name) uniffi_nostr_sdk_ffi_fn_##name

typedef struct { obj_t o; filter_t f; } filter_obj;
typedef struct { obj_t o; ev_t *evs; size_t n; } events_obj;

uint64_t FN(method_timestamp_as_secs)(void *t, RustCallStatus *st);
uint16_t FN(method_kind_as_u16)(void *k, RustCallStatus *st);

static void drop_filter(void *p) { filter_clear(&((filter_obj *)p)->f); }
static void drop_events(void *p) {
    events_obj *e = p;
    for (size_t i = 0; i < e->n; i++) ev_clear(&e->evs[i]);
    free(e->evs);
}

const filter_t *filter_of(void *filter_obj_) { return &((filter_obj *)filter_obj_)->f; }

void *new_events(ev_t *evs, size_t n) {
    events_obj *e = obj_new(sizeof *e, drop_events);
    e->evs = evs;
    e->n = n;
    return e;
}

size_t read_events(RustBuffer b, ev_t **out) {
    rbuf rb = r_open(b);
    int32_t n = r_i32(&rb);
    *out = calloc(n > 0 ? n : 1, sizeof **out);
    size_t k = 0;
    for (int32_t i = 0; i < n && !rb.bad; i++) {
        event_obj *e = r_ptr(&rb);
        ev_copy(&(*out)[k++], &e->ev);
        obj_unref(e);
    }
    rb_free(b);
    return k;
}

OBJ_CLONE_FREE(filter)
OBJ_CLONE_FREE(events)

/* A copy of self's filter, for a builder member to change; consumes self. */
void *new_filter(const filter_t *f) {
    filter_obj *o = obj_new(sizeof *o, drop_filter);
    filter_copy(&o->f, f);
    return o;
}

static filter_obj *derive(filter_obj *self) {
    filter_obj *c = obj_new(sizeof *c, drop_filter);
    filter_copy(&c->f, &self->f);
    obj_unref(self);
    return c;
}

void *FN(constructor_filter_new)(RustCallStatus *st) { (void)st; return obj_new(sizeof(filter_obj), drop_filter); }

void *FN(constructor_filter_from_json)(RustBuffer json, RustCallStatus *st) {
    char *s = rb_take_str(json), err[256];
    cJSON *j = cJSON_Parse(s);
    free(s);
    if (!j) { set_error(st, "invalid filter JSON"); return NULL; }
    filter_obj *c = obj_new(sizeof *c, drop_filter);
    int rc = filter_from_cjson(j, &c->f, err, sizeof err);
    cJSON_Delete(j);
    if (rc) { obj_unref(c); set_error(st, err); return NULL; }
    return c;
}

RustBuffer FN(method_filter_as_json)(filter_obj *self, RustCallStatus *st) {
    (void)st;
    cJSON *j = filter_to_cjson(&self->f);
    char *s = cJSON_PrintUnformatted(j);
    RustBuffer b = rb_str(s);
    free(s);
    cJSON_Delete(j);
    obj_unref(self);
    return b;
}

/* Reads a sequence of EventId or PublicKey objects into a malloc'd array; consumes them. */
static uint8_t (*read_keys(RustBuffer seq, size_t *n))[32] {
    rbuf r = r_open(seq);
    int32_t len = r_i32(&r);
    uint8_t (*out)[32] = malloc(32 * (len > 0 ? len : 1));
    *n = 0;
    for (int32_t i = 0; i < len && !r.bad; i++) {
        bytes32_obj *o = r_ptr(&r);
        if (r.bad) break;
        memcpy(out[(*n)++], o->b, 32);
        obj_unref(o);
    }
    rb_free(seq);
    return out;
}

void *FN(method_filter_ids)(filter_obj *self, RustBuffer ids, RustCallStatus *st) {
    (void)st;
    filter_obj *c = derive(self);
    free(c->f.ids);
    c->f.ids = read_keys(ids, &c->f.n_ids);
    return c;
}

void *FN(method_filter_authors)(filter_obj *self, RustBuffer authors, RustCallStatus *st) {
    (void)st;
    filter_obj *c = derive(self);
    free(c->f.authors);
    c->f.authors = read_keys(authors, &c->f.n_authors);
    return c;
}

void *FN(method_filter_kinds)(filter_obj *self, RustBuffer kinds, RustCallStatus *st) {
    filter_obj *c = derive(self);
    rbuf r = r_open(kinds);
    int32_t len = r_i32(&r);
    free(c->f.kinds);
    c->f.kinds = malloc(sizeof(uint16_t) * (len > 0 ? len : 1));
    c->f.n_kinds = 0;
    for (int32_t i = 0; i < len && !r.bad; i++) {
        void *k = r_ptr(&r);
        if (r.bad) break;
        c->f.kinds[c->f.n_kinds++] = FN(method_kind_as_u16)(k, st);
    }
    rb_free(kinds);
    return c;
}

void *FN(method_filter_since)(filter_obj *self, void *timestamp, RustCallStatus *st) {
    filter_obj *c = derive(self);
    c->f.has_since = 1;
    c->f.since = FN(method_timestamp_as_secs)(timestamp, st);
    return c;
}

void *FN(method_filter_until)(filter_obj *self, void *timestamp, RustCallStatus *st) {
    filter_obj *c = derive(self);
    c->f.has_until = 1;
    c->f.until = FN(method_timestamp_as_secs)(timestamp, st);
    return c;
}

void *FN(method_filter_limit)(filter_obj *self, uint64_t limit, RustCallStatus *st) {
    (void)st;
    filter_obj *c = derive(self);
    c->f.has_limit = 1;
    c->f.limit = limit;
    return c;
}

/* Events */
RustBuffer FN(method_events_to_vec)(events_obj *self, RustCallStatus *st) {
    (void)st;
    wbuf w = {0};
    w_i32(&w, (int32_t)self->n);
    for (size_t i = 0; i < self->n; i++) w_ptr(&w, new_event(&self->evs[i]));
    obj_unref(self);
    return w_done(&w);
}

uint64_t FN(method_events_len)(events_obj *self, RustCallStatus *st) {
    (void)st;
    uint64_t n = self->n;
    obj_unref(self);
    return n;
}

RustBuffer FN(method_events_first)(events_obj *self, RustCallStatus *st) {
    (void)st;
    wbuf w = {0};
    w_u8(&w, self->n > 0);
    if (self->n > 0) w_ptr(&w, new_event(&self->evs[0]));
    obj_unref(self);
    return w_done(&w);
}
