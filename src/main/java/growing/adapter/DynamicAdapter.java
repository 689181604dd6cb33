/*
 * Feeds a list view with one row per feed entry (a dynamic). Each entry is read either from a
 * nested DynamicDataModel or from the flat fields of DynamicModel. getView fills a recycled
 * ViewHolder with the header, text with faces, and a media grid whose column count depends on the
 * item count. It also fills the notice attachments, praise names, tags, appraisal lines and a pay
 * overlay, then wires click listeners that route by dynamic type to detail, comment, photo or pay
 * screens. The public change, remove and voice methods edit the shared list in place and call
 * notifyDataSetChanged so the rows redraw, while addGood posts a praise request and updates the
 * entry that sat at the tapped position.
 */
package growing.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrovio.R;
import com.norrovio.wxapi.WXPayEntryActivity;
import com.eldevio.common.widget.txt.FlowTextView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import growing.article.ArticleHtmlActivity;
import growing.common.BaseApplication;
import growing.common.DateUtil;
import growing.common.FaceHelper;
import growing.common.FlowLayout;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.NetConnectUtils;
import growing.common.ScreenUtils;
import growing.common.browse.CommentActivity;
import growing.common.browse.PhotoView;
import growing.common.method.HomePageMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.home.GoodListActivity;
import growing.home.PictureBookWebLoadingActivity;
import growing.home.dynamicalbum.DynamicAlbumInfoActivity;
import growing.model.AddGoodModel;
import growing.model.DynamicDataModel;
import growing.model.DynamicModel;
import growing.model.DynamicModelType;
import growing.model.DynamicPhotoModel;
import growing.model.DynamicVideoModel;
import growing.model.HomeDynamicModel;
import growing.model.LevelModel;
import growing.model.LinkModel;
import growing.model.MyPhotoModel;
import growing.more.ClassActiveInfoActivity;
import growing.more.CourseDetailsActivity;
import growing.more.LinkWebActivity;
import growing.more.beautifularticle.BlogCommentActivity;
import growing.more.beautifularticle.ClassBlogInfoActivity;
import growing.myview.MyGridView;
import growing.notice.AccessoryFileListActivity;
import growing.notice.AccessoryFileUtils;
import growing.notice.NoticeDynamicDetailActivity;
import growing.notice.adapter.AccessoryFileAdapter;
import growing.notice.mvp.model.AccessoryFileModel;
import growing.parentaldiary.ui.LetterInforMationActivity;
import growing.sqlite.DynamicSqliteDAL;
import growing.teachermanage.SearchRecordActivity;
import growing.teachermanage.ShowMorePhotoActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class DynamicAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The list is held by reference, not copied: the constructor and changeModelFromChildBook
     * store the caller's list. Every in-place change here (insert, remove, field updates) is
     * therefore also visible to whoever passed it in. It may be null; getCount then reports zero
     * rows.
     */
    private ArrayList<DynamicModel> list;
    /**
     * Screen width in pixels, read once in the constructor. Grid cell widths are derived from this
     * stored value on every bind, so it is not read again later.
     */
    private int mScreenWidth;
    private int mPosition;
    /**
     * Handed to each AccessoryFileAdapter built in getView for notice rows. If it is set after
     * rows are drawn, only rows bound afterwards receive it.
     */
    private AccessoryFileAdapter.OnItemClickListener onAccessoryFileItemClickListener;

    public void setOnAccessoryFileItemClickListener(AccessoryFileAdapter.OnItemClickListener onAccessoryFileItemClickListener) {
        this.onAccessoryFileItemClickListener = onAccessoryFileItemClickListener;
    }

    /**
     * Caches the context and screen width. The list may be null, in which case the row count stays
     * zero until changeModelFromChildBook supplies one.
     */
    public DynamicAdapter(Context context, ArrayList<DynamicModel> list) {
        mContext = context;
        this.list = list;
        mScreenWidth = ScreenUtils.getScreenWidth(mContext);
    }

    /**
     * Inserts at index 0 so the new entry shows at the top of the list. The backing list must not
     * be null here.
     */
    public void addDynamicModel(DynamicModel model) {
        list.add(0, model);
        notifyDataSetChanged();
    }

    /**
     * Swaps the whole backing list for a new reference and redraws. The previous list is no longer
     * touched by later updates.
     */
    public void changeModelFromChildBook(ArrayList<DynamicModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    //评论数改变
    public void changeModel(String objectId, int commentNum) {
        // Sets the comment count to an absolute value on the first entry whose dynamic id matches
        // objectId; later duplicates are left alone. The redraw happens even when nothing matched,
        // and objectId must be non-null because equals is called on it.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (objectId.equals(list.get(i).getDynamicId())) {
                    list.get(i).setCommentNum(commentNum);
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Adds a signed delta to the comment count of the entry at position; for example, a count of 5
     * with commentNum -1 becomes 4. Unlike changeModel it looks the entry up by index, so position
     * must still point at the same entry, and an out-of-range index throws from list.get.
     */
    public void changeCommentModel(int position, int commentNum) {
        if (null != list) {
            DynamicModel dynamicModel = list.get(position);
            if (dynamicModel != null) {
                dynamicModel.setCommentNum((dynamicModel.getCommentNum() + commentNum));
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Uses the same first-match search as the comment-count changeModel, but writes the private
     * flag passed in instead.
     */
    public void changeModelPrivate(String objectId, int isPrivate) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (objectId.equals(list.get(i).getDynamicId())) {
                    list.get(i).setIsPrivate(isPrivate);
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Removes one photo from the first dynamic that holds it. If that leaves the dynamic with no
     * photos, the whole entry is dropped from the list and also deleted from the local SQLite
     * store through DynamicSqliteDAL. It returns right after the first hit, so the redraw only
     * happens when a photo was actually removed.
     */
    public void removePhoto(String dynamicId, String objectId) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (dynamicId.equals(list.get(i).getDynamicId())) {
                    ArrayList<DynamicPhotoModel> imageList = list.get(i).getImageList();
                    if (null != imageList && imageList.size() > 0) {
                        for (int j = 0; j < imageList.size(); j++) {
                            if (imageList.get(j).getId().equals(objectId)) {
                                imageList.remove(j);
                                // The return below stops both loops right after this removal, so
                                // the indices shifted by list.remove(i) are never walked again.
                                if (imageList.size() == 0) {
                                    list.remove(i);
                                    new DynamicSqliteDAL(mContext).delDynamic(dynamicId);
                                }
                                notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the favorite flag on one photo of a matching dynamic. Empty ids or a null list make
     * this a no-op, and no redraw is issued unless a photo matched.
     */
    public void changePhotoFavorite(String dynamicId, String objectId, int isFavorite) {
        if (!TextUtils.isEmpty(dynamicId) && !TextUtils.isEmpty(objectId) && list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (dynamicId.equals(list.get(i).getDynamicId())) {
                    ArrayList<DynamicPhotoModel> imageList = list.get(i).getImageList();
                    if (null != imageList && imageList.size() > 0) {
                        for (int j = 0; j < imageList.size(); j++) {
                            if (imageList.get(j).getId().equals(objectId)) {
                                imageList.get(j).setIsFavorite(isFavorite);
                                notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Video counterpart of changePhotoFavorite that walks getVideoList instead. It does not test
     * the ids for emptiness, so dynamicId must be non-null.
     */
    public void changeVideoFavorite(String dynamicId, String objectId, int isFavorite) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (dynamicId.equals(list.get(i).getDynamicId())) {
                    ArrayList<DynamicVideoModel> videoList = list.get(i).getVideoList();
                    if (null != videoList && videoList.size() > 0) {
                        for (int j = 0; j < videoList.size(); j++) {
                            if (videoList.get(j).getId().equals(objectId)) {
                                videoList.get(j).setIsFavorite(isFavorite);
                                notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Records a praise on the first matching entry: isPraise is forced to 1. The count and name
     * list are replaced with the caller's values rather than incremented.
     */
    public void changeModel(String DynamicID, int praiseCount, ArrayList<String> praiseUserNameList) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (DynamicID.equals(list.get(i).getDynamicId())) {
                    list.get(i).setIsPraise(1);
                    list.get(i).setPraiseCount(praiseCount);
                    list.get(i).setPraiseUserNameList(praiseUserNameList);
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 删除item
     *
     * @param DynamicID
     */
    public void removeModel(String DynamicID) {
        // Drops only the first entry with this id, and redraws even if none matched.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (DynamicID.equals(list.get(i).getDynamicId())) {
                    list.remove(i);
                    break;
                }
            }

            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return null == list ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Assumes a non-null list and a position inside its range.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row positions, so they shift whenever entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        mPosition = position;
        ViewHolder v;
        // Standard view recycling: a holder is inflated and attached only for a fresh row, and a
        // recycled row reuses its holder. Because of this, the widgets below are set in both
        // branches of their conditions; otherwise state from the previous entry shown in this view
        // would carry over.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dynamic_item, parent, false);
            v = new ViewHolder(convertView);
            convertView.setTag(v);
        } else {
            v = (ViewHolder) convertView.getTag();
        }

        final DynamicModel model = list.get(position);

        // Defaults used before either branch below overwrites them from its own source.
        String imgUrl = "";
        String userName = "";
        String date = "";
        int isPrivate = 0;
        String title = "";
        String content = "";
        int isPraise = 0;
        ArrayList<String> goods = null;
        List<AccessoryFileModel> accessoryFileModels = null;
        boolean isCommentAllowed = false;
        int dynamicType = model.getDynamicType();
        // Collects notice attachments in a fixed order: voice, link and file entries from the data
        // model, then later the flat link and file link. The list is only shown for the two notice
        // types.
        final ArrayList<AccessoryFileModel> fileModels = new ArrayList<>();
        // Entries come in two shapes: a nested DynamicDataModel (first branch) or flat fields on
        // DynamicModel (else branch). The nested shape is used whenever it is present.
        DynamicDataModel dynamicDataModel = model.getData();
        if (dynamicDataModel != null) {
            imgUrl = dynamicDataModel.getSenderPhoto();
            userName = dynamicDataModel.getSenderName();
            String showTime = dynamicDataModel.getShowTime();
            String remark = dynamicDataModel.getRemark();
            // The shown date is the server-provided time text joined with the remark by a single
            // space; nothing is parsed in this branch.
            date = showTime + " " + remark;

            // In this shape the private badge follows the isManage flag, and the praise state
            // follows isGood.
            isPrivate = dynamicDataModel.getIsManage() == 1 ? 1 : 0;
            title = dynamicDataModel.getTitle();
            content = dynamicDataModel.getContent();
            isPraise = dynamicDataModel.getIsGood() == 1 ? 1 : 0;
            goods = (ArrayList<String>) dynamicDataModel.getGoodList();
            accessoryFileModels = dynamicDataModel.getPhotoVideoList();
            isCommentAllowed = dynamicDataModel.getIsAllowComment() == 1;
            List<AccessoryFileModel> voiceList = dynamicDataModel.getVoiceList();
            if (voiceList != null && voiceList.size() > 0) {
                fileModels.addAll(voiceList);
            }

            List<AccessoryFileModel> linkList = dynamicDataModel.getLinkList();
            if (linkList != null && linkList.size() > 0) {
                fileModels.addAll(linkList);
            }

            List<AccessoryFileModel> fileList = dynamicDataModel.getFileList();
            if (fileList != null && fileList.size() > 0) {
                fileModels.addAll(fileList);
            }

            //处理照片
            if (accessoryFileModels != null && accessoryFileModels.size() > 0) {
                // The column count considers at most 9 items. Traced: 1 item gives 1 column, 2
                // give 2, and 4 give 2 because 4 % 4 == 0 and 4 % 8 != 0. The counts 3, 5, 6, 7, 8
                // and 9 (and anything larger, capped to 9) fall through to 3 columns; 8 is
                // excluded by 8 % 8 == 0.
                int length = accessoryFileModels.size() > 9 ? 9 : accessoryFileModels.size();
                v.gvImage.setVisibility(View.VISIBLE);
                int numColumns;
                if (length == 1) {
                    numColumns = 1;
                    v.gvImage.setNumColumns(1);
                } else if (length == 2) {
                    numColumns = 2;
                    v.gvImage.setNumColumns(2);
                } else if (length % 8 != 0 && (length % 4 == 0 || (length % 2 == 0 && length % 3 != 0 && length % 4 == 0))) {
                    numColumns = 2;
                    v.gvImage.setNumColumns(2);
                } else {
                    numColumns = 3;
                    v.gvImage.setNumColumns(3);
                }
                // Cell width splits the screen width minus 30 pixels of margin, with integer
                // division. A 1080-pixel screen gives (1080 - 30) / 3 = 350 for 3 columns, 525 for
                // 2 and 1050 for 1. Cells are square because the same value is passed for width
                // and height.
                int itemWidth = (mScreenWidth - 30) / numColumns;
                DynamicImageVideoAdapter adapter = new DynamicImageVideoAdapter(mContext, itemWidth, itemWidth);
                // The whole attachment list is handed over; the cap of 9 above only affects the
                // column choice.
                adapter.addaccessoryFileModels((ArrayList<AccessoryFileModel>) accessoryFileModels);
                v.gvImage.setAdapter(adapter);
            } else {
                v.gvImage.setVisibility(View.GONE);
            }
        } else {
            imgUrl = model.getSenderPhoto();
            userName = model.getSenderName();
            // Flat entries carry a timestamp with a 'T' between date and time. It is swapped for a
            // space so the yyyy-MM-dd HH:mm:ss pattern parses, and the resulting milliseconds are
            // formatted by DateUtil.getNewChatTime.
            date = model.getAddDate().replace("T", " ");
            date = DateUtil.getNewChatTime(DateUtil.stringtoDate(date, "yyyy-MM-dd HH:mm:ss").getTime());
            isPrivate = model.getIsPrivate() == 1 ? 1 : 0;
            content = model.getContent();
            title = model.getDynamicTitle();
            isCommentAllowed = model.getIsAllowComment() == 1;
            //点赞
            isPraise = model.getIsPraise() == 1 ? 1 : 0;
            goods = model.getPraiseUserNameList();

            // 处理图片、视频、菜谱
            if (model.getImageList() != null && model.getImageList().size() > 0) {
                // For flat entries images take precedence, then videos, then food items, and
                // otherwise the grid is hidden. Only one kind is shown even when several lists are
                // filled.
                v.gvImage.setVisibility(View.VISIBLE);
                int length = model.getImageList().size() > 9 ?
                        9 : model.getImageList().size();
                int numColumns;
                if (length == 1) {
                    numColumns = 1;
                    v.gvImage.setNumColumns(1);
                } else if (length == 2) {
                    numColumns = 2;
                    v.gvImage.setNumColumns(2);
                } else if (length % 8 != 0 && (length % 4 == 0 || (length % 2 == 0 && length % 3 != 0 && length % 4 == 0))) {
                    numColumns = 2;
                    v.gvImage.setNumColumns(2);
                } else {
                    numColumns = 3;
                    v.gvImage.setNumColumns(3);
                }

                int itemWidth = (mScreenWidth - 30) / numColumns;
                DynamicImageAdapter adapter;
                if (model.getDynamicType() == 2 || model.getDynamicType() == 11) {
                    adapter = new DynamicImageAdapter(mContext, itemWidth, itemWidth, model.getDynamicType(), model.getDynamicTitle(), model);
                } else if (model.getDynamicType() == 6) {
                    adapter = new DynamicImageAdapter(mContext, itemWidth, itemWidth, model.getDynamicType(), model.getDynamicTitle(), model);
                } else if (model.getDynamicType() == 3) {
                    adapter = new DynamicImageAdapter(mContext, itemWidth, itemWidth, model.getDynamicType(), model.getDynamicTitle(), model);
                } else {
                    adapter = new DynamicImageAdapter(mContext, itemWidth, itemWidth, model.getDynamicType(), model.getDynamicTitle(), model);
                }
                v.gvImage.setAdapter(adapter);
                adapter.loadList(model.getImageList());
            } else if (model.getVideoList() != null && model.getVideoList().size() > 0) {
                v.gvImage.setVisibility(View.VISIBLE);
                int length = model.getVideoList().size() > 9 ? 9 : model.getVideoList().size();
                int numColumns;
                if (length == 1) {
                    numColumns = 1;
                    v.gvImage.setNumColumns(1);
                } else if (length == 2) {
                    numColumns = 2;
                    v.gvImage.setNumColumns(2);
                } else if (length % 8 != 0 && (length % 4 == 0 || (length % 2 == 0 && length % 3 != 0 && length % 4 == 0))) {
                    numColumns = 2;
                    v.gvImage.setNumColumns(2);
                } else {
                    numColumns = 3;
                    v.gvImage.setNumColumns(3);
                }
                // Video cells use the full screen width without the 30-pixel margin; for example,
                // 1080 / 2 = 540 for two videos.
                int itemWidth = mScreenWidth / numColumns;
                DynamicVideoAdapter adapter = new DynamicVideoAdapter(mContext, itemWidth, model.getDynamicType(), model.getDynamicId());
                v.gvImage.setAdapter(adapter);
                adapter.loadList(model.getVideoList());
            } else if (model.getFoodList() != null && model.getFoodList().size() > 0) {
                v.gvImage.setVisibility(View.VISIBLE);
                // Food items always render in a single column.
                DynamicFoodAdapter adapter = new DynamicFoodAdapter(model.getFoodList(), mContext);
                v.gvImage.setAdapter(adapter);
                v.gvImage.setNumColumns(1);
            } else {
                v.gvImage.setVisibility(View.GONE);
            }
        }


        // The image view's tag remembers which URL was last loaded into it. A recycled row showing
        // the same sender skips the reload, while a row that last showed another sender is
        // reloaded and re-tagged.
        if (!imgUrl.equals(v.imgHeader.getTag())) {
            ImageLoader.getInstance().displayImage(imgUrl, v.imgHeader);
            v.imgHeader.setTag(imgUrl);
        }

        v.tvName.setText(userName);
        v.tvDate.setText(date);
        if (isPrivate != 0) {
            v.llIsPrivate.setVisibility(View.VISIBLE);
        } else {
            v.llIsPrivate.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(title)) {
            v.tvTitle.setVisibility(View.VISIBLE);
            // Title and content go through FaceHelper so face markup in the text becomes spans.
            // Empty text hides the view rather than leaving a blank line.
            SpannableString spannableString = FaceHelper.getDynamicTextAndFace(title, mContext);
            v.tvTitle.setText(spannableString);
        } else {
            v.tvTitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(content)) {
            v.tvContent.setVisibility(View.VISIBLE);
            SpannableString spannableString = FaceHelper.getDynamicTextAndFace(content, mContext);
            v.tvContent.setText(spannableString);
        } else {
            v.tvContent.setVisibility(View.GONE);
        }

        //幼儿园公告、在成长公告类型处理
        if (dynamicType == DynamicModelType.幼儿园公告.ordinal() || dynamicType == DynamicModelType.在成长公告.ordinal()) {
            // Only the two notice types append the flat link (file type 2) and file link (file
            // type 4) and show the attachment list. All other types hide the list, even when the
            // data model carried voice or file entries.
            LinkModel link = model.getLink();
            if (null != link) {
                AccessoryFileModel fileModel = new AccessoryFileModel();
                fileModel.setFileType(2);
                fileModel.setFileName(link.getLinkTitle());
                fileModel.setFilePath(link.getLinkUrl());
                fileModels.add(fileModel);
            }

            LinkModel fileLink = model.getFileLink();
            if (null != fileLink) {
                AccessoryFileModel fileModel = new AccessoryFileModel();
                fileModel.setFileType(4);
                fileModel.setFileName(fileLink.getLinkTitle());
                fileModel.setFilePath(fileLink.getLinkUrl());
                fileModels.add(fileModel);
            }

            if (fileModels.size() > 0) {
                v.mRecyclerViewNoticeAccessory.setVisibility(View.VISIBLE);
                // A new layout manager and adapter are created on every bind, so the recycled
                // RecyclerView shows only this entry's attachments. The adapter also gets this
                // dynamic id and the listener set through setOnAccessoryFileItemClickListener.
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                v.mRecyclerViewNoticeAccessory.setLayoutManager(layoutManager);
                AccessoryFileAdapter accessoryFileAdapter = new AccessoryFileAdapter(mContext, fileModels);
                accessoryFileAdapter.setDynamicId(model.getDynamicId());
                accessoryFileAdapter.setOnItemClickListener(onAccessoryFileItemClickListener);
                v.mRecyclerViewNoticeAccessory.setAdapter(accessoryFileAdapter);
            } else {
                v.mRecyclerViewNoticeAccessory.setVisibility(View.GONE);
            }
        } else {
            v.mRecyclerViewNoticeAccessory.setVisibility(View.GONE);
        }

        //评论、浏览
        if (isCommentAllowed) {
            // When comments are allowed, growth books (type 3) and type 14 show a browse counter
            // instead of a comment counter, and a tap opens their detail page. Counts above 999
            // read as 999+, so 1200 views show 浏览(999+) while 42 show 浏览(42).
            v.llOperation.setVisibility(View.VISIBLE);
            v.llComment.setVisibility(View.VISIBLE);
            if (model.getDynamicType() == 3 || model.getDynamicType() == 14) {
                v.imgCommentOrBrowse.setImageResource(R.drawable.icon_brose);
                if (model.getViewNum() > 999) {
                    v.tvComment.setText("浏览(999+)");
                } else {
                    v.tvComment.setText("浏览(" + model.getViewNum() + ")");
                }

                v.llComment.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (model.getDynamicType() == 3) {
                            goToChildBookInfor(model);
                        } else if (model.getDynamicType() == 14) {
                            goToBeauty(model);
                        }
                    }
                });
            } else {
                // Other types show the raw comment count. A tap on type 0 or 1 opens the notice
                // detail, with FROM_TYPE 1 added for type 0; every other type goes to commentClick
                // with this row's position.
                v.imgCommentOrBrowse.setImageResource(R.drawable.icon_notice_comment);
                v.tvComment.setText("" + model.getCommentNum());
                v.llComment.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (model.getDynamicType()) {
                            case 1:
                                mContext.startActivity(new Intent(mContext, NoticeDynamicDetailActivity.class)
                                        .putExtra("NOTICE_ID", model.getDynamicId()));
                                break;
                            case 0:
                                mContext.startActivity(new Intent(mContext, NoticeDynamicDetailActivity.class)
                                        .putExtra("NOTICE_ID", model.getDynamicId()).putExtra("FROM_TYPE", 1));
                                break;
                            default:
                                commentClick(position, model);
                                break;
                        }
                    }
                });
            }
        } else {
            // With comments disabled only llComment is hidden; row and content taps also do
            // nothing, because itemWidgetOnClick checks the same flag.
            v.llComment.setVisibility(View.GONE);
        }

        // Type 10 is the only type that shows the flower image.
        if (dynamicType == 10) {
            v.imgFlower.setVisibility(View.VISIBLE);
        } else {
            v.imgFlower.setVisibility(View.GONE);
        }

        // The praise icon reflects the stored state. After a successful addGood, the redraw
        // repaints it from the updated model.
        if (isPraise != 0) {
            v.imgGood.setBackgroundResource(R.drawable.icon_notice_good_check);
        } else {
            v.imgGood.setBackgroundResource(R.drawable.icon_notice_good_un_check);
        }
        // Builds the praiser line from up to three names joined by 、, followed by the total count.
        // Traced: [A, B, C, D] gives A、B、C等4人觉得赞. [A, B] gives A、B2人觉得赞, with the count placed
        // right after the last name.
        if (goods != null && goods.size() > 0) {
            v.tvGood.setVisibility(View.VISIBLE);
            StringBuilder builder = new StringBuilder();
            if (goods.size() > 3) {
                for (int i = 0; i < 3; i++) {
                    builder.append(goods.get(i));
                    if (i != 2) {
                        builder.append("、");
                    }
                }
            } else {
                for (int i = 0; i < goods.size(); i++) {
                    builder.append(goods.get(i));

                    if (i != (goods.size() - 1)) {
                        builder.append("、");
                    }
                }
            }
            if (goods.size() > 3) {
                v.tvGood.setText(builder + "等" + goods.size() + "人觉得赞");
            } else {
                v.tvGood.setText(builder.toString() + goods.size() + "人觉得赞");
            }
        } else {
            v.tvGood.setVisibility(View.GONE);
        }

        // For flat entries this stays null, so grid taps on types 0 and 1 return early inside
        // lintAccessoryFileModel.
        final ArrayList<AccessoryFileModel> accessoryFiles = (ArrayList<AccessoryFileModel>) accessoryFileModels;
        v.gvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Grid taps route by dynamic type. Types 0 and 1 open the data model's
                // attachments, 5 opens photos in collection mode 2, and the listed content types
                // open their own detail pages. Type 9 ignores the tap, and any other type opens
                // photos in collection mode 1. Unlike a row tap, no pay or comment check is made
                // here.
                switch (model.getDynamicType()) {
                    case 0:
                    case 1:
                        lintAccessoryFileModel(accessoryFiles, i);
                        break;
                    case 3://成长书
                        goToChildBookInfor(model);
                        break;
                    case 5:
                        goToPhotoView(i, 2, model.getImageList(), model.getDynamicId(), model.getDynamicType());
                        break;
                    case 6://在家学习课程
                        goToCourseDetails(model);
                        break;
                    case 7://跳转绘本
                        goToPictureBook(model);
                        break;
                    case 9:
                        break;
                    case 11://班级活动
                        goToClassActivity(model);
                        break;
                    case 14://品美文
                        goToBeauty(model);
                        break;
                    case 15://点读
                        goToLetterInformation(model);
                        break;
                    case 16://电子相册
                        goToDynmicAlubm(model);
                        break;
                    default:
                        goToPhotoView(i, 1, model.getImageList(), model.getDynamicId(),model.getDynamicType());
                        break;
                }
            }
        });


        // Tags render as a flow of chips. initFollowView clears the layout first, because a
        // recycled row still holds the previous entry's chips.
        ArrayList<String> tagList = model.getTagList();
        if (tagList != null && tagList.size() > 0) {
            initFollowView(v.mTagFollowView, tagList);
            v.mTagFollowView.setVisibility(View.VISIBLE);
        } else {
            v.mTagFollowView.setVisibility(View.GONE);
        }

        ArrayList<LevelModel> appraiseModel = model.getAppraiseList();


        // The appraisal lines are added into llAddComment, while llCommentList is the outer
        // container whose visibility is toggled.
        if (appraiseModel != null && appraiseModel.size() > 0) {
            initComment(v.llAddComment, appraiseModel);
            v.llCommentList.setVisibility(View.VISIBLE);
        } else {
            v.llCommentList.setVisibility(View.GONE);
        }

        // Captured in a final local so the praise click listener can disable and repaint this
        // row's icon.
        final ViewHolder finalViewHolder = v;
        v.llGoodUi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Praise is sent only when the icon is enabled and neither the flat isPraise nor
                // the data model's isGood is already 1. The icon is checked at once and disabled
                // until addGood's callback re-enables it, which blocks a second request while one
                // is in flight.
                if (finalViewHolder.imgGood.isEnabled() && model.getIsPraise() != 1 && (model.getData() == null || model.getData().getIsGood() != 1)) {
                    finalViewHolder.imgGood.setBackgroundResource(R.drawable.icon_notice_good_check);
                    AddGoodModel addGoodModel = new AddGoodModel();
                    addGoodModel.setDynamicType(model.getDynamicType());
                    addGoodModel.setObjectId(model.getDynamicId());
                    addGoodModel.setObjectSenderId(model.getSenderId());
                    // Student and user ids are read from the global session state at tap time.
                    addGoodModel.setStudentId(GlobalVariable.getGlobalVariable().getCurrentChildId());
                    addGoodModel.setUserId(GlobalVariable.getGlobalVariable().getCurrentUserId());
                    addGood(HomePageMethod.addGood(), addGoodModel, position, finalViewHolder.imgGood);
                    finalViewHolder.imgGood.setEnabled(false);

                }
            }
        });
        // Manageable entries show the edit button. It posts a HomeDynamicModel of type 1, carrying
        // this entry, on the default EventBus for its subscribers to handle.
        if (model.getIsManage() == 1) {
            v.imgEdit.setVisibility(View.VISIBLE);
            v.imgEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeDynamicModel homeDynamicModel = new HomeDynamicModel();
                    homeDynamicModel.setType(1);
                    homeDynamicModel.setDynamicModel(model);
                    EventBus.getDefault().post(homeDynamicModel);
                }
            });
        } else {
            v.imgEdit.setVisibility(View.GONE);
        }

        final boolean finalIsCommentAllow1 = isCommentAllowed;
        // Row and content taps share itemWidgetOnClick. The comment flag is copied to final locals
        // because isCommentAllowed is reassigned above, and anonymous classes can only capture
        // final or effectively final values.
        v.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemWidgetOnClick(finalIsCommentAllow1, model, position);

            }
        });

        final boolean finalIsCommentAllow2 = isCommentAllowed;
        v.tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemWidgetOnClick(finalIsCommentAllow2, model, position);
            }
        });

        v.tvGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the praiser list with the dynamic id and current praise count. SINGLE_TOP
                // keeps a repeat tap from stacking the same screen when it is already on top.
                Intent intent = new Intent(mContext, GoodListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("dynamic_id", model.getDynamicId());
                intent.putExtra("goodCount", model.getPraiseCount());
                mContext.startActivity(intent);
            }
        });

        // Show status 1 hides the pay overlay. Any other value shows it; a tap then opens the pay
        // screen when the network is connected and shows the network error toast otherwise.
        if (model.getShowStatus() == 1) {
            v.rlPay.setVisibility(View.GONE);
            v.llPay.setVisibility(View.GONE);
        } else {
            v.rlPay.setVisibility(View.VISIBLE);
            v.llPay.setVisibility(View.VISIBLE);
            v.rlPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetConnectUtils.isConnected(mContext)) {
                        Intent intent = new Intent(mContext, WXPayEntryActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        mContext.startActivity(intent);
                    } else {
                        BaseApplication.showErrorNetworkToast();
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Row taps do nothing unless comments are allowed. Show status then decides: 0 opens the pay
     * screen, or shows the network toast when offline. Status 2 shows a toast saying the current
     * term is unpaid and viewing is blocked. Any other value routes by type as the grid handler
     * does, with unlisted types going to commentClick.
     */
    private void itemWidgetOnClick(boolean finalIsCommentAllow2, DynamicModel model, int position) {
        if (finalIsCommentAllow2) {
            if (model.getShowStatus() == 0) {
                if (NetConnectUtils.isConnected(mContext)) {
                    Intent intent = new Intent(mContext, WXPayEntryActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mContext.startActivity(intent);
                } else {
                    BaseApplication.showErrorNetworkToast();
                }
            } else if (model.getShowStatus() == 2) {
                BaseApplication.showStringMsgToast("当前所在学期未付费，暂时不能查看");
            } else {
                switch (model.getDynamicType()) {
                    case 0:
                        mContext.startActivity(new Intent(mContext, NoticeDynamicDetailActivity.class)
                                .putExtra("NOTICE_ID", model.getDynamicId()).putExtra("FROM_TYPE", 1));
                        break;
                    case 1:
                        mContext.startActivity(new Intent(mContext, NoticeDynamicDetailActivity.class)
                                .putExtra("NOTICE_ID", model.getDynamicId()));
                        break;
                    case 3://成长书
                        goToChildBookInfor(model);
                        break;
                    case 6://在家学习课程
                        goToCourseDetails(model);
                        break;
                    case 11:
                        goToClassActivity(model);
                        break;
                    case 14://品美文
                        goToBeauty(model);
                        break;
                    case 15://点读
                        goToLetterInformation(model);
                        break;
                    case 16://电子相册
                        goToDynmicAlubm(model);
                        break;
                    default:
                        commentClick(position, model);
                        break;
                }
            }
        }
    }

    /**
     * Picture books open only when the entry carries a link; otherwise the tap does nothing.
     */
    private void goToPictureBook(DynamicModel model) {
        if (null != model.getLink()) {
            Intent intent = new Intent(mContext, PictureBookWebLoadingActivity.class);
            intent.putExtra(LinkWebActivity.LINK_HTML_URL, model.getLink().getLinkUrl());
            mContext.startActivity(intent);
        }
    }


    /**
     * 点读
     *
     * @param model
     */
    private void goToLetterInformation(DynamicModel model) {
        // Passes IS_FROM_TYPE 1 and the dynamic id to the reading screen in a bundle.
        Intent intent = new Intent(mContext, LetterInforMationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        bundle.putInt("IS_FROM_TYPE", 1);
        bundle.putString("DYNAMICID", model.getDynamicId());
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }


    /**
     * 品美文详情
     *
     * @param model
     */
    private void goToBeauty(DynamicModel model) {
        // Returns quietly when there is no model or id. is_myself is true only when the sender id
        // is non-empty and equals the current user id, so an entry without a sender is never
        // treated as the user's own.
        if (model == null) {
            return;
        }
        if (model.getDynamicId() == null) {
            return;
        }
        boolean isMyself;
        String clickUserId = model.getSenderId();
        if (!TextUtils.isEmpty(clickUserId) && clickUserId.equals(GlobalVariable.getGlobalVariable().getCurrentUserId())) {
            isMyself = true;
        } else {
            isMyself = false;
        }

        mContext.startActivity(new Intent(mContext, ClassBlogInfoActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("blog_id", model.getDynamicId()).putExtra("is_myself", isMyself));

    }

    /**
     * 电子相册
     *
     * @param model
     */
    private void goToDynmicAlubm(DynamicModel model) {
        // Needs a non-null dynamic id, which is sent as the album id.
        if (model == null) {
            return;
        }
        if (model.getDynamicId() == null) {
            return;
        }

        mContext.startActivity(new Intent(mContext, DynamicAlbumInfoActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("album_id", model.getDynamicId()));
    }


    /**
     * The dynamic id is sent as the activity id.
     */
    private void goToClassActivity(DynamicModel model) {
        Intent intent = new Intent(mContext, ClassActiveInfoActivity.class);
        intent.putExtra("ACTIVITYID", model.getDynamicId());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mContext.startActivity(intent);
    }


    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, mContext.getResources().getDisplayMetrics());
    }

    /**
     * Clears the playing flag on every voice attachment of every entry that has a data model. The
     * list must be non-null, since its size is read without a check.
     */
    public void clearAllVoicePlay() {
        int length = list.size();
        for (int i = 0; i < length; i++) {
            DynamicDataModel dataModel = list.get(i).getData();
            if (dataModel != null) {
                List<AccessoryFileModel> voiceList = dataModel.getVoiceList();
                if (voiceList != null && voiceList.size() > 0) {
                    for (AccessoryFileModel accessoryFileModel : voiceList) {
                        accessoryFileModel.setVoicePlay(false);
                    }
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Within each entry whose dynamic id matches, marks the voice attachment with dynamicItemId as
     * playing and clears the rest. Voice items in other entries keep their flags, and empty ids or
     * an empty list skip the redraw.
     */
    public void startVoicePlay(String dynamicId, String dynamicItemId) {
        if (!TextUtils.isEmpty(dynamicId) && !TextUtils.isEmpty(dynamicItemId) && null != list && list.size() > 0) {
            int length = list.size();
            for (int i = 0; i < length; i++) {
                DynamicModel dynamicModel = list.get(i);
                if (dynamicId.equals(dynamicModel.getDynamicId())) {
                    DynamicDataModel dataModel = dynamicModel.getData();
                    if (dataModel != null) {
                        List<AccessoryFileModel> voiceList = dataModel.getVoiceList();
                        if (voiceList != null && voiceList.size() > 0) {
                            for (AccessoryFileModel accessoryFileModel : voiceList) {
                                // Each voice attachment needs a non-null id, because equals is
                                // called on it.
                                if (accessoryFileModel.getId().equals(dynamicItemId)) {
                                    accessoryFileModel.setVoicePlay(true);
                                } else {
                                    accessoryFileModel.setVoicePlay(false);
                                }
                            }
                        }
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Clears the playing flag on all voice items of the matching entry, whichever of them was
     * playing.
     */
    public void stopVoicePlay(String dynamicId, String dynamicItemId) {
        if (!TextUtils.isEmpty(dynamicId) && !TextUtils.isEmpty(dynamicItemId) && null != list && list.size() > 0) {
            int length = list.size();
            for (int i = 0; i < length; i++) {
                DynamicModel dynamicModel = list.get(i);
                if (dynamicId.equals(dynamicModel.getDynamicId())) {
                    DynamicDataModel dataModel = dynamicModel.getData();
                    if (dataModel != null) {
                        List<AccessoryFileModel> voiceList = dataModel.getVoiceList();
                        if (voiceList != null && voiceList.size() > 0) {
                            for (AccessoryFileModel accessoryFileModel : voiceList) {
                                accessoryFileModel.setVoicePlay(false);
                            }
                        }
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Type 16 comments go to the blog comment screen with the sender id and the list index. All
     * other types hand the whole serialized model and its position to CommentActivity.
     */
    private void commentClick(int position, DynamicModel model) {
        if (model.getDynamicType() == 16) {
            Intent intent = new Intent(mContext, BlogCommentActivity.class);
            intent.putExtra("object_id", model.getDynamicId());
            intent.putExtra("blog_comment_sender_id", model.getSenderId());
            intent.putExtra("blog_index", position);
            mContext.startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, CommentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(CommentActivity.OBJECT_MODEL, model);
            bundle.putInt(CommentActivity.OBJECT_POSITION, position);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    }


    /**
     * 添加点赞
     *
     * @param url
     */
    @SuppressWarnings("null")
    protected void addGood(String url, final AddGoodModel model, final int position, final ImageView imgGood) {
        // The praise request is serialized to JSON with Gson and sent as a UTF-8 body through
        // HttpUtil.sendSignPostAsyncRequest.
        RequestParams params = new RequestParams();
        String json = new Gson().toJson(model);
        // The entry is captured when the request is sent, not when the reply arrives. Inserts or
        // removals in the meantime therefore do not move the update onto another row.
        final DynamicModel likedModel = list.get(position);

        try {
            /* 设置提交参数的字符集UTF-8 */
            params.setBodyEntity(new StringEntity(json, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this branch is not expected to
            // run. If it did, the request would go out without a body.
            e.printStackTrace();
        }
        /* 获取请求对象 */
        HttpUtil httpUtil = new HttpUtil();
        /* 发送请求 */
        httpUtil.sendSignPostAsyncRequest(url, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                // The icon is re-enabled before the reply is parsed, so a rejected or unexpected
                // reply lets the user tap again.
                imgGood.setEnabled(true);
                HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                // Status 1 with data exactly "true" counts as success. Status 1 with any other
                // data leaves the model untouched and the icon checked. Any other status shows the
                // network toast and unchecks the icon.
                if (httpResultModel.getResponseStatus() == 1) {
                    if (null != httpResultModel.getData() && !httpResultModel.getData().isEmpty() && httpResultModel.getData().equals("true")) {

                        // The item is the one that sat at position when the request was sent.
                        DynamicModel dynamicModel = likedModel;
                        // Notice entries keep praise inside the data model: isGood becomes 1,
                        // goodNum grows by one, and the current relation name is appended to the
                        // existing list (or becomes the list when there was none). Example:
                        // goodNum 2 with [A, B] becomes 3 with [A, B, me].
                        if (dynamicModel.getDynamicType() == DynamicModelType.幼儿园公告.ordinal() || dynamicModel.getDynamicType() == DynamicModelType.在成长公告.ordinal()) {
                            DynamicDataModel dynamicDataModel = dynamicModel.getData();
                            if (dynamicDataModel != null) {
                                dynamicDataModel.setIsGood(1);
                                dynamicDataModel.setGoodNum(dynamicDataModel.getGoodNum() + 1);
                                ArrayList<String> list = new ArrayList<>();
                                list.clear();
                                list.add(GlobalVariable.getGlobalVariable().getCurrentRelationName());
                                if (null != dynamicDataModel.getGoodList()) {
                                    dynamicDataModel.getGoodList().addAll(list);
                                    dynamicDataModel.setGoodList(dynamicDataModel.getGoodList());
                                } else {
                                    dynamicDataModel.setGoodList(list);
                                }
                            }
                        } else {
                            // Flat entries keep praise on DynamicModel: the count grows by one,
                            // and the current relation name goes first in a new list, ahead of
                            // earlier praisers. Example: praiseCount 2 with [A, B] becomes 3 with
                            // [me, A, B].
                            dynamicModel.setPraiseCount(dynamicModel.getPraiseCount() + 1);
                            dynamicModel.setIsPraise(1);
                            ArrayList<String> list = new ArrayList<>();
                            list.clear();
                            list.add(GlobalVariable.getGlobalVariable().getCurrentRelationName());
                            if (null != dynamicModel.getPraiseUserNameList()) {
                                list.addAll(dynamicModel.getPraiseUserNameList());
                            }
                            dynamicModel.setPraiseUserNameList(list);
                        }

                        // Redraws so the praise icon and name line are rebuilt from the updated
                        // model.
                        notifyDataSetChanged();
                    }
                } else {

                    BaseApplication.showErrorNetworkToast();
                    imgGood.setBackgroundResource(R.drawable.icon_notice_good_un_check);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

                // On a transport failure this shows the toast and re-enables and unchecks the
                // icon, leaving the model unchanged.
                BaseApplication.showErrorNetworkToast();
                imgGood.setEnabled(true);
                imgGood.setBackgroundResource(R.drawable.icon_notice_good_un_check);
            }
        });
    }


    /**
     * 在家学习详情
     *
     * @param model
     */
    private void goToCourseDetails(DynamicModel model) {
        // The dynamic id is passed as courseId.
        Intent intent = new Intent(mContext, CourseDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("courseId", model.getDynamicId());
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mContext.startActivity(intent);
    }


    /**
     * Opens attachments of notice entries. With more than 9 files, a tap on index 8 opens the full
     * attachment list, which gets the files through the AccessoryFileUtils singleton set just
     * before the start call. Any other tap opens PhotoView at the tapped index over all files,
     * with isFileType 1 only for file type 1 and 0 for every other type.
     */
    private void lintAccessoryFileModel(ArrayList<AccessoryFileModel> fileModels, int i) {
        if (null == fileModels || fileModels.size() == 0) {
            return;
        }
        if (fileModels.size() > 9 && i == 8) {
            Intent intent = new Intent(mContext, AccessoryFileListActivity.class);//查看所有附件页面
            AccessoryFileUtils.getInstance().setAccessoryFileModels(fileModels);
            mContext.startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, PhotoView.class);
            ArrayList<MyPhotoModel> photos_temp = new ArrayList<>();
            for (AccessoryFileModel fileModel : fileModels) {
                MyPhotoModel myPhotoModel = new MyPhotoModel();
                myPhotoModel.id = fileModel.getId();
                myPhotoModel.photoPath = fileModel.getFilePath();
                myPhotoModel.isFileType = fileModel.getFileType() == 1 ? 1 : 0;
                myPhotoModel.thumbnail = fileModel.getThumbnail();
                photos_temp.add(myPhotoModel);
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("photo_list_model", photos_temp);
            bundle.putBoolean("TYPE_IS_ADD_WORKS_FILE", false);
            bundle.putInt("ImagePosition", i);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    }

    /**
     * Works the same way for flat photo lists. More than 9 photos plus a tap at index 8 opens
     * ShowMorePhotoActivity with the whole list, the type and the collection mode. Otherwise each
     * photo is copied into a MyPhotoModel and PhotoView opens at the tapped index. For example, 12
     * photos tapped at index 8 go to the full list, while 12 photos tapped at index 3 open
     * PhotoView at photo 3.
     */
    private void goToPhotoView(int i, int collection, ArrayList<DynamicPhotoModel> dMPMs, String dynamicId, int dynamicType) {
        if (null == dMPMs || dMPMs.size() <= 0) {
            return;
        }
        if (dMPMs != null && dMPMs.size() > 0 && dMPMs.size() > 9 && i == 8) {
            Intent intent = new Intent(mContext, ShowMorePhotoActivity.class);//查看所有照片页面
            Bundle bundle = new Bundle();
            bundle.putSerializable("img_photos", dMPMs);
            bundle.putString("dynamic_id", dynamicId);
            bundle.putInt("dynamic_type", dynamicType);
            bundle.putInt("dynamic_collection", collection);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        } else {
            ArrayList<MyPhotoModel> photos_temp = new ArrayList<>();
            for (DynamicPhotoModel DMPM : dMPMs) {
                MyPhotoModel myPhotoModel = new MyPhotoModel();
                myPhotoModel.addDate = DMPM.getAddDate();
                myPhotoModel.adderId = DMPM.getAdderId();
                myPhotoModel.des = DMPM.getDes();
                myPhotoModel.id = DMPM.getId();
                myPhotoModel.isFavorite = DMPM.getIsFavorite();
                myPhotoModel.isManage = DMPM.getIsManage();
                myPhotoModel.photoName = DMPM.getPhotoName();
                myPhotoModel.photoPath = DMPM.getPhotoPath();
                myPhotoModel.thumbnail = DMPM.getThumbnail();
                myPhotoModel.dynamicId = dynamicId;
                photos_temp.add(myPhotoModel);
            }

            if (photos_temp != null && photos_temp.size() > 0) {
                Intent intent = new Intent(mContext, PhotoView.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("photo_list_model", photos_temp);
                bundle.putInt("ImagePosition", i);
                bundle.putInt("ImageCollection", collection);
                // Only type 5 sets the works-file flag; other types leave it out of the bundle.
                if (dynamicType == 5) {
                    bundle.putBoolean("TYPE_IS_ADD_WORKS_FILE", true);
                }
                bundle.putInt("IS_FROM", 0);

                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * 跳转到成长书
     *
     * @param model
     */
    private void goToChildBookInfor(DynamicModel model) {
        // 跳转成长书详情界面

        Intent intent = null;
        // Opens the article screen with the dynamic id passed as growingNewsId.
        intent = new Intent(mContext, ArticleHtmlActivity.class);
        intent.putExtra("growingNewsId", model.getDynamicId());

        if (model.getDynamicTitle() == null || model.getDynamicTitle().isEmpty()) {

        } else {
            model.getDynamicTitle();

        }
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mContext.startActivity(intent);
    }

    /**
     * 评论
     *
     * @param commentLayout
     * @param appraiseModel
     */
    private void initComment(LinearLayout commentLayout, ArrayList<LevelModel> appraiseModel) {
        // Clears the old lines first because the row may be recycled. Null appraisals are skipped,
        // and an empty level name shows as blank text.
        commentLayout.removeAllViews();
        for (int i = 0; i < appraiseModel.size(); i++) {
            LevelModel levelModel = appraiseModel.get(i);
            if (levelModel == null) {
                continue;
            }
            View view = LayoutInflater.from(mContext).inflate(R.layout.comment_item, commentLayout, false);
            TextView tvContent = (TextView) view.findViewById(R.id.tv_comment_content);
            tvContent.setText(TextUtils.isEmpty(levelModel.getLevelName()) ? "" : levelModel.getLevelName());
            commentLayout.addView(view);
        }
    }

    /**
     * 初始化标签
     *
     * @param labelLayout layout
     * @param labels      labels
     */
    private void initFollowView(FlowLayout labelLayout, ArrayList<String> labels) {
        // Each tag becomes a chip that opens SearchRecordActivity with the tag text as the search
        // content. The label is held in a final local so each listener keeps its own tag.
        labelLayout.removeAllViews();
        for (int i = 0; i < labels.size(); i++) {
            final String label = labels.get(i);
            View view = LayoutInflater.from(mContext).inflate(R.layout.add_label_item, labelLayout, false);
            TextView tvUserName = (TextView) view.findViewById(R.id.tv_label_name);
            tvUserName.setText(label);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, SearchRecordActivity.class);
                    intent.putExtra("search_content", label);
                    mContext.startActivity(intent);
                }
            });
            labelLayout.addView(view);
        }
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row instead of on every
     * bind.
     */
    static class ViewHolder {
        LinearLayout llItem;
        ImageView imgHeader;
        LinearLayout llIsPrivate;
        FlowTextView tvContent;
        TextView tvDate;
        TextView tvName;
        TextView tvTitle;
        MyGridView gvImage;
        ImageView imgEdit;
        LinearLayout llOperation;
        TextView tvGood;
        ImageView imgGood;
        RelativeLayout llGoodUi;
        LinearLayout llComment;
        ImageView imgCommentOrBrowse;
        TextView tvComment;
        RelativeLayout rlPay;
        LinearLayout llPay;
        LinearLayout llCommentList;
        LinearLayout llAddComment;
        FlowLayout mTagFollowView;
        ImageView imgFlower;
        RecyclerView mRecyclerViewNoticeAccessory;

        public ViewHolder(View convertView) {
            initViews(convertView);
        }

        private void initViews(View convertView) {
            llItem = (LinearLayout) convertView.findViewById(R.id.dynamic_item_ll);
            imgHeader = (ImageView) convertView.findViewById(R.id.dynamic_item_header_img);
            llIsPrivate = (LinearLayout) convertView.findViewById(R.id.ll_dynamic_item_private);
            tvContent = (FlowTextView) convertView.findViewById(R.id.dynamic_item_content_tv);
            imgFlower = (ImageView) convertView.findViewById(R.id.dynamic_item_content_flower_img);
            tvDate = (TextView) convertView.findViewById(R.id.dynamic_item_date);
            tvName = (TextView) convertView.findViewById(R.id.dynamic_item_name_tv);
            tvTitle = (TextView) convertView.findViewById(R.id.dynamic_item_title_tv);
            gvImage = (MyGridView) convertView.findViewById(R.id.dynamic_item_img_gv);
            mRecyclerViewNoticeAccessory = (RecyclerView) convertView.findViewById(R.id.recycler_view_notice_accessory);
            // Nested scrolling is turned off so the attachment list inside a row does not take
            // part in nested scrolling with its parent.
            mRecyclerViewNoticeAccessory.setNestedScrollingEnabled(false);
            imgEdit = (ImageView) convertView.findViewById(R.id.dynamic_item_edit);

            llOperation = (LinearLayout) convertView.findViewById(R.id.dynamic_item_operation_ll);
            tvGood = (TextView) convertView.findViewById(R.id.good_comments_del_item_good_count_tv);
            imgGood = (ImageView) convertView.findViewById(R.id.good_comments_del_item_good_img);
            llGoodUi = (RelativeLayout) convertView.findViewById(R.id.re_good_ui);

            llComment = (LinearLayout) convertView.findViewById(R.id.good_comments_del_item_comments_ll);
            // Starts visible; getView hides it for entries that disallow comments.
            llComment.setVisibility(View.VISIBLE);
            imgCommentOrBrowse = (ImageView) convertView.findViewById(R.id.img_comment_browse);
            tvComment = (TextView) convertView.findViewById(R.id.good_comments_del_item_comments_count_tv);
            rlPay = (RelativeLayout) convertView.findViewById(R.id.dynamic_item_pay_rl);
            llPay = (LinearLayout) convertView.findViewById(R.id.dynamic_item_pay_info_ll);
            llCommentList = (LinearLayout) convertView.findViewById(R.id.ll_comment_list);
            llAddComment = (LinearLayout) convertView.findViewById(R.id.ll_add_comment);
            mTagFollowView = (FlowLayout) convertView.findViewById(R.id.tag_follow_view);


        }

    }
}
