package growing.observation.mvp.presenter

import com.google.gson.reflect.TypeToken

import growing.model.StudentSemesterModel

import java.util.ArrayList

/** 指定 StudentSemesterModel 类型
 */
class StudentSemesterModelType internal constructor() : TypeToken<ArrayList<StudentSemesterModel>>()
