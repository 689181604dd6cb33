/*
 * Full-screen dialog with a text field and a send icon for writing a comment. On creation it fills
 * the window, focuses the field and opens the keyboard. Pressing send with text hands that text to
 * the OnCommentInput given to the constructor and closes the dialog. The hint comes from
 * commentInfo, which initView reads only once, so it must be set before the view is created.
 */
package growing.v_course.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.norrovio.R;
import growing.common.KeyBoardUtils;
import com.eldevio.common.utils.ToastUtils;

/**
 * 评论输入弹框
 */
public class CommentInputDialogFragment extends DialogFragment implements View.OnClickListener {

    private EditText mEditInput;
    private ImageView mImgSend;
    private String commentInfo;
    private OnCommentInput onCommentInput;

    /**
     * Changes the hint only if called before onCreateView; later calls change nothing on screen.
     */
    public void setCommentInfo(String commentInfo) {
        this.commentInfo = commentInfo;
    }

    /**
     * A fragment built through the no-argument constructor has no listener, so pressing send then
     * drops the text and leaves the dialog open.
     */
    public CommentInputDialogFragment(OnCommentInput onCommentInput) {
        this.onCommentInput = onCommentInput;
    }

    /**
     * Used by the system when it recreates the fragment.
     */
    public CommentInputDialogFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before the dialog is created, for the no-title theme to
        // take effect.
        setStyle(STYLE_NO_TITLE, R.style.CustomDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            // Outside taps do not cancel the dialog, but a tap on the full-screen root view
            // dismisses it through the listener set in initView.
            getDialog().setCanceledOnTouchOutside(false);
        }
        View view = inflater.inflate(R.layout.dialog_fragment_comment_input, container, false);
        //找到弹框的window容器
        Window window = getDialog().getWindow();
        if (window != null) {
            // The transparent background, zero decor padding and MATCH_PARENT size together let
            // the layout cover the whole screen.
            window.setBackgroundDrawableResource(R.color.transparent);
            View decorView = window.getDecorView();
            decorView.setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
        initView(view);
        return view;
    }

    private void initView(View view) {
        mEditInput = view.findViewById(R.id.edit_input);
        if (!TextUtils.isEmpty(commentInfo)) {
            mEditInput.setHint(commentInfo);
        }else {
            mEditInput.setHint("写评论");
        }
        mEditInput.setFocusable(true);
        mEditInput.setFocusableInTouchMode(true);
        // Focus is requested before the keyboard is opened so that the keyboard attaches to this
        // field.
        mEditInput.requestFocus();
        if (getContext() != null) {
            KeyBoardUtils.openKeybord(mEditInput, getContext());
        }
        mImgSend = view.findViewById(R.id.img_send);

        mImgSend.setOnClickListener(this);

        // Clicks that reach the root view, and not a child that handles them, close the dialog
        // without sending.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_send) {
            String inputContent = mEditInput.getText().toString();
            // TextUtils.isEmpty checks only for length zero, so text made only of spaces is still
            // sent.
            if (TextUtils.isEmpty(inputContent)) {
                ToastUtils.shortToastMessage(getContext(), "请输入评论内容");
                return;
            }
            if (onCommentInput != null) {
                onCommentInput.commentInput(inputContent);
                dismiss();
            }
        }
    }

    public interface OnCommentInput{
        void commentInput(String commentInput);
    }
}
