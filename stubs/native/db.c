/*
 * Stand-in for the native library (nostr_sdk_ffi): NostrDatabase over an LMDB environment (events
 * kept as JSON under their ids) or over the caller's CustomNostrDatabase, and Metadata, a profile
 * read from the newest kind-0 event.
 */
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <lmdb.h>
#include "ffi.h"

#define FN(name) uniffi_nostr_sdk_ffi_fn_##name

/* A database's operations over its implementation; each fails with -1 and a message in err. */
typedef struct {
    int (*save)(void *impl, const ev_t *ev, char *err, size_t errlen);    /* 0 saved, 1 duplicate, 2 refused (why in err) */
    int (*by_id)(void *impl, const uint8_t id[32], ev_t *out, char *err, size_t errlen); /* 1 found, 0 not */
    int (*query)(void *impl, const filter_t *f, ev_t **out, size_t *n, char *err, size_t errlen); /* newest first */
    int (*count)(void *impl, const filter_t *f, uint64_t *n, char *err, size_t errlen);
    int (*del)(void *impl, const filter_t *f, char *err, size_t errlen);
    int (*wipe)(void *impl, char *err, size_t errlen);
    void (*drop)(void *impl);
} db_ops;

typedef struct { obj_t o; const db_ops *ops; void *impl; } db_obj;
typedef struct { obj_t o; char *json; } metadata_obj;

static void drop_db(void *p) { db_obj *d = p; d->ops->drop(d->impl); }
static void drop_metadata(void *p) { free(((metadata_obj *)p)->json); }

OBJ_CLONE_FREE(nostrdatabase)
OBJ_CLONE_FREE(metadata)

void *new_database(const db_ops *ops, void *impl) {
    db_obj *d = obj_new(sizeof *d, drop_db);
    d->ops = ops;
    d->impl = impl;
    return d;
}

RustBuffer FN(method_metadata_as_json)(metadata_obj *m, RustCallStatus *st) {
    (void)st;
    RustBuffer b = rb_str(m->json);
    obj_unref(m);
    return b;
}

/* ---- LMDB ---- */

typedef struct { MDB_env *env; MDB_dbi dbi; } lmdb_db;

static int lmdb_fail(int rc, char *err, size_t errlen) { snprintf(err, errlen, "lmdb: %s", mdb_strerror(rc)); return -1; }

static int newest_first(const void *a, const void *b) {
    const ev_t *x = a, *y = b;
    return x->created_at < y->created_at ? 1 : x->created_at > y->created_at ? -1 : 0;
}

static int lmdb_save(void *impl, const ev_t *ev, char *err, size_t errlen) {
    lmdb_db *db = impl;
    if (ev_verify(ev, err, errlen)) return 2;
    MDB_txn *txn;
    int rc = mdb_txn_begin(db->env, NULL, 0, &txn);
    if (rc) return lmdb_fail(rc, err, errlen);
    char *json = ev_to_json(ev, 0);
    MDB_val k = {32, (void *)ev->id}, v = {strlen(json), json};
    rc = mdb_put(txn, db->dbi, &k, &v, MDB_NOOVERWRITE);
    free(json);
    if (rc == MDB_KEYEXIST) { mdb_txn_abort(txn); return 1; }
    if (rc) { mdb_txn_abort(txn); return lmdb_fail(rc, err, errlen); }
    if ((rc = mdb_txn_commit(txn))) return lmdb_fail(rc, err, errlen);
    return 0;
}

static int val_event(const MDB_val *v, ev_t *out) {
    char *s = malloc(v->mv_size + 1), e[64];
    memcpy(s, v->mv_data, v->mv_size);
    s[v->mv_size] = 0;
    int rc = ev_parse(s, out, 1, e, sizeof e);
    free(s);
    return rc;
}

static int lmdb_by_id(void *impl, const uint8_t id[32], ev_t *out, char *err, size_t errlen) {
    lmdb_db *db = impl;
    MDB_txn *txn;
    int rc = mdb_txn_begin(db->env, NULL, MDB_RDONLY, &txn);
    if (rc) return lmdb_fail(rc, err, errlen);
    MDB_val k = {32, (void *)id}, v;
    rc = mdb_get(txn, db->dbi, &k, &v);
    int found = rc == 0 && val_event(&v, out) == 0;
    mdb_txn_abort(txn);
    if (rc && rc != MDB_NOTFOUND) return lmdb_fail(rc, err, errlen);
    return found;
}

/* Every stored event that f matches, newest first, f's limit applied; with del, deletes them. */
static int lmdb_scan(lmdb_db *db, const filter_t *f, int del, ev_t **out, size_t *n, char *err, size_t errlen) {
    MDB_txn *txn;
    MDB_cursor *cur;
    int rc = mdb_txn_begin(db->env, NULL, del ? 0 : MDB_RDONLY, &txn);
    if (rc) return lmdb_fail(rc, err, errlen);
    if ((rc = mdb_cursor_open(txn, db->dbi, &cur))) { mdb_txn_abort(txn); return lmdb_fail(rc, err, errlen); }
    ev_t *evs = NULL;
    size_t cnt = 0, cap = 0;
    MDB_val k, v;
    for (rc = mdb_cursor_get(cur, &k, &v, MDB_FIRST); rc == 0; rc = mdb_cursor_get(cur, &k, &v, MDB_NEXT)) {
        ev_t ev;
        if (val_event(&v, &ev)) continue;
        if (!filter_matches(f, &ev)) { ev_clear(&ev); continue; }
        if (del) { mdb_cursor_del(cur, 0); ev_clear(&ev); continue; }
        if (cnt == cap) evs = realloc(evs, (cap = cap ? cap * 2 : 16) * sizeof *evs);
        evs[cnt++] = ev;
    }
    mdb_cursor_close(cur);
    if (del) {
        if ((rc = mdb_txn_commit(txn))) return lmdb_fail(rc, err, errlen);
    } else mdb_txn_abort(txn);
    if (cnt) qsort(evs, cnt, sizeof *evs, newest_first);
    while (f->has_limit && cnt > f->limit) ev_clear(&evs[--cnt]);
    if (out) *out = evs;
    else { for (size_t i = 0; i < cnt; i++) ev_clear(&evs[i]); free(evs); }
    if (n) *n = cnt;
    return 0;
}

static int lmdb_query(void *impl, const filter_t *f, ev_t **out, size_t *n, char *err, size_t errlen) { return lmdb_scan(impl, f, 0, out, n, err, errlen); }
static int lmdb_count(void *impl, const filter_t *f, uint64_t *n, char *err, size_t errlen) {
    size_t c = 0;
    int rc = lmdb_scan(impl, f, 0, NULL, &c, err, errlen);
    *n = c;
    return rc;
}
static int lmdb_del(void *impl, const filter_t *f, char *err, size_t errlen) { return lmdb_scan(impl, f, 1, NULL, NULL, err, errlen); }
static int lmdb_wipe(void *impl, char *err, size_t errlen) {
    lmdb_db *db = impl;
    MDB_txn *txn;
    int rc = mdb_txn_begin(db->env, NULL, 0, &txn);
    if (rc) return lmdb_fail(rc, err, errlen);
    if ((rc = mdb_drop(txn, db->dbi, 0))) { mdb_txn_abort(txn); return lmdb_fail(rc, err, errlen); }
    if ((rc = mdb_txn_commit(txn))) return lmdb_fail(rc, err, errlen);
    return 0;
}
static void lmdb_drop(void *impl) { lmdb_db *db = impl; mdb_env_close(db->env); free(db); }

static const db_ops lmdb_ops = { lmdb_save, lmdb_by_id, lmdb_query, lmdb_count, lmdb_del, lmdb_wipe, lmdb_drop };

void *FN(constructor_nostrdatabase_lmdb)(RustBuffer path, RustCallStatus *st) {
    char *p = rb_take_str(path), err[256];
    lmdb_db *db = calloc(1, sizeof *db);
    MDB_txn *txn;
    int rc;
    mkdir(p, 0755);
    if ((rc = mdb_env_create(&db->env)) == 0) {
        mdb_env_set_mapsize(db->env, (size_t)1 << 30);
        if ((rc = mdb_env_open(db->env, p, 0, 0644)) == 0 && (rc = mdb_txn_begin(db->env, NULL, 0, &txn)) == 0) {
            if ((rc = mdb_dbi_open(txn, NULL, 0, &db->dbi)) == 0) rc = mdb_txn_commit(txn);
            else mdb_txn_abort(txn);
        }
        if (rc) mdb_env_close(db->env);
    }
    free(p);
    if (rc) { free(db); lmdb_fail(rc, err, sizeof err); set_error(st, err); return NULL; }
    return new_database(&lmdb_ops, db);
}

/* ---- CustomNostrDatabase: the caller's Kotlin object, reached by its handle through this vtable ---- */

typedef void (*done_buf_cb)(uint64_t, ForeignResultBuf);
typedef struct {
    void (*backend)(uint64_t handle, RustBuffer *out, RustCallStatus *st);
    void (*save_event)(uint64_t handle, void *event, done_buf_cb done, uint64_t data, ForeignFuture *out);
    void (*check_id)(uint64_t handle, void *event_id, done_buf_cb done, uint64_t data, ForeignFuture *out);
    void (*event_by_id)(uint64_t handle, void *event_id, done_buf_cb done, uint64_t data, ForeignFuture *out);
    void (*count)(uint64_t handle, void *filter, void (*done)(uint64_t, ForeignResultU64), uint64_t data, ForeignFuture *out);
    void (*query)(uint64_t handle, void *filter, done_buf_cb done, uint64_t data, ForeignFuture *out);
    void (*del)(uint64_t handle, void *filter, void (*done)(uint64_t, ForeignResultVoid), uint64_t data, ForeignFuture *out);
    void (*wipe)(uint64_t handle, void (*done)(uint64_t, ForeignResultVoid), uint64_t data, ForeignFuture *out);
    void (*free)(uint64_t handle);
} custom_db_vtable;
static const custom_db_vtable *custom_vt;

void FN(init_callback_vtable_customnostrdatabase)(const custom_db_vtable *vt) { custom_vt = vt; }

#define HANDLE(impl) ((uint64_t)(uintptr_t)(impl))
#define CALL(slot, ...) fcall *c = fcall_new(); ForeignFuture ff = {0}; \
    custom_vt->slot(__VA_ARGS__, (uint64_t)(uintptr_t)c, &ff)

static int custom_save(void *impl, const ev_t *ev, char *err, size_t errlen) {
    RustBuffer b = {0};
    CALL(save_event, HANDLE(impl), new_event(ev), fcall_done_buf);
    if (fcall_wait(c, &ff, 0, NULL, &b, err, errlen)) return -1;
    rbuf r = r_open(b);
    int rc = r_u8(&r) ? r_i32(&r) - 1 : -1;
    if (rc == 2) { char *why = r_str(&r); snprintf(err, errlen, "%s", why ? why : ""); free(why); }
    else if (rc < 0 || rc > 2) { snprintf(err, errlen, "the database gave no status"); rc = -1; }
    rb_free(b);
    return rc;
}
static int custom_by_id(void *impl, const uint8_t id[32], ev_t *out, char *err, size_t errlen) {
    RustBuffer b = {0};
    CALL(event_by_id, HANDLE(impl), new_eventid(id), fcall_done_buf);
    if (fcall_wait(c, &ff, 0, NULL, &b, err, errlen)) return -1;
    event_obj *e = take_optional_obj(b);
    if (!e) return 0;
    ev_copy(out, &e->ev);
    obj_unref(e);
    return 1;
}
static int custom_query(void *impl, const filter_t *f, ev_t **out, size_t *n, char *err, size_t errlen) {
    RustBuffer b = {0};
    CALL(query, HANDLE(impl), new_filter(f), fcall_done_buf);
    if (fcall_wait(c, &ff, 0, NULL, &b, err, errlen)) return -1;
    *n = read_events(b, out);
    return 0;
}
static int custom_count(void *impl, const filter_t *f, uint64_t *n, char *err, size_t errlen) {
    CALL(count, HANDLE(impl), new_filter(f), fcall_done_u64);
    return fcall_wait(c, &ff, 0, n, NULL, err, errlen);
}
static int custom_del(void *impl, const filter_t *f, char *err, size_t errlen) {
    CALL(del, HANDLE(impl), new_filter(f), fcall_done_void);
    return fcall_wait(c, &ff, 0, NULL, NULL, err, errlen);
}
static int custom_wipe(void *impl, char *err, size_t errlen) {
    CALL(wipe, HANDLE(impl), fcall_done_void);
    return fcall_wait(c, &ff, 0, NULL, NULL, err, errlen);
}
static void custom_drop(void *impl) { custom_vt->free(HANDLE(impl)); }

static const db_ops custom_ops = { custom_save, custom_by_id, custom_query, custom_count, custom_del, custom_wipe, custom_drop };

void *FN(constructor_nostrdatabase_custom)(void *handle, RustCallStatus *st) { (void)st; return new_database(&custom_ops, handle); }

int db_save(void *db, const ev_t *ev, char *err, size_t errlen) {
    db_obj *d = db;
    int rc = d->ops->save(d->impl, ev, err, errlen);
    return rc == 2 ? -1 : rc;
}

int db_query(void *db, const filter_t *f, ev_t **out, size_t *n, char *err, size_t errlen) {
    db_obj *d = db;
    return d->ops->query(d->impl, f, out, n, err, errlen);
}

/* ---- the calls, each run on its own thread and answered through a future ---- */

enum { OP_SAVE, OP_BY_ID, OP_QUERY, OP_COUNT, OP_DELETE, OP_METADATA, OP_WIPE };
typedef struct { int op; db_obj *d; future *f; ev_t ev; uint8_t key[32]; filter_t filter; } job;

static void *run_job(void *arg) {
    job *j = arg;
    char err[256] = "";
    const db_ops *o = j->d->ops;
    void *impl = j->d->impl;
    ev_t ev, *evs;
    size_t n;
    uint64_t c;
    int rc;
    wbuf w = {0};
    switch (j->op) {
    case OP_SAVE:
        rc = o->save(impl, &j->ev, err, sizeof err);
        if (rc < 0) { fut_fail(j->f, err); break; }
        w_i32(&w, rc + 1);
        if (rc == 2) w_str(&w, err);
        fut_ready_buf(j->f, w_done(&w));
        break;
    case OP_BY_ID:
        rc = o->by_id(impl, j->key, &ev, err, sizeof err);
        if (rc < 0) { fut_fail(j->f, err); break; }
        w_u8(&w, rc == 1);
        if (rc == 1) { w_ptr(&w, new_event(&ev)); ev_clear(&ev); }
        fut_ready_buf(j->f, w_done(&w));
        break;
    case OP_QUERY:
        if (o->query(impl, &j->filter, &evs, &n, err, sizeof err)) fut_fail(j->f, err);
        else fut_ready_ptr(j->f, new_events(evs, n));
        break;
    case OP_METADATA: {
        filter_t f = {0};
        f.n_authors = 1; f.authors = (uint8_t (*)[32])j->key;
        uint16_t k0 = 0;
        f.n_kinds = 1; f.kinds = &k0;
        f.has_limit = 1; f.limit = 1;
        if (o->query(impl, &f, &evs, &n, err, sizeof err)) { fut_fail(j->f, err); break; }
        w_u8(&w, n > 0);
        if (n > 0) {
            metadata_obj *m = obj_new(sizeof *m, drop_metadata);
            m->json = strdup(evs[0].content ? evs[0].content : "");
            w_ptr(&w, m);
        }
        for (size_t i = 0; i < n; i++) ev_clear(&evs[i]);
        free(evs);
        fut_ready_buf(j->f, w_done(&w));
        break;
    }
    case OP_COUNT:
        if (o->count(impl, &j->filter, &c, err, sizeof err)) fut_fail(j->f, err);
        else fut_ready_u64(j->f, c);
        break;
    case OP_DELETE:
        if (o->del(impl, &j->filter, err, sizeof err)) fut_fail(j->f, err);
        else fut_ready_void(j->f);
        break;
    case OP_WIPE:
        if (o->wipe(impl, err, sizeof err)) fut_fail(j->f, err);
        else fut_ready_void(j->f);
        break;
    }
    obj_unref(j->d);
    ev_clear(&j->ev);
    filter_clear(&j->filter);
    free(j);
    return NULL;
}

static future *start(db_obj *d, int op, void *filter_obj) {
    job *j = calloc(1, sizeof *j);
    pthread_t t;
    j->op = op;
    j->d = d;
    if (filter_obj) { filter_copy(&j->filter, filter_of(filter_obj)); obj_unref(filter_obj); }
    future *f = j->f = fut_new();
    pthread_create(&t, NULL, run_job, j);
    pthread_detach(t);
    return f;
}

future *FN(method_nostrdatabase_save_event)(db_obj *d, event_obj *e) {
    job *j = calloc(1, sizeof *j);
    pthread_t t;
    j->op = OP_SAVE;
    j->d = d;
    ev_copy(&j->ev, &e->ev);
    obj_unref(e);
    future *f = j->f = fut_new();
    pthread_create(&t, NULL, run_job, j);
    pthread_detach(t);
    return f;
}
static future *start_key(db_obj *d, int op, bytes32_obj *k) {
    job *j = calloc(1, sizeof *j);
    pthread_t t;
    j->op = op;
    j->d = d;
    memcpy(j->key, k->b, 32);
    obj_unref(k);
    future *f = j->f = fut_new();
    pthread_create(&t, NULL, run_job, j);
    pthread_detach(t);
    return f;
}
future *FN(method_nostrdatabase_event_by_id)(db_obj *d, bytes32_obj *id) { return start_key(d, OP_BY_ID, id); }
future *FN(method_nostrdatabase_metadata)(db_obj *d, bytes32_obj *pk) { return start_key(d, OP_METADATA, pk); }
future *FN(method_nostrdatabase_query)(db_obj *d, void *filter) { return start(d, OP_QUERY, filter); }
future *FN(method_nostrdatabase_count)(db_obj *d, void *filter) { return start(d, OP_COUNT, filter); }
future *FN(method_nostrdatabase_delete)(db_obj *d, void *filter) { return start(d, OP_DELETE, filter); }
future *FN(method_nostrdatabase_wipe)(db_obj *d) { return start(d, OP_WIPE, NULL); }
