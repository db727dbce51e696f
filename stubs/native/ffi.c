/*
 * Stand-in for the native library (nostr_sdk_ffi): buffers, call status, reference-counted objects
 * and futures, and the RustBuffer and future entry points that the bindings call.
 */
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include "ffi.h"

void w_bytes(wbuf *w, const void *p, size_t n) {
    if (w->len + n > w->cap) {
        w->cap = (w->len + n) * 2 + 16;
        w->data = realloc(w->data, w->cap);
    }
    memcpy(w->data + w->len, p, n);
    w->len += n;
}
void w_u8(wbuf *w, uint8_t v) { w_bytes(w, &v, 1); }
void w_u16(wbuf *w, uint16_t v) { uint8_t b[2] = {v >> 8, v}; w_bytes(w, b, 2); }
void w_i32(wbuf *w, int32_t v) {
    uint32_t u = (uint32_t)v;
    uint8_t b[4] = {u >> 24, u >> 16, u >> 8, u};
    w_bytes(w, b, 4);
}
void w_u64(wbuf *w, uint64_t v) { w_i32(w, (int32_t)(v >> 32)); w_i32(w, (int32_t)v); }
void w_str(wbuf *w, const char *s) { size_t n = strlen(s); w_i32(w, (int32_t)n); w_bytes(w, s, n); }
void w_ptr(wbuf *w, void *p) { w_u64(w, (uint64_t)(uintptr_t)p); }
RustBuffer w_done(wbuf *w) {
    RustBuffer b = {w->cap, w->len, w->data};
    if (!b.data) { b.data = malloc(1); b.capacity = 1; }
    return b;
}
RustBuffer rb_str(const char *s) { wbuf w = {0}; w_bytes(&w, s, strlen(s)); return w_done(&w); }

rbuf r_open(RustBuffer b) { rbuf r = {b.data, b.len, 0, 0}; return r; }
static const uint8_t *r_take(rbuf *r, size_t n) {
    static const uint8_t zero[8];
    if (r->bad || r->pos + n > r->len) { r->bad = 1; return zero; }
    r->pos += n;
    return r->p + r->pos - n;
}
uint8_t r_u8(rbuf *r) { return *r_take(r, 1); }
int32_t r_i32(rbuf *r) { const uint8_t *b = r_take(r, 4); return (int32_t)((uint32_t)b[0] << 24 | b[1] << 16 | b[2] << 8 | b[3]); }
uint64_t r_u64(rbuf *r) { uint64_t hi = (uint32_t)r_i32(r); return hi << 32 | (uint32_t)r_i32(r); }
char *r_str(rbuf *r) {
    int32_t n = r_i32(r);
    if (n < 0) { r->bad = 1; n = 0; }
    const uint8_t *b = r_take(r, (size_t)n);
    char *s = malloc((size_t)n + 1);
    memcpy(s, r->bad ? (const uint8_t *)"" : b, r->bad ? 0 : (size_t)n);
    s[r->bad ? 0 : n] = 0;
    return s;
}
void *r_ptr(rbuf *r) { return (void *)(uintptr_t)r_u64(r); }
void *take_optional_obj(RustBuffer b) {
    rbuf r = r_open(b);
    void *o = r_u8(&r) ? r_ptr(&r) : NULL;
    rb_free(b);
    return o;
}
void rb_free(RustBuffer b) { free(b.data); }
char *rb_take_str(RustBuffer b) {
    char *s = malloc(b.len + 1);
    memcpy(s, b.data ? b.data : (uint8_t *)"", b.len);
    s[b.len] = 0;
    rb_free(b);
    return s;
}

void set_error(RustCallStatus *st, const char *msg) {
    wbuf w = {0};
    w_i32(&w, 1);
    w_str(&w, msg);
    st->code = 1;
    st->error_buf = w_done(&w);
}
void set_panic(RustCallStatus *st, const char *msg) { st->code = 2; st->error_buf = rb_str(msg); }

void *obj_new(size_t size, void (*drop)(void *)) {
    obj_t *o = calloc(1, size);
    o->refs = 1;
    o->drop = drop;
    return o;
}
void *obj_ref(void *o) { __atomic_add_fetch(&((obj_t *)o)->refs, 1, __ATOMIC_SEQ_CST); return o; }
void obj_unref(void *o) {
    if (o && __atomic_sub_fetch(&((obj_t *)o)->refs, 1, __ATOMIC_SEQ_CST) == 0) {
        if (((obj_t *)o)->drop) ((obj_t *)o)->drop(o);
        free(o);
    }
}

RustBuffer ffi_nostr_sdk_ffi_rustbuffer_alloc(uint64_t size, RustCallStatus *st) {
    (void)st;
    RustBuffer b = {size ? size : 1, size, calloc(1, size ? size : 1)};
    return b;
}
RustBuffer ffi_nostr_sdk_ffi_rustbuffer_from_bytes(ForeignBytes bytes, RustCallStatus *st) {
    (void)st;
    wbuf w = {0};
    w_bytes(&w, bytes.data, (size_t)bytes.len);
    return w_done(&w);
}
void ffi_nostr_sdk_ffi_rustbuffer_free(RustBuffer b, RustCallStatus *st) { (void)st; rb_free(b); }
RustBuffer ffi_nostr_sdk_ffi_rustbuffer_reserve(RustBuffer b, uint64_t additional, RustCallStatus *st) {
    (void)st;
    if (b.len + additional > b.capacity) {
        b.capacity = b.len + additional;
        b.data = realloc(b.data, b.capacity);
    }
    return b;
}

struct future {
    pthread_mutex_t m;
    int ready;
    RustCallStatus status;
    uint64_t u64;
    void *ptr;
    RustBuffer buf;
    continuation_cb cb;
    uint64_t cb_data;
    int freed; /* freed (cancelled) before it settled: whoever settles it frees it */
};

static void fut_release(future *f) {
    rb_free(f->status.error_buf);
    pthread_mutex_destroy(&f->m);
    free(f);
}
future *fut_new(void) {
    future *f = calloc(1, sizeof *f);
    pthread_mutex_init(&f->m, NULL);
    return f;
}
static void fut_settle(future *f) {
    pthread_mutex_lock(&f->m);
    f->ready = 1;
    continuation_cb cb = f->cb;
    f->cb = NULL;
    int freed = f->freed;
    pthread_mutex_unlock(&f->m);
    if (freed) fut_release(f);
    else if (cb) cb(f->cb_data, 0);
}
void fut_ready_u64(future *f, uint64_t v) { f->u64 = v; fut_settle(f); }
void fut_ready_ptr(future *f, void *v) { f->ptr = v; fut_settle(f); }
void fut_ready_buf(future *f, RustBuffer v) { f->buf = v; fut_settle(f); }
void fut_ready_void(future *f) { fut_settle(f); }
void fut_fail(future *f, const char *msg) { set_error(&f->status, msg); fut_settle(f); }
void fut_fail_status(future *f, RustCallStatus st) { f->status = st; fut_settle(f); }

static void fut_poll(future *f, continuation_cb cb, uint64_t data) {
    pthread_mutex_lock(&f->m);
    int ready = f->ready;
    if (!ready) { f->cb = cb; f->cb_data = data; }
    pthread_mutex_unlock(&f->m);
    if (ready) cb(data, 0);
}
static int fut_complete(future *f, RustCallStatus *st) {
    if (f->status.code) { *st = f->status; f->status.code = 0; f->status.error_buf.data = NULL; return 0; }
    return 1;
}
static void fut_free(future *f) {
    pthread_mutex_lock(&f->m);
    int pending = !f->ready;
    f->freed = 1;
    pthread_mutex_unlock(&f->m);
    if (!pending) fut_release(f);
}
int fut_cancelled(future *f) {
    pthread_mutex_lock(&f->m);
    int freed = f->freed;
    pthread_mutex_unlock(&f->m);
    return freed;
}

#define FUTURE_KIND(name, type, take) \
    void ffi_nostr_sdk_ffi_rust_future_poll_##name(future *f, continuation_cb cb, uint64_t data) { fut_poll(f, cb, data); } \
    void ffi_nostr_sdk_ffi_rust_future_free_##name(future *f) { fut_free(f); } \
    type ffi_nostr_sdk_ffi_rust_future_complete_##name(future *f, RustCallStatus *st) { \
        type r; memset(&r, 0, sizeof r); if (fut_complete(f, st)) { take; } return r; }

FUTURE_KIND(i8, int8_t, r = (int8_t)f->u64)
FUTURE_KIND(u64, uint64_t, r = f->u64)
FUTURE_KIND(pointer, void *, r = f->ptr)
FUTURE_KIND(rust_buffer, RustBuffer, r = f->buf; f->buf.data = NULL)

void ffi_nostr_sdk_ffi_rust_future_poll_void(future *f, continuation_cb cb, uint64_t data) { fut_poll(f, cb, data); }
void ffi_nostr_sdk_ffi_rust_future_free_void(future *f) { fut_free(f); }
void ffi_nostr_sdk_ffi_rust_future_complete_void(future *f, RustCallStatus *st) { fut_complete(f, st); }
