/*
 * Holds one student's health-check summary as Gson reads it from JSON, with each property bound to
 * the key named in its SerializedName annotation. Measurements and ages are kept as strings, not
 * numbers, and detailed check items sit in a list of HealthCheckModel.
 */
package growing.child_medical_examination.mvp.model

import com.google.gson.annotations.SerializedName

/**
 * Gson fills these properties by JSON key, so a key missing from the response can leave a property
 * null despite its non-null Kotlin type.
 */
data class StudentHealthCheckDataModel(
        /**
         * 学生姓名
         */
        @SerializedName("StudentName") var studentName: String,

        /**
         * 学生头像
         */
        @SerializedName("HeadPhoto") var headPhoto: String,

        /**
         * 性别
         */
        @SerializedName("Sex") var sex: String,

        /**
         * 年龄
         */
        @SerializedName("Age") var age: String,

        /**
         * 班级
         */
        @SerializedName("ClassName") var className: String,

        /**
         * 身高
         */
        @SerializedName("Height") var height: String,

        /**
         * 身高评价
         */
        @SerializedName("HeightEvaluation") var heightEvaluation: String,

        /**
         * 体重
         */
        @SerializedName("Weight") var weight: String,

        /**
         * 体重评价
         */
        @SerializedName("WeightEvaluation") var weightEvaluation: String,

        /**
         * 视力
         */
        @SerializedName("Eyesight") var eyesight: String,

        /**
         * 牙齿
         */
        @SerializedName("Tooth") var tooth: String,

        /**
         * 健康检查列表
         */
        @SerializedName("HealthCheckList") var healthCheckList: ArrayList<HealthCheckModel>
)
