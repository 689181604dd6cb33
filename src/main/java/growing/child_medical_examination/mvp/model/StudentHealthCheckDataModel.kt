package growing.child_medical_examination.mvp.model

/**
 * Target object: a student's health check summary. Height, weight and age are held as strings, not
 * numbers. Changing any var field changes equals and hashCode.
 */
data class StudentHealthCheckDataModel(
        /**
         * 学生姓名
         */
        var StudentName: String,

        /**
         * 学生头像
         */
        var HeadPhoto: String,

        /**
         * 性别
         */
        var Sex: String,

        /**
         * 年龄
         */
        var Age: String,

        /**
         * 班级
         */
        var ClassName: String,

        /**
         * 身高
         */
        var Height: String,

        /**
         * 身高评价
         */
        var HeightEvaluation: String,

        /**
         * 体重
         */
        var Weight: String,

        /**
         * 体重评价
         */
        var WeightEvaluation: String,

        /**
         * 视力
         */
        var Eyesight: String,

        /**
         * 牙齿
         */
        var Tooth: String,

        /**
         * 健康检查列表
         */
        var HealthCheckList: List<HealthCheckModel>
)
