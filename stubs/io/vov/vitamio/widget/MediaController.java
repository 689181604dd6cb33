// Stand-in for Vitamio (io.vov.vitamio.widget.MediaController): the controls shown over a VideoView in a popup at the
// bottom of its anchor: play / pause, a seek bar, the position and duration, and the file name. A subclass may
// supply its own controls through makeControllerView(); views in it with the ids mediacontroller_play_pause,
// mediacontroller_seekbar, mediacontroller_time_current, mediacontroller_time_total and mediacontroller_file_name
// are wired up the same way. show() hides them again after three seconds.
package io.vov.vitamio.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

public class MediaController extends FrameLayout {

    /** What the controls drive (VideoView hands itself over through this). */
    public interface MediaPlayerControl {
        void start();

        void pause();

        long getDuration();

        long getCurrentPosition();

        void seekTo(long pos);

        boolean isPlaying();

        int getBufferPercentage();
    }

    private static final int DEFAULT_TIMEOUT = 3000;

    private final Context mContext;
    private final PopupWindow mWindow;
    private MediaPlayerControl mPlayer;
    private View mAnchor;
    private View mRoot;
    private ImageButton mPauseButton;
    private SeekBar mProgress;
    private TextView mCurrentTime;
    private TextView mEndTime;
    private TextView mFileName;
    private String mTitle = "";
    private boolean mShowing;
    private boolean mDragging;

    private final Runnable mFadeOut = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private final Runnable mShowProgress = new Runnable() {
        @Override
        public void run() {
            setProgress();
            if (mShowing && !mDragging) {
                postDelayed(this, 1000);
            }
        }
    };

    public MediaController(Context context) {
        super(context);
        mContext = context;
        mWindow = new PopupWindow(context);
        mWindow.setFocusable(false);
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mWindow.setOutsideTouchable(true);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** The controls: play / pause, position, seek bar, duration, with the file name above. */
    protected View makeControllerView() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        mFileName = text();
        root.addView(mFileName);
        LinearLayout bar = new LinearLayout(mContext);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        mPauseButton = new ImageButton(mContext);
        mPauseButton.setBackgroundColor(Color.TRANSPARENT);
        bar.addView(mPauseButton, new LinearLayout.LayoutParams(dp(44), dp(44)));
        mCurrentTime = text();
        bar.addView(mCurrentTime);
        mProgress = new SeekBar(mContext);
        bar.addView(mProgress, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mEndTime = text();
        bar.addView(mEndTime);
        root.addView(bar);
        return root;
    }

    private TextView text() {
        TextView view = new TextView(mContext);
        view.setTextColor(Color.WHITE);
        view.setTextSize(12);
        view.setPadding(dp(8), dp(4), dp(8), dp(4));
        return view;
    }

    private <T extends View> T byName(String name) {
        int id = getResources().getIdentifier(name, "id", mContext.getPackageName());
        return id == 0 ? null : (T) mRoot.findViewById(id);
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
        updatePausePlay();
    }

    /** The view the controls are shown over; the controls are made here. */
    public void setAnchorView(View view) {
        mAnchor = view;
        mRoot = makeControllerView();
        if (mPauseButton == null) {
            mPauseButton = byName("mediacontroller_play_pause");
            mProgress = byName("mediacontroller_seekbar");
            mCurrentTime = byName("mediacontroller_time_current");
            mEndTime = byName("mediacontroller_time_total");
            mFileName = byName("mediacontroller_file_name");
        }
        if (mPauseButton != null) {
            mPauseButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    doPauseResume();
                    show(DEFAULT_TIMEOUT);
                }
            });
        }
        if (mProgress != null) {
            mProgress.setMax(1000);
            mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser && mPlayer != null && mCurrentTime != null) {
                        mCurrentTime.setText(formatTime(mPlayer.getDuration() * progress / 1000));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    mDragging = true;
                    show(3600000);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    mDragging = false;
                    if (mPlayer != null) {
                        mPlayer.seekTo(mPlayer.getDuration() * seekBar.getProgress() / 1000);
                    }
                    show(DEFAULT_TIMEOUT);
                }
            });
        }
        if (mFileName != null) {
            mFileName.setText(mTitle);
        }
        mWindow.setContentView(mRoot);
        mWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setFileName(String name) {
        mTitle = name == null ? "" : name;
        if (mFileName != null) {
            mFileName.setText(mTitle);
        }
    }

    public void show() {
        show(DEFAULT_TIMEOUT);
    }

    /** Shows the controls; they hide after timeout ms (0: they stay). */
    public void show(int timeout) {
        if (!mShowing && mAnchor != null && mAnchor.getWindowToken() != null && mRoot != null) {
            int[] location = new int[2];
            mAnchor.getLocationOnScreen(location);
            mRoot.measure(MeasureSpec.makeMeasureSpec(mAnchor.getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mWindow.setWidth(mAnchor.getWidth());
            mWindow.showAtLocation(mAnchor, Gravity.NO_GRAVITY, location[0],
                    location[1] + mAnchor.getHeight() - mRoot.getMeasuredHeight());
            mShowing = true;
        }
        updatePausePlay();
        removeCallbacks(mShowProgress);
        post(mShowProgress);
        removeCallbacks(mFadeOut);
        if (timeout != 0) {
            postDelayed(mFadeOut, timeout);
        }
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void hide() {
        if (mShowing) {
            removeCallbacks(mShowProgress);
            mWindow.dismiss();
            mShowing = false;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (mPauseButton != null) {
            mPauseButton.setEnabled(enabled);
        }
        if (mProgress != null) {
            mProgress.setEnabled(enabled);
        }
        super.setEnabled(enabled);
    }

    private void doPauseResume() {
        if (mPlayer == null) {
            return;
        }
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
        updatePausePlay();
    }

    private void updatePausePlay() {
        if (mPauseButton != null && mPlayer != null) {
            mPauseButton.setImageResource(mPlayer.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
    }

    private void setProgress() {
        if (mPlayer == null || mDragging) {
            return;
        }
        long position = mPlayer.getCurrentPosition();
        long duration = mPlayer.getDuration();
        if (mProgress != null) {
            mProgress.setProgress(duration > 0 ? (int) (1000L * position / duration) : 0);
            mProgress.setSecondaryProgress(mPlayer.getBufferPercentage() * 10);
        }
        if (mCurrentTime != null) {
            mCurrentTime.setText(formatTime(position));
        }
        if (mEndTime != null) {
            mEndTime.setText(formatTime(duration));
        }
        updatePausePlay();
    }

    private static String formatTime(long millis) {
        long seconds = Math.max(0, millis / 1000);
        long hours = seconds / 3600;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
