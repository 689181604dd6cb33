/*
 * Keeps one process-wide instance that reads and writes the signed-in user's details, push
 * settings, network token, agreement flag and server paths through SPUtils. Each value is
 * addressed by a preference file name and a key, most of them looked up from string resources. The
 * preference getters fall back to "", false or 0 when nothing has been stored, so callers get an
 * empty value instead of a missing one. The yearbook video flag is the one value held only in
 * memory, so it is lost when the process ends.
 */
package growing.common;

import android.content.Context;
import android.text.TextUtils;

import com.norrovio.R;

public class GlobalVariable {

    /**
     * Application context, taken in the constructor so the singleton does not keep an Activity
     * alive; most SPUtils and resource lookups go through it.
     */
    private Context iContext;
    /**
     * Created on the first getGlobalVariable() call and reused afterwards.
     */
    private static GlobalVariable globalVariable = null;
    /**
     * Held only in memory, not in preferences: null until setIsShowYbMakeVideo is called, and back
     * to null when the process restarts.
     */
    private Boolean isShowYbMakeVideo;

    /**
     * Private so that instances come only from getGlobalVariable(); the given context is reduced
     * to its application context.
     */
    private GlobalVariable(Context context) {
        iContext = context.getApplicationContext();
    }

    public static GlobalVariable getGlobalVariable() {
        // The first call builds the instance from BaseApplication.getContext(), so the application
        // object must exist before any caller asks for it.
        if (null == globalVariable) {
            synchronized (GlobalVariable.class) {
                globalVariable = new GlobalVariable(BaseApplication.getContext());
            }
        }
        return globalVariable;
    }

    /**
     * Read from the inter-flow-state preference file. It is false when the flag was never written,
     * so a fresh install does not count as a first login until setFirstLogin(true) runs.
     */
    public boolean isFirstLogin() {
        return (boolean) SPUtils.get(iContext, GetResourcesUtils.getResourcesString(iContext, R.string.key_inter_flow_state), GetResourcesUtils.getResourcesString(iContext, R.string.key_value_is_first_login), false);
    }

    public String getUserRouteKey() {
        return (String) SPUtils.get(iContext, GetResourcesUtils.getResourcesString(iContext, R.string.key_user_info), GetResourcesUtils.getResourcesString(iContext, R.string.key_value_user_routekey), "");
    }

    public void setUserRouteKey(String value) {
        // A null or empty value returns early, so an existing route key is kept rather than
        // cleared.
        if (TextUtils.isEmpty(value)) return;
        SPUtils.put(iContext, GetResourcesUtils.getResourcesString(iContext, R.string.key_user_info), GetResourcesUtils.getResourcesString(iContext, R.string.key_value_user_routekey), value);
    }

    public void setFirstLogin(boolean value) {
        SPUtils.put(iContext, GetResourcesUtils.getResourcesString(iContext, R.string.key_inter_flow_state), GetResourcesUtils.getResourcesString(iContext, R.string.key_value_is_first_login), value);
    }

    public String getRelationId() {
        return (String) SPUtils.get(iContext, GetResourcesUtils.getResourcesString(iContext, R.string.key_user_info), GetResourcesUtils.getResourcesString(iContext, R.string.key_value_relation_id), "");
    }

    /**
     * Unlike setUserRouteKey, this writes the value as given, so an empty string does overwrite a
     * stored relation id.
     */
    public void setRelationId(String value) {
        SPUtils.put(iContext, GetResourcesUtils.getResourcesString(iContext, R.string.key_user_info), GetResourcesUtils.getResourcesString(iContext, R.string.key_value_relation_id), value);
    }

    /**
     * This getter and the ones below it, down to getCurrentChildHeader, all read from the
     * user-info preference file and return "" when their key is absent.
     */
    public String getCurrentUserId() {
        return (String) SPUtils.get(iContext, GetResourcesUtils.getResourcesString(iContext, R.string.key_user_info), GetResourcesUtils.getResourcesString(iContext, R.string.key_UserId), "");
    }

    public String getCurrentUserName() {
        return (String) SPUtils.get(iContext, GetResourcesUtils.getResourcesString(iContext, R.string.key_user_info), GetResourcesUtils.getResourcesString(iContext, R.string.key_UserName), "");
    }

    public String getCurrentUserPhoto() {
        return (String) SPUtils.get(iContext, GetResourcesUtils.getResourcesString(iContext, R.string.key_user_info), GetResourcesUtils.getResourcesString(iContext, R.string.key_UserPhoto), "");
    }

    public String getCurrentChildId() {
        return (String) SPUtils.get(iContext, GetResourcesUtils.getResourcesString(iContext, R.string.key_user_info), GetResourcesUtils.getResourcesString(iContext, R.string.key_StudentId), "");
    }

    public String getCurrentClassId() {
        return (String) SPUtils.get(iContext, GetResourcesUtils.getResourcesString(iContext, R.string.key_user_info), GetResourcesUtils.getResourcesString(iContext, R.string.key_student_class_id), "");
    }

    public String getCurrentSchoolId() {
        return (String) SPUtils.get(iContext, GetResourcesUtils.getResourcesString(iContext, R.string.key_user_info), GetResourcesUtils.getResourcesString(iContext, R.string.key_sel_student_school_id), "");
    }

    public String getCurrentClassName() {
        return (String) SPUtils.get(iContext, GetResourcesUtils.getResourcesString(iContext, R.string.key_user_info), GetResourcesUtils.getResourcesString(iContext, R.string.key_value_class_name), "");
    }

    public String getCurrentChildName() {
        return (String) SPUtils.get(iContext, GetResourcesUtils.getResourcesString(iContext, R.string.key_user_info), GetResourcesUtils.getResourcesString(iContext, R.string.key_StudentName), "");
    }

    public String getCurrentChildHeader() {
        return (String) SPUtils.get(iContext, GetResourcesUtils.getResourcesString(iContext, R.string.key_user_info), GetResourcesUtils.getResourcesString(iContext, R.string.key_StudentHeader), "");
    }

    /**
     * The parameter is the header value that gets stored, not a preference key; no empty check is
     * made here.
     */
    public void setCurrentChildHeader(String key){
        SPUtils.put(iContext, GetResourcesUtils.getResourcesString(iContext, R.string.key_user_info), GetResourcesUtils.getResourcesString(iContext, R.string.key_StudentHeader), key);
    }
    public String getCurrentRelationName() {
        // Uses the application context's resources and toString() instead of a cast, so whatever
        // type was stored comes back in its text form; "" when absent.
        return SPUtils.get(iContext, BaseApplication.getContext().getResources().getString(R.string.key_user_info), BaseApplication.getContext().getResources().getString(R.string.key_RelationName), "").toString();
    }

    public String getHost() {
        return "";
    }

    public String getCurrentPhone() {
        return (String) SPUtils.get(iContext, GetResourcesUtils.getResourcesString(iContext, R.string.key_user_info), GetResourcesUtils.getResourcesString(iContext, R.string.key_phone), "");
    }

    public String getApiUrl() {
        // Server paths live in the soft-info file under literal keys rather than resource strings;
        // "" until something stores them.
        return (String) SPUtils.get(iContext, GetResourcesUtils.getResourcesString(iContext, R.string.key_path_soft_info), "pref_item_api_url", "");
    }

    public String getFileUrl() {
        return (String) SPUtils.get(iContext, GetResourcesUtils.getResourcesString(iContext, R.string.key_path_soft_info), "pref_item_file_url", "");
    }

    public boolean getIsPay() {
        // The stored value is turned into text and parsed with Boolean.valueOf. A stored Boolean
        // true or the string "True" gives true, while "1", "yes" or the false default give false.
        return Boolean.valueOf(SPUtils.get(iContext, BaseApplication.getContext().getResources().getString(R.string.key_user_info), BaseApplication.getContext().getResources().getString(R.string.key_IsPay), false).toString());
    }

    public void setPushType(int type) {
        // Push settings use their own preference file; getPushType returns 0 when no type was
        // stored.
        SPUtils.put(iContext, iContext.getResources().getString(R.string.key_push), iContext.getResources().getString(R.string.key_value_push_type), type);
    }

    public int getPushType() {
        return (int) SPUtils.get(iContext, iContext.getResources().getString(R.string.key_push), iContext.getResources().getString(R.string.key_value_push_type), 0);
    }

    public void setPushIds(String ids) {
        // Stores the id list as one string, exactly as given.
        SPUtils.put(iContext, iContext.getResources().getString(R.string.key_push), iContext.getResources().getString(R.string.key_value_push_ids), ids);
    }

    public String getPushIds() {
        return (String) SPUtils.get(iContext, iContext.getResources().getString(R.string.key_push), iContext.getResources().getString(R.string.key_value_push_ids), "");
    }

    public void setToken(String token) {
        // Empty tokens are ignored so that a stored token is not wiped; HttpUtil reads this value
        // for its Auth header.
        if (TextUtils.isEmpty(token)) return;
        SPUtils.put(iContext, iContext.getResources().getString(R.string.key_path_soft_info), iContext.getResources().getString(R.string.key_value_get_net_token), token);
    }

    public String getToken() {
        // Returns "" when no token is stored, and HttpUtil treats that as a failed request.
        return (String) SPUtils.get(iContext, iContext.getResources().getString(R.string.key_path_soft_info), iContext.getResources().getString(R.string.key_value_get_net_token), "");
    }

    public void setAgreement(boolean isAgreement) {
        // Kept in a preference file of its own; getAgreement reads false until this has been
        // called with true.
        SPUtils.put(iContext, iContext.getResources().getString(R.string.key_agreement), iContext.getResources().getString(R.string.key_value_agreement), isAgreement);
    }

    public boolean getAgreement() {
        return (boolean) SPUtils.get(iContext, iContext.getResources().getString(R.string.key_agreement), iContext.getResources().getString(R.string.key_value_agreement), false);
    }
    /**
     * The Tencent live (V-course) settings of the account, kept with the user's settings; 0 / ""
     * until they are stored.
     */
    public int getTcSdkAppId() {
        // The key here is a literal string, not a resource lookup, as in the three getters that
        // follow.
        return (int) SPUtils.get(iContext, GetResourcesUtils.getResourcesString(iContext, R.string.key_user_info), "key_value_tc_sdk_app_id", 0);
    }

    public int getTcAppId() {
        return (int) SPUtils.get(iContext, GetResourcesUtils.getResourcesString(iContext, R.string.key_user_info), "key_value_tc_app_id", 0);
    }

    public int getTcBizId() {
        return (int) SPUtils.get(iContext, GetResourcesUtils.getResourcesString(iContext, R.string.key_user_info), "key_value_tc_biz_id", 0);
    }

    public String getTcUserSig() {
        return (String) SPUtils.get(iContext, GetResourcesUtils.getResourcesString(iContext, R.string.key_user_info), "key_value_tc_user_sig", "");
    }

    /**
     * Whether the home grid shows the child observation records; false until it is stored.
     */
    public boolean getIsShowObsRecord() {
        // Uses a literal key in the user-info file, like the Tencent settings above.
        return (boolean) SPUtils.get(iContext, GetResourcesUtils.getResourcesString(iContext, R.string.key_user_info), "key_value_is_show_obs_record", false);
    }

    /**
     * Whether the yearbook video panel was shown in this run of the app (null: not yet).
     */
    public Boolean getIsShowYbMakeVideo() {
        return isShowYbMakeVideo;
    }

    public void setIsShowYbMakeVideo(Boolean isShowYbMakeVideo) {
        // Passing null returns the flag to its "not yet" state.
        this.isShowYbMakeVideo = isShowYbMakeVideo;
    }
}
