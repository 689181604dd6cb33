package growing.observation.mvp.model

import com.google.gson.annotations.SerializedName

/**
 * 能力评测领域实体
 *
 * @property FieldName //能力领域名称
 * @property OrderNum //自增ID
 * @property TargetList //所属Target列表
 */
data class AbilityFieldModel(@SerializedName("FieldName") var fieldName: String, @SerializedName("OrderNum") var orderNum: Int, @SerializedName("TargetList") var targetList: MutableList<AbilityTargetModel>)
