/*
 * Full-screen dialog for entering a group name. setGroupName fills the box in advance, a watcher
 * warns at the length limit, and confirming passes the entered name to the
 * inputEditTextInforListener before closing. Cancel only hides the keyboard and dismisses.
 */
package growing.interflow.widget;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.norrovio.R;

import growing.common.BaseApplication;
import growing.common.KeyBoardUtils;

public class InterFlowModifyGroupNameDialogFragment extends DialogFragment implements View.OnClickListener {

    private View view;
    private EditText mEditText;
    private Button mBtnCancel;
    private Button mBtnDefine;
    private inputEditTextInforListener mListener;
    private String groupName;

    /**
     * Takes effect only if called before the view is created, because initData reads it in
     * onCreateView to fill the box. onClick later replaces it with the confirmed text.
     */
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_NoActionBar);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // requestFeature has to run before the dialog gets its content, so the window is set up
        // here. The 0 color makes the window background transparent, so only the inflated layout
        // shows.
        Window window = getDialog().getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getDialog().setCanceledOnTouchOutside(true);
        setCancelable(true);
        window.setBackgroundDrawable(new ColorDrawable(0));
        View view = inflater.inflate(R.layout.inter_flow_modify_group_name_dialog, container);
        initView(view);
        initData();
        return view;
    }

    private void initData() {

        if (!TextUtils.isEmpty(groupName)) {
            mEditText.setText(groupName);
        }

    }

    private void initView(View view) {
        mEditText = (EditText) view.findViewById(R.id.child_list_activity_item_update_named_et);
        mEditText.addTextChangedListener(mTextWatcher);
        mBtnDefine = (Button) view.findViewById(R.id.btn_define);
        mBtnDefine.setOnClickListener(this);
        mBtnCancel = (Button) view.findViewById(R.id.btn_cancel);
        mBtnCancel.setOnClickListener(this);
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Only warns; the input is not cut. The toast appears on every change while the text
            // is 15 or more characters long, for example at the 15th character and again at the
            // 16th.
            if (editable.toString().length() >= 15) {
                BaseApplication.showStringMsgToast("不超过15个字");
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                KeyBoardUtils.closeKeybord(mEditText, getContext());
                dismiss();
                break;
            case R.id.btn_define:
                // Only an empty box is refused. Spaces count as text, so "  " is accepted. When
                // the text equals the preset name, a toast is shown and the name is kept, but the
                // flow goes on: the keyboard closes and the listener receives groupName.
                if (!TextUtils.isEmpty(mEditText.getText().toString())) {
                    if (!TextUtils.isEmpty(groupName)) {
                        if (mEditText.getText().toString().equals(groupName)) {
                            BaseApplication.showStringMsgToast("请输入群名称");
                        } else {
                            groupName = mEditText.getText().toString();
                        }
                    } else {
                        groupName = mEditText.getText().toString();
                    }
                    KeyBoardUtils.closeKeybord(mEditText,getContext());
                    // The dialog is dismissed only in this listener branch, so without setListener
                    // the confirm button leaves it open.
                    if (mListener != null) {
                        mListener.editInformation(groupName);
                        dismiss();
                    }
                } else {
                    BaseApplication.showStringMsgToast("请输入群名称");
                }
                break;
        }
    }

    public void setListener(inputEditTextInforListener listener) {
        this.mListener = listener;
    }

    /**
     * Receives the confirmed group name when the confirm button is pressed with a non-empty box.
     */
    public interface inputEditTextInforListener {
        void editInformation(String groupName);
    }

}
