/*
 * Stand-in for the camera platform's device SDK: the native library "MDKLogic" that
 * com.valbevan.mdklogic.LogicJni loads with System.loadLibrary. It makes no network call.
 *
 * What it does, plainly:
 * - Init/Connect/Discon/CleanUp keep the session state and report it to the status listener.
 * - The platform holds the two recorders of the seeded schools (DEVICES below; the cameras in
 *   stubs/backend/data/cameras.json name them and their channels). Device, channel and status
 *   queries answer from that table; the sensor, measure point, IoT and promotion queries find none.
 * - Every channel records each day from 07:00 to 19:00 local time in files of 30 minutes, and
 *   nothing after the present moment. MDK_QueryRecord works the files of the asked range out from
 *   that schedule (scheduled recordings on the device) and hands those of the asked record type
 *   and source (1: all), at most the asked count, to the record listener before it returns the
 *   number handed over.
 * - A live or playback stream runs on its own thread and hands small I420 frames (a moving
 *   gradient tinted by channel, a bar for the second of the minute), the same bytes as stream data,
 *   and 8 kHz 16-bit PCM to the stream listener set last, through the MDK_StreamDataListener
 *   methods. Playback frames carry the recording time (epoch seconds) in MDK_VFRAME_INFO.time,
 *   skip the hours without recording, end at the range end, and can be paused, resumed and moved.
 */
#include <jni.h>
#include <errno.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

/* Return codes, as LogicJni names them. */
#define MDK_ERROR_SUCCESS 0
#define MDK_ERRCODE_NETWORK (-2)
#define MDK_ERRCODE_USERPWD (-3)
#define MDK_ERRCODE_NODATA (-5)
#define MDK_ERRCODE_NOSUPPORT (-7)
#define MDK_ERROR_PARAM (-2993)
#define MDK_ERROR_CONFLICT (-2998)

#define MDK_SERVER_CMS 1
#define MDK_SERVER_DMS 2
#define MDK_STATUS_ONLINE 1
#define MDK_STATUS_OFFLINE 2
#define MDK_SOURCE_DEVICE 2
#define MDK_TIMERECORD_TYPE 6
#define MDK_CHL_VIDEO 1
#define MDK_DATA_VIDEO 4
#define MDK_DATA_AUDIO 3
#define VIDEO_ENCODE_TYPE_H264 0
#define VFRAME_TYPE_I 0
#define VFRAME_TYPE_P 1

#define REC_DAY_START (7 * 3600)
#define REC_DAY_END (19 * 3600)
#define REC_FILE_SECONDS 1800
#define LIVE_FPS 25
#define PLAYBACK_FPS 7
#define MAX_SESSIONS 64

typedef struct {
    const char *id;
    const char *type;
    int channels;
} device_t;

static const device_t DEVICES[] = {
    {"NVR-S1-0001", "NVR", 4},
    {"NVR-S2-0001", "NVR", 2},
};
#define DEVICE_COUNT ((int) (sizeof(DEVICES) / sizeof(DEVICES[0])))

typedef struct session {
    int handle;
    int playback;
    char device[64];
    int channel;
    int width, height, fps;
    int audio;
    time_t begin, end;
    int64_t pos_ms;
    int paused, finished, restart_clock;
    int stop, exited, self_free;
    pthread_t thread;
    pthread_cond_t cond;
} session_t;

static JavaVM *g_vm;
static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static jobject g_status_listener, g_all_listener, g_stream_listener;
static int g_initialized, g_connected;
static session_t *g_sessions[MAX_SESSIONS];
static int g_next_handle = 1;

static jclass cls_vframe, cls_aframe, cls_record, cls_playtime, cls_devinfo, cls_chlinfo,
        cls_devstatus, cls_chastatus;

/* ---- JNI helpers ---- */

static void load_class(JNIEnv *env, jclass *slot, const char *name) {
    if (*slot) return;
    jclass c = (*env)->FindClass(env, name);
    if (c) {
        *slot = (jclass) (*env)->NewGlobalRef(env, c);
        (*env)->DeleteLocalRef(env, c);
    } else {
        (*env)->ExceptionClear(env);
    }
}

/* Called from Java threads only, so FindClass sees the class loader of LogicJni. */
static void load_classes(JNIEnv *env) {
    load_class(env, &cls_vframe, "com/valbevan/mdklogic/MDK_VFRAME_INFO");
    load_class(env, &cls_aframe, "com/valbevan/mdklogic/MDK_AFRAME_INFO");
    load_class(env, &cls_record, "com/valbevan/mdklogic/MDK_Record");
    load_class(env, &cls_playtime, "com/valbevan/mdklogic/MDK_PlayTime");
    load_class(env, &cls_devinfo, "com/valbevan/mdklogic/MDK_DevInfo");
    load_class(env, &cls_chlinfo, "com/valbevan/mdklogic/MDK_ChannelInfo");
    load_class(env, &cls_devstatus, "com/valbevan/mdklogic/MDK_DevStatus");
    load_class(env, &cls_chastatus, "com/valbevan/mdklogic/MDK_ChaStatus");
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    JNIEnv *env;
    (void) reserved;
    g_vm = vm;
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK) return JNI_ERR;
    load_classes(env);
    return JNI_VERSION_1_6;
}

static jobject new_object(JNIEnv *env, jclass cls) {
    if (!cls) return NULL;
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "()V");
    return ctor ? (*env)->NewObject(env, cls, ctor) : NULL;
}

static void set_int(JNIEnv *env, jobject o, const char *name, int v) {
    jclass c = (*env)->GetObjectClass(env, o);
    jfieldID f = (*env)->GetFieldID(env, c, name, "I");
    if (f) (*env)->SetIntField(env, o, f, v);
    else (*env)->ExceptionDescribe(env);    /* no such field: print it */
    (*env)->DeleteLocalRef(env, c);
}

static int get_int(JNIEnv *env, jobject o, const char *name) {
    jclass c = (*env)->GetObjectClass(env, o);
    jfieldID f = (*env)->GetFieldID(env, c, name, "I");
    int v = 0;
    if (f) v = (*env)->GetIntField(env, o, f);
    else (*env)->ExceptionDescribe(env);    /* no such field: print it */
    (*env)->DeleteLocalRef(env, c);
    return v;
}

static void set_obj(JNIEnv *env, jobject o, const char *name, const char *sig, jobject v) {
    jclass c = (*env)->GetObjectClass(env, o);
    jfieldID f = (*env)->GetFieldID(env, c, name, sig);
    if (f) (*env)->SetObjectField(env, o, f, v);
    else (*env)->ExceptionDescribe(env);    /* no such field: print it */
    (*env)->DeleteLocalRef(env, c);
}

static void set_str(JNIEnv *env, jobject o, const char *name, const char *v) {
    jstring s = (*env)->NewStringUTF(env, v);
    set_obj(env, o, name, "Ljava/lang/String;", s);
    (*env)->DeleteLocalRef(env, s);
}

/* Calls a void method of a listener; an exception thrown by it is printed and cleared. */
static void call_void(JNIEnv *env, jobject target, const char *name, const char *sig, ...) {
    va_list args;
    if (!target) return;
    jclass c = (*env)->GetObjectClass(env, target);
    jmethodID m = (*env)->GetMethodID(env, c, name, sig);
    (*env)->DeleteLocalRef(env, c);
    if (!m) {
        (*env)->ExceptionClear(env);
        return;
    }
    va_start(args, sig);
    (*env)->CallVoidMethodV(env, target, m, args);
    va_end(args);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionDescribe(env);
}

static void copy_str(JNIEnv *env, jstring s, char *out, size_t len) {
    out[0] = 0;
    if (!s) return;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    if (!c) return;
    snprintf(out, len, "%s", c);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

static void replace_ref(JNIEnv *env, jobject *slot, jobject v) {
    pthread_mutex_lock(&g_lock);
    if (*slot) (*env)->DeleteGlobalRef(env, *slot);
    *slot = v ? (*env)->NewGlobalRef(env, v) : NULL;
    pthread_mutex_unlock(&g_lock);
}

static jobject local_ref(JNIEnv *env, jobject global) {
    jobject l;
    pthread_mutex_lock(&g_lock);
    l = global ? (*env)->NewLocalRef(env, global) : NULL;
    pthread_mutex_unlock(&g_lock);
    return l;
}

/* ---- devices ---- */

static const device_t *find_device(JNIEnv *env, jstring id) {
    char buf[64];
    copy_str(env, id, buf, sizeof buf);
    for (int i = 0; i < DEVICE_COUNT; i++) {
        if (strcmp(DEVICES[i].id, buf) == 0) return &DEVICES[i];
    }
    return NULL;
}

/* 0 when the device and channel exist, else the error to answer. */
static int check_channel(const device_t *d, int channel) {
    if (!d) return MDK_ERRCODE_NODATA;
    if (channel < 0 || channel >= d->channels) return MDK_ERROR_PARAM;
    return 0;
}

/* ---- times ---- */

/* Reads an MDK_PlayTime as local time; 0 when it is missing or not a real date and time. */
static int read_time(JNIEnv *env, jobject t, time_t *out) {
    struct tm tm;
    if (!t) return 0;
    int year = get_int(env, t, "year"), month = get_int(env, t, "month"), day = get_int(env, t, "day");
    int hour = get_int(env, t, "hour"), minute = get_int(env, t, "minute"), second = get_int(env, t, "second");
    if (year < 1970 || year > 2100 || month < 1 || month > 12 || day < 1 || day > 31
            || hour < 0 || hour > 23 || minute < 0 || minute > 59 || second < 0 || second > 59) {
        return 0;
    }
    memset(&tm, 0, sizeof tm);
    tm.tm_year = year - 1900;
    tm.tm_mon = month - 1;
    tm.tm_mday = day;
    tm.tm_hour = hour;
    tm.tm_min = minute;
    tm.tm_sec = second;
    tm.tm_isdst = -1;
    time_t v = mktime(&tm);
    if (v == (time_t) -1 || tm.tm_mday != day || tm.tm_mon != month - 1) return 0;
    *out = v;
    return 1;
}

static jobject new_playtime(JNIEnv *env, time_t t) {
    struct tm tm;
    jobject o = new_object(env, cls_playtime);
    if (!o) return NULL;
    localtime_r(&t, &tm);
    set_int(env, o, "year", tm.tm_year + 1900);
    set_int(env, o, "month", tm.tm_mon + 1);
    set_int(env, o, "day", tm.tm_mday);
    set_int(env, o, "hour", tm.tm_hour);
    set_int(env, o, "minute", tm.tm_min);
    set_int(env, o, "second", tm.tm_sec);
    return o;
}

static time_t day_after(time_t t, int days) {
    struct tm tm;
    localtime_r(&t, &tm);
    tm.tm_mday += days;
    tm.tm_hour = 0;
    tm.tm_min = 0;
    tm.tm_sec = 0;
    tm.tm_isdst = -1;
    return mktime(&tm);
}

/* Recording files: calls fn(start, end) for each file that overlaps [from, to), in time order,
 * until fn returns 0. The file being written now ends at the present moment. */
typedef int (*file_fn)(time_t start, time_t end, void *ctx);

static void each_file(time_t from, time_t to, file_fn fn, void *ctx) {
    time_t now = time(NULL);
    for (time_t day = day_after(from, 0); day < to && day < now; day = day_after(day, 1)) {
        for (int s = REC_DAY_START; s < REC_DAY_END; s += REC_FILE_SECONDS) {
            time_t a = day + s, b = a + REC_FILE_SECONDS;
            if (a >= to || a >= now) break;
            if (b > now) b = now;
            if (b <= from) continue;
            if (!fn(a, b, ctx)) return;
        }
    }
}

typedef struct {
    time_t t;
    time_t found;
} find_ctx;

static int find_fn(time_t a, time_t b, void *c) {
    find_ctx *f = c;
    (void) b;
    f->found = a > f->t ? a : f->t;
    return 0;
}

/* The first recorded second at or after t and before end, or -1. */
static time_t recorded_from(time_t t, time_t end) {
    find_ctx f = {t, -1};
    if (t >= end) return -1;
    each_file(t, end, find_fn, &f);
    return f.found;
}

/* ---- records ---- */

typedef struct {
    JNIEnv *env;
    jobject listener;
    const device_t *device;
    int channel;
    int count, handed;
} query_ctx;

static int record_fn(time_t a, time_t b, void *c) {
    query_ctx *q = c;
    JNIEnv *env = q->env;
    if (q->handed >= q->count) return 0;
    jobject rec = new_object(env, cls_record);
    if (!rec) return 0;
    struct tm tm;
    char name[96];
    localtime_r(&a, &tm);
    snprintf(name, sizeof name, "%s_ch%02d_%04d%02d%02d_%02d%02d%02d.mp4", q->device->id, q->channel,
             tm.tm_year + 1900, tm.tm_mon + 1, tm.tm_mday, tm.tm_hour, tm.tm_min, tm.tm_sec);
    jobject st = new_playtime(env, a), et = new_playtime(env, b);
    set_str(env, rec, "szDeviceId", q->device->id);
    set_int(env, rec, "nChannel", q->channel);
    set_int(env, rec, "source", MDK_SOURCE_DEVICE);
    set_int(env, rec, "type", MDK_TIMERECORD_TYPE);
    set_obj(env, rec, "startTime", "Lcom/valbevan/mdklogic/MDK_PlayTime;", st);
    set_obj(env, rec, "endTime", "Lcom/valbevan/mdklogic/MDK_PlayTime;", et);
    set_str(env, rec, "name", name);
    set_int(env, rec, "length", (int) (b - a));
    set_int(env, rec, "ssId", 0);
    set_str(env, rec, "disk", "disk1");
    set_int(env, rec, "handle", (int) (a / REC_FILE_SECONDS));
    call_void(env, q->listener, "onDevInfo", "(Lcom/valbevan/mdklogic/MDK_Record;II)V", rec,
              0, MDK_ERROR_SUCCESS);
    (*env)->DeleteLocalRef(env, st);
    (*env)->DeleteLocalRef(env, et);
    (*env)->DeleteLocalRef(env, rec);
    q->handed++;
    return 1;
}

JNIEXPORT jint JNICALL Java_com_valbevan_mdklogic_LogicJni_MDK_1QueryRecord(JNIEnv *env, jobject thiz,
        jstring device, jint channel, jint type, jobject begin, jobject end, jint source,
        jobject listener, jint count) {
    time_t b, e;
    (void) thiz;
    load_classes(env);
    const device_t *d = find_device(env, device);
    int err = check_channel(d, channel);
    if (err) return err;
    if (!listener || !read_time(env, begin, &b) || !read_time(env, end, &e) || b >= e) return MDK_ERROR_PARAM;
    query_ctx q = {env, listener, d, channel, count, 0};
    if ((type == 1 || type == MDK_TIMERECORD_TYPE) && (source == 1 || source == MDK_SOURCE_DEVICE)) {
        each_file(b, e, record_fn, &q);
    }
    return q.handed;
}

/* ---- streams ---- */

static const unsigned char TINT[4][2] = {{110, 150}, {150, 110}, {90, 100}, {165, 160}};

static void draw_frame(const session_t *s, unsigned char *buf, int frame, time_t t) {
    int w = s->width, h = s->height;
    unsigned char *y = buf, *u = buf + w * h, *v = u + w * h / 4;
    int bar = (int) (t % 60) * w / 59;
    for (int j = 0; j < h; j++) {
        for (int i = 0; i < w; i++) {
            y[j * w + i] = (j < 4 && i < bar) ? 235 : (unsigned char) (40 + (i * 2 + j + frame * 3) % 160);
        }
    }
    memset(u, TINT[s->channel % 4][0], (size_t) (w * h / 4));
    memset(v, TINT[s->channel % 4][1], (size_t) (w * h / 4));
}

static jbyteArray bytes(JNIEnv *env, const unsigned char *p, int len) {
    jbyteArray a = (*env)->NewByteArray(env, len);
    if (a) (*env)->SetByteArrayRegion(env, a, 0, len, (const jbyte *) p);
    return a;
}

static void deliver(JNIEnv *env, session_t *s, const unsigned char *buf, const unsigned char *pcm,
                    int pcm_len, int frame, time_t t, int pts) {
    int w = s->width, h = s->height, ylen = w * h, clen = ylen / 4;
    jobject listener = local_ref(env, g_stream_listener);
    if (!listener) return;
    jstring dev = (*env)->NewStringUTF(env, s->device);
    jobject info = new_object(env, cls_vframe);
    if (info) {
        set_int(env, info, "index", frame);
        set_int(env, info, "frameType", frame % s->fps == 0 ? VFRAME_TYPE_I : VFRAME_TYPE_P);
        set_int(env, info, "encodeType", VIDEO_ENCODE_TYPE_H264);
        set_int(env, info, "width", w);
        set_int(env, info, "height", h);
        set_int(env, info, "fps", s->fps);
        set_int(env, info, "pts", pts);
        set_int(env, info, "time", (int) t);
        jbyteArray all = bytes(env, buf, ylen + 2 * clen);
        call_void(env, listener, "onStreamData",
                  "(ILjava/lang/String;IILcom/valbevan/mdklogic/MDK_VFRAME_INFO;[BI)V",
                  s->handle, dev, s->channel, MDK_DATA_VIDEO, info, all, ylen + 2 * clen);
        jbyteArray ya = bytes(env, buf, ylen), ua = bytes(env, buf + ylen, clen),
                va = bytes(env, buf + ylen + clen, clen);
        call_void(env, listener, "onDecoderYUV",
                  "(ILjava/lang/String;IILcom/valbevan/mdklogic/MDK_VFRAME_INFO;[B[B[B)V",
                  s->handle, dev, s->channel, MDK_DATA_VIDEO, info, ya, ua, va);
        (*env)->DeleteLocalRef(env, all);
        (*env)->DeleteLocalRef(env, ya);
        (*env)->DeleteLocalRef(env, ua);
        (*env)->DeleteLocalRef(env, va);
        (*env)->DeleteLocalRef(env, info);
    }
    jobject ainfo = s->audio ? new_object(env, cls_aframe) : NULL;
    if (ainfo) {
        set_int(env, ainfo, "pts", pts);
        set_int(env, ainfo, "time", (int) t);
        jbyteArray pa = bytes(env, pcm, pcm_len);
        call_void(env, listener, "onRealPlayAudio",
                  "(ILjava/lang/String;IILcom/valbevan/mdklogic/MDK_AFRAME_INFO;[B)V",
                  s->handle, dev, s->channel, MDK_DATA_AUDIO, ainfo, pa);
        (*env)->DeleteLocalRef(env, pa);
        (*env)->DeleteLocalRef(env, ainfo);
    }
    (*env)->DeleteLocalRef(env, dev);
    (*env)->DeleteLocalRef(env, listener);
}

/* A quiet 500 Hz triangle wave, 16-bit little endian. */
static void fill_pcm(unsigned char *pcm, int samples, int64_t start) {
    for (int i = 0; i < samples; i++) {
        int phase = (int) ((start + i) % 16);
        int v = (phase < 8 ? phase : 16 - phase) * 500 - 2000;
        pcm[2 * i] = (unsigned char) (v & 0xff);
        pcm[2 * i + 1] = (unsigned char) ((v >> 8) & 0xff);
    }
}

static void add_ms(struct timespec *t, int ms) {
    t->tv_nsec += (long) ms * 1000000L;
    while (t->tv_nsec >= 1000000000L) {
        t->tv_nsec -= 1000000000L;
        t->tv_sec++;
    }
}

static int before(const struct timespec *a, const struct timespec *b) {
    return a->tv_sec < b->tv_sec || (a->tv_sec == b->tv_sec && a->tv_nsec < b->tv_nsec);
}

static void *stream_main(void *arg) {
    session_t *s = arg;
    JNIEnv *env = NULL;
    char name[32];
    snprintf(name, sizeof name, "MDK-stream-%d", s->handle);
    JavaVMAttachArgs attach = {JNI_VERSION_1_6, name, NULL};
    int attached = (*g_vm)->AttachCurrentThreadAsDaemon(g_vm, (void **) &env, &attach) == JNI_OK;
    int frame_len = s->width * s->height * 3 / 2, samples = 8000 / s->fps, frame = 0;
    unsigned char *buf = malloc((size_t) frame_len), *pcm = malloc((size_t) samples * 2);
    int64_t sample_pos = 0;
    struct timespec next, now;

    pthread_mutex_lock(&g_lock);
    s->restart_clock = 1;
    while (attached && buf && pcm && !s->stop) {
        if (s->paused || s->finished) {
            pthread_cond_wait(&s->cond, &g_lock);
            s->restart_clock = 1;
            continue;
        }
        if (s->restart_clock) {
            clock_gettime(CLOCK_MONOTONIC, &next);
            s->restart_clock = 0;
        }
        time_t t;
        int pts;
        if (s->playback) {
            time_t at = recorded_from((time_t) (s->pos_ms / 1000), s->end);
            if (at < 0) {
                s->finished = 1;
                continue;
            }
            if (at > s->pos_ms / 1000) s->pos_ms = (int64_t) at * 1000;
            t = (time_t) (s->pos_ms / 1000);
            pts = (int) (s->pos_ms - (int64_t) s->begin * 1000);
        } else {
            t = time(NULL);
            pts = frame * (1000 / s->fps);
        }
        pthread_mutex_unlock(&g_lock);

        draw_frame(s, buf, frame, t);
        fill_pcm(pcm, samples, sample_pos);
        sample_pos += samples;
        deliver(env, s, buf, pcm, samples * 2, frame, t, pts);
        frame++;

        pthread_mutex_lock(&g_lock);
        if (s->restart_clock) continue;    /* moved while the frame was out */
        if (s->playback) s->pos_ms += 1000 / s->fps;
        add_ms(&next, 1000 / s->fps);
        clock_gettime(CLOCK_MONOTONIC, &now);
        if (before(&next, &now)) next = now;    /* the listener took longer than a frame */
        while (!s->stop && !s->restart_clock && before(&now, &next)) {
            if (pthread_cond_timedwait(&s->cond, &g_lock, &next) == ETIMEDOUT) break;
            clock_gettime(CLOCK_MONOTONIC, &now);
        }
    }
    s->exited = 1;
    pthread_cond_broadcast(&s->cond);
    int self_free = s->self_free;
    pthread_mutex_unlock(&g_lock);

    free(buf);
    free(pcm);
    if (attached) (*g_vm)->DetachCurrentThread(g_vm);
    if (self_free) {
        pthread_detach(pthread_self());
        pthread_cond_destroy(&s->cond);
        free(s);
    }
    return NULL;
}

/* Starts a stream; returns its handle or an error. */
static int start_session(session_t *s) {
    pthread_condattr_t attr;
    pthread_condattr_init(&attr);
    pthread_condattr_setclock(&attr, CLOCK_MONOTONIC);
    pthread_cond_init(&s->cond, &attr);
    pthread_condattr_destroy(&attr);

    pthread_mutex_lock(&g_lock);
    int slot = -1;
    for (int i = 0; i < MAX_SESSIONS; i++) {
        if (!g_sessions[i]) {
            slot = i;
            break;
        }
    }
    if (slot < 0) {
        pthread_mutex_unlock(&g_lock);
        pthread_cond_destroy(&s->cond);
        free(s);
        return MDK_ERROR_CONFLICT;
    }
    s->handle = g_next_handle++;
    if (pthread_create(&s->thread, NULL, stream_main, s) != 0) {
        pthread_mutex_unlock(&g_lock);
        pthread_cond_destroy(&s->cond);
        free(s);
        return MDK_ERROR_CONFLICT;
    }
    g_sessions[slot] = s;
    int handle = s->handle;
    pthread_mutex_unlock(&g_lock);
    return handle;
}

static session_t *find_session(int handle, int playback) {
    for (int i = 0; i < MAX_SESSIONS; i++) {
        if (g_sessions[i] && g_sessions[i]->handle == handle && g_sessions[i]->playback == playback) {
            return g_sessions[i];
        }
    }
    return NULL;
}

/* Ends a stream taken out of the table; g_lock is held. Waits up to two seconds for its thread. */
static void end_session_locked(session_t *s) {
    struct timespec deadline;
    s->stop = 1;
    pthread_cond_broadcast(&s->cond);
    if (pthread_equal(s->thread, pthread_self())) {
        s->self_free = 1;
        return;
    }
    clock_gettime(CLOCK_MONOTONIC, &deadline);
    deadline.tv_sec += 2;
    while (!s->exited) {
        if (pthread_cond_timedwait(&s->cond, &g_lock, &deadline) == ETIMEDOUT) break;
    }
    if (s->exited) {
        pthread_mutex_unlock(&g_lock);
        pthread_join(s->thread, NULL);
        pthread_cond_destroy(&s->cond);
        free(s);
        pthread_mutex_lock(&g_lock);
    } else {
        s->self_free = 1;
    }
}

static int stop_session(int handle, int playback) {
    pthread_mutex_lock(&g_lock);
    session_t *s = find_session(handle, playback);
    if (!s) {
        pthread_mutex_unlock(&g_lock);
        return MDK_ERROR_PARAM;
    }
    for (int i = 0; i < MAX_SESSIONS; i++) {
        if (g_sessions[i] == s) g_sessions[i] = NULL;
    }
    end_session_locked(s);
    pthread_mutex_unlock(&g_lock);
    return MDK_ERROR_SUCCESS;
}

static void stop_all_sessions(void) {
    pthread_mutex_lock(&g_lock);
    for (int i = 0; i < MAX_SESSIONS; i++) {
        session_t *s = g_sessions[i];
        if (s) {
            g_sessions[i] = NULL;
            end_session_locked(s);
        }
    }
    pthread_mutex_unlock(&g_lock);
}

JNIEXPORT jint JNICALL Java_com_valbevan_mdklogic_LogicJni_MDK_1StartRealplay(JNIEnv *env, jobject thiz,
        jstring device, jint channel, jint stream_type, jboolean tcp, jint timeout) {
    (void) thiz;
    (void) tcp;
    (void) timeout;
    load_classes(env);
    const device_t *d = find_device(env, device);
    int err = check_channel(d, channel);
    if (err) return err;
    if (stream_type < 0 || stream_type > 3) return MDK_ERROR_PARAM;
    session_t *s = calloc(1, sizeof *s);
    if (!s) return MDK_ERROR_CONFLICT;
    snprintf(s->device, sizeof s->device, "%s", d->id);
    s->channel = channel;
    s->width = stream_type == 0 ? 160 : 80;    /* main stream or a sub stream */
    s->height = stream_type == 0 ? 90 : 44;
    s->fps = LIVE_FPS;
    s->audio = 1;
    return start_session(s);
}

JNIEXPORT jint JNICALL Java_com_valbevan_mdklogic_LogicJni_MDK_1StopRealplay(JNIEnv *env, jobject thiz,
        jint handle) {
    (void) env;
    (void) thiz;
    return stop_session(handle, 0);
}

JNIEXPORT jint JNICALL Java_com_valbevan_mdklogic_LogicJni_MDK_1StartPlayback(JNIEnv *env, jobject thiz,
        jstring device, jint channel, jobject begin, jobject end, jint stream_type, jobject record,
        jboolean by_time, jboolean play_audio, jint timeout) {
    time_t b, e;
    (void) thiz;
    (void) stream_type;
    (void) record;
    (void) by_time;
    (void) timeout;
    load_classes(env);
    const device_t *d = find_device(env, device);
    int err = check_channel(d, channel);
    if (err) return err;
    if (!read_time(env, begin, &b) || !read_time(env, end, &e) || b >= e) return MDK_ERROR_PARAM;
    time_t first = recorded_from(b, e);
    if (first < 0) return MDK_ERRCODE_NODATA;
    session_t *s = calloc(1, sizeof *s);
    if (!s) return MDK_ERROR_CONFLICT;
    snprintf(s->device, sizeof s->device, "%s", d->id);
    s->playback = 1;
    s->channel = channel;
    s->width = 80;
    s->height = 44;
    s->fps = PLAYBACK_FPS;
    s->audio = play_audio ? 1 : 0;
    s->begin = b;
    s->end = e;
    s->pos_ms = (int64_t) first * 1000;
    return start_session(s);
}

JNIEXPORT jint JNICALL Java_com_valbevan_mdklogic_LogicJni_MDK_1StopPlayback(JNIEnv *env, jobject thiz,
        jint handle) {
    (void) env;
    (void) thiz;
    return stop_session(handle, 1);
}

JNIEXPORT jint JNICALL Java_com_valbevan_mdklogic_LogicJni_MDK_1PausePlayback(JNIEnv *env, jobject thiz,
        jint handle, jboolean pause) {
    (void) env;
    (void) thiz;
    pthread_mutex_lock(&g_lock);
    session_t *s = find_session(handle, 1);
    if (s) {
        s->paused = pause ? 1 : 0;
        pthread_cond_broadcast(&s->cond);
    }
    pthread_mutex_unlock(&g_lock);
    return s ? MDK_ERROR_SUCCESS : MDK_ERROR_PARAM;
}

JNIEXPORT jint JNICALL Java_com_valbevan_mdklogic_LogicJni_MDK_1ReposPlayback(JNIEnv *env, jobject thiz,
        jint handle, jobject at) {
    time_t t;
    (void) thiz;
    if (!read_time(env, at, &t)) return MDK_ERROR_PARAM;
    pthread_mutex_lock(&g_lock);
    session_t *s = find_session(handle, 1);
    int ret = MDK_ERROR_SUCCESS;
    if (!s || t < s->begin || t >= s->end) {
        ret = MDK_ERROR_PARAM;
    } else {
        time_t first = recorded_from(t, s->end);
        if (first < 0) {
            ret = MDK_ERRCODE_NODATA;
        } else {
            s->pos_ms = (int64_t) first * 1000;
            s->finished = 0;
            s->restart_clock = 1;
            pthread_cond_broadcast(&s->cond);
        }
    }
    pthread_mutex_unlock(&g_lock);
    return ret;
}

JNIEXPORT void JNICALL Java_com_valbevan_mdklogic_LogicJni_MDK_1SetStreamCallback(JNIEnv *env, jobject thiz,
        jobject listener) {
    (void) thiz;
    replace_ref(env, &g_stream_listener, listener);
}

/* ---- session with the platform ---- */

static void report_status(JNIEnv *env, int status) {
    jobject l = local_ref(env, g_status_listener);
    if (!l) return;
    call_void(env, l, "onStatus", "(II)V", MDK_SERVER_CMS, status);
    call_void(env, l, "onStatus", "(II)V", MDK_SERVER_DMS, status);
    (*env)->DeleteLocalRef(env, l);
}

JNIEXPORT jint JNICALL Java_com_valbevan_mdklogic_LogicJni_MDK_1Init(JNIEnv *env, jobject thiz,
        jobject listener) {
    (void) thiz;
    load_classes(env);
    replace_ref(env, &g_status_listener, listener);
    pthread_mutex_lock(&g_lock);
    g_initialized = 1;
    pthread_mutex_unlock(&g_lock);
    return MDK_ERROR_SUCCESS;
}

JNIEXPORT void JNICALL Java_com_valbevan_mdklogic_LogicJni_MDK_1SetCallback(JNIEnv *env, jobject thiz,
        jobject listener) {
    (void) thiz;
    replace_ref(env, &g_all_listener, listener);
}

JNIEXPORT jint JNICALL Java_com_valbevan_mdklogic_LogicJni_MDK_1Connect(JNIEnv *env, jobject thiz,
        jstring host, jint port, jstring name, jstring pwd) {
    char h[256], n[128], p[128];
    (void) thiz;
    copy_str(env, host, h, sizeof h);
    copy_str(env, name, n, sizeof n);
    copy_str(env, pwd, p, sizeof p);
    pthread_mutex_lock(&g_lock);
    int ready = g_initialized;
    pthread_mutex_unlock(&g_lock);
    if (!ready) return MDK_ERROR_CONFLICT;
    if (!h[0] || port <= 0 || port > 65535) return MDK_ERRCODE_NETWORK;
    if (!n[0] || !p[0]) return MDK_ERRCODE_USERPWD;
    pthread_mutex_lock(&g_lock);
    g_connected = 1;
    pthread_mutex_unlock(&g_lock);
    report_status(env, MDK_STATUS_ONLINE);
    return MDK_ERROR_SUCCESS;
}

JNIEXPORT jint JNICALL Java_com_valbevan_mdklogic_LogicJni_MDK_1Discon(JNIEnv *env, jobject thiz) {
    (void) thiz;
    pthread_mutex_lock(&g_lock);
    int was = g_connected;
    g_connected = 0;
    pthread_mutex_unlock(&g_lock);
    if (!was) return MDK_ERROR_CONFLICT;
    report_status(env, MDK_STATUS_OFFLINE);
    return MDK_ERROR_SUCCESS;
}

JNIEXPORT jint JNICALL Java_com_valbevan_mdklogic_LogicJni_MDK_1CleanUp(JNIEnv *env, jobject thiz) {
    (void) thiz;
    stop_all_sessions();
    replace_ref(env, &g_stream_listener, NULL);
    replace_ref(env, &g_all_listener, NULL);
    replace_ref(env, &g_status_listener, NULL);
    pthread_mutex_lock(&g_lock);
    g_connected = 0;
    g_initialized = 0;
    pthread_mutex_unlock(&g_lock);
    return MDK_ERROR_SUCCESS;
}

/* ---- device queries ---- */

static void hand_device(JNIEnv *env, jobject listener, const device_t *d, int handle) {
    jobject info = new_object(env, cls_devinfo);
    if (!info) return;
    set_str(env, info, "szDeviceId", d->id);
    set_str(env, info, "deviceType", d->type);
    set_str(env, info, "szManufactroy", "MDK");
    set_str(env, info, "szIP", "");
    set_int(env, info, "nPort", 0);
    set_int(env, info, "nChannelNum", d->channels);
    set_int(env, info, "nAlarminNum", 0);
    set_int(env, info, "nAlarmoutNum", 0);
    set_str(env, info, "szReserve", "");
    call_void(env, listener, "onDevInfo", "(Lcom/valbevan/mdklogic/MDK_DevInfo;II)V", info, handle,
              MDK_ERROR_SUCCESS);
    (*env)->DeleteLocalRef(env, info);
}

JNIEXPORT jint JNICALL Java_com_valbevan_mdklogic_LogicJni_MDK_1QueryDevList(JNIEnv *env, jobject thiz,
        jobject listener, jint type) {
    (void) thiz;
    (void) type;
    load_classes(env);
    if (!listener) return MDK_ERROR_PARAM;
    for (int i = 0; i < DEVICE_COUNT; i++) hand_device(env, listener, &DEVICES[i], i);
    return DEVICE_COUNT;
}

JNIEXPORT jint JNICALL Java_com_valbevan_mdklogic_LogicJni_MDK_1QueryDevInfo(JNIEnv *env, jobject thiz,
        jstring device, jobject listener) {
    (void) thiz;
    load_classes(env);
    const device_t *d = find_device(env, device);
    if (!d) return MDK_ERRCODE_NODATA;
    if (!listener) return MDK_ERROR_PARAM;
    hand_device(env, listener, d, 0);
    return MDK_ERROR_SUCCESS;
}

JNIEXPORT jint JNICALL Java_com_valbevan_mdklogic_LogicJni_MDK_1QueryDevChannelInfo(JNIEnv *env,
        jobject thiz, jstring device, jobject listener, jint session) {
    char name[32];
    (void) thiz;
    load_classes(env);
    const device_t *d = find_device(env, device);
    if (!d) return MDK_ERRCODE_NODATA;
    if (!listener) return MDK_ERROR_PARAM;
    for (int i = 0; i < d->channels; i++) {
        jobject info = new_object(env, cls_chlinfo);
        if (!info) break;
        snprintf(name, sizeof name, "Channel %d", i + 1);
        set_int(env, info, "nChlType", MDK_CHL_VIDEO);
        set_int(env, info, "nChlNum", i);
        set_str(env, info, "szChlName", name);
        call_void(env, listener, "onDevInfo", "(Lcom/valbevan/mdklogic/MDK_ChannelInfo;II)V", info,
                  session, MDK_ERROR_SUCCESS);
        (*env)->DeleteLocalRef(env, info);
    }
    return d->channels;
}

static void push_dev_status(JNIEnv *env, const device_t *d) {
    jobject l = local_ref(env, g_all_listener);
    jobject st = l ? new_object(env, cls_devstatus) : NULL;
    if (st) {
        set_str(env, st, "szDeviceId", d->id);
        set_int(env, st, "status", MDK_STATUS_ONLINE);
        call_void(env, l, "onDevStatus", "(Lcom/valbevan/mdklogic/MDK_DevStatus;)V", st);
        (*env)->DeleteLocalRef(env, st);
    }
    if (l) (*env)->DeleteLocalRef(env, l);
}

JNIEXPORT jint JNICALL Java_com_valbevan_mdklogic_LogicJni_MDK_1QueryDevStatus(JNIEnv *env, jobject thiz,
        jstring device) {
    (void) thiz;
    load_classes(env);
    const device_t *d = find_device(env, device);
    if (!d) return MDK_ERRCODE_NODATA;
    push_dev_status(env, d);
    return MDK_ERROR_SUCCESS;
}

JNIEXPORT jint JNICALL Java_com_valbevan_mdklogic_LogicJni_MDK_1QueryChlStatus(JNIEnv *env, jobject thiz,
        jstring device, jint channel) {
    (void) thiz;
    load_classes(env);
    const device_t *d = find_device(env, device);
    int err = check_channel(d, channel);
    if (err) return err;
    jobject l = local_ref(env, g_all_listener);
    jobject st = l ? new_object(env, cls_chastatus) : NULL;
    if (st) {
        set_str(env, st, "szDeviceId", d->id);
        set_str(env, st, "type", "video");
        set_int(env, st, "channelId", channel);
        set_int(env, st, "status", MDK_STATUS_ONLINE);
        call_void(env, l, "onChannelStatus", "(Lcom/valbevan/mdklogic/MDK_ChaStatus;)V", st);
        (*env)->DeleteLocalRef(env, st);
    }
    if (l) (*env)->DeleteLocalRef(env, l);
    return MDK_ERROR_SUCCESS;
}

JNIEXPORT void JNICALL Java_com_valbevan_mdklogic_LogicJni_MDK_1SubscribeAlarmAndState(JNIEnv *env,
        jobject thiz, jboolean subscribe, jobjectArray devices) {
    (void) thiz;
    load_classes(env);
    if (!subscribe || !devices) return;
    jsize n = (*env)->GetArrayLength(env, devices);
    for (jsize i = 0; i < n; i++) {
        jstring id = (jstring) (*env)->GetObjectArrayElement(env, devices, i);
        const device_t *d = find_device(env, id);
        if (d) push_dev_status(env, d);    /* the present state of each subscribed recorder */
        if (id) (*env)->DeleteLocalRef(env, id);
    }
}

/* The recorders carry no sensors, measure points or IoT values, and the platform runs no promotion. */

JNIEXPORT jint JNICALL Java_com_valbevan_mdklogic_LogicJni_MDK_1QueryDevIotStatus(JNIEnv *env, jobject thiz,
        jstring device, jint session) {
    (void) env;
    (void) thiz;
    (void) device;
    (void) session;
    return MDK_ERRCODE_NODATA;
}

JNIEXPORT jint JNICALL Java_com_valbevan_mdklogic_LogicJni_MDK_1QuerySensorList(JNIEnv *env, jobject thiz,
        jstring device, jobject listener, jint session) {
    (void) thiz;
    (void) listener;
    (void) session;
    return find_device(env, device) ? 0 : MDK_ERRCODE_NODATA;
}

JNIEXPORT jint JNICALL Java_com_valbevan_mdklogic_LogicJni_MDK_1QuerySensorStatus(JNIEnv *env, jobject thiz,
        jstring device, jint channel) {
    (void) env;
    (void) thiz;
    (void) device;
    (void) channel;
    return MDK_ERRCODE_NODATA;
}

JNIEXPORT jint JNICALL Java_com_valbevan_mdklogic_LogicJni_MDK_1QueryMeasurePointList(JNIEnv *env,
        jobject thiz, jstring device, jint point, jobject listener, jint session) {
    (void) thiz;
    (void) point;
    (void) listener;
    (void) session;
    return find_device(env, device) ? 0 : MDK_ERRCODE_NODATA;
}

JNIEXPORT jint JNICALL Java_com_valbevan_mdklogic_LogicJni_MDK_1GetMeasurePointValue(JNIEnv *env,
        jobject thiz, jstring device, jint point, jstring at, jint type, jobject listener, jint session) {
    (void) env;
    (void) thiz;
    (void) device;
    (void) point;
    (void) at;
    (void) type;
    (void) listener;
    (void) session;
    return MDK_ERRCODE_NODATA;
}

JNIEXPORT jint JNICALL Java_com_valbevan_mdklogic_LogicJni_MDK_1SetMeasurePointValue(JNIEnv *env,
        jobject thiz, jstring xml, jint point, jobject listener, jint session) {
    (void) env;
    (void) thiz;
    (void) xml;
    (void) point;
    (void) listener;
    (void) session;
    return MDK_ERRCODE_NOSUPPORT;
}

JNIEXPORT jint JNICALL Java_com_valbevan_mdklogic_LogicJni_MDK_1QueryPromotion(JNIEnv *env, jobject thiz,
        jstring device) {
    (void) env;
    (void) thiz;
    (void) device;
    return MDK_ERRCODE_NODATA;
}
