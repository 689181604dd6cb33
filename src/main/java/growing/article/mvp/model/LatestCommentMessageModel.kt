package growing.article.mvp.model

/**
 *       aim: 最新评论
 **/
data class LatestCommentMessageModel(
    var CommentId :String, //评论Id
    var CreatorName :String, //评论人姓名
    var CreatorHeadPhoto: String,//评论人头像地址
    var CreatorTime: String,//评论时间
    var CommentContent: String,//评论内容
    var CommentObjectId: String,//评论对象Id
    var CommentObjectCoverImg: String,//评论对象封面图片
    var ReplyToName: String,//被回复人姓名
    var CommentObjectType: Int, //评论对象类型
    var IsVideo : Int//是否是视频
)
