/*
 * Modal dialog that first shows a face-detection in-progress message and can later be switched to
 * a warning with the pages to fix. onCreate builds the views and the first texts.
 * changeYbFaceResult then swaps the icon and texts, stores the page list and shows the modify
 * group. The modify button dismisses the dialog and hands that list to the listener. Back presses
 * and outside touches do not close it, so within this class the button is the only way out.
 */
package growing.yearbook.ui.alert

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.animation.AnimationSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import cn.pedant.SweetAlert.OptAnimationLoader
import com.norrovio.R
import com.eldevio.common.widget.img.ImageLoaderEngine

class MakeYbLintYbFaceDialog : Dialog {

    private var mDialogView: View? = null
    private val mModalInAnim: AnimationSet

    private var imgUploadProgress: ImageView? = null
    private var groupModify: Group? = null
    private var tvGoChangeMake: TextView? = null
    private var tvHint: TextView? = null
    private var tvTitle: TextView? = null
    var onMakeYbLintFaceListener: OnMakeYbLintFaceListener? = null


    constructor(context: Context, theme: Int, onMakeYbLintFaceListener: OnMakeYbLintFaceListener?) : super(context, theme) {
        // Loaded once here and played again on the content view in every onStart.
        mModalInAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_in) as AnimationSet
        this.onMakeYbLintFaceListener = onMakeYbLintFaceListener
    }

    /**
     * The view fields stay null until onCreate has run. If this is called before the dialog is
     * first shown, it only stores pageList, because the safe calls skip the view updates.
     */
    fun changeYbFaceResult(alertText: String?, pageList: List<Int>) {
        ImageLoaderEngine.getInstance().displayDrawable(R.drawable.icon_yb_lint_face_warring, imgUploadProgress)
        this.pageList = pageList
        tvTitle?.text = "部分照片不符合要求"
        tvHint?.text = alertText
        groupModify?.visibility = View.VISIBLE
    }

    private var pageList: List<Int>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_make_y_b_lint_face)

        val window = window
        if (window != null) {
            val lp = window.attributes
            lp.gravity = Gravity.CENTER
            window.attributes = lp
            // Kept so onStart can animate the whole content area.
            mDialogView = window.decorView.findViewById(android.R.id.content)

            setCanceledOnTouchOutside(false)
        }
        imgUploadProgress = findViewById(R.id.img_progress)
        ImageLoaderEngine.getInstance().displayDrawable(R.drawable.icon_y_b_u_progress, imgUploadProgress)

        groupModify = findViewById(R.id.group_modify)

        tvTitle = findViewById(R.id.tv_title)
        tvTitle?.text = "人脸识别检测"
        tvHint = findViewById(R.id.tv_lint)
        tvHint?.text = "为保证纪念册生成效果，将对纪念册中的照片进行人脸检测，确保人脸处于相框内，请耐心等待..."

        tvGoChangeMake = findViewById(R.id.tv_go_change_make)
        tvGoChangeMake?.text = "去修改"

        tvGoChangeMake?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
                // Dismisses before notifying; pageList is null if changeYbFaceResult was never
                // called.
                onMakeYbLintFaceListener?.modifyPage(pageList)
            }
        })
    }

    interface OnMakeYbLintFaceListener {
        fun modifyPage(pageList: List<Int>?)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true consumes the back key, so it never reaches the default cancel handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onStart() {
        super.onStart()
        mDialogView?.startAnimation(mModalInAnim)
    }

}
