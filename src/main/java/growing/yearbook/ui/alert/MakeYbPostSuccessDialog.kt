/*
 * Modal, centered dialog offering two actions, share and back, each passed to a listener given at
 * construction. onCreate sets up the two buttons, and onStart plays the modal-in animation again
 * each time the dialog is shown. The back key and outside touches are blocked, and neither click
 * dismisses the dialog here.
 */
package growing.yearbook.ui.alert

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.animation.AnimationSet
import android.widget.TextView
import cn.pedant.SweetAlert.OptAnimationLoader
import com.norrovio.R

class MakeYbPostSuccessDialog : Dialog {

    private var mDialogView: View? = null
    private val mModalInAnim: AnimationSet

    private var tvBlack: TextView? = null
    private var tvShare: TextView? = null
    private var onYbPostSuccessListener: OnYbPostSuccessListener? = null

    constructor(context: Context, theme: Int, onYbPostSuccessListener: OnYbPostSuccessListener) : super(context, theme) {
        mModalInAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_in) as AnimationSet
        this.onYbPostSuccessListener = onYbPostSuccessListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_make_y_b_post_success)

        val window = window
        if (window != null) {
            val lp = window.attributes
            lp.gravity = Gravity.CENTER
            window.attributes = lp
            // The content view is kept so onStart can animate it each time the dialog is shown.
            mDialogView = window.decorView.findViewById(android.R.id.content)

            setCanceledOnTouchOutside(false)
        }

        tvShare = findViewById(R.id.tv_share)
        tvBlack = findViewById(R.id.tv_black)
        tvShare?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only passes the click on; dismissing the dialog is left to the listener or
                // caller.
                onYbPostSuccessListener?.onShare()
            }
        })
        tvBlack?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onYbPostSuccessListener?.onBlack()
            }
        })
    }

    interface OnYbPostSuccessListener {
        fun onShare()
        fun onBlack()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true consumes the back key, so the default cancel never runs.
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
