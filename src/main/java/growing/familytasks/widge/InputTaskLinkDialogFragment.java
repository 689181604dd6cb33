/*
 * A dialog that asks for a link title and address, with both buttons wired to onClick in
 * onCreateView. Cancel closes it. Confirm closes it only after an address was entered, and passes
 * the trimmed title and address to the listener set through setInputTaskLinkListener.
 */
package growing.familytasks.widge;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovio.R;

import growing.common.BaseApplication;

/**
 * 完成任务时添加链接：输入标题和网址，确定后回调给页面。
 */
public class InputTaskLinkDialogFragment extends DialogFragment implements View.OnClickListener {

    private EditText mEditLinkTitle;
    private EditText mEditLinkUrl;
    private OnInputTaskLinkListener inputTaskLinkListener;

    public void setInputTaskLinkListener(OnInputTaskLinkListener inputTaskLinkListener) {
        this.inputTaskLinkListener = inputTaskLinkListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_input_task_link, container, false);
        mEditLinkTitle = view.findViewById(R.id.edit_link_title);
        mEditLinkUrl = view.findViewById(R.id.edit_link_url);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvSure = view.findViewById(R.id.tv_sure);
        tvCancel.setOnClickListener(this);
        tvSure.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_sure) {
            String url = mEditLinkUrl.getText().toString().trim();
            // An empty or all-space address shows a toast and returns before dismiss, so the
            // dialog stays open for another try.
            if (TextUtils.isEmpty(url)) {
                BaseApplication.showStringMsgToast("请输入链接地址");
                return;
            }
            // With no listener set, confirm just closes the dialog and the input is dropped. The
            // title may be empty; only the address is checked.
            if (inputTaskLinkListener != null) {
                inputTaskLinkListener.inputTaskLink(mEditLinkTitle.getText().toString().trim(), url);
            }
        }
        // Reached for Cancel and for a confirm that has an address.
        dismiss();
    }

    public interface OnInputTaskLinkListener {
        void inputTaskLink(String title, String url);
    }
}
