/*
 * Modal dialog that shows AR download progress as a ring and a number. The open and close
 * animations are loaded in the constructor. The views are bound in onCreate, which runs when the
 * dialog is first shown, so the null checks make setters called earlier do nothing. onStart plays
 * the opening animation on the content view each time the dialog appears.
 */
package growing.ar_scanning;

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

import growing.common.SuperCircleView;

public class ArSourceLoadingDialog extends Dialog {
    private Context mContext;
    private View mDialogView;
    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    private TextView mTextView;
    private SuperCircleView superCircleView;
    private TextView txtDownloadProgress;

    /**
     * Create a dialog.
     * @param context      The context to use.
     * @param themeResId   The style to apply to the dialog.
     */
    public ArSourceLoadingDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        mContext = context;
        // Loads only the animations; the views do not exist until onCreate.
        init();
    }


    private void init() {
        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(),
                R.anim.modal_in);
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(),
                R.anim.modal_out
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ar_source_loading_dialog);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
            // The content view is kept as the target for the opening animation in onStart.
            mDialogView = window.getDecorView().findViewById(android.R.id.content);
            mTextView = (TextView) findViewById(R.id.tv_loading_txt);
            superCircleView = (SuperCircleView) findViewById(R.id.score_superview);
            txtDownloadProgress = (TextView) findViewById(R.id.txt_download_loading);
            // Touching outside does not close the dialog; the back key still follows the dialog's
            // default cancel behaviour.
            this.setCanceledOnTouchOutside(false);
        }
    }

    public void setSelect(float pencent) {
        if (superCircleView != null) {
            // Scales a 0–100 percentage to 0–360: 25 gives 25 / 100 * 360 = 90, cast to int.
            superCircleView.setSelect((int) (pencent / 100 * 360));
        }
        if (txtDownloadProgress != null) {
            // Shows the float as text, so 25 appears as "25.0".
            txtDownloadProgress.setText(pencent + "");
        }
    }

    public void settextLoading(String text) {
        // Ignored until the dialog has been created.
        if (mTextView != null) {
            mTextView.setText(text);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Relies on onCreate having set mDialogView, since onStart runs after it.
        mDialogView.startAnimation(mModalInAnim);
    }

    @Override
    public void dismiss() {
        // Only delegates to Dialog.dismiss.
        super.dismiss();
    }
}
