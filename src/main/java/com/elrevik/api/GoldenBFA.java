/*
 * Turns impedance readings plus height, age and sex into a BFA_Data body-composition record by
 * calling native routines. Callers get the shared instance from getInstance, may call Initial to
 * attach a Context and Handler, then call GetBFA or GetBFAFDA. Each of those calls fills a fresh
 * BFA_Data and keeps no state between calls.
 */
package com.elrevik.api;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

/**
 * @brief: BFA算法
 */
public class GoldenBFA {

    public Context mcontext;
    public String TAG = "GoldenBLEDeviceManager";

    public Handler mHandler;

    public static GoldenBFA mInstance = null;

    static {
        // Runs once when the class initialises, so every native method below is bound before any
        // can be called; if the library cannot be found, class initialisation fails with an
        // UnsatisfiedLinkError.
        System.loadLibrary("FATLib");
    }

    /**
     * 获取GoldenBFA实例
     * @return null所依赖系统SDK版本不满足要求, 否则返回GoldenBFA实例
     */
    public static GoldenBFA getInstance() {
        // The first call builds the shared instance; later calls return the same one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (mInstance == null) {
                mInstance = new GoldenBFA();
            }
        } else {
            // On devices below API 18 the shared field is cleared and null is returned, so callers
            // must check the result before use.
            mInstance = null;
        }
        return mInstance;
    }

    /**
     * 设置Context
     * @param context 上下文
     */
    public void Initial(Context context) {
        // new Handler() binds to the calling thread's Looper, so Initial must run on a thread that
        // has one, such as the main thread.
        mHandler = new Handler();
        mcontext = context;
    }

    /**
     * 身体组份算法入口
     * @param impedance_ohm：阻抗数据
     * @param height_cm：身高，单位为cm
     * @param age：年龄
     * @param sex：性别，0：男，1：女
     * @return 身体组份结构体
     */
    public BFA_Data GetBFA(int[] impedance_ohm, double height_cm, int age, int sex)
    {

        // Each value comes from its own native call with the same four inputs; no computed value
        // feeds another here.
        BFA_Data bfa = new BFA_Data();
        bfa.setWeight(BFAGetWeight(impedance_ohm,height_cm,age,sex));
        bfa.setPBF(BFAGetPBF(impedance_ohm,height_cm,age,sex));
        bfa.setBMI(BFAGetBMI(impedance_ohm,height_cm,age,sex));
        bfa.setMuscleWeight(BFAGetMuscle(impedance_ohm,height_cm,age,sex));
        bfa.setBasalMetabolism(BFAGetBasalMetabolism(impedance_ohm,height_cm,age,sex));
        bfa.setBone(BFAGetBone(impedance_ohm,height_cm,age,sex));
        bfa.setBodyWaterRatio(BFAGetBodyWater(impedance_ohm,height_cm,age,sex));

        return bfa;
    }

    /**
     * FDA的BFA算法入口
     * @param impedance_ohm：阻抗数据
     * @param height_cm：身高，单位为cm
     * @param age：年龄
     * @param sex：性别，0：男，1：女
     * @param r50：FDA算法里用到的阻抗
     * @return 身体组份结构体
     */
    public BFA_Data GetBFAFDA(int[] impedance_ohm, double height_cm, int age, int sex,double r50)
    {
        // BMI is computed once and reused by the four FDA routines that take it, while weight is
        // fetched twice: once to store and once for basal metabolism.
        double bmi = BFAGetBMI(impedance_ohm,height_cm,age,sex);

        BFA_Data bfa = new BFA_Data();
        bfa.setWeight(BFAGetWeight(impedance_ohm,height_cm,age,sex));
        bfa.setBMI(bmi);
        // Height is converted to metres for this routine, e.g. 175 cm becomes 1.75; every FDA call
        // here ends with the constant 0.
        bfa.setBasalMetabolism(BasalMetabolismFDA(impedance_ohm,sex,BFAGetWeight(impedance_ohm,height_cm,age,sex),age,height_cm/100.0,0));
        bfa.setPBF(PBFFDA(impedance_ohm,sex,r50, age,bmi,0));
        bfa.setBone(BoneFDA(impedance_ohm,sex,r50,age,bmi,0));
        bfa.setBodyWaterRatio(BodyWaterFDA(impedance_ohm,sex,r50, age,bmi,0));
        bfa.setMuscleWeight(MuscleFDA(impedance_ohm,sex,r50,age,bmi,0));

        return bfa;
    }

    /**
     * The int array and the primitives go to the native code as they are, and each double result
     * is stored into BFA_Data unchanged.
     */
    private native double BFAGetWeight(int[] impedance_ohm, double height_cm, int age, int sex);

    private native double BFAGetPBF(int[] impedance_ohm, double height_cm, int age, int sex);
    private native double BFAGetBMI(int[] impedance_ohm, double height_cm, int age, int sex);
    private native double BFAGetMuscle(int[] impedance_ohm, double height_cm, int age, int sex);
    private native double BFAGetBasalMetabolism(int[] impedance_ohm, double height_cm, int age, int sex);
    private native double BFAGetBone(int[] impedance_ohm, double height_cm, int age, int sex);
    private native double BFAGetBodyWater(int[] impedance_ohm, double height_cm, int age, int sex);

    private native double PBFFDA(int[] impedance_ohm,int sex,double r50, int age,double bmi,int s);
    private native double BasalMetabolismFDA(int[] impedance_ohm,int sex,double weight_kg, int age,double  height_m,int s);
    private native double MuscleFDA(int[] impedance_ohm,int sex,double r50, int age, double bmi,int s);
    private native double BoneFDA(int[] impedance_ohm,int sex,double r50, int age, double bmi,int s);
    private native double BodyWaterFDA(int[] impedance_ohm,int sex,double r50, int age, double bmi,int s);
}
