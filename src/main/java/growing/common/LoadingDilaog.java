/*
 * A dialog that shows the loading layout centered at 300 by 200 dp and plays the modal-in
 * animation on its content each time it starts. settextLoading changes the message once the layout
 * exists.
 */
package growing.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.widget.TextView;

import cn.pedant.SweetAlert.OptAnimationLoader;

import com.norrovio.R;

import growing.workscamera.DisplayUtil;

public class LoadingDilaog extends Dialog {

    /**
     * The window's content view, found in onCreate and animated in onStart.
     */
    private View mDialogView;
    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    private Context mContext;
    private TextView mTextView;

    public LoadingDilaog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        mContext = context;
        init();
    }

    private void init() {
        // Loaded once in the constructor and reused on every start.
        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_dialog);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参值
        lp.gravity = Gravity.CENTER;
        // Sizes are given in dp and converted to pixels for the current screen.
        lp.height = DisplayUtil.dip2px(mContext, 200);
        lp.width = DisplayUtil.dip2px(mContext, 300);
        dialogWindow.setAttributes(lp);
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        mTextView = (TextView) this.findViewById(R.id.tv_loading_txt);
    }

    /**
     * Until the first show() runs onCreate, the text view is null, so a message set before that is
     * dropped.
     */
    public void settextLoading(String msg) {
        if(mTextView != null){
            mTextView.setText(msg);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs after onCreate, so mDialogView is already set.
        mDialogView.startAnimation(mModalInAnim);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
