/*
 * Holds one health-check day: its batch ID and name, the date, and height and weight as
 * descriptive text rather than numbers, all filled by Gson from the capitalised JSON keys.
 */
package growing.child_medical_examination.mvp.model

import com.google.gson.annotations.SerializedName

data class HealthCheckModel(
        /**
         * 该天所属的批次ID
         */
        @SerializedName("BatchId") var batchId: String,
        /**
         * 批次名称
         */
        @SerializedName("BatchName") var batchName: String,
        /**
         * 该天的体检日期
         */
        @SerializedName("HealthCheckDate") var healthCheckDate: String,
        /**
         * 身高描述
         */
        @SerializedName("Height") var height: String,
        /**
         * 体重描述
         */
        @SerializedName("Weight") var weight: String) {
}
