/*
 * Stand-in for the native library (nostr_sdk_ffi): wallet connect (NIP-47). NostrWalletConnectUri
 * (nostr+walletconnect://<wallet service key>?relay=...&secret=...), NostrWalletConnectOptions
 * (opaque: only its defaults, read by nothing here) and Nwc. No wallet service can be had, so the
 * stand-in keeps one wallet per wallet-service public key, shared by every Nwc of the process on a
 * URI naming that key. Opening state of each wallet: a balance of 1,000,000 msats and no
 * transactions. An invoice is a bolt11-like string "lnbc<amount in msats>1<payment hash>", the hash
 * being the SHA-256 of a random preimage; paying it takes the amount from the payer's balance and
 * credits the wallet that made it. The wallet has no chain: get_info reports block height 0 and an
 * all-zero block hash. Amounts are in millisatoshis.
 */
#include <inttypes.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include "ffi.h"

#define FN(name) uniffi_nostr_sdk_ffi_fn_##name
#define OPENING_BALANCE 1000000ULL
#define TX_INCOMING 1
#define TX_OUTGOING 2
#define RELAY_CONNECTED 3   /* RelayStatus's variant */

typedef struct {
    int32_t type;
    char *invoice, *description;    /* NULL when none */
    char hash[65], preimage[65];
    uint64_t amount, created, settled;  /* settled: 0 while unpaid */
} tx_t;

typedef struct wallet { uint8_t pk[32]; uint64_t balance; tx_t *txs; size_t n; struct wallet *next; } wallet;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static wallet *wallets;

static wallet *wallet_for(const uint8_t pk[32]) {
    wallet *w;
    pthread_mutex_lock(&lock);
    for (w = wallets; w && memcmp(w->pk, pk, 32); w = w->next) {}
    if (!w) {
        w = calloc(1, sizeof *w);
        memcpy(w->pk, pk, 32);
        w->balance = OPENING_BALANCE;
        w->next = wallets;
        wallets = w;
    }
    pthread_mutex_unlock(&lock);
    return w;
}

static tx_t *tx_add(wallet *w, int32_t type, const char *invoice, const char *description, uint64_t amount) {
    w->txs = realloc(w->txs, (w->n + 1) * sizeof *w->txs);
    tx_t *t = &w->txs[w->n++];
    memset(t, 0, sizeof *t);
    t->type = type;
    t->invoice = invoice ? strdup(invoice) : NULL;
    t->description = description ? strdup(description) : NULL;
    t->amount = amount;
    t->created = (uint64_t)time(NULL);
    uint8_t pre[32], hash[32];
    keys_generate(pre);
    sha256(pre, 32, hash);
    char *h = hex_encode(pre, 32);
    memcpy(t->preimage, h, 65);
    free(h);
    h = hex_encode(hash, 32);
    memcpy(t->hash, h, 65);
    free(h);
    return t;
}

/* NostrWalletConnectUri */
typedef struct { obj_t o; uint8_t pk[32]; strlist relays; } nwcuri_obj;
static void drop_nwcuri(void *p) { sl_clear(&((nwcuri_obj *)p)->relays); }
OBJ_CLONE_FREE(nostrwalletconnecturi)

static nwcuri_obj *parse_nwcuri(const char *s, char *err, size_t errlen) {
    static const char scheme[] = "nostr+walletconnect://";
    if (strncmp(s, scheme, sizeof scheme - 1)) { snprintf(err, errlen, "not a nostr+walletconnect:// URI"); return NULL; }
    uint8_t pk[32], sk[32], spk[32];
    strlist relays = {0};
    char *secret;
    if (uri_parse(s + sizeof scheme - 1, pk, &relays, &secret, hub_url_valid, err, errlen)) return NULL;
    int ok = secret && !hex_decode(secret, sk, 32) && !keys_public(sk, spk);
    if (!ok) snprintf(err, errlen, secret ? "invalid secret in URI" : "URI has no secret");
    free(secret);
    if (!ok) { sl_clear(&relays); return NULL; }
    nwcuri_obj *u = obj_new(sizeof *u, drop_nwcuri);
    memcpy(u->pk, pk, 32);
    u->relays = relays;
    return u;
}

void *FN(constructor_nostrwalletconnecturi_parse)(RustBuffer s, RustCallStatus *st) {
    char *str = rb_take_str(s), err[256];
    nwcuri_obj *u = parse_nwcuri(str, err, sizeof err);
    free(str);
    if (!u) set_error(st, err);
    return u;
}

/* NostrWalletConnectOptions */
typedef struct { obj_t o; } nwcopts_obj;
OBJ_CLONE_FREE(nostrwalletconnectoptions)
void *FN(constructor_nostrwalletconnectoptions_new)(RustCallStatus *st) { (void)st; return obj_new(sizeof(nwcopts_obj), NULL); }

/* Nwc */
typedef struct { obj_t o; wallet *w; strlist relays; } nwc_obj;
static void drop_nwc(void *p) { sl_clear(&((nwc_obj *)p)->relays); }
OBJ_CLONE_FREE(nwc)

void *FN(constructor_nwc_new)(nwcuri_obj *uri, RustCallStatus *st) {
    (void)st;
    nwc_obj *c = obj_new(sizeof *c, drop_nwc);
    c->w = wallet_for(uri->pk);
    sl_copy(&c->relays, &uri->relays);
    obj_unref(uri);
    return c;
}

void *FN(constructor_nwc_with_opts)(nwcuri_obj *uri, nwcopts_obj *opts, RustCallStatus *st) {
    obj_unref(opts);
    return FN(constructor_nwc_new)(uri, st);
}

static uint64_t ready_buf(nwc_obj *c, wbuf *w) {
    future *f = fut_new();
    obj_unref(c);
    fut_ready_buf(f, w_done(w));
    return (uint64_t)(uintptr_t)f;
}

static uint64_t failed(nwc_obj *c, const char *msg) {
    future *f = fut_new();
    obj_unref(c);
    fut_fail(f, msg);
    return (uint64_t)(uintptr_t)f;
}

static void w_opt_str(wbuf *w, const char *s) { w_u8(w, s != NULL); if (s) w_str(w, s); }

/* A transaction as LookupInvoiceResponse. */
static void w_tx(wbuf *w, const tx_t *t) {
    w_i32(w, t->type);
    w_opt_str(w, t->invoice);
    w_opt_str(w, t->description);
    w_str(w, t->hash);
    w_u64(w, t->amount);
    w_ptr(w, new_timestamp(t->created));
    w_u8(w, t->settled != 0);
    if (t->settled) w_ptr(w, new_timestamp(t->settled));
}

uint64_t FN(method_nwc_get_balance)(nwc_obj *c) {
    future *f = fut_new();
    pthread_mutex_lock(&lock);
    uint64_t balance = c->w->balance;
    pthread_mutex_unlock(&lock);
    obj_unref(c);
    fut_ready_u64(f, balance);
    return (uint64_t)(uintptr_t)f;
}

uint64_t FN(method_nwc_get_info)(nwc_obj *c) {
    static const char *methods[] = {"get_balance", "get_info", "make_invoice", "lookup_invoice",
                                    "list_transactions", "pay_invoice", "pay_keysend"};
    char *pk = hex_encode(c->w->pk, 32), color[8], zeros[65];
    snprintf(color, sizeof color, "#%.6s", pk);
    memset(zeros, '0', 64);
    zeros[64] = 0;
    wbuf w = {0};
    w_str(&w, "stand-in wallet");
    w_str(&w, color);
    w_str(&w, pk);
    w_str(&w, "regtest");
    w_i32(&w, 0);
    w_str(&w, zeros);
    w_i32(&w, (int32_t)(sizeof methods / sizeof *methods));
    for (size_t i = 0; i < sizeof methods / sizeof *methods; i++) w_str(&w, methods[i]);
    free(pk);
    return ready_buf(c, &w);
}

uint64_t FN(method_nwc_make_invoice)(nwc_obj *c, RustBuffer params) {
    rbuf r = r_open(params);
    uint64_t amount = r_u64(&r);
    char *description = r_u8(&r) ? r_str(&r) : NULL;
    rb_free(params);
    pthread_mutex_lock(&lock);
    tx_t *t = tx_add(c->w, TX_INCOMING, NULL, description, amount);
    char invoice[128];
    snprintf(invoice, sizeof invoice, "lnbc%" PRIu64 "1%s", amount, t->hash);
    t->invoice = strdup(invoice);
    wbuf w = {0};
    w_str(&w, t->invoice);
    w_str(&w, t->hash);
    pthread_mutex_unlock(&lock);
    free(description);
    return ready_buf(c, &w);
}

uint64_t FN(method_nwc_lookup_invoice)(nwc_obj *c, RustBuffer params) {
    rbuf r = r_open(params);
    char *hash = r_u8(&r) ? r_str(&r) : NULL;
    char *invoice = r_u8(&r) ? r_str(&r) : NULL;
    rb_free(params);
    wbuf w = {0};
    int found = 0;
    pthread_mutex_lock(&lock);
    for (size_t i = c->w->n; i-- > 0 && !found;) {
        const tx_t *t = &c->w->txs[i];
        if ((hash && !strcmp(hash, t->hash)) || (invoice && t->invoice && !strcmp(invoice, t->invoice))) { w_tx(&w, t); found = 1; }
    }
    pthread_mutex_unlock(&lock);
    free(hash);
    free(invoice);
    if (!found) { free(w.data); return failed(c, "invoice not found"); }
    return ready_buf(c, &w);
}

uint64_t FN(method_nwc_list_transactions)(nwc_obj *c, RustBuffer params) {
    rbuf r = r_open(params);
    int has_limit = r_u8(&r);
    uint64_t limit = has_limit ? r_u64(&r) : 0;
    rb_free(params);
    wbuf w = {0};
    pthread_mutex_lock(&lock);
    size_t n = has_limit && limit < c->w->n ? (size_t)limit : c->w->n;
    w_i32(&w, (int32_t)n);
    for (size_t i = 0; i < n; i++) w_tx(&w, &c->w->txs[c->w->n - 1 - i]);
    pthread_mutex_unlock(&lock);
    return ready_buf(c, &w);
}

uint64_t FN(method_nwc_pay_invoice)(nwc_obj *c, RustBuffer params) {
    char *invoice;
    { rbuf r = r_open(params); invoice = r_str(&r); }
    rb_free(params);
    const char *why = NULL;
    wbuf w = {0};
    pthread_mutex_lock(&lock);
    tx_t *in = NULL;
    for (wallet *x = wallets; x && !in; x = x->next)
        for (size_t i = 0; i < x->n && !in; i++)
            if (x->txs[i].type == TX_INCOMING && x->txs[i].invoice && !strcmp(x->txs[i].invoice, invoice)) in = &x->txs[i];
    wallet *payee = NULL;
    for (wallet *x = wallets; x && in && !payee; x = x->next) if (in >= x->txs && in < x->txs + x->n) payee = x;
    if (!in) why = "invoice not found";
    else if (in->settled) why = "invoice already paid";
    else if (in->amount > c->w->balance) why = "insufficient balance";
    else {
        uint64_t now = (uint64_t)time(NULL);
        in->settled = now;
        char preimage[65], hash[65];
        memcpy(preimage, in->preimage, 65);
        memcpy(hash, in->hash, 65);
        c->w->balance -= in->amount;
        payee->balance += in->amount;
        tx_t *out = tx_add(c->w, TX_OUTGOING, invoice, in->description, in->amount);  /* may move in */
        memcpy(out->preimage, preimage, 65);
        memcpy(out->hash, hash, 65);
        out->settled = now;
        w_str(&w, preimage);
        w_u8(&w, 1);
        w_u64(&w, 0);
    }
    pthread_mutex_unlock(&lock);
    free(invoice);
    if (why) return failed(c, why);
    return ready_buf(c, &w);
}

uint64_t FN(method_nwc_pay_keysend)(nwc_obj *c, RustBuffer params) {
    rbuf r = r_open(params);
    uint64_t amount = r_u64(&r);
    char *pubkey = r_str(&r);
    rb_free(params);
    uint8_t pk[32];
    int valid = pubkey && !hex_decode(pubkey, pk, 32) && keys_valid_public(pk);
    free(pubkey);
    if (!valid) return failed(c, "invalid public key");
    const char *why = NULL;
    wbuf w = {0};
    pthread_mutex_lock(&lock);
    if (amount > c->w->balance) why = "insufficient balance";
    else {
        c->w->balance -= amount;
        tx_t *t = tx_add(c->w, TX_OUTGOING, NULL, NULL, amount);
        t->settled = t->created;
        w_str(&w, t->preimage);
        w_u8(&w, 1);
        w_u64(&w, 0);
    }
    pthread_mutex_unlock(&lock);
    if (why) return failed(c, why);
    return ready_buf(c, &w);
}

/* The URI's relays, each reported connected (the in-process relays are always reachable). */
uint64_t FN(method_nwc_status)(nwc_obj *c) {
    wbuf w = {0};
    w_i32(&w, (int32_t)c->relays.n);
    for (size_t i = 0; i < c->relays.n; i++) {
        w_ptr(&w, new_relayurl(c->relays.v[i]));
        w_i32(&w, RELAY_CONNECTED);
    }
    return ready_buf(c, &w);
}
