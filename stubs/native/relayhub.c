/*
 * Stand-in for the native library (nostr_sdk_ffi): the relays. No relay server can be had, so each
 * ws:// or wss:// URL names one in-memory relay, shared by every pool, relay, remote signer and
 * wallet in the process. It checks and stores events and hands them to matching subscriptions.
 */
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "ffi.h"

typedef struct relay { struct relay *next; char *url; ev_t *events; size_t n, cap; } relay;
typedef struct sub {
    struct sub *next;
    uint64_t handle;
    char *url, *sub_id;
    filter_t *filters;
    size_t n;
    hub_listener cb;
    void *ctx;
} sub;

static pthread_mutex_t lock;
static pthread_once_t once = PTHREAD_ONCE_INIT;
static relay *relays;
static sub *subs;
static uint64_t next_handle = 1;

static void init_lock(void) {
    pthread_mutexattr_t a;
    pthread_mutexattr_init(&a);
    pthread_mutexattr_settype(&a, PTHREAD_MUTEX_RECURSIVE); /* a listener may publish */
    pthread_mutex_init(&lock, &a);
}
static void hub_lock(void) { pthread_once(&once, init_lock); pthread_mutex_lock(&lock); }
static void hub_unlock(void) { pthread_mutex_unlock(&lock); }

int hub_url_valid(const char *url, char *err, size_t errlen) {
    const char *host = !strncmp(url, "ws://", 5) ? url + 5 : !strncmp(url, "wss://", 6) ? url + 6 : NULL;
    if (!host || !*host || *host == '/' || *host == ':' || strpbrk(url, " \t\r\n")) {
        snprintf(err, errlen, "invalid relay url: %s", url);
        return -1;
    }
    return 0;
}

static relay *find_relay(const char *url) {
    for (relay *r = relays; r; r = r->next)
        if (!strcmp(r->url, url)) return r;
    relay *r = calloc(1, sizeof *r);
    r->url = strdup(url);
    r->next = relays;
    relays = r;
    return r;
}

static int any_match(const filter_t *filters, size_t n, const ev_t *ev) {
    for (size_t i = 0; i < n; i++)
        if (filter_matches(&filters[i], ev)) return 1;
    return 0;
}

int hub_publish(const char *url, const ev_t *ev, char *err, size_t errlen) {
    if (hub_url_valid(url, err, errlen)) return -1;
    char why[200];
    if (ev_verify(ev, why, sizeof why)) { snprintf(err, errlen, "invalid: %s", why); return -1; }
    hub_lock();
    relay *r = find_relay(url);
    for (size_t i = 0; i < r->n; i++)
        if (!memcmp(r->events[i].id, ev->id, 32)) { hub_unlock(); return 1; }
    if (ev->kind < 20000 || ev->kind >= 30000) { /* ephemeral events are only handed on */
        if (r->n == r->cap) { r->cap = r->cap * 2 + 16; r->events = realloc(r->events, r->cap * sizeof *r->events); }
        ev_copy(&r->events[r->n++], ev);
    }
    size_t n = 0;
    for (sub *s = subs; s; s = s->next) n++;
    uint64_t *handles = malloc((n + 1) * sizeof *handles);
    n = 0;
    for (sub *s = subs; s; s = s->next)
        if (!strcmp(s->url, url) && any_match(s->filters, s->n, ev)) handles[n++] = s->handle;
    for (size_t i = 0; i < n; i++) /* a listener may unsubscribe others: look each up again */
        for (sub *s = subs; s; s = s->next)
            if (s->handle == handles[i]) { s->cb(s->ctx, url, s->sub_id, ev); break; }
    free(handles);
    hub_unlock();
    return 0;
}

static int newest_first(const void *a, const void *b) {
    const ev_t *x = *(const ev_t *const *)a, *y = *(const ev_t *const *)b;
    return x->created_at < y->created_at ? 1 : x->created_at > y->created_at ? -1 : 0;
}

size_t hub_query(const char *url, const filter_t *filters, size_t n, ev_t **out) {
    hub_lock();
    relay *r = find_relay(url);
    const ev_t **sorted = malloc((r->n + 1) * sizeof *sorted);
    for (size_t i = 0; i < r->n; i++) sorted[i] = &r->events[i];
    qsort(sorted, r->n, sizeof *sorted, newest_first);
    char *taken = calloc(r->n + 1, 1);
    size_t count = 0;
    for (size_t f = 0; f < n; f++) {
        uint64_t found = 0;
        for (size_t i = 0; i < r->n && (!filters[f].has_limit || found < filters[f].limit); i++)
            if (filter_matches(&filters[f], sorted[i])) { found++; if (!taken[i]) { taken[i] = 1; count++; } }
    }
    *out = calloc(count + 1, sizeof **out);
    size_t k = 0;
    for (size_t i = 0; i < r->n; i++)
        if (taken[i]) ev_copy(&(*out)[k++], sorted[i]);
    free(taken);
    free(sorted);
    hub_unlock();
    return count;
}

uint64_t hub_subscribe(const char *url, const char *sub_id, const filter_t *filters, size_t n, hub_listener cb, void *ctx) {
    sub *s = calloc(1, sizeof *s);
    s->url = strdup(url);
    s->sub_id = strdup(sub_id);
    s->filters = calloc(n + 1, sizeof *s->filters);
    for (size_t i = 0; i < n; i++) filter_copy(&s->filters[i], &filters[i]);
    s->n = n;
    s->cb = cb;
    s->ctx = ctx;
    hub_lock();
    s->handle = next_handle++;
    s->next = subs;
    subs = s;
    ev_t *stored;
    size_t count = hub_query(url, filters, n, &stored);
    for (size_t i = 0; i < count; i++) {
        cb(ctx, url, sub_id, &stored[i]);
        ev_clear(&stored[i]);
    }
    free(stored);
    uint64_t handle = s->handle;
    hub_unlock();
    return handle;
}

void hub_unsubscribe(uint64_t handle) {
    hub_lock();
    for (sub **p = &subs; *p; p = &(*p)->next) {
        sub *s = *p;
        if (s->handle != handle) continue;
        *p = s->next;
        for (size_t i = 0; i < s->n; i++) filter_clear(&s->filters[i]);
        free(s->filters); free(s->url); free(s->sub_id); free(s);
        break;
    }
    hub_unlock();
}
