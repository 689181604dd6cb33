/*
 * Builds the full request URLs for the baby-centre endpoints as static helpers, each one prefixing
 * a fixed path with the base address from GlobalVariable. The getters and postUpdateRelationName
 * put their arguments into the query string after passing each one through Uri.encode. The other
 * post methods return only the endpoint path, with no query string.
 */
package growing.babycenter.method;

import android.net.Uri;

import growing.common.GlobalVariable;

/**
 * 描述 : 宝宝中心模块Method
 */

public class BabyConterMethod {

    /**
     * 获取域名
     * @return
     */
    private static String getApiUrl(){
        // The base address is read on every call rather than cached, so a URL built after the
        // global value changes uses the new host.
        return GlobalVariable.getGlobalVariable().getApiUrl();
    }


    /**
     * 获取关联的小孩列表信息
     * @return
     */
    public static String getRelationChildList(String userId){
        String url = getApiUrl()+"/api/Student/GetRelationChildList?userId=";
        // Uri.encode percent-escapes reserved characters, so an id containing "&" or a space
        // cannot split or corrupt the query.
        return String.format((url+"%s"), Uri.encode(userId));
    }


    /**
     * 修改关联人的基本信息
     * @return
     */
    public static String postUpdateStudentInfo(){
        // This returns the endpoint only; the method itself attaches no student data.
        return getApiUrl()+"/api/Student/UpdateStudentInfo";
    }

    /**
     * 根据学生标识获取负责人以及教师信息
     * @param studentId
     * @return
     */
    public static String getParentByStudent(String studentId){
        String url = getApiUrl()+"/api/Student/GetParentByStudent?studentId=";
        return String.format((url+"%s"), Uri.encode(studentId));
    }

    /**
     * 修改小孩的头像
     *
     * @return
     */
    public static String postUpdateStudentPhoto() {
        return getApiUrl() + "/api/Student/UpdateStudentPhoto";
    }

    /**
     * 修改关联人的昵称
     * @param studentId
     * @return
     */
    public static String postUpdateRelationName(String accountId, String studentId, String relationName){
        // The three %s slots are filled in order: account id, student id, relation name.
        String url = getApiUrl()+"/api/Student/UpdateRelationName?userId=%s&studentId=%s&relationName=%s";
        // Encoding matters most for the free-text relation name: "Mum & Dad" becomes
        // Mum%20%26%20Dad, so the & is not read as a new parameter.
        return String.format(url, Uri.encode(accountId), Uri.encode(studentId), Uri.encode(relationName));
    }

    /**
     * 当前账号标识关联某个家长
     *
     * @return
     */
    public static String postAddRelation() {
        return getApiUrl() + "/api/Student/AddRelation";
    }

    /**
     * 移除家长关联
     *
     * @param relationId
     * @return
     */
    public static String postDelRelation(String relationId) {
        String url = getApiUrl() + "/api/Student/DelRelation?relationId=";
        return String.format((url + "%s"), Uri.encode(relationId));
    }


    /**
     * 获取宝宝中心动态列表
     *
     * @param user
     * @return
     */
    public static String getChildCenter(String user,String stuId,String time,String page) {
        String url = getApiUrl() + "/api/ChildCenter/GetChildCenterDynamicList?userId=%s&studentId=%s&firstDate=%s&onePageNum=%s";
        // All four values, including page, are passed as strings and encoded the same way; page
        // fills the onePageNum parameter.
        return String.format(url, Uri.encode(user),Uri.encode(stuId),Uri.encode(time),Uri.encode(page));
    }
}
