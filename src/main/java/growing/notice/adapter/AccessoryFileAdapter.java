/*
 * Lists a notice's attachments in two row kinds: voice rows for FileType 3 and file rows for
 * everything else, with links (FileType 2) shown by a link icon. Taps go to the
 * OnItemClickListener, and voice taps also carry the owning notice ID from setDynamicId. Play
 * state lives in each model's voicePlay flag. startAccessoryVoicePlay and stopAccessoryVoicePlay
 * change that flag and notify with a payload, so only the voice animation is redrawn rather than
 * the whole row.
 */
package growing.notice.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovio.R;
import com.eldevio.common.widget.recyclerview.BaseAdapter;

import growing.notice.mvp.model.AccessoryFileModel;

import java.util.ArrayList;
import java.util.List;

/**
 * description  :   通知附件（语音、链接、文件）
 * 文件类型 3 为语音，其他为文件（2 为链接）
 */
public class AccessoryFileAdapter extends BaseAdapter<AccessoryFileModel, RecyclerView.ViewHolder> {

    /**
     * 只刷新语音播放状态的 payload
     */
    private static final String FLAG_VOICE_PLAY_STATUS = "FLAG_VOICE_PLAY_STATUS";
    private static final int ITEM_TYPE_FILE = 1;
    private static final int ITEM_TYPE_VOICE = 2;

    private OnItemClickListener onItemClickListener;
    /**
     * 附件所属的动态ID，语音播放回调时带回
     */
    private String mDynamicId;

    public AccessoryFileAdapter(Context context, ArrayList<AccessoryFileModel> mds) {
        super(context, mds);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The ID is read when a voice row is tapped, not when it is bound, so setting it later still
     * takes effect; if it is never set, the callback receives null.
     */
    public void setDynamicId(String dynamicId) {
        mDynamicId = dynamicId;
    }

    /**
     * 开始播放这条语音
     */
    public void startAccessoryVoicePlay(String voiceId) {
        changeVoicePlay(voiceId, true);
    }

    /**
     * 停止播放这条语音
     */
    public void stopAccessoryVoicePlay(String voiceId) {
        changeVoicePlay(voiceId, false);
    }

    private void changeVoicePlay(String voiceId, boolean isPlay) {
        // Does nothing for an empty ID or a null list. The loop does not stop at the first match,
        // so every row with this ID is updated, and each one is notified with the voice-status
        // payload so onBindViewHolder only redraws the animation.
        if (TextUtils.isEmpty(voiceId) || mds == null) return;
        int size = mds.size();
        for (int i = 0; i < size; i++) {
            if (voiceId.equals(mds.get(i).getId())) {
                mds.get(i).setVoicePlay(isPlay);
                notifyItemChanged(i, FLAG_VOICE_PLAY_STATUS);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // FileType 3 gives a voice row; any other value, including links (2) and unknown codes,
        // gives a file row.
        return mds.get(position).getFileType() == 3 ? ITEM_TYPE_VOICE : ITEM_TYPE_FILE;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_VOICE) {
            return new VoiceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_accessory_voice_item, parent, false));
        }
        return new FileViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_accessory_item, parent, false));
    }

    @Override
    protected void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position, final AccessoryFileModel model) {
        if (holder instanceof FileViewHolder) {
            FileViewHolder fileViewHolder = (FileViewHolder) holder;
            // A null name is shown as empty text.
            fileViewHolder.mTvFileName.setText(TextUtils.isEmpty(model.getFileName()) ? "" : model.getFileName());
            fileViewHolder.mImgFileIcon.setImageResource(getFileIcon(model));
            // The click handler is attached only if a listener was set before this bind, so rows
            // bound earlier stay unclickable until they are rebound.
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.accessoryItemClickCallBack(model);
                    }
                });
            }
        } else if (holder instanceof VoiceViewHolder) {
            VoiceViewHolder voiceViewHolder = (VoiceViewHolder) holder;
            // The duration is shown in seconds with an "s" suffix, so 12 gives "12s".
            voiceViewHolder.tvVoiceTime.setText(model.getFileSecond() + "s");
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.voiceItemPlayCallBack(mDynamicId, model);
                    }
                });
            }
            // This runs on every full bind so a recycled holder shows this model's play state, not
            // the animation left over from its previous item.
            showVoicePlay(voiceViewHolder, model.isVoicePlay());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // A non-empty payload list means a partial update. Only the voice-status payload on a
        // voice row does anything, and it redraws just the animation from the model's flag. An
        // empty list falls through to the base adapter's full bind.
        if (payloads.size() > 0) {
            if (holder instanceof VoiceViewHolder && payloads.contains(FLAG_VOICE_PLAY_STATUS)) {
                showVoicePlay((VoiceViewHolder) holder, mds.get(position).isVoicePlay());
            }
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    /**
     * 链接用链接图标，文件按后缀选择图标
     */
    private int getFileIcon(AccessoryFileModel model) {
        // The path is lower-cased so suffixes match whatever their case, and a null path becomes
        // empty. Links are checked first, whatever their path. For example, "Plan.DOCX" gives the
        // Word icon, while "notes.md" or a null path on a non-link gives the text icon.
        String path = model.getFilePath() == null ? "" : model.getFilePath().toLowerCase();
        if (model.getFileType() == 2) {
            return R.drawable.m_icon_blue_link;
        } else if (path.endsWith(".mp3") || path.endsWith(".wav") || path.endsWith(".aac")) {
            return R.drawable.m_icon_blue_music;
        } else if (path.endsWith(".doc") || path.endsWith(".docx")) {
            return R.drawable.m_icon_blue_word;
        } else if (path.endsWith(".xls") || path.endsWith(".xlsx")) {
            return R.drawable.m_icon_blue_xls;
        } else if (path.endsWith(".ppt") || path.endsWith(".pptx")) {
            return R.drawable.m_icon_blue_ppt;
        } else if (path.endsWith(".pdf")) {
            return R.drawable.m_icon_blue_pdf;
        } else if (path.endsWith(".zip") || path.endsWith(".7z") || path.endsWith(".rar")) {
            return R.drawable.m_icon_blue_zip;
        }
        return R.drawable.m_icon_blue_txt;
    }

    /**
     * 语音播放动画（背景为帧动画时）
     */
    private void showVoicePlay(VoiceViewHolder holder, boolean isPlay) {
        // Does nothing unless the background is a frame animation. Stopping also selects frame 0,
        // so the icon goes back to its first frame instead of freezing mid-animation.
        if (holder.mImgStartVoice.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) holder.mImgStartVoice.getBackground();
            if (isPlay) {
                animation.start();
            } else {
                animation.stop();
                animation.selectDrawable(0);
            }
        }
    }

    static class FileViewHolder extends RecyclerView.ViewHolder {
        ImageView mImgFileIcon;
        TextView mTvFileName;

        FileViewHolder(View view) {
            super(view);
            mImgFileIcon = (ImageView) view.findViewById(R.id.img_file_icon);
            mTvFileName = (TextView) view.findViewById(R.id.tv_file_name);
            // 只查看附件，不能删除
            view.findViewById(R.id.img_del).setVisibility(View.GONE);
        }
    }

    static class VoiceViewHolder extends RecyclerView.ViewHolder {
        ImageView mImgStartVoice;
        TextView tvVoiceTime;

        VoiceViewHolder(View view) {
            super(view);
            mImgStartVoice = (ImageView) view.findViewById(R.id.img_start_voice);
            tvVoiceTime = (TextView) view.findViewById(R.id.tv_voice_time);
            view.findViewById(R.id.img_del).setVisibility(View.GONE);
        }
    }

    public interface OnItemClickListener {
        /**
         * 附件（链接、文件）点击
         */
        void accessoryItemClickCallBack(AccessoryFileModel model);

        /**
         * 语音点击
         *
         * @param superItemId 附件所属的动态ID
         */
        void voiceItemPlayCallBack(String superItemId, AccessoryFileModel model);
    }
}
