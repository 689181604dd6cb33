/*
 * Binds a list of DynamicModel observation records into RecyclerView rows. Each row shows the
 * author, time, title, text, a birthday header, an image or single-video grid, tags, appraisal
 * entries, praiser names and a comment count. Clicks lead to the comment, photo viewer, tag search
 * and a separate entry screen. The shared state is the base adapter's list from getMds: the public
 * change and remove methods edit matching items in place and then notify, so rows rebind from the
 * updated models. A like goes through addGood, which posts the request, updates the liked model,
 * posts two EventBus events and asks for a partial rebind with the "点赞刷新" payload; the
 * payload-aware onBindViewHolder handles that payload by refreshing only the praise row.
 */
package growing.teachermanage.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrovio.R;
import com.norrovio.wxapi.WXPayEntryActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import growing.adapter.DynamicImageAdapter;
import growing.adapter.DynamicVideoAdapter;
import growing.common.BaseApplication;
import growing.common.DateUtil;
import growing.common.FlowLayout;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.NetConnectUtils;
import growing.common.ScreenUtils;
import growing.common.StartVideoUtils;
import growing.common.browse.CommentActivity;
import growing.common.browse.PhotoView;
import growing.common.method.HomePageMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.recyclerview.BaseAdapter;
import growing.model.AddGoodModel;
import growing.model.DynamicChangeModel;
import growing.model.DynamicModel;
import growing.model.DynamicPhotoModel;
import growing.model.DynamicVideoModel;
import growing.model.LevelModel;
import growing.model.MyPhotoModel;
import growing.myview.MyCircleImageView;
import growing.teachermanage.SearchRecordActivity;
import growing.teachermanage.ShowMorePhotoActivity;
import growing.teachermanage.model.E_Eventbus_Type;
import growing.teachermanage.model.EventBusModel;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;

/**
 * Feed adapter for observation records. While binding, it compares each item's birthday with the
 * previous item's, which decides where birthday headers appear.
 */
public class ObservationRecordAdapter extends BaseAdapter<DynamicModel, RecyclerView.ViewHolder> {

    /**
     * Screen width, read once in the constructor; grid column widths in onBindDataViewHolder are
     * derived from it.
     */
    private int mScreenWidth;
    /**
     * When true, tag chips ignore clicks, so rows shown on the search screen do not start another
     * search.
     */
    private boolean mIsSearch = false;

    /**
     * The list view this adapter feeds; removals and the like-refresh payload go through its
     * notify methods rather than the adapter's own.
     */
    private XRecyclerView mXRecyclerView;

    private StartVideoUtils mStartVideoUtils;

    /**
     * isSearch becomes mIsSearch, and the screen width is sampled here once for every later bind.
     */
    public ObservationRecordAdapter(Context context, XRecyclerView recyclerView, boolean isSearch) {
        super(context);
        mStartVideoUtils = new StartVideoUtils(context);
        mXRecyclerView = recyclerView;
        mScreenWidth = ScreenUtils.getScreenWidth(context);
        mIsSearch = isSearch;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching lets the row layout's params apply while
        // RecyclerView does the attaching itself.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_observation_recod_item, parent, false);
        return new ViewHolder(inflate);
    }

    /**
     * Removes only the first item whose id equals dynamicId; a null or empty id returns at once
     * and an unknown id changes nothing.
     */
    public void removeModel(String dynamicId) {
        if (TextUtils.isEmpty(dynamicId)) {
            return;
        }
        ArrayList<DynamicModel> list = getMds();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getDynamicId().equals(dynamicId)) {
                    list.remove(i);
                    mXRecyclerView.notifyItemRemoved(getMds(), i);
                    // Every remaining row is rebound from index 0, because a bound row keeps its
                    // position inside click listeners and chooses its birthday header from the
                    // item before it; both go stale once later items shift up by one.
                    notifyItemRangeChanged(0, list.size());
                    return;
                }
            }
        }
    }

    /**
     * Copies the praise count and praiser names from model onto the first item with dynamicId and
     * forces isPraise to 1, whatever model's own isPraise holds; then every row rebinds.
     */
    public void changGoodModel(DynamicModel model, String dynamicId) {
        if (TextUtils.isEmpty(dynamicId)) {
            return;
        }
        ArrayList<DynamicModel> list = getMds();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                DynamicModel m = list.get(i);
                if (dynamicId.equals(m.getDynamicId())) {
                    m.setIsPraise(1);
                    m.setPraiseCount(model.getPraiseCount());
                    m.setPraiseUserNameList(model.getPraiseUserNameList());
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * Sets the comment count on the first item with dynamicId only, then rebinds every row; later
     * items sharing that id are left unchanged.
     */
    public void changCommentModel(int commentNum, String dynamicId) {
        if (TextUtils.isEmpty(dynamicId)) {
            return;
        }
        ArrayList<DynamicModel> list = getMds();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                DynamicModel m = list.get(i);
                if (dynamicId.equals(m.getDynamicId())) {
                    m.setCommentNum(commentNum);
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * Sets isFavorite on photo photoId inside item dynamicId and stops at the first photo match.
     * If an item matches but holds no such photo, the scan goes on to later items. Empty ids or a
     * null list make this a no-op.
     */
    public void changePhotoFavorite(String dynamicId, String photoId, int isFavorite) {
        ArrayList<DynamicModel> list = getMds();
        if (TextUtils.isEmpty(dynamicId) || TextUtils.isEmpty(photoId) || list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            if (dynamicId.equals(list.get(i).getDynamicId())) {
                ArrayList<DynamicPhotoModel> plist = list.get(i).getImageList();
                if (plist != null && plist.size() > 0) {
                    for (int j = 0; j < plist.size(); j++) {
                        if (plist.get(j).getId().equals(photoId)) {
                            plist.get(j).setIsFavorite(isFavorite);
                            notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }
        }
    }


    /**
     * Same walk as changePhotoFavorite over the video list; there is no empty check here, so
     * dynamicId must be non-null.
     */
    public void changeVideoFavorite(String dynamicId, String videoId, int isFavorite) {
        ArrayList<DynamicModel> list = getMds();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (dynamicId.equals(list.get(i).getDynamicId())) {
                    ArrayList<DynamicVideoModel> vlsit = list.get(i).getVideoList();
                    if (vlsit != null && vlsit.size() > 0) {
                        for (int j = 0; j < vlsit.size(); j++) {
                            if (vlsit.get(j).getId().equals(videoId)) {
                                vlsit.get(j).setIsFavorite(isFavorite);
                                notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                }
            }
        }
    }


    @Override
    protected void onBindDataViewHolder(final RecyclerView.ViewHolder holder, final int position, final DynamicModel model) {
        // One try block covers the whole bind: an exception in any step is printed and the
        // remaining steps for this row are skipped, so those views keep what an earlier binding
        // set.
        try {
            if (holder instanceof ViewHolder) {
                // The avatar URL is handed to the shared ImageLoader, which fills the circle image
                // view.
                ImageLoader.getInstance().displayImage(model.getSenderPhoto(), ((ViewHolder) holder).mImgAuthorHead);

                ((ViewHolder) holder).mTxtAuthorName.setText(TextUtils.isEmpty(model.getSenderName()) ? "" : model.getSenderName());
                //设置时间
                if (TextUtils.isEmpty(model.getAddDate())) {
                    ((ViewHolder) holder).mTxtPushTime.setText("");
                } else {
                    ((ViewHolder) holder).mTxtPushTime.setText(DateUtil.getAccurateTime(model.getAddDate()));
                }
                // Title and content each hide their view when empty, so a reused row never shows
                // text left from another item.
                if (TextUtils.isEmpty(model.getDynamicTitle())) {
                    ((ViewHolder) holder).mTxtRecordName.setVisibility(View.GONE);
                } else {
                    ((ViewHolder) holder).mTxtRecordName.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).mTxtRecordName.setText(model.getDynamicTitle());
                }
                if (TextUtils.isEmpty(model.getContent())) {
                    ((ViewHolder) holder).mTxtRecordIntro.setVisibility(View.GONE);
                } else {
                    ((ViewHolder) holder).mTxtRecordIntro.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).mTxtRecordIntro.setText(model.getContent());
                }
                // The birthday header is shown only when this item's birthday differs from the one
                // in bithday, which holds the birthday of the previous item in the list.
                String bithday = position > 0 ? getMds().get(position - 1).getBirthday() : "";
                // Worked case: birthdays "A", "A", "B" at positions 0 to 2 give a header on row 0
                // (nothing before it), none on row 1, and one on row 2.
                if (TextUtils.isEmpty(model.getBirthday())) {
                    ((ViewHolder) holder).tvBitrhday.setVisibility(View.GONE);
                } else {
                    if (TextUtils.isEmpty(bithday)) {
                        ((ViewHolder) holder).tvBitrhday.setVisibility(View.VISIBLE);
                        ((ViewHolder) holder).tvBitrhday.setText(model.getBirthday());
                    } else {
                        if (!bithday.equals(model.getBirthday())) {
                            ((ViewHolder) holder).tvBitrhday.setVisibility(View.VISIBLE);
                            ((ViewHolder) holder).tvBitrhday.setText(model.getBirthday());
                        } else {
                            ((ViewHolder) holder).tvBitrhday.setVisibility(View.GONE);
                        }
                    }
                }

                // Images take precedence: when the item has any image, its video list is not
                // looked at.
                ArrayList<DynamicPhotoModel> imageList = model.getImageList();
                if (imageList != null && imageList.size() > 0) {
                    ((ViewHolder) holder).mGridView.setVisibility(View.VISIBLE);
                    // The count is capped at 9, and the cascade gives 1 column for one image, 2
                    // for two or four, and 3 for any other count up to 9. For example, 6 gives
                    // 6%8=6, 6%4=2, 6%2=0, so 3 columns; 8 gives 8%8=0, so 3 columns.
                    int showImageNum = model.getImageList() == null ? 0 : model.getImageList().size() > 9 ? 9 : model.getImageList().size();
                    int columus = 2;
                    if (showImageNum == 1) {
                        columus = 1;
                    } else if (showImageNum == 2) {
                        columus = 2;
                    } else if (showImageNum % 8 == 0) {
                        columus = 3;
                    } else if (showImageNum % 4 == 0) {
                        columus = 2;
                    } else if (showImageNum % 2 == 0) {
                        columus = 3;
                        if (showImageNum % 3 == 0) {
                            columus = 3;
                        } else if (showImageNum % 4 == 0) {
                            columus = 2;
                        }

                    } else {
                        columus = 3;
                    }
                    // Example: a width of 1080 with 3 columns gives (1080 - 30) / 3 = 350, passed
                    // as both size arguments to DynamicImageAdapter.
                    int url_width = (mScreenWidth - 30) / columus;
                    ((ViewHolder) holder).mGridView.setNumColumns(columus);
                    // A fresh DynamicImageAdapter per bind means a recycled row's grid shows this
                    // item's images, not those of the item it held before.
                    DynamicImageAdapter dynamicImageAdapter = new DynamicImageAdapter(getContext(), url_width, url_width, model.getDynamicType(), model.getDynamicTitle(), model);
                    ((ViewHolder) holder).mGridView.setAdapter(dynamicImageAdapter);
                    dynamicImageAdapter.loadList(model.getImageList());
                } else {
                    ArrayList<DynamicVideoModel> videoList = model.getVideoList();
                    // The video grid appears only for exactly one video; two or more hide the
                    // grid, as for an item with no media.
                    if (videoList != null && videoList.size() == 1) {
                        ((ViewHolder) holder).mGridView.setVisibility(View.VISIBLE);
                        // This branch only runs with one video, so showImageNum is 1, the cascade
                        // gives 1 column and each cell is the full screen width.
                        int showImageNum = model.getVideoList() == null ? 0 : model.getVideoList().size() > 9 ? 9 : model.getVideoList().size();
                        int columus = 2;
                        if (showImageNum == 1) {
                            columus = 1;
                        } else if (showImageNum == 2) {
                            columus = 2;
                        } else if (showImageNum % 8 == 0) {
                            columus = 3;
                        } else if (showImageNum % 4 == 0) {
                            columus = 2;
                        } else if (showImageNum % 2 == 0) {
                            columus = 3;
                            if (showImageNum % 3 == 0) {
                                columus = 3;
                            } else if (showImageNum % 4 == 0) {
                                columus = 2;
                            }

                        } else {
                            columus = 3;
                        }
                        ((ViewHolder) holder).mGridView.setNumColumns(columus);
                        DynamicVideoAdapter dynamicVideoAdapter = new DynamicVideoAdapter(getContext(), mScreenWidth / columus, model.getDynamicType(), model.getDynamicId());
                        ((ViewHolder) holder).mGridView.setAdapter(dynamicVideoAdapter);
                        dynamicVideoAdapter.loadList(model.getVideoList());
                    } else {
                        ((ViewHolder) holder).mGridView.setVisibility(View.GONE);
                    }
                }
                ArrayList<String> tagList = model.getTagList();
                if (tagList != null && tagList.size() > 0) {
                    // Tag chips are rebuilt on every bind because the FlowLayout is reused between
                    // items.
                    initFollowView(((ViewHolder) holder).mTagFollowView, tagList);
                    ((ViewHolder) holder).mTagFollowView.setVisibility(View.VISIBLE);
                } else {
                    ((ViewHolder) holder).mTagFollowView.setVisibility(View.GONE);
                }
                ArrayList<LevelModel> appraiseList = model.getAppraiseList();
                if (appraiseList != null && appraiseList.size() > 0) {
                    // Appraisal entries are inflated into llAddComment, while the visibility
                    // switch acts on llCommentList.
                    initComment(((ViewHolder) holder).llAddComment, appraiseList);
                    ((ViewHolder) holder).llCommentList.setVisibility(View.VISIBLE);
                } else {
                    ((ViewHolder) holder).llCommentList.setVisibility(View.GONE);
                }
                // The icon and praiser line come from the same helper that the like-refresh
                // payload path uses, so both paths draw them alike.
                setGoodList((ViewHolder) holder, model);
                ((ViewHolder) holder).mTxtCommentNum.setText(model.getCommentNum() + "");

                // The separator line above a row is hidden only for the first row.
                if (position == 0) {
                    ((ViewHolder) holder).viewTopLine.setVisibility(View.GONE);
                } else {
                    ((ViewHolder) holder).viewTopLine.setVisibility(View.VISIBLE);
                }

                ((ViewHolder) holder).llItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens CommentActivity with the item itself and the position from this
                        // bind; removeModel's range rebind keeps that position current after a
                        // removal.
                        Intent intent = new Intent(getContext(), CommentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(CommentActivity.OBJECT_MODEL, model);
                        bundle.putInt(CommentActivity.OBJECT_POSITION, position);
                        bundle.putBoolean("is_from_class_notice", true);
                        intent.putExtras(bundle);
                        getContext().startActivity(intent);
                    }
                });

                ((ViewHolder) holder).mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Here position is the tapped grid cell, not the row. Video-only items
                        // pass a null or empty image list, which goToPhotoView ignores.
                        goToPhotoView(position, 2, model.getImageList(), model.getDynamicId(), model.getDynamicType());
                    }
                });

                ((ViewHolder) holder).mImgAddGood.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Only an item not yet praised can be liked; tapping the icon of a praised
                        // item does nothing.
                        if (model.getIsPraise() != 1) {
                            ((ViewHolder) holder).mImgAddGood.setImageResource(R.drawable.dynamic_good1);
                            notifyItemChanged(position);
                            // The request carries the item's type, id and sender plus the current
                            // child and user ids from GlobalVariable.
                            AddGoodModel addGoodModel = new AddGoodModel();
                            addGoodModel.setDynamicType(model.getDynamicType());
                            addGoodModel.setObjectId(model.getDynamicId());
                            addGoodModel.setObjectSenderId(model.getSenderId());
                            addGoodModel.setStudentId(GlobalVariable.getGlobalVariable().getCurrentChildId());
                            addGoodModel.setUserId(GlobalVariable.getGlobalVariable().getCurrentUserId());
                            ((ViewHolder) holder).mImgAddGood.setEnabled(false);
                            String url = HomePageMethod.addGood();
                            addGood(url, addGoodModel, ((ViewHolder) holder).mImgAddGood, position, model.getDynamicId());
                        }
                    }

                });
                // showStatus 1 hides the overlay; any other value shows it and gives it a click
                // handler.
                if (model.getShowStatus() == 1) {
                    ((ViewHolder) holder).mReIsPlay.setVisibility(View.GONE);
                } else {
                    ((ViewHolder) holder).mReIsPlay.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).mReIsPlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The screen is opened only when a network is connected; otherwise a
                            // network error toast is shown. FLAG_ACTIVITY_SINGLE_TOP reuses an
                            // instance already on top of the stack instead of stacking another.
                            if (NetConnectUtils.isConnected(getContext())) {
                                Intent intent = new Intent(getContext(), WXPayEntryActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                getContext().startActivity(intent);
                            } else {
                                BaseApplication.showErrorNetworkToast();
                            }

                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Looks up each row's views once at inflation, so binding does not repeat findViewById calls.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTxtPushTime;
        MyCircleImageView mImgAuthorHead;
        TextView mTxtAuthorName;
        TextView mTxtRecordName;
        TextView mTxtRecordIntro;
        GridView mGridView;
        FlowLayout mTagFollowView;
        LinearLayout mLlAddAuthorHeadBar;
        TextView mTxtCommentNext;
        RelativeLayout mTtCommentBar;
        RelativeLayout mReIsPlay;
        ImageView mImgAddGood;
        TextView mTxtCommentNum;
        LinearLayout mLlAddGoodBar;
        TextView tvGoodList;
        View viewTopLine;
        View view;
        LinearLayout llClickComment;
        LinearLayout llItem;
        LinearLayout llCommentList;
        LinearLayout llAddComment;
        TextView tvBitrhday;//生日

        ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            mTxtPushTime = (TextView) itemView.findViewById(R.id.txt_push_time);
            mImgAuthorHead = (MyCircleImageView) itemView.findViewById(R.id.img_author_head);
            mTxtAuthorName = (TextView) itemView.findViewById(R.id.txt_author_name);
            mTxtRecordName = (TextView) itemView.findViewById(R.id.txt_record_name);

            mTxtRecordIntro = (TextView) itemView.findViewById(R.id.txt_record_intro);
            mGridView = (GridView) itemView.findViewById(R.id.dynamic_item_img_gv);
            mTagFollowView = (FlowLayout) itemView.findViewById(R.id.tag_follow_view);
            mLlAddAuthorHeadBar = (LinearLayout) itemView.findViewById(R.id.ll_add_author_head_bar);
            mTxtCommentNext = (TextView) itemView.findViewById(R.id.txt_comment_next);

            mTtCommentBar = (RelativeLayout) itemView.findViewById(R.id.ll_comment_bar);
            mImgAddGood = (ImageView) itemView.findViewById(R.id.img_add_good);
            mTxtCommentNum = (TextView) itemView.findViewById(R.id.txt_comment_num);
            mLlAddGoodBar = (LinearLayout) itemView.findViewById(R.id.ll_add_good_bar);
            tvGoodList = (TextView) itemView.findViewById(R.id.tv_good_list);
            viewTopLine = itemView.findViewById(R.id.view_top_line);
            llClickComment = (LinearLayout) itemView.findViewById(R.id.ll_head_and_comment_num);
            llItem = (LinearLayout) itemView.findViewById(R.id.ll_record_dynamic_item);
            llCommentList = (LinearLayout) itemView.findViewById(R.id.ll_comment_list);//评语UI布局
            llAddComment = (LinearLayout) itemView.findViewById(R.id.ll_add_comment);//第一种评语UI布局
            tvBitrhday = (TextView) itemView.findViewById(R.id.tv_birthday);
            mReIsPlay = (RelativeLayout) itemView.findViewById(R.id.dynamic_item_pay_rl);
        }
    }


    /**
     * Sets the like icon from isPraise, then builds the praiser line from at most three names
     * joined by "、".
     */
    private void setGoodList(ViewHolder holder, DynamicModel model) {
        if (model.getIsPraise() == 1) {
            holder.mImgAddGood.setImageResource(R.drawable.dynamic_good1);
        } else {
            holder.mImgAddGood.setImageResource(R.drawable.dynamic_good);
        }
        List<String> goodList = model.getPraiseUserNameList();
        StringBuilder sb = new StringBuilder();
        if (goodList != null && goodList.size() > 0) {
            if (goodList.size() > 3) {
                for (int i = 0; i < 3; i++) {
                    sb.append(goodList.get(i));
                    if (i != 2) {
                        sb.append("、");
                    }
                }
            } else {
                for (int i = 0; i < goodList.size(); i++) {
                    sb.append(goodList.get(i));
                    if (i != goodList.size() - 1) {
                        sb.append("、");
                    }
                }
            }
            if (goodList.size() > 3) {
                // Example: names A, B, C, D with count 4 give "A、B、C等4人觉得赞". With names A, B and
                // count 2 the text is "A、B2人觉得赞". The number always comes from getPraiseCount, not
                // the list size.
                holder.tvGoodList.setText(sb + "等" + model.getPraiseCount() + "人觉得赞");

            } else {
                holder.tvGoodList.setText(sb.toString() + model.getPraiseCount() + "人觉得赞");
            }
            holder.tvGoodList.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the line's space in the layout when nobody has
            // liked the item.
            holder.tvGoodList.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only the first payload is read, and it is cast to String; with no payloads the full
     * two-argument bind runs.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (payloads != null && payloads.size() > 0) {
            String s = (String) payloads.get(0);
            DynamicModel model = getMds().get(position);

            switch (s) {
                // addGood sends this payload after a successful like; only the icon and praiser
                // line are redrawn, and images, tags and listeners stay as bound.
                case "点赞刷新":
                    setGoodList((ViewHolder) holder, model);
                    break;
            }
        } else {
            onBindViewHolder(holder, position);
        }
    }

    private void initComment(LinearLayout commentLayout, ArrayList<LevelModel> list) {
        // Old entries are cleared first because the layout is reused across items; without this,
        // appraisals from earlier bindings would pile up.
        commentLayout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            LevelModel commentModel = list.get(i);
            if (commentModel != null) {
                int level = commentModel.getLevel();
                View commentView = LayoutInflater.from(getContext()).inflate(R.layout.comment_item, commentLayout, false);
                TextView txtContent = (TextView) commentView.findViewById(R.id.tv_comment_content);
                // A null or empty level name shows as empty text rather than the string "null".
                txtContent.setText(TextUtils.isEmpty(commentModel.getLevelName()) ? "" : commentModel.getLevelName());
                commentLayout.addView(commentView);
            }
        }
    }

    /**
     * 初始化标签列表
     */
    private void initFollowView(FlowLayout tagView, ArrayList<String> tagList) {
        // Cleared before each rebuild so a reused row does not keep another item's tags.
        tagView.removeAllViews();
        for (int i = 0; i < tagList.size(); i++) {
            // Each chip's listener captures its own final tagName, so the search it starts uses
            // that chip's text.
            final String tagName = tagList.get(i);
            View tagNameView = LayoutInflater.from(getContext()).inflate(R.layout.add_label_item, tagView, false);
            TextView textView = (TextView) tagNameView.findViewById(R.id.tv_label_name);
            textView.setText(tagName);

            tagNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mIsSearch) {
                        Intent intent = new Intent(getContext(), SearchRecordActivity.class);
                        intent.putExtra("search_content", tagName);
                        getContext().startActivity(intent);
                    }

                }
            });
            tagView.addView(tagNameView);
        }
    }

    /**
     * Routes a grid tap: with more than 9 photos, the ninth cell (index 8) opens
     * ShowMorePhotoActivity with the full list; any other cell opens PhotoView at the tapped
     * index. For example, with 12 photos, index 8 opens the more-photos screen and index 3 opens
     * the viewer at photo 3. A null or empty list does nothing.
     */
    private void goToPhotoView(int position, int imageCollection,
                               ArrayList<DynamicPhotoModel> photoList, String dynamic_id, int dynamic_type) {
        // video-only items have no image list
        if (photoList != null && photoList.size() > 0) {
            if (photoList.size() > 9 && position == 8) {
                Intent intent = new Intent(getContext(),
                        ShowMorePhotoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("img_photos", photoList);
                bundle.putString("dynamic_id", dynamic_id);
                bundle.putInt("dynamic_type", dynamic_type);
                intent.putExtras(bundle);
                getContext().startActivity(intent);
            } else {
                // Each photo is copied field by field into a MyPhotoModel tagged with the item id,
                // because the viewer receives that list type under "photo_list_model".
                ArrayList<MyPhotoModel> photoModels = new ArrayList<>();
                for (DynamicPhotoModel pmModel : photoList) {
                    MyPhotoModel model = new MyPhotoModel();
                    model.addDate = pmModel.getAddDate();
                    model.adderId = pmModel.getAdderId();
                    model.des = pmModel.getDes();
                    model.id = pmModel.getId();
                    model.isFavorite = pmModel.getIsFavorite();
                    model.isManage = pmModel.getIsManage();
                    model.photoName = pmModel.getPhotoName();
                    model.photoPath = pmModel.getPhotoPath();
                    model.thumbnail = pmModel.getThumbnail();
                    model.dynamicId = dynamic_id;
                    photoModels.add(model);
                }

                if (photoModels.size() > 0) {
                    Intent intent = new Intent(getContext(),
                            PhotoView.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("photo_list_model", photoModels);
                    bundle.putInt("ImagePosition", position);
                    bundle.putInt("ImageCollection", imageCollection);
                    // Only dynamic_type 5 adds the TYPE_IS_ADD_WORKS_FILE flag; every other type
                    // leaves it unset.
                    if (dynamic_type == 5) {
                        bundle.putBoolean("TYPE_IS_ADD_WORKS_FILE", true);
                    }
                    bundle.putInt("IS_FROM", 0);
                    intent.putExtras(bundle);
                    // Single-top reuse keeps repeated taps from stacking several viewer instances
                    // on top of each other.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    getContext().startActivity(intent);
                }
            }
        }
    }


    /**
     * Posts the like and handles the reply. Success updates the model captured at call time, posts
     * an EventBusModel and a DynamicChangeModel, and requests a payload-only rebind. A rejected
     * reply resets the icon, shows a toast and rebinds mPosition. A network failure resets the
     * icon. Every callback path enables img_good again.
     */
    protected void addGood(String url, AddGoodModel addGoodModel,
                           final ImageView img_good, final int mPosition, final String id) {
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        String jsonString = gson.toJson(addGoodModel);
        // The model is captured before the request because the list may change while it is
        // pending.
        final DynamicModel likedModel = getMds().get(mPosition);
        try {
            // The JSON form of addGoodModel is sent as a UTF-8 string body.
            params.setBodyEntity(new StringEntity(jsonString, "UTF-8"));
        } catch (UnsupportedEncodingException e1) {

        }

        new HttpUtil().sendSignPostAsyncRequest(url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The icon is enabled again before any branching, so each success outcome
                        // frees it for another tap.
                        img_good.setEnabled(true);
                        HttpResultModel model = HttpResultInfo
                                .strToHttpResultModel(responseInfo.result
                                        .trim());
                        // Success needs status 1 and data equal to "true". Status 1 with null or
                        // empty data, or any other status, reverts the icon. Status 1 with other
                        // non-empty data leaves the row untouched.
                        if (model.getResponseStatus() == 1) {
                            if (model.getData() != null && !model.getData().isEmpty()) {
                                if (model.getData().equals("true")) {
                                    // The item is the one that sat at mPosition when the request
                                    // was sent, even if the list has shifted since.
                                    DynamicModel dynamicModel = likedModel;
                                    // The count is raised locally rather than read back from the
                                    // reply, e.g. 3 becomes 4.
                                    dynamicModel.setPraiseCount(dynamicModel.getPraiseCount() + 1);
                                    dynamicModel.setIsPraise(1);
                                    ArrayList<String> list = new ArrayList<>();
                                    list.clear();
                                    // The current user's relation name is placed first, so
                                    // setGoodList lists it among the first three names.
                                    list.add(GlobalVariable.getGlobalVariable().getCurrentRelationName());
                                    if (dynamicModel.getPraiseUserNameList() != null) {
                                        list.addAll(dynamicModel.getPraiseUserNameList());
                                    }
                                    dynamicModel.setPraiseUserNameList(list);

                                    EventBusModel eventBusModel = new EventBusModel();
                                    // The type is the ordinal of the 点赞成功 constant, so reordering
                                    // E_Eventbus_Type changes the number that receivers compare.
                                    eventBusModel.setType(E_Eventbus_Type.点赞成功.ordinal());
                                    eventBusModel.setId(id);
                                    eventBusModel.setDynamicModel(dynamicModel);
                                    EventBus.getDefault().post(eventBusModel);

                                    DynamicChangeModel dynamicChangeModel = new DynamicChangeModel();
                                    // The second event carries type 2 with the same id, names and
                                    // count, for listeners of DynamicChangeModel.
                                    dynamicChangeModel.setType(2);


                                    dynamicChangeModel.setObjectId(dynamicModel.getDynamicId());
                                    dynamicChangeModel.setUserNameList(dynamicModel.getPraiseUserNameList());
                                    dynamicChangeModel.setPraiseCount(dynamicModel.getPraiseCount());
                                    EventBus.getDefault().post(dynamicChangeModel);

                                    // The index is looked up again from the captured model because
                                    // the item may have moved since the click; the payload makes
                                    // onBindViewHolder redraw only the praise row.
                                    mXRecyclerView.notifyItemChanged(getMds().indexOf(dynamicModel), "点赞刷新");
                                }
                            } else {
                                // Reset to the unliked icon; the model's isPraise was never
                                // changed, so the full rebind that follows agrees with it.
                                img_good.setImageResource(R.drawable.dynamic_good);
                                BaseApplication.showStringMsgToast("赞失败");
                                notifyItemChanged(mPosition);
                            }
                        } else {
                            img_good.setImageResource(R.drawable.dynamic_good);
                            BaseApplication.showStringMsgToast("赞失败");
                            notifyItemChanged(mPosition);

                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On a network failure the icon is enabled again and reset to unliked, but
                        // the row is not rebound.
                        BaseApplication.showErrorNetworkToast();
                        img_good.setEnabled(true);
                        img_good.setImageResource(R.drawable.dynamic_good);

                    }

                });
    }

    /**
     * Listener stored through setClickEditListener.
     */
    private OnClickEditListener editListener;

    public void setClickEditListener(OnClickEditListener editListener) {
        this.editListener = editListener;
    }

    /**
     * Callback that receives an item, an image view and the item's position in the list.
     */
    public interface OnClickEditListener {
        void clickEdit(DynamicModel m, ImageView img, int parentPosition);
    }

}
