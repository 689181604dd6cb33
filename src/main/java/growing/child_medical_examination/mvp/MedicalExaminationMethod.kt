/*
 * Builds the full request URLs for the child health-check endpoints. Each URL starts with the
 * global API base followed by "/". The base is read again on every call, so a change to it applies
 * to the next URL built. GET builders percent-encode each id and put it into the query string;
 * POST builders return only the path.
 */
package growing.child_medical_examination.mvp

import android.net.Uri

import growing.common.GlobalVariable

object MedicalExaminationMethod {
    private fun getApiUrl(): String {
        val global = GlobalVariable.getGlobalVariable()
        // Because this adds the "/", every endpoint path below starts without one.
        return global.apiUrl + "/";
    }

    //根据用户获取亲属列表
    fun getRelationChildList(userId: String?): String {
        return String.format(
            (getApiUrl() + "api/Student/GetRelationChildList?userId=%s"), Uri.encode(userId)
        )
    }

    //获取某学生体检清单
    fun getStudentHealthCheckData(studentId: String?): String {
        return String.format(
            (getApiUrl() + "api/HealthCheck/GetStudentHealthCheckData?studentId=%s"), Uri.encode(
                studentId
            )
        )
    }

    //添加身高数据
    fun postAddStudentHeightData(): String {
        // Has no query string, because this builder takes no parameters.
        return getApiUrl() + "api/HealthCheck/AddStudentHeightData"
    }

    //添加体重数据
    fun postAddStudentWeightData(): String {
        return getApiUrl() + "api/HealthCheck/AddStudentWeightData"
    }

    //删除某项体检数据
    fun postDelStudentHealthCheckData(): String {
        return getApiUrl() + "api/HealthCheck/DelStudentHealthCheckData"
    }

    //获取学生身高数据
    fun getStudentHeightData(studentId: String): String {
        return String.format((getApiUrl() + "api/HealthCheck/GetStudentHeightData?studentId=%s"),
            Uri.encode(studentId)
        )
    }

    //获取某学生体重数据
    fun getStudentWeightData(studentId: String): String {
        return String.format((getApiUrl() + "api/HealthCheck/GetStudentWeightData?studentId=%s"),
            Uri.encode(studentId)
        )
    }

    //获取学生视力数据
    fun getStudentEyesightData(studentId: String): String {
        return String.format((getApiUrl() + "api/HealthCheck/GetStudentEyesightData?studentId=%s"),
            Uri.encode(studentId)
        )
    }

    //获取学生牙齿数据
    fun getStudentToothData(studentId: String): String {
        return String.format((getApiUrl() + "api/HealthCheck/GetStudentToothData?studentId=%s"),
            Uri.encode(studentId)
        )
    }

    //获取某学生某批次下体检详情列表
    fun getStudentHealthCheckDetailList(batchId: String, studentId: String): String {
        // The arguments follow the placeholder order, batchId first. Encoding keeps an id such as
        // "a&b" as the single value "a%26b", so it can't break into a second query parameter.
        return String.format(
            (getApiUrl() + "api/HealthCheck/GetStudentHealthCheckDetailList?batchId=%s&studentId=%s"),
            Uri.encode(batchId),
            Uri.encode(studentId)
        )
    }
}
