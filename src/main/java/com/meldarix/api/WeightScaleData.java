package com.meldarix.api;

/**
 * @brief: 体重体脂数据
 */

public class WeightScaleData {

    public double dblPbf;
    public double dblWeight;
    public double dblBmi;
    public double dblMuscle;
    public double dblBone;
    public double dblBodywater;
    public double dblBasalmetabolism;
    /**
     * Impedance and visceral fat level are set only through the full constructor or their setters.
     */
    public double dblImpedance;
    public double dblVisceralFatLevel;

    /**
     * All nine values start at 0.0.
     */
    public WeightScaleData(){}

    /**
     * All nine arguments are doubles, so their order must match the field order above.
     */
    public WeightScaleData(double dblPbf, double dblWeight, double dblBmi, double dblMuscle, double dblBone, double dblBodywater, double dblBasalmetabolism, double dblImpedance, double dblVisceralFatLevel) {
        this.dblPbf = dblPbf;
        this.dblWeight = dblWeight;
        this.dblBmi = dblBmi;
        this.dblMuscle = dblMuscle;
        this.dblBone = dblBone;
        this.dblBodywater = dblBodywater;
        this.dblBasalmetabolism = dblBasalmetabolism;
        this.dblImpedance = dblImpedance;
        this.dblVisceralFatLevel = dblVisceralFatLevel;
    }


    // setter & getter

    /**
     * 获取体脂
     * @return 体脂
     */
    public double getPbf() {
        return dblPbf;
    }

    /**
     * 设置体脂
     * @param dblPbf 体脂
     */
    public void setPbf(double dblPbf) {
        this.dblPbf = dblPbf;
    }

    /**
     * 获取体重
     * @return 体重
     */
    public double getWeight() {
        return dblWeight;
    }

    /**
     * 设置体重
     * @param dblWeight 体重
     */
    public void setWeight(double dblWeight) {
        this.dblWeight = dblWeight;
    }

    /**
     * 获取BMI
     * @return BMI
     */
    public double getBmi() {
        return dblBmi;
    }

    /**
     * 设置BMI
     * @param dblBmi BMI
     */
    public void setBmi(double dblBmi) {
        this.dblBmi = dblBmi;
    }

    /**
     * 获取肌肉
     * @return 肌肉
     */
    public double getMuscle() {
        return dblMuscle;
    }

    /**
     * 设置肌肉
     * @param dblMuscle 肌肉
     */
    public void setMuscle(double dblMuscle) {
        this.dblMuscle = dblMuscle;
    }

    /**
     * 获取骨质
     * @return 骨质
     */
    public double getBone() {
        return dblBone;
    }

    /**
     * 设置骨质
     * @param dblBone 骨质
     */
    public void setBone(double dblBone) {
        this.dblBone = dblBone;
    }

    /**
     * 获取水分
     * @return 水分
     */
    public double getBodywater() {
        return dblBodywater;
    }

    /**
     * 设置水分
     * @param dblBodywater 水分
     */
    public void setBodywater(double dblBodywater) {
        this.dblBodywater = dblBodywater;
    }

    /**
     * 获取基础代谢
     * @return 基础代谢
     */
    public double getBasalmetabolism() {
        return dblBasalmetabolism;
    }

    /**
     * 设置基础代谢
     * @param dblBasalmetabolism 基础代谢
     */
    public void setBasalmetabolism(double dblBasalmetabolism) {
        this.dblBasalmetabolism = dblBasalmetabolism;
    }

    /**
     * 获取阻抗
     * @return 阻抗
     */
    public double getImpedance() {
        return dblImpedance;
    }

    /**
     * 设置阻抗
     * @param dblImpedance 阻抗
     */
    public void setImpedance(double dblImpedance) {
        this.dblImpedance = dblImpedance;
    }

    /**
     * 获取内脏脂肪
     * @return 内脏脂肪
     */
    public double getVisceralFatLevel() {
        return dblVisceralFatLevel;
    }

    /**
     * 获取蛋白质比例
     * @return 蛋白质比例
     */
    public double getProteinRate()
    {
        // Body water is a percentage of weight. For example, weight 60, water 55 and muscle 45
        // give (45 - 33) / 60 * 100 = 20. With weight 0 the double result is NaN or infinite; no
        // exception is thrown.
        return ((dblMuscle-dblWeight*dblBodywater*0.01)/dblWeight)*100;
    }

    /**
     * 设置内脏脂肪
     * @param dblVisceralFatLevel 内脏脂肪
     */
    public void setVisceralFatLevel(double dblVisceralFatLevel) {
        this.dblVisceralFatLevel = dblVisceralFatLevel;
    }
}
