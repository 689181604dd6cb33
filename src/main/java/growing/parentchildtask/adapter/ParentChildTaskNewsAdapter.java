/*
 * Shows a list of AlertModel entries in a RecyclerView, followed by one footer row that asks for
 * more data when tapped. initModels replaces the backing list and addModels appends to it; both
 * skip null or empty input and then refresh the whole list. getItemCount and getItemViewType put
 * the footer at index size, so rows 0..size-1 bind to models and the last row binds to the footer.
 * A listener registered through setInterface receives item taps and footer taps; without one, taps
 * do nothing.
 */
package growing.parentchildtask.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import growing.common.DateUtil;
import growing.common.FaceHelper;
import growing.common.ccstextview.CSSTextView;
import growing.home.record.StringUtils;
import growing.model.AlertModel;
import growing.myview.CollapsibleTextView;

import java.util.ArrayList;

public class ParentChildTaskNewsAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private ArrayList<AlertModel> mAlertModels;
    private itemClickCallBackInterface mInterface;
    /**
     * Image options used only for the sender avatar: rounded corners of radius 90, disk cache
     * without memory cache, and RGB_565 bitmaps. The task icon from mainPhoto is loaded with the
     * loader's default options.
     */
    private final DisplayImageOptions mOptions;
    /**
     * Returns the adapter's own list, not a copy, so a caller that changes it must also call a
     * notify method before the RecyclerView sees the change.
     */
    public ArrayList<AlertModel> getAlertModels() {
        return mAlertModels;
    }
    public ParentChildTaskNewsAdapter (Context context){
        mContext = context;
        mAlertModels = new ArrayList<AlertModel>();
        mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_load).showImageForEmptyUri(R.drawable.image_empty).considerExifParams(true)
                .showImageOnFail(R.drawable.image_error).cacheInMemory(false).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(90)).build();
    }
    /**
     * Replaces all items. A null or empty argument returns early, so this cannot clear the list
     * and the old items stay on screen.
     */
    public void initModels(ArrayList<AlertModel> alertModels) {
        if(alertModels==null || alertModels.size()==0) return;
        this.mAlertModels.clear();
        this.mAlertModels.addAll(alertModels);
        this.notifyDataSetChanged();
    }
    /**
     * Appends after the current items; notifyDataSetChanged then rebinds every row, the footer
     * included.
     */
    public void addModels(ArrayList<AlertModel> alertModels) {
        if(alertModels==null || alertModels.size()==0) return;
        this.mAlertModels.addAll(alertModels);
        this.notifyDataSetChanged();
    }

    /**
     * Rows below mAlertModels.size() are items, and the single row at that index is the footer.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOADING_MORE = 1;



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        switch (viewType) {
            case TYPE_ITEM:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.parent_child_task_news_item, parent, false);
                return new ViewHolder(v);

            case TYPE_LOADING_MORE:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.loding_more_child_task_news, parent, false);
                return new LoadingMoreViewHolder(v);

        }
        // Reached only for view types other than the two above, which getItemViewType does not
        // produce while the list is non-empty.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // The position check stops an item holder from indexing past the list.
            if(holder instanceof ViewHolder && position<mAlertModels.size()){
                ViewHolder vh=(ViewHolder)holder;
                final AlertModel alertModel=mAlertModels.get(position);
                String alertContent = alertModel.getAlertContent();
                String mainContent = alertModel.getMainContent();
                alertModel.getAlertType();
                String alertDate = alertModel.getAlertDate();
                String senderName = alertModel.getSenderName();
                String senderPhoto = alertModel.getSenderPhoto();
                String mainPhoto = alertModel.getMainPhoto();
                ImageLoader.getInstance().displayImage(senderPhoto, vh.mImgChildAvatar,mOptions);
                vh.mtxtChildName.setText(senderName==null?"":senderName);
                // The server date uses a 'T' separator. It is replaced with a space so the pattern
                // parses, and seconds are dropped: "yyyy-MM-ddTHH:mm:ss" becomes "yyyy-MM-dd
                // HH:mm". A null alertDate leaves the date text empty.
                String dateStr = alertDate==null?null:DateUtil.dateToString(DateUtil.stringtoDate(alertDate.replace("T", " "), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm");
                vh.mTxtAddTaskDate.setText(dateStr==null?"":dateStr);
                SpannableString dynamicTextAndFace = FaceHelper.getDynamicTextAndFace(alertContent, mContext);
                // The comment text is hidden when FaceHelper returns null; otherwise it is set
                // with the spans FaceHelper built.
                vh.mTxtCommentYou.setVisibility(dynamicTextAndFace!=null?View.VISIBLE:View.GONE);
                vh.mTxtCommentYou.setDesc(dynamicTextAndFace);
                vh.mLlInformationRelease.setVisibility(View.VISIBLE);
                vh.mImgInformationIcon.setVisibility(View.VISIBLE);
                vh.mCSSTextView.setVisibility(!StringUtils.isEmpty(mainContent)?View.VISIBLE:View.GONE);
                // Only null falls back to the built-in icon; any other string, including an empty
                // one, is passed to ImageLoader.
                if (mainPhoto == null){
                    vh.mImgInformationIcon.setImageResource(R.drawable.child_task_news_icon);
                }else {
                    //任务图标
                    ImageLoader.getInstance().displayImage(mainPhoto, vh.mImgInformationIcon);
                }
                // When mainContent is empty the text is cleared, so a recycled row does not keep
                // the previous entry's content.
                if (!StringUtils.isEmpty(mainContent)){
                    vh.mCSSTextView.setText(mainContent);
                    vh.mCSSTextView.setTextArrColor(mainContent, Color.parseColor("#808080"));
                } else {
                    vh.mCSSTextView.setText("");
                }
                // A new listener is set on every bind because holders are recycled. It captures
                // this position's model, so a tap reports the entry last bound to the row.
                vh.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mInterface!=null){
                            mInterface.ClickCallBack(alertModel);
                        }
                    }
                });
            }else if(holder instanceof LoadingMoreViewHolder){
                LoadingMoreViewHolder lvh=(LoadingMoreViewHolder)holder;
                // Footer taps only forward to loadingMore; adding the loaded entries through
                // addModels is left to the callback.
                lvh.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mInterface!=null){
                            mInterface.loadingMore();
                        }
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setInterface(itemClickCallBackInterface mInterface) {
        this.mInterface = mInterface;
    }

    /**
     * ClickCallBack receives the tapped row's model, and loadingMore fires on a footer tap.
     */
    public interface itemClickCallBackInterface{
        void ClickCallBack(AlertModel alertModel);
        void loadingMore();
    }

    @Override
    public int getItemCount() {
        // Adds one footer row only when there is data. With 3 models there are 4 rows and the
        // footer is at position 3; an empty list gives 0 rows and no footer.
        return mAlertModels.size()!=0?mAlertModels.size()+1:0;
    }
    @Override
    public int getItemViewType(int position) {
        if(mAlertModels.size()>0){
            if(position<mAlertModels.size()){
                return TYPE_ITEM;
            }else {
                return TYPE_LOADING_MORE;
            }
        }else {
            // Only reached with an empty list, where getItemCount is 0, so no row uses this value.
            return super.getItemViewType(position);
        }
    }


    class LoadingMoreViewHolder extends RecyclerView.ViewHolder {
        View mView;
        public LoadingMoreViewHolder(View itemView) {
            super(itemView);
            this.mView = itemView;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        ImageView mImgChildAvatar;
        TextView mtxtChildName;
        TextView mTxtAddTaskDate;
        RelativeLayout mReTitle;
        CollapsibleTextView mTxtCommentYou;
        ImageView mImgInformationIcon;
        LinearLayout mLlInformationRelease;
        CSSTextView mCSSTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            mImgChildAvatar = (ImageView) view.findViewById(R.id.img_child_avatar);
            mTxtAddTaskDate = (TextView) view.findViewById(R.id.txt_add_task_date);
            mReTitle = (RelativeLayout) view.findViewById(R.id.re_title);
            mTxtCommentYou = (CollapsibleTextView) view.findViewById(R.id.txt_comment_you);
            mImgInformationIcon = (ImageView) view.findViewById(R.id.img_information_icon);
            mLlInformationRelease = (LinearLayout) view.findViewById(R.id.ll_information_release);
            mtxtChildName=(TextView)view.findViewById(R.id.txt_child_name);
            mCSSTextView=(CSSTextView)view.findViewById(R.id.txt_csstextview);
        }
    }
}
