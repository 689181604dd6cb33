/*
 * Builds request URLs for the meal-menu endpoints. getApiUrl reads the base address from
 * GlobalVariable on every call, and each student id or date argument is percent-encoded into the
 * query.
 */
package growing.common.method;

import android.net.Uri;

import growing.common.GlobalVariable;

public class FoodMethod {
    /**
     * 获取接口域名
     *
     * @return
     */
    private static String getApiUrl() {
        // Not cached, so each URL follows the current base address.
        return GlobalVariable.getGlobalVariable().getApiUrl();
    }

    /**
     * 获取一周食谱
     *
     * @param currentUserId
     * @param firstDay
     * @return
     */
    public static String getFoodWeekList(String currentUserId, String firstDay) {
        // currentUserId is sent as studentId and firstDay as chooseDate.
        return String.format(
                getApiUrl() + "/api/Food/GetFoodWeekList?studentId=%s&chooseDate=%s",
                Uri.encode(currentUserId), Uri.encode(firstDay));

    }

    /**
     * 根据学生id获取学生所有食谱日期
     *
     * @param currentUserId
     * @return
     */
    public static String getSemesterListByStudent(String currentUserId) {

        // currentUserId is sent under the key studentId.
        return String.format(
                getApiUrl() + "/api/Food/GetSemesterListByStudent?studentId=%s",
                Uri.encode(currentUserId));
    }
}
