/*
 * Stand-in Nostr core: implementation of core.h with libsecp256k1, OpenSSL libcrypto and cJSON.
 */
#include "core.h"

#include <ctype.h>
#include <inttypes.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#include <openssl/crypto.h>
#include <openssl/evp.h>
#include <openssl/hmac.h>
#include <openssl/rand.h>
#include <secp256k1.h>
#include <secp256k1_ecdh.h>
#include <secp256k1_extrakeys.h>
#include <secp256k1_schnorrsig.h>

/* ---------- helpers ---------- */

static pthread_once_t ctx_once = PTHREAD_ONCE_INIT;
static secp256k1_context *ctx_global;

static void ctx_init(void) {
    ctx_global = secp256k1_context_create(SECP256K1_CONTEXT_NONE);
    uint8_t seed[32];
    if (ctx_global && RAND_bytes(seed, sizeof seed) == 1 && !secp256k1_context_randomize(ctx_global, seed)) {
        /* randomization is only a side-channel hardening; the context stays usable */
    }
    OPENSSL_cleanse(seed, sizeof seed);
}

static const secp256k1_context *ctx(void) {
    pthread_once(&ctx_once, ctx_init);
    return ctx_global;
}

static void seterr(char *err, size_t errlen, const char *fmt, ...) {
    if (!err || errlen == 0) return;
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(err, errlen, fmt, ap);
    va_end(ap);
}

static char *xstrdup(const char *s) {
    size_t n = strlen(s) + 1;
    char *r = malloc(n);
    if (r) memcpy(r, s, n);
    return r;
}

/* Growable string buffer. */
typedef struct { char *p; size_t len, cap; int oom; } sbuf;

static void sb_putn(sbuf *b, const char *s, size_t n) {
    if (b->oom) return;
    if (b->len + n + 1 > b->cap) {
        size_t cap = b->cap ? b->cap : 128;
        while (cap < b->len + n + 1) cap *= 2;
        char *p = realloc(b->p, cap);
        if (!p) { b->oom = 1; return; }
        b->p = p; b->cap = cap;
    }
    memcpy(b->p + b->len, s, n);
    b->len += n;
    b->p[b->len] = 0;
}
static void sb_puts(sbuf *b, const char *s) { sb_putn(b, s, strlen(s)); }
static void sb_putu64(sbuf *b, uint64_t v) {
    char t[24];
    snprintf(t, sizeof t, "%" PRIu64, v);
    sb_puts(b, t);
}
static char *sb_finish(sbuf *b) {
    if (b->oom) { free(b->p); return NULL; }
    if (!b->p) return xstrdup("");
    return b->p;
}

/* JSON string with NIP-01 escaping; everything else (including '/' and UTF-8) verbatim. */
static void sb_json_str(sbuf *b, const char *s) {
    sb_putn(b, "\"", 1);
    for (const unsigned char *p = (const unsigned char *)(s ? s : ""); *p; p++) {
        switch (*p) {
        case '\n': sb_putn(b, "\\n", 2); break;
        case '"': sb_putn(b, "\\\"", 2); break;
        case '\\': sb_putn(b, "\\\\", 2); break;
        case '\r': sb_putn(b, "\\r", 2); break;
        case '\t': sb_putn(b, "\\t", 2); break;
        case '\b': sb_putn(b, "\\b", 2); break;
        case '\f': sb_putn(b, "\\f", 2); break;
        default:
            if (*p < 0x20) {
                char t[8];
                snprintf(t, sizeof t, "\\u%04x", *p);
                sb_puts(b, t);
            } else {
                sb_putn(b, (const char *)p, 1);
            }
        }
    }
    sb_putn(b, "\"", 1);
}

static void sb_hex(sbuf *b, const uint8_t *d, size_t n) {
    static const char hx[] = "0123456789abcdef";
    sb_putn(b, "\"", 1);
    for (size_t i = 0; i < n; i++) {
        char t[2] = { hx[d[i] >> 4], hx[d[i] & 15] };
        sb_putn(b, t, 2);
    }
    sb_putn(b, "\"", 1);
}

/* tags: array of arrays of strings (anything else is serialised as an empty string). */
static void sb_tags(sbuf *b, const cJSON *tags) {
    sb_putn(b, "[", 1);
    int first = 1;
    const cJSON *t;
    if (cJSON_IsArray(tags)) {
        cJSON_ArrayForEach(t, tags) {
            if (!first) sb_putn(b, ",", 1);
            first = 0;
            sb_putn(b, "[", 1);
            int f2 = 1;
            const cJSON *v;
            cJSON_ArrayForEach(v, t) {
                if (!f2) sb_putn(b, ",", 1);
                f2 = 0;
                sb_json_str(b, cJSON_IsString(v) ? v->valuestring : "");
            }
            sb_putn(b, "]", 1);
        }
    }
    sb_putn(b, "]", 1);
}

/* Reads a non-negative integer (exactly representable) from a cJSON number. */
static int get_uint(const cJSON *v, uint64_t max, uint64_t *out) {
    if (!cJSON_IsNumber(v)) return -1;
    double d = v->valuedouble;
    if (!(d >= 0) || d > 9007199254740992.0 || d != (double)(uint64_t)d) return -1;
    uint64_t u = (uint64_t)d;
    if (u > max) return -1;
    *out = u;
    return 0;
}

/* ---------- hex, hashing, base64 ---------- */

char *hex_encode(const uint8_t *data, size_t len) {
    static const char hx[] = "0123456789abcdef";
    char *r = malloc(2 * len + 1);
    if (!r) return NULL;
    for (size_t i = 0; i < len; i++) {
        r[2 * i] = hx[data[i] >> 4];
        r[2 * i + 1] = hx[data[i] & 15];
    }
    r[2 * len] = 0;
    return r;
}

static int hexval(char c) {
    if (c >= '0' && c <= '9') return c - '0';
    if (c >= 'a' && c <= 'f') return c - 'a' + 10;
    if (c >= 'A' && c <= 'F') return c - 'A' + 10;
    return -1;
}

int hex_decode(const char *hex, uint8_t *out, size_t outlen) {
    if (!hex || strlen(hex) != 2 * outlen) return -1;
    for (size_t i = 0; i < outlen; i++) {
        int h = hexval(hex[2 * i]), l = hexval(hex[2 * i + 1]);
        if (h < 0 || l < 0) return -1;
        out[i] = (uint8_t)(h << 4 | l);
    }
    return 0;
}

void sha256(const uint8_t *data, size_t len, uint8_t out[32]) {
    unsigned int n = 32;
    EVP_Digest(data, len, out, &n, EVP_sha256(), NULL);
}

uint64_t sha256_u64(const void *data, size_t len) {
    uint8_t h[32];
    sha256(data, len, h);
    uint64_t v = 0;
    for (int i = 0; i < 8; i++) v = v << 8 | h[i];
    return v;
}

static const char b64chars[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

char *base64_encode(const uint8_t *data, size_t len) {
    char *r = malloc(4 * ((len + 2) / 3) + 1), *o = r;
    if (!r) return NULL;
    for (size_t i = 0; i < len; i += 3) {
        uint32_t v = (uint32_t)data[i] << 16;
        if (i + 1 < len) v |= (uint32_t)data[i + 1] << 8;
        if (i + 2 < len) v |= data[i + 2];
        *o++ = b64chars[v >> 18 & 63];
        *o++ = b64chars[v >> 12 & 63];
        *o++ = i + 1 < len ? b64chars[v >> 6 & 63] : '=';
        *o++ = i + 2 < len ? b64chars[v & 63] : '=';
    }
    *o = 0;
    return r;
}

static int b64val(char c) {
    const char *p = c ? strchr(b64chars, c) : NULL;
    return p ? (int)(p - b64chars) : -1;
}

uint8_t *base64_decode(const char *b64, size_t *outlen) {
    if (!b64) return NULL;
    size_t n = strlen(b64);
    if (n % 4) return NULL;
    size_t pad = 0;
    if (n && b64[n - 1] == '=') pad++;
    if (n > 1 && b64[n - 2] == '=') pad++;
    uint8_t *r = malloc(n / 4 * 3 + 1);
    if (!r) return NULL;
    size_t o = 0;
    for (size_t i = 0; i < n; i += 4) {
        int last = i + 4 == n;
        int v[4];
        for (int k = 0; k < 4; k++) {
            char c = b64[i + k];
            if (c == '=' && last && k >= 4 - (int)pad) v[k] = 0;
            else if ((v[k] = b64val(c)) < 0) { free(r); return NULL; }
        }
        uint32_t w = (uint32_t)v[0] << 18 | (uint32_t)v[1] << 12 | (uint32_t)v[2] << 6 | (uint32_t)v[3];
        r[o++] = (uint8_t)(w >> 16);
        if (!last || pad < 2) r[o++] = (uint8_t)(w >> 8);
        if (!last || pad < 1) r[o++] = (uint8_t)w;
        /* reject non-canonical trailing bits */
        if (last && ((pad == 1 && (w & 0xff)) || (pad == 2 && (w & 0xffff)))) { free(r); return NULL; }
    }
    if (outlen) *outlen = o;
    return r;
}

/* ---------- keys and signatures ---------- */

int keys_generate(uint8_t sk[32]) {
    for (int i = 0; i < 64; i++) {
        if (RAND_bytes(sk, 32) != 1) return -1;
        if (secp256k1_ec_seckey_verify(ctx(), sk)) return 0;
    }
    return -1;
}

int keys_public(const uint8_t sk[32], uint8_t pk[32]) {
    secp256k1_keypair kp;
    secp256k1_xonly_pubkey xpk;
    if (!secp256k1_keypair_create(ctx(), &kp, sk)) return -1;
    int ok = secp256k1_keypair_xonly_pub(ctx(), &xpk, NULL, &kp) &&
             secp256k1_xonly_pubkey_serialize(ctx(), pk, &xpk);
    OPENSSL_cleanse(&kp, sizeof kp);
    return ok ? 0 : -1;
}

int keys_valid_public(const uint8_t pk[32]) {
    secp256k1_xonly_pubkey xpk;
    return secp256k1_xonly_pubkey_parse(ctx(), &xpk, pk) ? 1 : 0;
}

int schnorr_sign(const uint8_t sk[32], const uint8_t msg[32], uint8_t sig[64]) {
    secp256k1_keypair kp;
    uint8_t aux[32];
    if (!secp256k1_keypair_create(ctx(), &kp, sk)) return -1;
    int ok = RAND_bytes(aux, sizeof aux) == 1 &&
             secp256k1_schnorrsig_sign32(ctx(), sig, msg, &kp, aux);
    OPENSSL_cleanse(&kp, sizeof kp);
    return ok ? 0 : -1;
}

int schnorr_verify(const uint8_t pk[32], const uint8_t msg[32], const uint8_t sig[64]) {
    secp256k1_xonly_pubkey xpk;
    if (!secp256k1_xonly_pubkey_parse(ctx(), &xpk, pk)) return 0;
    return secp256k1_schnorrsig_verify(ctx(), sig, msg, 32, &xpk) ? 1 : 0;
}

/* ---------- events ---------- */

static const cJSON *field(const cJSON *obj, const char *name) {
    return cJSON_GetObjectItemCaseSensitive(obj, name);
}

static int hex_field(const cJSON *obj, const char *name, uint8_t *out, size_t n, int required,
                     int *present, char *err, size_t errlen) {
    const cJSON *v = field(obj, name);
    if (present) *present = 0;
    if (!v) {
        if (!required) return 0;
        seterr(err, errlen, "missing field '%s'", name);
        return -1;
    }
    if (!cJSON_IsString(v) || hex_decode(v->valuestring, out, n) != 0) {
        seterr(err, errlen, "field '%s' must be %zu hex characters", name, 2 * n);
        return -1;
    }
    if (present) *present = 1;
    return 0;
}

int ev_from_cjson(const cJSON *obj, ev_t *out, int want_sig, char *err, size_t errlen) {
    ev_t e;
    memset(&e, 0, sizeof e);
    memset(out, 0, sizeof *out);
    if (!cJSON_IsObject(obj)) { seterr(err, errlen, "event must be a JSON object"); return -1; }
    if (hex_field(obj, "id", e.id, 32, want_sig, &e.has_id, err, errlen)) return -1;
    if (hex_field(obj, "pubkey", e.pubkey, 32, 1, NULL, err, errlen)) return -1;
    if (hex_field(obj, "sig", e.sig, 64, want_sig, &e.has_sig, err, errlen)) return -1;
    const cJSON *v = field(obj, "created_at");
    if (!v || get_uint(v, UINT64_MAX, &e.created_at)) {
        seterr(err, errlen, v ? "field 'created_at' must be a non-negative integer" : "missing field 'created_at'");
        return -1;
    }
    uint64_t kind;
    v = field(obj, "kind");
    if (!v || get_uint(v, 65535, &kind)) {
        seterr(err, errlen, v ? "field 'kind' must be an integer in 0..65535" : "missing field 'kind'");
        return -1;
    }
    e.kind = (uint16_t)kind;
    const cJSON *tags = field(obj, "tags");
    if (!tags) { seterr(err, errlen, "missing field 'tags'"); return -1; }
    if (!cJSON_IsArray(tags)) { seterr(err, errlen, "field 'tags' must be an array"); return -1; }
    const cJSON *t, *s;
    cJSON_ArrayForEach(t, tags) {
        if (!cJSON_IsArray(t)) { seterr(err, errlen, "each tag must be an array of strings"); return -1; }
        cJSON_ArrayForEach(s, t) {
            if (!cJSON_IsString(s)) { seterr(err, errlen, "each tag must be an array of strings"); return -1; }
        }
    }
    v = field(obj, "content");
    if (!v) { seterr(err, errlen, "missing field 'content'"); return -1; }
    if (!cJSON_IsString(v)) { seterr(err, errlen, "field 'content' must be a string"); return -1; }
    e.tags = cJSON_Duplicate(tags, 1);
    e.content = xstrdup(v->valuestring);
    if (!e.tags || !e.content) {
        ev_clear(&e);
        seterr(err, errlen, "out of memory");
        return -1;
    }
    *out = e;
    return 0;
}

int ev_parse(const char *json, ev_t *out, int want_sig, char *err, size_t errlen) {
    memset(out, 0, sizeof *out);
    if (!json) { seterr(err, errlen, "no JSON given"); return -1; }
    cJSON *obj = cJSON_Parse(json);
    if (!obj) { seterr(err, errlen, "malformed JSON"); return -1; }
    int r = ev_from_cjson(obj, out, want_sig, err, errlen);
    cJSON_Delete(obj);
    return r;
}

cJSON *ev_to_cjson(const ev_t *ev) {
    cJSON *o = cJSON_CreateObject();
    if (!o) return NULL;
    char *h;
    if (ev->has_id && (h = hex_encode(ev->id, 32))) { cJSON_AddStringToObject(o, "id", h); free(h); }
    if ((h = hex_encode(ev->pubkey, 32))) { cJSON_AddStringToObject(o, "pubkey", h); free(h); }
    char secs[24];
    snprintf(secs, sizeof secs, "%" PRIu64, ev->created_at);
    cJSON_AddRawToObject(o, "created_at", secs);  /* an integer: a double would round it */
    cJSON_AddNumberToObject(o, "kind", ev->kind);
    cJSON *tags = ev->tags ? cJSON_Duplicate(ev->tags, 1) : cJSON_CreateArray();
    if (tags) cJSON_AddItemToObject(o, "tags", tags);
    cJSON_AddStringToObject(o, "content", ev->content ? ev->content : "");
    if (ev->has_sig && (h = hex_encode(ev->sig, 64))) { cJSON_AddStringToObject(o, "sig", h); free(h); }
    return o;
}

char *ev_to_json(const ev_t *ev, int pretty) {
    if (pretty) {
        cJSON *o = ev_to_cjson(ev);
        char *s = o ? cJSON_Print(o) : NULL;
        cJSON_Delete(o);
        return s;
    }
    sbuf b = {0};
    sb_puts(&b, "{");
    if (ev->has_id) { sb_puts(&b, "\"id\":"); sb_hex(&b, ev->id, 32); sb_puts(&b, ","); }
    sb_puts(&b, "\"pubkey\":"); sb_hex(&b, ev->pubkey, 32);
    sb_puts(&b, ",\"created_at\":"); sb_putu64(&b, ev->created_at);
    sb_puts(&b, ",\"kind\":"); sb_putu64(&b, ev->kind);
    sb_puts(&b, ",\"tags\":"); sb_tags(&b, ev->tags);
    sb_puts(&b, ",\"content\":"); sb_json_str(&b, ev->content);
    if (ev->has_sig) { sb_puts(&b, ",\"sig\":"); sb_hex(&b, ev->sig, 64); }
    sb_puts(&b, "}");
    return sb_finish(&b);
}

void ev_compute_id(const ev_t *ev, uint8_t out[32]) {
    sbuf b = {0};
    sb_puts(&b, "[0,"); sb_hex(&b, ev->pubkey, 32);
    sb_puts(&b, ","); sb_putu64(&b, ev->created_at);
    sb_puts(&b, ","); sb_putu64(&b, ev->kind);
    sb_puts(&b, ","); sb_tags(&b, ev->tags);
    sb_puts(&b, ","); sb_json_str(&b, ev->content);
    sb_puts(&b, "]");
    if (b.oom) memset(out, 0, 32);
    else sha256((const uint8_t *)b.p, b.len, out);
    free(b.p);
}

int ev_sign(ev_t *ev, const uint8_t sk[32], char *err, size_t errlen) {
    uint8_t pk[32], id[32], sig[64];
    if (keys_public(sk, pk)) { seterr(err, errlen, "invalid secret key"); return -1; }
    memcpy(ev->pubkey, pk, 32);
    ev_compute_id(ev, id);
    if (schnorr_sign(sk, id, sig)) { seterr(err, errlen, "signing failed"); return -1; }
    memcpy(ev->id, id, 32);
    memcpy(ev->sig, sig, 64);
    ev->has_id = ev->has_sig = 1;
    return 0;
}

int ev_verify(const ev_t *ev, char *err, size_t errlen) {
    uint8_t id[32];
    if (!ev->has_id) { seterr(err, errlen, "event has no id"); return -1; }
    if (!ev->has_sig) { seterr(err, errlen, "event has no signature"); return -1; }
    ev_compute_id(ev, id);
    if (memcmp(id, ev->id, 32) != 0) { seterr(err, errlen, "event id does not match its content"); return -1; }
    if (!schnorr_verify(ev->pubkey, ev->id, ev->sig)) { seterr(err, errlen, "invalid signature"); return -1; }
    return 0;
}

void ev_copy(ev_t *dst, const ev_t *src) {
    ev_t e = *src;
    e.tags = src->tags ? cJSON_Duplicate(src->tags, 1) : NULL;
    e.content = src->content ? xstrdup(src->content) : NULL;
    *dst = e;
}

void ev_clear(ev_t *ev) {
    if (!ev) return;
    cJSON_Delete(ev->tags);
    free(ev->content);
    memset(ev, 0, sizeof *ev);
}

int ev_equal(const ev_t *a, const ev_t *b) {
    if (a->has_id != b->has_id || (a->has_id && memcmp(a->id, b->id, 32))) return 0;
    if (a->has_sig != b->has_sig || (a->has_sig && memcmp(a->sig, b->sig, 64))) return 0;
    if (memcmp(a->pubkey, b->pubkey, 32) || a->created_at != b->created_at || a->kind != b->kind) return 0;
    if (strcmp(a->content ? a->content : "", b->content ? b->content : "")) return 0;
    if (!a->tags || !b->tags) {
        int ea = !a->tags || cJSON_GetArraySize(a->tags) == 0;
        int eb = !b->tags || cJSON_GetArraySize(b->tags) == 0;
        return ea && eb;
    }
    return cJSON_Compare(a->tags, b->tags, 1) ? 1 : 0;
}

uint64_t ev_hash(const ev_t *ev) {
    uint8_t id[32];
    if (ev->has_id) memcpy(id, ev->id, 32);
    else ev_compute_id(ev, id);
    uint64_t h = 0;
    for (int i = 0; i < 8; i++) h = h << 8 | id[i];
    return h;
}

/* ---------- encryption ---------- */

static int ecdh_copy_x(unsigned char *out, const unsigned char *x32, const unsigned char *y32, void *data) {
    (void)y32; (void)data;
    memcpy(out, x32, 32);
    return 1;
}

/* Shared x coordinate between sk and the x-only pubkey pk (even y is assumed; x is the same either way). */
static int shared_x(const uint8_t sk[32], const uint8_t pk[32], uint8_t out[32], char *err, size_t errlen) {
    uint8_t comp[33];
    secp256k1_pubkey p;
    comp[0] = 0x02;
    memcpy(comp + 1, pk, 32);
    if (!secp256k1_ec_pubkey_parse(ctx(), &p, comp, sizeof comp)) {
        seterr(err, errlen, "invalid public key");
        return -1;
    }
    if (!secp256k1_ec_seckey_verify(ctx(), sk) || !secp256k1_ecdh(ctx(), out, &p, sk, ecdh_copy_x, NULL)) {
        seterr(err, errlen, "invalid secret key");
        return -1;
    }
    return 0;
}

char *nip04_encrypt(const uint8_t sk[32], const uint8_t pk[32], const char *plain, char *err, size_t errlen) {
    uint8_t key[32], iv[16];
    if (!plain) { seterr(err, errlen, "no plaintext"); return NULL; }
    if (shared_x(sk, pk, key, err, errlen)) return NULL;
    if (RAND_bytes(iv, 16) != 1) { OPENSSL_cleanse(key, 32); seterr(err, errlen, "no randomness"); return NULL; }
    size_t n = strlen(plain);
    uint8_t *ct = malloc(n + 16);
    char *res = NULL;
    EVP_CIPHER_CTX *c = EVP_CIPHER_CTX_new();
    int l1 = 0, l2 = 0;
    if (ct && c && n <= INT32_MAX - 16 &&
        EVP_EncryptInit_ex(c, EVP_aes_256_cbc(), NULL, key, iv) == 1 &&
        EVP_EncryptUpdate(c, ct, &l1, (const uint8_t *)plain, (int)n) == 1 &&
        EVP_EncryptFinal_ex(c, ct + l1, &l2) == 1) {
        char *b1 = base64_encode(ct, (size_t)(l1 + l2)), *b2 = base64_encode(iv, 16);
        if (b1 && b2 && (res = malloc(strlen(b1) + strlen(b2) + 5)))
            sprintf(res, "%s?iv=%s", b1, b2);
        free(b1);
        free(b2);
    }
    if (!res) seterr(err, errlen, "encryption failed");
    EVP_CIPHER_CTX_free(c);
    free(ct);
    OPENSSL_cleanse(key, 32);
    return res;
}

char *nip04_decrypt(const uint8_t sk[32], const uint8_t pk[32], const char *payload, char *err, size_t errlen) {
    const char *sep = payload ? strstr(payload, "?iv=") : NULL;
    if (!sep) { seterr(err, errlen, "malformed NIP-04 payload"); return NULL; }
    char *ctb64 = malloc((size_t)(sep - payload) + 1);
    if (!ctb64) { seterr(err, errlen, "out of memory"); return NULL; }
    memcpy(ctb64, payload, (size_t)(sep - payload));
    ctb64[sep - payload] = 0;
    size_t ctlen = 0, ivlen = 0;
    uint8_t *ct = base64_decode(ctb64, &ctlen), *iv = base64_decode(sep + 4, &ivlen);
    free(ctb64);
    char *res = NULL;
    uint8_t key[32];
    if (!ct || !iv || ivlen != 16 || ctlen == 0 || ctlen % 16 || ctlen > INT32_MAX) {
        seterr(err, errlen, "malformed NIP-04 payload");
    } else if (shared_x(sk, pk, key, err, errlen) == 0) {
        EVP_CIPHER_CTX *c = EVP_CIPHER_CTX_new();
        uint8_t *pt = malloc(ctlen + 17);
        int l1 = 0, l2 = 0;
        if (c && pt && EVP_DecryptInit_ex(c, EVP_aes_256_cbc(), NULL, key, iv) == 1 &&
            EVP_DecryptUpdate(c, pt, &l1, ct, (int)ctlen) == 1 &&
            EVP_DecryptFinal_ex(c, pt + l1, &l2) == 1) {
            pt[l1 + l2] = 0;
            res = (char *)pt;
            pt = NULL;
        } else {
            seterr(err, errlen, "decryption failed");
        }
        free(pt);
        EVP_CIPHER_CTX_free(c);
        OPENSSL_cleanse(key, 32);
    }
    free(ct);
    free(iv);
    return res;
}

static int hmac256(const uint8_t *key, size_t klen, const uint8_t *d, size_t dlen, uint8_t out[32]) {
    unsigned int n = 32;
    return HMAC(EVP_sha256(), key, (int)klen, d, dlen, out, &n) ? 0 : -1;
}

static int nip44_conv_key(const uint8_t sk[32], const uint8_t pk[32], uint8_t ck[32], char *err, size_t errlen) {
    uint8_t x[32];
    if (shared_x(sk, pk, x, err, errlen)) return -1;
    int r = hmac256((const uint8_t *)"nip44-v2", 8, x, 32, ck);
    OPENSSL_cleanse(x, 32);
    if (r) seterr(err, errlen, "key derivation failed");
    return r;
}

/* HKDF-expand(ck, info = nonce, 76) -> chacha key 32 || chacha nonce 12 || hmac key 32 */
static int nip44_msg_keys(const uint8_t ck[32], const uint8_t nonce[32], uint8_t out[76]) {
    uint8_t buf[32 + 32 + 1], t[32];
    size_t off = 0, blen;
    for (uint8_t i = 1; off < 76; i++) {
        blen = 0;
        if (i > 1) { memcpy(buf, t, 32); blen = 32; }
        memcpy(buf + blen, nonce, 32); blen += 32;
        buf[blen++] = i;
        if (hmac256(ck, 32, buf, blen, t)) return -1;
        size_t take = 76 - off < 32 ? 76 - off : 32;
        memcpy(out + off, t, take);
        off += take;
    }
    OPENSSL_cleanse(t, sizeof t);
    return 0;
}

static size_t nip44_padded_len(size_t len) {
    if (len <= 32) return 32;
    size_t next = 1;
    while (next < len) next <<= 1; /* 2^(floor(log2(len-1))+1) */
    size_t chunk = next <= 256 ? 32 : next / 8;
    return chunk * ((len - 1) / chunk + 1);
}

static int chacha20(const uint8_t key[32], const uint8_t nonce12[12], const uint8_t *in, size_t n, uint8_t *out) {
    uint8_t iv[16] = {0};
    memcpy(iv + 4, nonce12, 12);
    EVP_CIPHER_CTX *c = EVP_CIPHER_CTX_new();
    int l = 0, ok = c && n <= INT32_MAX && EVP_EncryptInit_ex(c, EVP_chacha20(), NULL, key, iv) == 1 &&
                    EVP_EncryptUpdate(c, out, &l, in, (int)n) == 1 && (size_t)l == n;
    EVP_CIPHER_CTX_free(c);
    return ok ? 0 : -1;
}

static char *nip44_encrypt_nonce(const uint8_t ck[32], const uint8_t nonce[32], const char *plain,
                                 char *err, size_t errlen) {
    size_t n = plain ? strlen(plain) : 0;
    if (n < 1 || n > 65535) { seterr(err, errlen, "plaintext length must be 1..65535 bytes"); return NULL; }
    size_t plen = 2 + nip44_padded_len(n), total = 1 + 32 + plen + 32;
    uint8_t keys[76], *padded = calloc(1, plen), *buf = malloc(total);
    char *res = NULL;
    if (padded && buf && nip44_msg_keys(ck, nonce, keys) == 0) {
        padded[0] = (uint8_t)(n >> 8);
        padded[1] = (uint8_t)n;
        memcpy(padded + 2, plain, n);
        buf[0] = 2;
        memcpy(buf + 1, nonce, 32);
        if (chacha20(keys, keys + 32, padded, plen, buf + 33) == 0 &&
            hmac256(keys + 44, 32, buf + 1, 32 + plen, buf + 33 + plen) == 0)
            res = base64_encode(buf, total);
    }
    if (!res) seterr(err, errlen, "encryption failed");
    OPENSSL_cleanse(keys, sizeof keys);
    if (padded) OPENSSL_cleanse(padded, plen);
    free(padded);
    free(buf);
    return res;
}

char *nip44_encrypt(const uint8_t sk[32], const uint8_t pk[32], const char *plain, char *err, size_t errlen) {
    uint8_t ck[32], nonce[32];
    if (nip44_conv_key(sk, pk, ck, err, errlen)) return NULL;
    char *r = NULL;
    if (RAND_bytes(nonce, 32) != 1) seterr(err, errlen, "no randomness");
    else r = nip44_encrypt_nonce(ck, nonce, plain, err, errlen);
    OPENSSL_cleanse(ck, 32);
    return r;
}

static char *nip44_decrypt_ck(const uint8_t ck[32], const char *payload, char *err, size_t errlen) {
    size_t plen = payload ? strlen(payload) : 0;
    if (plen == 0 || payload[0] == '#') { seterr(err, errlen, "unknown NIP-44 version"); return NULL; }
    if (plen < 132 || plen > 87472) { seterr(err, errlen, "invalid NIP-44 payload size"); return NULL; }
    size_t n = 0;
    uint8_t *d = base64_decode(payload, &n);
    if (!d) { seterr(err, errlen, "invalid base64 in NIP-44 payload"); return NULL; }
    char *res = NULL;
    uint8_t keys[76], mac[32], *pt = NULL;
    if (n < 99 || n > 65603) { seterr(err, errlen, "invalid NIP-44 payload size"); goto out; }
    if (d[0] != 2) { seterr(err, errlen, "unknown NIP-44 version %u", d[0]); goto out; }
    size_t clen = n - 65;
    const uint8_t *nonce = d + 1, *ct = d + 33, *tag = d + n - 32;
    if (nip44_msg_keys(ck, nonce, keys) || hmac256(keys + 44, 32, nonce, 32 + clen, mac)) {
        seterr(err, errlen, "key derivation failed");
        goto out;
    }
    if (CRYPTO_memcmp(mac, tag, 32) != 0) { seterr(err, errlen, "invalid MAC"); goto out; }
    if (!(pt = malloc(clen + 1)) || chacha20(keys, keys + 32, ct, clen, pt)) {
        seterr(err, errlen, "decryption failed");
        goto out;
    }
    size_t len = (size_t)pt[0] << 8 | pt[1];
    if (len == 0 || clen < 2 + len || clen != 2 + nip44_padded_len(len)) {
        seterr(err, errlen, "invalid padding");
        goto out;
    }
    if ((res = malloc(len + 1))) {
        memcpy(res, pt + 2, len);
        res[len] = 0;
    } else {
        seterr(err, errlen, "out of memory");
    }
out:
    OPENSSL_cleanse(keys, sizeof keys);
    if (pt) OPENSSL_cleanse(pt, clen);
    free(pt);
    free(d);
    return res;
}

char *nip44_decrypt(const uint8_t sk[32], const uint8_t pk[32], const char *payload, char *err, size_t errlen) {
    uint8_t ck[32];
    if (nip44_conv_key(sk, pk, ck, err, errlen)) return NULL;
    char *r = nip44_decrypt_ck(ck, payload, err, errlen);
    OPENSSL_cleanse(ck, 32);
    return r;
}

/* ---------- filters ---------- */

static int ascii_lower(int c) { return c >= 'A' && c <= 'Z' ? c + 32 : c; }

static int contains_ci(const char *hay, const char *needle) {
    size_t nl = strlen(needle);
    if (nl == 0) return 1;
    for (; *hay; hay++) {
        size_t i = 0;
        while (i < nl && hay[i] && ascii_lower((unsigned char)hay[i]) == ascii_lower((unsigned char)needle[i])) i++;
        if (i == nl) return 1;
    }
    return 0;
}

/* Letter of a generic-tag key ("e" or "#e"), 0 when it is not one. */
static char tag_letter(const char *k) {
    if (!k) return 0;
    if (k[0] == '#') k++;
    if (k[0] && !k[1] && ((k[0] >= 'a' && k[0] <= 'z') || (k[0] >= 'A' && k[0] <= 'Z'))) return k[0];
    return 0;
}

static int has_tag_value(const cJSON *tags, char letter, const cJSON *values) {
    const cJSON *t, *v;
    cJSON_ArrayForEach(t, tags) {
        const cJSON *k = cJSON_GetArrayItem(t, 0), *val = cJSON_GetArrayItem(t, 1);
        if (!cJSON_IsString(k) || !cJSON_IsString(val) || k->valuestring[0] != letter || k->valuestring[1]) continue;
        cJSON_ArrayForEach(v, values) {
            if (cJSON_IsString(v) && strcmp(v->valuestring, val->valuestring) == 0) return 1;
        }
    }
    return 0;
}

int filter_matches(const filter_t *f, const ev_t *ev) {
    size_t i;
    if (f->n_ids) {
        uint8_t id[32];
        if (ev->has_id) memcpy(id, ev->id, 32);
        else ev_compute_id(ev, id);
        for (i = 0; i < f->n_ids && memcmp(f->ids[i], id, 32); i++) {}
        if (i == f->n_ids) return 0;
    }
    if (f->n_authors) {
        for (i = 0; i < f->n_authors && memcmp(f->authors[i], ev->pubkey, 32); i++) {}
        if (i == f->n_authors) return 0;
    }
    if (f->n_kinds) {
        for (i = 0; i < f->n_kinds && f->kinds[i] != ev->kind; i++) {}
        if (i == f->n_kinds) return 0;
    }
    if (f->has_since && ev->created_at < f->since) return 0;
    if (f->has_until && ev->created_at > f->until) return 0;
    if (f->generic) {
        const cJSON *g;
        cJSON_ArrayForEach(g, f->generic) {
            char l = tag_letter(g->string);
            if (!l || cJSON_GetArraySize(g) == 0) continue;
            if (!has_tag_value(ev->tags, l, g)) return 0;
        }
    }
    if (f->search && !contains_ci(ev->content ? ev->content : "", f->search)) return 0;
    return 1;
}

static cJSON *hex_array(const uint8_t (*a)[32], size_t n) {
    cJSON *arr = cJSON_CreateArray();
    for (size_t i = 0; arr && i < n; i++) {
        char *h = hex_encode(a[i], 32);
        if (h) cJSON_AddItemToArray(arr, cJSON_CreateString(h));
        free(h);
    }
    return arr;
}

cJSON *filter_to_cjson(const filter_t *f) {
    cJSON *o = cJSON_CreateObject();
    if (!o) return NULL;
    if (f->n_ids) cJSON_AddItemToObject(o, "ids", hex_array((const uint8_t (*)[32])f->ids, f->n_ids));
    if (f->n_authors) cJSON_AddItemToObject(o, "authors", hex_array((const uint8_t (*)[32])f->authors, f->n_authors));
    if (f->n_kinds) {
        cJSON *k = cJSON_CreateArray();
        for (size_t i = 0; k && i < f->n_kinds; i++) cJSON_AddItemToArray(k, cJSON_CreateNumber(f->kinds[i]));
        cJSON_AddItemToObject(o, "kinds", k);
    }
    if (f->generic) {
        const cJSON *g;
        cJSON_ArrayForEach(g, f->generic) {
            char l = tag_letter(g->string), key[3] = { '#', l, 0 };
            if (l) cJSON_AddItemToObject(o, key, cJSON_Duplicate(g, 1));
        }
    }
    if (f->has_since) cJSON_AddNumberToObject(o, "since", (double)f->since);
    if (f->has_until) cJSON_AddNumberToObject(o, "until", (double)f->until);
    if (f->has_limit) cJSON_AddNumberToObject(o, "limit", (double)f->limit);
    if (f->search) cJSON_AddStringToObject(o, "search", f->search);
    return o;
}

static int parse_hex_list(const cJSON *v, const char *name, uint8_t (**out)[32], size_t *n, char *err, size_t errlen) {
    if (!cJSON_IsArray(v)) { seterr(err, errlen, "'%s' must be an array", name); return -1; }
    size_t cnt = (size_t)cJSON_GetArraySize(v), i = 0;
    if (cnt == 0) return 0;
    if (!(*out = malloc(cnt * 32))) { seterr(err, errlen, "out of memory"); return -1; }
    const cJSON *s;
    cJSON_ArrayForEach(s, v) {
        if (!cJSON_IsString(s) || hex_decode(s->valuestring, (*out)[i], 32)) {
            seterr(err, errlen, "'%s' must contain 64-character hex strings", name);
            return -1;
        }
        i++;
    }
    *n = cnt;
    return 0;
}

int filter_from_cjson(const cJSON *obj, filter_t *out, char *err, size_t errlen) {
    filter_t f;
    memset(&f, 0, sizeof f);
    memset(out, 0, sizeof *out);
    if (!cJSON_IsObject(obj)) { seterr(err, errlen, "filter must be a JSON object"); return -1; }
    const cJSON *v;
    cJSON_ArrayForEach(v, obj) {
        const char *k = v->string ? v->string : "";
        char l;
        if (!strcmp(k, "ids")) {
            if (parse_hex_list(v, k, &f.ids, &f.n_ids, err, errlen)) goto fail;
        } else if (!strcmp(k, "authors")) {
            if (parse_hex_list(v, k, &f.authors, &f.n_authors, err, errlen)) goto fail;
        } else if (!strcmp(k, "kinds")) {
            if (!cJSON_IsArray(v)) { seterr(err, errlen, "'kinds' must be an array"); goto fail; }
            size_t cnt = (size_t)cJSON_GetArraySize(v);
            if (cnt && !(f.kinds = malloc(cnt * sizeof *f.kinds))) { seterr(err, errlen, "out of memory"); goto fail; }
            const cJSON *x;
            cJSON_ArrayForEach(x, v) {
                uint64_t kv;
                if (get_uint(x, 65535, &kv)) { seterr(err, errlen, "'kinds' must contain integers in 0..65535"); goto fail; }
                f.kinds[f.n_kinds++] = (uint16_t)kv;
            }
        } else if (!strcmp(k, "since") || !strcmp(k, "until") || !strcmp(k, "limit")) {
            uint64_t u;
            if (get_uint(v, UINT64_MAX, &u)) { seterr(err, errlen, "'%s' must be a non-negative integer", k); goto fail; }
            if (k[0] == 's') { f.since = u; f.has_since = 1; }
            else if (k[0] == 'u') { f.until = u; f.has_until = 1; }
            else { f.limit = u; f.has_limit = 1; }
        } else if (!strcmp(k, "search")) {
            if (!cJSON_IsString(v)) { seterr(err, errlen, "'search' must be a string"); goto fail; }
            free(f.search);
            if (!(f.search = xstrdup(v->valuestring))) { seterr(err, errlen, "out of memory"); goto fail; }
        } else if ((l = tag_letter(k))) {
            if (!cJSON_IsArray(v)) { seterr(err, errlen, "'%s' must be an array of strings", k); goto fail; }
            const cJSON *x;
            cJSON_ArrayForEach(x, v) {
                if (!cJSON_IsString(x)) { seterr(err, errlen, "'%s' must be an array of strings", k); goto fail; }
            }
            if (!f.generic && !(f.generic = cJSON_CreateObject())) { seterr(err, errlen, "out of memory"); goto fail; }
            char key[2] = { l, 0 };
            cJSON *dst = cJSON_GetObjectItemCaseSensitive(f.generic, key);
            if (!dst) {
                dst = cJSON_CreateArray();
                if (!dst || !cJSON_AddItemToObject(f.generic, key, dst)) { cJSON_Delete(dst); seterr(err, errlen, "out of memory"); goto fail; }
            }
            cJSON_ArrayForEach(x, v) cJSON_AddItemToArray(dst, cJSON_CreateString(x->valuestring));
        } /* other keys are ignored */
    }
    *out = f;
    return 0;
fail:
    filter_clear(&f);
    return -1;
}

void filter_copy(filter_t *dst, const filter_t *src) {
    filter_t f = *src;
    f.ids = NULL; f.authors = NULL; f.kinds = NULL;
    if (src->n_ids && (f.ids = malloc(src->n_ids * 32))) memcpy(f.ids, src->ids, src->n_ids * 32);
    if (!f.ids) f.n_ids = 0;
    if (src->n_authors && (f.authors = malloc(src->n_authors * 32))) memcpy(f.authors, src->authors, src->n_authors * 32);
    if (!f.authors) f.n_authors = 0;
    if (src->n_kinds && (f.kinds = malloc(src->n_kinds * sizeof *f.kinds)))
        memcpy(f.kinds, src->kinds, src->n_kinds * sizeof *f.kinds);
    if (!f.kinds) f.n_kinds = 0;
    f.generic = src->generic ? cJSON_Duplicate(src->generic, 1) : NULL;
    f.search = src->search ? xstrdup(src->search) : NULL;
    *dst = f;
}

void filter_clear(filter_t *f) {
    if (!f) return;
    free(f->ids);
    free(f->authors);
    free(f->kinds);
    cJSON_Delete(f->generic);
    free(f->search);
    memset(f, 0, sizeof *f);
}

void sl_add(strlist *l, const char *s) { l->v = realloc(l->v, (l->n + 1) * sizeof *l->v); l->v[l->n++] = strdup(s); }
void sl_clear(strlist *l) { for (size_t i = 0; i < l->n; i++) free(l->v[i]); free(l->v); l->v = NULL; l->n = 0; }
void sl_copy(strlist *d, const strlist *s) { memset(d, 0, sizeof *d); for (size_t i = 0; i < s->n; i++) sl_add(d, s->v[i]); }

static char *pct_decode(const char *s, size_t n) {
    char *out = malloc(n + 1), *o = out;
    for (size_t i = 0; i < n; i++) {
        char h[3] = {s[i + 1], i + 2 < n ? s[i + 2] : 0, 0};
        if (s[i] == '%' && i + 2 < n && isxdigit((unsigned char)h[0]) && isxdigit((unsigned char)h[1])) { *o++ = (char)strtol(h, NULL, 16); i += 2; }
        else *o++ = s[i];
    }
    *o = 0;
    return out;
}

int uri_parse(const char *p, uint8_t pk[32], strlist *relays, char **secret,
              int (*valid)(const char *url, char *err, size_t errlen), char *err, size_t errlen) {
    char hex[65] = {0};
    size_t hexlen = strcspn(p, "?");
    *secret = NULL;
    if (hexlen == 64) memcpy(hex, p, 64);
    if (hexlen != 64 || hex_decode(hex, pk, 32) || !keys_valid_public(pk)) {
        seterr(err, errlen, "invalid public key in URI");
        return -1;
    }
    int bad = 0;
    for (const char *q = p + hexlen + (p[hexlen] == '?'); *q && !bad; q += strcspn(q, "&"), q += *q == '&') {
        size_t len = strcspn(q, "&");
        const char *eq = memchr(q, '=', len);
        if (!eq) continue;
        char *val = pct_decode(eq + 1, (size_t)(q + len - eq - 1));
        if (eq - q == 5 && !strncmp(q, "relay", 5)) {
            if (valid(val, err, errlen)) bad = 1;
            else sl_add(relays, val);
        } else if (eq - q == 6 && !strncmp(q, "secret", 6)) {
            free(*secret);
            *secret = strdup(val);
        }
        free(val);
    }
    if (!bad && !relays->n) { seterr(err, errlen, "URI names no relay"); bad = 1; }
    if (bad) { sl_clear(relays); free(*secret); *secret = NULL; }
    return bad ? -1 : 0;
}
