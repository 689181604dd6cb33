/*
 * Backs a reorderable grid of yearbook photo and video items, with an optional header row that
 * shows photo and video counts. Callers fill and edit the list through the add, init, remove and
 * cover methods; each one calls notifyDataSetChanged so the RecyclerView redraws. When a header is
 * set, adapter position 0 is the header and position p shows list index p-1, and onBindViewHolder
 * and onItemMove rely on that offset. The item at list index 0 is treated as the cover: editCover
 * and removeFileIndex swap the cover there, and onItemMove refuses drags that involve it. Taps
 * open a photo browser or a video player, and checkbox taps go to an external listener.
 */
package growing.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.common.BaseApplication;
import growing.common.DefaultBrowsePhotoActivity;
import growing.common.StartVideoUtils;
import growing.common.ccstextview.CSSTextView;
import growing.common.recyclerview.ItemTouchHelperAdapter;
import growing.model.YearbookFileListModel;

import java.util.ArrayList;
import java.util.Collections;

/**@memo 调整顺序界面的List适配器
 * @module 适配器
 */
public class YearBookAdjustmentRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {


    /**
     * TITLE_TYPE doubles as the header's view type and as its adapter position, since
     * getItemViewType compares the position with it.
     */
    private final static int TITLE_TYPE = 0;
    private final static int CONTENT_TYPE = 1;

    /**
     * The constructor copies the caller's list, so adding to or removing from the caller's list
     * does not change the rows, but the model objects are shared.
     */
    private ArrayList<YearbookFileListModel> mFileListModels;
    private View mHeaderView;
    /**
     * Holds the cover flag of the row being bound; it is overwritten on every bind and only read
     * within that bind.
     */
    private int mIsCover;
    private Context mContext;

    public YearBookAdjustmentRecycleViewAdapter(Context context, ArrayList<YearbookFileListModel> modelArrayList){
        this.mContext = context;
        this.mFileListModels = new ArrayList<>();
        if (modelArrayList!=null){
            this.mFileListModels.addAll(modelArrayList);
        }

    }

    /**
     * A null header is ignored; getItemCount shows the header only while the list is non-empty.
     */
    public void addHeaderView(View headerView){
        if(headerView != null) {
            mHeaderView = headerView;
            notifyDataSetChanged();
        }
    }

    /**
     * Before returning, it sets each orderNum to its list index and marks index 0 as cover; cover
     * flags on other items are left as they are. It returns the adapter's live list, not a copy.
     */
    public ArrayList<YearbookFileListModel> getModels() {
        int size = mFileListModels.size();
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                mFileListModels.get(i).setIsCover(1);
            }
            mFileListModels.get(i).setOrderNum(i);
        }
        return mFileListModels;
    }

    /**
     * The index is a list index, so the header offset is not added; an index outside 0..size makes
     * ArrayList throw.
     */
    public void addModelIndex(YearbookFileListModel model,int index){
        if (model==null){
            return;
        }
        mFileListModels.add(index,model);
        notifyDataSetChanged();
    }
    public void addModel(YearbookFileListModel model){
        if (model==null){
            return;
        }
        mFileListModels.add(model);
        notifyDataSetChanged();
    }

    public void addModels(ArrayList<YearbookFileListModel> models){
        if (models==null){
            return;
        }

        // Skips any model whose resId equals that of an item already in the list, including items
        // added earlier in this same call; e.g. existing [a,b] plus incoming [b,c,c] gives
        // [a,b,c]. A model with a null resId is always added.
        boolean isContain=false;
        for (YearbookFileListModel fileListModel:models){
            String resId = fileListModel.getResId();

            for (YearbookFileListModel fileListModels:mFileListModels){
                if (fileListModels.getResId()==null){
                    isContain=false;
                }else if(fileListModels.getResId().equals(resId)) {
                    isContain=true;
                    break;
                }else {
                    isContain=false;
                }
            }
            if (!isContain){
                mFileListModels.add(fileListModel);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Unlike addModels, it replaces the whole list and does no duplicate check; null leaves the
     * list as it is.
     */
    public void initModels(ArrayList<YearbookFileListModel> models){

        if (models==null){
            return;
        }

        mFileListModels.clear();
        mFileListModels.addAll(models);
        notifyDataSetChanged();
    }

    /**
     * Matches by fileId and copies only the selection flag; the argument must not be null.
     */
    public void changeModel(YearbookFileListModel model){
        if (mFileListModels != null&&mFileListModels.size()>0){
            for (YearbookFileListModel fileListModel : mFileListModels){
                if (model.getFileId().equals(fileListModel.getFileId())){
                    fileListModel.setSel(model.isSel());
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }
    public void restoreModel(){
        if (mFileListModels != null&&mFileListModels.size()>0){
            for (YearbookFileListModel fileListModel : mFileListModels){
                fileListModel.setSel(false);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Removal relies on the models' equals; afterwards the rest are renumbered and index 0 becomes
     * cover, as in getModels.
     */
    public void removeModel(ArrayList<YearbookFileListModel> models){
        if (mFileListModels != null&&mFileListModels.size()>0){

            mFileListModels.removeAll(models);
            int size = mFileListModels.size();
            for (int i=0;i<size;i++){
                if (i==0){
                    mFileListModels.get(i).setIsCover(1);
                }
                mFileListModels.get(i).setOrderNum(i);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 选择封面
     * @param fileId
     */
    public void editCover(String fileId) {
        // Example: [A(cover),B,C] with C's fileId clears A and B, then at i=2 marks C and swaps it
        // to the front, giving [C,B,A]. A was already cleared at i=0.
        if (mFileListModels != null&&mFileListModels.size()>0){
            int size = mFileListModels.size();
            for (int i=0;i<size;i++){
                if (fileId.equals(mFileListModels.get(i).getFileId())){
                    mFileListModels.get(i).setIsCover(1);
                    Collections.swap(mFileListModels,i,0);
                }else {
                    mFileListModels.get(i).setIsCover(0);
                }
            }
            BaseApplication.showStringMsgToast("设置成功");
            notifyDataSetChanged();
        }
    }

    /**
     * The argument is compared with resId, not fileId, and only the first match is removed;
     * breaking straight after remove keeps the for-each loop from throwing
     * ConcurrentModificationException.
     */
    public void removeIndexFile(String fileId){
        if (mFileListModels != null&&mFileListModels.size()>0){

            for (YearbookFileListModel fileListModel : mFileListModels){
                if (fileId.equals(fileListModel.getResId())){
                    mFileListModels.remove(fileListModel);
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    public void removeFileIndex(String fileId){
        if (mFileListModels != null&&mFileListModels.size()>0){

            for (YearbookFileListModel fileListModel : mFileListModels){
                if (fileId.equals(fileListModel.getResId())){
                    mFileListModels.remove(fileListModel);
                    break;
                }
            }
            if (mFileListModels.size()>0){
                boolean isCover=false;
                for (YearbookFileListModel listModel:mFileListModels){
                    if (listModel.getIsCover()==1){
                        isCover=true;
                        break;
                    }
                }
                // If the removed item was the cover, the first item with fileType 0 becomes cover
                // and moves to index 0; e.g. [video, photo] becomes [photo(cover), video]. If only
                // videos remain, no cover is set.
                if (!isCover){
                    int size = mFileListModels.size();
                    for (int i=0;i<size;i++){
                        if (mFileListModels.get(i).getFileType()==0){
                            mFileListModels.get(i).setIsCover(1);
                            Collections.swap(mFileListModels,i,0);
                            break;
                        }
                    }
                }
            }

            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The header holder is built only while a header exists and the list is non-empty; any
        // other view type returns null.
        if (mHeaderView != null && viewType == TITLE_TYPE && mFileListModels.size()>0) {
            return new HanderVideHolder(mHeaderView);

        }else if(viewType == CONTENT_TYPE ){

            // Inflated with no parent, so the layout's own root size parameters are not applied
            // against the RecyclerView.
            View view = View.inflate(parent.getContext(), R.layout.year_book_selete_p_v_item, null);
            return new ViewHolder(view);

        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Content rows sit one position after the header, so position p reads list index p-1.
        final int pos = position-1;

        if (holder instanceof ViewHolder){

            final ViewHolder viewHolder = (ViewHolder) holder;
            final YearbookFileListModel fileListModel = mFileListModels.get(pos);
            String thumbnail = fileListModel.getThumbnail();
            this.mIsCover = fileListModel.getIsCover();

            final int fileType = fileListModel.getFileType();

            final String filePath = fileListModel.getFilePath();
            fileListModel.getSourceType();
            fileListModel.getOrderNum();

            // With no thumbnail, the pending load is cancelled and the image cleared, so a
            // recycled view does not keep the previous item's picture.
            if (thumbnail!=null){
                ImageLoader.getInstance().displayImage(thumbnail,viewHolder.mImgItemCover);
            }else {
                ImageLoader.getInstance().cancelDisplayTask(viewHolder.mImgItemCover);
                viewHolder.mImgItemCover.setImageDrawable(null);
            }

            // fileType 0 (counted as a photo in the header) can show the cover badge; fileType 1
            // (a video) shows the play icon and never the badge.
            if (fileType==0){
                viewHolder.mImgVideoPlay.setVisibility(View.GONE);
                if(mIsCover==0){
                    viewHolder.mTxtIsCover.setVisibility(View.INVISIBLE);
                }else if(mIsCover==1){
                    viewHolder.mTxtIsCover.setVisibility(View.VISIBLE);
                }

            }else if(fileType==1){
                viewHolder.mImgVideoPlay.setVisibility(View.VISIBLE);
                viewHolder.mTxtIsCover.setVisibility(View.INVISIBLE);
            }

            if (fileListModel.isSel()){
                viewHolder.mImgSel.setVisibility(View.VISIBLE);
                viewHolder.mImgBox.setImageResource(R.drawable.yearbook_selected);
            }else {
                viewHolder.mImgSel.setVisibility(View.GONE);
                viewHolder.mImgBox.setImageResource(R.drawable.yearbook_checkbox);
            }

            viewHolder.mImgItemCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item's index is looked up at click time, so it stays valid after rows
                    // are moved.
                    goToResources(fileType,filePath,mFileListModels.indexOf(fileListModel));
                }
            });

            viewHolder.mReSelBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection is not toggled here; the listener decides and is expected to call
                    // changeModel.
                    if (mSelCallBackListencer!=null){
                        mSelCallBackListencer.selItemClickCallBack(fileListModel);
                    }
                }
            });

        }else if(holder instanceof HanderVideHolder){
            HanderVideHolder handerVideHolder = (HanderVideHolder) holder;
            int photoCount=0;
            int videoCount=0;

            // Counts are rebuilt from the whole list on each header bind; fileTypes other than 0
            // and 1 are not counted.
            for (YearbookFileListModel fileListModel:mFileListModels){
                if (fileListModel.getFileType()==0){
                    photoCount++;
                }else if(fileListModel.getFileType()==1){
                    videoCount++;
                }
            }
            // Reads "Photos N  Videos M    (hold and drag to reorder)".
            handerVideHolder.mTextView.setText("照片"+photoCount+"  视频"+videoCount+"    (按住拖动可调整顺序)");

            // The two substrings passed here match the parts of the text set above: the counts get
            // #333333 at size 14 and the hint gets #808080 at size 12.
            handerVideHolder.mTextView.setTextArrColorSize("照片"+photoCount+"  视频"+videoCount,Color.parseColor("#333333"),14);
            handerVideHolder.mTextView.setTextArrColorSize("(按住拖动可调整顺序)",Color.parseColor("#808080"),12);
        }
    }

    /**
     * 点击文件跳转
     * @param fileType
     * @param filePath
     * @param pos
     */
    private void goToResources(int fileType, String filePath, int pos) {
        if (fileType == 0){
            Intent intent = new Intent(mContext, DefaultBrowsePhotoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle bundle = new Bundle();
            // The whole list is passed to the browser, and browse_index_id is the clicked item's
            // fileId.
            bundle.putSerializable("browseObjectData", mFileListModels);
            bundle.putInt("browseType", 1);
            bundle.putString("browse_index_id",mFileListModels.get(pos).getFileId());
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
        if (fileType==1){
            StartVideoUtils startVideoUtils = new StartVideoUtils(mContext);
            // A null path is passed as an empty string.
            startVideoUtils.startVideo("",filePath==null?"":filePath);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView != null && position == TITLE_TYPE) {
            return TITLE_TYPE;
        }
        return CONTENT_TYPE;
    }

    @Override
    public int getItemCount() {
        // When a header is set and the list has items, it adds one row ahead of the items.
        return mHeaderView != null && mFileListModels.size()>0 ? mFileListModels.size()+1 : mFileListModels.size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Position 0 is the header, so drags to or from it are ignored.
        if (fromPosition!=0&&toPosition!=0){

            // the cover stays in the first content position
            if (mFileListModels.size()>0&&mFileListModels.get(0).getIsCover()==1&&(fromPosition==1||toPosition==1)){
                return;
            }
            // Adapter positions are turned into list indices by subtracting 1; e.g. moving from 3
            // to 2 swaps list indices 2 and 1. The two items are swapped rather than shifted,
            // which is enough for single-step drag moves.
            Collections.swap(mFileListModels,fromPosition-1,toPosition-1);
            notifyItemMoved(fromPosition,toPosition);
        }
    }

    /**
     * Swipe-to-dismiss is a no-op, so items can only be removed through the remove methods.
     */
    @Override
    public void onItemDismiss(int position) {

    }

    /**
     * Only selItemClickCallBack is invoked by this adapter.
     */
    public interface selCallBackListencer{
        void selItemClickCallBack(YearbookFileListModel fileListModel);
        void startDrage(ViewHolder viewHolder);
    }

    private selCallBackListencer mSelCallBackListencer;
    public void setSelCallBackListencer(selCallBackListencer selCallBackListencer){
        this.mSelCallBackListencer = selCallBackListencer;
    }

    /**
     * Used for the header view supplied through addHeaderView.
     */
    class HanderVideHolder extends RecyclerView.ViewHolder{
        private CSSTextView mTextView;
        public HanderVideHolder(View view){
            super(view);
            // The text view is taken from the header's first child only when the header is a
            // LinearLayout and that child is a CSSTextView; otherwise mTextView stays null.
            if (view instanceof  LinearLayout){
                View childAt = ((LinearLayout) view).getChildAt(0);
                if (childAt instanceof CSSTextView){
                    mTextView = (CSSTextView) childAt;
                }
            }
        }
    }

    /**
     * Holds the child views of one year_book_selete_p_v_item row, found once per inflated view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        private final RelativeLayout mReBg;
        private final ImageView mImgItemCover;
        private final ImageView mImgVideoPlay;
        private final ImageView mImgSel;
        private final RelativeLayout mReSelBox;
        private final ImageView mImgBox;
        private final TextView mTxtIsCover;

        public ViewHolder(View view){
            super(view);
            mReBg = (RelativeLayout) view.findViewById(R.id.frame_ui);
            mImgItemCover = (ImageView) view.findViewById(R.id.img_item_p_v);
            mImgVideoPlay = (ImageView) view.findViewById(R.id.img_video_play);
            mImgSel = (ImageView) view.findViewById(R.id.img_sel);

            mReSelBox = (RelativeLayout) view.findViewById(R.id.re_sel_box);
            mImgBox = (ImageView) view.findViewById(R.id.img_box);
            mTxtIsCover = (TextView) view.findViewById(R.id.txt_cover_logo);
        }
    }

}
