/*
 * Renders a task's attachments in a RecyclerView, choosing a file row or a voice row from each
 * FileModel's file type and forwarding taps to an OnItemClickListener. File rows show a name and
 * an icon picked from the link type or the path's extension; voice rows show the duration and a
 * frame animation. Play state lives on the models: the start, stop and clear methods flip each
 * model's voice-play flag and post a FLAG_VOICE_PLAY_STATUS payload, which the payload-aware
 * onBindViewHolder turns into starting or stopping the animation without a full rebind. The
 * listener and dynamic id are read at bind time, so set them before rows bind.
 */
package growing.familytasks.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovio.R;
import growing.common.ScreenUtils;
import com.eldevio.common.widget.recyclerview.BaseAdapter;
import com.eldevio.common.utils.DisplayUtils;

import growing.familytasks.mvp.model.FileModel;

import java.util.ArrayList;
import java.util.List;

public class TaskFileAdapter extends BaseAdapter<FileModel, RecyclerView.ViewHolder> {

    /**
     * Read when each row binds; rows bound while this is null get no click handler, so setting it
     * later only affects rows bound afterwards.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Payload tag sent with notifyItemChanged so the payload-aware onBindViewHolder only refreshes
     * the voice animation instead of rebinding the whole row.
     */
    private static final String FLAG_VOICE_PLAY_STATUS = "FLAG_VOICE_PLAY_STATUS";
    /**
     * View types returned by getItemViewType: models of file type 3 become ITEM_TYPE_MUSIC, every
     * other type ITEM_TYPE_FILE.
     */
    private static final int ITEM_TYPE_FILE = 1;
    private static final int ITEM_TYPE_MUSIC = 2;
    /**
     * Handed back unchanged to voiceItemPlayCallBack when a voice row is tapped; null until
     * setDynamicId is called.
     */
    private String mDynamicId;


    public TaskFileAdapter(Context context, ArrayList<FileModel> fileModels) {
        super(context, fileModels);
    }

    public TaskFileAdapter(Context context) {
        super(context);
    }

    /**
     * 设置动态Id
     */
    public void setDynamicId(String dynamicId) {
        mDynamicId = dynamicId;
    }

    /**
     * 设置默认全部不播放
     */
    public void clearAllVoicePlay() {
        // Returns early on a null or empty list. Each pass of the outer loop resets the flag on
        // every model and then notifies position i, so afterwards all flags are false and every
        // row got one payload update.
        if (mds == null || mds.size() <= 0) return;
        int size = mds.size();
        for (int i = 0; i < size; i++) {
            for (FileModel md : mds) {
                md.setVoicePlay(false);
            }
            notifyItemChanged(i, FLAG_VOICE_PLAY_STATUS);
        }
    }

    /**
     * 开始播放这个音频页面
     */
    public void startAccessoryVoicePlay(String voiceId) {
        // Matches by model id and marks every row with that id; an empty id returns before
        // touching the list. Other rows keep their flag, so starting one voice does not stop
        // another unless the caller stops or clears it.
        if (TextUtils.isEmpty(voiceId)) return;
        int size = mds.size();
        for (int i = 0; i < size; i++) {
            if (voiceId.equals(mds.get(i).getId())) {
                mds.get(i).setVoicePlay(true);
                notifyItemChanged(i, FLAG_VOICE_PLAY_STATUS);
            }
        }
    }

    /**
     * 停止播放这个音频页面
     */
    public void stopAccessoryVoicePlay(String voiceId) {
        // Same matching as startAccessoryVoicePlay, but clears the flag; only matching rows are
        // notified.
        if (TextUtils.isEmpty(voiceId)) return;
        int size = mds.size();
        for (int i = 0; i < size; i++) {
            if (voiceId.equals(mds.get(i).getId())) {
                mds.get(i).setVoicePlay(false);
                notifyItemChanged(i, FLAG_VOICE_PLAY_STATUS);
            }
        }
    }


    @Override
    protected RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup viewGroup, int type) {
        // The type comes from getItemViewType, which only yields these two values.
        if (type == ITEM_TYPE_FILE) {
            return new FileViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.recycler_view_accessory_item, viewGroup, false));
        } else if (type == ITEM_TYPE_MUSIC) {
            return new MusicViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.recycler_view_accessory_voice_item, viewGroup, false));
        }
        return null;
    }


    @Override
    protected void onBindDataViewHolder(RecyclerView.ViewHolder viewHolder, int position, final FileModel model) {
        if (viewHolder instanceof FileViewHolder) {
            FileViewHolder fileViewHolder = (FileViewHolder) viewHolder;
            fileViewHolder.mTvFileName.setText(model.getFileName());//文件名

            // Caps the name width at screen width minus 80dp; on a 1080px screen at density 3 that
            // is 1080 - 240 = 840px.
            fileViewHolder.mTvFileName.setMaxWidth(ScreenUtils.getScreenWidth(mContext) - DisplayUtils.Dp2Px(mContext, 80));//设置最大显示宽度
            String accessoryPath = model.getFilePath();
            // File type 2 is checked before the extension; otherwise the first matching suffix of
            // the path picks the icon, and a path with none of these suffixes gets no icon set by
            // this method.
            if(model.getFileType() == 2){
                //网页头图标
                fileViewHolder.mImgFileIcon.setImageResource(R.drawable.m_icon_blue_link);
            }else if (accessoryPath.endsWith(".mp3") || accessoryPath.endsWith(".wav") || accessoryPath.endsWith(".aac")) {
                fileViewHolder.mImgFileIcon.setImageResource(R.drawable.m_icon_blue_music);
            } else if (accessoryPath.endsWith(".doc") || accessoryPath.endsWith(".docx")) {
                fileViewHolder.mImgFileIcon.setImageResource(R.drawable.m_icon_blue_word);
            } else if (accessoryPath.endsWith(".xls") || accessoryPath.endsWith(".xlsx")) {
                fileViewHolder.mImgFileIcon.setImageResource(R.drawable.m_icon_blue_xls);
            } else if (accessoryPath.endsWith(".ppt") || accessoryPath.endsWith(".pptx")) {
                fileViewHolder.mImgFileIcon.setImageResource(R.drawable.m_icon_blue_ppt);
            } else if (accessoryPath.endsWith(".pdf")) {
                fileViewHolder.mImgFileIcon.setImageResource(R.drawable.m_icon_blue_pdf);
            } else if (accessoryPath.endsWith(".txt")) {
                fileViewHolder.mImgFileIcon.setImageResource(R.drawable.m_icon_blue_txt);
            } else if (accessoryPath.endsWith(".zip") || accessoryPath.endsWith(".7z") || accessoryPath.endsWith(".rar")) {
                fileViewHolder.mImgFileIcon.setImageResource(R.drawable.m_icon_blue_zip);
            }

            if (onItemClickListener != null) {
                // The anonymous listener captures this bind's model, so a recycled row is
                // re-pointed at its new item on every full bind.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.itemFileClickCallBack(model);
                    }
                });
            }
        }//文件

        if (viewHolder instanceof MusicViewHolder) {
            MusicViewHolder musicViewHolder = (MusicViewHolder) viewHolder;
            // A duration value of 12 shows as "12s".
            musicViewHolder.tvVoiceTime.setText(model.getFileSecond() + "s");//语音时长

            if (onItemClickListener != null) {
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.voiceItemPlayCallBack(mDynamicId, model);
                    }
                });
            }

            // Full binds also sync the animation with the model flag, so a row scrolled back into
            // view runs or stops its animation to match.
            if (model.isVoicePlay()) {
                /* 开启语音动画 */
                startPlayVoiceAnimation(musicViewHolder);
            } else {
                /* 停止动画*/
                stopVoiceAnimation(musicViewHolder);
            }
        }


    }

    /**
     * 关闭播放声音动画
     */
    private void stopVoiceAnimation(MusicViewHolder holder) {
        // Only acts when the background is an AnimationDrawable; selectDrawable(0) returns it to
        // its first frame so a stopped row does not freeze mid-animation.
        if (holder.mImgStartVoice.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable background = (AnimationDrawable) holder.mImgStartVoice.getBackground();
            if (background != null) {
                background.stop();
                background.selectDrawable(0);
            }
        }
    }

    /**
     * 开启播放动画
     */
    private void startPlayVoiceAnimation(MusicViewHolder holder) {
        // Starts the frame animation only if the image's background is an AnimationDrawable;
        // otherwise nothing happens.
        if (holder.mImgStartVoice.getBackground() instanceof AnimationDrawable) {
            final AnimationDrawable animationDrawable = (AnimationDrawable) holder.mImgStartVoice.getBackground();
            if (animationDrawable != null) {
                animationDrawable.start();
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // A non-empty payload list is a partial update from the play-state methods: only the voice
        // animation is refreshed from the model's flag, and other payloads or file rows are
        // ignored. An empty list falls back to the base adapter's full bind.
        if (payloads.size() > 0) {
            FileModel md = mds.get(position);
            for (Object payload : payloads) {
                if (payload instanceof String) {
                    if (((String) payload).equals(FLAG_VOICE_PLAY_STATUS) && holder instanceof MusicViewHolder) {
                        if (md.isVoicePlay()) {
                            /* 开启语音动画 */
                            startPlayVoiceAnimation((MusicViewHolder) holder);
                        } else {
                            /* 停止动画*/
                            stopVoiceAnimation((MusicViewHolder) holder);
                        }
                    }
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public int getItemViewType(int position) {
        FileModel imageAccessory = mds.get(position);
        // File type 3 selects the voice row; all other values, including 2, use the file row.
        if (imageAccessory.getFileType() == 3) {
            return ITEM_TYPE_MUSIC;
        } else {
            return ITEM_TYPE_FILE;
        }
    }



    static class FileViewHolder extends RecyclerView.ViewHolder {

        ImageView mImgFileIcon;
        TextView mTvFileName;
        ImageView mImgDel;
        View view;

        FileViewHolder(View view) {
            super(view);
            this.view = view;
            mImgFileIcon = (ImageView) view.findViewById(R.id.img_file_icon);
            mTvFileName = (TextView) view.findViewById(R.id.tv_file_name);
            mImgDel = (ImageView) view.findViewById(R.id.img_del);
            // The delete icon is hidden, so rows built here offer no delete action.
            mImgDel.setVisibility(View.GONE);
        }
    }


    static class MusicViewHolder extends RecyclerView.ViewHolder {


        ImageView mImgStartVoice;

        TextView tvVoiceTime;
        ImageView mImgDel;
        View view;

        MusicViewHolder(View view) {
            super(view);
            this.view = view;
            mImgStartVoice = (ImageView) view.findViewById(R.id.img_start_voice);
            tvVoiceTime = (TextView) view.findViewById(R.id.tv_voice_time);
            mImgDel = (ImageView) view.findViewById(R.id.img_del);
            mImgDel.setVisibility(View.GONE);
        }
    }

    /**
     * File rows report their model; voice rows report the adapter's dynamic id with the model. The
     * adapter only mirrors playback through startAccessoryVoicePlay and stopAccessoryVoicePlay.
     */
    public interface OnItemClickListener {
        void itemFileClickCallBack(FileModel model);

        void voiceItemPlayCallBack(String dynamicId, FileModel accessory);

    }
}
