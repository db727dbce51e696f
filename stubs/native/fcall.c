/*
 * Stand-in for the native library (nostr_sdk_ffi): calls into Kotlin callback interfaces. An async
 * foreign method answers through a completion callback, which hands its result to the waiting call.
 */
#include <errno.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <stdio.h>
#include <time.h>
#include "ffi.h"

struct fcall {
    pthread_mutex_t m;
    pthread_cond_t c;
    int refs, done;
    uint64_t u64;
    RustBuffer buf;
    RustCallStatus st;
};

fcall *fcall_new(void) {
    fcall *c = calloc(1, sizeof *c);
    pthread_mutex_init(&c->m, NULL);
    pthread_cond_init(&c->c, NULL);
    c->refs = 2; /* the waiter and the completion */
    return c;
}
static void fcall_release(fcall *c) {
    pthread_mutex_lock(&c->m);
    int last = --c->refs == 0;
    pthread_mutex_unlock(&c->m);
    if (!last) return;
    rb_free(c->buf);
    rb_free(c->st.error_buf);
    pthread_cond_destroy(&c->c);
    pthread_mutex_destroy(&c->m);
    free(c);
}
static void fcall_done(uint64_t data, uint64_t u64, RustBuffer buf, RustCallStatus st) {
    fcall *c = (fcall *)(uintptr_t)data;
    pthread_mutex_lock(&c->m);
    c->u64 = u64; c->buf = buf; c->st = st; c->done = 1;
    pthread_cond_broadcast(&c->c);
    pthread_mutex_unlock(&c->m);
    fcall_release(c);
}
static const RustBuffer no_buf;
void fcall_done_i8(uint64_t data, ForeignResultI8 r) { fcall_done(data, (uint64_t)r.v, no_buf, r.st); }
void fcall_done_u64(uint64_t data, ForeignResultU64 r) { fcall_done(data, r.v, no_buf, r.st); }
void fcall_done_buf(uint64_t data, ForeignResultBuf r) { fcall_done(data, 0, r.v, r.st); }
void fcall_done_void(uint64_t data, ForeignResultVoid r) { fcall_done(data, 0, no_buf, r.st); }

char *status_message(RustCallStatus st) {
    char *msg;
    if (st.code == 1) {
        rbuf r = r_open(st.error_buf);
        r_i32(&r);
        msg = r_str(&r);
    } else {
        msg = malloc(st.error_buf.len + 1);
        memcpy(msg, st.error_buf.data ? st.error_buf.data : (uint8_t *)"", st.error_buf.len);
        msg[st.error_buf.len] = 0;
    }
    rb_free(st.error_buf);
    return msg;
}

int fcall_wait(fcall *c, ForeignFuture *ff, uint64_t timeout_ms, uint64_t *u64, RustBuffer *buf, char *err, size_t errlen) {
    struct timespec until;
    clock_gettime(CLOCK_REALTIME, &until);
    until.tv_sec += (time_t)(timeout_ms / 1000);
    until.tv_nsec += (long)(timeout_ms % 1000) * 1000000L;
    if (until.tv_nsec >= 1000000000L) { until.tv_sec++; until.tv_nsec -= 1000000000L; }
    int rc = 0;
    pthread_mutex_lock(&c->m);
    while (!c->done && rc != ETIMEDOUT)
        rc = timeout_ms ? pthread_cond_timedwait(&c->c, &c->m, &until) : pthread_cond_wait(&c->c, &c->m);
    int done = c->done, ok = done && c->st.code == 0;
    if (ok) {
        if (u64) *u64 = c->u64;
        if (buf) { *buf = c->buf; c->buf = no_buf; }
    } else if (done) {
        char *msg = status_message(c->st);
        c->st.error_buf = no_buf;
        snprintf(err, errlen, "%s", msg);
        free(msg);
    } else {
        snprintf(err, errlen, "timeout");
    }
    pthread_mutex_unlock(&c->m);
    if (ff && ff->free) ff->free(ff->handle);
    fcall_release(c);
    return ok ? 0 : -1;
}
