/*
 * Stand-in for the native library (nostr_sdk_ffi): the Nostr core that the FFI entry points use.
 * Events, keys, signatures, encryption and filters, computed with libsecp256k1, OpenSSL and cJSON.
 */
#ifndef NOSTR_STUB_CORE_H
#define NOSTR_STUB_CORE_H

#include <stddef.h>
#include <stdint.h>
#include <cjson/cJSON.h>

/* An event, signed or not. tags is a cJSON array of arrays of strings, owned by the event. */
typedef struct {
    int has_id;
    uint8_t id[32];
    uint8_t pubkey[32];
    uint64_t created_at;
    uint16_t kind;
    cJSON *tags;
    char *content;
    int has_sig;
    uint8_t sig[64];
} ev_t;

/* A NIP-01 filter. Absent lists have n == 0; since/until/limit are absent when has_* is 0. */
typedef struct {
    size_t n_ids, n_authors, n_kinds;
    uint8_t (*ids)[32];
    uint8_t (*authors)[32];
    uint16_t *kinds;
    int has_since, has_until, has_limit;
    uint64_t since, until, limit;
    cJSON *generic; /* object: single letter -> array of values, or NULL */
    char *search;
} filter_t;

/* Hex and hashing. */
char *hex_encode(const uint8_t *data, size_t len);            /* malloc'd, lower case */
int hex_decode(const char *hex, uint8_t *out, size_t outlen);  /* 0 when hex is exactly 2*outlen hex chars */
void sha256(const uint8_t *data, size_t len, uint8_t out[32]);
uint64_t sha256_u64(const void *data, size_t len);              /* its first 8 bytes, big-endian: a hash */
char *base64_encode(const uint8_t *data, size_t len);          /* malloc'd */
uint8_t *base64_decode(const char *b64, size_t *outlen);       /* malloc'd, NULL when malformed */

/* Keys (BIP-340 x-only public keys). */
int keys_generate(uint8_t sk[32]);                              /* 0 on success */
int keys_public(const uint8_t sk[32], uint8_t pk[32]);          /* 0 when sk is a valid secret key */
int keys_valid_public(const uint8_t pk[32]);                    /* 1 when pk is a point on the curve */
int schnorr_sign(const uint8_t sk[32], const uint8_t msg[32], uint8_t sig[64]);
int schnorr_verify(const uint8_t pk[32], const uint8_t msg[32], const uint8_t sig[64]); /* 1 valid */

/* Events. Every function that fails writes a message into err (errlen bytes) and returns -1. */
int ev_parse(const char *json, ev_t *out, int want_sig, char *err, size_t errlen);
int ev_from_cjson(const cJSON *obj, ev_t *out, int want_sig, char *err, size_t errlen);
cJSON *ev_to_cjson(const ev_t *ev);                              /* id and sig only when present */
char *ev_to_json(const ev_t *ev, int pretty);                    /* malloc'd */
void ev_compute_id(const ev_t *ev, uint8_t out[32]);             /* SHA-256 of [0,pubkey,created_at,kind,tags,content] */
int ev_sign(ev_t *ev, const uint8_t sk[32], char *err, size_t errlen); /* sets pubkey from sk, id, sig */
int ev_verify(const ev_t *ev, char *err, size_t errlen);         /* id matches and signature is valid */
void ev_copy(ev_t *dst, const ev_t *src);
void ev_clear(ev_t *ev);
int ev_equal(const ev_t *a, const ev_t *b);
uint64_t ev_hash(const ev_t *ev);

/* Encryption between sk and the peer's x-only public key. Results are malloc'd strings. */
char *nip04_encrypt(const uint8_t sk[32], const uint8_t pk[32], const char *plain, char *err, size_t errlen);
char *nip04_decrypt(const uint8_t sk[32], const uint8_t pk[32], const char *payload, char *err, size_t errlen);
char *nip44_encrypt(const uint8_t sk[32], const uint8_t pk[32], const char *plain, char *err, size_t errlen);
char *nip44_decrypt(const uint8_t sk[32], const uint8_t pk[32], const char *payload, char *err, size_t errlen);

/* Filters. */
int filter_matches(const filter_t *f, const ev_t *ev);          /* NIP-01 rules; limit is not applied here */
cJSON *filter_to_cjson(const filter_t *f);
int filter_from_cjson(const cJSON *obj, filter_t *out, char *err, size_t errlen);
void filter_copy(filter_t *dst, const filter_t *src);
void filter_clear(filter_t *f);

/* Lists of strings, each malloc'd. */
typedef struct { char **v; size_t n; } strlist;
void sl_add(strlist *l, const char *s);
void sl_clear(strlist *l);
void sl_copy(strlist *d, const strlist *s);

/* A URI's "<64-hex public key>?relay=...&secret=..." part, after its scheme: the key, each relay
 * (percent-decoded, checked by valid) and the last secret (malloc'd, or NULL). 0, or -1 with why
 * in err; a URI that names no relay fails. */
int uri_parse(const char *p, uint8_t pk[32], strlist *relays, char **secret,
              int (*valid)(const char *url, char *err, size_t errlen), char *err, size_t errlen);

#endif
