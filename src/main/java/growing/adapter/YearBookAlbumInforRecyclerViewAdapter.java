/*
 * Shows album files in a grid grouped under day titles and keeps the check marks on files and
 * titles consistent. mDatas mixes title rows (item type 0, holding a yyyy-MM-dd day string) and
 * file rows (item type 1, holding an AlbumFileModel); each title fills a whole grid row and each
 * file fills one cell. initDates or initDatesRefresh load rows and mark the files found in a map
 * of earlier choices. changeDatas then applies each tap, records chosen files by id in mHashMap
 * and reports to the SelCallBackListencer. Bound views never change selection themselves: they
 * only hand the tapped row to the listener, so nothing changes until changeDatas is called.
 */
package growing.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.common.DateUtil;
import growing.common.DefaultBrowsePhotoActivity;
import growing.common.RecycleViewItemData;
import growing.common.StartVideoUtils;
import growing.model.AlbumFileModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * RecyclerView adapter with two view types, where each row's item type decides both its holder and
 * its span width.
 */
public class YearBookAlbumInforRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    //声明数据集合
    ArrayList<RecycleViewItemData> mDatas = new ArrayList<>();
    //type
    private static final int TYPE_TITLE = 0;
    //selection callback
    private SelCallBackListencer mSelCallBackListencer;
    //select model list
    private ArrayList<AlbumFileModel> mFileModels = new ArrayList<>();
    //selected files by id
    private HashMap<String, AlbumFileModel> mHashMap = new HashMap<>();
    //is sel every file?
    boolean isSelEveyOne;
    //context
    private Context mContext;
    //StartVideoUtils
    private StartVideoUtils mVideoUtils;

    /**
     * Compared with each map entry's getSourcesType in detectionFileSel to decide which earlier
     * choices count.
     */
    private int resourcesType;//Resource type

    public YearBookAlbumInforRecyclerViewAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * init data
     *
     * @param mDatas
     */
    public void initDates(ArrayList<RecycleViewItemData> mDatas, int resourcesType, HashMap<String, AlbumFileModel> model) {
        // Both arguments must be non-null, or the call does nothing and the old rows stay. The
        // list is stored by reference, so later changes the caller makes to it show up in the
        // grid.
        if (mDatas != null && model != null) {
            this.mDatas = mDatas;
            this.resourcesType = resourcesType;
            detectionFileSel(this.mDatas, model, this.resourcesType);
            notifyDataSetChanged();
        }
    }

    /**
     * empty models
     */
    public void emptiedModels() {
        // Clears rows and both selection stores, so earlier choices are forgotten as well.
        mHashMap.clear();
        mFileModels.clear();
        mDatas.clear();
        notifyDataSetChanged();
    }

    /**
     * remove models
     */
    public void removeModels() {
        // Clears only the rows; mHashMap keeps the chosen ids.
        if (mDatas != null) {
            mDatas.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Check to chosen file
     * @param datas init summit models
     * @param map db old models
     * @param sourcesType
     */
    private void detectionFileSel(ArrayList<RecycleViewItemData> datas, HashMap<String, AlbumFileModel> map, int sourcesType) {
        // Counts map entries of the given source type whether or not a matching row is loaded. For
        // example, three entries of that type and one of another give 3.
        int typelen = 0;//Identify eligible quantity
        //First detection model data is chosen
        for (Map.Entry<String, AlbumFileModel> modelEntry : map.entrySet()) {
            AlbumFileModel entryValue = modelEntry.getValue();
            int resourcesTypeInfor = entryValue.getSourcesType();
            if (resourcesTypeInfor == sourcesType) {
                ++typelen;
                String id = entryValue.getId();
                // Only the passed rows are matched, so on a refresh only the newly added files can
                // be marked here.
                for (RecycleViewItemData data : datas) {
                    if (data.getItemType() == 1) {
                        AlbumFileModel model = (AlbumFileModel) data.getT();
                        String fid = model.getId();
                        if (fid.equals(id)) {
                            // Marking only ever sets true; files already marked are not cleared by
                            // this pass.
                            model.setSel(true);
                        }
                    }
                }
            }
        }
        //Now determine the number of albums selected
        if (mSelCallBackListencer != null) {
            // The count is reported before the titles below are recomputed.
            mSelCallBackListencer.endSelFileNum(typelen);
        }
        //All models are determined and changed isSel
        // Titles and files both come from the whole of mDatas, so after a refresh every title is
        // re-derived from all loaded files.
        for (RecycleViewItemData preData : mDatas) {
            if (preData.getItemType() == 0) {
                String preD = (String) preData.getT();
                boolean kind = false;
                boolean found = false;
                for (RecycleViewItemData data : mDatas) {
                    if (data.getItemType() == 1) {
                        AlbumFileModel model = (AlbumFileModel) data.getT();
                        String addDate = model.getAddDate();
                        // A stored value of the form yyyy-MM-ddTHH:mm:ss becomes yyyy-MM-dd
                        // HH:mm:ss for parsing and is then cut to its yyyy-MM-dd day, the same
                        // form the titles hold.
                        Date date = DateUtil.stringtoDate(addDate.replaceAll("T", " "), "yyyy-MM-dd HH:mm:ss");
                        String string = DateUtil.dateToString(date, "yyyy-MM-dd");
                        if (string.equals(preD)) {
                            // The title is selected only if every file of this day is selected.
                            kind = (!found || kind) && model.isSel();
                            found = true;
                        }
                    }
                }
                if (kind) {
                    preData.setSel(true);
                } else {
                    preData.setSel(false);
                }
            }
        }
    }

    /**
     * Refresh data
     *
     * @param mDatas
     */
    public void initDatesRefresh(ArrayList<RecycleViewItemData> mDatas, int resourcesType, HashMap<String, AlbumFileModel> hashMap) {
        // New rows are appended after the current ones; detectionFileSel marks only the new files
        // but then re-derives every title from all rows.
        if (mDatas != null) {
            this.mDatas.addAll(mDatas);
            this.resourcesType = resourcesType;
            detectionFileSel(mDatas, hashMap, this.resourcesType);
            notifyDataSetChanged();
        }
    }

    /**
     * Chang item data`s sel
     *
     * @param data
     */
    public void changeDatas(RecycleViewItemData data) {
        mFileModels.clear();
        int type = data.getItemType();
        // A title tap flips the title and then copies its new state to every file of that day.
        if (type == 0) {//mean is itemType是0，是标题
            String nowTimes = (String) data.getT();
            data.setSel(!data.isSel());
            if (data.isSel()) {
                isSelEveyOne = true;
            } else {
                isSelEveyOne = false;
            }
            for (RecycleViewItemData itemData : mDatas) {
                int itemType = itemData.getItemType();
                if (itemType == 1) {
                    AlbumFileModel model = (AlbumFileModel) itemData.getT();
                    String addDate = model.getAddDate();
                    Date date = DateUtil.stringtoDate(addDate.replaceAll("T", " "), "yyyy-MM-dd HH:mm:ss");
                    String fileDay = DateUtil.dateToString(date, "yyyy-MM-dd");
                    String id = model.getId();
                    if (nowTimes.equals(fileDay)) {
                        // Choosing adds each file of the day to mHashMap, overwriting any entry
                        // with the same id.
                        if (isSelEveyOne) {
                            model.setSel(true);
                            mHashMap.put(id, model);
                        } else {
                            model.setSel(false);
                            mHashMap.remove(id);
                            if (mSelCallBackListencer != null) {
                                // The removal callback fires once for every file cleared, each
                                // time with the already shrunk map.
                                mSelCallBackListencer.delEndSelhash(id, mHashMap);
                            }
                        }
                    }
                }
            }
        } else if (type == 1) {//mean is itemType是1，是图片类型
            AlbumFileModel model = (AlbumFileModel) data.getT();
            String addDate = model.getAddDate();
            Date date = DateUtil.stringtoDate(addDate.replaceAll("T", " "), "yyyy-MM-dd HH:mm:ss");
            String tappedDay = DateUtil.dateToString(date, "yyyy-MM-dd");
            // Finds the tapped file by id and flips only the first row with that id, because of
            // the break below.
            for (RecycleViewItemData itemData : mDatas) {
                int itemType = itemData.getItemType();
                if (itemType == 1) {
                    AlbumFileModel itemModel = (AlbumFileModel) itemData.getT();
                    String id = itemModel.getId();
                    if (model.getId().equals(itemModel.getId())) {
                        itemModel.setSel(!itemModel.isSel());
                        if (itemModel.isSel()) {
                            mHashMap.put(id, itemModel);
                        } else {
                            mHashMap.remove(id);
                            if (mSelCallBackListencer != null) {
                                mSelCallBackListencer.delEndSelhash(id, mHashMap);
                            }
                        }
                        break;
                    }
                }
            }
            // Walks the tapped day's files in order and stops at the first one not chosen.
            // isSelEveyOne ends true only if every file of that day is chosen. For example, chosen
            // then not chosen stops at the second file with false.
            for (RecycleViewItemData itemData : mDatas) {
                int itemType = itemData.getItemType();
                if (itemType == 1) {
                    AlbumFileModel itemModel = (AlbumFileModel) itemData.getT();
                    String itemAddDate = itemModel.getAddDate();
                    Date itemDate = DateUtil.stringtoDate(itemAddDate.replaceAll("T", " "), "yyyy-MM-dd HH:mm:ss");
                    String itemDay = DateUtil.dateToString(itemDate, "yyyy-MM-dd");
                    if (tappedDay.equals(itemDay)) {
                        isSelEveyOne = itemModel.isSel();
                        if (!isSelEveyOne) {
                            break;
                        }
                    }
                }
            }
            // Only the first title matching the day is updated.
            for (RecycleViewItemData itemData : mDatas) {
                int itemType = itemData.getItemType();
                if (itemType == 0) {
                    String itemTime = (String) itemData.getT();
                    if (isSelEveyOne) {
                        if (tappedDay.equals(itemTime)) {
                            itemData.setSel(true);
                            break;
                        }
                    } else {
                        if (tappedDay.equals(itemTime)) {
                            itemData.setSel(false);
                            break;
                        }
                    }
                }
            }
        }
        // The full map is reported after every tap, and the grid is redrawn only when a listener
        // is set.
        if (mSelCallBackListencer != null) {
            mSelCallBackListencer.getFileModels(mHashMap);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Title rows and file rows use different layouts; any other view type gets no holder.
        if (viewType == TYPE_TITLE) {
            View root = View.inflate(parent.getContext(), R.layout.album_selcte_index_title_item, null);
            return new TitleViewHolder(root);
        } else if (viewType == 1) {
            View root = View.inflate(parent.getContext(), R.layout.year_book_selete_p_v_item, null);
            return new ViewHolder(root);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int Index) {
        // Holder class and row type are both checked, so a holder bound to a row of the other kind
        // is left as it is.
        if (holder instanceof ViewHolder) {//mean is photo or video`s holder
            ViewHolder avThumbViewHolder = (ViewHolder) holder;
            final RecycleViewItemData data = mDatas.get(Index);
            int itemType = data.getItemType();
            if (itemType == 1) {//mean is itemType是1，是图片类型或者视频类型
                AlbumFileModel model = (AlbumFileModel) data.getT();
                String thumbnail = model.getThumbnail();
                int fileType = model.getFileType();
                model.getFilePath();
                // Without a thumbnail, any pending load is cancelled and the image cleared, so a
                // recycled cell does not show the previous file.
                if (thumbnail != null) {
                    ImageLoader.getInstance().displayImage(thumbnail, avThumbViewHolder.mImgItemCover);
                } else {
                    ImageLoader.getInstance().cancelDisplayTask(avThumbViewHolder.mImgItemCover);
                    avThumbViewHolder.mImgItemCover.setImageDrawable(null);
                }
                //open big browse on thumbnail click
                avThumbViewHolder.mImgItemCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Index is the position captured at bind time and includes title rows;
                        // goToBigBrowse reads mDatas at that position.
                        goToBigBrowse(Index, mDatas);
                    }
                });
                if (fileType == 0) {
                    avThumbViewHolder.mImgVideoPlay.setVisibility(View.GONE);
                } else if (fileType == 1) {
                    avThumbViewHolder.mImgVideoPlay.setVisibility(View.VISIBLE);
                }
                // The overlay and box icon are set in both branches, because holders are reused
                // across rows.
                if (model.isSel()) {
                    avThumbViewHolder.mImgSel.setVisibility(View.VISIBLE);
                    avThumbViewHolder.mImgBox.setImageResource(R.drawable.yearbook_selected);
                } else {
                    avThumbViewHolder.mImgBox.setImageResource(R.drawable.yearbook_checkbox);
                    avThumbViewHolder.mImgSel.setVisibility(View.GONE);
                }
                // The tapped row goes to the listener unchanged; changeDatas is what flips the
                // selection.
                avThumbViewHolder.mReSelBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mSelCallBackListencer != null) {
                            mSelCallBackListencer.selItemClickCallBack(data);
                        }
                    }
                });
            }
        } else if (holder instanceof TitleViewHolder) {//mean is item type`holder
            TitleViewHolder headViewHolder = (TitleViewHolder) holder;
            final RecycleViewItemData data = mDatas.get(Index);
            int itemType = data.getItemType();
            if (itemType == 0) {//mean is itemType是0，是标题
                String createTime = (String) data.getT();
                // A null day string is shown as empty text.
                if (createTime == null) {
                    createTime = "";
                }
                headViewHolder.mTxtAddAlbumTime.setText(createTime);//add time
                //is sel all item
                if (data.isSel()) {
                    headViewHolder.mImgBox.setImageResource(R.drawable.yearbook_selected);
                } else {
                    headViewHolder.mImgBox.setImageResource(R.drawable.yearbook_checkbox_all);
                }
                // Title box taps go through the same callback as file taps; changeDatas tells them
                // apart by item type.
                headViewHolder.mImgBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mSelCallBackListencer != null) {
                            mSelCallBackListencer.selItemClickCallBack(data);
                        }
                    }
                });

            }
        }
    }


    /**
     * 标题的bindHolder
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {

        private final TextView mTxtAddAlbumTime;
        private final ImageView mImgBox;

        public TitleViewHolder(View itemView) {
            super(itemView);
            mImgBox = (ImageView) itemView.findViewById(R.id.img_box);
            mTxtAddAlbumTime = (TextView) itemView.findViewById(R.id.txt_add_time);
        }
    }

    /**
     * 图片或者视频的bindHolder
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView mImgItemCover;
        private final ImageView mImgVideoPlay;
        private final ImageView mImgSel;
        private final RelativeLayout mReSelBox;
        private final ImageView mImgBox;

        public ViewHolder(View itemView) {
            super(itemView);
            mImgItemCover = (ImageView) itemView.findViewById(R.id.img_item_p_v);//图片标题
            mImgVideoPlay = (ImageView) itemView.findViewById(R.id.img_video_play);//播放标志
            mImgSel = (ImageView) itemView.findViewById(R.id.img_sel);
            mReSelBox = (RelativeLayout) itemView.findViewById(R.id.re_sel_box);
            mImgBox = (ImageView) itemView.findViewById(R.id.img_box);
        }
    }

    /**
     * 去大屏幕显示浏览
     *
     * @param index
     */
    private void goToBigBrowse(int index, ArrayList<RecycleViewItemData> datas) {
        // A video starts playback directly. A photo opens the browser with the whole row list,
        // titles included, and names the starting file by its id.
        if (datas != null && datas.size() > 0) {
            RecycleViewItemData Data = datas.get(index);
            if (Data.getT() instanceof AlbumFileModel) {
                AlbumFileModel model = (AlbumFileModel) Data.getT();
                if (model.getFileType() == 1) {//视频类型
                    // The video helper is created on first use and reused after that.
                    if (null == mVideoUtils) {
                        mVideoUtils = new StartVideoUtils(mContext);
                    }
                    mVideoUtils.startVideo(model.getAlbumName(), model.getFilePath());
                } else if (model.getFileType() == 0) {//图片类型
                    Intent intent = new Intent(mContext, DefaultBrowsePhotoActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    Bundle bundle = new Bundle();
                    // The whole list, titles included, goes to the browser; the file to start at
                    // is named below by its id.
                    bundle.putSerializable("browseObjectData", datas);
                    bundle.putInt("browseType", 2);//浏览类型
                    bundle.putString("browse_index_id", model.getId());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            }
        }
    }

    //根据item位置，返回item类型
    @Override
    public int getItemViewType(int position) {
        // Any type other than 0 is returned unchanged, so onCreateViewHolder must accept every
        // item type stored in mDatas.
        if (mDatas.get(position).getItemType() == 0) {
            return TYPE_TITLE;
        }
        return mDatas.get(position).getItemType();
    }

    //根据item的类型，返回一行有几个单元格
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Title rows take the whole span count, so each day starts on a new row; files
                    // take one cell each.
                    return getItemViewType(position) == TYPE_TITLE ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    /**
     * 选择后的回调
     */
    public void SelCallBackListencer(SelCallBackListencer selCallBackListencer) {
        this.mSelCallBackListencer = selCallBackListencer;
    }

    public interface SelCallBackListencer {
        public void getFileModels(HashMap<String, AlbumFileModel> models);

        public void endSelFileNum(int number);

        public void selItemClickCallBack(RecycleViewItemData data);

        public void delEndSelhash(String id, HashMap<String, AlbumFileModel> models);
    }


}
