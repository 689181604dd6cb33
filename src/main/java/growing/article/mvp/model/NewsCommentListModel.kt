package growing.article.mvp.model

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * Description : This is NewsCommentListModel
 */
data class NewsCommentListModel(
    @SerializedName("Id") var id: String,
    @SerializedName("UserName") var userName: String,
    @SerializedName("HeadPhoto") var headPhoto: String,
    @SerializedName("Content") var content: String,
    @SerializedName("AddDate") var addDate: String,
    @SerializedName("AdderId") var adderId: String,
    @SerializedName("GoodNum") var goodNum: Int,
    @SerializedName("IsGood") var isGood: Int,
    @SerializedName("IsManage") var isManage: Int,
    @SerializedName("ReplyUserName") var replyUserName: String,
    @SerializedName("ReplyId") var replyId: String,
    @SerializedName("ChildCommentList") var childCommentList: ArrayList<NewsCommentListModel>
)
