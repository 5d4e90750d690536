package com.elrevik.api;

/**
 * @brief: BFA_Data
 */

public class BFA_Data {
    /**
     * 体脂率
     */
    public double _strpbf;
    /**
     * 体重
     */
    public double _strweight;
    /**
     * 身体质量指数
     */
    public double _strbmi;
    /**
     * 肌肉质量
     */
    public double _strmuscle;
    /**
     * 骨量
     */
    public double _strbone;
    /**
     * 体液比率
     */
    public double _strbodywater;
    /**
     * 基础代谢
     */
    public double _strbasalmetabolism;

    /**
     * Leaves every value at 0.0 until the setters fill it, so an unset field reads as zero, not as
     * missing.
     */
    public BFA_Data()
    {

    }
    /**
     * All seven arguments are doubles, so a swapped pair still compiles; keep this order: fat
     * rate, weight, BMI, muscle, bone, body water, basal metabolism.
     */
    public BFA_Data(double strpbf,double strweight,double strbmi,double muscle,double bone,double bodywater,double basalmetabolism)
    {
        // The _str prefix is only a field name; every field holds a double.
        this._strpbf = strpbf;
        this._strweight = strweight;
        this._strbmi = strbmi;
        this._strmuscle = muscle;
        this._strbone = bone;
        this._strbodywater = bodywater;
        this._strbasalmetabolism = basalmetabolism;
    }

    /**
     * 获取体脂率
     * @return 体脂率
     */
    public double getPBF(){return this._strpbf;}

    /**
     * 设置体脂率
     * @param PBF 体脂率
     */
    public void setPBF(double PBF){this._strpbf = PBF;}

    /**
     * 获取体重
     * @return 体重
     */
    public double getWeight(){return this._strweight;}

    /**
     * 设置体重
     * @param strweight 体重
     */
    public void setWeight(double strweight){this._strweight = strweight;}

    /**
     * 获取BMI
     * @return BMI
     */
    public double getBMI(){return this._strbmi;}

    /**
     * 设置BMI
     * @param strbmi BMI
     */
    public void setBMI(double strbmi){this._strbmi = strbmi;}

    /**
     * 获取肌肉质量
     * @return 肌肉质量
     */
    public double getMuscleWeight(){return this._strmuscle;}

    /**
     * 设置肌肉质量
     * @param muscle 肌肉质量
     */
    public void setMuscleWeight(double muscle){this._strmuscle = muscle;}

    /**
     * 获取骨量
     * @return 骨量
     */
    public double getBone(){return this._strbone;}

    /**
     * 设置骨量
     * @param bone 骨量
     */
    public void setBone(double bone){this._strbone = bone;}

    /**
     * 获取体液比率
     * @return 体液比率
     */
    public double getBodyWaterRatio(){return this._strbodywater;}

    /**
     * 设置体液比率
     * @param bodywater 体液比率
     */
    public void setBodyWaterRatio(double bodywater){this._strbodywater = bodywater;}

    /**
     * 获取基础代谢
     * @return 基础代谢
     */
    public  double getBasalMetabolism(){return this._strbasalmetabolism;}

    /**
     * 设置基础代谢
     * @param basalmetabolism 基础代谢
     */
    public void setBasalMetabolism(double basalmetabolism){this._strbasalmetabolism = basalmetabolism;}
}
