package growing.child_medical_examination.mvp.model

/**
 * Tooth counts are held as Double; RecordDate and RecordAge stay unparsed strings.
 */
data class ToothDataRecordModel(
        //牙齿总数
        var ToothCount:Double,
        //龋齿数
        var DentalCariesCount:Double,
        //编号
        var DataRecordId:String,
        //日期
        var RecordDate:String,
        //年龄
        var RecordAge:String,
        //记录类型
        var RecordType:Int

)
