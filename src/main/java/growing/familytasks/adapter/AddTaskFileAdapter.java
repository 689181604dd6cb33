/*
 * Lists uploaded attachments as rows and lets the user delete them, open them, or play voice
 * clips. getItemViewType treats fileType 11 as audio and every other type as a plain file, and the
 * two ViewHolder classes map to those two row layouts. Each FileModel carries a voice-play flag.
 * The start, stop and clear methods change that flag and then call notifyItemChanged with
 * FLAG_VOICE_PLAY_STATUS, and the payload overload of onBindViewHolder then only starts or stops
 * the row's frame animation. Deleting a row removes it from mds and reports the index and file id
 * to the OnItemClickListener, which also receives file clicks and voice clicks.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovio.R;
import com.eldevio.common.model.FileModel;
import growing.common.ScreenUtils;
import com.eldevio.common.widget.recyclerview.BaseAdapter;
import com.eldevio.common.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :显示上传成功的附件列表
 */
public class AddTaskFileAdapter extends BaseAdapter<FileModel, RecyclerView.ViewHolder> {

    //普通文件
    private static final int ITEM_TYPE_FILE = 1;
    //音频文件
    private static final int ITEM_TYPE_MUSIC = 2;

    //局部刷新语音播放状态的标识
    private final String FLAG_VOICE_PLAY_STATUS = "FLAG_VOICE_PLAY_STATUS";

    public AddTaskFileAdapter(Context context) {
        super(context);
    }

    public AddTaskFileAdapter(Context context, ArrayList<FileModel> mds) {
        super(context, mds);
    }

    /**
     * This listener should be set before rows are bound, because the click handlers are only
     * attached when it is non-null at bind time.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 停止播放音频
     *
     */
    public void stopAccessoryVoicePlay(String fileId) {
        if (TextUtils.isEmpty(fileId)) return;//数据不合法，停止执行
        // Every row whose file id matches is stopped, not just the first. The payload refresh
        // changes only the animation and leaves the text and listeners as they are.
        int size = mds.size();
        for (int i = 0; i < size; i++) {
            String oldFileId = mds.get(i).getFileId();
            if (fileId.equals(oldFileId)) {//当前id的音频
                mds.get(i).setVoicePlay(false);
                //局部刷新
                notifyItemChanged(i, FLAG_VOICE_PLAY_STATUS);
            }
        }
    }

    /**
     * 播放音频
     *
     */
    public void startAccessoryVoicePlay(String fileId) {
        if (TextUtils.isEmpty(fileId)) return;//数据不合法，停止执行
        int size = mds.size();
        // Only rows with a matching id are set playing. Other rows keep their flag, so
        // clearAllVoicePlay is the way to reset all of them.
        for (int i = 0; i < size; i++) {
            String oldFileId = mds.get(i).getFileId();
            if (fileId.equals(oldFileId)) {//当前id的音频
                mds.get(i).setVoicePlay(true);
                //局部刷新
                notifyItemChanged(i, FLAG_VOICE_PLAY_STATUS);
            }
        }
    }

    /**
     * 清除所有的声音播放动画
     */
    public void clearAllVoicePlay(){
        // Every row gets the payload refresh, including plain-file rows, whose payload bind
        // ignores the flag because they are not MusicViewHolder.
        if(mds == null || mds.size() <= 0)
            return;
        int size = mds.size();
        for (int i = 0; i < size; i++) {
            mds.get(i).setVoicePlay(false);
            //局部刷新
            notifyItemChanged(i, FLAG_VOICE_PLAY_STATUS);
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        // The view types come only from getItemViewType, which returns one of the two constants.
        if (viewType == ITEM_TYPE_FILE) {//普通文件
            return new FileViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_accessory_item, parent, false));
        } else if (viewType == ITEM_TYPE_MUSIC) {//音频文件
            return new MusicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_accessory_voice_item, parent, false));
        }
        return null;
    }

    @Override
    protected void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position, FileModel model) {
        if (holder instanceof FileViewHolder) {
            FileViewHolder fileViewHolder = (FileViewHolder) holder;
            //设置文件名
            fileViewHolder.mTvFileName.setText(model.getFileName());
            //设置显示
            String filePath = model.getFilePath();
            // fileType 12 always gets the link icon. Other files are picked by their path suffix,
            // and the suffix check is case-sensitive.
            if (model.getFileType() == 12) {//显示网页
                fileViewHolder.mImgFileIcon.setImageResource(R.drawable.m_icon_blue_link);
            } else if (filePath.endsWith(".mp3") || filePath.endsWith(".wav") || filePath.endsWith(".aac")) {//显示音频
                fileViewHolder.mImgFileIcon.setImageResource(R.drawable.m_icon_blue_music);
            } else if (filePath.endsWith(".doc") || filePath.endsWith(".docx")) {//显示word
                fileViewHolder.mImgFileIcon.setImageResource(R.drawable.m_icon_blue_word);
            } else if (filePath.endsWith(".xls") || filePath.endsWith(".xlsx")) {//显示xls
                fileViewHolder.mImgFileIcon.setImageResource(R.drawable.m_icon_blue_xls);
            } else if (filePath.endsWith(".ppt") || filePath.endsWith(".pptx")) {//显示ppt
                fileViewHolder.mImgFileIcon.setImageResource(R.drawable.m_icon_blue_ppt);
            } else if (filePath.endsWith(".pdf")) {//显示pdf
                fileViewHolder.mImgFileIcon.setImageResource(R.drawable.m_icon_blue_pdf);
            } else if (filePath.endsWith(".txt")) {//显示txt
                fileViewHolder.mImgFileIcon.setImageResource(R.drawable.m_icon_blue_txt);
            } else if (filePath.endsWith(".zip") || filePath.endsWith(".7z") || filePath.endsWith(".rar")) {//显示压缩包
                fileViewHolder.mImgFileIcon.setImageResource(R.drawable.m_icon_blue_zip);
            }

            //设置文字限制，限制后面留出删除按钮空间
            int maxWidth = ScreenUtils.getScreenWidth(mContext) - DisplayUtils.Dp2Px(mContext, 80f);
            // This leaves room at the end of the row for the delete button. For example, a 1080 px
            // screen at density 3 gives 1080 − 240 = 840 px.
            fileViewHolder.mTvFileName.setMaxWidth(maxWidth);
            //点击移除当前附件
            fileViewHolder.mLlDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion looks the row up by file id from the captured model, so it still
                    // removes the right row after earlier rows have moved.
                    lintDelAccessory(model);
                }
            });

            //回调
            if (onItemClickListener != null) {
                // The item click is only attached when a listener exists at bind time; a listener
                // set later reaches only rows bound after that.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.itemFileClickCallBack(model);
                    }
                });
            }

        }
        if (holder instanceof AddTaskFileAdapter.MusicViewHolder) {
            MusicViewHolder musicViewHolder = (MusicViewHolder) holder;
            // The clip length is shown with an "s" suffix, and the same width limit as for file
            // names is applied.
            musicViewHolder.tvVoiceTime.setText(model.getVideoTime() + "s");
            //设置文字限制，限制后面留出删除按钮空间
            musicViewHolder.tvVoiceTime.setMaxWidth(ScreenUtils.getScreenWidth(mContext) - DisplayUtils.Dp2Px(mContext, 80f));

            //点击移除当前附件
            musicViewHolder.mLlDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lintDelAccessory(model);
                }
            });
            //回调
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.voiceItemPlayCallBack(model);
                    }
                });
            }

            // A full bind restores the animation from the model's flag, so a recycled or
            // scrolled-back row shows the right state.
            if (model.isVoicePlay()) {
                startPlayVoice(musicViewHolder);
            } else {
                stopPlayVoice(musicViewHolder);
            }
        }
    }

    /**
     * 刷新
     *
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // A non-empty payload list comes from notifyItemChanged with a payload. It only updates
        // the voice animation and skips the full rebind of text and listeners.
        if (payloads.size() > 0) {
            FileModel model = mds.get(position);
            for (Object o : payloads) {
                if (o instanceof String) {
                    //局部刷新
                    String s = (String) o;
                    if (s.equals(FLAG_VOICE_PLAY_STATUS)) {
                        if (holder instanceof MusicViewHolder) {
                            if (model.isVoicePlay()) {
                                startPlayVoice((MusicViewHolder) holder);
                            } else {
                                stopPlayVoice((MusicViewHolder) holder);
                            }
                        }
                    }
                }
            }
        } else {
            // With no payload, the base adapter does the full bind.
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    /**
     * 执行音频动画
     *
     */
    private void startPlayVoice(@NonNull MusicViewHolder musicViewHolder) {
        // The animation only runs if the background of img_start_voice is an AnimationDrawable;
        // any other background is left as it is.
        if (musicViewHolder.mImgStartVoice.getBackground() instanceof AnimationDrawable) {
            final AnimationDrawable animationDrawable = (AnimationDrawable) musicViewHolder.mImgStartVoice.getBackground();
            if (animationDrawable != null) {
                animationDrawable.start();
            }
        }
    }

    /**
     * 停止音频动画
     *
     */
    private void stopPlayVoice(MusicViewHolder musicViewHolder) {
        if (musicViewHolder.mImgStartVoice.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) musicViewHolder.mImgStartVoice.getBackground();
            if (animationDrawable != null) {
                animationDrawable.stop();
                // Selecting frame 0 after stopping resets the icon to its first frame, so a
                // stopped clip does not freeze mid-animation.
                animationDrawable.selectDrawable(0);
            }
        }
    }

    /**
     * 移除附件
     *
     */
    private void lintDelAccessory(FileModel model) {
        if (model == null) return;
        String id = model.getFileId();
        if (mds == null || mds.size() <= 0) return;
        int size = mds.size();
        for (int i = 0; i < size; i++) {
            String oldId = mds.get(i).getFileId();
            // TextUtils.equals also matches when both ids are null. Only the first match is
            // removed, and the method returns right away because removing changes the indices.
            if (TextUtils.equals(oldId, id)) {
                mds.remove(i);
                notifyItemRemoved(i);
                if (onItemClickListener != null) {
                    // The listener gets the index the row had before removal, together with the
                    // file id.
                    onItemClickListener.removeItem(i, id);
                }
                return;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // fileType 11 selects the voice layout; every other value, including 12 for links, uses
        // the file layout.
        int fileType = mds.get(position).getFileType();
        if (fileType == 11) {//音频文件
            return ITEM_TYPE_MUSIC;
        } else {//其他文件
            return ITEM_TYPE_FILE;
        }
    }

    /**
     * 文件view holder
     *
     */
    static class FileViewHolder extends RecyclerView.ViewHolder {
        View view;
        //文件的图标
        ImageView mImgFileIcon;
        //文件名称
        TextView mTvFileName;
        //删除
        LinearLayout mLlDel;

        FileViewHolder(View view) {
            super(view);
            this.view = view;

            mImgFileIcon = view.findViewById(R.id.img_file_icon);
            mTvFileName = view.findViewById(R.id.tv_file_name);
            mLlDel = view.findViewById(R.id.ll_del);
            // The delete area is made visible in code, so in this list every row shows it whatever
            // the layout's default is.
            mLlDel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 音频文件view holder
     *
     */
    static class MusicViewHolder extends RecyclerView.ViewHolder {
        View view;
        //语音播放动画图标
        ImageView mImgStartVoice;
        //语音时长
        TextView tvVoiceTime;
        //删除
        LinearLayout mLlDel;
        //删除图标
        ImageView mImgDel;

        MusicViewHolder(View view) {
            super(view);
            this.view = view;

            mImgStartVoice = view.findViewById(R.id.img_start_voice);
            tvVoiceTime = view.findViewById(R.id.tv_voice_time);
            mLlDel = view.findViewById(R.id.ll_del);
            mLlDel.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 附件点击回调
     */
    public interface OnItemClickListener {

        //点击移除附件
        void removeItem(int index, String id);
        //item 文件点击回调
        void itemFileClickCallBack(FileModel model);
        //item 语音播放回调
        void voiceItemPlayCallBack(FileModel model);
    }
}
