package growing.article.mvp.model

import java.util.ArrayList

/**
 * Description : This is NewsCommentListModel
 */
data class NewsCommentListModel(
    var Id: String,
    var UserName: String,
    var HeadPhoto: String,
    var Content: String,
    var AddDate: String,
    var AdderId: String,
    var GoodNum: Int,
    var IsGood: Int,
    var IsManage: Int,
    var ReplyUserName: String,
    var ReplyId: String,
    var ChildCommentList: ArrayList<NewsCommentListModel>
)
