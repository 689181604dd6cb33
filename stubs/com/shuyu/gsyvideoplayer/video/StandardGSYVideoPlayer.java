// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer): a video player view on
// Android's MediaPlayer and a TextureView. Its controls are built in code: a top bar (back, title), a start button
// (ENPlayView) with a loading wheel, a bottom bar (position, seek bar, duration, full screen) and, in full screen, a
// lock. A subclass's getLayoutId() layout is laid over them (its root should be transparent). The player reports to
// its VideoAllCallBack and GSYVideoProgressListener, goes full screen by moving itself over the activity's content
// (the video keeps playing), and shows each state through the changeUiTo* methods that subclasses override.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.util.Locale;

import moe.codeest.enviews.ENPlayView;

/**
 * Plays one URL with Android's MediaPlayer onto a TextureView and keeps the SurfaceTexture, so the
 * picture survives the view being moved between parents. Taps and MediaPlayer callbacks all go
 * through setStateAndUi, which stores mCurrentState and picks the matching changeUiTo* method; a
 * timer hides the controls while playing, and another reports progress. Full screen moves this
 * same view into the activity's content view and back, restoring its old parent, index and layout
 * params. Unlike the library, this stub builds its controls in code and plays through its own
 * MediaPlayer instead of the library's shared player manager.
 */
public class StandardGSYVideoPlayer extends FrameLayout implements View.OnClickListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    private static final int HIDE_CONTROLS_DELAY = 2500;
    private static final int PROGRESS_INTERVAL = 300;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected String mOriginUrl;
    protected String mTitle = "";
    protected ViewGroup mTopContainer;
    protected ViewGroup mBottomContainer;
    protected View mStartButton;
    protected ImageView mBackButton;
    protected ImageView mFullscreenButton;
    protected TextView mTitleTextView;
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;
    protected SeekBar mProgressBar;
    protected ProgressBar mLoadingProgressBar;
    protected ViewGroup mThumbImageViewLayout;
    protected TextView mLockScreen;

    private FrameLayout mTextureViewContainer;
    private TextureView mTextureView;
    private SurfaceTexture mSavedTexture;
    private Surface mSurface;
    private MediaPlayer mMediaPlayer;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mBufferPercent;
    private boolean mSeeking;

    private boolean mNeedLockFull;
    private boolean mLockLand;
    /** Kept for the record: turning with the device is left to OrientationUtils here. */
    private boolean mRotateViewAuto = true;
    /** Kept for the record: full screen opens without an animation here. */
    private boolean mShowFullAnimation;
    private int mShrinkImageRes;
    private int mEnlargeImageRes;
    private long mSeekOnStart;
    private VideoAllCallBack mVideoAllCallBack;
    private LockClickListener mLockClickListener;
    private GSYVideoProgressListener mProgressListener;

    private boolean mIfCurrentIsFullscreen;
    private boolean mLocked;
    private ViewGroup mSavedParent;
    private int mSavedIndex;
    private ViewGroup.LayoutParams mSavedParams;
    private boolean mHidActionBar;
    private boolean mHidStatusBar;
    private int mSavedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            reportProgress();
            if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    private final Runnable mHideControlsTask = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                changeUiToClear();
            }
        }
    };

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /** The layout laid over the built-in controls; 0 for none. */
    public int getLayoutId() {
        // Returns 0 here, so only the controls built in code show; the library's standard player
        // returns its own control layout at this point.
        return 0;
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    protected void init(Context context) {
        setBackgroundColor(Color.BLACK);
        mTextureViewContainer = new FrameLayout(context);
        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (mSavedTexture == null) {
                    mSavedTexture = surface;
                    mSurface = new Surface(surface);
                    if (mMediaPlayer != null) {
                        mMediaPlayer.setSurface(mSurface);
                    }
                } else if (mTextureView.getSurfaceTexture() != mSavedTexture) {
                    // Back after a move (full screen): the picture goes on on the kept texture.
                    mTextureView.setSurfaceTexture(mSavedTexture);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                fitVideo();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Kept so that playback survives moving the player; release() frees it.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                // Every new frame is drawn by the TextureView itself.
            }
        });
        mTextureView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                fitVideo();
            }
        });
        mTextureViewContainer.addView(mTextureView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTextureViewContainer.setOnClickListener(this);
        addView(mTextureViewContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mThumbImageViewLayout = new FrameLayout(context);
        addView(mThumbImageViewLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mLoadingProgressBar = new ProgressBar(context);
        mLoadingProgressBar.setVisibility(GONE);
        addView(mLoadingProgressBar, new LayoutParams(dp(40), dp(40), Gravity.CENTER));

        ENPlayView start = new ENPlayView(context);
        start.setOnClickListener(this);
        mStartButton = start;
        addView(start, new LayoutParams(dp(56), dp(56), Gravity.CENTER));

        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.setBackgroundColor(Color.argb(0x66, 0, 0, 0));
        mBackButton = new ImageView(context);
        mBackButton.setImageDrawable(icon(new float[]{0.65f, 0.2f, 0.3f, 0.5f, 0.65f, 0.8f}, false));
        mBackButton.setOnClickListener(this);
        top.addView(mBackButton, new LinearLayout.LayoutParams(dp(44), dp(44)));
        mTitleTextView = timeText(context);
        mTitleTextView.setTextSize(16);
        mTitleTextView.setSingleLine(true);
        top.addView(mTitleTextView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mTopContainer = top;
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.setBackgroundColor(Color.argb(0x66, 0, 0, 0));
        mCurrentTimeTextView = timeText(context);
        bottom.addView(mCurrentTimeTextView);
        mProgressBar = new SeekBar(context);
        mProgressBar.setMax(100);
        mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mMediaPlayer != null && isPlayerReady()) {
                    mCurrentTimeTextView.setText(formatTime((int) ((long) progress * mMediaPlayer.getDuration() / 100)));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mSeeking = true;
                removeCallbacks(mHideControlsTask);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mSeeking = false;
                if (mMediaPlayer != null && isPlayerReady()) {
                    mMediaPlayer.seekTo((int) ((long) seekBar.getProgress() * mMediaPlayer.getDuration() / 100));
                }
                scheduleHideControls();
            }
        });
        bottom.addView(mProgressBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mTotalTimeTextView = timeText(context);
        bottom.addView(mTotalTimeTextView);
        mFullscreenButton = new ImageView(context);
        mFullscreenButton.setOnClickListener(this);
        bottom.addView(mFullscreenButton, new LinearLayout.LayoutParams(dp(44), dp(44)));
        mBottomContainer = bottom;
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        mLockScreen = timeText(context);
        mLockScreen.setText("锁定");
        mLockScreen.setBackgroundColor(Color.argb(0x66, 0, 0, 0));
        mLockScreen.setOnClickListener(this);
        mLockScreen.setVisibility(GONE);
        LayoutParams lockParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
        lockParams.leftMargin = dp(16);
        addView(mLockScreen, lockParams);

        if (getLayoutId() != 0) {
            LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        }
        mCurrentTimeTextView.setText(formatTime(0));
        mTotalTimeTextView.setText(formatTime(0));
        updateFullscreenImage();
        changeUiToNormal();
        updateStartImage();
    }

    private TextView timeText(Context context) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setTextSize(12);
        view.setPadding(dp(8), dp(4), dp(8), dp(4));
        return view;
    }

    /** A white icon from a path of points in a unit square: a chevron (closed false) or the corners of full screen. */
    private ShapeDrawable icon(float[] points, boolean corners) {
        Path path = new Path();
        if (corners) {
            float[][] marks = {{0.2f, 0.4f, 0.2f, 0.2f, 0.4f, 0.2f}, {0.6f, 0.2f, 0.8f, 0.2f, 0.8f, 0.4f},
                    {0.8f, 0.6f, 0.8f, 0.8f, 0.6f, 0.8f}, {0.4f, 0.8f, 0.2f, 0.8f, 0.2f, 0.6f}};
            for (float[] mark : marks) {
                path.moveTo(mark[0], mark[1]);
                path.lineTo(mark[2], mark[3]);
                path.lineTo(mark[4], mark[5]);
            }
        } else {
            path.moveTo(points[0], points[1]);
            for (int i = 2; i < points.length; i += 2) {
                path.lineTo(points[i], points[i + 1]);
            }
        }
        ShapeDrawable drawable = new ShapeDrawable(new PathShape(path, 1f, 1f));
        drawable.getPaint().setColor(Color.WHITE);
        drawable.getPaint().setStyle(Paint.Style.STROKE);
        drawable.getPaint().setStrokeWidth(0.08f);
        drawable.getPaint().setAntiAlias(true);
        drawable.setIntrinsicWidth(dp(24));
        drawable.setIntrinsicHeight(dp(24));
        return drawable;
    }

    private void updateFullscreenImage() {
        int res = mIfCurrentIsFullscreen ? mShrinkImageRes : mEnlargeImageRes;
        if (res != 0) {
            mFullscreenButton.setImageResource(res);
        } else {
            mFullscreenButton.setImageDrawable(icon(null, true));
        }
    }

    private static String formatTime(int millis) {
        int seconds = Math.max(0, millis / 1000);
        int hours = seconds / 3600;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    // ---- settings (GSYVideoOptionBuilder hands them over)

    /** Sets the video; true. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        // cacheWithPlay is ignored in this stub; in the library it makes playback go through a
        // caching proxy so the video is stored while it plays.
        mOriginUrl = url;
        mTitle = title == null ? "" : title;
        mTitleTextView.setText(mTitle);
        return true;
    }

    public void setThumbImageView(View view) {
        mThumbImageViewLayout.removeAllViews();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mThumbImageViewLayout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
    }

    public void setLockLand(boolean lockLand) {
        mLockLand = lockLand;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        mRotateViewAuto = rotateViewAuto;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
    }

    public void setShrinkImageRes(int res) {
        mShrinkImageRes = res;
        updateFullscreenImage();
    }

    public void setEnlargeImageRes(int res) {
        mEnlargeImageRes = res;
        updateFullscreenImage();
    }

    /** Where playback starts, in ms. */
    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public void setLockClickListener(LockClickListener listener) {
        mLockClickListener = listener;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        mProgressListener = listener;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    /** The player that is playing: this one, in its page or full screen. */
    public StandardGSYVideoPlayer getCurrentPlayer() {
        // The library gives the separate full-screen instance here while in full screen; this stub
        // always returns itself, because startWindowFullscreen moves this view rather than
        // creating a new one.
        return this;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    // ---- playback

    private boolean isPlayerReady() {
        return mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE
                || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START || mCurrentState == CURRENT_STATE_AUTO_COMPLETE;
    }

    /** Prepares the video from its start and plays it as soon as it is ready. */
    public void startPlayLogic() {
        if (TextUtils.isEmpty(mOriginUrl)) {
            return;
        }
        releasePlayer();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mSeekOnStart > 0) {
                    mp.seekTo((int) mSeekOnStart);
                }
                mp.start();
                mTotalTimeTextView.setText(formatTime(mp.getDuration()));
                setStateAndUi(CURRENT_STATE_PLAYING);
                post(mProgressTask);
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onPrepared(mOriginUrl, mTitle, StandardGSYVideoPlayer.this);
                }
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                reportProgress();
                setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onAutoComplete(mOriginUrl, mTitle, StandardGSYVideoPlayer.this);
                }
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                playError();
                return true;
            }
        });
        mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && mCurrentState == CURRENT_STATE_PLAYING) {
                    setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                    setStateAndUi(CURRENT_STATE_PLAYING);
                }
                return false;
            }
        });
        mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                mBufferPercent = percent;
                mProgressBar.setSecondaryProgress(percent);
            }
        });
        mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                mVideoWidth = width;
                mVideoHeight = height;
                fitVideo();
            }
        });
        try {
            mMediaPlayer.setDataSource(getContext(), Uri.parse(mOriginUrl));
            if (mSurface != null) {
                mMediaPlayer.setSurface(mSurface);
            }
            setStateAndUi(CURRENT_STATE_PREPAREING);
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onStartPrepared(mOriginUrl, mTitle, this);
            }
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            playError();
        }
    }

    private void playError() {
        releasePlayer();
        setStateAndUi(CURRENT_STATE_ERROR);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPlayError(mOriginUrl, mTitle, this);
        }
    }

    private void reportProgress() {
        if (mMediaPlayer == null || !isPlayerReady()) {
            return;
        }
        int duration = mMediaPlayer.getDuration();
        int position = mCurrentState == CURRENT_STATE_AUTO_COMPLETE ? duration : mMediaPlayer.getCurrentPosition();
        int progress = duration > 0 ? (int) ((long) position * 100 / duration) : 0;
        if (!mSeeking) {
            mProgressBar.setProgress(progress);
            mCurrentTimeTextView.setText(formatTime(position));
        }
        if (mProgressListener != null) {
            mProgressListener.onProgress(progress, mBufferPercent, position, duration);
        }
    }

    /** Keeps the video's proportions inside the view. */
    private void fitVideo() {
        int viewWidth = mTextureView.getWidth();
        int viewHeight = mTextureView.getHeight();
        if (mVideoWidth <= 0 || mVideoHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        float scale = Math.min(viewWidth / (float) mVideoWidth, viewHeight / (float) mVideoHeight);
        Matrix matrix = new Matrix();
        matrix.setScale(mVideoWidth * scale / viewWidth, mVideoHeight * scale / viewHeight, viewWidth / 2f, viewHeight / 2f);
        mTextureView.setTransform(matrix);
    }

    private void releasePlayer() {
        removeCallbacks(mProgressTask);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mBufferPercent = 0;
        mProgressBar.setProgress(0);
        mProgressBar.setSecondaryProgress(0);
    }

    /** Pauses a playing video (no tap is reported). */
    public void onVideoPause() {
        if (mMediaPlayer != null && (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START)) {
            mMediaPlayer.pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    /** Drops the loaded video; the player is back at its start state. */
    public void onVideoReset() {
        releasePlayer();
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    /** Frees the player and its picture. */
    public void release() {
        releasePlayer();
        removeCallbacks(mHideControlsTask);
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        if (mSavedTexture != null) {
            mSavedTexture.release();
            mSavedTexture = null;
        }
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    private void clickStart() {
        switch (mCurrentState) {
            case CURRENT_STATE_NORMAL:
            case CURRENT_STATE_ERROR:
            case CURRENT_STATE_AUTO_COMPLETE:
                if (TextUtils.isEmpty(mOriginUrl)) {
                    return;
                }
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onClickStartIcon(mOriginUrl, mTitle, this);
                }
                startPlayLogic();
                break;
            case CURRENT_STATE_PLAYING:
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                mMediaPlayer.pause();
                setStateAndUi(CURRENT_STATE_PAUSE);
                if (mVideoAllCallBack != null) {
                    if (mIfCurrentIsFullscreen) {
                        mVideoAllCallBack.onClickStopFullscreen(mOriginUrl, mTitle, this);
                    } else {
                        mVideoAllCallBack.onClickStop(mOriginUrl, mTitle, this);
                    }
                }
                break;
            case CURRENT_STATE_PAUSE:
                if (mVideoAllCallBack != null) {
                    if (mIfCurrentIsFullscreen) {
                        mVideoAllCallBack.onClickResumeFullscreen(mOriginUrl, mTitle, this);
                    } else {
                        mVideoAllCallBack.onClickResume(mOriginUrl, mTitle, this);
                    }
                }
                mMediaPlayer.start();
                setStateAndUi(CURRENT_STATE_PLAYING);
                post(mProgressTask);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mLockScreen) {
            mLocked = !mLocked;
            mLockScreen.setText(mLocked ? "解锁" : "锁定");
            if (mLocked) {
                changeUiToClear();
                setViewShowState(mLockScreen, VISIBLE);
            } else {
                showControls();
            }
            if (mLockClickListener != null) {
                mLockClickListener.onClick(v, mLocked);
            }
            return;
        }
        if (mLocked) {
            return;
        }
        if (v == mStartButton) {
            clickStart();
        } else if (v == mFullscreenButton) {
            if (mIfCurrentIsFullscreen) {
                backFromFull(getContext());
            } else {
                startWindowFullscreen(getContext(), true, true);
            }
        } else if (v == mBackButton) {
            if (mIfCurrentIsFullscreen) {
                backFromFull(getContext());
            }
        } else if (v == mTextureViewContainer) {
            if (mCurrentState == CURRENT_STATE_PLAYING && mStartButton.getVisibility() == VISIBLE) {
                changeUiToClear();
            } else {
                showControls();
            }
        }
    }

    // ---- states and their controls

    private void setStateAndUi(int state) {
        mCurrentState = state;
        removeCallbacks(mHideControlsTask);
        showControls();
        updateStartImage();
    }

    /** Shows the controls of the current state (after a tap or a change of state). */
    private void showControls() {
        switch (mCurrentState) {
            case CURRENT_STATE_PREPAREING:
                changeUiToPreparingShow();
                break;
            case CURRENT_STATE_PLAYING:
                changeUiToPlayingShow();
                scheduleHideControls();
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                changeUiToPlayingBufferingShow();
                break;
            case CURRENT_STATE_PAUSE:
                changeUiToPauseShow();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                changeUiToCompleteShow();
                break;
            case CURRENT_STATE_ERROR:
                changeUiToError();
                break;
            default:
                changeUiToNormal();
                break;
        }
        setViewShowState(mLockScreen, mIfCurrentIsFullscreen && mNeedLockFull ? VISIBLE : GONE);
    }

    private void scheduleHideControls() {
        removeCallbacks(mHideControlsTask);
        postDelayed(mHideControlsTask, HIDE_CONTROLS_DELAY);
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    private void showUi(int top, int bottom, int start, int loading, int thumb) {
        setViewShowState(mTopContainer, top);
        setViewShowState(mBottomContainer, bottom);
        setViewShowState(mStartButton, start);
        setViewShowState(mLoadingProgressBar, loading);
        setViewShowState(mThumbImageViewLayout, thumb);
    }

    protected void changeUiToNormal() {
        showUi(VISIBLE, VISIBLE, VISIBLE, GONE, VISIBLE);
    }

    protected void changeUiToPreparingShow() {
        showUi(VISIBLE, VISIBLE, INVISIBLE, VISIBLE, VISIBLE);
    }

    protected void changeUiToPlayingShow() {
        showUi(VISIBLE, VISIBLE, VISIBLE, GONE, GONE);
    }

    protected void changeUiToPlayingBufferingShow() {
        showUi(VISIBLE, VISIBLE, INVISIBLE, VISIBLE, GONE);
    }

    protected void changeUiToPauseShow() {
        showUi(VISIBLE, VISIBLE, VISIBLE, GONE, GONE);
    }

    protected void changeUiToCompleteShow() {
        showUi(VISIBLE, VISIBLE, VISIBLE, GONE, VISIBLE);
    }

    protected void changeUiToError() {
        showUi(VISIBLE, VISIBLE, VISIBLE, GONE, GONE);
    }

    /** Playing with the controls out of the way. */
    protected void changeUiToClear() {
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
    }

    protected void updateStartImage() {
        if (mStartButton instanceof ENPlayView) {
            ENPlayView view = (ENPlayView) mStartButton;
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                view.play();
            } else {
                view.pause();
            }
        }
    }

    // ---- full screen

    /** The activity the player is shown in (or its context when it has none). */
    protected Context getActivityContext() {
        Activity activity = findActivity(getContext());
        return activity != null ? activity : getContext();
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static void showActionBar(Activity activity, boolean show) {
        if (activity instanceof android.support.v7.app.AppCompatActivity) {
            android.support.v7.app.ActionBar bar = ((android.support.v7.app.AppCompatActivity) activity).getSupportActionBar();
            if (bar != null) {
                if (show) {
                    bar.show();
                } else {
                    bar.hide();
                }
            }
        } else if (activity instanceof androidx.appcompat.app.AppCompatActivity) {
            androidx.appcompat.app.ActionBar bar = ((androidx.appcompat.app.AppCompatActivity) activity).getSupportActionBar();
            if (bar != null) {
                if (show) {
                    bar.show();
                } else {
                    bar.hide();
                }
            }
        } else if (activity.getActionBar() != null) {
            if (show) {
                activity.getActionBar().show();
            } else {
                activity.getActionBar().hide();
            }
        }
    }

    /** Moves the player over the whole activity, hiding the action bar and / or status bar as asked. */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = findActivity(context);
        if (mIfCurrentIsFullscreen || activity == null || !(getParent() instanceof ViewGroup)) {
            return this;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        mSavedParent = (ViewGroup) getParent();
        mSavedIndex = mSavedParent.indexOfChild(this);
        mSavedParams = getLayoutParams();
        // Unlike the library, which builds a new player for full screen and returns that one, this
        // stub detaches this view from its page and adds it to android.R.id.content, so the caller
        // gets back the same object.
        mSavedParent.removeView(this);
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mHidActionBar = actionBar;
        mHidStatusBar = statusBar;
        if (statusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (actionBar) {
            showActionBar(activity, false);
        }
        if (mLockLand) {
            mSavedOrientation = activity.getRequestedOrientation();
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        mIfCurrentIsFullscreen = true;
        GSYVideoManager.setFullscreenPlayer(this);
        updateFullscreenImage();
        showControls();
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onEnterFullscreen(mOriginUrl, mTitle, this);
        }
        return this;
    }

    /** Puts the full-screen player back into its page. */
    public void backFromFull(Context context) {
        if (!mIfCurrentIsFullscreen) {
            return;
        }
        Activity activity = findActivity(context);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (mSavedParent != null) {
            mSavedParent.addView(this, Math.min(mSavedIndex, mSavedParent.getChildCount()), mSavedParams);
        }
        if (activity != null) {
            if (mHidStatusBar) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            if (mHidActionBar) {
                showActionBar(activity, true);
            }
            if (mLockLand) {
                activity.setRequestedOrientation(mSavedOrientation);
            }
        }
        mIfCurrentIsFullscreen = false;
        mLocked = false;
        mLockScreen.setText("锁定");
        GSYVideoManager.setFullscreenPlayer(null);
        updateFullscreenImage();
        showControls();
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onQuitFullscreen(mOriginUrl, mTitle, this);
        }
    }

    /** Landscape opens full screen, portrait returns to the page. */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                       boolean hideActionBar, boolean hideStatusBar) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!mIfCurrentIsFullscreen) {
                startWindowFullscreen(activity, hideActionBar, hideStatusBar);
            }
        } else if (mIfCurrentIsFullscreen) {
            backFromFull(activity);
        }
    }
}
