/*
 * Shows a user's photos and videos grouped by month in an expandable list and lets the user pick a
 * limited number of them. Each group row shows a month header with an arrow. Its single child row
 * holds a grid whose inner adapter draws the group's files as square thumbnails. A tap on a file's
 * select area first runs limit checks chosen by the mode flags and by the counts set from outside.
 * If the checks allow it, the tap toggles the file's select flag, keeps the shared selectList in
 * step, posts an EventBus event for the change and sends the handler a message carrying
 * selectList. Each tap reads the counts and flags as they stand at that moment, so they should be
 * set before the user starts picking.
 */
package growing.yearbook.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import growing.common.BaseApplication;
import growing.common.DateUtil;
import growing.common.ScreenUtils;
import growing.myview.MyGridView;
import growing.teachermanage.model.E_Eventbus_Type;
import growing.teachermanage.model.EventBusModel;
import growing.yearbook.model.CustomFileModel;
import growing.yearbook.model.PageFileModel;
import growing.yearbook.model.YearbookFileModel;

import java.util.ArrayList;

public class WorkExpandableListAdapter extends BaseExpandableListAdapter {
    Context mContext;
    ArrayList<CustomFileModel> list;
    /**
     * Upper bound used in the limit toasts and in the reselection check; the default 15 holds only
     * until setWorkNum replaces it.
     */
    private int maxNum = 15;//作品最大数量

    private int canSelectNum;//可选择作品数量

    private int reselectionWorkNum;//重选数量

    /**
     * Side length in pixels of each square thumbnail: a third of the screen width after a 30-pixel
     * margin.
     */
    private int mWidth;

    private boolean mIsPreselection;//是否重选

    private boolean mIsAddPreselection;//是否添加作品

    private boolean mIsSelectOne;

    /**
     * Read only in single-selection mode, where a count of 1 or more blocks any new pick while
     * selectList is empty.
     */
    private int mAlreadyCount;//已选择的数量

    /**
     * Receives a message with what 1 after every toggle. It may be null, in which case toggles
     * still post EventBus events but send no message.
     */
    private Handler mHandler;

    /**
     * Files picked so far, in the order they were picked; every grid adapter shares this list, so
     * the limits count picks across all months.
     */
    ArrayList<YearbookFileModel> selectList;

    public WorkExpandableListAdapter(Context context, Handler handler) {
        this.mContext = context;
        list = new ArrayList<>();
        selectList = new ArrayList<>();
        // For a screen 1080 pixels wide: (1080 - 30) / 3 = 350 pixels per thumbnail.
        mWidth = (ScreenUtils.getScreenWidth(mContext) - 30) / 3;
        this.mHandler = handler;
    }

    /**
     * Replaces the groups but leaves selectList untouched, so files picked from the old data stay
     * counted until clearSelectModels runs.
     */
    public void addModels(ArrayList<CustomFileModel> datas) {
        this.list.clear();
        this.list.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * canSelectNum is what remains after the reselected works: setWorkNum(5, 15) gives maxNum 15
     * and canSelectNum 10. It is computed only here, so changed counts need another call.
     */
    public void setWorkNum(int reselectionWorkNum, int allNum) {
        this.maxNum = allNum;
        this.reselectionWorkNum = reselectionWorkNum;
        this.canSelectNum = maxNum - reselectionWorkNum;
    }

    public void setAlreadyCount(int alreadyCount) {
        this.mAlreadyCount = alreadyCount;
    }

    /**
     * Resets both the shared list and every file's flag so the check marks and the limits agree
     * again; it posts no events and sends no handler message.
     */
    public void clearSelectModels() {
        if (selectList != null) {
            selectList.clear();
        }
        if (list != null && list.size() > 0) {
            for (CustomFileModel imageFolder : list) {
                ArrayList<YearbookFileModel> children = imageFolder.getFileModels();
                if (children != null) {
                    for (YearbookFileModel child : children) {
                        child.setSelect(false);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setPreselection(boolean mIsPreselection) {
        this.mIsPreselection = mIsPreselection;
    }

    public void setAddPreselection(boolean mIsAddPreselection) {
        this.mIsAddPreselection = mIsAddPreselection;
    }

    /**
     * Single-selection mode is checked before add mode and reselection mode, so when it is set it
     * overrides them.
     */
    public void setIsSelectOne(boolean mIsSelectOne) {
        this.mIsSelectOne = mIsSelectOne;
    }

    @Override
    public int getGroupCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each month has exactly one child row: the grid holding all of that month's files.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getFileModels().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        GroupViewHolder holder;
        if (view == null) {
            holder = new GroupViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.work_expandablelist, viewGroup, false);
            holder.tvGroupName = (TextView) view.findViewById(R.id.chat_student_info_name_tv);
            holder.img = (ImageView) view.findViewById(R.id.chat_student_info_img);
            view.setTag(holder);
        } else {
            holder = (GroupViewHolder) view.getTag();
        }
        CustomFileModel model = list.get(groupPosition);
        if (model != null) {
            // The header shows only the year and month of the group's file date.
            String time = DateUtil.getConversionTime(model.getFileDate(), "yyyy年MM月");
            holder.tvGroupName.setText(time);
            // isExpanded is the expanded state: a down arrow when open, a right arrow when closed.
            if (isExpanded)
                holder.img.setImageResource(R.drawable.icon_down);
            else
                holder.img.setImageResource(R.drawable.icon_right);
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        GridViewHolder holder;
        if (view == null) {
            holder = new GridViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.expandable_gridview_item, viewGroup, false);
            holder.myGridView = (MyGridView) view.findViewById(R.id.expandable_gridview_item_list);
            view.setTag(holder);
        } else {
            holder = (GridViewHolder) view.getTag();
        }
        // A new grid adapter is built on every bind. It holds the group's own file list, so select
        // flags live on the shared file models and survive rebinding.
        ArrayList<YearbookFileModel> childFileModels = list.get(groupPosition).getFileModels();
        ExpandableListAdapter adapter = new ExpandableListAdapter(mContext, childFileModels, mHandler);
        holder.myGridView.setAdapter(adapter);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class ExpandableListAdapter extends BaseAdapter {
        ArrayList<YearbookFileModel> childeModels;
        Context mContext;
        Handler mHandler;

        public ExpandableListAdapter(Context context, ArrayList<YearbookFileModel> childeModels, Handler handler) {
            this.mContext = context;
            this.childeModels = childeModels;
            this.mHandler = handler;
        }


        @Override
        public int getCount() {
            // A group whose file list is null shows an empty grid.
            return childeModels == null ? 0 : childeModels.size();
        }

        @Override
        public Object getItem(int position) {
            return childeModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final ChildViewHolder holder;
            if (view == null) {
                holder = new ChildViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.phone_video_item, viewGroup, false);
                holder.img = (ImageView) view.findViewById(R.id.phone_image_item_img);
                holder.imgCover = (ImageView) view.findViewById(R.id.phone_image_cover_item_img);
                holder.rl = (RelativeLayout) view.findViewById(R.id.phone_image_item_rl);
                holder.cb = (ImageView) view.findViewById(R.id.phone_image_item_cb);
                holder.imgBgGray = view.findViewById(R.id.view_image_select);
                holder.llSelect = (LinearLayout) view.findViewById(R.id.ll_select);
                holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
                // Square sizing happens only when a cell is inflated; recycled cells keep the size
                // they already have.
                ViewGroup.LayoutParams layoutParams = holder.img.getLayoutParams();
                layoutParams.width = mWidth;
                layoutParams.height = mWidth;
                holder.img.setLayoutParams(layoutParams);
                view.setTag(holder);
            } else {
                holder = (ChildViewHolder) view.getTag();
            }
            final YearbookFileModel model = childeModels.get(position);
            if (model != null) {
                setSelectImg(holder, model);
                // isVideo 1 shows the video cover, and 0 hides both the cover and the duration.
                // Any other value leaves both views as the recycled cell had them.
                if (model.getIsVideo() == 1) {
                    holder.imgCover.setVisibility(View.VISIBLE);
                } else if (model.getIsVideo() == 0) {
                    holder.tvTime.setVisibility(View.GONE);
                    holder.imgCover.setVisibility(View.GONE);
                }
                if (model.getThumbnail() != null) {
                    // The image view's tag caches the URL it last loaded, so a recycled cell that
                    // already shows this thumbnail is not loaded again.
                    if (holder.img.getTag() == null || !holder.img.getTag().equals(model.getThumbnail())) {
                        ImageLoader.getInstance().displayImage(model.getThumbnail(), holder.img);
                        holder.img.setTag(model.getThumbnail());
                    }
                } else {
                    // A null thumbnail clears both the image and the tag, so the next non-null URL
                    // always loads.
                    ImageLoader.getInstance().displayImage(null, holder.img);
                    holder.img.setTag(null);
                }
                // A fresh listener is attached on each bind so that it captures this cell's
                // current model and position.
                holder.llSelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The first set flag wins, in this order: single-selection, add mode,
                        // reselection, then the default limit. Here an empty selectList allows one
                        // pick only while mAlreadyCount is below 1; otherwise the tap does
                        // nothing. Once one file is in the list, only a file that is already
                        // selected can be tapped, and that tap deselects it.
                        if (mIsSelectOne) {//只能选择一个
                            if (selectList.size() < 1) {
                                if (mAlreadyCount < 1) {
                                    addPhotoIame(model, position);
                                }
                            } else {
                                if (model.isSelect()) {//移除
                                    addPhotoIame(model, position);
                                } else {
                                    BaseApplication.showStringMsgToast("最多选取1个照片或视频");
                                }
                            }
                        } else {
                            // Add mode toggles with no limit check.
                            if (mIsAddPreselection) {
                                addPhotoIame(model, position);
                            } else if (mIsPreselection) {//重选作品
                                // Reselection compares the fixed reselectionWorkNum with maxNum,
                                // not the size of selectList. Below maxNum every tap toggles; at
                                // or above it only deselection works.
                                if (reselectionWorkNum < maxNum) {
                                    addPhotoIame(model, position);
                                } else {
                                    if (model.isSelect()) {//移除
                                        addPhotoIame(model, position);
                                    } else {
                                        BaseApplication.showStringMsgToast("最多选取" + maxNum + "个照片或视频");
                                    }
                                }
                            } else {
                                // Default mode, with canSelectNum 10: picks 1 to 10 go through,
                                // and at exactly 10 only deselection works. If selectList holds
                                // more than 10, every tap only shows the toast.
                                if (selectList.size() < canSelectNum) {
                                    addPhotoIame(model, position);
                                } else {
                                    if (selectList.size() == canSelectNum) {//已选满
                                        if (model.isSelect()) {//移除
                                            addPhotoIame(model, position);
                                        } else {
                                            BaseApplication.showStringMsgToast("最多选取" + maxNum + "个照片或视频");
                                        }
                                    } else {
                                        BaseApplication.showStringMsgToast("最多选取" + maxNum + "个照片或视频");
                                    }
                                }

                            }
                        }
                    }
                });
            }
            return view;
        }

        /**
         * Toggles the file, then tells the handler. msg.obj is selectList itself, not a copy, so
         * the receiver also sees any later changes.
         */
        private void addPhotoIame(YearbookFileModel model, int position) {
            changeModel(model, position);
            if (mHandler != null) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = selectList;
                mHandler.sendMessage(msg);
            }
        }

        /**
         * position is the grid position inside this group. Deselecting removes the first entry with the
         * same id, clears the flag and posts a removal event carrying the id. Selecting sets the
         * flag, appends the file and posts a selection event. Nothing happens when the group has
         * no files.
         */
        public void changeModel(YearbookFileModel model, int position) {
            if (childeModels != null && childeModels.size() > 0) {
                // The file is looked up by position in this group's list rather than taken from
                // the model argument.
                YearbookFileModel childeModel = childeModels.get(position);
                if (childeModel.isSelect()) {
                    if (selectList != null && selectList.size() > 0) {
                        for (int j = 0; j < selectList.size(); j++) {
                            // Matching is by id, so getId() must be non-null here or the equals
                            // call throws; only the first match is removed.
                            if (childeModel.getId().equals(selectList.get(j).getId())) {
                                selectList.remove(j);
                                break;
                            }
                        }
                    }
                    childeModel.setSelect(false);
                    EventBusModel eventBusModel = new EventBusModel();
                    eventBusModel.setType(E_Eventbus_Type.移除选择的单个成长纪念图片或视频.ordinal());
                    eventBusModel.setId(childeModel.getId());
                    EventBus.getDefault().post(eventBusModel);
                } else {
                    childeModel.setSelect(true);
                    selectList.add(childeModel);
                    setSelectData(childeModel);
                }
                // Redraws this grid so the check icon and the gray overlay follow the new flag.
                notifyDataSetChanged();
            }

        }

        /**
         * Copies the picked file into a PageFileModel and posts it as a selection event; a
         * deselection is posted separately and carries only the id.
         */
        private void setSelectData(YearbookFileModel model) {
            PageFileModel fileModel = new PageFileModel();
            fileModel.setId(model.getId());
            fileModel.setFileName(model.getFileName());
            fileModel.setShootDate(model.getFileDate());
            fileModel.setThumbnail(model.getThumbnail());
            fileModel.setFilePath(model.getFilePath());
            // isVideo 1 becomes file type 2; every other value, 0 included, becomes 1.
            fileModel.setFileType(model.getIsVideo() == 1 ? 2 : 1);
            fileModel.setContent(model.getDefaultContent());
            EventBusModel eventBusModel = new EventBusModel();
            eventBusModel.setType(E_Eventbus_Type.选择成长纪录图片或视频.ordinal());
            eventBusModel.setFileModel(fileModel);
            EventBus.getDefault().post(eventBusModel);
        }
    }

    /**
     * The check icon is always visible; only its image and the gray overlay show whether the file
     * is selected.
     */
    private void setSelectImg(ChildViewHolder holder, YearbookFileModel model) {
        if (model.isSelect()) {
            holder.cb.setImageResource(R.drawable.icon_choose_pre);
            holder.cb.setVisibility(View.VISIBLE);
            holder.imgBgGray.setVisibility(View.VISIBLE);
        } else {
            holder.cb.setImageResource(R.drawable.icon_choose);
            holder.cb.setVisibility(View.VISIBLE);
            holder.imgBgGray.setVisibility(View.GONE);
        }
    }


    /**
     * Holds the month label and the arrow of a group row.
     */
    class GroupViewHolder {
        TextView tvGroupName;
        ImageView img;
    }

    /**
     * Holds the grid of a child row.
     */
    class GridViewHolder {
        MyGridView myGridView;
    }

    /**
     * Views of one thumbnail cell, looked up once when the cell is inflated.
     */
    class ChildViewHolder {
        ImageView img, cb, imgCover;
        RelativeLayout rl;
        View imgBgGray;
        LinearLayout llSelect;//图片选择
        TextView tvTime;//时长

    }
}
