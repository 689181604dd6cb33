/*
 * Binds a list of notice items into rows that show the sender, the title, collapsible content, a
 * photo/video grid, an attachment list and the like and comment info. onBindDataViewHolder does
 * the full bind of a row. A payload bind does only part of it: TYPE_ADD_GOOD redraws the like area
 * and FLAG_VOICE_PLAY_STATUS rebuilds the attachment list. The public methods change NoticeModel
 * objects in the shared mds list directly, then call notifyItemChanged with one of these payloads.
 * The listeners from the setters are handed to the nested adapters at bind time, so rows bound
 * before a setter runs keep the old value.
 */
package growing.notice.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovio.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.eldevio.common.utils.DisplayUtils;
import growing.common.ScreenUtils;
import com.eldevio.common.widget.img.ImageViewFillet;
import growing.myview.CollapsibleTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.common.GlobalVariable;
import growing.home.GoodListActivity;
import growing.notice.mvp.model.AccessoryFileModel;
import growing.notice.mvp.model.NoticeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知动态适配器，一级列表
 **/
public class NoticeDynamicListAdapter extends
        com.eldevio.common.widget.recyclerview.BaseAdapter<NoticeModel, NoticeDynamicListAdapter.ViewHolder> {

    /**
     * Payload that makes a partial bind redraw only the like icon and the liker names.
     */
    private static final String TYPE_ADD_GOOD = "TYPE_ADD_GOOD";
    /**
     * Payload that makes a partial bind rebuild the attachment list, so that voice items pick up
     * their current play flags.
     */
    private static final String FLAG_VOICE_PLAY_STATUS = "FLAG_VOICE_PLAY_STATUS";
    private XRecyclerView xRecyclerView;

    public void setxRecyclerView(XRecyclerView xRecyclerView) {
        this.xRecyclerView = xRecyclerView;
    }

    /**
     * Holds the views of recycler_view_notice_dynamic_item, looked up once in the constructor so
     * later binds do no lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        View                  view;
        // 头像
        ImageViewFillet       mImgAuthorHead;
        // 作者名字
        TextView              mTvAuthorName;
        // 备注信息
        TextView              mTvRemark;
        // 已阅读数
        TextView              mTvHaveAccess;
        // 标题
        TextView              mTvNoticeTitle;
        // 通知介绍
        CollapsibleTextView   mTvNoticeIntro;
        // 照片和视频集合
        RecyclerView          mRecyclerViewNoticeFile;
        // 附件集合
        RecyclerView          mRecyclerViewNoticeAccessory;
        // 赞小图标
        ImageView             mImgGood;
        // 赞老师名
        TextView              mTvAddGoodTeacher;
        // 评论数
        TextView              mTvCommentNum;


        ViewHolder(@NonNull View view) {
            super(view);
            this.view = view;
            mImgAuthorHead = this.view.findViewById(R.id.img_author_head);
            mTvAuthorName = this.view.findViewById(R.id.tv_author_name);
            mTvRemark = this.view.findViewById(R.id.tv_remark);
            mTvHaveAccess = this.view.findViewById(R.id.tv_have_access);
            mTvNoticeTitle = this.view.findViewById(R.id.tv_notice_title);
            mTvNoticeIntro = this.view.findViewById(R.id.tv_notice_intro);
            mRecyclerViewNoticeFile = this.view.findViewById(R.id.recycler_view_notice_file);
            mRecyclerViewNoticeAccessory = this.view.findViewById(R.id.recycler_view_notice_accessory);
            mImgGood = this.view.findViewById(R.id.img_good);
            mTvAddGoodTeacher = this.view.findViewById(R.id.tv_add_good_teacher);
            mTvCommentNum = this.view.findViewById(R.id.tv_comment_num);
        }
    }

    // ##################################### 附件点击事件相关 ####################################

    private NoticeDynamicFileAdapter.OnItemClickListener   onFileItemClickListener;
    /**
     * Both file listeners are passed as they are, null included, to each nested adapter created
     * during a bind.
     */
    private AccessoryFileAdapter.OnItemClickListener       onAccessoryFileItemClickListener;

    public void setOnAccessoryFileItemClickListener(AccessoryFileAdapter.OnItemClickListener onAccessoryFileItemClickListener) {
        this.onAccessoryFileItemClickListener = onAccessoryFileItemClickListener;
    }

    /**
     * 点击监听
     */
    public void setOnFileItemClickListener(NoticeDynamicFileAdapter.OnItemClickListener onFileItemClickListener) {
        this.onFileItemClickListener = onFileItemClickListener;
    }

    public NoticeDynamicListAdapter(Context context) {
        super(context);
    }

    // ##################################### item点击事件相关 ####################################

    private OnItemClickListener onItemClickListener;

    /**
     * This listener gets row taps and like requests. lintGood and changeItemGood do nothing while
     * it is null, so liking from the row needs it set.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself, and inflating
        // with true would add it twice.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_notice_dynamic_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // A non-empty payload list comes from notifyItemChanged(i, payload). Each String payload
        // is handled in turn and any other type is skipped, so a repeated payload just repeats the
        // same redraw.
        if (payloads.size() > 0) {
            NoticeModel item = mds.get(position);
            for (Object payload : payloads) {
                if (payload instanceof String) {
                    String payloadStr = (String) payload;
                    if (TYPE_ADD_GOOD.equals(payloadStr)) {
                        changeGood(holder, item);
                    } else if (FLAG_VOICE_PLAY_STATUS.equals(payloadStr)) {
                        // 重新设置语音点播文字
                        ArrayList<AccessoryFileModel> files = new ArrayList<>();

                        // 获取补充说明附件的集合
                        List<AccessoryFileModel> voiceList = item.getVoiceList();
                        // Voices go first, then links, then files, the same order as the full
                        // bind, so a partial rebuild lists the attachments exactly as before.
                        if (voiceList != null && voiceList.size() > 0) {
                            files.addAll(voiceList);
                        }

                        List<AccessoryFileModel> linkList = item.getLinkList();
                        if (linkList != null && linkList.size() > 0) {
                            files.addAll(linkList);
                        }

                        List<AccessoryFileModel> fileList = item.getFileList();
                        if (fileList != null && fileList.size() > 0) {
                            files.addAll(fileList);
                        }
                        // A new AccessoryFileAdapter is built instead of reusing the old one, so
                        // every item is bound again from the changed play flags.
                        if (files.size() > 0) {
                            holder.mRecyclerViewNoticeAccessory.setVisibility(View.VISIBLE);
                            holder.mRecyclerViewNoticeAccessory.setHasFixedSize(true);
                            holder.mRecyclerViewNoticeAccessory.setLayoutManager(new LinearLayoutManager(mContext));
                            AccessoryFileAdapter adapter = new AccessoryFileAdapter(mContext, files);
                            adapter.setDynamicId(item.getNoticeId());
                            adapter.setOnItemClickListener(onAccessoryFileItemClickListener);
                            holder.mRecyclerViewNoticeAccessory.setAdapter(adapter);
                        } else {
                            holder.mRecyclerViewNoticeAccessory.setVisibility(View.GONE);
                        }
                    }

                }
            }
        } else {
            // With no payloads the row falls back to the base adapter's full bind.
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    /**
     * 赞小图标变化相关
     */
    private void changeGood(@NonNull ViewHolder holder, NoticeModel testModel) {

        // 赞小图标
        holder.mImgGood.setImageResource(testModel.getIsGood() == 1 ?
                R.drawable.icon_notice_good_check : R.drawable.icon_notice_good_un_check);

// 赞老师名
        List<String> goodList = testModel.getGoodList();
        if (goodList != null && goodList.size() > 0) {

            StringBuffer sbGoodTeacher = new StringBuffer();
            // The loop stops after at most two names. For ["A","B","C"] the text is "A、B等3人觉得赞",
            // and for ["A"] it is "A等1人觉得赞".
            for (int i = 0, l = goodList.size() >= 2 ? 2 : goodList.size(); i < l; i++) {
                if (i == 0) {
                    sbGoodTeacher.append(goodList.get(i));
                }
                if (i == 1) {
                    sbGoodTeacher.append("、");
                    sbGoodTeacher.append(goodList.get(i));
                    break;
                }
            }

            // The count is the size of the whole name list, not getGoodNum, so it grows and
            // shrinks with the entries lintGood and changeItemGood add or remove.
            int teacherListSize = goodList.size();
            sbGoodTeacher.append("等")
                    .append(teacherListSize).append("人觉得赞");

            holder.mTvAddGoodTeacher.setText(sbGoodTeacher.toString());
        } else {
            // An empty or null list clears the text, so a reused row does not keep the names from
            // its previous notice.
            holder.mTvAddGoodTeacher.setText("");
        }
    }

    @Override
    protected void onBindDataViewHolder(ViewHolder holder, final int position, final NoticeModel model) {
        ImageLoader.getInstance().displayImage(model.getSenderPhoto(), holder.mImgAuthorHead);
        holder.mTvAuthorName.setText(TextUtils.isEmpty(model.getSenderName()) ? "" : model.getSenderName());

        String timeAndRemark = model.getShowTime() + " " + model.getRemark();
        holder.mTvRemark.setText(timeAndRemark);
        holder.mTvHaveAccess.setText(model.getViewCount() + "人已阅读");
        // The text is set even when hidden, so a reused row never holds an old title.
        holder.mTvNoticeTitle.setVisibility(TextUtils.isEmpty(model.getTitle()) ? View.GONE : View.VISIBLE);
        holder.mTvNoticeTitle.setText(TextUtils.isEmpty(model.getTitle()) ? "" : model.getTitle());
        holder.mTvNoticeIntro.setVisibility(TextUtils.isEmpty(model.getContent()) ? View.GONE : View.VISIBLE);
        holder.mTvNoticeIntro.setDesc(model.getContent());

        // The cast needs the model to return an ArrayList (or null), or it throws
        // ClassCastException.
        ArrayList<AccessoryFileModel> photoVideoList = (ArrayList<AccessoryFileModel>) model.getPhotoVideoList();
        if (photoVideoList != null && photoVideoList.size() > 0) {
            holder.mRecyclerViewNoticeFile.setVisibility(View.VISIBLE);
            // One photo or video gets a single column. Two or more are laid out three per row.
            int file_spanCount = photoVideoList.size() > 1 ? 3 : 1;
            holder.mRecyclerViewNoticeFile.setHasFixedSize(true);
            holder.mRecyclerViewNoticeFile.setLayoutManager(new GridLayoutManager(mContext, file_spanCount));

            // Each cell is a third of the screen width less a 30dp margin, with integer division.
            // If 30dp is 90px on a 1080px screen, the width is (1080-90)/3 = 330px. The same width
            // is passed even when there is only one column.
            int imgFileWidth = (ScreenUtils.getScreenWidth(mContext) - DisplayUtils.dp2px(mContext, 30f)) / 3;
            NoticeDynamicFileAdapter noticeDynamicFileAdapter = new NoticeDynamicFileAdapter(mContext, photoVideoList, imgFileWidth);
            noticeDynamicFileAdapter.setOnItemClickListener(onFileItemClickListener);
            holder.mRecyclerViewNoticeFile.setAdapter(noticeDynamicFileAdapter);
        } else {
            holder.mRecyclerViewNoticeFile.setVisibility(View.GONE);
        }

        // 附件
        ArrayList<AccessoryFileModel> files = new ArrayList<>();

        // 获取补充说明附件的集合
        List<AccessoryFileModel> voiceList = model.getVoiceList();
        // The attachments are built the same way as in the FLAG_VOICE_PLAY_STATUS payload path.
        // Null or empty groups are skipped.
        if (voiceList != null && voiceList.size() > 0) {
            files.addAll(voiceList);
        }

        List<AccessoryFileModel> linkList = model.getLinkList();
        if (linkList != null && linkList.size() > 0) {
            files.addAll(linkList);
        }

        List<AccessoryFileModel> fileList = model.getFileList();
        if (fileList != null && fileList.size() > 0) {
            files.addAll(fileList);
        }
        // With no attachments of any kind the list is hidden, so a reused row does not show an old
        // notice's files.
        if (files.size() > 0) {
            holder.mRecyclerViewNoticeAccessory.setVisibility(View.VISIBLE);
            holder.mRecyclerViewNoticeAccessory.setHasFixedSize(true);
            holder.mRecyclerViewNoticeAccessory.setLayoutManager(new LinearLayoutManager(mContext));
            AccessoryFileAdapter adapter = new AccessoryFileAdapter(mContext, files);
            adapter.setDynamicId(model.getNoticeId());
            adapter.setOnItemClickListener(onAccessoryFileItemClickListener);
            holder.mRecyclerViewNoticeAccessory.setAdapter(adapter);
        } else {
            holder.mRecyclerViewNoticeAccessory.setVisibility(View.GONE);
        }

        // The full bind and the TYPE_ADD_GOOD payload share changeGood, so both show the same like
        // icon and text.
        changeGood(holder, model);
        // The comment count is shown only when isAllowComment is 1. Otherwise it is hidden and its
        // text is cleared.
        holder.mTvCommentNum.setVisibility(model.getIsAllowComment() == 1 ? View.VISIBLE : View.GONE);

        if (model.getIsAllowComment() == 1) {
            holder.mTvCommentNum.setText(model.getCommentNum() + "");
        } else {
            holder.mTvCommentNum.setText("");
        }

        // A row bound while the listener is null gets no row click handler from this bind.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click reports the model captured when this row was last bound.
                    onItemClickListener.itemClick(model);
                }
            });
        }

        holder.mImgGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the icon can only add a like. Taps on a notice already liked (isGood 1)
                // are ignored.
                if (model.getIsGood() == 0) { // 没有赞的话， 点击就赞它
                    lintGood(model);
                }
            }
        });

        holder.mTvAddGoodTeacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the liker list for this notice with its id and goodNum. SINGLE_TOP reuses
                // that screen if it is already on top.
                Intent intent = new Intent(mContext, GoodListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("dynamic_id", model.getNoticeId());
                intent.putExtra("goodCount", model.getGoodNum());
                mContext.startActivity(intent);
            }
        });
    }

    // 点赞，并把当前用户加到赞的名单前面
    private void lintGood(NoticeModel model) {
        // Returns before any change when there are no items or no listener, so nothing is sent and
        // nothing is redrawn.
        if (mds == null || mds.size() == 0 || onItemClickListener == null) {
            return;
        }
        String clkNoticeId = model.getNoticeId();
        // The listener hears of the like first, then the local model is marked liked at once,
        // without waiting for any result.
        onItemClickListener.itemNoticeAddGood(model);
        int listSize = mds.size();
        // Items are matched by notice id, not by reference, and the break stops at the first
        // match.
        for (int i = 0; i < listSize; i++) {
            NoticeModel item = mds.get(i);
            if (item.getNoticeId().equals(clkNoticeId)) {
                item.setIsGood(1);
                // 展示赞老师
                List<String> goodList = item.getGoodList();
                if (goodList != null) {
                    // The current relation name goes to the front, so it is the first name shown,
                    // as in "Me、A等N人觉得赞".
                    goodList.add(0, GlobalVariable.getGlobalVariable().getCurrentRelationName());
                } else {
                    goodList = new ArrayList<>();
                    goodList.add(0, GlobalVariable.getGlobalVariable().getCurrentRelationName());
                    item.setGoodList(goodList);
                }
                // Only the like area of that row is redrawn, which leaves the nested lists and
                // media alone.
                notifyItemChanged(i, TYPE_ADD_GOOD);
                break;
            }
        }
    }

    /**
     * 更改了某个item赞
     */
    public void changeItemGood(String clkNoticeId) {
        // Undoes a like: isGood is set to 0 and the first name is removed, which is where lintGood
        // and changeCheckItemGood put the current user's name. Like lintGood, it needs
        // onItemClickListener to be set.
        if (TextUtils.isEmpty(clkNoticeId)) {
            return;
        }
        if (mds == null || mds.size() == 0 || onItemClickListener == null) {
            return;
        }

        int listSize = mds.size();
        for (int i = 0; i < listSize; i++) {
            NoticeModel model = mds.get(i);
            if (model.getNoticeId().equals(clkNoticeId)) {
                model.setIsGood(0);
                // 展示赞老师
                List<String> goodList = model.getGoodList();
                // With an empty or null name list, isGood is still cleared but no redraw is asked
                // for, so the icon updates only on the next full bind.
                if (goodList != null && goodList.size() > 0) {
                    goodList.remove(0);
                    notifyItemChanged(i, TYPE_ADD_GOOD);
                }
                break;
            }
        }
    }

    /**
     * 判断是否有该通知，有则标记为已赞
     */
    public void changeCheckItemGood(String clkNoticeId) {
        // Unlike lintGood, this does not need the click listener and does not call it. It also
        // adds one to goodNum.
        if (TextUtils.isEmpty(clkNoticeId)) {
            return;
        }
        if (mds == null || mds.size() == 0) {
            return;
        }

        int listSize = mds.size();
        for (int i = 0; i < listSize; i++) {
            NoticeModel model = mds.get(i);
            if (model.getNoticeId().equals(clkNoticeId)) {
                model.setIsGood(1);
                model.setGoodNum(model.getGoodNum() + 1);
                // 展示赞老师
                List<String> goodList = model.getGoodList();
                if (goodList != null) {
                    goodList.add(0, GlobalVariable.getGlobalVariable().getCurrentRelationName());
                } else {
                    goodList = new ArrayList<>();
                    goodList.add(0, GlobalVariable.getGlobalVariable().getCurrentRelationName());
                    model.setGoodList(goodList);
                }
                notifyItemChanged(i, TYPE_ADD_GOOD);
                break;
            }
        }
    }


    /**
     * itemClick gets taps on a whole row. itemNoticeAddGood gets like requests from the icon on
     * notices not yet liked.
     */
    public interface OnItemClickListener {

        void itemClick(NoticeModel model);

        void itemNoticeAddGood(NoticeModel model);
    }


    /**
     * 停止所有语音播放
     */
    public void stopVoicePlay(String dynamicId, String voiceId) {
        // dynamicId and voiceId must both be non-empty, or nothing changes.
        if (TextUtils.isEmpty(dynamicId)) {
            return;
        }

        if (TextUtils.isEmpty(voiceId)) {
            return;
        }

        if (mds == null || mds.size() <= 0) {
            return;
        }

        int size = mds.size();
        for (int i = 0; i < size; i++) {
            NoticeModel noticeModel = mds.get(i);
            // There is no break, so every row with this notice id has all its voices marked not
            // playing and its attachment list rebuilt.
            if (dynamicId.equals(noticeModel.getNoticeId())) {
                List<AccessoryFileModel> voiceList = noticeModel.getVoiceList();
                if (voiceList != null && voiceList.size() > 0) {
                    for (AccessoryFileModel voice : voiceList) {
                        voice.setVoicePlay(false);
                    }
                }
                notifyItemChanged(i, FLAG_VOICE_PLAY_STATUS);
            }
        }
    }

    /**
     * 播放语音
     */
    public void startVoicePlay(String dynamicId, String voiceId) {
        if (TextUtils.isEmpty(dynamicId)) {
            return;
        }

        if (TextUtils.isEmpty(voiceId)) {
            return;
        }

        if (mds == null || mds.size() <= 0) {
            return;
        }

        int size = mds.size();
        for (int i = 0; i < size; i++) {
            NoticeModel noticeModel = mds.get(i);
            if (dynamicId.equals(noticeModel.getNoticeId())) {
                List<AccessoryFileModel> voiceList = noticeModel.getVoiceList();
                if (voiceList != null && voiceList.size() > 0) {
                    for (AccessoryFileModel voice : voiceList) {
                        // Exactly the voice whose id matches is marked playing and every other
                        // voice of the notice is cleared. If none matches, all are cleared.
                        if (voice.getId().equals(voiceId)) {
                            voice.setVoicePlay(true);
                        } else {
                            voice.setVoicePlay(false);
                        }
                    }
                }

                // Asks for a redraw even when the notice has no voices, which rebuilds or hides
                // its attachment list.
                notifyItemChanged(i, FLAG_VOICE_PLAY_STATUS);
            }
        }
    }

    /**
     * 实时变更语音播放状态
     */
    public void clearAllVoicePlay() {
        // Clears the play flag on every voice of every notice and asks every row for the voice
        // payload, even rows with no voices.
        if (mds == null || mds.size() <= 0) {
            return;
        }

        int size = mds.size();
        for (int i = 0; i < size; i++) {
            List<AccessoryFileModel> voiceList = mds.get(i).getVoiceList();
            if (voiceList != null && voiceList.size() > 0) {
                for (AccessoryFileModel voice : voiceList) {
                    voice.setVoicePlay(false);
                }
            }
            notifyItemChanged(i, FLAG_VOICE_PLAY_STATUS);
        }
    }
}
