/*
 * Builds full URL strings for the news and comment API and makes no requests itself. The base
 * address is read once from GlobalVariable when the object is first used, and a slash is added
 * after it. Each method appends its endpoint path to that base and passes string arguments through
 * Uri.encode before placing them in the query. Int arguments go in as plain digits.
 */
package growing.article.mvp

import android.net.Uri
import growing.common.GlobalVariable

object ArticleUrlMethod {
    /**
     * Captured in init, so later changes to GlobalVariable's apiUrl do not reach URLs built
     * afterwards.
     */
    private val baseApiUrl : String

    init {
        val globalVariable = GlobalVariable.getGlobalVariable()
        baseApiUrl = globalVariable.apiUrl + "/";
    }

    @JvmStatic
    fun getNewsTypeList(schoolId:String?): String{
        // Uri.encode turns a space into %20, so schoolId "a b" yields
        // "...GetNewsTypeList?schoolId=a%20b".
        return String.format(baseApiUrl+"api/News/GetNewsTypeList?schoolId=%s",Uri.encode(schoolId))
    }

    @JvmStatic
    fun getNewsListByType(iTypeId:String?, iStudentId:String?, iStartDate:String?,
                          onePageNum:Int):String{
        // onePageNum fills a %s slot but, being an Int, is written unencoded as its decimal
        // digits.
        return String.format(baseApiUrl+"api/News/GetNewsListByType?typeId=%s&studentId=%s&startDate=%s&onePageNum=%s",
                Uri.encode(iTypeId),Uri.encode(iStudentId),Uri.encode(iStartDate),onePageNum)
    }

    @JvmStatic
    fun getClassCommentList(iNewsId:String?, iStudentId:String?, iUserId:String?,
                                  iStartDate:String?,onePageNum:Int):String{
        return String.format(baseApiUrl+"api/News/GetClassCommentList?newsId=%s&studentId=%s&userId=%s&startDate=%s&onePageNum=%s",
                Uri.encode(iNewsId),Uri.encode(iStudentId),Uri.encode(iUserId),Uri.encode(iStartDate),onePageNum)
    }

    @JvmStatic
    fun getNewCommentList(iNewsId: String?, iUserId: String?, iStartDate: String?, iOnePageNum: Int): String {
        return String.format(baseApiUrl+"api/News/GetNewCommentList?newsId=%s&userId=%s&startDate=%s&onePageNum=%s",
                Uri.encode(iNewsId),Uri.encode(iUserId),Uri.encode(iStartDate),iOnePageNum)
    }

    @JvmStatic
    fun addNewsComment():String{
        // Yields exactly the same string as postAddNewsComment.
        return baseApiUrl+"api/News/AddNewsComment"
    }

    @JvmStatic
    fun delNewsComment(iId:String?): String {
        return String.format(baseApiUrl+"api/News/DelNewsComment?id=%s",Uri.encode(iId))
    }

    @JvmStatic
    fun getNewsInfoV2(newsId: String?, userId: String?, studentId: String?): String {
        return String.format(baseApiUrl+"api/News/GetNewsInfoV2?newsId=%s&userId=%s&studentId=%s",
                Uri.encode(newsId),Uri.encode(userId),Uri.encode(studentId))
    }

    /**
     * 获取用户的近期对话列表
     */
    fun getLatestArticleCommentList(userId: String,startDate: String ="" , onePageNum: Int =20): String {
        // Without @JvmStatic or @JvmOverloads, Java callers reach this through
        // ArticleUrlMethod.INSTANCE and must pass all three arguments.
        return String.format(baseApiUrl+"api/News/GetLastestArticleCommentList?userId=%s&startDate=%s&onePageNum=%s",
                Uri.encode(userId),Uri.encode(startDate),onePageNum)
    }

    /**
     * 近期对话数量
     */
    @JvmStatic
    fun getLatestArticleCommentAmount(userId: String): String {
        return String.format(baseApiUrl+"api/News/GetLastestArticleCommentAmount?userId=%s",
                Uri.encode(userId))
    }


    /**
     * 获取评论的回复列表
     */
    fun getArticleCommentDetail(articleId: String, commentId: String, userId: String): String {
        return String.format(baseApiUrl+"api/News/GetArticleCommentDetail?articleId=%s&commentId=%s&userId=%s",
                Uri.encode(articleId),Uri.encode(commentId),Uri.encode(userId))
    }

    @JvmStatic
    fun postAddNewsComment(): String {
        return baseApiUrl+"api/News/AddNewsComment"
    }

    /**
     * 圈子下评论
     * @param newsId ID
     * @param startDate 开始时间可以为空
     * @param onePageNum 每页数量
     */
    @JvmStatic
    fun getArticleCommentList(newsId: String, userId: String,studentId: String ,isSameClass: Int = 0 ,
                              startDate: String, onePageNum: Int = 20): String {
        // isSameClass has a default but startDate after it does not, so Kotlin callers must name
        // startDate to skip isSameClass: getArticleCommentList("n1","u1","s1", startDate = "x")
        // gives "...isSameClass=0&startDate=x&onePageNum=20".
        return String.format(baseApiUrl+"api/News/GetArticleCommentList?newsId=%s&userId=%s&studentId=%s&isSameClass=%s&startDate=%s&onePageNum=%s",
                Uri.encode(newsId),Uri.encode(userId),Uri.encode(studentId),isSameClass,Uri.encode(startDate),onePageNum)
    }

    @JvmStatic
    fun postAddNewsCommentGood(userId: String?, commentId: String?): String {
        return String.format(baseApiUrl+"api/News/AddNewsCommentGood?userId=%s&commentId=%s",
                Uri.encode(userId),Uri.encode(commentId))
    }

    @JvmStatic
    fun postDelNewsComment(id : String?): String {
        // Unlike delNewsComment, which sends id as a query parameter, this appends it to the path
        // as a segment.
        return baseApiUrl+"api/News/DelNewsComment/" + id
    }
}
