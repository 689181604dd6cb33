/*
 * Shows the yearbook list for the current child, loaded by a single network request, with a help
 * button and an optional video panel. onCreate registers with EventBus and binds the views in
 * initViews. initData then sets up the RecyclerView and the refresh listener and starts the first
 * load. data() builds the request from the global current child id, and getYearbookList parses the
 * reply, fills the adapter, toggles the empty view and stores the help and video fields that
 * lintShowVideo uses to decide whether initYbVideo builds the player. The close and make buttons,
 * the player callback and the lifecycle methods share the isPlay and isPause flags to decide when
 * to pause, forward configuration changes or release the player.
 */
package growing.yearbook.ui

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager

import com.google.gson.Gson
import com.norrovio.R
import com.eldevio.common.base.BaseActivity
import com.eldevio.common.mvp.HttpUtil
import growing.common.method.HttpResultInfo
import com.eldevio.common.widget.img.ImageLoaderEngine
import com.lidroid.xutils.exception.HttpException
import com.lidroid.xutils.http.ResponseInfo
import com.lidroid.xutils.http.callback.RequestCallBack
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.listener.LockClickListener
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack
import com.shuyu.gsyvideoplayer.utils.GSYVideoHelper
import com.shuyu.gsyvideoplayer.utils.OrientationUtils

import de.greenrobot.event.EventBus

import growing.common.AppUtils
import growing.common.BaseApplication
import growing.common.GlobalVariable
import growing.common.recyclerview.EmptyRecyclerView
import growing.yearbook.adapter.YearBookAdapter as YearBookSetAdapter
import growing.yearbook.mvp.YbEventModel
import growing.yearbook.mvp.YearBookMethod
import growing.yearbook.mvp.model.YBIndexModel
import growing.yearbook.model.YearbookListModel

import java.util.ArrayList

/**
 * 成长纪念册列表
 */
class YearBookListActivity : BaseActivity(), View.OnClickListener {
    private var mSmartRefreshLayout: SmartRefreshLayout? = null
    private var adapter: YearBookSetAdapter? = null
    private var emptyView: TextView? = null
    private var reEdit: RelativeLayout? = null
    private var mRecyclerView: EmptyRecyclerView? = null
    /**
     * Set true by the first pull-to-refresh and never reset here, so every later load, including
     * event-triggered ones, skips the progress dialog.
     */
    private var isRefresh = false
    /**
     * Help page address from the last successful response; it decides whether the help button
     * appears and is passed to the help web page.
     */
    private var helpUrl: String? = null
    private var videoUrl: String? = null
    /**
     * Copied from the response; only the value 1 lets lintShowVideo consider showing the video.
     */
    private var isShowVideo = 0
    private var videoCover: String? = null

    /**
     * 全屏控制
     */
    private var orientationUtils: OrientationUtils? = null

    /**
     * 是否播放
     */
    private var isPlay = false

    /**
     * 是否暂停
     */
    private var isPause = false

    /**
     * 年度盘父布局
     */
    private lateinit var llYbVideoWidget: ConstraintLayout

    /**
     * 年度盘视频
     */
    private lateinit var videoPlayer: VideoPlayer

    private lateinit var imgClose: ImageView
    private lateinit var tvTitle: TextView

    /**
     * 前往制作年度盘
     */
    private lateinit var tvGoMake: TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before the first load and unregistered in onDestroy; YbEventModel events
        // arrive through onEventMainThread.
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_year_book2)
        // initViews must run first, because initData and the later callbacks use the views it
        // binds, and reading a lateinit field before it is assigned throws.
        initViews()
        initData()
    }

    private fun initViews() {
        findViewById<RelativeLayout>(R.id.back).setOnClickListener { finish() }
        mRecyclerView = findViewById<View>(R.id.year_book_recyclerview) as EmptyRecyclerView
        mSmartRefreshLayout = findViewById<View>(R.id.mSmartRefreshLayout) as SmartRefreshLayout
        emptyView = findViewById<TextView>(R.id.tv_empty)
        mSmartRefreshLayout?.setEnableRefresh(true) //是否启用下拉刷新功能
        // Only pull-to-refresh is enabled, so each load fills the list from one request with no
        // paging.
        mSmartRefreshLayout?.setEnableLoadMore(false) //是否显示加载更多按钮
        val titleView = findViewById<TextView>(R.id.tv_title)
        titleView.text = "成长纪念册"
        findViewById<ImageView>(R.id.img_edit).setImageResource(R.drawable.year_book_help)
        reEdit = findViewById<RelativeLayout>(R.id.re_edit)
        reEdit?.setOnClickListener(this)
        // Stays hidden until a response carries a non-empty helpUrl.
        reEdit?.setVisibility(View.GONE)
        llYbVideoWidget = findViewById(R.id.ll_yb_video_widget)
        imgClose = findViewById(R.id.img_close)
        // Closing hides the panel and, if playback started, pauses it and marks it paused, so
        // onConfigurationChanged stops forwarding to the player.
        imgClose.setOnClickListener {
            llYbVideoWidget.visibility = View.GONE
            if (isPlay) {
                videoPlayer.currentPlayer.onVideoPause()
                isPause = true
                isPlay = false
            }
        }
        tvTitle = findViewById(R.id.tv_start_make_y_b)
        tvTitle.text = "新的成长纪念册生成了"
        tvGoMake = findViewById(R.id.tv_go_make)
        tvGoMake.text = "前往制作"
        // Hides and pauses the same way as the close button, then hands off to the adapter; if the
        // adapter is still null, nothing more happens.
        tvGoMake.setOnClickListener {
            llYbVideoWidget.visibility = View.GONE
            if (isPlay) {
                videoPlayer.currentPlayer.onVideoPause()
                isPause = true
                isPlay = false
            }
            adapter?.goToMake()
        }
        // initYbVideo needs this player to be bound before it runs.
        videoPlayer = findViewById(R.id.video_player)
    }

    private fun initYbVideo() {
        // A null or empty videoUrl means the panel is never shown.
        if (TextUtils.isEmpty(videoUrl)) return
        llYbVideoWidget.setVisibility(View.VISIBLE)

        //增加封面
        val imageView = ImageView(this)
        // The cover fills the player as its thumbnail and is cropped to the player's bounds.
        imageView.setLayoutParams(
            RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP)
        ImageLoaderEngine.getInstance().displayImage(videoCover, imageView)

        //外部辅助的旋转，帮助全屏
        orientationUtils = OrientationUtils(this, videoPlayer)
        orientationUtils?.setEnable(true)

        videoPlayer.setThumbImageView(imageView)
        // Playback is not cached, fullscreen is locked to landscape and automatic rotation is off,
        // so fullscreen is entered through the button handler set below.
        val gsyVideoOption: GSYVideoOptionBuilder = GSYVideoHelper.GSYVideoHelperBuilder()
            .setUrl(videoUrl)
            .setNeedLockFull(true)
            .setCacheWithPlay(false)
            .setShowFullAnimation(false)
            .setRotateViewAuto(false)
            .setShrinkImageRes(R.drawable.icon_video_full_screen)
            .setEnlargeImageRes(R.drawable.icon_video_full_screen)
            .setLockLand(true)
            .setVideoAllCallBack(object : GSYSampleCallBack() {
                override fun onPrepared(url: String?, vararg objects: Any) {
                    super.onPrepared(url, *objects)
                    //开始播放了才能旋转和全屏
                    orientationUtils?.setEnable(true)
                    // Marks playback as active for onConfigurationChanged, onPause, onDestroy and
                    // both panel buttons.
                    isPlay = true
                    isPause = false
                }

                override fun onQuitFullscreen(url: String?, vararg objects: Any) {
                    super.onQuitFullscreen(url, *objects)
                    // Returns the screen to portrait when fullscreen ends.
                    orientationUtils?.backToProtVideo()
                }

            } as VideoAllCallBack).setLockClickListener(object : LockClickListener {
                override fun onClick(view: View?, lock: Boolean) {
                    // Locking the player disables rotation, and unlocking enables it again.
                    orientationUtils?.isEnable = !lock
                }
            })
        gsyVideoOption.build(videoPlayer)
        // Opens the player in window fullscreen over this activity, with both boolean arguments
        // set to true.
        videoPlayer.getFullscreenButton().setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                //直接横屏
                videoPlayer.startWindowFullscreen(this@YearBookListActivity, true, true)
            }
        })
    }

    private fun initData() {
        val mStaggeredGridLayoutManager = LinearLayoutManager(this)
        // A vertical linear list; with a fixed size, RecyclerView does not re-measure itself when
        // the adapter contents change.
        mStaggeredGridLayoutManager.orientation = LinearLayoutManager.VERTICAL
        mRecyclerView?.setLayoutManager(mStaggeredGridLayoutManager)
        mRecyclerView?.setHasFixedSize(true)
        adapter = YearBookSetAdapter(this)
        mRecyclerView?.setAdapter(adapter)
        mSmartRefreshLayout?.let {
            it.setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Marks this and all later loads as refreshes, so onStart skips the progress
                    // dialog.
                    isRefresh = true
                    data()
                }
            })
        }
        // The first load shows the progress dialog, because isRefresh is still false.
        data()
    }

    /**
     * Reloads the list for whichever child GlobalVariable holds at call time; it is called at
     * startup, on pull-to-refresh and on type-7 events.
     */
    fun data() {
        val globalVariable: GlobalVariable = GlobalVariable.getGlobalVariable()
        getYearbookList(YearBookMethod.getYBIndexData(globalVariable.currentChildId))
    }

    override fun onBackPressed() {
        // Portrait is restored first; if GSYVideoManager then leaves window fullscreen, the press
        // is consumed and the activity stays open.
        orientationUtils?.backToProtVideo()
        if (GSYVideoManager.backFromWindowFull(this)) return
        super.onBackPressed()
    }

    /**
     * 获取成长纪念册主页
     * @param getBlogUrl
     */
    private fun getYearbookList(getBlogUrl: String) {
        HttpUtil().sendTokenGetAsyncRequest(getBlogUrl, object : RequestCallBack<String>() {
            override fun onStart() {
                super.onStart()
                if (!isRefresh) showProgressDialog()
            }

            override fun onSuccess(responseInfo: ResponseInfo<String>) {
                closeProgressDialog()
                closeRefreshAndMore()
                // Trimming every character whose code is at or below the space character strips
                // surrounding whitespace and control characters before parsing.
                val json = responseInfo.result.trim { it <= ' ' }
                val httpResultModel = HttpResultInfo.strToHttpResultModel(json)
                // Only responseStatus 1 counts as success; any other value shows a failure toast
                // and leaves the list as it was.
                if (httpResultModel.responseStatus == 1) {
                    val mYBIndexModel: YBIndexModel? =
                        Gson().fromJson(httpResultModel.data, YBIndexModel::class.java)
                    // A null body ends handling here, after the dialog and the refresh animation
                    // have already been closed, so no spinner is left running.
                    if (mYBIndexModel == null) return
                    val allDatas = mYBIndexModel.bookList as ArrayList<YearbookListModel>
                    // With items, the adapter receives them and the list replaces the empty view;
                    // with zero items, the empty view is shown instead.
                    if (allDatas.size > 0) {
                        if (adapter != null) {
                            adapter?.addModels(allDatas)
                            emptyView?.setVisibility(View.GONE)
                            mSmartRefreshLayout?.setVisibility(View.VISIBLE)
                        }
                    } else {
                        emptyView?.setVisibility(View.VISIBLE)
                        // While the refresh layout is hidden it cannot be pulled, so only a later
                        // event or a non-empty reply brings the list back.
                        mSmartRefreshLayout?.setVisibility(View.GONE)
                    }
                    helpUrl = mYBIndexModel.helpUrl
                    // The help button is only ever shown here; a later response without helpUrl
                    // does not hide it again.
                    if (!TextUtils.isEmpty(helpUrl)) {
                        reEdit?.setVisibility(View.VISIBLE)
                    }
                    videoUrl = mYBIndexModel.videoUrl
                    isShowVideo = mYBIndexModel.isShowVideo
                    videoCover = mYBIndexModel.videoCover
                    lintShowVideo()
                } else {
                    BaseApplication.showStringMsgToast("加载数据失败")
                }
            }

            // Network errors close the refresh animation and the dialog just as success does, so a
            // later pull-to-refresh starts fresh.
            override fun onFailure(e: HttpException, s: String) {
                BaseApplication.showErrorNetworkToast()
                closeRefreshAndMore()
                closeProgressDialog()
            }
        })
    }

    private fun lintShowVideo() {
        // Goes on only when AppUtils.getAppStatus returns 1 for this activity class.
        if (AppUtils.getAppStatus(
                BaseApplication.getContext(),
                YearBookListActivity::class.java
            ) != 1
        ) return
        val globalVariable: GlobalVariable = GlobalVariable.getGlobalVariable()
        val isShowYbMakeVideo: Boolean? = globalVariable.getIsShowYbMakeVideo()
        // Example: isShowVideo 1, a non-empty videoUrl and a global flag that is null or false
        // builds the player; the flag is then set to true, so later loads in the same session do
        // not show the panel again.
        if (isShowVideo == 1 && !TextUtils.isEmpty(videoUrl) && (isShowYbMakeVideo == null || !isShowYbMakeVideo)) {
            initYbVideo()
            val globalVariable: GlobalVariable = GlobalVariable.getGlobalVariable()
            globalVariable.setIsShowYbMakeVideo(true)
        }
    }

    /**
     * 停止刷新动画
     */
    private fun closeRefreshAndMore() {
        // finishRefresh is called only while a refresh animation runs, so loads started without a
        // pull leave the layout untouched.
        if (mSmartRefreshLayout != null && mSmartRefreshLayout!!.isRefreshing) {
            mSmartRefreshLayout?.finishRefresh()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.re_edit -> {
                gotoHelpActivity()
            }
        }
    }

    /**
     * 跳转到说明页
     */
    private fun gotoHelpActivity() {
        val bundle = Intent(this@YearBookListActivity, LoadingYearBookWebViewActivity::class.java)
        // Single-top stops repeated taps from stacking another help page when one is already on
        // top.
        bundle.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        // The web page reads its address and title from these two extras.
        bundle.putExtra("htmlNetPath", helpUrl)
        bundle.putExtra("htmlName", "使用说明")
        startActivity(bundle)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The change reaches the player only while it is playing and not paused.
        if (isPlay && !isPause) {
            videoPlayer.onConfigurationChanged(this, newConfig, orientationUtils, true, true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // onPause sets isPause every time, so after a normal onPause the player is always
        // released. Only a destroy without a preceding onPause (never resumed) skips the release
        // while nothing is playing. Orientation listeners are released in every case.
        if (isPlay || isPause) {
            videoPlayer.currentPlayer.release()
        }
        orientationUtils?.releaseListener()
    }

    override fun onPause() {
        super.onPause()
        // Pauses only if playback started, but isPause is set in every case while isPlay stays
        // true, so configuration changes stop reaching the player until onPrepared clears isPause.
        if (isPlay) {
            videoPlayer.currentPlayer.onVideoPause()
        }
        isPause = true
    }

    fun onEventMainThread(model: YbEventModel) {
        // Only type 7 triggers a reload; all other event types are ignored.
        if (model.type == 7) {
            data()
        }
    }
}
