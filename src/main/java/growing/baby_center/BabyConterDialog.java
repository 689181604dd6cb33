/*
 * Shows a full-screen menu dialog with six entries and a close icon, and forwards each entry tap
 * to an OnDilaogLinstecer before closing itself. The views, window settings and close-icon
 * animation are all set up in onCreate, which Dialog runs on the first show, so the fields stay
 * null until then. setLinstecer can be called at any point before a tap, because every callback is
 * null-checked. Entry taps, the close icon and taps that reach the content root all end in
 * dismissal; entry taps and the close icon go through isDimess, while the content root calls
 * dismiss directly.
 */
package growing.baby_center;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.norrovio.R;

import growing.common.ScreenUtils;

public class BabyConterDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept only to measure the screen in onCreate.
     */
    private Context mContext;
    RelativeLayout mReHomeShoot;
    RelativeLayout mReHomePassPhotos;
    RelativeLayout mReHomeDiary;
    RelativeLayout mReHomePassVideos;
    RelativeLayout mReHomeIllustrated;
    RelativeLayout mReHomeDynamicAlbum;
    ImageView imgDel;
    View mDialogView;
    /**
     * Null until setLinstecer is called; a tap with no listener still closes the dialog.
     */
    private OnDilaogLinstecer mLinstecer;

    /**
     * Only stores the context; the theme goes to Dialog, and every view is looked up later in
     * onCreate.
     */
    public BabyConterDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls below, which would otherwise return null and
        // fail on setOnClickListener.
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
        // 动态相册
        mReHomeDynamicAlbum = (RelativeLayout) findViewById(R.id.re_home_dynamic_album);
        mReHomeDynamicAlbum.setOnClickListener(this);
        imgDel = (ImageView) findViewById(R.id.img_del);
        imgDel.setOnClickListener(this);
        
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        // The later setLayout call writes MATCH_PARENT into the width and height of these same
        // window attributes.
        params.width = ScreenUtils.getScreenWidth(mContext);//设置窗口大小为固定值
        params.height = ScreenUtils.getScreenHeight(mContext);

        //dialog窗口相对于父窗口的位置
        params.gravity = Gravity.TOP;

        window.setAttributes(params);
        // Panel window type, so the dialog is laid out as a panel attached to the application's
        // window.
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        // Hides the status bar while the dialog is shown, so the content can cover the whole
        // screen.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        // The android.R.id.content container holds the inflated menu layout; taps that no child
        // view consumes fall through to this listener and close the dialog.
        mDialogView = this.getWindow().getDecorView().findViewById(android.R.id.content);
        mDialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Turns the close icon from 0 to 45 degrees over 700 ms. Because onCreate runs once per
        // dialog instance, showing the same instance again does not replay it.
        ObjectAnimator anim = ObjectAnimator.ofFloat(imgDel, "rotation", 0f, 45f);
        anim.setDuration(700);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.start();
    }

    /**
     * Shared exit path for entries and the close icon; the isShowing check turns a second call
     * into a no-op.
     */
    public void isDimess() {
        if(isShowing()){
            if (mDialogView != null) {
                mDialogView.clearAnimation();
            }
            dismiss();
        }
    }



    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Each entry calls its listener method while the dialog is still showing, then closes it; the
     * order lets the listener act before dismissal.
     */
    @Override
    public void onClick(View v) {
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
            // Closes without any listener call, so the host is not told which way the menu was
            // left.
            case R.id.img_del:
                imgDel.clearAnimation();
                isDimess();
                break;
        }
    }

    public void setLinstecer(OnDilaogLinstecer mLinstecer) {
        this.mLinstecer = mLinstecer;
    }

    /**
     * One method per menu entry, called from the matching branch of onClick.
     */
    public interface OnDilaogLinstecer {
        public void mReHomeShoot();

        public void mReHomePassPhotos();

        public void mReHomeDiary();

        public void mReHomePassVideos();

        public void mReHomeIllustrated();

        public void mReHomeDynamicAlbum();

    }
}
