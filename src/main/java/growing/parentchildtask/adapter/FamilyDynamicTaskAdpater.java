/*
 * Shows a feed of family-task posts in a RecyclerView, one row per DynamicModel, with avatar,
 * sender, title link, time, text, a photo or video grid, level rows and like and comment counts.
 * Posts enter through addModels, and later changes come through delShareItem, delShareFileItem,
 * removePhoto, changeModel and changeLickeModel. Most of these notify with a string payload, and
 * the payload overload of onBindViewHolder sends it to initFile, initLicke or initComment so that
 * only part of each row is redrawn. A like tap posts to the server through addGood and redraws on
 * the reply. Comment taps open CommentActivity through the Fragment given to the two-argument
 * constructor.
 */
package growing.parentchildtask.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import growing.common.BaseApplication;
import growing.common.DateUtil;
import growing.common.FaceHelper;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.ScreenUtils;
import growing.common.browse.CommentActivity;
import growing.common.method.HomePageMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.model.AddGoodModel;
import growing.model.DynamicModel;
import growing.model.DynamicPhotoModel;
import growing.model.DynamicVideoModel;
import growing.model.LevelModel;
import growing.myview.CollapsibleTextView;
import growing.parentchildtask.familytask.FamilyTaskDetailsActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class FamilyDynamicTaskAdpater extends RecyclerView.Adapter<FamilyDynamicTaskAdpater.ViewHolder> {
    /**
     * Backing list whose indexes are the adapter positions. getModels hands out this same list, so
     * a caller that changes it must also notify the adapter.
     */
    ArrayList<DynamicModel> mModels;
    private Context mContext;
    /**
     * Optional callback. Only the edit icon uses it, and while it is null a tap on that icon does
     * nothing.
     */
    private DynamicChildTaskLinstencer mLinstencer;
    /**
     * Used only by goToComment. The context-only constructor leaves it null, and goToComment's
     * catch then swallows the failed launch.
     */
    private Fragment mFragment;

    public ArrayList<DynamicModel> getModels() {
        return mModels;
    }

    public FamilyDynamicTaskAdpater(Context context, Fragment fragment) {
        super();
        mModels = new ArrayList<>();
        mContext = context;
        this.mFragment = fragment;
    }

    public FamilyDynamicTaskAdpater(Context context) {
        super();
        mModels = new ArrayList<>();
        mContext = context;
    }

    /**
     * Appends to the posts already held rather than replacing them. A null list is ignored, and
     * any other list triggers a full redraw.
     */
    public void addModels(ArrayList<DynamicModel> models) {
        if (models == null) {
            return;
        }
        mModels.addAll(models);
        notifyDataSetChanged();
    }

    public void delShareItem(String dynamicId) {
        if (dynamicId == null) {
            return;
        }
        // Removes only the first post with a matching id, and the break stops the loop before it
        // reads past the shortened list. The full redraw runs even when no post matched, as long
        // as the list was not empty.
        if (mModels.size() > 0) {
            int size = this.mModels.size();
            for (int i = 0; i < size; i++) {
                if (dynamicId.equals(mModels.get(i).getDynamicId())) {
                    mModels.remove(i);
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 删掉其中一张图
     */
    public void delShareFileItem(String dynamicId, String imageId) {
        if (dynamicId == null || imageId == null || (mModels == null || mModels.size() <= 0)) {
            return;
        }
        DynamicModel dmodel = null;
        int size = mModels.size();
        for (int i = 0; i < size; i++) {
            String itemDyId = mModels.get(i).getDynamicId();
            // Posts with a null or empty id are never matched. The first post that matches is the
            // only one edited.
            if (itemDyId != null && !itemDyId.isEmpty()) {
                if (dynamicId.equals(itemDyId)) {
                    dmodel = mModels.get(i);
                    break;
                }
            }
        }
        if (dmodel != null) {
            ArrayList<DynamicPhotoModel> list = dmodel.getImageList();
            int len = list.size();
            for (int i = 0; i < len; i++) {
                DynamicPhotoModel model = list.get(i);
                if (imageId.equals(model.getId())) {
                    list.remove(i);
                    // Hands back the same list that was just shortened, so the post already holds
                    // the change before this call.
                    dmodel.setImageList(list);
                    break;
                }
            }
            // Every row redraws only its media grid. Rows of other posts rebuild from their own
            // unchanged lists.
            notifyItemRangeChanged(0, mModels.size(), "删除照片");
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With no parent given, the layout_* attributes on the item's root view are not applied,
        // and RecyclerView gives the view default layout params.
        View view = View.inflate(parent.getContext(), R.layout.parent_child_task_dynamic_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        try {
            // Only the first payload is read, so when several notifications merge into one bind,
            // the later ones are lost. A payload that is not a String throws, and the catch leaves
            // the row as it was. An unknown string redraws nothing.
            if (payloads != null && payloads.size() > 0) {
                String payload = (String) payloads.get(0);
                final DynamicModel model = mModels.get(position);
                if (payload.equals("删除照片")) {
                    //刷新文件列表
                    initFile(holder, model);
                } else if (payload.equals("添加赞")) {
                    //刷新赞信息
                    initLicke(holder, model, position);
                } else if (payload.equals("评论")) {
                    //刷新评论
                    initComment(holder, model);
                }
            } else {
                // With no payload, the base class falls through to the two-argument
                // onBindViewHolder below, which rebinds the whole row.
                super.onBindViewHolder(holder, position, payloads);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        try {
            // Any exception from here on stops the bind at that step, and the views not yet
            // reached keep what they showed for the row's previous post.
            final DynamicModel model = mModels.get(position);
            String imageUrl = model.getSenderPhoto();
            // A new options object is built on every bind. Avatars are cached on disk but not in
            // memory, decoded as RGB_565, and drawn with a corner radius of 90.
            ImageLoader.getInstance().displayImage(imageUrl, viewHolder.mImgTaskAvatar, new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.image_load)       //设置图片在下载期间显示的图片
                    .showImageForEmptyUri(R.drawable.image_empty)//设置图片Uri为空的时候显示的图片
                    .considerExifParams(true)
                    .showImageOnFail(R.drawable.image_error)         //设置图片加载或解码过程中发生错误显示的图片
                    .cacheInMemory(false)                        //设置下载的图片是否缓存在内存中
                    .cacheOnDisc(true)                           //设置下载的图片是否缓存在SD卡中
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new RoundedBitmapDisplayer(90))  //是否设置为圆角，弧度为多少
                    .build()
            );
            //发送者姓名
            viewHolder.mTxtTaskName.setText(model.getSenderName());
            //任务标题
            String dynamicTitle = model.getDynamicTitle();
            // A null title gives empty text, but the tap listener below is still set on it.
            if (dynamicTitle != null) {
                viewHolder.mTxtTaskLinkName.setText("# " + dynamicTitle + " #");
            } else {
                viewHolder.mTxtTaskLinkName.setText("");
            }
            //跳转到详情
            viewHolder.mTxtTaskLinkName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // TASK_IS_SIGN is always 1 here. If getLink() returns null, the exception
                        // is caught and no screen opens.
                        Intent intent = new Intent(mContext, FamilyTaskDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("TASK_ID", model.getDynamicId());
                        bundle.putString("TASK_TITLE", model.getDynamicTitle());
                        bundle.putString("LINK_URL", model.getLink().getLinkUrl());
                        bundle.putString("TASK_DATE", model.getAddDate());
                        bundle.putInt("TASK_IS_SIGN", 1);
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            //处理时间
            String date = model.getAddDate().replace("T", " ");
            Date addDate = DateUtil.stringtoDate(date, "yyyy-MM-dd HH:mm:ss");
            viewHolder.mTxtTaskDate.setText(DateUtil.getNewChatTime(addDate.getTime()));
            //任务内容
            viewHolder.mCollapsibleTextView.setDesc(FaceHelper.getDynamicTextAndFace(model.getContent(), mContext));

            // Only 0 and 1 are handled. For any other value, the icon keeps the visibility and the
            // listener left by the row's previous post.
            if (model.getIsManage() == 0){
                viewHolder.mImgTaskItemEdit.setVisibility(View.GONE);
            }
            else if (model.getIsManage() == 1){
                viewHolder.mImgTaskItemEdit.setVisibility(View.VISIBLE);
                viewHolder.mImgTaskItemEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLinstencer != null){
                            // Only reports the post id. The row leaves this adapter only when
                            // delShareItem is called.
                            mLinstencer.delDynamicItem(model.getDynamicId());
                        }
                    }
                });
            }
            //初始化图片
            initFile(viewHolder, model);
            //回复头像及姓名
            ArrayList<LevelModel> levelModels = model.getAppraiseList();
            // The level rows go into mllChildLevel, and both containers are made visible, since a
            // reused row may have hidden mllChildLevel for an item without levels.
            if (levelModels != null && levelModels.size() > 0) {
                initComment(viewHolder.mllChildLevel, levelModels);
                // mllLevel is only ever made visible in this adapter and is never hidden.
                viewHolder.mllLevel.setVisibility(View.VISIBLE);
                viewHolder.mllChildLevel.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mllChildLevel.setVisibility(View.GONE);
            }
            // These are the same refreshers the payload path uses, so a full bind and a partial
            // bind draw the counts the same way.
            initLicke(viewHolder, model, position);
            initComment(viewHolder, model);
            //点击评论按钮
            viewHolder.mImgTaskCommentBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is captured at bind time. Every list change in this adapter
                    // rebinds all rows, which renews these listeners and their positions.
                    goToComment(model, position);
                }
            });
            //点击整个条目
            viewHolder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToComment(model, position);
                }
            });
            //点击回复列表
            viewHolder.mRe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToComment(model, position);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears the container and then inflates one comment_item per non-null LevelModel, showing its
     * level name or an empty string. Null entries add no row.
     */
    private void initComment(LinearLayout layout, ArrayList<LevelModel> models) {
        layout.removeAllViews();
        for (int i = 0; i < models.size(); i++) {
            LevelModel model = models.get(i);
            if (model != null) {
                model.getLevel();
                View view = LayoutInflater.from(mContext).inflate(R.layout.comment_item, layout, false);
                TextView content_tv = view.findViewById(R.id.tv_comment_content);
                content_tv.setText(TextUtils.isEmpty(model.getLevelName()) ? "" : model.getLevelName());
                layout.addView(view);
            }
        }
    }

    /**
     * 跳转评论信息
     */
    private void goToComment(DynamicModel model, int position) {
        try {
            // The whole post is passed as a Serializable together with its position and TYPE_FROM
            // 0. The answer comes back to the fragment's onActivityResult under request code 101.
            Intent intent = new Intent(mContext, CommentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(CommentActivity.OBJECT_MODEL, model);
            bundle.putInt(CommentActivity.OBJECT_POSITION, position);
            bundle.putInt("TYPE_FROM", 0);
            intent.putExtras(bundle);
            mFragment.startActivityForResult(intent, 101);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化赞信息
     */
    private void initLicke(ViewHolder viewHolder, final DynamicModel model, final int position) {
        // A redrawn row takes taps again; the tap below disables the icon until the answer.
        viewHolder.mImgTaskLikeBtn.setEnabled(true);
        //是否已经赞过
        if (model.getIsPraise() != 0) {
            viewHolder.mImgTaskLikeBtn.setImageResource(R.drawable.task_like_pre);
            // A liked post takes no tap, so a reused row drops the listener of the post it showed.
            viewHolder.mImgTaskLikeBtn.setOnClickListener(null);
        } else {
            viewHolder.mImgTaskLikeBtn.setImageResource(R.drawable.task_like);
            viewHolder.mImgTaskLikeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Returns when a second tap arrives while a request is already pending.
                    if (!view.isEnabled()) {
                        return;
                    }
                    view.setEnabled(false);
                    AddGoodModel goodModel = new AddGoodModel();
                    goodModel.setObjectId(model.getDynamicId());
                    goodModel.setObjectSenderId(model.getSenderId());
                    // The student id and the user id come from the app-wide current selection, not
                    // from the post.
                    goodModel.setStudentId(GlobalVariable.getGlobalVariable().getCurrentChildId());
                    goodModel.setUserId((GlobalVariable.getGlobalVariable().getCurrentUserId()));
                    // addGood takes the post at this position when the request is sent, and
                    // the reply updates that post.
                    addGood(HomePageMethod.addGood(), goodModel, position);
                }
            });
        }
        //赞个数
        int praiseCount = model.getPraiseCount();
        // Counts of 999 or more show "999+" (1200 gives "999+"), 1 to 998 show the number, and 0
        // or a negative count shows "0".
        if (praiseCount > 0) {
            if (praiseCount >= 999) {
                viewHolder.txtAddLike.setText("999+");
            } else {
                viewHolder.txtAddLike.setText(praiseCount + "");
            }
        } else {
            viewHolder.txtAddLike.setText("0");
        }
    }

    /**
     * 初始化评论数
     */
    private void initComment(ViewHolder viewHolder, DynamicModel model) {
        // Uses the same display rule as the like count: 999 or more gives "999+", and zero or
        // below gives "0".
        int commentNum = model.getCommentNum();
        if (commentNum > 0) {
            if (commentNum >= 999) {
                viewHolder.txtComment.setText("999+");
            } else {
                viewHolder.txtComment.setText(commentNum + "");
            }
        } else {
            viewHolder.txtComment.setText("0");
        }
    }

    /**
     * 初始化相关文件列表的展示
     */
    private void initFile(ViewHolder viewHolder, DynamicModel model) {
        ArrayList<DynamicPhotoModel> pmodels = model.getImageList();
        //照片
        if (pmodels != null && pmodels.size() > 0) {
            viewHolder.mRecyclerTaskCover.setVisibility(View.VISIBLE);
            //列数
            int columnNum = 2;
            int originSize = model.getImageList().size();
            // The count is capped at 9 only for choosing columns. The photo adapter still gets the
            // full list.
            originSize = originSize > 9 ? 9 : model.getImageList().size();
            if (originSize == 1) {
                columnNum = 1;
            } else if (originSize == 2) {
                columnNum = 2;
            } else {
                // Traced: 1 photo gives 1 column, 2 or 4 give 2 columns, and 3, 5, 6, 7, 8 and 9
                // (or more, after the cap) give 3 columns. The 8 % 8 check is what sends 8 to
                // three columns.
                if (originSize % 8 == 0 || originSize % 4 != 0) {
                    columnNum = 3;
                } else {
                    columnNum = 2;
                }
            }
            //图片宽、高
            int mCoverWidth;
            // Each cell is square, sized as screen width over columns, with no padding subtracted.
            // A 1080 px screen with 3 columns gives 360 by 360 cells.
            mCoverWidth = getWindowsWidth() / columnNum;
            viewHolder.mRecyclerTaskCover.setHasFixedSize(true);
            // A new layout manager and a new photo adapter are set on every bind and on every
            // "删除照片" refresh.
            viewHolder.mRecyclerTaskCover.setLayoutManager(new GridLayoutManager(mContext, columnNum));
            FamilyDynamicPhotoAdapter FamilyDynamicPhotoAdapter = new FamilyDynamicPhotoAdapter(
                    mContext, mCoverWidth, mCoverWidth, pmodels, model.getDynamicId());
            viewHolder.mRecyclerTaskCover.setAdapter(FamilyDynamicPhotoAdapter);
        } else {
            //视频
            ArrayList<DynamicVideoModel> vmodels = model.getVideoList();
            if (vmodels != null && vmodels.size() > 0) {
                viewHolder.mRecyclerTaskCover.setVisibility(View.VISIBLE);
                //列数
                int columnNum = 1;
                viewHolder.mRecyclerTaskCover.setHasFixedSize(true);
                viewHolder.mRecyclerTaskCover.setLayoutManager(new GridLayoutManager(mContext, columnNum));
                viewHolder.mRecyclerTaskCover.setAdapter(new FamilyDynamicVideoAdapter(mContext, vmodels));
            } else {
                // With neither photos nor videos the grid is hidden, so a reused row does not show
                // the previous post's media.
                viewHolder.mRecyclerTaskCover.setVisibility(View.GONE);
            }
        }
    }

    private int getWindowsWidth() {
        return ScreenUtils.getScreenWidth(mContext);
    }

    @Override
    public int getItemCount() {
        // Always equal to mModels.size(). An empty list gives 0.
        return mModels.size() > 0 ? mModels.size() : 0;
    }

    public void setLinstencer(DynamicChildTaskLinstencer linstencer) {
        this.mLinstencer = linstencer;
    }

    /**
     * Looks up the row's views once per inflated layout, so a rebind only sets data and listeners.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImgTaskAvatar;
        private ImageView mImgTaskItemEdit;
        private ImageView mImgTaskLikeBtn;
        private ImageView mImgTaskCommentBtn;
        private TextView mTxtTaskName;
        private TextView mTxtTaskDate;
        private TextView mTxtTaskLinkName;
        private CollapsibleTextView mCollapsibleTextView;
        private RecyclerView mRecyclerTaskCover;
        private TextView txtAddLike;
        private TextView txtComment;
        private RelativeLayout mRe;
        private LinearLayout mllLevel;
        private LinearLayout mllChildLevel;
        /**
         * The row's root view. A tap anywhere on it opens the comments.
         */
        public View mView;

        public ViewHolder(View view) {
            super(view);
            this.mView = view;
            mImgTaskAvatar = (ImageView) view.findViewById(R.id.img_child_task_avatar);
            mImgTaskItemEdit = (ImageView) view.findViewById(R.id.dynamic_item_edit);
            mImgTaskLikeBtn = view.findViewById(R.id.img_like);
            mImgTaskCommentBtn = view.findViewById(R.id.img_comment);
            mTxtTaskName = (TextView) view.findViewById(R.id.txt_child_task_name);
            mTxtTaskDate = (TextView) view.findViewById(R.id.txt_child_task_date);
            mTxtTaskLinkName = (TextView) view.findViewById(R.id.txt_task_name);
            mCollapsibleTextView = view.findViewById(R.id.dynamic_item_content_tv);
            mRecyclerTaskCover = view.findViewById(R.id.recycler_task_cover);
            txtAddLike = view.findViewById(R.id.txt_like_num);
            txtComment = view.findViewById(R.id.txt_comment_num);
            mRe = view.findViewById(R.id.re_comment);
            mllLevel = view.findViewById(R.id.ll_level);
            mllChildLevel = view.findViewById(R.id.ll_head_and_comment_num);
        }
    }

    /**
     * Sets the comment count on the first post with a matching id. Putting the same object back
     * with set changes nothing further, and the "评论" payload redraws only the comment count of
     * each row.
     */
    public void changeModel(String id, int count) {
        if (id == null) {
            return;
        }
        if (mModels == null || mModels.size() <= 0) {
            return;
        }
        for (int i = 0; i < this.mModels.size(); i++) {
            if (id.equals(mModels.get(i).getDynamicId())) {
                DynamicModel model = this.mModels.get(i);
                model.setCommentNum(count);
                this.mModels.set(i, model);
                notifyItemRangeChanged(0, this.mModels.size(), "评论");
                break;
            }
        }
    }

    /**
     * Marks the first matching post as liked and takes the given count and names list. An id that
     * matches no post changes nothing and sends no notification.
     */
    public void changeLickeModel(String id, int count, ArrayList<String> list) {
        if (id == null) {
            return;
        }
        if (mModels != null && mModels.size() > 0) {
            for (int i = 0; i < this.mModels.size(); i++) {
                if (id.equals(mModels.get(i).getDynamicId())) {
                    DynamicModel model = this.mModels.get(i);
                    //点赞
                    model.setIsPraise(1);
                    model.setPraiseCount(count);
                    model.setPraiseUserNameList(list);
                    this.mModels.set(i, model);
                    notifyItemRangeChanged(0, this.mModels.size(), "添加赞");
                    break;
                }
            }
        }
    }

    /**
     * Single callback through which a row asks its owner to delete a post by id.
     */
    public interface DynamicChildTaskLinstencer {
        void delDynamicItem(String dynamicId);
    }

    /**
     * id and each photo id must be non-null because equals is called on them. Unlike
     * delShareFileItem, this removes the whole post once its last photo is gone.
     */
    public void removePhoto(String id, String photoId) {
        if (mModels != null && mModels.size() > 0) {
            for (int i = 0; i < mModels.size(); i++) {
                if (id.equals(mModels.get(i).getDynamicId())) {
                    ArrayList<DynamicPhotoModel> pList = this.mModels.get(i).getImageList();
                    if (pList != null && pList.size() > 0) {
                        for (int j = 0; j < pList.size(); j++) {
                            if (pList.get(j).getId().equals(photoId)) {
                                pList.remove(j);
                                // After the item is removed, indexes of later items shift down by
                                // one. The method returns right away, so the loop never continues
                                // on the shifted list.
                                // A removed item rebinds every row, so the rows and their
                                // positions follow the shorter list.
                                if (pList.size() == 0) {
                                    this.mModels.remove(i);
                                    notifyDataSetChanged();
                                } else {
                                    notifyItemRangeChanged(0, this.mModels.size(), "删除照片");
                                }
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 点赞
     */
    protected void addGood(String url, AddGoodModel model, final int position) {
        if (url == null || model == null) {
            return;
        }
        Gson gson = new Gson();
        // The AddGoodModel is sent as a UTF-8 JSON body in a signed async POST.
        final String bodyStr = gson.toJson(model);
        // mModels.get(position) throws if the list has shrunk below this position since the row
        // was bound.
        final DynamicModel likedModel = mModels.get(position);
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(bodyStr, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignPostAsyncRequest(url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    HttpResultModel hModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    // A like counts only when the status is 1 and the data is the text "true". The
                    // count is then raised by one locally instead of being read back from the
                    // server. Any other answer leaves the post unchanged.
                    if (hModel.getResponseStatus() == 1 && hModel.getData().equals("true")) {
                        // The post is the one that sat at position when the request was sent.
                        DynamicModel model = likedModel;
                        model.setPraiseCount((model.getPraiseCount() + 1));
                        model.setIsPraise(1);
                    }
                    // Every answer redraws the rows, which enables the like icon again.
                    notifyItemRangeChanged(0, mModels.size(), "添加赞");
                } catch (JsonSyntaxException ex) {
                    // A parse or null error skips the redraw, so the icon stays disabled until the
                    // row is next bound.
                    ex.printStackTrace();
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure the model is left unchanged, so the like icon is redrawn in its
                // unliked state and enabled.
                BaseApplication.showStringMsgToast("网络错误");
                notifyItemRangeChanged(0, mModels.size(), "添加赞");
            }
        });
    }
}
