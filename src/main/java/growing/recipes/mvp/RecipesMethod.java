/*
 * Builds request URLs for the recipe endpoints from the API base URL in the global settings.
 */
package growing.recipes.mvp;

import android.net.Uri;

import growing.common.GlobalVariable;

public final class RecipesMethod {
    private RecipesMethod() {
    }

    /**
     * 获取接口路径
     */
    private static String getApiUrl() {
        // The slash is appended here, so endpoint paths below must not start with one.
        return GlobalVariable.getGlobalVariable().getApiUrl() + "/";
    }

    /**
     * 获取食谱周列表
     */
    public static String getFoodWeekList(String schoolId, String classId, String chooseDate) {
        // Each value is URL-encoded before it is substituted, so spaces or '&' in a date or id
        // cannot break the query string.
        return String.format(getApiUrl() + "api/Food/GetFoodWeekList?schoolId=%s&classId=%s&chooseDate=%s",
                Uri.encode(schoolId), Uri.encode(classId), Uri.encode(chooseDate));
    }
}
