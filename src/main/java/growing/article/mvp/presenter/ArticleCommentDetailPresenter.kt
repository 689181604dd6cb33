/*
 * Fetches one article comment's details and posts new comments, replies, deletions and likes for
 * the detail screen, then reports each result to the attached view. Each method builds its URL
 * through ArticleUrlMethod and sends it through mIIOModel with an XRequestCallBack. Each success
 * callback calls the view method that has the same name as the presenter method. Write operations
 * turn the raw response body into a Boolean. Every call needs a view attached first, or nothing is
 * sent.
 */
package growing.article.mvp.presenter

import android.content.Context

import com.eldevio.common.mvp.BasePresenter
import com.eldevio.common.mvp.data.XRequestCallBack

import growing.article.mvp.ArticleUrlMethod
import growing.article.mvp.model.ArticleCommentDetailModel
import growing.article.mvp.presenter.IArticleContract.IArticleCommentDetailPresenter
import growing.article.mvp.presenter.IArticleContract.IArticleCommentDetailView
import growing.model.AddNewsCommentModel

class ArticleCommentDetailPresenter(context: Context) : BasePresenter<IArticleCommentDetailView>(context), IArticleCommentDetailPresenter {
    /**
     * The article, comment and user ids go only into the GET URL; the JSON body of the response
     * becomes the model passed to the view.
     */
    override fun getArticleCommentDetail(articleId: String, commentId: String, userId: String) {
        val articleCommentDetail = ArticleUrlMethod.getArticleCommentDetail(articleId, commentId, userId)
        // If no view is attached at call time, the apply block is skipped, so no request is made
        // and no callback fires.
        attachView?.apply {
            mIIOModel.getNetRequest(articleCommentDetail, object : XRequestCallBack(mContext) {
                override fun onXSuccess(data: String?) {
                    // Gson returns null for a null body, which is why the view method accepts a
                    // nullable model.
                    val model = mGson.fromJson<ArticleCommentDetailModel>(data, ArticleCommentDetailModel::class.java)
                    attachView.getArticleCommentDetail(model)
                }
            })
        }
    }

    /**
     * 添加评论和回复
     */
    override fun postAddNewsComment(model: AddNewsCommentModel){
        val url = ArticleUrlMethod.postAddNewsComment()
        attachView?.apply {
            mIIOModel.postNetJsonRequest(url,mGson.toJson(model), object : XRequestCallBack(mContext){
                override fun onXSuccess(data: String?) {
                    // Kotlin's String?.equals is null-safe and case-sensitive here: "true" gives
                    // true, while "True", "1" or a null body give false.
                    attachView.postAddNewsComment(data.equals("true"))
                }

            })
        }
    }

    /**
     * 删除评论/回复
     */
    override fun postDelNewsComment(id: String?){
        val url = ArticleUrlMethod.postDelNewsComment(id)
        attachView?.apply {
            mIIOModel.postNetNoJsonRequest(url,object : XRequestCallBack(mContext){
                override fun onXSuccess(data: String?) {
                    // The id is passed back with the result so the view can tell which comment or
                    // reply the deletion refers to.
                    attachView.postDelNewsComment(data.equals("true"),id)
                }

            })
        }
    }

    /**
     * 点赞
     */
    override fun postAddNewsCommentGood(userId: String?, commentId: String?){
        val url = ArticleUrlMethod.postAddNewsCommentGood(userId,commentId)
        attachView?.apply {
            mIIOModel.postNetNoJsonRequest(url,object : XRequestCallBack(mContext){
                override fun onXSuccess(data: String?) {
                    // userId is used only to build the URL; commentId is echoed back so the view
                    // can match the result to the liked comment.
                    attachView.postAddNewsCommentGood(data.equals("true"),commentId)
                }

            })
        }
    }

}
