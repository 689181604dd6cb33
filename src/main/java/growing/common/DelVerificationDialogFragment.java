/*
 * A confirmation dialog for deleting a work that asks the user to type a random four-digit code.
 * Each time the view is created, a new code is drawn and shown in the prompt. As the user types,
 * each character is echoed into one of four boxes. Confirm compares the trimmed input with the
 * code and, only on a match, calls the registered TypeItemClickInterface and dismisses; cancel
 * just dismisses.
 */
package growing.common;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovio.R;

import java.util.Random;

public class DelVerificationDialogFragment extends DialogFragment implements View.OnClickListener {
    private TextView mTvWorksDialogDelTitle, mTvWorksDialogDelVerificationCode, mTvWorksCancleDel, mTvWorksTrueDel, mT1, mT2, mT3, mT4;
    private EditText mEtWorksDialogDelName;
    private LinearLayout mLayout;

    private TypeItemClickInterface mInterface;
    private View view;
    /**
     * Digits of the current code, each from 0 to 9, filled in initData.
     */
    private int[] array = new int[4];
    /**
     * Latest input text, updated by the text watcher and read by setKey.
     */
    private String key = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_NoActionBar);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature has to run before any content is added to the window, so the window is
        // set up here, before inflating.
        Window mWindow = getDialog().getWindow();
        mWindow.requestFeature(Window.FEATURE_NO_TITLE);
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getDialog().setCanceledOnTouchOutside(true);
        setCancelable(true);
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.works_dialog_del, container);
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        mT1.setText("");
        mT2.setText("");
        mT3.setText("");
        mT4.setText("");
        mEtWorksDialogDelName.setText("");
        Random mRandom = new Random();
        // Digits are drawn independently, so the code can start with zero or repeat digits. For
        // example, 0, 7, 0, 3 gives 0703; because the code is kept as digits rather than a number,
        // the leading zero counts.
        for (int i = 0; i < array.length; i++) {
            array[i] = mRandom.nextInt(10);
        }
        // The code is appended to the prompt text in the order the digits are stored.
        mTvWorksDialogDelVerificationCode.setText("请输入验证码" + array[0] + array[1] + array[2] + array[3]);
    }

    private void initView(View view) {
        mTvWorksDialogDelTitle = (TextView) view.findViewById(R.id.tv_works_dialog_del_title);
        mTvWorksDialogDelTitle.setText("如果确认删除本作品");
        mTvWorksDialogDelVerificationCode = (TextView) view.findViewById(R.id.tv_works_dialog_del_verification_code);
        mEtWorksDialogDelName = (EditText) view.findViewById(R.id.et_works_dialog_del_name);
        mEtWorksDialogDelName.addTextChangedListener(tw);
        mT1 = (TextView) view.findViewById(R.id.t1);
        mT2 = (TextView) view.findViewById(R.id.t2);
        mT3 = (TextView) view.findViewById(R.id.t3);
        mT4 = (TextView) view.findViewById(R.id.t4);
        mLayout = (LinearLayout) view.findViewById(R.id.layout);
        mTvWorksCancleDel = (TextView) view.findViewById(R.id.tv_works_cancle_del);
        mTvWorksTrueDel = (TextView) view.findViewById(R.id.tv_works_true_del);
        mTvWorksCancleDel.setOnClickListener(this);
        mTvWorksTrueDel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_works_cancle_del:
                dismiss();
                break;
            case R.id.tv_works_true_del:
                // The prompt prefix is stripped from the input, so a typed full prompt line still
                // matches. Input that is empty after stripping gets its own toast.
                String mName = mEtWorksDialogDelName.getText().toString().trim();
                mName = mName.replace("请输入验证码", "");
                if (mName.length() > 0) {
                    String mKey = "";
                    // The expected string is rebuilt from the digits, such as 0703, and compared
                    // exactly, so extra characters or a different order fail.
                    for (int i = 0; i < array.length; i++) {
                        mKey += String.valueOf(array[i]);
                    }
                    if (mName.equals(mKey)) {
                        // With no listener set, a correct code still closes the dialog.
                        if (null != mInterface) {
                            mInterface.itemClick();
                        }
                        dismiss();
                    } else {
                        BaseApplication.showStringMsgToast("验证码错误");
                    }
                } else {
                    BaseApplication.showStringMsgToast("请输入验证码");
                }

                break;
        }
    }

    /**
     * Returns this so the setter can be chained when creating the dialog.
     */
    public DelVerificationDialogFragment setInterface(TypeItemClickInterface mInterface) {
        this.mInterface = mInterface;
        return this;
    }

    /**
     * Runs after each edit and mirrors the whole text into the four boxes.
     */
    TextWatcher tw = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            key = s.toString();
            setKey();
        }
    };

    private void setKey() {
        // All boxes are cleared first so that deleted characters disappear. Characters past the
        // fourth are not shown; for example, 07031 shows 0, 7, 0, 3.
        char[] arr = key.toCharArray();
        mT1.setText("");
        mT2.setText("");
        mT3.setText("");
        mT4.setText("");
        for (int i = 0; i < arr.length; i++) {
            if (i == 0) {
                mT1.setText(String.valueOf(arr[0]));
            } else if (i == 1) {
                mT2.setText(String.valueOf(arr[1]));
            } else if (i == 2) {
                mT3.setText(String.valueOf(arr[2]));
            } else if (i == 3) {
                mT4.setText(String.valueOf(arr[3]));
            }
        }
    }

    /**
     * Callback invoked only after a correct code is entered.
     */
    public interface TypeItemClickInterface {
        void itemClick();
    }
}
