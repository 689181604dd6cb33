package growing.teachermanage.method;

import android.net.Uri;

import growing.common.GlobalVariable;

/**
 * Builds request URLs for class-record API calls. Each one starts from the current global API base
 * URL, and every string argument is passed through Uri.encode.
 */
public class TeacherPlanMethod {
    /**
     * Read on every call, so a change to the global base URL takes effect on the next URL built.
     */
    private static String getApiUrl(){
        return GlobalVariable.getGlobalVariable().getApiUrl();
    }

    /**
     * 得到与我相关的记录列表
     * @param studentId 宝宝ID
     * @param firstDate 第一条时间
     * @param onePageNum 读取条数
     * @return URL地址
     */
    public static String getClassRelateToMyList(String studentId,String firstDate,int onePageNum){
        // Encoding keeps reserved characters in query values. For example, a date "2020-01-01
        // 08:00" becomes "2020-01-01%2008%3A00".
        return String.format(getApiUrl() + "/api/ClassRecord/GetRelationRecordList?studentId=%s&firstDate=%s&onePageNum=%s&",
                Uri.encode(studentId),Uri.encode(firstDate),onePageNum);
    }

    /**
     * 获得成长记录列表信息
     * @param userId 老师ID
     * @param studentId 宝宝ID
     * @param searchContent 搜索内容
     * @param firstDate 第一条的 AddDate
     * @param onePageNum 读取条数
     * @return URL地址
     */
    public static String getClassRecordList(String userId,String studentId,String searchContent,String firstDate,int onePageNum){
        // %S upper-cases the formatted value. The page count is an int, so it is unaffected.
        return String.format(getApiUrl() + "/api/ClassRecord/GetClassRecordList?userId=%s&studentId=%s&searchContent=%s&firstDate=%S&onePageNum=%S",
                Uri.encode(userId),Uri.encode(studentId),Uri.encode(searchContent),Uri.encode(firstDate),onePageNum);
    }

    /**
     * 获取成长记录详细信息
     * @param recordId 成长记录ID
     * @param userId 老师ID
     * @param studentId 宝宝ID
     * @return  URL地址
     */
    public static String getClassRecordInfo(String recordId,String userId,String studentId){
        return String.format(getApiUrl() + "/api/ClassRecord/GetClassRecordInfo?recordId=%s&userId=%s&studentId=%s",
                Uri.encode(recordId),Uri.encode(userId),Uri.encode(studentId));
    }

    /**
     * 根据日期获取成长记录列表
     * @param userId 老师ID
     * @param studentId 宝宝ID
     * @param date 列表日期
     * @return  URL地址
     */
    public static String getClassRecordListByDate(String userId,String studentId,String date){
        return String.format(getApiUrl() + "/api/ClassRecord/GetClassRecordListByDate?userId=%s&studentId=%s&date=%s",
                Uri.encode(userId),Uri.encode(studentId),Uri.encode(date));
    }

    /**
     * 得到成长记录类型列表
     * @param studentId 宝宝ID
     * @return url地址
     */
    public static String getRecordTypeList(String studentId){
        // For example, studentId "a b" gives "?studentId=a%20b".
        return String.format(getApiUrl() + "/api/ClassRecord/GetRecordTypeList?studentId=%s",Uri.encode(studentId));
    }

    /**
     * 获取某标签相关图片或者视频列表
     * @param tag 不加#的标签
     * @param studentId 宝宝ID
     * @param searchType 搜索类型(1-图片  2-视频)
     * @param firstDate 第一条的AddDate
     * @param onePageNum 加载条数
     * @return  URL地址
     */
    public static String getClassPhotoAndVideoList(String tag,String studentId,String searchType,String firstDate,String onePageNum){
        // Unlike the others, onePageNum is a String here, so it is encoded like every other value.
        return String.format(getApiUrl()+"/api/ClassRecord/GetClassPhotoAndVideoList?tag=%s&studentId=%s&searchType=%s&firstDate=%s&onePageNum=%s",
                Uri.encode(tag),Uri.encode(studentId),Uri.encode(searchType),Uri.encode(firstDate),Uri.encode(onePageNum));
    }

}
