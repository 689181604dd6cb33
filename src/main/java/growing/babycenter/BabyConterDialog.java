/*
 * A full-screen dialog with six option rows and a close icon. Tapping an option calls the matching
 * method of the registered OnDilaogLinstecer, if there is one, and then dismisses the dialog. The
 * close icon, and any tap on the content area that no child handles, dismiss it without a
 * callback. onCreate binds the views, stretches the window over the whole screen and turns the
 * close icon 45 degrees over 700 ms.
 */
package growing.babycenter;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norrovio.R;

import growing.common.ScreenUtils;

public class BabyConterDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept so onCreate can read the screen size in pixels.
     */
    private Context mContext;
    RelativeLayout mReHomeShoot, mReHomePassPhotos, mReHomeDiary, mReHomePassVideos, mReHomeIllustrated, mReHomeDynamicAlbum;
    ImageView imgDel;
    private OnDilaogLinstecer mLinstecer;
    View mDialogView;

    public BabyConterDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        mContext = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baby_conter_pop);
        mReHomeShoot = (RelativeLayout) findViewById(R.id.re_home_shoot);
        mReHomeShoot.setOnClickListener(this);
        mReHomePassPhotos = (RelativeLayout) findViewById(R.id.re_home_pass_photos);
        mReHomePassPhotos.setOnClickListener(this);
        mReHomeDiary = (RelativeLayout) findViewById(R.id.re_home_diary);
        mReHomeDiary.setOnClickListener(this);
        mReHomePassVideos = (RelativeLayout) findViewById(R.id.re_home_pass_videos);
        mReHomePassVideos.setOnClickListener(this);
        mReHomeIllustrated = (RelativeLayout) findViewById(R.id.re_home_Illustrated);
        mReHomeIllustrated.setOnClickListener(this);
        mReHomeDynamicAlbum = (RelativeLayout) findViewById(R.id.re_home_dynamic_album);
        mReHomeDynamicAlbum.setOnClickListener(this);
        imgDel = (ImageView) findViewById(R.id.img_del);
        imgDel.setOnClickListener(this);
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Width and height are first set to the screen size, but the setLayout call below replaces
        // them with MATCH_PARENT, so the window fills its parent either way.
        params.width = ScreenUtils.getScreenWidth(mContext);
        params.height = ScreenUtils.getScreenHeight(mContext);
        params.gravity = Gravity.TOP;
        window.setAttributes(params);
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        // The fullscreen flag hides the status bar while the dialog is showing.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // android.R.id.content is the frame that holds the layout, so its click listener fires
        // only for taps that no child view consumes; the option rows and close icon handle their
        // own taps.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        /*设置触摸其他地方，触摸对话框外部就 对话框消失*/
        mDialogView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        // Each time the dialog is created, the close icon turns once from 0 to 45 degrees, easing
        // in and out.
        ObjectAnimator anim = ObjectAnimator.ofFloat(imgDel, "rotation", 0f, 45f);
        anim.setDuration(700);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.start();
    }

    /**
     * Does nothing unless the dialog is showing, so repeated calls or calls on a hidden dialog
     * have no effect.
     */
    public void isDimess() {
        if (isShowing()) {
            if (mDialogView != null)
                mDialogView.clearAnimation();
            dismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }


    @Override
    public void onClick(View v) {
        // Each option row calls the listener only if one is set and then dismisses, so without a
        // listener a tap just closes the dialog.
        switch (v.getId()) {
            case R.id.re_home_shoot:
                if (mLinstecer != null) {
                    mLinstecer.mReHomeShoot();
                }
                isDimess();
                break;
            case R.id.re_home_pass_photos:
                if (mLinstecer != null) {
                    mLinstecer.mReHomePassPhotos();
                }
                isDimess();
                break;
            case R.id.re_home_diary:
                if (mLinstecer != null) {
                    mLinstecer.mReHomeDiary();
                }
                isDimess();
                break;
            case R.id.re_home_pass_videos:
                if (mLinstecer != null) {
                    mLinstecer.mReHomePassVideos();
                }
                isDimess();
                break;
            case R.id.re_home_Illustrated:
                if (mLinstecer != null) {
                    mLinstecer.mReHomeIllustrated();
                }
                isDimess();
                break;
            case R.id.re_home_dynamic_album:
                if (mLinstecer != null) {
                    mLinstecer.mReHomeDynamicAlbum();
                }
                isDimess();
                break;
            // The close icon dismisses without calling the listener.
            case R.id.img_del:
                imgDel.clearAnimation();
                isDimess();
                break;
            default:
                break;
        }
    }

    /**
     * The field is read at tap time, so the listener may be set before or after show().
     */
    public void setLinstecer(OnDilaogLinstecer linstecer) {
        this.mLinstecer = linstecer;
    }

    /**
     * One callback per option row, called just before the dialog dismisses.
     */
    public interface OnDilaogLinstecer {
        void mReHomeShoot();

        void mReHomePassPhotos();

        void mReHomeDiary();

        void mReHomePassVideos();

        void mReHomeIllustrated();

        void mReHomeDynamicAlbum();
    }

}
