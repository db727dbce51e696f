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
void *take_optional_obj(RustBuffer b);  /* an Option<object> answer, freed; NULL when absent */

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
typedef struct { obj_t o; uint8_t b[32]; } bytes32_obj;   /* EventId, PublicKey */
void *new_timestamp(uint64_t secs);
void *new_eventid(const uint8_t id[32]);
void *new_publickey(const uint8_t pk[32]);
void *new_kind(uint16_t kind);
void *new_tags(const cJSON *tags);
void *new_event(const ev_t *ev);          /* copies ev */

/* Foreign calls (fcall.c): a Kotlin callback interface's async method, called through its vtable.
 * Hand fcall_done_<kind> as the completion callback and the fcall as its data, then fcall_wait. */
typedef struct { uint64_t handle; void (*free)(uint64_t); } ForeignFuture;
typedef struct { int8_t v; RustCallStatus st; } ForeignResultI8;
typedef struct { uint64_t v; RustCallStatus st; } ForeignResultU64;
typedef struct { RustBuffer v; RustCallStatus st; } ForeignResultBuf;
typedef struct { RustCallStatus st; } ForeignResultVoid;
typedef struct fcall fcall;
fcall *fcall_new(void);
void fcall_done_i8(uint64_t data, ForeignResultI8 r);
void fcall_done_u64(uint64_t data, ForeignResultU64 r);
void fcall_done_buf(uint64_t data, ForeignResultBuf r);
void fcall_done_void(uint64_t data, ForeignResultVoid r);
/* Waits up to timeout_ms (0: no limit) and releases c and the foreign future: 0 with the result
 * in *u64 or *buf (either may be NULL), -1 with the error's message in err. */
int fcall_wait(fcall *c, ForeignFuture *ff, uint64_t timeout_ms, uint64_t *u64, RustBuffer *buf, char *err, size_t errlen);
char *status_message(RustCallStatus st);  /* an error's or panic's message, malloc'd; frees its buffer */

/* Signers (signer.c): a NostrSigner is a backend and blocking operations over an implementation. */
typedef struct {
    int (*public_key)(void *impl, uint8_t pk[32], char *err, size_t errlen);
    int (*sign)(void *impl, const ev_t *unsigned_ev, ev_t *out, char *err, size_t errlen);
    /* op: 0 NIP-04 encrypt, 1 NIP-04 decrypt, 2 NIP-44 encrypt, 3 NIP-44 decrypt; malloc'd or NULL */
    char *(*crypt)(void *impl, int op, const uint8_t pk[32], const char *text, char *err, size_t errlen);
    void (*drop)(void *impl);
    int32_t (*backend)(void *impl);  /* optional: the implementation names its own backend */
} signer_ops;
void *new_signer(int32_t backend, const signer_ops *ops, void *impl); /* backend: SignerBackend's variant */
int signer_public_key(void *signer, uint8_t pk[32], char *err, size_t errlen);
int signer_sign(void *signer, const ev_t *unsigned_ev, ev_t *out, char *err, size_t errlen);

/* In-process relays (relayhub.c): one per ws:// or wss:// URL, shared by the whole process. */
int hub_url_valid(const char *url, char *err, size_t errlen);              /* 0 when valid */
/* Checks the id and signature, stores the event (not ephemeral kinds) and hands it to the
 * matching subscriptions: 0 taken, 1 already stored, -1 refused with why in err. */
int hub_publish(const char *url, const ev_t *ev, char *err, size_t errlen);
typedef void (*hub_listener)(void *ctx, const char *url, const char *sub_id, const ev_t *ev);
/* Hands the stored matches, then later ones, to cb (from the publishing thread; keep it short). */
uint64_t hub_subscribe(const char *url, const char *sub_id, const filter_t *filters, size_t n, hub_listener cb, void *ctx);
void hub_unsubscribe(uint64_t handle);  /* cb is not called for it once this returns */
/* The stored matches, newest first, each filter's limit applied; *out malloc'd (ev_clear each). */
size_t hub_query(const char *url, const filter_t *filters, size_t n, ev_t **out);

/* 1 once the caller freed (cancelled) the future before it settled; it is still settled, which frees it. */
int fut_cancelled(future *f);
/* RelayUrl objects (relayurl.c): the URL is checked by hub_url_valid. */
void *new_relayurl(const char *url);
/* Filters and query results (filter.c). */
const filter_t *filter_of(void *filter_obj);  /* the filter_t inside a Filter object */
/* An Events object that takes over evs (malloc'd, or NULL when n is 0) and the events in it. */
void *new_events(ev_t *evs, size_t n);
/* A sequence of Event objects read from b (freed): copies into *out (malloc'd), their count. */
size_t read_events(RustBuffer b, ev_t **out);
/* A Filter object holding a copy of f. */
void *new_filter(const filter_t *f);
/* Databases (db.c): the stored matches of f, newest first (*out malloc'd); 0, or -1 with why in err. */
int db_query(void *db, const filter_t *f, ev_t **out, size_t *n, char *err, size_t errlen);
/* Databases (db.c): saves ev into a NostrDatabase; 0 saved, 1 duplicate, -1 refused or failed (why in err). */
int db_save(void *db, const ev_t *ev, char *err, size_t errlen);
#endif
