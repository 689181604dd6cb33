package growing.article.mvp.model

/**
 *       aim: 最近评论总数未读
 **/
data class NewCommentCountModel(
         var HeadPhoto :String ,
         var CommentCount : Int
)
