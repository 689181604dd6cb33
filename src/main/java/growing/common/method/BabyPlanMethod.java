/*
 * Builds request URLs for the plan, plan sign-in, sign-in comment and honour-list endpoints of the
 * API server. Each public method takes the base address from getApiUrl, which reads the
 * GlobalVariable singleton on every call, and then appends a path under /api/Plan. Where there are
 * arguments, String.format fills the query placeholders in order. Each String argument is run
 * through Uri.encode first, and the int page size is written as a decimal. The three methods
 * without arguments return only base plus path. No state is kept, so each URL reflects the base
 * address current at the time of the call.
 */
package growing.common.method;

import android.net.Uri;

import growing.common.GlobalVariable;

public class BabyPlanMethod {
    /**
     * 获取接口域名
     *
     * @return
     */
    private static String getApiUrl() {
        // Fetched on each call rather than cached, so a base address changed at runtime applies to
        // the next URL.
        return GlobalVariable.getGlobalVariable().getApiUrl();
    }

    /**
     * 获取计划列表
     *
     * @param currentUserId
     * @param startNum
     * @param endNum
     * @return
     */
    public static String getPlanList(String currentUserId,
                                     String startNum, String endNum) {
        // startNum and endNum arrive as strings here, so they are percent-encoded like the ids,
        // whereas other builders take int bounds. currentUserId is sent under the key studentId.
        return String
                .format(getApiUrl()
                                + "/api/Plan/GetPlanList?studentId=%s&startNum=%s&endNum=%s",
                        Uri.encode(currentUserId), Uri.encode(startNum),
                        Uri.encode(endNum));
    }

    /**
     * 添加计划签到
     *
     * @return
     */
    public static String addPlanSign() {
        // No query string; the URL is just base plus path.
        return getApiUrl() + "/api/Plan/AddPlanSign";
    }

    /**
     * 获取计划签到孩子列表
     *
     * @param classPlanId
     * @param signDate
     * @return
     */
    public static String getPlanSignStudentList(String classPlanId,
                                                String signDate) {
        // signDate is encoded, so characters such as a space or ':' become escapes; for example
        // "10:00" turns into "10%3A00".
        return String.format(getApiUrl()
                        + "/api/Plan/GetPlanSignStudentList?classPlanId=%s&signDate=%s",
                Uri.encode(classPlanId), Uri.encode(signDate));
    }

    /**
     * 获取某计划下签到列表
     *
     * @param classPlanId
     * @param currentUserId
     * @param firstDate
     * @param onePageNum
     * @return
     */
    public static String getMyPlanSignList(String classPlanId,
                                           String currentStudentId, String currentUserId, String firstDate,
                                           int onePageNum) {
        // String.format fills the slots positionally: classPlanId, studentId, userId, firstDate,
        // then onePageNum. Swapping currentStudentId and currentUserId at a call site would send
        // each id under the other key.
        return String.format(
                getApiUrl()
                        + "/api/Plan/GetMyPlanSignList?classPlanId=%s&studentId=%s&userId=%s&firstDate=%s&onePageNum=%s",
                Uri.encode(classPlanId), Uri.encode(currentStudentId),
                Uri.encode(currentUserId), Uri.encode(firstDate), onePageNum);
    }

    /**
     * 通过计划获取全班签到列表
     *
     * @param classPlanId
     * @param currentUserId
     * @param firstDate
     * @param onePageNum
     * @return
     */
    public static String getClassPlanSignList(String classPlanId,
                                              String currentStudentId, String currentUserId, String firstDate,
                                              int onePageNum) {
        // Takes the same parameters in the same order as getMyPlanSignList, and only the path
        // differs.
        return String.format(getApiUrl()
                        + "/api/Plan/GetClassPlanSignList?classPlanId=%s&studentId=%s&userId=%s&firstDate=%s&onePageNum=%s",
                Uri.encode(classPlanId), Uri.encode(currentStudentId), Uri.encode(currentUserId),
                Uri.encode(firstDate), onePageNum);
    }

    /**
     * 通过计划id获取计划统计
     *
     * @param classPlanId
     * @return
     */
    public static String getClassPlanSignStatistics(String classPlanId) {
        // A single encoded classPlanId is the only parameter.
        return String.format(getApiUrl()
                        + "/api/Plan/GetClassPlanSignStatistics?classPlanId=%s",
                Uri.encode(classPlanId));
    }

    /**
     * 获取计划信息
     *
     * @param classPlanId
     * @param studentId
     * @return
     */
    public static String getPlanInfo(String classPlanId, String studentId) {
        // The plan id comes first and the student id second, matching the template.
        return String.format(getApiUrl()
                        + "/api/Plan/GetPlanInfo?classPlanId=%s&studentId=%s",
                Uri.encode(classPlanId), Uri.encode(studentId));
    }

    /**
     * 荣誉榜
     *
     * @param studentId
     * @return
     */
    public static String getHonourList(String studentId) {
        // Keyed by the student id alone.
        return String.format(getApiUrl()
                + "/api/Plan/GetHonourList?studentId=%s",
                Uri.encode(studentId));
    }

    /**
     * 点赞或取消计划中栏目点赞
     *
     * @return
     */
    public static String addPlanSignGood() {
        // No query string is attached.
        return getApiUrl() + "/api/Plan/AddPlanSignGood";
    }

    /**
     * 删除某条签到
     *
     * @param signId
     * @return
     */
    public static String delPlanSign(String signId) {
        // The sign-in id is encoded so that it stays a single query value.
        return String.format(getApiUrl()
                + "/api/Plan/DelPlanSign?signId=%s", Uri.encode(signId));
    }

    /**
     * 添加签到留言
     *
     * @return
     */
    public static String addPlanSignComment() {
        // Base plus path only.
        return getApiUrl() + "/api/Plan/AddPlanSignComment";
    }

    /**
     * 删除留言
     *
     * @param commentId
     * @return
     */
    public static String delPlanSignComment(String commentId, String userId) {
        // Both the comment id and the user id are sent, in that order.
        return String.format(getApiUrl()
                        + "/api/Plan/DelPlanSignComment?commentId=%s&userId=%s",
                Uri.encode(commentId), Uri.encode(userId));
    }

    /**
     * 获取寄语类型和计划签到信息
     *
     * @param signId
     * @return
     */
    public static String getPlanSignInfo(String signId, String studentId, String userId) {
        // Three encoded ids are sent in the order signId, studentId, userId.
        return String.format(getApiUrl()
                        + "/api/Plan/GetPlanSignInfo?signId=%s&studentId=%s&userId=%s",
                Uri.encode(signId), Uri.encode(studentId), Uri.encode(userId));

    }

    /**
     * 获取分享图片
     *
     * @param signId
     * @return
     */
    public static String getSignSharePhoto(String signId) {
        // Keyed by the sign-in id alone.
        return String.format(getApiUrl()
                + "/api/Plan/GetSignSharePhoto?signId=%s", Uri.encode(signId));
    }

    /**
     * 获取签到时间
     *
     * @param classPlanId
     * @param studentId
     * @return
     */
    public static String getSignDateList(String classPlanId, String studentId) {
        // The slots are filled as classPlanId, then studentId.
        return String.format(getApiUrl()
                        + "/api/Plan/GetSignDateList?classPlanId=%s&studentId=%s",
                Uri.encode(classPlanId), Uri.encode(studentId));
    }
}
