/*
 * Stand-in for the native library (nostr_sdk_ffi): remote signing (NIP-46). SecretKey,
 * NostrConnectUri (bunker:// and nostrconnect://), NostrConnectRemoteSigner, which answers the
 * requests that the caller's NostrConnectSignerActions approves, and NostrConnect, its client,
 * also usable as a NostrSigner. Requests and answers are kind-24133 events on the in-process
 * relays: NIP-44-encrypted JSON-RPC content and a "p" tag naming the receiver.
 */
#include <ctype.h>
#include <errno.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include "ffi.h"

#define FN(name) uniffi_nostr_sdk_ffi_fn_##name
#define NIP46_KIND 24133

static char *opt_str(rbuf *r) { return r_u8(r) ? r_str(r) : NULL; }
/* Optional RelayOptions: the stand-in relays take no options, so it is only released. */
static void drop_opts(RustBuffer b) { rbuf r = r_open(b); if (r_u8(&r)) obj_unref(r_ptr(&r)); rb_free(b); }
static char *take_opt_str(RustBuffer b) { rbuf r = r_open(b); char *s = opt_str(&r); rb_free(b); return s; }

static void random_id(char out[17]) {
    uint8_t b[32];
    keys_generate(b);
    char *h = hex_encode(b, 8);
    memcpy(out, h, 17);
    free(h);
}

/* SecretKey */
typedef struct { obj_t o; uint8_t sk[32]; } secretkey_obj;
OBJ_CLONE_FREE(secretkey)
void *FN(constructor_secretkey_parse)(RustBuffer s, RustCallStatus *st) {
    char *hex = rb_take_str(s);
    uint8_t pk[32];
    secretkey_obj *k = obj_new(sizeof *k, NULL);
    int ok = hex_decode(hex, k->sk, 32) == 0 && keys_public(k->sk, pk) == 0;
    free(hex);
    if (!ok) { obj_unref(k); set_error(st, "invalid secret key"); return NULL; }
    return k;
}

/* NostrConnectUri: bunker://<signer key>?relay=...&secret=... or nostrconnect://<app key>?relay=...&secret=... */
typedef struct { obj_t o; int bunker; uint8_t pk[32]; strlist relays; char *secret; } uri_obj;
static void drop_uri(void *p) { uri_obj *u = p; sl_clear(&u->relays); free(u->secret); }
static uri_obj *new_uri(int bunker, const uint8_t pk[32], const strlist *relays, const char *secret) {
    uri_obj *u = obj_new(sizeof *u, drop_uri);
    u->bunker = bunker;
    memcpy(u->pk, pk, 32);
    sl_copy(&u->relays, relays);
    u->secret = secret ? strdup(secret) : NULL;
    return u;
}
OBJ_CLONE_FREE(nostrconnecturi)

static uri_obj *parse_uri(const char *s, char *err, size_t errlen) {
    int bunker = !strncmp(s, "bunker://", 9);
    const char *p = bunker ? s + 9 : !strncmp(s, "nostrconnect://", 15) ? s + 15 : NULL;
    if (!p) { snprintf(err, errlen, "not a bunker:// or nostrconnect:// URI"); return NULL; }
    uint8_t pk[32];
    strlist relays = {0};
    char *secret;
    if (uri_parse(p, pk, &relays, &secret, hub_url_valid, err, errlen)) return NULL;
    uri_obj *u = new_uri(bunker, pk, &relays, secret);
    sl_clear(&relays);
    free(secret);
    return u;
}

void *FN(constructor_nostrconnecturi_parse)(RustBuffer s, RustCallStatus *st) {
    char *str = rb_take_str(s), err[256];
    uri_obj *u = parse_uri(str, err, sizeof err);
    free(str);
    if (!u) set_error(st, err);
    return u;
}

/* Display: the whole URI, its values percent-encoded, so that parsing it reads back the same. */
static void w_pct(wbuf *w, char sep, const char *key, const char *value) {
    w_u8(w, (uint8_t)sep);
    w_bytes(w, key, strlen(key));
    for (const char *c = value; *c; c++) {
        char h[4];
        if (isalnum((unsigned char)*c) || strchr("-._~", *c)) w_u8(w, (uint8_t)*c);
        else { snprintf(h, sizeof h, "%%%02X", (unsigned char)*c); w_bytes(w, h, 3); }
    }
}
RustBuffer FN(method_nostrconnecturi_uniffi_trait_display)(uri_obj *u, RustCallStatus *st) {
    (void)st;
    char *hex = hex_encode(u->pk, 32);
    wbuf w = {0};
    w_bytes(&w, u->bunker ? "bunker://" : "nostrconnect://", u->bunker ? 9 : 15);
    w_bytes(&w, hex, 64);
    for (size_t i = 0; i < u->relays.n; i++) w_pct(&w, i ? '&' : '?', "relay=", u->relays.v[i]);
    if (u->secret) w_pct(&w, u->relays.n ? '&' : '?', "secret=", u->secret);
    free(hex);
    obj_unref(u);
    return w_done(&w);
}

/* Both ends listen for kind-24133 events naming their key in a "p" tag, on each of their relays. */
static uint64_t *listen(const strlist *relays, const uint8_t pk[32], hub_listener cb, void *ctx) {
    char *hex = hex_encode(pk, 32), json[160], err[128];
    snprintf(json, sizeof json, "{\"kinds\":[%d],\"#p\":[\"%s\"]}", NIP46_KIND, hex);
    free(hex);
    cJSON *j = cJSON_Parse(json);
    filter_t f;
    filter_from_cjson(j, &f, err, sizeof err);
    cJSON_Delete(j);
    uint64_t *subs = calloc(relays->n + 1, sizeof *subs);
    for (size_t i = 0; i < relays->n; i++) subs[i] = hub_subscribe(relays->v[i], "nip46", &f, 1, cb, ctx);
    filter_clear(&f);
    return subs;
}
static void unlisten(uint64_t *subs, size_t n) { for (size_t i = 0; i < n; i++) hub_unsubscribe(subs[i]); free(subs); }

/* Encrypts msg from sk to pk and publishes it on every relay: 0 when at least one took it. */
static int send_msg(const uint8_t sk[32], const uint8_t pk[32], const strlist *relays, cJSON *msg, char *err, size_t errlen) {
    char *plain = cJSON_PrintUnformatted(msg), *hex = hex_encode(pk, 32);
    ev_t ev = {0};
    ev.created_at = (uint64_t)time(NULL);
    ev.kind = NIP46_KIND;
    ev.content = nip44_encrypt(sk, pk, plain, err, errlen);
    ev.tags = cJSON_CreateArray();
    cJSON *tag = cJSON_CreateArray();
    cJSON_AddItemToArray(tag, cJSON_CreateString("p"));
    cJSON_AddItemToArray(tag, cJSON_CreateString(hex));
    cJSON_AddItemToArray(ev.tags, tag);
    free(plain);
    free(hex);
    int taken = 0;
    if (ev.content && ev_sign(&ev, sk, err, errlen) == 0)
        for (size_t i = 0; i < relays->n; i++)
            if (hub_publish(relays->v[i], &ev, err, errlen) >= 0) taken = 1;
    ev_clear(&ev);
    return taken ? 0 : -1;
}

/* The content of a message to sk from ev's author, parsed; NULL when it is not one. */
static cJSON *open_msg(const uint8_t sk[32], const ev_t *ev) {
    char err[128], *plain = nip44_decrypt(sk, ev->pubkey, ev->content, err, sizeof err);
    cJSON *j = plain ? cJSON_Parse(plain) : NULL;
    free(plain);
    return j;
}
static const char *json_str(const cJSON *o, const char *key) {
    const cJSON *v = cJSON_GetObjectItemCaseSensitive(o, key);
    return cJSON_IsString(v) ? v->valuestring : NULL;
}

/* NostrConnectSignerActions, as registered by the Kotlin side. */
typedef struct {
    void (*approve)(uint64_t handle, RustBuffer req, int8_t *out, RustCallStatus *st);
    void (*free)(uint64_t handle);
} actions_vtable;
static actions_vtable actions_vt;
void FN(init_callback_vtable_nostrconnectsigneractions)(actions_vtable vt) { actions_vt = vt; }

/* NostrConnectRemoteSigner: its listener only queues requests; serve answers them. */
#define SEEN 64
typedef struct {
    obj_t o;
    uint8_t sk[32], pk[32];
    strlist relays;
    char *secret;                       /* a connect must bring it, when set */
    int announce;                       /* made from a nostrconnect:// URI: tell that app at serve */
    uint8_t app_pk[32];
    char *app_secret;
    pthread_mutex_t m;
    pthread_cond_t c;
    ev_t *queue;
    size_t nq, capq;
    uint8_t seen[SEEN][32];             /* ids lately queued: one request reaches it on each relay */
    size_t nseen;
    uint64_t *subs;
} rsigner;

static void rs_listen(void *ctx, const char *url, const char *sub_id, const ev_t *ev) {
    (void)url; (void)sub_id;
    rsigner *s = ctx;
    pthread_mutex_lock(&s->m);
    for (size_t i = 0; i < SEEN && i < s->nseen; i++)
        if (!memcmp(s->seen[i], ev->id, 32)) { pthread_mutex_unlock(&s->m); return; }
    memcpy(s->seen[s->nseen++ % SEEN], ev->id, 32);
    if (s->nq == s->capq) { s->capq = s->capq * 2 + 8; s->queue = realloc(s->queue, s->capq * sizeof *s->queue); }
    ev_copy(&s->queue[s->nq++], ev);
    pthread_cond_broadcast(&s->c);
    pthread_mutex_unlock(&s->m);
}

static void drop_rsigner(void *p) {
    rsigner *s = p;
    unlisten(s->subs, s->relays.n);
    for (size_t i = 0; i < s->nq; i++) ev_clear(&s->queue[i]);
    free(s->queue);
    sl_clear(&s->relays);
    free(s->secret);
    free(s->app_secret);
    pthread_cond_destroy(&s->c);
    pthread_mutex_destroy(&s->m);
}

static uint64_t new_rsigner(secretkey_obj *key, const strlist *relays, char *secret, RustBuffer opts, const uri_obj *app) {
    drop_opts(opts);
    future *f = fut_new();
    char err[256];
    for (size_t i = 0; i < relays->n; i++)
        if (hub_url_valid(relays->v[i], err, sizeof err)) { obj_unref(key); free(secret); fut_fail(f, err); return (uint64_t)(uintptr_t)f; }
    rsigner *s = obj_new(sizeof *s, drop_rsigner);
    memcpy(s->sk, key->sk, 32);
    obj_unref(key);
    keys_public(s->sk, s->pk);
    sl_copy(&s->relays, relays);
    s->secret = secret;
    if (app && !app->bunker) {
        s->announce = 1;
        memcpy(s->app_pk, app->pk, 32);
        s->app_secret = app->secret ? strdup(app->secret) : NULL;
    }
    pthread_mutex_init(&s->m, NULL);
    pthread_cond_init(&s->c, NULL);
    s->subs = listen(&s->relays, s->pk, rs_listen, s);
    fut_ready_ptr(f, s);
    return (uint64_t)(uintptr_t)f;
}

uint64_t FN(constructor_nostrconnectremotesigner_init)(secretkey_obj *key, RustBuffer relays, RustBuffer secret, RustBuffer opts) {
    strlist l = {0};
    rbuf r = r_open(relays);
    for (int32_t i = 0, n = r_i32(&r); i < n && !r.bad; i++) { char *u = r_str(&r); sl_add(&l, u); free(u); }
    rb_free(relays);
    uint64_t f = new_rsigner(key, &l, take_opt_str(secret), opts, NULL);
    sl_clear(&l);
    return f;
}

uint64_t FN(constructor_nostrconnectremotesigner_from_uri)(uri_obj *uri, secretkey_obj *key, RustBuffer secret, RustBuffer opts) {
    char *sec = take_opt_str(secret);
    uint64_t f = new_rsigner(key, &uri->relays, sec, opts, uri);
    obj_unref(uri);
    return f;
}

OBJ_CLONE_FREE(nostrconnectremotesigner)

uint64_t FN(method_nostrconnectremotesigner_bunker_uri)(rsigner *s) {
    future *f = fut_new();
    uri_obj *u = new_uri(1, s->pk, &s->relays, s->secret);
    obj_unref(s);
    fut_ready_ptr(f, u);
    return (uint64_t)(uintptr_t)f;
}

uint64_t FN(method_nostrconnectremotesigner_relays)(rsigner *s) {
    future *f = fut_new();
    wbuf w = {0};
    w_i32(&w, (int32_t)s->relays.n);
    for (size_t i = 0; i < s->relays.n; i++) w_str(&w, s->relays.v[i]);
    obj_unref(s);
    fut_ready_buf(f, w_done(&w));
    return (uint64_t)(uintptr_t)f;
}

/* Does what an approved request asks: its result, malloc'd, or NULL with why in err. */
static char *rs_perform(rsigner *s, const char *method, const cJSON *params, char *err, size_t errlen) {
    const cJSON *p0 = cJSON_GetArrayItem(params, 0), *p1 = cJSON_GetArrayItem(params, 1);
    if (!strcmp(method, "connect")) {
        if (s->secret && (!cJSON_IsString(p1) || strcmp(p1->valuestring, s->secret))) {
            snprintf(err, errlen, "invalid secret");
            return NULL;
        }
        return strdup("ack");
    }
    if (!strcmp(method, "get_public_key")) return hex_encode(s->pk, 32);
    if (!strcmp(method, "sign_event")) {
        ev_t ev;
        if (!cJSON_IsString(p0) || ev_parse(p0->valuestring, &ev, 0, err, errlen)) {
            if (!cJSON_IsString(p0)) snprintf(err, errlen, "sign_event needs an event");
            return NULL;
        }
        char *out = ev_sign(&ev, s->sk, err, errlen) ? NULL : ev_to_json(&ev, 0);
        ev_clear(&ev);
        return out;
    }
    static const char *crypts[] = {"nip04_encrypt", "nip04_decrypt", "nip44_encrypt", "nip44_decrypt"};
    for (int op = 0; op < 4; op++) {
        if (strcmp(method, crypts[op])) continue;
        uint8_t pk[32];
        if (!cJSON_IsString(p0) || !cJSON_IsString(p1) || hex_decode(p0->valuestring, pk, 32)) {
            snprintf(err, errlen, "%s needs a public key and a text", method);
            return NULL;
        }
        const char *t = p1->valuestring;
        return op == 0 ? nip04_encrypt(s->sk, pk, t, err, errlen) : op == 1 ? nip04_decrypt(s->sk, pk, t, err, errlen)
             : op == 2 ? nip44_encrypt(s->sk, pk, t, err, errlen) : nip44_decrypt(s->sk, pk, t, err, errlen);
    }
    snprintf(err, errlen, "unsupported method: %s", method);
    return NULL;
}

/* Puts one request to the caller's approve, then answers it with the result or the error. */
static void rs_answer(rsigner *s, uint64_t actions, const ev_t *req) {
    cJSON *j = open_msg(s->sk, req);
    const char *id = json_str(j, "id"), *method = json_str(j, "method");
    cJSON *params = cJSON_GetObjectItemCaseSensitive(j, "params");
    if (!id || !method) { cJSON_Delete(j); return; }
    wbuf w = {0};
    w_str(&w, method);
    w_i32(&w, cJSON_GetArraySize(params));
    const cJSON *p;
    cJSON_ArrayForEach(p, params) {
        char *text = cJSON_IsString(p) ? strdup(p->valuestring) : cJSON_PrintUnformatted(p);
        w_str(&w, text);
        free(text);
    }
    int8_t approved = 0;
    RustCallStatus st = {0};
    char err[256] = "", *result = NULL;
    actions_vt.approve(actions, w_done(&w), &approved, &st); /* the Kotlin side frees the request */
    if (st.code) { char *m = status_message(st); snprintf(err, sizeof err, "%s", m); free(m); }
    else if (!approved) snprintf(err, sizeof err, "request refused: %s", method);
    else result = rs_perform(s, method, cJSON_IsArray(params) ? params : NULL, err, sizeof err);
    cJSON *ans = cJSON_CreateObject();
    cJSON_AddStringToObject(ans, "id", id);
    if (result) cJSON_AddStringToObject(ans, "result", result);
    else cJSON_AddStringToObject(ans, "error", err);
    send_msg(s->sk, req->pubkey, &s->relays, ans, err, sizeof err);
    cJSON_Delete(ans);
    cJSON_Delete(j);
    free(result);
}

typedef struct { rsigner *s; future *f; uint64_t actions; } serve_job;

/* Serves until the caller drops the call (the future freed before it settles). */
static void *serve_main(void *arg) {
    serve_job *job = arg;
    rsigner *s = job->s;
    if (s->announce) {
        char id[17], err[256];
        random_id(id);
        cJSON *ans = cJSON_CreateObject();
        cJSON_AddStringToObject(ans, "id", id);
        cJSON_AddStringToObject(ans, "result", s->app_secret ? s->app_secret : "ack");
        send_msg(s->sk, s->app_pk, &s->relays, ans, err, sizeof err);
        cJSON_Delete(ans);
    }
    while (!fut_cancelled(job->f)) {
        struct timespec until;
        clock_gettime(CLOCK_REALTIME, &until);
        until.tv_nsec += 100000000L;
        if (until.tv_nsec >= 1000000000L) { until.tv_sec++; until.tv_nsec -= 1000000000L; }
        pthread_mutex_lock(&s->m);
        int rc = 0;
        while (!s->nq && rc != ETIMEDOUT) rc = pthread_cond_timedwait(&s->c, &s->m, &until);
        ev_t req;
        int got = s->nq > 0;
        if (got) { req = s->queue[0]; memmove(s->queue, s->queue + 1, --s->nq * sizeof *s->queue); }
        pthread_mutex_unlock(&s->m);
        if (got) { rs_answer(s, job->actions, &req); ev_clear(&req); }
    }
    actions_vt.free(job->actions);
    obj_unref(s);
    fut_ready_void(job->f);
    free(job);
    return NULL;
}

uint64_t FN(method_nostrconnectremotesigner_serve)(rsigner *s, void *actions) {
    serve_job *job = malloc(sizeof *job);
    job->s = s;
    job->f = fut_new();
    job->actions = (uint64_t)(uintptr_t)actions;
    future *f = job->f;
    pthread_t t;
    pthread_create(&t, NULL, serve_main, job);
    pthread_detach(t);
    return (uint64_t)(uintptr_t)f;
}

/* NostrConnect: a request waits for the answer with its id from the remote signer. */
typedef struct waiter {
    struct waiter *next;
    char id[17];
    const char *want;                   /* set: any answer whose result is this (the signer's hello) */
    int done;
    uint8_t from[32];
    char *result, *error;
} waiter;

typedef struct {
    obj_t o;
    uint8_t sk[32], pk[32];             /* the app's keys */
    uri_obj *uri;
    uint8_t remote[32];
    int known, connected;
    uint64_t timeout_ms;
    pthread_mutex_t m, boot;
    pthread_cond_t c;
    waiter *waiting, *hello;            /* hello: for a nostrconnect:// URI, the signer's first answer */
    uint64_t *subs;
} nconn;

static void nc_listen(void *ctx, const char *url, const char *sub_id, const ev_t *ev) {
    (void)url; (void)sub_id;
    nconn *c = ctx;
    cJSON *j = open_msg(c->sk, ev);
    const char *id = json_str(j, "id"), *result = json_str(j, "result"), *error = json_str(j, "error");
    pthread_mutex_lock(&c->m);
    for (waiter *w = c->waiting; w && id; w = w->next) {
        if (w->done) continue;
        if (w->want ? !result || strcmp(result, w->want) : strcmp(w->id, id) || memcmp(ev->pubkey, c->remote, 32)) continue;
        w->done = 1;
        memcpy(w->from, ev->pubkey, 32);
        w->result = result ? strdup(result) : NULL;
        w->error = error && *error ? strdup(error) : NULL;
        pthread_cond_broadcast(&c->c);
        break;
    }
    pthread_mutex_unlock(&c->m);
    cJSON_Delete(j);
}

static waiter *nc_wait_for(nconn *c, const char *id, const char *want) {
    waiter *w = calloc(1, sizeof *w);
    if (id) memcpy(w->id, id, 17);
    w->want = want;
    pthread_mutex_lock(&c->m);
    w->next = c->waiting;
    c->waiting = w;
    pthread_mutex_unlock(&c->m);
    return w;
}

static void nc_unlink(nconn *c, waiter *w) {
    for (waiter **p = &c->waiting; *p; p = &(*p)->next)
        if (*p == w) { *p = w->next; break; }
}

/* Waits for w within the timeout and unlinks it: 0 with its result (malloc'd), or -1 with why. */
static int nc_await(nconn *c, waiter *w, char **result, char *err, size_t errlen) {
    struct timespec until;
    clock_gettime(CLOCK_REALTIME, &until);
    until.tv_sec += (time_t)(c->timeout_ms / 1000);
    until.tv_nsec += (long)(c->timeout_ms % 1000) * 1000000L;
    if (until.tv_nsec >= 1000000000L) { until.tv_sec++; until.tv_nsec -= 1000000000L; }
    int rc = 0;
    pthread_mutex_lock(&c->m);
    while (!w->done && rc != ETIMEDOUT) rc = pthread_cond_timedwait(&c->c, &c->m, &until);
    nc_unlink(c, w);
    pthread_mutex_unlock(&c->m);
    int ok = w->done && !w->error;
    if (!w->done) snprintf(err, errlen, "timeout: no answer from the remote signer");
    else if (w->error) snprintf(err, errlen, "%s", w->error);
    else *result = w->result ? w->result : strdup("");
    if (!ok) free(w->result);
    free(w->error);
    return ok ? 0 : -1;
}

static int nc_call(nconn *c, const char *method, cJSON *params, char **result, char *err, size_t errlen) {
    char id[17];
    random_id(id);
    cJSON *req = cJSON_CreateObject();
    cJSON_AddStringToObject(req, "id", id);
    cJSON_AddStringToObject(req, "method", method);
    cJSON_AddItemToObject(req, "params", params);
    waiter *w = nc_wait_for(c, id, NULL);
    int rc = send_msg(c->sk, c->remote, &c->uri->relays, req, err, errlen);
    cJSON_Delete(req);
    if (rc == 0) rc = nc_await(c, w, result, err, errlen);
    else { pthread_mutex_lock(&c->m); nc_unlink(c, w); pthread_mutex_unlock(&c->m); }
    free(w);
    return rc;
}

/* The first request connects: for bunker:// with a connect request, for nostrconnect:// by the
 * signer's hello. */
static int nc_connect(nconn *c, char *err, size_t errlen) {
    pthread_mutex_lock(&c->boot);
    int rc = 0;
    char *result = NULL;
    if (!c->connected && c->uri->bunker) {
        char *hex = hex_encode(c->remote, 32);
        cJSON *params = cJSON_CreateArray();
        cJSON_AddItemToArray(params, cJSON_CreateString(hex));
        if (c->uri->secret) cJSON_AddItemToArray(params, cJSON_CreateString(c->uri->secret));
        free(hex);
        rc = nc_call(c, "connect", params, &result, err, errlen);
    } else if (!c->connected) {
        waiter *hello = c->hello;
        rc = nc_await(c, hello, &result, err, errlen);
        if (rc == 0) { memcpy(c->remote, hello->from, 32); c->known = 1; }
        c->hello = rc ? nc_wait_for(c, NULL, hello->want) : NULL; /* a later call waits anew */
        free(hello);
    }
    free(result);
    if (rc == 0) c->connected = 1;
    pthread_mutex_unlock(&c->boot);
    return rc;
}

static int nc_request(nconn *c, const char *method, cJSON *params, char **result, char *err, size_t errlen) {
    if (nc_connect(c, err, errlen)) { cJSON_Delete(params); return -1; }
    return nc_call(c, method, params, result, err, errlen);
}

static void drop_nconn(void *p) {
    nconn *c = p;
    unlisten(c->subs, c->uri->relays.n);
    while (c->waiting) { waiter *w = c->waiting; c->waiting = w->next; free(w->result); free(w->error); free(w); }
    obj_unref(c->uri);
    pthread_cond_destroy(&c->c);
    pthread_mutex_destroy(&c->m);
    pthread_mutex_destroy(&c->boot);
}

void *FN(constructor_nostrconnect_new)(uri_obj *uri, keys_obj *keys, RustBuffer timeout, RustBuffer opts, RustCallStatus *st) {
    (void)st;
    drop_opts(opts);
    rbuf r = r_open(timeout);
    uint64_t secs = r_u64(&r);
    uint32_t nanos = (uint32_t)r_i32(&r);
    rb_free(timeout);
    nconn *c = obj_new(sizeof *c, drop_nconn);
    memcpy(c->sk, keys->sk, 32);
    memcpy(c->pk, keys->pk, 32);
    obj_unref(keys);
    c->uri = uri;
    c->timeout_ms = secs * 1000 + nanos / 1000000;
    pthread_mutex_init(&c->m, NULL);
    pthread_mutex_init(&c->boot, NULL);
    pthread_cond_init(&c->c, NULL);
    if (uri->bunker) { memcpy(c->remote, uri->pk, 32); c->known = 1; }
    else c->hello = nc_wait_for(c, NULL, uri->secret ? uri->secret : "ack");
    c->subs = listen(&uri->relays, c->pk, nc_listen, c);
    return c;
}

OBJ_CLONE_FREE(nostrconnect)

RustBuffer FN(method_nostrconnect_relays)(nconn *c, RustCallStatus *st) {
    (void)st;
    wbuf w = {0};
    w_i32(&w, (int32_t)c->uri->relays.n);
    for (size_t i = 0; i < c->uri->relays.n; i++) w_ptr(&w, new_relayurl(c->uri->relays.v[i]));
    obj_unref(c);
    return w_done(&w);
}

/* The blocking operations, shared by NostrConnect's methods and its NostrSigner. */
static int nc_public_key(void *impl, uint8_t pk[32], char *err, size_t errlen) {
    char *hex = NULL;
    int rc = nc_request(impl, "get_public_key", cJSON_CreateArray(), &hex, err, errlen);
    if (rc == 0 && hex_decode(hex, pk, 32)) { snprintf(err, errlen, "invalid public key from the remote signer"); rc = -1; }
    free(hex);
    return rc;
}
static int nc_sign(void *impl, const ev_t *unsigned_ev, ev_t *out, char *err, size_t errlen) {
    char *json = ev_to_json(unsigned_ev, 0), *signed_json = NULL;
    cJSON *params = cJSON_CreateArray();
    cJSON_AddItemToArray(params, cJSON_CreateString(json));
    free(json);
    int rc = nc_request(impl, "sign_event", params, &signed_json, err, errlen);
    if (rc == 0) rc = ev_parse(signed_json, out, 1, err, errlen);
    if (rc == 0 && (rc = ev_verify(out, err, errlen))) ev_clear(out);
    free(signed_json);
    return rc;
}
static char *nc_crypt(void *impl, int op, const uint8_t pk[32], const char *text, char *err, size_t errlen) {
    static const char *methods[] = {"nip04_encrypt", "nip04_decrypt", "nip44_encrypt", "nip44_decrypt"};
    char *hex = hex_encode(pk, 32), *result = NULL;
    cJSON *params = cJSON_CreateArray();
    cJSON_AddItemToArray(params, cJSON_CreateString(hex));
    cJSON_AddItemToArray(params, cJSON_CreateString(text));
    free(hex);
    nc_request(impl, methods[op], params, &result, err, errlen);
    return result;
}

/* NostrConnect's async methods each run on their own thread. */
enum { OP_BUNKER_URI = 4, OP_PUBLIC_KEY, OP_SIGN };
typedef struct { nconn *c; future *f; int op; uint8_t pk[32]; char *text; ev_t ev; } nc_job;

static void *nc_main(void *arg) {
    nc_job *j = arg;
    char err[256];
    uint8_t pk[32];
    ev_t out;
    if (j->op == OP_BUNKER_URI) {
        if (nc_connect(j->c, err, sizeof err)) fut_fail(j->f, err);
        else fut_ready_ptr(j->f, new_uri(1, j->c->remote, &j->c->uri->relays, j->c->uri->secret));
    } else if (j->op == OP_PUBLIC_KEY) {
        if (nc_public_key(j->c, pk, err, sizeof err)) fut_fail(j->f, err);
        else fut_ready_ptr(j->f, new_publickey(pk));
    } else if (j->op == OP_SIGN) {
        if (nc_sign(j->c, &j->ev, &out, err, sizeof err)) fut_fail(j->f, err);
        else { fut_ready_ptr(j->f, new_event(&out)); ev_clear(&out); }
    } else {
        char *text = nc_crypt(j->c, j->op, j->pk, j->text, err, sizeof err);
        if (!text) fut_fail(j->f, err);
        else { fut_ready_buf(j->f, rb_str(text)); free(text); }
    }
    obj_unref(j->c);
    ev_clear(&j->ev);
    free(j->text);
    free(j);
    return NULL;
}

static uint64_t nc_spawn(nconn *c, int op, bytes32_obj *pk_obj, RustBuffer *text, event_obj *ev) {
    nc_job *j = calloc(1, sizeof *j);
    j->c = c;
    j->f = fut_new();
    j->op = op;
    if (pk_obj) { memcpy(j->pk, pk_obj->b, 32); obj_unref(pk_obj); }
    if (text) j->text = rb_take_str(*text);
    if (ev) { ev_copy(&j->ev, &ev->ev); obj_unref(ev); }
    future *f = j->f;
    pthread_t t;
    pthread_create(&t, NULL, nc_main, j);
    pthread_detach(t);
    return (uint64_t)(uintptr_t)f;
}

uint64_t FN(method_nostrconnect_bunker_uri)(nconn *c) { return nc_spawn(c, OP_BUNKER_URI, NULL, NULL, NULL); }
uint64_t FN(method_nostrconnect_get_public_key)(nconn *c) { return nc_spawn(c, OP_PUBLIC_KEY, NULL, NULL, NULL); }
uint64_t FN(method_nostrconnect_sign_event)(nconn *c, event_obj *ev) { return nc_spawn(c, OP_SIGN, NULL, NULL, ev); }
uint64_t FN(method_nostrconnect_nip04_encrypt)(nconn *c, bytes32_obj *pk, RustBuffer t) { return nc_spawn(c, 0, pk, &t, NULL); }
uint64_t FN(method_nostrconnect_nip04_decrypt)(nconn *c, bytes32_obj *pk, RustBuffer t) { return nc_spawn(c, 1, pk, &t, NULL); }
uint64_t FN(method_nostrconnect_nip44_encrypt)(nconn *c, bytes32_obj *pk, RustBuffer t) { return nc_spawn(c, 2, pk, &t, NULL); }
uint64_t FN(method_nostrconnect_nip44_decrypt)(nconn *c, bytes32_obj *pk, RustBuffer t) { return nc_spawn(c, 3, pk, &t, NULL); }

/* NostrSigner.nostrConnect: a signer whose operations are the client's requests. */
static void nc_drop(void *impl) { obj_unref(impl); }
static const signer_ops nc_ops = { nc_public_key, nc_sign, nc_crypt, nc_drop, NULL };
void *FN(constructor_nostrsigner_nostr_connect)(nconn *c, RustCallStatus *st) {
    (void)st;
    return new_signer(3, &nc_ops, c);
}
