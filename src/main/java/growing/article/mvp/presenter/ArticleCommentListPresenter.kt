/*
 * Loads a page of the latest article comments for a user and hands the parsed list to the attached
 * view. The paging inputs startDate and onePageNum go into the request URL. isLoadingMore is not
 * sent and only travels through to the view callback. No request is made if no view is attached.
 */
package growing.article.mvp.presenter

import android.content.Context

import com.google.gson.reflect.TypeToken
import com.eldevio.common.mvp.BasePresenter
import com.eldevio.common.mvp.data.XRequestCallBack

import growing.article.mvp.ArticleUrlMethod
import growing.article.mvp.model.LatestCommentMessageModel
import growing.article.mvp.presenter.IArticleContract.IArticleCommentListPresenter
import growing.article.mvp.presenter.IArticleContract.IArticleCommentListView

class ArticleCommentListPresenter(context: Context) : BasePresenter<IArticleCommentListView>(context), IArticleCommentListPresenter {
    override fun getLatestArticleCommentList(userId: String, startDate: String, onePageNum: Int, isLoadingMore: Boolean) {
        val latestArticleCommentList = ArticleUrlMethod.getLatestArticleCommentList(userId, startDate, onePageNum)
        attachView?.apply {
            mIIOModel.getNetRequest(latestArticleCommentList, object : XRequestCallBack(mContext){
                override fun onXSuccess(data: String?) {
                    // The TypeToken keeps the element type that generic erasure would drop.
                    // Without it, Gson would fill the list with generic maps instead of
                    // LatestCommentMessageModel objects.
                    val latestCommentMessageModelList = mGson.fromJson<ArrayList<LatestCommentMessageModel>>(data, object : TypeToken<ArrayList<LatestCommentMessageModel>>() {}.type)
                    // isLoadingMore is handed back unchanged from the original call.
                    attachView.getLatestArticleCommentList(latestCommentMessageModelList, isLoadingMore)
                }
            })
        }
    }
}
