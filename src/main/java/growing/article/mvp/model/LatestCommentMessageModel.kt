package growing.article.mvp.model

import com.google.gson.annotations.SerializedName

/**
 *       aim: 最新评论
 **/
data class LatestCommentMessageModel(
    @SerializedName("CommentId") var commentId :String, //评论Id
    @SerializedName("CreatorName") var creatorName :String, //评论人姓名
    @SerializedName("CreatorHeadPhoto") var creatorHeadPhoto: String,//评论人头像地址
    @SerializedName("CreatorTime") var creatorTime: String,//评论时间
    @SerializedName("CommentContent") var commentContent: String,//评论内容
    @SerializedName("CommentObjectId") var commentObjectId: String,//评论对象Id
    @SerializedName("CommentObjectCoverImg") var commentObjectCoverImg: String,//评论对象封面图片
    @SerializedName("ReplyToName") var replyToName: String,//被回复人姓名
    @SerializedName("CommentObjectType") var commentObjectType: Int, //评论对象类型
    @SerializedName("IsVideo") var isVideo : Int//是否是视频
)
