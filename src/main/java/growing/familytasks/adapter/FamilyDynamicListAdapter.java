/*
 * Drives a feed of check-in posts, one HomeworkSignModel per row. Each row shows the author, time,
 * an optional statistic with unit, a tappable task name, collapsible text, a photo/video grid, a
 * list of voice, link and file attachments, the like names and the comment count. Full binds build
 * fresh nested adapters per row. Targeted changes go through RecyclerView payloads: ADD_GOOD
 * refreshes only the like icon and names, and FLAG_VOICE_PLAY_STATUS rebuilds only the attachment
 * list, so a play indicator can change without redrawing images. The host changes rows through the
 * public change, voice and delete methods and hears taps through one OnItemClickListener, while
 * this adapter listens to every nested TaskFileAdapter and forwards those callbacks upward.
 */
package growing.familytasks.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovio.R;
import com.eldevio.common.widget.img.ImageViewFillet;
import com.eldevio.common.widget.recyclerview.BaseAdapter;
import growing.myview.CollapsibleTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.common.GlobalVariable;
import growing.common.StrUtils;
import growing.familytasks.widge.MyItemDecoration;
import growing.familytasks.mvp.model.FileModel;
import growing.familytasks.mvp.model.HomeworkSignModel;
import growing.home.GoodListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 快乐打卡 适配器
 */

public class FamilyDynamicListAdapter
        extends BaseAdapter<HomeworkSignModel, FamilyDynamicListAdapter.ViewHolder>
        implements TaskFileAdapter.OnItemClickListener {

    /**
     * Host callback. Every use is null-checked, so those taps do nothing until
     * setOnItemClickListener is called.
     */
    OnItemClickListener mListener;
    private final int EMPTY_DATA = 0x00001;
    private final int NORMAL_DATA = 0x00002;
    //语音播放状态刷新
    private final String FLAG_VOICE_PLAY_STATUS = "FLAG_VOICE_PLAY_STATUS";
    //点赞 刷新
    private final String ADD_GOOD = "点赞";

    public FamilyDynamicListAdapter(Context context) {
        super(context);
    }

    /**
     * Marks the first row whose id equals dynamicId as liked: isGood becomes 1 and the current
     * relation name goes to the front of the like-name list. Only that row is then refreshed with
     * the ADD_GOOD payload. Example: likes [A, B] become [Me, A, B]. dynamicId must be non-null,
     * because equals is called on it.
     */
    public void changeAddGoodModel(String dynamicId) {
        if (getMds() != null && getMds().size() > 0) {
            for (int i = 0; i < getMds().size(); i++) {
                HomeworkSignModel model = getMds().get(i);
                if (dynamicId.equals(model.getId())) {
                    getMds().get(i).setIsGood(1); //1 不可再点  0 可点
                    // A fresh list is built rather than inserting into the model's own list, so
                    // the name goes first whether the old list was null, empty or filled.
                    ArrayList<String> arrayList = new ArrayList<>();
                    ArrayList<String> goodList = getMds().get(i).getGoodList();
                    if (goodList != null && goodList.size() > 0) {
                        arrayList.add(GlobalVariable.getGlobalVariable().getCurrentRelationName());
                        arrayList.addAll(goodList);
                    } else {
                        arrayList.add(GlobalVariable.getGlobalVariable().getCurrentRelationName());
                    }
                    getMds().get(i).setGoodList(arrayList);
                    notifyItemRangeChanged(i, 1, ADD_GOOD);
                    break;
                }
            }
        }
    }

    /**
     * Sets the comment count of the first row matching dynamicId and clamps zero or negative
     * values to 0, so -2 is stored as 0. It then redraws the whole list rather than just that row.
     */
    public void changeCommentModel(String dynamicId, int commentNum) {
        if (getMds() != null && getMds().size() > 0) {
            for (int i = 0; i < getMds().size(); i++) {
                HomeworkSignModel model = getMds().get(i);
                if (dynamicId.equals(model.getId())) {
                    if (commentNum > 0) {
                        getMds().get(i).setCommentNum(commentNum);
                    } else {
                        getMds().get(i).setCommentNum(0);
                    }
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Turns off the playing flag on every voice attachment in every row. It sends
     * FLAG_VOICE_PLAY_STATUS to each row, including rows with no voices, so any shown play
     * indicator is reset.
     */
    public void clearAllVoicePlay() {
        if (mds == null || mds.size() <= 0) {
            return;
        }
        int dataSize = mds.size();
        for (int i = 0; i < dataSize; i++) {
            HomeworkSignModel model = mds.get(i);
            List<FileModel> voiceNotices = model.getVoiceList();//获取语音集合
            if (voiceNotices != null && voiceNotices.size() > 0) {
                for (FileModel fileModel : voiceNotices) {
                    fileModel.setVoicePlay(false);
                }
            }
            notifyItemChanged(i, FLAG_VOICE_PLAY_STATUS);
        }
    }

    /**
     * In rows whose own id equals fileId, sets the voice whose id equals voiceId as playing and
     * clears its siblings. The loop does not stop at the first match, so every row with that id is
     * updated. Voices in other rows are not touched.
     */
    public void startVoicePlay(String fileId, String voiceId) {
        if (TextUtils.isEmpty(fileId) || TextUtils.isEmpty(voiceId) || mds == null || mds.size() <= 0) {
            return;
        }
        int dataSize = mds.size();
        for (int i = 0; i < dataSize; i++) {
            HomeworkSignModel model = mds.get(i);
            if (fileId.equals(model.getId())) {
                List<FileModel> voiceNotices = model.getVoiceList();//获取语音集合
                if (voiceNotices != null && voiceNotices.size() > 0) {
                    for (FileModel fileModel : voiceNotices) {
                        if (fileModel.getId().equals(voiceId)) {
                            fileModel.setVoicePlay(true);
                        } else {
                            fileModel.setVoicePlay(false);
                        }
                    }
                }
                notifyItemChanged(i, FLAG_VOICE_PLAY_STATUS);
            }
        }
    }

    /**
     * Clears every voice flag in rows whose id equals fileId. voiceId is only checked for
     * emptiness and does not choose which voice stops.
     */
    public void stopVoicePlay(String fileId, String voiceId) {
        if (TextUtils.isEmpty(fileId) || TextUtils.isEmpty(voiceId) || mds == null || mds.size() <= 0) {
            return;
        }
        int dataSize = mds.size();
        for (int i = 0; i < dataSize; i++) {
            HomeworkSignModel model = mds.get(i);
            if (fileId.equals(model.getId())) {
                List<FileModel> voiceNotices = model.getVoiceList();//获取语音集合
                if (voiceNotices != null && voiceNotices.size() > 0) {
                    for (FileModel fileModel : voiceNotices) {
                        fileModel.setVoicePlay(false);
                    }
                }
                notifyItemChanged(i, FLAG_VOICE_PLAY_STATUS);
            }
        }
    }

    @Override
    protected ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_work_sign_item, parent, false));
    }

    /**
     * Full bind of a row. Most view state is set in both directions (visible or gone, checked or
     * unchecked), because holders are recycled and would otherwise keep the previous row's state.
     */
    @Override
    protected void onBindDataViewHolder(ViewHolder holder, final int position, final HomeworkSignModel model) {
        // The divider is hidden only at position 0. delItem refreshes the later rows, so a row
        // that becomes first loses its divider.
        if (position == 0) {
            holder.viewLine.setVisibility(View.GONE);
        } else {
            holder.viewLine.setVisibility(View.VISIBLE);
        }
        ImageLoader.getInstance().displayImage(model.getStudentPhoto(), holder.mImgAuthorHead);
        holder.mTvAuthorName.setText(model.getStudentName());
        holder.mTvTime.setText(model.getShowTime());
        // Statistic and unit show only when isStatistics is exactly 1. Any other value hides both.
        if (model.getIsStatistics() == 1) {
            String statisticsValue = model.getStatisticsValue() + "";
            if (!TextUtils.isEmpty(statisticsValue)) {
                holder.mTvStatisticsValue.setText(StrUtils.replaceZero(statisticsValue));
            }
            holder.mTvUnitName.setText(model.getUnitName());
            holder.mTvUnitName.setVisibility(View.VISIBLE);
            holder.mTvStatisticsValue.setVisibility(View.VISIBLE);
        } else {
            holder.mTvUnitName.setVisibility(View.GONE);
            holder.mTvStatisticsValue.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(model.getWorkName())) {
            holder.mTvWorkName.setVisibility(View.GONE);
        } else {
            holder.mTvWorkName.setVisibility(View.VISIBLE);
            // The task name is shown as "# name #", and tapping it reports the work id, not the
            // post id.
            holder.mTvWorkName.setText("# " + model.getWorkName() + " #");
            holder.mTvWorkName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) mListener.clickNameToTop(model.getWorkId());
                }
            });
        }
        if (TextUtils.isEmpty(model.getContent())) {
            holder.mTvContent.setVisibility(View.GONE);
        } else {
            holder.mTvContent.setDesc(model.getContent());
            holder.mTvContent.setVisibility(View.VISIBLE);
        }

        if (model.getPhotoVideoList() != null && model.getPhotoVideoList().size() > 0) {
            // A single photo or video gets one column so it spans the width, while two or more use
            // a three-column grid.
            GridLayoutManager manager = new GridLayoutManager(mContext, model.getPhotoVideoList().size() > 1 ? 3 : 1);
            holder.mRecyclerView.setLayoutManager(manager);

            // A new image adapter is made on each bind, so no adapter state carries over between
            // recycled rows.
            TaskInfoImageAdapter adapter    = new TaskInfoImageAdapter(mContext);
            holder.mRecyclerView.setAdapter(adapter);
            adapter.initMDatas(model.getPhotoVideoList());

            holder.mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            holder.mRecyclerView.setVisibility(View.GONE);
        }

        // Attachments are merged in a fixed order: voices, then links, then files. The payload
        // bind repeats this order, so both paths show the same sequence.
        ArrayList<FileModel> fileList = new ArrayList<>();
        if (model.getVoiceList() != null && model.getVoiceList().size() > 0) {
            fileList.addAll(model.getVoiceList());
        }

        if (model.getLinkList() != null && model.getLinkList().size() > 0) {
            fileList.addAll(model.getLinkList());
        }

        if (model.getFileList() != null && model.getFileList().size() > 0) {
            fileList.addAll(model.getFileList());
        }

        if (fileList.size() > 0) {
            LinearLayoutManager manager    = new LinearLayoutManager(mContext);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            holder.mRecyclerViewFile.setLayoutManager(manager);
            holder.mRecyclerViewFile.setHasFixedSize(true);
            TaskFileAdapter     adapter    = new TaskFileAdapter(mContext);
            // This adapter handles attachment callbacks itself and forwards them to mListener. The
            // dynamic id lets voice callbacks say which post they came from.
            adapter.setOnItemClickListener(this);
            adapter.setDynamicId(model.getId());
            holder.mRecyclerViewFile.setAdapter(adapter);
            adapter.initMDatas(fileList);

            holder.mRecyclerViewFile.setVisibility(View.VISIBLE);
        } else {
            holder.mRecyclerViewFile.setVisibility(View.GONE);
        }

        setGoodLIst(holder, model.getGoodList());
        holder.mTvCommentNum.setText(model.getCommentNum() + "");
        // Only isGood == 1 shows the checked icon. The click below asks for a like only when
        // isGood is 0, so a liked post cannot be liked again from here.
        if (model.getIsGood() == 1) {//已点赞
            holder.mImgGood.setImageResource(R.drawable.icon_notice_good_check);
        } else {
            holder.mImgGood.setImageResource(R.drawable.icon_notice_good_un_check);
        }
        holder.mLlGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model.getIsGood() == 0 && mListener != null) {
                    mListener.itemTaskAddGood(model);
                }
            }
        });

        // Opens the like-name list for this post, passing its id and like count. This works
        // whether or not mListener is set.
        holder.mTvAddGoodTeacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GoodListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("dynamic_id", model.getId());
                intent.putExtra("goodCount", model.getGoodNum());
                mContext.startActivity(intent);
            }
        });

        holder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.itemClick(model);
                }
            }
        });

        // Taps on the collapsible text go to the same item callback as taps on the row, so tapping
        // the text opens the post just as tapping the row does.
        holder.mTvContent.setOnClickTextListener(new CollapsibleTextView.onClickColorTextListener() {
            @Override
            public void onClickText(String clickText) {
                if (mListener != null) {
                    mListener.itemClick(model);
                }
            }
        });
    }

    /**
     * Partial rebind, used by RecyclerView when notifyItemChanged or notifyItemRangeChanged
     * carried a payload. Only the first payload is read, and it must be a String or the cast
     * throws. With no payloads, the full bind runs through the superclass.
     */
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads != null && payloads.size() > 0) {
            String flag = (String) payloads.get(0);
            switch (flag) {
                case ADD_GOOD://1 不可再点  0 可点
                    // Refreshes only the like icon and names. Images, text and attachments stay as
                    // they were bound.
                    HomeworkSignModel model = getMds().get(position);
                    if (model.getIsGood() == 1) {//已点赞
                        if (model.getIsGood() == 1) {
                            holder.mImgGood.setImageResource(R.drawable.icon_notice_good_check);
                        } else {
                            holder.mImgGood.setImageResource(R.drawable.icon_notice_good_un_check);
                        }
                        setGoodLIst(holder, model.getGoodList());
                    }
                    break;
                case FLAG_VOICE_PLAY_STATUS:
                    HomeworkSignModel signModel = getMds().get(position);
                    // Rebuilds the attachment list from the model's current voice flags, so the
                    // shown playing state matches what the start, stop or clear call set.
                    if (signModel == null) {
                        return;
                    }
                    ArrayList<FileModel> fileList = new ArrayList<>();
                    if (signModel.getVoiceList() != null && signModel.getVoiceList().size() > 0) {
                        fileList.addAll(signModel.getVoiceList());
                    }

                    if (signModel.getLinkList() != null && signModel.getLinkList().size() > 0) {
                        fileList.addAll(signModel.getLinkList());
                    }

                    if (signModel.getFileList() != null && signModel.getFileList().size() > 0) {
                        fileList.addAll(signModel.getFileList());
                    }
                    if (fileList.size() > 0) {
                        holder.mRecyclerViewFile.setVisibility(View.VISIBLE);
                        LinearLayoutManager manager    = new LinearLayoutManager(mContext);
                        manager.setOrientation(LinearLayoutManager.VERTICAL);
                        holder.mRecyclerViewFile.setLayoutManager(manager);
                        holder.mRecyclerViewFile.setHasFixedSize(true);
                        // Unlike the full bind, the list goes in through the constructor and is
                        // then announced with notifyDataSetChanged.
                        TaskFileAdapter     adapter    = new TaskFileAdapter(mContext, fileList);
                        adapter.setOnItemClickListener(this);
                        adapter.setDynamicId(signModel.getId());
                        holder.mRecyclerViewFile.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        holder.mRecyclerViewFile.setVisibility(View.GONE);
                    }
                    break;
            }
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    /**
     * Builds the like label from at most the first three names, joined with 、, followed by the
     * total count. Examples: [A, B] gives A、B2人觉得赞, and [A, B, C, D] gives A、B、C等4人觉得赞. With no
     * names the label is INVISIBLE rather than GONE, so it keeps its space in the row layout.
     */
    private void setGoodLIst(ViewHolder holder, ArrayList<String> goodList) {
        if (goodList != null && goodList.size() > 0) {
            holder.mTvAddGoodTeacher.setVisibility(View.VISIBLE);
            StringBuilder builder = new StringBuilder();
            if (goodList.size() > 3) {
                for (int i = 0; i < 3; i++) {
                    builder.append(goodList.get(i));
                    if (i != 2) {
                        builder.append("、");
                    }
                }
            } else {
                for (int i = 0; i < goodList.size(); i++) {
                    builder.append(goodList.get(i));
                    if (i != goodList.size() - 1) {
                        builder.append("、");
                    }
                }
            }
            if (goodList.size() > 3) {
                holder.mTvAddGoodTeacher.setText(builder + "等" + goodList.size() + "人觉得赞");
            } else {
                holder.mTvAddGoodTeacher.setText(builder.toString() + goodList.size() + "人觉得赞");
            }
        } else {
            holder.mTvAddGoodTeacher.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void itemFileClickCallBack(FileModel fileModel) {
        if (mListener != null) {
            mListener.itemDynamicFileClick(fileModel);
        }
    }

    @Override
    public void voiceItemPlayCallBack(String dynamicId, FileModel fileModel) {
        if (mListener != null) {
            mListener.dynamicVoiceItemPlayCallBack(dynamicId, fileModel);
        }
    }

    /**
     * Removes the first row whose id equals itemId, ignoring an empty itemId. After
     * notifyItemRemoved, the later rows are marked changed so they rebind with their new
     * positions. Example: removing index 0 from five rows refreshes 4 rows starting at 0, so the
     * new first row hides its divider.
     */
    public void delItem(String itemId) {
        if (TextUtils.isEmpty(itemId)) {
            return;
        }
        if (mds == null || mds.size() == 0) {
            return;
        }
        int dataSize = mds.size();
        for (int i = 0; i < dataSize; i++) {
            HomeworkSignModel item = mds.get(i);
            if (!TextUtils.isEmpty(item.getId()) && item.getId().equals(itemId)) {
                // Returning right after the removal stops the loop from running on with the stale
                // dataSize.
                mds.remove(i);
                notifyItemRemoved(i);
                notifyItemRangeChanged(i, mds.size() - i);
                return;
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * item 点击监听接口
     */
    public interface OnItemClickListener {

        /**
         * 动态item点击回调
         *
         * @param model
         */
        void itemClick(HomeworkSignModel model);

        /**
         * 作业打卡文件点击回调
         *
         * @param fileModel
         */
        void itemDynamicFileClick(FileModel fileModel);

        /**
         * 语音播放回调
         *
         * @param dynamicId
         * @param fileModel
         */
        void dynamicVoiceItemPlayCallBack(String dynamicId, FileModel fileModel);

        /**
         * 点击作业名称
         *
         * @param workrId
         */
        void clickNameToTop(String workrId);

        /**
         * 添加点赞
         *
         * @param model
         */
        void itemTaskAddGood(HomeworkSignModel model);
    }

    /**
     * Looks up every row view once, when the holder is created. The class is non-static, so each
     * holder keeps a reference to its adapter.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        View                       view;
        ImageViewFillet            mImgAuthorHead;
        TextView                   mTvAuthorName;
        TextView                   mTvTime;
        TextView                   mTvStatisticsValue, mTvUnitName;
        TextView                   mTvWorkName;
        CollapsibleTextView        mTvContent;
        RecyclerView               mRecyclerView;//图片、视频
        RecyclerView               mRecyclerViewFile;//超链接、文件、语音
        ImageView                  mImgGood;
        TextView                   mTvAddGoodTeacher;
        TextView                   mTvCommentNum;
        LinearLayout               llItem;
        View                       viewLine;
        LinearLayout               mLlGood;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.view = itemView;
            mImgAuthorHead = view.findViewById(R.id.img_author_head);
            mTvAuthorName = view.findViewById(R.id.tv_author_name);
            mTvTime = view.findViewById(R.id.tv_time);
            mTvStatisticsValue = view.findViewById(R.id.tv_statistics_value);
            mTvUnitName = view.findViewById(R.id.tv_unit_name);
            mTvWorkName = view.findViewById(R.id.tv_work_name);
            mTvContent = view.findViewById(R.id.tv_content);
            mRecyclerView = view.findViewById(R.id.recycler_view);
            mRecyclerViewFile = view.findViewById(R.id.recycler_view_file);
            mImgGood = view.findViewById(R.id.img_good);
            mLlGood = view.findViewById(R.id.ll_good);
            mTvAddGoodTeacher = view.findViewById(R.id.tv_add_good_teacher);
            mTvCommentNum = view.findViewById(R.id.tv_comment_num);
            llItem = view.findViewById(R.id.ll_item);
            viewLine = view.findViewById(R.id.view_line);
            // The grid spacing decoration is added once here rather than in the bind, since adding
            // it on each bind would stack decorations on a recycled grid.
            mRecyclerView.addItemDecoration(new MyItemDecoration(1, 5));
        }
    }
}
