package growing.observation.mvp.model

/**
 * 能力评测领域实体
 *
 * @property FieldName //能力领域名称
 * @property OrderNum //自增ID
 * @property TargetList //所属Target列表
 */
data class AbilityFieldModel(var FieldName: String, var OrderNum: Int, var TargetList: MutableList<AbilityTargetModel>)
