// Stand-in for Vitamio (io.vov.vitamio.widget.VideoView): Android's VideoView with Vitamio's listener types, its
// MediaController, and Vitamio's way of opening a video: it reports MEDIA_INFO_BUFFERING_START when a video is
// opened and MEDIA_INFO_BUFFERING_END once it is ready (a listener starts playback there). A tap shows or hides the
// controller. Quality and buffer size are left to Android's player.
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {

    public static final int VIDEO_LAYOUT_SCALE = 1;
    public static final int VIDEO_LAYOUT_STRETCH = 2;

    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private MediaPlayer.OnErrorListener mOnErrorListener;
    private MediaPlayer.OnInfoListener mOnInfoListener;
    private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private MediaController mMediaController;
    private android.media.MediaPlayer mPlayer;
    private int mBufferPercentage;
    private int mVideoLayout = VIDEO_LAYOUT_SCALE;
    /** Kept for the record: Android's player picks quality and buffering itself. */
    private int mVideoQuality;
    private int mBufferSize;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                mPlayer = mp;
                mp.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(android.media.MediaPlayer player, int percent) {
                        mBufferPercentage = percent;
                        if (mOnBufferingUpdateListener != null) {
                            mOnBufferingUpdateListener.onBufferingUpdate(new MediaPlayer(player), percent);
                        }
                    }
                });
                if (mMediaController != null) {
                    mMediaController.setEnabled(true);
                }
                if (mOnPreparedListener != null) {
                    // Each callback wraps the Android player in a new MediaPlayer, so listeners
                    // get a different mp object on every call. Vitamio's VideoView passes its one
                    // player each time.
                    mOnPreparedListener.onPrepared(new MediaPlayer(mp));
                }
                if (mOnInfoListener != null) {
                    mOnInfoListener.onInfo(new MediaPlayer(mp), MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
                }
            }
        });
        super.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                if (mMediaController != null) {
                    mMediaController.show(0);
                }
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(new MediaPlayer(mp));
                }
            }
        });
        super.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                if (mMediaController != null) {
                    mMediaController.hide();
                }
                return mOnErrorListener != null && mOnErrorListener.onError(new MediaPlayer(mp), what, extra);
            }
        });
        super.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
                return mOnInfoListener != null && mOnInfoListener.onInfo(new MediaPlayer(mp), what, extra);
            }
        });
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    @Override
    public void setVideoURI(Uri uri) {
        mBufferPercentage = 0;
        mPlayer = null;
        super.setVideoURI(uri);
        post(new Runnable() {
            @Override
            public void run() {
                if (mOnInfoListener != null && mPlayer == null) {
                    // The listener gets null for mp here. Vitamio's VideoView passes its player
                    // with every info report, including buffering start.
                    mOnInfoListener.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
                }
            }
        });
    }

    public void setMediaController(MediaController controller) {
        if (mMediaController != null) {
            mMediaController.hide();
        }
        mMediaController = controller;
        controller.setMediaPlayer(new MediaController.MediaPlayerControl() {
            @Override
            public void start() {
                VideoView.this.start();
            }

            @Override
            public void pause() {
                VideoView.this.pause();
            }

            @Override
            public long getDuration() {
                return VideoView.this.getDuration();
            }

            @Override
            public long getCurrentPosition() {
                return VideoView.this.getCurrentPosition();
            }

            @Override
            public void seekTo(long pos) {
                VideoView.this.seekTo((int) pos);
            }

            @Override
            public boolean isPlaying() {
                return VideoView.this.isPlaying();
            }

            @Override
            public int getBufferPercentage() {
                return VideoView.this.getBufferPercentage();
            }
        });
        controller.setAnchorView(this);
        controller.setEnabled(mPlayer != null);
    }

    @Override
    public int getBufferPercentage() {
        return mPlayer != null ? mBufferPercentage : 0;
    }

    public void setVideoQuality(int quality) {
        mVideoQuality = quality;
    }

    public void setBufferSize(int bufferSize) {
        mBufferSize = bufferSize;
    }

    /** VIDEO_LAYOUT_SCALE keeps the video's proportions; VIDEO_LAYOUT_STRETCH fills the view. */
    public void setVideoLayout(int layout, float aspectRatio) {
        // The aspectRatio argument is ignored in this stub. Vitamio uses it as the video's ratio
        // when scaling, and detects the ratio from the video when it is 0.
        mVideoLayout = layout;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mVideoLayout == VIDEO_LAYOUT_STRETCH) {
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && mMediaController != null) {
            if (mMediaController.isShowing()) {
                mMediaController.hide();
            } else {
                mMediaController.show();
            }
        }
        return true;
    }
}
