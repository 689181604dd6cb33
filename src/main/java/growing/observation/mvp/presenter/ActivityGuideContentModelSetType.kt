package growing.observation.mvp.presenter

import com.google.gson.reflect.TypeToken

import growing.observation.mvp.model.ActivityGuideContentModel

import java.util.ArrayList

/** 指定 ActivityGuideContentModel 类型
 */
class ActivityGuideContentModelSetType internal constructor() : TypeToken<ArrayList<ActivityGuideContentModel>>()
