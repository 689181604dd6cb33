package growing.child_medical_examination.mvp.model

/**
 * Equality compares both lists element by element, then Unit; one Unit covers everything.
 */
data class  StudentHeightAndWeightDataRecordModel(
        //体格测量列表
        var DataRecordList:List<HeightAndWeightDataRecordModel>,
        //体格标准列表
        var StandardList:List<HealthCheckStandardModel>,
        //单位
        var Unit:String
        )
