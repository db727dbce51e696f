/*
 * Stand-in for the native library (nostr_sdk_ffi): RelayPool and Relay over the in-process relays
 * of relayhub.c, with the messages (ClientMessage, RelayMessage) and the opaque options they take.
 * A pool's relays hand what their subscriptions receive to the pool's notifications, which
 * handleNotifications passes to the caller's HandleNotification, and save it in the pool's
 * database. The stand-in sends at once, so nothing waits in a relay's queue.
 */
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <openssl/rand.h>
#include "ffi.h"

#define FN(name) uniffi_nostr_sdk_ffi_fn_##name

void *FN(constructor_nostrdatabase_lmdb)(RustBuffer path, RustCallStatus *st);

enum { ST_INITIALIZED = 1, ST_CONNECTED = 3, ST_DISCONNECTED = 4, ST_TERMINATED = 5 };

/* ---- messages and options ---- */

typedef struct { obj_t o; cJSON *json; } msg_obj;  /* ClientMessage, RelayMessage */
static void drop_msg(void *p) { cJSON_Delete(((msg_obj *)p)->json); }
static void drop_nothing(void *p) { (void)p; }

OBJ_CLONE_FREE(clientmessage)
OBJ_CLONE_FREE(relaymessage)
OBJ_CLONE_FREE(relayoptions)
OBJ_CLONE_FREE(subscribeoptions)
OBJ_CLONE_FREE(syncoptions)
OBJ_CLONE_FREE(relayfiltering)
OBJ_CLONE_FREE(relaypool)
OBJ_CLONE_FREE(relay)

void *FN(constructor_relayoptions_new)(RustCallStatus *st) { (void)st; return obj_new(sizeof(obj_t), drop_nothing); }
void *FN(constructor_subscribeoptions_new)(RustCallStatus *st) { (void)st; return obj_new(sizeof(obj_t), drop_nothing); }
void *FN(constructor_syncoptions_new)(RustCallStatus *st) { (void)st; return obj_new(sizeof(obj_t), drop_nothing); }

void *FN(constructor_clientmessage_from_json)(RustBuffer json, RustCallStatus *st) {
    char *s = rb_take_str(json), err[256] = "";
    cJSON *j = cJSON_Parse(s);
    free(s);
    const char *type = cJSON_IsArray(j) ? cJSON_GetStringValue(cJSON_GetArrayItem(j, 0)) : NULL;
    ev_t ev = {0};
    filter_t f = {0};
    if (!type) snprintf(err, sizeof err, "invalid client message");
    else if (!strcmp(type, "EVENT")) ev_from_cjson(cJSON_GetArrayItem(j, 1), &ev, 1, err, sizeof err);
    else if (!strcmp(type, "REQ") || !strcmp(type, "CLOSE")) {
        if (!cJSON_IsString(cJSON_GetArrayItem(j, 1))) snprintf(err, sizeof err, "invalid subscription id");
        for (int i = 2; !*err && !strcmp(type, "REQ") && i < cJSON_GetArraySize(j); i++)
        { filter_from_cjson(cJSON_GetArrayItem(j, i), &f, err, sizeof err); filter_clear(&f); memset(&f, 0, sizeof f); }
    } else snprintf(err, sizeof err, "unknown client message: %s", type);
    ev_clear(&ev);
    if (*err) { cJSON_Delete(j); set_error(st, err); return NULL; }
    msg_obj *m = obj_new(sizeof *m, drop_msg);
    m->json = j;
    return m;
}

RustBuffer FN(method_relaymessage_as_json)(msg_obj *m, RustCallStatus *st) {
    (void)st;
    char *s = cJSON_PrintUnformatted(m->json);
    RustBuffer b = rb_str(s);
    free(s);
    obj_unref(m);
    return b;
}

/* ---- notifications: what a pool's relays receive, waiting for handleNotifications ---- */

typedef struct note { struct note *next; char *url, *sub_id; cJSON *msg; int has_ev; ev_t ev; } note;
typedef struct { obj_t o; pthread_mutex_t mu; pthread_cond_t cv; note *head, *tail; int closed; void *db; } notes_obj;

static void note_free(note *n) { free(n->url); free(n->sub_id); cJSON_Delete(n->msg); ev_clear(&n->ev); free(n); }
static void drop_notes(void *p) {
    notes_obj *q = p;
    while (q->head) { note *n = q->head; q->head = n->next; note_free(n); }
    obj_unref(q->db);
}
static notes_obj *notes_new(void *db) {
    notes_obj *q = obj_new(sizeof *q, drop_notes);
    pthread_mutex_init(&q->mu, NULL);
    pthread_cond_init(&q->cv, NULL);
    q->db = db;
    return q;
}
static void notes_push(notes_obj *q, const char *url, const char *sub_id, const ev_t *ev) {
    note *n = calloc(1, sizeof *n);
    n->url = strdup(url);
    n->sub_id = strdup(sub_id);
    n->msg = cJSON_CreateArray();
    cJSON_AddItemToArray(n->msg, cJSON_CreateString(ev ? "EVENT" : "EOSE"));
    cJSON_AddItemToArray(n->msg, cJSON_CreateString(sub_id));
    if (ev) {
        char *j = ev_to_json(ev, 0);
        cJSON_AddItemToArray(n->msg, cJSON_Parse(j));
        free(j);
        n->has_ev = 1;
        ev_copy(&n->ev, ev);
    }
    pthread_mutex_lock(&q->mu);
    if (q->tail) q->tail->next = n; else q->head = n;
    q->tail = n;
    pthread_cond_broadcast(&q->cv);
    pthread_mutex_unlock(&q->mu);
}
static void notes_close(notes_obj *q) {
    pthread_mutex_lock(&q->mu);
    q->closed = 1;
    pthread_cond_broadcast(&q->cv);
    pthread_mutex_unlock(&q->mu);
}

/* ---- Relay ---- */

typedef struct rsub { struct rsub *next; char *id; filter_t *f; size_t n; uint64_t hub; } rsub;
typedef struct { obj_t o; pthread_mutex_t mu; char *url; int status; uint64_t attempts, success; rsub *subs; notes_obj *notes; void *opts; } relay_obj;

static void rsub_free(rsub *s) {
    hub_unsubscribe(s->hub);
    for (size_t i = 0; i < s->n; i++) filter_clear(&s->f[i]);
    free(s->f); free(s->id); free(s);
}
static void unsubscribe(relay_obj *r, const char *id) {  /* id NULL: all */
    rsub *gone = NULL;
    pthread_mutex_lock(&r->mu);
    for (rsub **p = &r->subs; *p;) {
        rsub *s = *p;
        if (id && strcmp(s->id, id)) { p = &s->next; continue; }
        *p = s->next;
        s->next = gone;
        gone = s;
    }
    pthread_mutex_unlock(&r->mu);
    /* freed outside mu: a listener runs under the hub's lock and takes mu (on_event) */
    while (gone) { rsub *s = gone; gone = s->next; rsub_free(s); }
}
static void drop_relay(void *p) {
    relay_obj *r = p;
    unsubscribe(r, NULL);
    free(r->url);
    obj_unref(r->notes);
    obj_unref(r->opts);
}
static void set_status(relay_obj *r, int status) {
    pthread_mutex_lock(&r->mu);
    if (r->status != ST_TERMINATED) {
        if (status == ST_CONNECTED && r->status != ST_CONNECTED) { r->attempts++; r->success++; }
        r->status = status;
    }
    pthread_mutex_unlock(&r->mu);
}
static int connected(relay_obj *r, char *err, size_t errlen) {
    pthread_mutex_lock(&r->mu);
    int ok = r->status == ST_CONNECTED;
    pthread_mutex_unlock(&r->mu);
    if (!ok) snprintf(err, errlen, "relay not connected");
    return ok;
}
/* A subscription's listener: runs on the publishing thread. A relay that isn't connected takes nothing. */
static void on_event(void *ctx, const char *url, const char *sub_id, const ev_t *ev) {
    relay_obj *r = ctx;
    char err[256];
    if (!connected(r, err, sizeof err)) return;
    db_save(r->notes->db, ev, err, sizeof err);
    notes_push(r->notes, url, sub_id, ev);
}
/* 0 taken (or already stored), -1 refused or not sent, why in err. */
static int relay_send(relay_obj *r, const ev_t *ev, char *err, size_t errlen) {
    if (!connected(r, err, errlen)) return -1;
    return hub_publish(r->url, ev, err, errlen) < 0 ? -1 : 0;
}
static int relay_subscribe(relay_obj *r, const char *id, const filter_t *f, size_t n, char *err, size_t errlen) {
    if (!connected(r, err, errlen)) return -1;
    unsubscribe(r, id);
    rsub *s = calloc(1, sizeof *s);
    s->id = strdup(id);
    s->f = calloc(n + 1, sizeof *s->f);
    for (size_t i = 0; i < n; i++) filter_copy(&s->f[i], &f[i]);
    s->n = n;
    s->hub = hub_subscribe(r->url, id, f, n, on_event, r);
    notes_push(r->notes, r->url, id, NULL);
    pthread_mutex_lock(&r->mu);
    s->next = r->subs;
    r->subs = s;
    pthread_mutex_unlock(&r->mu);
    return 0;
}
static int relay_msg(relay_obj *r, msg_obj *m, char *err, size_t errlen) {
    cJSON *j = m->json;
    const char *type = cJSON_GetStringValue(cJSON_GetArrayItem(j, 0));
    const char *id = cJSON_GetStringValue(cJSON_GetArrayItem(j, 1));
    if (!strcmp(type, "EVENT")) {
        ev_t ev;
        if (ev_from_cjson(cJSON_GetArrayItem(j, 1), &ev, 1, err, errlen)) return -1;
        int rc = relay_send(r, &ev, err, errlen);
        ev_clear(&ev);
        return rc;
    }
    if (!strcmp(type, "CLOSE")) { unsubscribe(r, id); return 0; }
    int n = cJSON_GetArraySize(j) - 2, rc;
    filter_t *f = calloc(n + 1, sizeof *f);
    for (int i = 0; i < n; i++) filter_from_cjson(cJSON_GetArrayItem(j, i + 2), &f[i], err, errlen);
    rc = relay_subscribe(r, id, f, n, err, errlen);
    for (int i = 0; i < n; i++) filter_clear(&f[i]);
    free(f);
    return rc;
}

/* ---- pool ---- */

typedef struct { obj_t o; pthread_mutex_t mu; relay_obj **relays; size_t n; notes_obj *notes; } pool_obj;

static void drop_pool(void *p) {
    pool_obj *pool = p;
    for (size_t i = 0; i < pool->n; i++) obj_unref(pool->relays[i]);
    free(pool->relays);
    notes_close(pool->notes);
    obj_unref(pool->notes);
}
static pool_obj *pool_new(void *db) {
    pool_obj *p = obj_new(sizeof *p, drop_pool);
    pthread_mutex_init(&p->mu, NULL);
    p->notes = notes_new(db);
    return p;
}
/* A pool made without a database keeps its events in an LMDB environment of its own. Its files
 * are removed as soon as it is open: the open environment lasts until the pool is dropped, and
 * nothing is left behind, even by a process that ends without dropping the pool. */
void *FN(constructor_relaypool_new)(RustCallStatus *st) {
    char dir[] = "/tmp/relaypool-XXXXXX", path[64];
    if (!mkdtemp(dir)) { set_error(st, "no database directory"); return NULL; }
    void *db = FN(constructor_nostrdatabase_lmdb)(rb_str(dir), st);
    snprintf(path, sizeof path, "%s/data.mdb", dir); unlink(path);
    snprintf(path, sizeof path, "%s/lock.mdb", dir); unlink(path);
    rmdir(dir);
    return db ? pool_new(db) : NULL;
}
void *FN(constructor_relaypool_with_database)(void *db, RustCallStatus *st) { (void)st; return pool_new(db); }

static relay_obj *find(pool_obj *p, const char *url) {  /* a reference, or NULL */
    relay_obj *r = NULL;
    pthread_mutex_lock(&p->mu);
    for (size_t i = 0; i < p->n && !r; i++) if (!strcmp(p->relays[i]->url, url)) r = obj_ref(p->relays[i]);
    pthread_mutex_unlock(&p->mu);
    return r;
}

/* The relays a call reaches: every relay of the pool, or those of a URL list (others fail). */
typedef struct { relay_obj **r; size_t n; wbuf ok, bad; int32_t nok, nbad; } targets;
static void out_add(targets *t, const char *url, const char *why) {
    if (!why) { w_ptr(&t->ok, new_relayurl(url)); t->nok++; }
    else { w_ptr(&t->bad, new_relayurl(url)); w_str(&t->bad, why); t->nbad++; }
}
static void targets_free(targets *t) {
    free(t->ok.data); free(t->bad.data);
    for (size_t i = 0; i < t->n; i++) obj_unref(t->r[i]);
    free(t->r);
}
static void out_write(wbuf *w, targets *t) {  /* Output, and releases the targets */
    w_i32(w, t->nok); w_bytes(w, t->ok.data, t->ok.len);
    w_i32(w, t->nbad); w_bytes(w, t->bad.data, t->bad.len);
    targets_free(t);
}
static void targets_of(pool_obj *p, RustBuffer *urls, targets *t) {
    memset(t, 0, sizeof *t);
    if (!urls) {
        pthread_mutex_lock(&p->mu);
        t->r = calloc(p->n + 1, sizeof *t->r);
        for (size_t i = 0; i < p->n; i++) t->r[t->n++] = obj_ref(p->relays[i]);
        pthread_mutex_unlock(&p->mu);
        return;
    }
    rbuf rb = r_open(*urls);
    int32_t n = r_i32(&rb);
    t->r = calloc(n > 0 ? n + 1 : 1, sizeof *t->r);
    for (int32_t i = 0; i < n && !rb.bad; i++) {
        char *url = r_str(&rb);
        relay_obj *r = find(p, url);
        if (r) t->r[t->n++] = r; else out_add(t, url, "relay not in the pool");
        free(url);
    }
    rb_free(*urls);
}
static size_t read_filters(RustBuffer b, filter_t **out) {  /* a sequence of Filter objects, copied */
    rbuf rb = r_open(b);
    int32_t n = r_i32(&rb);
    *out = calloc(n > 0 ? n : 1, sizeof **out);
    size_t k = 0;
    for (int32_t i = 0; i < n && !rb.bad; i++) {
        void *f = r_ptr(&rb);
        filter_copy(&(*out)[k++], filter_of(f));
        obj_unref(f);
    }
    rb_free(b);
    return k;
}
static void free_filters(filter_t *f, size_t n) { for (size_t i = 0; i < n; i++) filter_clear(&f[i]); free(f); }
static void free_events(ev_t *e, size_t n) { for (size_t i = 0; i < n; i++) ev_clear(&e[i]); free(e); }
static future *ready_buf(wbuf *w) { future *f = fut_new(); fut_ready_buf(f, w_done(w)); return f; }
static future *ready_void(void) { future *f = fut_new(); fut_ready_void(f); return f; }
static future *failed(const char *why) { future *f = fut_new(); fut_fail(f, why); return f; }

future *FN(method_relaypool_add_relay)(pool_obj *p, RustBuffer url_, void *opts) {
    char *url = rb_take_str(url_), err[256];
    future *f = fut_new();
    relay_obj *r = NULL;
    if (hub_url_valid(url, err, sizeof err)) { fut_fail(f, err); obj_unref(opts); }
    else if ((r = find(p, url))) { obj_unref(r); obj_unref(opts); fut_ready_u64(f, 0); }
    else {
        r = obj_new(sizeof *r, drop_relay);
        pthread_mutex_init(&r->mu, NULL);
        r->url = strdup(url);
        r->status = ST_INITIALIZED;
        r->notes = obj_ref(p->notes);
        r->opts = opts;
        pthread_mutex_lock(&p->mu);
        p->relays = realloc(p->relays, (p->n + 1) * sizeof *p->relays);
        p->relays[p->n++] = r;
        pthread_mutex_unlock(&p->mu);
        fut_ready_u64(f, 1);
    }
    free(url);
    obj_unref(p);
    return f;
}

future *FN(method_relaypool_relays)(pool_obj *p) {
    wbuf w = {0};
    pthread_mutex_lock(&p->mu);
    w_i32(&w, (int32_t)p->n);
    for (size_t i = 0; i < p->n; i++) { w_str(&w, p->relays[i]->url); w_ptr(&w, obj_ref(p->relays[i])); }
    pthread_mutex_unlock(&p->mu);
    obj_unref(p);
    return ready_buf(&w);
}

future *FN(method_relaypool_relay)(pool_obj *p, RustBuffer url_) {
    char *url = rb_take_str(url_);
    relay_obj *r = find(p, url);
    future *f = fut_new();
    if (r) fut_ready_ptr(f, r); else fut_fail(f, "relay not in the pool");
    free(url);
    obj_unref(p);
    return f;
}

static future *remove_relay(pool_obj *p, RustBuffer url_) {
    char *url = rb_take_str(url_);
    relay_obj *r = NULL;
    pthread_mutex_lock(&p->mu);
    for (size_t i = 0; i < p->n; i++)
        if (!strcmp(p->relays[i]->url, url)) { r = p->relays[i]; p->relays[i] = p->relays[--p->n]; break; }
    pthread_mutex_unlock(&p->mu);
    free(url);
    obj_unref(p);
    if (!r) return failed("relay not in the pool");
    unsubscribe(r, NULL);
    set_status(r, ST_TERMINATED);
    obj_unref(r);
    return ready_void();
}
future *FN(method_relaypool_remove_relay)(pool_obj *p, RustBuffer url) { return remove_relay(p, url); }
future *FN(method_relaypool_force_remove_relay)(pool_obj *p, RustBuffer url) { return remove_relay(p, url); }

static void set_all(pool_obj *p, int status) {
    targets t;
    targets_of(p, NULL, &t);
    for (size_t i = 0; i < t.n; i++) set_status(t.r[i], status);
    targets_free(&t);
}
future *FN(method_relaypool_connect)(pool_obj *p, RustBuffer timeout) {
    rb_free(timeout);
    set_all(p, ST_CONNECTED);
    obj_unref(p);
    return ready_void();
}
future *FN(method_relaypool_connect_relay)(pool_obj *p, RustBuffer url_, RustBuffer timeout) {
    char *url = rb_take_str(url_);
    relay_obj *r = find(p, url);
    rb_free(timeout);
    free(url);
    obj_unref(p);
    if (!r) return failed("relay not in the pool");
    set_status(r, ST_CONNECTED);
    obj_unref(r);
    return ready_void();
}
future *FN(method_relaypool_disconnect)(pool_obj *p) { set_all(p, ST_DISCONNECTED); obj_unref(p); return ready_void(); }
future *FN(method_relaypool_shutdown)(pool_obj *p) {
    set_all(p, ST_TERMINATED);
    notes_close(p->notes);
    obj_unref(p);
    return ready_void();
}

void *FN(method_relaypool_database)(pool_obj *p, RustCallStatus *st) {
    (void)st;
    void *db = obj_ref(p->notes->db);
    obj_unref(p);
    return db;
}
void *FN(method_relaypool_filtering)(pool_obj *p, RustCallStatus *st) {
    (void)st;
    obj_unref(p);
    return obj_new(sizeof(obj_t), drop_nothing);
}

/* Sends events to the targets: a relay succeeds when it took every one. */
static void send_all(targets *t, const ev_t *evs, size_t n) {
    char err[256];
    for (size_t i = 0; i < t->n; i++) {
        int rc = 0;
        for (size_t k = 0; k < n && !rc; k++) rc = relay_send(t->r[i], &evs[k], err, sizeof err);
        out_add(t, t->r[i]->url, rc ? err : NULL);
    }
}
static future *send_event(pool_obj *p, RustBuffer *urls, event_obj *e) {
    targets t;
    targets_of(p, urls, &t);
    send_all(&t, &e->ev, 1);
    wbuf w = {0};
    w_ptr(&w, new_eventid(e->ev.id));
    out_write(&w, &t);
    obj_unref(e);
    obj_unref(p);
    return ready_buf(&w);
}
future *FN(method_relaypool_send_event)(pool_obj *p, event_obj *e) { return send_event(p, NULL, e); }
future *FN(method_relaypool_send_event_to)(pool_obj *p, RustBuffer urls, event_obj *e) { return send_event(p, &urls, e); }

static future *batch_event(pool_obj *p, RustBuffer *urls, RustBuffer events) {
    ev_t *evs;
    size_t n = read_events(events, &evs);
    targets t;
    targets_of(p, urls, &t);
    send_all(&t, evs, n);
    free_events(evs, n);
    wbuf w = {0};
    out_write(&w, &t);
    obj_unref(p);
    return ready_buf(&w);
}
future *FN(method_relaypool_batch_event)(pool_obj *p, RustBuffer events) { return batch_event(p, NULL, events); }
future *FN(method_relaypool_batch_event_to)(pool_obj *p, RustBuffer urls, RustBuffer events) { return batch_event(p, &urls, events); }

static future *send_msgs(pool_obj *p, RustBuffer urls, msg_obj **m, size_t n) {
    targets t;
    char err[256];
    targets_of(p, &urls, &t);
    for (size_t i = 0; i < t.n; i++) {
        int rc = 0;
        for (size_t k = 0; k < n && !rc; k++) rc = relay_msg(t.r[i], m[k], err, sizeof err);
        out_add(&t, t.r[i]->url, rc ? err : NULL);
    }
    for (size_t k = 0; k < n; k++) obj_unref(m[k]);
    wbuf w = {0};
    out_write(&w, &t);
    obj_unref(p);
    return ready_buf(&w);
}
future *FN(method_relaypool_send_msg_to)(pool_obj *p, RustBuffer urls, msg_obj *m) { return send_msgs(p, urls, &m, 1); }
future *FN(method_relaypool_batch_msg_to)(pool_obj *p, RustBuffer urls, RustBuffer msgs) {
    rbuf rb = r_open(msgs);
    int32_t n = r_i32(&rb), k = 0;
    msg_obj **m = calloc(n > 0 ? n : 1, sizeof *m);
    while (k < n && !rb.bad) m[k++] = r_ptr(&rb);
    rb_free(msgs);
    future *f = send_msgs(p, urls, m, k);
    free(m);
    return f;
}

/* id: given_id (cut to 32 characters), or a new random one. */
static void sub_id(char id[33], const char *given_id) {
    uint8_t rnd[16];
    if (given_id) { snprintf(id, 33, "%s", given_id); return; }
    RAND_bytes(rnd, sizeof rnd);
    char *h = hex_encode(rnd, sizeof rnd);
    memcpy(id, h, 33);
    free(h);
}
static future *subscribe(pool_obj *p, RustBuffer *urls, const char *given_id, RustBuffer filters, void *opts) {
    char id[33], err[256];
    sub_id(id, given_id);
    filter_t *f;
    size_t n = read_filters(filters, &f);
    targets t;
    targets_of(p, urls, &t);
    for (size_t i = 0; i < t.n; i++)
        out_add(&t, t.r[i]->url, relay_subscribe(t.r[i], given_id ? given_id : id, f, n, err, sizeof err) ? err : NULL);
    free_filters(f, n);
    wbuf w = {0};
    if (!given_id) w_str(&w, id);
    out_write(&w, &t);
    obj_unref(opts);
    obj_unref(p);
    return ready_buf(&w);
}
future *FN(method_relaypool_subscribe)(pool_obj *p, RustBuffer filters, void *opts) { return subscribe(p, NULL, NULL, filters, opts); }
future *FN(method_relaypool_subscribe_to)(pool_obj *p, RustBuffer urls, RustBuffer filters, void *opts) { return subscribe(p, &urls, NULL, filters, opts); }
static future *subscribe_with_id(pool_obj *p, RustBuffer *urls, RustBuffer id_, RustBuffer filters, void *opts) {
    char *id = rb_take_str(id_);
    future *f = subscribe(p, urls, id, filters, opts);
    free(id);
    return f;
}
future *FN(method_relaypool_subscribe_with_id)(pool_obj *p, RustBuffer id, RustBuffer filters, void *opts) { return subscribe_with_id(p, NULL, id, filters, opts); }
future *FN(method_relaypool_subscribe_with_id_to)(pool_obj *p, RustBuffer urls, RustBuffer id, RustBuffer filters, void *opts) { return subscribe_with_id(p, &urls, id, filters, opts); }

/* Writes subscriptions: id (NULL: every one, as a map) -> a sequence of filters, or the first filter. */
static int32_t write_subs(wbuf *w, relay_obj *r, const char *id, int first_only, int with_ids, char ***seen, size_t *nseen) {
    int32_t count = 0;
    pthread_mutex_lock(&r->mu);
    for (rsub *s = r->subs; s; s = s->next) {
        if (id && strcmp(s->id, id)) continue;
        int dup = 0;
        for (size_t i = 0; seen && i < *nseen; i++) dup |= !strcmp((*seen)[i], s->id);
        if (dup) continue;
        if (seen) { *seen = realloc(*seen, (*nseen + 1) * sizeof **seen); (*seen)[(*nseen)++] = s->id; }
        if (with_ids) w_str(w, s->id);
        if (first_only) w_ptr(w, new_filter(&s->f[0]));
        else { w_i32(w, (int32_t)s->n); for (size_t i = 0; i < s->n; i++) w_ptr(w, new_filter(&s->f[i])); }
        count++;
        if (id) break;
    }
    pthread_mutex_unlock(&r->mu);
    return count;
}
future *FN(method_relaypool_subscription)(pool_obj *p, RustBuffer id_) {
    char *id = rb_take_str(id_);
    targets t;
    targets_of(p, NULL, &t);
    wbuf w = {0};
    int32_t found = 0;
    for (size_t i = 0; i < t.n && !found; i++) found = write_subs(&w, t.r[i], id, 0, 0, NULL, NULL);
    if (!found) w_i32(&w, 0);
    targets_free(&t);
    free(id);
    obj_unref(p);
    return ready_buf(&w);
}
future *FN(method_relaypool_subscriptions)(pool_obj *p) {
    targets t;
    targets_of(p, NULL, &t);
    wbuf body = {0}, w = {0};
    char **seen = NULL;
    size_t nseen = 0;
    int32_t n = 0;
    for (size_t i = 0; i < t.n; i++) n += write_subs(&body, t.r[i], NULL, 0, 1, &seen, &nseen);
    free(seen);
    w_i32(&w, n);
    w_bytes(&w, body.data, body.len);
    free(body.data);
    targets_free(&t);
    obj_unref(p);
    return ready_buf(&w);
}
static future *unsubscribe_pool(pool_obj *p, const char *id) {
    targets t;
    targets_of(p, NULL, &t);
    for (size_t i = 0; i < t.n; i++) unsubscribe(t.r[i], id);
    targets_free(&t);
    obj_unref(p);
    return ready_void();
}
future *FN(method_relaypool_unsubscribe)(pool_obj *p, RustBuffer id_) {
    char *id = rb_take_str(id_);
    future *f = unsubscribe_pool(p, id);
    free(id);
    return f;
}
future *FN(method_relaypool_unsubscribe_all)(pool_obj *p) { return unsubscribe_pool(p, NULL); }

/* The stored matches of the connected targets, once each, saved in the database too. */
static size_t fetch(targets *t, const filter_t *f, size_t nf, void *db, ev_t **out) {
    size_t n = 0, cap = 0;
    char err[256];
    *out = NULL;
    for (size_t i = 0; i < t->n; i++) {
        if (!connected(t->r[i], err, sizeof err)) continue;
        ev_t *got;
        size_t k = hub_query(t->r[i]->url, f, nf, &got);
        for (size_t j = 0; j < k; j++) {
            int dup = 0;
            for (size_t m = 0; m < n && !dup; m++) dup = !memcmp((*out)[m].id, got[j].id, 32);
            if (dup) { ev_clear(&got[j]); continue; }
            if (db) db_save(db, &got[j], err, sizeof err);
            if (n == cap) *out = realloc(*out, (cap = cap * 2 + 8) * sizeof **out);
            (*out)[n++] = got[j];
        }
        free(got);
    }
    return n;
}
static future *fetch_events(pool_obj *p, RustBuffer *urls, RustBuffer filters, RustBuffer timeout, RustBuffer opts) {
    filter_t *f;
    size_t nf = read_filters(filters, &f);
    targets t;
    targets_of(p, urls, &t);
    ev_t *evs;
    size_t n = fetch(&t, f, nf, p->notes->db, &evs);
    free_filters(f, nf);
    targets_free(&t);
    rb_free(timeout);
    rb_free(opts);
    obj_unref(p);
    future *fu = fut_new();
    fut_ready_ptr(fu, new_events(evs, n));
    return fu;
}
future *FN(method_relaypool_fetch_events)(pool_obj *p, RustBuffer filters, RustBuffer timeout, RustBuffer opts) { return fetch_events(p, NULL, filters, timeout, opts); }
future *FN(method_relaypool_fetch_events_from)(pool_obj *p, RustBuffer urls, RustBuffer filters, RustBuffer timeout, RustBuffer opts) { return fetch_events(p, &urls, filters, timeout, opts); }

/* ---- sync: which ids each side lacks, the relay's missing ones then fetched into the database ---- */

typedef struct { uint8_t (*local)[32], (*remote)[32]; size_t nl, nr; } recon;
static int has_id(const ev_t *e, size_t n, const uint8_t id[32]) {
    for (size_t i = 0; i < n; i++) if (!memcmp(e[i].id, id, 32)) return 1;
    return 0;
}
static void add_id(uint8_t (**ids)[32], size_t *n, const uint8_t id[32]) {
    for (size_t i = 0; i < *n; i++) if (!memcmp((*ids)[i], id, 32)) return;
    *ids = realloc(*ids, (*n + 1) * 32);
    memcpy((*ids)[(*n)++], id, 32);
}
/* mine: the ids this side holds; fails when the relay is not connected. */
static int reconcile(relay_obj *r, const filter_t *f, const ev_t *mine, size_t nmine, void *db, recon *out, char *err, size_t errlen) {
    if (!connected(r, err, errlen)) return -1;
    ev_t *theirs;
    size_t n = hub_query(r->url, f, 1, &theirs);
    for (size_t i = 0; i < nmine; i++) if (!has_id(theirs, n, mine[i].id)) add_id(&out->local, &out->nl, mine[i].id);
    for (size_t i = 0; i < n; i++) {
        if (!has_id(mine, nmine, theirs[i].id)) { add_id(&out->remote, &out->nr, theirs[i].id); db_save(db, &theirs[i], err, errlen); }
        ev_clear(&theirs[i]);
    }
    free(theirs);
    return 0;
}
static void write_ids(wbuf *w, uint8_t (*ids)[32], size_t n) {
    w_i32(w, (int32_t)n);
    for (size_t i = 0; i < n; i++) w_ptr(w, new_eventid(ids[i]));
}
static void write_recon(wbuf *w, recon *x) {  /* local, remote, sent (none), received, send failures (none) */
    write_ids(w, x->local, x->nl);
    write_ids(w, x->remote, x->nr);
    w_i32(w, 0);
    write_ids(w, x->remote, x->nr);
    w_i32(w, 0);
    free(x->local); free(x->remote);
}
static size_t db_ids(void *db, const filter_t *f, ev_t **out) {
    size_t n = 0;
    char err[256];
    if (db_query(db, f, out, &n, err, sizeof err)) { *out = NULL; n = 0; }
    return n;
}
future *FN(method_relaypool_sync)(pool_obj *p, void *filter, void *opts) {
    targets t;
    targets_of(p, NULL, &t);
    ev_t *mine;
    size_t nmine = db_ids(p->notes->db, filter_of(filter), &mine);
    recon x = {0};
    char err[256];
    for (size_t i = 0; i < t.n; i++)
        out_add(&t, t.r[i]->url, reconcile(t.r[i], filter_of(filter), mine, nmine, p->notes->db, &x, err, sizeof err) ? err : NULL);
    free_events(mine, nmine);
    wbuf w = {0};
    write_recon(&w, &x);
    out_write(&w, &t);
    obj_unref(filter);
    obj_unref(opts);
    obj_unref(p);
    return ready_buf(&w);
}

/* ---- handleNotifications: hands each notification to the caller's handler until shutdown ---- */

typedef void (*done_void)(uint64_t data, ForeignResultVoid r);
typedef struct {
    void (*handle_msg)(uint64_t h, void *url, void *msg, done_void done, uint64_t data, ForeignFuture *out);
    void (*handle)(uint64_t h, void *url, RustBuffer sub_id, void *event, done_void done, uint64_t data, ForeignFuture *out);
    void (*free)(uint64_t h);
} handler_vtable;
static const handler_vtable *handler_vt;
void FN(init_callback_vtable_handlenotification)(const handler_vtable *vt) { handler_vt = vt; }

typedef struct { notes_obj *q; uint64_t h; future *f; } listen_job;
static void *listen(void *arg) {
    listen_job *j = arg;
    char err[256] = "";
    for (;;) {
        pthread_mutex_lock(&j->q->mu);
        while (!j->q->head && !j->q->closed) pthread_cond_wait(&j->q->cv, &j->q->mu);
        note *n = j->q->head;
        if (n && !(j->q->head = n->next)) j->q->tail = NULL;
        pthread_mutex_unlock(&j->q->mu);
        if (!n) break;
        msg_obj *m = obj_new(sizeof *m, drop_msg);
        m->json = cJSON_Duplicate(n->msg, 1);
        ForeignFuture ff = {0};
        fcall *c = fcall_new();
        handler_vt->handle_msg(j->h, new_relayurl(n->url), m, fcall_done_void, (uint64_t)(uintptr_t)c, &ff);
        int rc = fcall_wait(c, &ff, 0, NULL, NULL, err, sizeof err);
        if (!rc && n->has_ev) {
            c = fcall_new();
            handler_vt->handle(j->h, new_relayurl(n->url), rb_str(n->sub_id), new_event(&n->ev), fcall_done_void, (uint64_t)(uintptr_t)c, &ff);
            rc = fcall_wait(c, &ff, 0, NULL, NULL, err, sizeof err);
        }
        note_free(n);
        if (rc) break;
    }
    if (*err) fut_fail(j->f, err); else fut_ready_void(j->f);
    handler_vt->free(j->h);
    obj_unref(j->q);
    free(j);
    return NULL;
}
future *FN(method_relaypool_handle_notifications)(pool_obj *p, uint64_t handler) {
    listen_job *j = calloc(1, sizeof *j);
    j->q = obj_ref(p->notes);
    j->h = handler;
    future *f = j->f = fut_new();
    pthread_t t;
    pthread_create(&t, NULL, listen, j);
    pthread_detach(t);
    obj_unref(p);
    return f;
}

/* ---- Relay's own calls ---- */

void *FN(method_relay_url)(relay_obj *r, RustCallStatus *st) { (void)st; void *u = new_relayurl(r->url); obj_unref(r); return u; }
RustBuffer FN(method_relay_status)(relay_obj *r, RustCallStatus *st) {
    (void)st;
    wbuf w = {0};
    pthread_mutex_lock(&r->mu);
    w_i32(&w, r->status);
    pthread_mutex_unlock(&r->mu);
    obj_unref(r);
    return w_done(&w);
}
int8_t FN(method_relay_is_connected)(relay_obj *r, RustCallStatus *st) {
    char err[64];
    (void)st;
    int8_t c = (int8_t)connected(r, err, sizeof err);
    obj_unref(r);
    return c;
}
void FN(method_relay_connect)(relay_obj *r, RustCallStatus *st) { (void)st; set_status(r, ST_CONNECTED); obj_unref(r); }
future *FN(method_relay_try_connect)(relay_obj *r, RustBuffer timeout) {
    char err[64];
    rb_free(timeout);
    set_status(r, ST_CONNECTED);
    int ok = connected(r, err, sizeof err);
    obj_unref(r);
    return ok ? ready_void() : failed("relay terminated");
}
void FN(method_relay_disconnect)(relay_obj *r, RustCallStatus *st) { (void)st; set_status(r, ST_DISCONNECTED); obj_unref(r); }
void FN(method_relay_ban)(relay_obj *r, RustCallStatus *st) {
    (void)st;
    unsubscribe(r, NULL);
    set_status(r, ST_TERMINATED);
    obj_unref(r);
}
void *FN(method_relay_opts)(relay_obj *r, RustCallStatus *st) { (void)st; void *o = obj_ref(r->opts); obj_unref(r); return o; }
RustBuffer FN(method_relay_stats)(relay_obj *r, RustCallStatus *st) {
    (void)st;
    wbuf w = {0};
    pthread_mutex_lock(&r->mu);
    w_u64(&w, r->attempts);
    w_u64(&w, r->success);
    pthread_mutex_unlock(&r->mu);
    obj_unref(r);
    return w_done(&w);
}
uint64_t FN(method_relay_queue)(relay_obj *r, RustCallStatus *st) { (void)st; obj_unref(r); return 0; }
RustBuffer FN(method_relay_connection_mode)(relay_obj *r, RustCallStatus *st) {
    (void)st;
    wbuf w = {0};
    w_i32(&w, 1);  /* Direct: the relays are in this process */
    obj_unref(r);
    return w_done(&w);
}
void FN(method_relay_send_msg)(relay_obj *r, msg_obj *m, RustCallStatus *st) {
    char err[256];
    if (relay_msg(r, m, err, sizeof err)) set_error(st, err);
    obj_unref(m);
    obj_unref(r);
}
void FN(method_relay_batch_msg)(relay_obj *r, RustBuffer msgs, RustCallStatus *st) {
    char err[256];
    rbuf rb = r_open(msgs);
    int32_t n = r_i32(&rb);
    int rc = 0;
    for (int32_t i = 0; i < n && !rb.bad; i++) {
        msg_obj *m = r_ptr(&rb);
        if (!rc) rc = relay_msg(r, m, err, sizeof err);
        obj_unref(m);
    }
    rb_free(msgs);
    if (rc) set_error(st, err);
    obj_unref(r);
}
future *FN(method_relay_send_event)(relay_obj *r, event_obj *e) {
    char err[256];
    future *f = fut_new();
    if (relay_send(r, &e->ev, err, sizeof err)) fut_fail(f, err); else fut_ready_ptr(f, new_eventid(e->ev.id));
    obj_unref(e);
    obj_unref(r);
    return f;
}
static future *relay_sub(relay_obj *r, const char *given_id, void *filter, void *opts) {
    char id[33], err[256];
    sub_id(id, given_id);
    future *f = fut_new();
    if (relay_subscribe(r, given_id ? given_id : id, filter_of(filter), 1, err, sizeof err)) fut_fail(f, err);
    else if (given_id) fut_ready_void(f);
    else fut_ready_buf(f, rb_str(id));
    obj_unref(filter);
    obj_unref(opts);
    obj_unref(r);
    return f;
}
future *FN(method_relay_subscribe)(relay_obj *r, void *filter, void *opts) { return relay_sub(r, NULL, filter, opts); }
future *FN(method_relay_subscribe_with_id)(relay_obj *r, RustBuffer id_, void *filter, void *opts) {
    char *id = rb_take_str(id_);
    future *f = relay_sub(r, id, filter, opts);
    free(id);
    return f;
}
future *FN(method_relay_subscription)(relay_obj *r, RustBuffer id_) {
    char *id = rb_take_str(id_);
    wbuf body = {0}, w = {0};
    int32_t found = write_subs(&body, r, id, 1, 0, NULL, NULL);
    w_u8(&w, (uint8_t)found);
    w_bytes(&w, body.data, body.len);
    free(body.data);
    free(id);
    obj_unref(r);
    return ready_buf(&w);
}
future *FN(method_relay_subscriptions)(relay_obj *r) {
    wbuf body = {0}, w = {0};
    w_i32(&w, write_subs(&body, r, NULL, 1, 1, NULL, NULL));
    w_bytes(&w, body.data, body.len);
    free(body.data);
    obj_unref(r);
    return ready_buf(&w);
}
future *FN(method_relay_unsubscribe)(relay_obj *r, RustBuffer id_) {
    char *id = rb_take_str(id_);
    unsubscribe(r, id);
    free(id);
    obj_unref(r);
    return ready_void();
}
future *FN(method_relay_unsubscribe_all)(relay_obj *r) { unsubscribe(r, NULL); obj_unref(r); return ready_void(); }
future *FN(method_relay_fetch_events)(relay_obj *r, void *filter, RustBuffer timeout, RustBuffer policy) {
    targets t = { .r = calloc(1, sizeof(relay_obj *)), .n = 1 };
    t.r[0] = r;
    char err[256];
    future *f = fut_new();
    if (!connected(r, err, sizeof err)) fut_fail(f, err);
    else { ev_t *evs; size_t n = fetch(&t, filter_of(filter), 1, r->notes->db, &evs); fut_ready_ptr(f, new_events(evs, n)); }
    targets_free(&t);
    obj_unref(filter);
    rb_free(timeout);
    rb_free(policy);
    return f;
}
future *FN(method_relay_count_events)(relay_obj *r, void *filter, RustBuffer timeout) {
    char err[256];
    future *f = fut_new();
    if (!connected(r, err, sizeof err)) fut_fail(f, err);
    else { ev_t *evs; size_t n = hub_query(r->url, filter_of(filter), 1, &evs); free_events(evs, n); fut_ready_u64(f, n); }
    obj_unref(filter);
    rb_free(timeout);
    obj_unref(r);
    return f;
}
static future *relay_sync(relay_obj *r, void *filter, ev_t *mine, size_t nmine, void *opts) {
    recon x = {0};
    char err[256];
    future *f = fut_new();
    if (reconcile(r, filter_of(filter), mine, nmine, r->notes->db, &x, err, sizeof err)) fut_fail(f, err);
    else { wbuf w = {0}; write_recon(&w, &x); fut_ready_buf(f, w_done(&w)); }
    free_events(mine, nmine);
    obj_unref(filter);
    obj_unref(opts);
    obj_unref(r);
    return f;
}
future *FN(method_relay_sync)(relay_obj *r, void *filter, void *opts) {
    ev_t *mine;
    size_t n = db_ids(r->notes->db, filter_of(filter), &mine);
    return relay_sync(r, filter, mine, n, opts);
}
/* items: the caller's (id, timestamp) pairs stand for this side's events. */
future *FN(method_relay_sync_with_items)(relay_obj *r, void *filter, RustBuffer items, void *opts) {
    rbuf rb = r_open(items);
    int32_t n = r_i32(&rb), k = 0;
    ev_t *mine = calloc(n > 0 ? n : 1, sizeof *mine);
    while (k < n && !rb.bad) {
        bytes32_obj *id = r_ptr(&rb);
        void *ts = r_ptr(&rb);
        memcpy(mine[k++].id, id->b, 32);
        obj_unref(id);
        obj_unref(ts);
    }
    rb_free(items);
    return relay_sync(r, filter, mine, k, opts);
}
