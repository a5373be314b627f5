/*
 * native-lib: PipleTool.patch(old, new, patch) rebuilds a game file from its base version file and a
 * bsdiff patch (BSDIFF40: a 32-byte header, then bzip2 streams of the control triples, the diff bytes
 * and the extra bytes). A missing or bad patch leaves the game file as it is.
 */
#include <jni.h>
#include <bzlib.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* a signed 64-bit number stored as 8 little-endian bytes, sign in the top bit */
static long long offtin(const unsigned char *b) {
    long long y = b[7] & 0x7f;
    int i;
    for (i = 6; i >= 0; i--) {
        y = y * 256 + b[i];
    }
    return (b[7] & 0x80) ? -y : y;
}

static unsigned char *read_all(const char *path, long *len) {
    FILE *f = fopen(path, "rb");
    unsigned char *data;
    if (f == NULL) {
        return NULL;
    }
    fseek(f, 0, SEEK_END);
    *len = ftell(f);
    fseek(f, 0, SEEK_SET);
    data = malloc(*len + 1);
    if (data != NULL && fread(data, 1, *len, f) != (size_t) *len) {
        free(data);
        data = NULL;
    }
    fclose(f);
    return data;
}

/* reads exactly len bytes from a bzip2 stream whose whole input is given; 0 on success */
static int bz_read(bz_stream *s, unsigned char *out, long long len) {
    int rc = BZ_OK;
    s->next_out = (char *) out;
    while (len > 0) {
        unsigned int chunk = len > 0x40000000 ? 0x40000000 : (unsigned int) len;
        s->avail_out = chunk;
        while (s->avail_out > 0) {
            if (rc == BZ_STREAM_END) {
                return -1;
            }
            rc = BZ2_bzDecompress(s);
            if (rc != BZ_OK && rc != BZ_STREAM_END) {
                return -1;
            }
            if (rc == BZ_OK && s->avail_in == 0 && s->avail_out > 0) {
                return -1;
            }
        }
        len -= chunk;
    }
    return 0;
}

static int apply_patch(const char *old_path, const char *new_path, const char *patch_path) {
    long old_size = 0, patch_size = 0;
    unsigned char *old = NULL, *patch = NULL, *out = NULL;
    long long ctrl_len, diff_len, new_size, old_pos = 0, new_pos = 0, ctrl[3], i;
    bz_stream s[3];
    unsigned char b[8];
    int k, opened = 0, rc = -1;
    FILE *f;

    patch = read_all(patch_path, &patch_size);
    old = read_all(old_path, &old_size);
    if (patch == NULL || old == NULL || patch_size < 32 || memcmp(patch, "BSDIFF40", 8) != 0) {
        goto done;
    }
    ctrl_len = offtin(patch + 8);
    diff_len = offtin(patch + 16);
    new_size = offtin(patch + 24);
    if (ctrl_len < 0 || diff_len < 0 || new_size < 0 || 32 + ctrl_len + diff_len > patch_size) {
        goto done;
    }
    memset(s, 0, sizeof(s));
    for (k = 0; k < 3; k++) {
        if (BZ2_bzDecompressInit(&s[k], 0, 0) != BZ_OK) {
            goto done;
        }
        opened++;
    }
    s[0].next_in = (char *) patch + 32;
    s[0].avail_in = (unsigned int) ctrl_len;
    s[1].next_in = (char *) patch + 32 + ctrl_len;
    s[1].avail_in = (unsigned int) diff_len;
    s[2].next_in = (char *) patch + 32 + ctrl_len + diff_len;
    s[2].avail_in = (unsigned int) (patch_size - 32 - ctrl_len - diff_len);

    out = malloc(new_size + 1);
    if (out == NULL) {
        goto done;
    }
    while (new_pos < new_size) {
        for (k = 0; k < 3; k++) {
            if (bz_read(&s[0], b, 8) != 0) {
                goto done;
            }
            ctrl[k] = offtin(b);
        }
        /* ctrl[0] diff bytes added to the old file's bytes, ctrl[1] extra bytes, then seek ctrl[2] */
        if (ctrl[0] < 0 || ctrl[1] < 0 || new_pos + ctrl[0] + ctrl[1] > new_size) {
            goto done;
        }
        if (bz_read(&s[1], out + new_pos, ctrl[0]) != 0) {
            goto done;
        }
        for (i = 0; i < ctrl[0]; i++) {
            if (old_pos + i >= 0 && old_pos + i < old_size) {
                out[new_pos + i] += old[old_pos + i];
            }
        }
        new_pos += ctrl[0];
        old_pos += ctrl[0];
        if (bz_read(&s[2], out + new_pos, ctrl[1]) != 0) {
            goto done;
        }
        new_pos += ctrl[1];
        old_pos += ctrl[2];
    }
    f = fopen(new_path, "wb");
    if (f == NULL) {
        goto done;
    }
    rc = fwrite(out, 1, new_size, f) == (size_t) new_size ? 0 : -1;
    if (fclose(f) != 0) {
        rc = -1;
    }

done:
    for (k = 0; k < opened; k++) {
        BZ2_bzDecompressEnd(&s[k]);
    }
    free(out);
    free(old);
    free(patch);
    return rc;
}

JNIEXPORT void JNICALL
Java_com_sh_utils_PipleTool_patch(JNIEnv *env, jobject thiz, jstring src, jstring dst, jstring patch) {
    const char *src_path = (*env)->GetStringUTFChars(env, src, NULL);
    const char *dst_path = (*env)->GetStringUTFChars(env, dst, NULL);
    const char *patch_path = (*env)->GetStringUTFChars(env, patch, NULL);
    if (apply_patch(src_path, dst_path, patch_path) != 0) {
        fprintf(stderr, "native-lib: patch not applied: %s\n", patch_path);
    }
    (*env)->ReleaseStringUTFChars(env, src, src_path);
    (*env)->ReleaseStringUTFChars(env, dst, dst_path);
    (*env)->ReleaseStringUTFChars(env, patch, patch_path);
}
