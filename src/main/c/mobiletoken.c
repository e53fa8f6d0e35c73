/*
 * libMobileToken: the native half of com.renlenix.mobiletoken.ndk.JniClient.
 * getDynamicNumber: six digits from HMAC-SHA1 (key: secretKey, message: initNumber) with
 * HOTP's dynamic truncation. encode/decode: a reversible encoding of the values the app stores.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
	uint32_t h[5];
	uint64_t len;
	unsigned char buf[64];
	size_t used;
} sha1_ctx;

#define ROL(x, n) (((x) << (n)) | ((x) >> (32 - (n))))

static void sha1_block(sha1_ctx *c, const unsigned char *p)
{
	uint32_t w[80], a, b, d, e, f, k, t, cc;
	int i;
	for (i = 0; i < 16; i++)
		w[i] = (uint32_t)p[4 * i] << 24 | (uint32_t)p[4 * i + 1] << 16 | (uint32_t)p[4 * i + 2] << 8 | p[4 * i + 3];
	for (i = 16; i < 80; i++)
		w[i] = ROL(w[i - 3] ^ w[i - 8] ^ w[i - 14] ^ w[i - 16], 1);
	a = c->h[0]; b = c->h[1]; cc = c->h[2]; d = c->h[3]; e = c->h[4];
	for (i = 0; i < 80; i++) {
		if (i < 20) { f = (b & cc) | (~b & d); k = 0x5A827999; }
		else if (i < 40) { f = b ^ cc ^ d; k = 0x6ED9EBA1; }
		else if (i < 60) { f = (b & cc) | (b & d) | (cc & d); k = 0x8F1BBCDC; }
		else { f = b ^ cc ^ d; k = 0xCA62C1D6; }
		t = ROL(a, 5) + f + e + k + w[i];
		e = d; d = cc; cc = ROL(b, 30); b = a; a = t;
	}
	c->h[0] += a; c->h[1] += b; c->h[2] += cc; c->h[3] += d; c->h[4] += e;
}

static void sha1_init(sha1_ctx *c)
{
	c->h[0] = 0x67452301; c->h[1] = 0xEFCDAB89; c->h[2] = 0x98BADCFE; c->h[3] = 0x10325476; c->h[4] = 0xC3D2E1F0;
	c->len = 0; c->used = 0;
}

static void sha1_update(sha1_ctx *c, const unsigned char *p, size_t n)
{
	c->len += n;
	while (n > 0) {
		size_t take = 64 - c->used < n ? 64 - c->used : n;
		memcpy(c->buf + c->used, p, take);
		c->used += take; p += take; n -= take;
		if (c->used == 64) { sha1_block(c, c->buf); c->used = 0; }
	}
}

static void sha1_final(sha1_ctx *c, unsigned char out[20])
{
	uint64_t bits = c->len * 8;
	unsigned char pad = 0x80, zero = 0, lenb[8];
	int i;
	sha1_update(c, &pad, 1);
	while (c->used != 56)
		sha1_update(c, &zero, 1);
	for (i = 0; i < 8; i++)
		lenb[i] = (unsigned char)(bits >> (56 - 8 * i));
	sha1_update(c, lenb, 8);
	for (i = 0; i < 20; i++)
		out[i] = (unsigned char)(c->h[i / 4] >> (24 - 8 * (i % 4)));
}

static void hmac_sha1(const unsigned char *key, size_t keylen, const unsigned char *msg, size_t msglen, unsigned char out[20])
{
	unsigned char k[64], ipad[64], opad[64], inner[20];
	sha1_ctx c;
	int i;
	memset(k, 0, sizeof k);
	if (keylen > 64) { sha1_init(&c); sha1_update(&c, key, keylen); sha1_final(&c, k); }
	else memcpy(k, key, keylen);
	for (i = 0; i < 64; i++) { ipad[i] = k[i] ^ 0x36; opad[i] = k[i] ^ 0x5c; }
	sha1_init(&c); sha1_update(&c, ipad, 64); sha1_update(&c, msg, msglen); sha1_final(&c, inner);
	sha1_init(&c); sha1_update(&c, opad, 64); sha1_update(&c, inner, 20); sha1_final(&c, out);
}

JNIEXPORT jstring JNICALL Java_com_renlenix_mobiletoken_ndk_JniClient_getDynamicNumber(JNIEnv *env, jclass cls,
		jstring secretKey, jstring initNumber)
{
	const char *key = secretKey ? (*env)->GetStringUTFChars(env, secretKey, NULL) : "";
	const char *msg = initNumber ? (*env)->GetStringUTFChars(env, initNumber, NULL) : "";
	unsigned char mac[20];
	char out[7];
	int off;
	uint32_t bin;
	hmac_sha1((const unsigned char *)key, strlen(key), (const unsigned char *)msg, strlen(msg), mac);
	if (secretKey) (*env)->ReleaseStringUTFChars(env, secretKey, key);
	if (initNumber) (*env)->ReleaseStringUTFChars(env, initNumber, msg);
	off = mac[19] & 0x0f;
	bin = (uint32_t)(mac[off] & 0x7f) << 24 | (uint32_t)mac[off + 1] << 16 | (uint32_t)mac[off + 2] << 8 | mac[off + 3];
	snprintf(out, sizeof out, "%06u", bin % 1000000);
	return (*env)->NewStringUTF(env, out);
}

/* Each byte is mixed with a running key and written as two hex digits. */
static const char MASK[] = "MobileToken";

JNIEXPORT jstring JNICALL Java_com_renlenix_mobiletoken_ndk_JniClient_encode(JNIEnv *env, jclass cls, jstring value)
{
	const char *s;
	size_t n, i;
	char *out;
	unsigned char prev = 0x5a;
	jstring r;
	if (value == NULL)
		return NULL;
	s = (*env)->GetStringUTFChars(env, value, NULL);
	n = strlen(s);
	out = malloc(2 * n + 1);
	for (i = 0; i < n; i++) {
		unsigned char b = (unsigned char)s[i] ^ (unsigned char)MASK[i % (sizeof MASK - 1)] ^ prev;
		sprintf(out + 2 * i, "%02x", b);
		prev = b;
	}
	out[2 * n] = 0;
	(*env)->ReleaseStringUTFChars(env, value, s);
	r = (*env)->NewStringUTF(env, out);
	free(out);
	return r;
}

JNIEXPORT jstring JNICALL Java_com_renlenix_mobiletoken_ndk_JniClient_decode(JNIEnv *env, jclass cls, jstring value)
{
	const char *s;
	size_t n, i;
	char *out;
	unsigned char prev = 0x5a;
	unsigned int b;
	jstring r = NULL;
	if (value == NULL)
		return NULL;
	s = (*env)->GetStringUTFChars(env, value, NULL);
	n = strlen(s);
	out = malloc(n / 2 + 1);
	if (n % 2 == 0) {
		for (i = 0; i < n / 2; i++) {
			if (sscanf(s + 2 * i, "%2x", &b) != 1)
				break;
			out[i] = (char)(b ^ (unsigned char)MASK[i % (sizeof MASK - 1)] ^ prev);
			prev = (unsigned char)b;
		}
		if (i == n / 2) {
			out[i] = 0;
			r = (*env)->NewStringUTF(env, out);
		}
	}
	(*env)->ReleaseStringUTFChars(env, value, s);
	free(out);
	return r;
}
