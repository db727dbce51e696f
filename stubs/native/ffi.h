/*
 * Stand-in for the native library (nostr_sdk_ffi): the FFI layer shared by every entry point.
 * Buffers, call status, reference-counted objects and futures, with the byte layout the Kotlin
 * converters read and write (big-endian).
 */
#ifndef NOSTR_STUB_FFI_H
#define NOSTR_STUB_FFI_H

#include <stdint.h>
#include <stddef.h>
#include "core.h"

typedef struct { uint64_t capacity; uint64_t len; uint8_t *data; } RustBuffer;
typedef struct { int32_t len; const uint8_t *data; } ForeignBytes;
typedef struct { int8_t code; RustBuffer error_buf; } RustCallStatus;

/* Growable writer and bounds-checked reader over the buffer layout. */
typedef struct { uint8_t *data; size_t len, cap; } wbuf;
void w_bytes(wbuf *w, const void *p, size_t n);
void w_u8(wbuf *w, uint8_t v);
void w_u16(wbuf *w, uint16_t v);
void w_i32(wbuf *w, int32_t v);
void w_u64(wbuf *w, uint64_t v);
void w_str(wbuf *w, const char *s);
void w_ptr(wbuf *w, void *p);
RustBuffer w_done(wbuf *w);
RustBuffer rb_str(const char *s);   /* a bare string result: its UTF-8 bytes */

typedef struct { const uint8_t *p; size_t len, pos; int bad; } rbuf;
rbuf r_open(RustBuffer b);
uint8_t r_u8(rbuf *r);
int32_t r_i32(rbuf *r);
uint64_t r_u64(rbuf *r);
char *r_str(rbuf *r);               /* malloc'd */
void *r_ptr(rbuf *r);
char *rb_take_str(RustBuffer b);    /* a bare string argument, freed; result malloc'd */
void rb_free(RustBuffer b);

/* Call status. */
void set_error(RustCallStatus *st, const char *msg);  /* code 1, NostrSdkError::Generic(msg) */
void set_panic(RustCallStatus *st, const char *msg);  /* code 2 */

/* Reference-counted objects: every object struct starts with obj_t. */
typedef struct { int refs; void (*drop)(void *); } obj_t;
void *obj_new(size_t size, void (*drop)(void *));
void *obj_ref(void *o);
void obj_unref(void *o);
#define OBJ_CLONE_FREE(name) \
    void *uniffi_nostr_sdk_ffi_fn_clone_##name(void *p, RustCallStatus *st) { (void)st; return obj_ref(p); } \
    void uniffi_nostr_sdk_ffi_fn_free_##name(void *p, RustCallStatus *st) { (void)st; obj_unref(p); }

/* Futures: made with the result already there, or completed later from another thread. */
typedef void (*continuation_cb)(uint64_t data, int8_t poll);
typedef struct future future;
future *fut_new(void);
void fut_ready_u64(future *f, uint64_t v);
void fut_ready_ptr(future *f, void *v);
void fut_ready_buf(future *f, RustBuffer v);
void fut_ready_void(future *f);
void fut_fail(future *f, const char *msg);
void fut_fail_status(future *f, RustCallStatus st);

/* The event objects, shared by the files that hand them out. */
typedef struct { obj_t o; ev_t ev; } event_obj;
typedef struct { obj_t o; uint8_t sk[32], pk[32]; } keys_obj;
void *new_timestamp(uint64_t secs);
void *new_eventid(const uint8_t id[32]);
void *new_publickey(const uint8_t pk[32]);
void *new_kind(uint16_t kind);
void *new_tags(const cJSON *tags);
void *new_event(const ev_t *ev);          /* copies ev */
#endif
