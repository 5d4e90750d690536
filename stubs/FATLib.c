/*
 * Stand-in for FATLib, the body-composition algorithm library behind com.elrevik.api.GoldenBFA,
 * which can't be had here. It exports GoldenBFA's twelve native methods and computes from what
 * they are passed: weight W and impedance R decoded from the scale's packet as ScaleCallback
 * decodes them, fat-free mass FFM = 0.518*H^2/R + 0.231*W + 4.229*male - 4.104 (H in cm),
 * and from it fat rate, body water (73 % of FFM), bone (5 % of FFM) and muscle (the rest of FFM);
 * basal metabolism by Mifflin-St Jeor.
 * Built by the pom with gcc into libFATLib for the tests and the example.
 */
#include <jni.h>
#include <math.h>

/* A value as the scale sends it: (X * 2^16 + Hi * 256 + Lo) / 10^(256 - exponent byte). */
static double packet_value(JNIEnv *env, jintArray packet, int offset)
{
    jint b[4];
    (*env)->GetIntArrayRegion(env, packet, offset, 4, b);
    return (b[1] * 256 + b[0] + b[2] * 65536.0) / pow(10, 256 - b[3]);
}

static double weight_of(JNIEnv *env, jintArray packet) { return packet_value(env, packet, 1); }

/* The impedance is truncated to a whole number, as ScaleCallback does. */
static double impedance_of(JNIEnv *env, jintArray packet) { return (int) packet_value(env, packet, 13); }

static double fat_free_mass(double weight, double height_cm, double r, int sex)
{
    return 0.518 * height_cm * height_cm / r + 0.231 * weight + 4.229 * (sex == 0) - 4.104;
}

/* Height in cm from weight and BMI: H^2 = W / BMI * 10^4. */
static double height_from_bmi(double weight, double bmi) { return sqrt(weight / bmi * 10000.0); }

static double basal_metabolism(double weight, double height_cm, int age, int sex)
{
    return 10 * weight + 6.25 * height_cm - 5 * age + (sex == 0 ? 5 : -161);
}

JNIEXPORT jdouble JNICALL Java_com_elrevik_api_GoldenBFA_BFAGetWeight(JNIEnv *env, jobject self,
        jintArray packet, jdouble height_cm, jint age, jint sex)
{
    return weight_of(env, packet);
}

JNIEXPORT jdouble JNICALL Java_com_elrevik_api_GoldenBFA_BFAGetBMI(JNIEnv *env, jobject self,
        jintArray packet, jdouble height_cm, jint age, jint sex)
{
    return weight_of(env, packet) / pow(height_cm / 100.0, 2);
}

JNIEXPORT jdouble JNICALL Java_com_elrevik_api_GoldenBFA_BFAGetPBF(JNIEnv *env, jobject self,
        jintArray packet, jdouble height_cm, jint age, jint sex)
{
    double w = weight_of(env, packet);
    return (w - fat_free_mass(w, height_cm, impedance_of(env, packet), sex)) / w * 100;
}

JNIEXPORT jdouble JNICALL Java_com_elrevik_api_GoldenBFA_BFAGetMuscle(JNIEnv *env, jobject self,
        jintArray packet, jdouble height_cm, jint age, jint sex)
{
    return 0.95 * fat_free_mass(weight_of(env, packet), height_cm, impedance_of(env, packet), sex);
}

JNIEXPORT jdouble JNICALL Java_com_elrevik_api_GoldenBFA_BFAGetBasalMetabolism(JNIEnv *env, jobject self,
        jintArray packet, jdouble height_cm, jint age, jint sex)
{
    return basal_metabolism(weight_of(env, packet), height_cm, age, sex);
}

JNIEXPORT jdouble JNICALL Java_com_elrevik_api_GoldenBFA_BFAGetBone(JNIEnv *env, jobject self,
        jintArray packet, jdouble height_cm, jint age, jint sex)
{
    return 0.05 * fat_free_mass(weight_of(env, packet), height_cm, impedance_of(env, packet), sex);
}

JNIEXPORT jdouble JNICALL Java_com_elrevik_api_GoldenBFA_BFAGetBodyWater(JNIEnv *env, jobject self,
        jintArray packet, jdouble height_cm, jint age, jint sex)
{
    double w = weight_of(env, packet);
    return 0.73 * fat_free_mass(w, height_cm, impedance_of(env, packet), sex) / w * 100;
}

JNIEXPORT jdouble JNICALL Java_com_elrevik_api_GoldenBFA_PBFFDA(JNIEnv *env, jobject self,
        jintArray packet, jint sex, jdouble r50, jint age, jdouble bmi, jint s)
{
    double w = weight_of(env, packet);
    return (w - fat_free_mass(w, height_from_bmi(w, bmi), r50, sex)) / w * 100;
}

JNIEXPORT jdouble JNICALL Java_com_elrevik_api_GoldenBFA_BasalMetabolismFDA(JNIEnv *env, jobject self,
        jintArray packet, jint sex, jdouble weight_kg, jint age, jdouble height_m, jint s)
{
    return basal_metabolism(weight_kg, height_m * 100, age, sex);
}

JNIEXPORT jdouble JNICALL Java_com_elrevik_api_GoldenBFA_MuscleFDA(JNIEnv *env, jobject self,
        jintArray packet, jint sex, jdouble r50, jint age, jdouble bmi, jint s)
{
    double w = weight_of(env, packet);
    return 0.95 * fat_free_mass(w, height_from_bmi(w, bmi), r50, sex);
}

JNIEXPORT jdouble JNICALL Java_com_elrevik_api_GoldenBFA_BoneFDA(JNIEnv *env, jobject self,
        jintArray packet, jint sex, jdouble r50, jint age, jdouble bmi, jint s)
{
    double w = weight_of(env, packet);
    return 0.05 * fat_free_mass(w, height_from_bmi(w, bmi), r50, sex);
}

JNIEXPORT jdouble JNICALL Java_com_elrevik_api_GoldenBFA_BodyWaterFDA(JNIEnv *env, jobject self,
        jintArray packet, jint sex, jdouble r50, jint age, jdouble bmi, jint s)
{
    double w = weight_of(env, packet);
    return 0.73 * fat_free_mass(w, height_from_bmi(w, bmi), r50, sex) / w * 100;
}
