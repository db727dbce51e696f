/*
 * Stand-in for the native library (nostr_sdk_ffi): NostrSigner. A signer made from keys signs and
 * encrypts with them; one made from a caller's CustomNostrSigner calls its Kotlin methods through
 * the registered vtable. The async methods run on a thread of their own and complete a future.
 */
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "ffi.h"

#define FN(name) uniffi_nostr_sdk_ffi_fn_##name

typedef struct { obj_t o; int32_t backend; const signer_ops *ops; void *impl; } signer_obj;

static void drop_signer(void *p) { signer_obj *s = p; if (s->ops->drop) s->ops->drop(s->impl); }
void *new_signer(int32_t backend, const signer_ops *ops, void *impl) {
    signer_obj *s = obj_new(sizeof *s, drop_signer);
    s->backend = backend; s->ops = ops; s->impl = impl;
    return s;
}
int signer_public_key(void *signer, uint8_t pk[32], char *err, size_t errlen) {
    signer_obj *s = signer;
    return s->ops->public_key(s->impl, pk, err, errlen);
}
int signer_sign(void *signer, const ev_t *unsigned_ev, ev_t *out, char *err, size_t errlen) {
    signer_obj *s = signer;
    return s->ops->sign(s->impl, unsigned_ev, out, err, errlen);
}

/* Keys */
static int keys_public_key(void *impl, uint8_t pk[32], char *err, size_t errlen) {
    (void)err; (void)errlen;
    memcpy(pk, ((keys_obj *)impl)->pk, 32);
    return 0;
}
static int keys_sign(void *impl, const ev_t *u, ev_t *out, char *err, size_t errlen) {
    ev_copy(out, u);
    return ev_sign(out, ((keys_obj *)impl)->sk, err, errlen);
}
static char *keys_crypt(void *impl, int op, const uint8_t pk[32], const char *text, char *err, size_t errlen) {
    const uint8_t *sk = ((keys_obj *)impl)->sk;
    switch (op) {
    case 0: return nip04_encrypt(sk, pk, text, err, errlen);
    case 1: return nip04_decrypt(sk, pk, text, err, errlen);
    case 2: return nip44_encrypt(sk, pk, text, err, errlen);
    default: return nip44_decrypt(sk, pk, text, err, errlen);
    }
}
static const signer_ops keys_ops = { keys_public_key, keys_sign, keys_crypt, obj_unref, NULL };

void *FN(constructor_nostrsigner_keys)(keys_obj *keys, RustCallStatus *st) { (void)st; return new_signer(1, &keys_ops, keys); }

/* CustomNostrSigner: the caller's Kotlin object, reached by its handle through this vtable. */
typedef struct {
    void (*backend)(uint64_t handle, RustBuffer *out, RustCallStatus *st);
    void (*get_public_key)(uint64_t handle, void (*done)(uint64_t, ForeignResultBuf), uint64_t data, ForeignFuture *out);
    void (*sign_event)(uint64_t handle, void *unsigned_ev, void (*done)(uint64_t, ForeignResultBuf), uint64_t data, ForeignFuture *out);
    void (*crypt[4])(uint64_t handle, void *pk, RustBuffer text, void (*done)(uint64_t, ForeignResultBuf), uint64_t data, ForeignFuture *out);
    void (*free)(uint64_t handle);
} custom_signer_vtable;
static const custom_signer_vtable *custom_vt;

void FN(init_callback_vtable_customnostrsigner)(const custom_signer_vtable *vt) { custom_vt = vt; }

static int32_t custom_backend(void *impl) {
    RustBuffer out = {0};
    RustCallStatus st = {0};
    custom_vt->backend((uint64_t)(uintptr_t)impl, &out, &st);
    if (st.code) { free(status_message(st)); return 4; }
    rbuf r = r_open(out);
    int32_t b = r_i32(&r);
    rb_free(out);
    return b;
}
static int custom_public_key(void *impl, uint8_t pk[32], char *err, size_t errlen) {
    fcall *c = fcall_new();
    ForeignFuture ff = {0};
    RustBuffer b = {0};
    custom_vt->get_public_key((uint64_t)(uintptr_t)impl, fcall_done_buf, (uint64_t)(uintptr_t)c, &ff);
    if (fcall_wait(c, &ff, 0, NULL, &b, err, errlen)) return -1;
    bytes32_obj *o = take_optional_obj(b);
    if (!o) { snprintf(err, errlen, "the signer has no public key"); return -1; }
    memcpy(pk, o->b, 32);
    obj_unref(o);
    return 0;
}
static int custom_sign(void *impl, const ev_t *u, ev_t *out, char *err, size_t errlen) {
    fcall *c = fcall_new();
    ForeignFuture ff = {0};
    RustBuffer b = {0};
    custom_vt->sign_event((uint64_t)(uintptr_t)impl, new_event(u), fcall_done_buf, (uint64_t)(uintptr_t)c, &ff);
    if (fcall_wait(c, &ff, 0, NULL, &b, err, errlen)) return -1;
    event_obj *e = take_optional_obj(b);
    if (!e) { snprintf(err, errlen, "the signer gave no event"); return -1; }
    ev_copy(out, &e->ev);
    obj_unref(e);
    return 0;
}
static char *custom_crypt(void *impl, int op, const uint8_t pk[32], const char *text, char *err, size_t errlen) {
    fcall *c = fcall_new();
    ForeignFuture ff = {0};
    RustBuffer b = {0};
    custom_vt->crypt[op]((uint64_t)(uintptr_t)impl, new_publickey(pk), rb_str(text), fcall_done_buf, (uint64_t)(uintptr_t)c, &ff);
    if (fcall_wait(c, &ff, 0, NULL, &b, err, errlen)) return NULL;
    char *s = malloc(b.len + 1);
    memcpy(s, b.data ? b.data : (uint8_t *)"", b.len);
    s[b.len] = 0;
    rb_free(b);
    return s;
}
static void custom_drop(void *impl) { custom_vt->free((uint64_t)(uintptr_t)impl); }
static const signer_ops custom_ops = { custom_public_key, custom_sign, custom_crypt, custom_drop, custom_backend };

void *FN(constructor_nostrsigner_custom)(void *handle, RustCallStatus *st) { (void)st; return new_signer(4, &custom_ops, handle); }

OBJ_CLONE_FREE(nostrsigner)

RustBuffer FN(method_nostrsigner_backend)(signer_obj *s, RustCallStatus *st) {
    (void)st;
    wbuf w = {0};
    w_i32(&w, s->ops->backend ? s->ops->backend(s->impl) : s->backend);
    obj_unref(s);
    return w_done(&w);
}

/* The async methods: one job per call, run on its own thread. */
enum { JOB_PUBKEY, JOB_SIGN, JOB_CRYPT };
typedef struct { future *f; signer_obj *s; int kind, op; uint8_t pk[32]; char *text; ev_t ev; } job;

static void *run_job(void *p) {
    job *j = p;
    char err[256] = "";
    if (j->kind == JOB_PUBKEY) {
        uint8_t pk[32];
        if (signer_public_key(j->s, pk, err, sizeof err)) fut_fail(j->f, err);
        else fut_ready_ptr(j->f, new_publickey(pk));
    } else if (j->kind == JOB_SIGN) {
        ev_t out = {0};
        if (signer_sign(j->s, &j->ev, &out, err, sizeof err)) fut_fail(j->f, err);
        else { fut_ready_ptr(j->f, new_event(&out)); ev_clear(&out); }
    } else {
        char *res = j->s->ops->crypt(j->s->impl, j->op, j->pk, j->text, err, sizeof err);
        if (!res) fut_fail(j->f, err);
        else { fut_ready_buf(j->f, rb_str(res)); free(res); }
    }
    obj_unref(j->s);
    ev_clear(&j->ev);
    free(j->text);
    free(j);
    return NULL;
}
static future *start(job *j) {
    pthread_t t;
    future *f = j->f = fut_new();
    pthread_create(&t, NULL, run_job, j);
    pthread_detach(t);
    return f;
}
static job *new_job(signer_obj *s, int kind) { job *j = calloc(1, sizeof *j); j->s = s; j->kind = kind; return j; }

future *FN(method_nostrsigner_get_public_key)(signer_obj *s) { return start(new_job(s, JOB_PUBKEY)); }
future *FN(method_nostrsigner_sign_event)(signer_obj *s, event_obj *u) {
    job *j = new_job(s, JOB_SIGN);
    ev_copy(&j->ev, &u->ev);
    obj_unref(u);
    return start(j);
}
future *FN(method_unsignedevent_sign)(event_obj *u, signer_obj *s) { return FN(method_nostrsigner_sign_event)(s, u); }
static future *crypt_job(signer_obj *s, int op, bytes32_obj *pk, RustBuffer text) {
    job *j = new_job(s, JOB_CRYPT);
    j->op = op;
    memcpy(j->pk, pk->b, 32);
    obj_unref(pk);
    j->text = rb_take_str(text);
    return start(j);
}
future *FN(method_nostrsigner_nip04_encrypt)(signer_obj *s, bytes32_obj *pk, RustBuffer t) { return crypt_job(s, 0, pk, t); }
future *FN(method_nostrsigner_nip04_decrypt)(signer_obj *s, bytes32_obj *pk, RustBuffer t) { return crypt_job(s, 1, pk, t); }
future *FN(method_nostrsigner_nip44_encrypt)(signer_obj *s, bytes32_obj *pk, RustBuffer t) { return crypt_job(s, 2, pk, t); }
future *FN(method_nostrsigner_nip44_decrypt)(signer_obj *s, bytes32_obj *pk, RustBuffer t) { return crypt_job(s, 3, pk, t); }
