package growing.observation.mvp.presenter

import com.google.gson.reflect.TypeToken

import growing.observation.mvp.model.AvailableSemesterModel

import java.util.ArrayList

/** 指定 AvailableSemesterModel 类型
 */
class AvailableSemesterModelSetType internal constructor() : TypeToken<ArrayList<AvailableSemesterModel>>()
