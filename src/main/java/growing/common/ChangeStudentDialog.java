/*
 * Shows a centred modal prompt with the student's current photo, offering to change it or close.
 * When reasons are given, it also shows why the photo was turned down. The constructor loads the
 * entrance animation. onCreate inflates the layout, loads the photo through ImageLoader, fills in
 * any reasons and wires both buttons to onClick. onStart plays the animation on the content view
 * each time the dialog is shown. Choosing change dismisses the dialog and then calls the listener.
 */
package growing.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import cn.pedant.SweetAlert.OptAnimationLoader;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ChangeStudentDialog extends Dialog implements View.OnClickListener {

    /**
     * Found in onCreate and animated in onStart, each time the dialog is shown.
     */
    private View mDialogView;
    private Context mContext;
    private ImageView mImgStudentHeader;
    private RelativeLayout mReUpdatePhoto;

    /**
     * 对话框动画
     */
    private AnimationSet mModalInAnim;
    /**
     * 照片url
     */
    private String studentHeaderUrl;
    private onUpdateBtnClickListener mOnUpdateBtnClickListener;
    /**
     * Set by the second constructor after init has run; read only in onCreate, so it is in place
     * before the dialog is first shown.
     */
    private List<String> reasonList;

    /**
     * 修改头像监听
     */
    public interface onUpdateBtnClickListener{
        void updateBtnClick();
    }

    public ChangeStudentDialog(@NonNull Context context,int resThemeId,String studentHeaderUrl,onUpdateBtnClickListener listener) {
        super(context,resThemeId);
        mContext = context;
        this.studentHeaderUrl = studentHeaderUrl;
        mOnUpdateBtnClickListener = listener;
        init();
    }

    /**
     * The same prompt with the reasons the current photo was turned down, one a line
     */
    public ChangeStudentDialog(@NonNull Context context, int resThemeId, String studentHeaderUrl,
                               onUpdateBtnClickListener listener, List<String> reasonList) {
        this(context, resThemeId, studentHeaderUrl, listener);
        this.reasonList = reasonList;
    }

    private void init() {
        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_student_header_photo);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams winLayoutParams = window.getAttributes();
        winLayoutParams.gravity = Gravity.CENTER;
        window.setAttributes(winLayoutParams);
        // android.R.id.content wraps the inflated layout, so the entrance animation moves the
        // whole dialog body.
        mDialogView = window.getDecorView().findViewById(android.R.id.content);

        mImgStudentHeader = findViewById(R.id.img_student_photo);
        // With an empty or null URL no image is requested, and the view keeps what the layout
        // gives it.
        if (!TextUtils.isEmpty(studentHeaderUrl)){
            ImageLoader.getInstance().displayImage(studentHeaderUrl,mImgStudentHeader);
        }
        if (reasonList != null && !reasonList.isEmpty()) {
            TextView tvReason = findViewById(R.id.tv_student_photo_reason);
            // One reason per line; for example, ["blurry", "too dark"] shows as "blurry\ntoo
            // dark". The reason view stays hidden when the list is null or empty.
            tvReason.setText(TextUtils.join("\n", reasonList));
            tvReason.setVisibility(View.VISIBLE);
        }
        mReUpdatePhoto = findViewById(R.id.re_update_photo);
        findViewById(R.id.re_close_dialog).setOnClickListener(this);

        mReUpdatePhoto.setOnClickListener(this);

        // Taps outside the dialog don't close it; the close button does, and this line leaves the
        // back key alone.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mDialogView.startAnimation(mModalInAnim);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        // With no listener the change-photo button does nothing; close still works.
        if (mOnUpdateBtnClickListener == null && view.getId() != R.id.re_close_dialog) {
            return;
        }
        switch (view.getId()) {
            case R.id.re_close_dialog:
                // 关闭
                dismiss();
                break;
            case R.id.re_update_photo:
                // 更换头像
                dismiss();
                mOnUpdateBtnClickListener.updateBtnClick();
                break;
        }
    }
}
