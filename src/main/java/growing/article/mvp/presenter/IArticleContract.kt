/*
 * Groups the presenter and view interfaces for the article comment detail and comment list
 * screens. Each presenter request method has a matching view callback of the same name that
 * receives its result. Both view interfaces extend IBaseLoadingView.
 */
package growing.article.mvp.presenter

import com.eldevio.common.mvp.view.IBaseLoadingView

import growing.article.mvp.model.ArticleCommentDetailModel
import growing.article.mvp.model.LatestCommentMessageModel
import growing.model.AddNewsCommentModel

/**
 * 文章评论相关 MVP 接口
 */
interface IArticleContract {
    interface IArticleCommentDetailPresenter {
        /**
         * 评论详情
         *
         */
        fun getArticleCommentDetail(articleId:String, commentId:String, userId:String)

        /**
         * 添加评论和回复
         */
        fun postAddNewsComment(model: AddNewsCommentModel)

        /**
         * 删除评论/回复
         */
        fun postDelNewsComment(id: String?)

        /**
         * 点赞
         */
        fun postAddNewsCommentGood(userId: String?, commentId: String?)
    }
    interface IArticleCommentDetailView: IBaseLoadingView{
        /**
         * 设置评论详情
         */
        fun getArticleCommentDetail(articleCommentDetailModel: ArticleCommentDetailModel?)

        /**
         * 添加评论和回复后的回调
         */
        fun postAddNewsComment(result: Boolean)

        /**
         * 删除评论 后的回调
         */
        fun postDelNewsComment(result: Boolean, commentId: String?)

        /**
         * 点赞 后的回调
         */
        fun postAddNewsCommentGood(result: Boolean, commentId: String?)


    }

    interface IArticleCommentListPresenter{
        /**
         * 获取最新文章列表的评论列表
         */
        fun getLatestArticleCommentList(userId: String, startDate: String = "", onePageNum: Int = 20, isLoadingMore: Boolean = false)
    }

    /**
     * loadingMore carries the isLoadingMore flag given to the presenter request that produced this
     * list.
     */
    interface IArticleCommentListView: IBaseLoadingView{
        /**
         * 返回最新文章列表的评论列表
         */
        fun getLatestArticleCommentList(latestCommentMessageModelList: ArrayList<LatestCommentMessageModel>,loadingMore: Boolean)
    }
}
