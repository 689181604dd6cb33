/*
 * Stores and clears the logged-in user's data in shared preferences through SPUtils. Two stores
 * are used: key_user_info holds profile fields, the password, the auto-login flag and the current
 * child, while key_path_soft_info holds the server token and the first-login flag. Null string
 * fields are written as "" so readers always get a string. Both saveUserInfo overloads set
 * UserIsJustWifi to true only when it is absent, so a value already stored stays unchanged.
 */
package growing.home.login;

import android.content.Context;

import com.norrovio.R;

import growing.common.GetResourcesUtils;
import growing.common.SPUtils;
import growing.model.StudentSituationModel;
import growing.model.UserLoginModel;

/**
 *
 * 保存登陆信息类
 *
 */
public class SaveUserInfo {

	// 保存用户信息
	public static void saveUserInfo(Context context, UserLoginModel userInfo) {
		// Each null profile field is stored as "" instead of null.
		SPUtils.put(context,GetResourcesUtils.getResourcesString(context, R.string.key_user_info)
						,GetResourcesUtils.getResourcesString(context, R.string.key_phone),
				userInfo.getPhone() == null ? "" : userInfo.getPhone());
		SPUtils.put(context,GetResourcesUtils.getResourcesString(context, R.string.key_user_info)
						,GetResourcesUtils.getResourcesString(context, R.string.key_UserId),
				userInfo.getUserId() == null ? "" : userInfo.getUserId());
		SPUtils.put(context,GetResourcesUtils.getResourcesString(context, R.string.key_user_info)
						,GetResourcesUtils.getResourcesString(context, R.string.key_UserName),
				userInfo.getUserName() == null ? "" : userInfo.getUserName());
		SPUtils.put(context,GetResourcesUtils.getResourcesString(context, R.string.key_user_info)
						,GetResourcesUtils.getResourcesString(context, R.string.key_UserPhoto),
				userInfo.getUserPhoto() == null ? "" : userInfo.getUserPhoto());
		// The token is written as given, without the "" fallback, and into the soft-info store, so
		// clearUserInfo leaves it in place.
		SPUtils .put(context,
				GetResourcesUtils.getResourcesString(
						context,
						R.string.key_path_soft_info),
				GetResourcesUtils.getResourcesString(
						context,
						R.string.key_value_get_net_token),
				userInfo.getToken());
		// The default is written only on the first save; any existing true or false value is kept.
		if (!SPUtils.contains(
				context,
				GetResourcesUtils.getResourcesString(context,R.string.key_user_info),
				GetResourcesUtils.getResourcesString(context,
						R.string.key_UserIsJustWifi))) {
			SPUtils.put(
					context,
					GetResourcesUtils.getResourcesString(context,
							R.string.key_user_info),
					GetResourcesUtils.getResourcesString(context,
							R.string.key_UserIsJustWifi),
					true);
		}
	}

	/**
	 * 保存用户信息+密码
	 * @param context
	 * @param password 本地输入的密码作保存
	 */
	public static void saveUserInfo(Context context, UserLoginModel userInfo, String password) {
		SPUtils.put(context, GetResourcesUtils.getResourcesString(context, R.string.key_user_info)
				, GetResourcesUtils.getResourcesString(context, R.string.key_phone),
				userInfo.getPhone() == null ? "" : userInfo.getPhone());
		SPUtils.put(context,GetResourcesUtils.getResourcesString(context, R.string.key_user_info)
						,GetResourcesUtils.getResourcesString(context, R.string.key_UserId),
				userInfo.getUserId() == null ? "" : userInfo.getUserId());
		SPUtils.put(context,GetResourcesUtils.getResourcesString(context, R.string.key_user_info)
						,GetResourcesUtils.getResourcesString(context, R.string.key_UserName),
				userInfo.getUserName() == null ? "" : userInfo.getUserName());
		SPUtils.put(context,GetResourcesUtils.getResourcesString(context, R.string.key_user_info)
						,GetResourcesUtils.getResourcesString(context, R.string.key_UserPhoto),
				userInfo.getUserPhoto() == null ? "" : userInfo.getUserPhoto());
		// Besides the password as passed, this overload turns auto-login on, which
		// ResetPwdActivity sets back to false after a password change.
		SPUtils.put(context, GetResourcesUtils.getResourcesString(context, R.string.key_user_info)
				, GetResourcesUtils.getResourcesString(context, R.string.key_UserPwd), password);
		// 保存自动登入标志位
		SPUtils.put(context,GetResourcesUtils.getResourcesString(context, R.string.key_user_info)
						,GetResourcesUtils.getResourcesString(context, R.string.key_UserAutoLogin),
				true);
		SPUtils .put(context,
				GetResourcesUtils.getResourcesString(
						context,
						R.string.key_path_soft_info),
				GetResourcesUtils.getResourcesString(
						context,
						R.string.key_value_get_net_token),
				userInfo.getToken());

		if (!SPUtils.contains(
				context,
				GetResourcesUtils.getResourcesString(context,R.string.key_user_info),
				GetResourcesUtils.getResourcesString(context,
						R.string.key_UserIsJustWifi))) {
			SPUtils.put(
					context,
					GetResourcesUtils.getResourcesString(context,
							R.string.key_user_info),
					GetResourcesUtils.getResourcesString(context,
							R.string.key_UserIsJustWifi),
					true);
		}
	}

	/**
	 * 清除保存用户信息
	 */
	public static void clearUserInfo(Context context) {
		// Empties the whole user-info store, including password, auto-login, child fields and
		// UserIsJustWifi, so the next saveUserInfo writes the true default again.
		SPUtils.clear(context, GetResourcesUtils.getResourcesString(
						context,
						R.string.key_user_info)
		);
	}

	/**
	 * 清除保存的软件信息（含服务器令牌）
	 */
	public static void clearSoftInfo(Context context) {
		// The clear must come before the put below, or it would also erase the first-login flag
		// written there.
		SPUtils.clear(context, GetResourcesUtils.getResourcesString(
				context,
				R.string.key_path_soft_info));
		SPUtils.put(
				context,
				GetResourcesUtils.getResourcesString(
						context,
						R.string.key_path_soft_info),
				GetResourcesUtils.getResourcesString(
						context,
						R.string.key_isFristLogin),
				false);
	}

	/**
	 * 读取保存的用户ID
	 */
	public static void getInfoForError(Context context){

		String strUserId = (String) SPUtils.get(context,
				GetResourcesUtils.getResourcesString(context,
						R.string.key_user_info),
				GetResourcesUtils.getResourcesString(context,
						R.string.key_UserId),"");

	}

	/**
	 * 保存StudentSituationModel里面的数据到用户信息
	 */
	public static void saveLocalChild(Context context, StudentSituationModel content){
		SPUtils.put(context,GetResourcesUtils.getResourcesString(context,R.string.key_user_info),
				GetResourcesUtils.getResourcesString(context,R.string.key_Student_birthday),content.getBirthday() == null ? "" : content.getBirthday());
		// With no duty object, or a duty whose name is null, "" is stored.
		if(content.getDuty() == null){
			SPUtils.put(context,GetResourcesUtils.getResourcesString(context,R.string.key_user_info),
					GetResourcesUtils.getResourcesString(context,R.string.key_Student_duty),"");
		}else{
			SPUtils.put(context,GetResourcesUtils.getResourcesString(context,R.string.key_user_info),
					GetResourcesUtils.getResourcesString(context,R.string.key_Student_duty),content.getDuty().getDutyName() == null ? "" : content.getDuty().getDutyName());
		}
		SPUtils.put(context,GetResourcesUtils.getResourcesString(context,R.string.key_user_info),
				GetResourcesUtils.getResourcesString(context,R.string.key_Student_signInTime),content.getSignInTime() == null ? "" : content.getSignInTime());
		SPUtils.put(context,GetResourcesUtils.getResourcesString(context,R.string.key_user_info),
				GetResourcesUtils.getResourcesString(context,R.string.key_Student_signOutTime),content.getSignOutTime() == null ? "" : content.getSignOutTime());
		// Only the size of the appraise list is stored, as an int; a null list stores 0.
		SPUtils.put(context,GetResourcesUtils.getResourcesString(context,R.string.key_user_info),
				GetResourcesUtils.getResourcesString(context,R.string.key_Student_appraiseList),content.getAppraiseList() == null ? 0 : content.getAppraiseList().size());
	}

	/**
	 * 保存当前幼儿及其所在班级
	 */
	public static void saveStudentInfo(Context context, String studentId, String classId){
		// A null studentId or classId is stored as "".
		SPUtils.put(context,GetResourcesUtils.getResourcesString(context,R.string.key_user_info),
				GetResourcesUtils.getResourcesString(context,R.string.key_StudentId),studentId == null ? "" : studentId);
		SPUtils.put(context,GetResourcesUtils.getResourcesString(context,R.string.key_user_info),
				GetResourcesUtils.getResourcesString(context,R.string.key_StudentClassId),classId == null ? "" : classId);
	}
}
