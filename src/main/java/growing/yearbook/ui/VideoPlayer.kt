/*
 * Extends the GSY standard player with its own layout and an XML flag that, when set, keeps the
 * title bar hidden. The constructor reads the flag once and hides the top and bottom containers.
 * Every state-change override calls the parent first and then hides only the top container again,
 * so the hide wins over whatever visibility the parent sets for that state.
 */
package growing.yearbook.ui

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import com.norrovio.R
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class VideoPlayer : StandardGSYVideoPlayer {

    /**
     * 为true时隐藏标题栏
     */
    private var isItemInfo = false

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        attrs?.let {
            val typedArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.VideoPlayer)
            // Reads the first VideoPlayer styleable attribute by index 0; a missing attribute
            // gives false, which leaves the stock bars alone.
            isItemInfo = typedArray.getBoolean(0, false)
            if (isItemInfo) {
                //标题栏固定 不受代码影响
                mTopContainer.visibility = View.GONE
                mBottomContainer.visibility = View.GONE
            }
            typedArray.recycle()
            // Runs only when attrs is non-null, so a player built from code skips this call.
            setWillNotDraw(true)
        }

    }


    /**
     * Passes null attrs, so isItemInfo stays false and no attribute is read.
     */
    constructor(context: Context) : this(context, null)

    override fun getLayoutId(): Int {
        return R.layout.video_layout_media_standard_two
    }

    override fun changeUiToNormal() {
        super.changeUiToNormal()
        // The same check repeats in each changeUiTo override; only the top container is hidden
        // again, not the bottom one.
        if (isItemInfo) {
            mTopContainer.visibility = View.GONE
        }
    }

    override fun changeUiToPreparingShow() {
        super.changeUiToPreparingShow()
        if (isItemInfo) {
            mTopContainer.visibility = View.GONE
        }
    }

    override fun changeUiToPlayingShow() {
        super.changeUiToPlayingShow()
        if (isItemInfo) {
            mTopContainer.visibility = View.GONE
        }
    }

    override fun changeUiToPauseShow() {
        super.changeUiToPauseShow()
        if (isItemInfo) {
            mTopContainer.visibility = View.GONE
        }
    }

    override fun changeUiToError() {
        super.changeUiToError()
        if (isItemInfo) {
            mTopContainer.visibility = View.GONE
        }
    }

    override fun changeUiToCompleteShow() {
        super.changeUiToCompleteShow()
        if (isItemInfo) {
            mTopContainer.visibility = View.GONE
        }
    }

    override fun changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow()
        if (isItemInfo) {
            mTopContainer.visibility = View.GONE
        }
    }
}
