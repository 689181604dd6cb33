package growing.observation.mvp.presenter

import com.google.gson.reflect.TypeToken

import growing.observation.mvp.model.AbilityFieldModel

import java.util.ArrayList

/** 指定 AbilityFieldModel 类型
 */
class AbilityFieldModelSetType internal constructor() : TypeToken<ArrayList<AbilityFieldModel>>()
