/*
 * Stand-in for "native-lib", the native library of com.selnedex.wan.demo.MainActivity (the maker's
 * own protocol and QR encoder, which is not in this project). Every native method answers with a
 * plain line built from its name and its arguments in order: "$name,arg1,arg2,...*". getResType
 * reads the command word back out of such a line, and verificationSign, the SDK's app-key check,
 * always refuses.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

#define LINE_MAX 4096

/* Appends text to out, keeping it NUL-terminated within LINE_MAX. */
static void append(char *out, const char *text) {
    size_t used = strlen(out);
    snprintf(out + used, LINE_MAX - used, "%s", text);
}

/*
 * Builds "$name,...*". Each letter of kinds names the next argument: s a jstring, z a jboolean,
 * i a jint.
 */
static jstring line(JNIEnv *env, const char *name, const char *kinds, ...) {
    char out[LINE_MAX] = "$";
    char number[16];
    va_list args;
    append(out, name);
    va_start(args, kinds);
    for (const char *k = kinds; *k; k++) {
        append(out, ",");
        if (*k == 's') {
            jstring value = va_arg(args, jstring);
            if (value != NULL) {
                const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
                append(out, chars);
                (*env)->ReleaseStringUTFChars(env, value, chars);
            }
        } else if (*k == 'z') {
            append(out, va_arg(args, int) ? "true" : "false");
        } else {
            snprintf(number, sizeof number, "%d", va_arg(args, int));
            append(out, number);
        }
    }
    va_end(args);
    append(out, "*");
    return (*env)->NewStringUTF(env, out);
}

#define F(name) Java_com_selnedex_wan_demo_MainActivity_##name
#define S jstring
#define Z jboolean
#define I jint

JNIEXPORT S JNICALL F(putRegister)(JNIEnv *e, jclass c, S a, S b, Z d, Z f, Z g, S h, S j, S k, S l, S m, S n, S o, S p, I q) {
    return line(e, "putRegister", "sszzzssssssssi", a, b, d, f, g, h, j, k, l, m, n, o, p, q);
}
JNIEXPORT S JNICALL F(getVeinRegisterString)(JNIEnv *e, jclass c, S a, S b, S d, Z f, Z g, Z h, S j, S k, S l, S m, S n, S o, S p, I q) {
    return line(e, "getVeinRegisterString", "ssszzzsssssssi", a, b, d, f, g, h, j, k, l, m, n, o, p, q);
}
JNIEXPORT S JNICALL F(getVeinRegOkString)(JNIEnv *e, jclass c, Z a) {
    return line(e, "getVeinRegOkString", "z", a);
}
JNIEXPORT S JNICALL F(getVeinDelString)(JNIEnv *e, jclass c, S a) {
    return line(e, "getVeinDelString", "s", a);
}
JNIEXPORT S JNICALL F(getVeinUpdateString)(JNIEnv *e, jclass c, S a, S b, S d, Z f, Z g, Z h, S j, S k, S l, S m, S n, S o, I q) {
    return line(e, "getVeinUpdateString", "ssszzzssssssi", a, b, d, f, g, h, j, k, l, m, n, o, q);
}
JNIEXPORT S JNICALL F(newOpenOrderStr)(JNIEnv *e, jclass c, S a, S b, S d, S f, S g, I h, S j) {
    return line(e, "newOpenOrderStr", "sssssis", a, b, d, f, g, h, j);
}
JNIEXPORT S JNICALL F(openOrderStr)(JNIEnv *e, jclass c, S a, S b, S d, S f, I h, S j) {
    return line(e, "openOrderStr", "ssssis", a, b, d, f, h, j);
}
JNIEXPORT S JNICALL F(produceQRCodeForNewRule)(JNIEnv *e, jclass c, S a, S b, S d, S f) {
    return line(e, "produceQRCodeForNewRule", "ssss", a, b, d, f);
}
JNIEXPORT S JNICALL F(putOpenAndClose)(JNIEnv *e, jclass c) {
    return line(e, "putOpenAndClose", "");
}
JNIEXPORT S JNICALL F(putDelUserInfo)(JNIEnv *e, jclass c, S a) {
    return line(e, "putDelUserInfo", "s", a);
}
JNIEXPORT S JNICALL F(putNewControlKakouRegister)(JNIEnv *e, jclass c, S a, S b) {
    return line(e, "putNewControlKakouRegister", "ss", a, b);
}
JNIEXPORT S JNICALL F(createNewJT8000CQRcode)(JNIEnv *e, jclass c, S a, S b, S d, S f, S g, S h, S j, S k, S l, S m, S n, I q) {
    return line(e, "createNewJT8000CQRcode", "sssssssssssi", a, b, d, f, g, h, j, k, l, m, n, q);
}
JNIEXPORT S JNICALL F(createNewQRcodeOther)(JNIEnv *e, jclass c, S a, S b, S d, S f, S g, S h, S j, S k, S l, S m, S n, I q) {
    return line(e, "createNewQRcodeOther", "sssssssssssi", a, b, d, f, g, h, j, k, l, m, n, q);
}
JNIEXPORT S JNICALL F(putSetting)(JNIEnv *e, jclass c, S a, S b) {
    return line(e, "putSetting", "ss", a, b);
}
JNIEXPORT S JNICALL F(putReportLoss)(JNIEnv *e, jclass c, S a, S b) {
    return line(e, "putReportLoss", "ss", a, b);
}
JNIEXPORT S JNICALL F(getNewKakouRead)(JNIEnv *e, jclass c) {
    return line(e, "getNewKakouRead", "");
}
JNIEXPORT S JNICALL F(getNewKakouWrite)(JNIEnv *e, jclass c, S a) {
    return line(e, "getNewKakouWrite", "s", a);
}
JNIEXPORT S JNICALL F(getKakouRecord1)(JNIEnv *e, jclass c) {
    return line(e, "getKakouRecord1", "");
}
JNIEXPORT S JNICALL F(getUpdateOrder1)(JNIEnv *e, jclass c) {
    return line(e, "getUpdateOrder1", "");
}
JNIEXPORT S JNICALL F(getUpdateOrder2)(JNIEnv *e, jclass c) {
    return line(e, "getUpdateOrder2", "");
}
JNIEXPORT S JNICALL F(getUpdateOrder4)(JNIEnv *e, jclass c) {
    return line(e, "getUpdateOrder4", "");
}
JNIEXPORT S JNICALL F(getKakouRecord)(JNIEnv *e, jclass c, S a, S b) {
    return line(e, "getKakouRecord", "ss", a, b);
}
JNIEXPORT S JNICALL F(checkTimeScrit)(JNIEnv *e, jclass c, S a, I b, I d, I f) {
    return line(e, "checkTimeScrit", "siii", a, b, d, f);
}
JNIEXPORT S JNICALL F(updateQ2Pwd)(JNIEnv *e, jclass c, S a) {
    return line(e, "updateQ2Pwd", "s", a);
}
JNIEXPORT S JNICALL F(infoOrder)(JNIEnv *e, jclass c) {
    return line(e, "infoOrder", "");
}
JNIEXPORT S JNICALL F(sendTimeAndScrit)(JNIEnv *e, jclass c, S a) {
    return line(e, "sendTimeAndScrit", "s", a);
}

/* The command word of a reply line: the text between '$' and the first comma. */
JNIEXPORT S JNICALL F(getResType)(JNIEnv *e, jclass c, S reply) {
    char word[LINE_MAX] = "";
    if (reply != NULL) {
        const char *chars = (*e)->GetStringUTFChars(e, reply, NULL);
        const char *start = strchr(chars, '$');
        if (start != NULL) {
            start++;
            size_t length = strcspn(start, ",");
            if (length >= LINE_MAX) {
                length = LINE_MAX - 1;
            }
            memcpy(word, start, length);
            word[length] = '\0';
        }
        (*e)->ReleaseStringUTFChars(e, reply, chars);
    }
    return (*e)->NewStringUTF(e, word);
}

/* The SDK's app-key check. Like a licence server's stand-in, it refuses every key. */
JNIEXPORT S JNICALL F(verificationSign)(JNIEnv *e, jobject self, jobject context, S key) {
    return (*e)->NewStringUTF(e, "false");
}
