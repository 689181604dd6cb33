package growing.child_medical_examination.mvp.model

/**
 * A single Unit covers the whole object, not each list entry.
 */
data class  StudentToothDataRecordModel(
        //牙齿记录列表
        var DataRecordList:List<ToothDataRecordModel>,
        //标准列表
        var StandardList:List<HealthCheckStandardModel>,
        //单位
        var Unit:String
)
