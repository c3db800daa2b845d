/* Stand-in for the plate-recognition engine behind com.eldetec.jni.Alpr, not the engine itself.
 * Tesseract reads one line of A-Z and 0-9 from the whole image; the config file is not read.
 * A candidate matches the template when it matches a POSIX extended regex listed for the
 * default region in <runtime_data>/<country>.patterns, one "<region> <regex>" a line.
 * One engine at a time: its state is kept here. */
#include <jni.h>
#include <regex.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <ctype.h>
#include <allheaders.h>
#include <tesseract/capi.h>

static TessBaseAPI *api;
static char *country, *runtimeDir, *region;
static int topN = 1;

static char *copy(JNIEnv *env, jstring s, char *old) {
  const char *c = (*env)->GetStringUTFChars(env, s, NULL);
  char *r = strdup(c);
  (*env)->ReleaseStringUTFChars(env, s, c);
  free(old);
  return r;
}

JNIEXPORT void JNICALL Java_com_eldetec_jni_Alpr_initialize(JNIEnv *env, jobject o, jstring c, jstring cfg, jstring rd) {
  country = copy(env, c, country);
  runtimeDir = copy(env, rd, runtimeDir);
  api = TessBaseAPICreate();
  TessBaseAPIInit3(api, NULL, "eng");
  TessBaseAPISetPageSegMode(api, PSM_SINGLE_LINE);
  TessBaseAPISetVariable(api, "tessedit_char_whitelist", "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789");
}

JNIEXPORT void JNICALL Java_com_eldetec_jni_Alpr_dispose(JNIEnv *env, jobject o) {
  TessBaseAPIEnd(api);
  TessBaseAPIDelete(api);
  api = NULL;
  free(country);
  free(runtimeDir);
  country = runtimeDir = NULL;
}

JNIEXPORT void JNICALL Java_com_eldetec_jni_Alpr_nativeSetTopN(JNIEnv *env, jobject o, jint n) {
  topN = n;
}

JNIEXPORT void JNICALL Java_com_eldetec_jni_Alpr_nativeSetDefaultRegion(JNIEnv *env, jobject o, jstring r) {
  region = copy(env, r, region);
}

static int matches(const char *s) {
  char path[4096], line[1024], r[64], rx[1024];
  regex_t re;
  int m = 0;
  snprintf(path, sizeof path, "%s/%s.patterns", runtimeDir, country);
  FILE *f = fopen(path, "r");
  while (f && !m && fgets(line, sizeof line, f)) {
    if (sscanf(line, "%63s %1023[^\n]", r, rx) == 2 && region && !strcmp(r, region)
        && !regcomp(&re, rx, REG_EXTENDED | REG_NOSUB)) {
      m = !regexec(&re, s, 0, NULL, 0);
      regfree(&re);
    }
  }
  if (f) fclose(f);
  return m;
}

JNIEXPORT jstring JNICALL Java_com_eldetec_jni_Alpr_nativeRecognize(JNIEnv *env, jobject o, jbyteArray bytes) {
  jsize n = (*env)->GetArrayLength(env, bytes);
  jbyte *b = (*env)->GetByteArrayElements(env, bytes, NULL);
  PIX *pix = pixReadMem((l_uint8 *) b, n);
  (*env)->ReleaseByteArrayElements(env, bytes, b, JNI_ABORT);
  char s[128], cand[256] = "", json[512];
  int k = 0, w = 0, h = 0;
  if (pix) {
    w = pixGetWidth(pix);
    h = pixGetHeight(pix);
    TessBaseAPISetImage2(api, pix);
    char *t = TessBaseAPIGetUTF8Text(api);
    for (char *p = t; p && *p && k < 127; p++)
      if (isalnum((unsigned char) *p)) s[k++] = *p;
    s[k] = 0;
    if (k && topN > 0)
      snprintf(cand, sizeof cand, "{\"characters\":\"%s\",\"overallConfidence\":%d,\"matchesTemplate\":%s}",
               s, TessBaseAPIMeanTextConf(api), matches(s) ? "true" : "false");
    TessDeleteText(t);
    pixDestroy(&pix);
  }
  snprintf(json, sizeof json, k ? "{\"imgWidth\":%d,\"imgHeight\":%d,\"plates\":[{\"topNPlates\":[%s]}]}"
           : "{\"imgWidth\":%d,\"imgHeight\":%d,\"plates\":[]}", w, h, cand);
  return (*env)->NewStringUTF(env, json);
}
