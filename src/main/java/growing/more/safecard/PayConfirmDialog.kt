/*
 * Shows a centred modal dialog that asks the user to confirm the terms before paying for a
 * replacement card. onCreate sets the layout and blocks dismissal by touches outside the dialog,
 * then initView binds the text views and fills in fixed texts plus a price sentence built from
 * Amount. Cancel only closes the dialog. The confirm button closes it and then calls payConfirm on
 * the listener, if one was supplied.
 */
package growing.more.safecard

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.norrovio.R
import growing.common.ccstextview.CSSTextView

/**
* 支付二次确认弹窗
*/
class PayConfirmDialog : Dialog {
    /**
     * Inserted into the price sentence exactly as given, with no formatting.
     */
    private var Amount: String? = null
    private val onPayConfirmListener: OnPayConfirmListener?

    constructor(context: Context, theme: Int, Amount: String? = null, onPayConfirmListener: OnPayConfirmListener? = null) : super(context, theme) {
        this.Amount = Amount
        this.onPayConfirmListener = onPayConfirmListener
    }

    private lateinit var tvTitle: TextView
    private lateinit var tvContext: CSSTextView
    private lateinit var tvContextOne: CSSTextView
    private lateinit var tvContextTwo: CSSTextView
    private lateinit var tvContextThree: CSSTextView
    private lateinit var tvCancel: TextView
    private lateinit var tvOk: TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_card_pay_confim)
        val window = window
        if (window != null) {
            val params = window.attributes
            params.gravity = Gravity.CENTER
            window.attributes = params
            // Applied only when a window exists, inside the same null check as the gravity
            // setting.
            setCanceledOnTouchOutside(false)
        }
        initView()
    }

    private fun initView() {
        // The title and content ids come from the liteav liveroom R class, so
        // dialog_card_pay_confim must contain views with those ids.
        tvTitle = findViewById(com.tencent.liteav.liveroom.R.id.tv_title)
        tvContext = findViewById(com.tencent.liteav.liveroom.R.id.tv_content)
        tvContextOne = findViewById(R.id.tv_content_one)
        tvContextTwo = findViewById(R.id.tv_content_two)
        tvContextThree = findViewById(R.id.tv_content_three)
        tvCancel = findViewById(R.id.tv_cancel)
        tvOk = findViewById(R.id.tv_ok)
        tvTitle.text = "确认条款与补卡说明"
        tvContext.text = "1.确认条款"
        tvContext.setTextArrColorStyle("1.确认条款", Color.parseColor("#333333"),1)
        val strOne = "此次支付用于补办接送卡，补办一次接送卡需支付"+Amount+"元，付款后不予退款。"
        tvContextOne.text = strOne
        tvContextTwo.text = "2.补卡说明"
        tvContextTwo.setTextArrColorStyle("2.补卡说明", Color.parseColor("#333333"),1)
        tvContextThree.text = "请确认丢失卡是当前登录的手机号用户，付款后需到幼儿园领取接送卡，幼儿园审核后原卡即刻作废且绑定关系解除无法恢复。"
        tvCancel.text = "取消"
        tvCancel.setOnClickListener { dismiss() }
        tvOk.text = "同意并支付"
        tvOk.setOnClickListener {
            // The dialog is dismissed first, so the listener runs after it has closed.
            dismiss()
            if (onPayConfirmListener != null) {
                onPayConfirmListener!!.payConfirm()
            }
        }
    }

    /**
     * Called only from the confirm button; cancelling gives the caller no callback.
     */
    interface OnPayConfirmListener {
        fun payConfirm()
    }
}
