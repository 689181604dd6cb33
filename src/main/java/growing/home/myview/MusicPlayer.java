/*
 * A LinearLayout that inflates an audio player with previous, play/pause and next buttons, a seek
 * bar and time labels, and streams entries of listFile through one MediaPlayer. playUrl(url, id)
 * selects the entry, shows its name and the loading overlay through handlerLoad, then prepares
 * synchronously. onPrepared starts playback, hides the overlay and sizes the seek bar to the track
 * length in milliseconds. A Timer ticks each second and posts to handler, which moves the seek bar
 * and the current-time label on the view's thread. stop releases the player, and the next playUrl
 * builds a new one through initPlayer.
 */
package growing.home.myview;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norrovio.BaseApplication;
import com.norrovio.R;

import growing.home.data.VideoModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 音频播放器
 */
public class MusicPlayer extends LinearLayout implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, Preference.OnPreferenceClickListener {

    /**
     * Set to null by stop() and rebuilt by either playUrl, which attach the listeners again
     * through initPlayer. Every other method checks for null first.
     */
    public MediaPlayer mediaPlayer = new MediaPlayer();        //媒体播放器
    /**
     * One Timer per view. It is cancelled in onDetachedFromWindow and cannot be scheduled again
     * after that.
     */
    private Timer mTimer = new Timer();

    View view;
    ImageView imgLast, imgNext, imgStart;
    SeekBar seekBar;
    TextView tvCurrentTime, tvTotalTime, tvName;
    String url;
    RelativeLayout loadRl;

    public MusicPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            view = LayoutInflater.from(context).inflate(R.layout.music_activity, MusicPlayer.this, true);
            imgLast = (ImageView) view.findViewById(R.id.music_activity_last_img);
            imgNext = (ImageView) view.findViewById(R.id.music_activity_next_img);
            imgStart = (ImageView) view.findViewById(R.id.music_activity_start_img);
            seekBar = (SeekBar) view.findViewById(R.id.music_activity_time_sb);
            tvCurrentTime = (TextView) view.findViewById(R.id.music_activity_current_time_tv);
            tvTotalTime = (TextView) view.findViewById(R.id.music_activity_total_time_tv);
            tvName = (TextView) view.findViewById(R.id.music_activity_file_name_tv);
            loadRl = (RelativeLayout) view.findViewById(R.id.music_activity_loading_rl);
            // The icons are paired the same way throughout: music_pause is shown while paused and
            // music_play while playing.
            imgStart.setBackgroundResource(R.drawable.music_pause);
            initPlayer();
            imgStart.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mediaPlayer == null) {
                        return;
                    }
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        imgStart.setBackgroundResource(R.drawable.music_pause);
                    } else {
                        mediaPlayer.start();
                        imgStart.setBackgroundResource(R.drawable.music_play);
                    }
                }
            });
            imgNext.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // count is set only by playUrl(url, id), so Next stays at the end-of-list
                    // toast until that call. With 3 entries and index 2, the test 2 < 2 fails and
                    // the toast is shown.
                    if (index < count - 1) {
                        index++;
                        tvName.setText(listFile.get(index).videoName);
                        loadRl.setVisibility(View.VISIBLE);
                        // prepare() blocks until the stream is ready, so the new source is
                        // prepared off the UI thread while the overlay shows loading. The thread
                        // reads index when it runs.
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                playUrl(listFile.get(index).mp4Url);
                            }
                        }).start();
                    } else {
                        BaseApplication.showResIdMsgToast(R.string.string_title_music_end_week);
                    }
                }
            });
            imgLast.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Previous stops at the first entry and shows the start-of-list toast instead.
                    if (index > 0) {
                        index--;
                        tvName.setText(listFile.get(index).videoName);
                        loadRl.setVisibility(View.VISIBLE);
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                playUrl(listFile.get(index).mp4Url);
                            }
                        }).start();
                    } else {
                        BaseApplication.showResIdMsgToast(R.string.string_title_music_start_week);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs once immediately and then every 1000 ms. The task posts an update only while audio
        // is playing and the seek bar is not being pressed.
        mTimer.schedule(timerTask, 0, 1000);
    }

    /**
     * This constructor inflates nothing, so the child views stay null and the timer is never
     * scheduled.
     */
    public MusicPlayer(Context context) {
        super(context);
    }

    MusicPlayer player;

    public ArrayList<VideoModel> listFile = new ArrayList<VideoModel>();
    /**
     * index selects the current entry of listFile. count is the list size captured by playUrl(url,
     * id) and bounds the Next button.
     */
    int index = 0, count = 0;

    /**
     * 播放音频
     */
    public void play() {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.start();
        imgStart.setBackgroundResource(R.drawable.music_play);
    }

    public void playUrl(String url, String id) {
        try {
            count = listFile.size();
            for (int i = 0; i < listFile.size(); i++) {
                // If no entry has the given id, index keeps its previous value. The name shown and
                // the url played may then belong to different entries.
                if (listFile.get(i).id.equals(id)) {
                    index = i;
                    break;
                }
            }
            // The name and overlay are updated through handlerLoad, which runs on the thread that
            // created the view, because this method may be called off that thread.
            Message msg = new Message();
            msg.what = 1;
            msg.obj = listFile.get(index);
            handlerLoad.sendMessage(msg);
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                initPlayer();
            }
            // reset() returns the player to the idle state, which MediaPlayer requires before
            // setDataSource can be called again after earlier playback.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);                //指定音频文件的路径
            // Returns once the source is ready. MediaPlayer then calls onPrepared, which starts
            // playback.
            mediaPlayer.prepare();                        //让mediaplayer进入到准备状态
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same preparation as playUrl(url, id), but it leaves index, count and the overlay alone. The
     * Next and Previous buttons update those themselves before calling it.
     */
    public void playUrl(String url) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                initPlayer();
            }
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);                //指定音频文件的路径
            mediaPlayer.prepare();                        //让mediaplayer进入到准备状态
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void pause() {
        if (mediaPlayer == null) {
            return;
        }
        imgStart.setBackgroundResource(R.drawable.music_pause);
        mediaPlayer.pause();
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            // A released player cannot be reused. Setting the field to null makes play, pause and
            // the handlers skip, and makes playUrl create a fresh player.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Leaves the player idle with no source. Playback needs a playUrl call afterward.
     */
    public void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    /**
     * 设置播放器的音频流类型及缓冲、准备、出错监听（构造时的播放器和stop()后新建的播放器共用）
     */
    private void initPlayer() {
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 视图移除（界面关闭）时停止进度计时器，否则其线程一直运行并持有本视图
        mTimer.cancel();
    }

    TimerTask timerTask = new TimerTask() {

        @Override
        public void run() {
            // Skips updates while the user holds the seek bar, so the thumb is not moved under the
            // finger.
            if (mediaPlayer != null && mediaPlayer.isPlaying() && !seekBar.isPressed()) {
                handler.sendEmptyMessage(0);
            }
        }
    };

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (mediaPlayer == null) {
                return;
            }
            int position = mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();
            // Whole seconds. For example, 83500 ms is shown as 83.
            tvCurrentTime.setText((position / 1000) + "");
            if (duration > 0) {
                // Scales position to the seek bar range in long arithmetic. With max 240000,
                // position 120000 and duration 240000, the product 2.88e10 would overflow int,
                // while the long result is 120000.
                long pos = (long) seekBar.getMax() * position / duration;
                seekBar.setProgress((int) pos);
            }
        };
    };
    Handler handlerLoad = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Reads the name from the current index, not from msg.obj, so the label always
                    // follows index.
                    tvName.setText(listFile.get(index).videoName);
                    loadRl.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        loadRl.setVisibility(View.INVISIBLE);
        imgStart.setBackgroundResource(R.drawable.music_play);
        // The maximum is the duration in ms, so progress values are positions in ms.
        seekBar.setMax(mediaPlayer.getDuration());
        tvTotalTime.setText((mediaPlayer.getDuration() / 1000) + "");
        Log.e("mediaPlayer", "onPrepared");

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.e("mediaPlayer", "onCompletion");
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // percent 是 0-100 的缓冲百分比，需换算到进度条的刻度
        seekBar.setSecondaryProgress(seekBar.getMax() * percent / 100);
        Log.d("playpercent", percent + " buffer");
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        loadRl.setVisibility(View.INVISIBLE);
        // Hides the overlay. Returning false reports the error to MediaPlayer as unhandled, which
        // then calls a completion listener if one is set.
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Always false, so no preference click is consumed.
        return false;
    }
}
