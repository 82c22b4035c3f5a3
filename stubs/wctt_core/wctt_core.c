/*
 * Stand-in for the game's native core, libwctt_core (physics, AI and the GL renderer), which is
 * not part of the sources. It draws nothing and moves no ball: it keeps the score of one game from
 * the input, so that the game's own Java code (WCTT, Texture2D, wcttcoreLib) runs its whole flow.
 * Single player: a tap in the upper half of the screen wins the rally for the player, a tap in the
 * lower half for the opponent. Head-to-head: a tap scores for the tapping player. 11 points end
 * the game; the result is handed back when WCTT reports the end of the final text animation.
 */
#include <jni.h>
#include <stdarg.h>

enum { PRACTICE, ARCADE, TOURNAMENT, H2H, CAREER };
#define POINTS_TO_WIN 11

static int screen_w, screen_h, paused;
static int mode, opp_team, my_team;
static int score[2];          /* [0] player (or head-to-head player 0), [1] opponent */
static int ended, handed_on;

static void call_wctt(JNIEnv *env, const char *name, const char *sig, ...)
{
    jclass cls = (*env)->FindClass(env, "com/solmezo/wctt/WCTT");
    if (cls == NULL) return;
    jmethodID m = (*env)->GetStaticMethodID(env, cls, name, sig);
    if (m != NULL) {
        va_list args;
        va_start(args, sig);
        (*env)->CallStaticVoidMethodV(env, cls, m, args);
        va_end(args);
    }
    (*env)->DeleteLocalRef(env, cls);
}

static void point(JNIEnv *env, int who)
{
    if (paused || ended) return;
    score[who]++;
    call_wctt(env, "playSoundS", "(II)V", who == 0 ? 10 : 11, 0);
    if (score[who] < POINTS_TO_WIN) return;
    ended = 1;
    if (mode == H2H)
        call_wctt(env, "startTextAnimationH2HS", "(FFFII)V", 1.0, 0.0, 0.0, 1, who == 0 ? 2 : 3);
    else
        call_wctt(env, "startTextAnimationS", "(FFII)V", 1.0, 0.0, 1, who == 0 ? 2 : 3);
}

static void hand_on_result(JNIEnv *env, int animation)
{
    if (!ended || handed_on || (animation != 2 && animation != 3)) return;
    handed_on = 1;
    jboolean won = score[0] > score[1];
    call_wctt(env, "trackGameEndS", "()V");
    switch (mode) {
    case CAREER: call_wctt(env, "saveCareerS", "(IZII)V", opp_team, won, score[0], score[1]); break;
    case TOURNAMENT:
        call_wctt(env, "saveTournamentStatsS", "(IZIII)V", my_team, won, score[0], score[1], won ? 1 : 0);
        break;
    case ARCADE: call_wctt(env, "gameOversS", "(I)V", 25 * score[0]); break;
    case H2H: call_wctt(env, "gameOversS", "(I)V", 0); break;
    }
}

JNIEXPORT void JNICALL Java_com_solmezo_wctt_wcttcoreLib_initialize(JNIEnv *env, jclass cls, jint w, jint h)
{
    screen_w = w;
    screen_h = h;
    paused = 0;
}

JNIEXPORT void JNICALL Java_com_solmezo_wctt_wcttcoreLib_nativefinalize(JNIEnv *env, jclass cls)
{
    ended = 1;
    handed_on = 1;
}

JNIEXPORT void JNICALL Java_com_solmezo_wctt_wcttcoreLib_resume(JNIEnv *env, jclass cls) { paused = 0; }
JNIEXPORT void JNICALL Java_com_solmezo_wctt_wcttcoreLib_pause(JNIEnv *env, jclass cls) { paused = 1; }

JNIEXPORT void JNICALL Java_com_solmezo_wctt_wcttcoreLib_handleTap(JNIEnv *env, jclass cls, jintArray points)
{
    jint xy[2];
    (*env)->GetIntArrayRegion(env, points, 0, 2, xy);
    point(env, xy[1] < screen_h / 2 ? 0 : 1);
}

JNIEXPORT void JNICALL Java_com_solmezo_wctt_wcttcoreLib_handleGrab(JNIEnv *env, jclass cls, jintArray points) {}

JNIEXPORT void JNICALL Java_com_solmezo_wctt_wcttcoreLib_handleMPTap(JNIEnv *env, jclass cls, jint who, jintArray points)
{
    point(env, who == 0 ? 0 : 1);
}

JNIEXPORT void JNICALL Java_com_solmezo_wctt_wcttcoreLib_handleMPMoved(JNIEnv *env, jclass cls, jint who, jintArray points) {}

JNIEXPORT jint JNICALL Java_com_solmezo_wctt_wcttcoreLib_getOppScore(JNIEnv *env, jclass cls) { return score[1]; }

JNIEXPORT void JNICALL Java_com_solmezo_wctt_WCTT_resetGame(JNIEnv *env, jobject self, jint game_mode, jint paddle, jint opp, jint mine)
{
    mode = game_mode;
    opp_team = opp;
    my_team = mine;
    score[0] = score[1] = 0;
    ended = handed_on = paused = 0;
}

JNIEXPORT void JNICALL Java_com_solmezo_wctt_WCTT_render(JNIEnv *env, jobject self) {}

JNIEXPORT void JNICALL Java_com_solmezo_wctt_WCTT_animationEnd(JNIEnv *env, jobject self, jint animation)
{
    hand_on_result(env, animation);
}

JNIEXPORT void JNICALL Java_com_solmezo_wctt_WCTT_animationEndH2H(JNIEnv *env, jobject self, jint animation)
{
    hand_on_result(env, animation);
}

JNIEXPORT void JNICALL Java_com_solmezo_wctt_WCTT_animationPause(JNIEnv *env, jobject self, jint animation) {}
JNIEXPORT void JNICALL Java_com_solmezo_wctt_WCTT_animationPauseH2H(JNIEnv *env, jobject self, jint animation) {}
JNIEXPORT void JNICALL Java_com_solmezo_wctt_WCTT_animationFaultPauseH2H(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_com_solmezo_wctt_WCTT_faultanimationEndH2H(JNIEnv *env, jobject self) {}

/* The core's texture loader: decodes and uploads through Texture2D's own initWithImage. */
JNIEXPORT void JNICALL Java_com_solmezo_wctt_Texture2D_inittexture(JNIEnv *env, jobject self, jint id, jint slot)
{
    jclass cls = (*env)->GetObjectClass(env, self);
    jmethodID m = (*env)->GetMethodID(env, cls, "initWithImage", "(II)V");
    if (m != NULL)
        (*env)->CallVoidMethod(env, self, m, id, slot);
    (*env)->DeleteLocalRef(env, cls);
}
