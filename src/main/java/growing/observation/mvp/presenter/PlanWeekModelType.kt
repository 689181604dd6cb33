package growing.observation.mvp.presenter

import com.google.gson.reflect.TypeToken

import growing.observation.mvp.model.PlanWeekModel

import java.util.ArrayList

/** 指定 PlanWeekModel 类型
 */
class PlanWeekModelType internal constructor() : TypeToken<ArrayList<PlanWeekModel>>()
