/*
 * Shows a centred numeric input dialog for one health-check measurement, with a unit label chosen
 * by type and two buttons whose text and callbacks come from the constructor. onCreate binds the
 * views, opens the keyboard, limits the decimal places and tints the OK button by whether the
 * field is empty. onClick sends the cancel button to leftListener or to plain dismissal, and sends
 * the OK button through range checks to rightListener with the typed text. The dialog never
 * dismisses itself on OK, so the listener receives the dialog and must close it.
 */
package growing.child_medical_examination.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.Guideline

import com.norrovio.R
import growing.common.KeyBoardUtils
import com.eldevio.common.utils.ToastUtils

import growing.familytasks.widge.MoneyInputFilter

/**
 * 名称： 儿童体检  - 对话框
 */
class MedicalExaminationDialog (
    context: Context,
    themeResId: Int,
    private val type: Int = 0,
    private val leftTv: String,
    private val rightTv: String,
    private val title: String,
    private val leftListener: OnGrowingDAlertListener?,
    private val rightListener: OnGrowingDAlertListener) : Dialog(context, themeResId), View.OnClickListener  {

    private var mTvTitle : TextView? = null
    private var tvInputType : TextView? = null
    private var mTvCancel : TextView? = null
    private var mTvOk : TextView? = null
    private var mGuideLine: Guideline? = null
    private var mVVLine : View? = null
    private var mVHLine : View? = null
    private var editInput : EditText? = null




    /**
     * 是否只有确定按钮
     */
    private var isSingleOk = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_child_m_e_input_dialog)

        window?.run {
            // 初始化控件
            mTvTitle = findViewById(R.id.tv_title)
            editInput = findViewById(R.id.edit_input)
            tvInputType = findViewById(R.id.tv_input_type)
            mVHLine = findViewById(R.id.v_h_line)

            mTvCancel = findViewById(R.id.tv_cancel)
            mTvCancel?.setOnClickListener(this@MedicalExaminationDialog)
            mGuideLine = findViewById(R.id.guide_line)
            mVVLine = findViewById(R.id.v_v_line)
            mTvOk = findViewById(R.id.tv_ok)
            mTvOk?.setOnClickListener(this@MedicalExaminationDialog)

            // Type 0 shows cm and type 1 shows kg; any other type shows no unit but is still
            // checked against the 100 limit in onClick.
            tvInputType?.text = when (type) {
                0 -> "cm"
                1 ->"kg"
                else -> ""
            }

            if (isSingleOk) {
                mTvCancel?.visibility = View.GONE
                mVVLine?.visibility = View.GONE
                mGuideLine?.setGuidelinePercent(0.0f)
            } else {
                mTvCancel?.text = leftTv
                mTvCancel?.setOnClickListener(this@MedicalExaminationDialog)
            }
            mTvOk?.text = rightTv
            mTvOk?.setOnClickListener(this@MedicalExaminationDialog)

            mTvTitle?.text = title


            // 对话框居中显示
            val lp = attributes
            lp.gravity = Gravity.CENTER
            // Assigning the attributes back is what makes the window apply the new gravity.
            attributes = lp



            setCanceledOnTouchOutside(false)    // 不可点击外部取消
            KeyBoardUtils.openKeybord(editInput, context)

            // 限制小数位
            val moneyInputFilter = MoneyInputFilter()
            moneyInputFilter.setDecimalLength(2)
            val filters = arrayOf<InputFilter>(  moneyInputFilter)
            editInput?.filters = filters


            // 监听输入框
            editInput?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    if (s != null)
                        // Only the colour changes here; the OK button stays clickable when the
                        // field is empty, and onClick rejects empty text on its own.
                        mTvOk?.setTextColor(if ( s.isEmpty() ) Color.parseColor("#BCD2EE")  else Color.parseColor("#2382F7") )
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
        }


    }

    /**
     * Shared callback for both buttons; cancel passes an empty string, while OK passes the raw
     * field text rather than the parsed number.
     */
    interface OnGrowingDAlertListener{
        fun growingDAlert(dialog: Dialog?, editInput: String)
    }

    override fun onClick(v: View) {
        //取消
        if(v.id == R.id.tv_cancel ) {
            KeyBoardUtils.closeKeybord(v, context)
            if(leftListener != null){
                // With a left listener, the dialog stays open until that listener dismisses it.
                leftListener.growingDAlert(this,"")
            }else{
                dismiss()
            }
            //确定
        }else if(v.id == R.id.tv_ok){
            val editInputII = editInput?.text.toString()
            // 空输入或非数字时不提交
            val inputValue = editInputII.toDoubleOrNull() ?: return

            // Type 0 caps at 200 and every other type at 100. For example, 205 entered with type 0
            // shows a toast and keeps the dialog open, while 120.5 is accepted.
            if (type == 0) {
                if ( inputValue > 200 ) {
                    ToastUtils.shortToastMessage(context, "超出限制，请录入真实数据")
                    return
                }
            } else {
                if ( inputValue > 100 ) {
                    ToastUtils.shortToastMessage(context, "超出限制，请录入真实数据")
                    return
                }
            }
            KeyBoardUtils.closeKeybord(v, context)
            // The text is forwarded unchanged, so "080" reaches the listener exactly as typed even
            // though it was checked as 80.
            rightListener.growingDAlert(this,editInputII)
        }
    }


}
