/*
 * Shows the phone's photos and videos as a three-column RecyclerView grid and lets the user pick
 * entries up to a limit. phoneImageModels holds every cell, and selectList holds the picked
 * entries in the order they were picked. The changeModel methods keep the two in step: they flip
 * an entry's select flag and then ask for a partial rebind with the "选择或取消" payload, so only the
 * check icon and gray overlay are redrawn. Picks made through addPhotoIame are reported to the
 * owner's Handler as message 1. Long videos go to the cut listener instead, and tapping the cell
 * body opens PreviewPhotoView. setWorkNum sets the limit, which defaults to one.
 */
package growing.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovio.R;
import com.eldevio.common.utils.DisplayUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import growing.common.BaseApplication;
import growing.common.DataHolder;
import growing.common.ScreenUtils;
import growing.common.StartVideoUtils;
import growing.common.TimeUtil;
import growing.common.browse.PreviewPhotoView;
import growing.common.image.PhoneImageModel;
import growing.model.MyPhotoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机图片和视频选择列表
 *
 */
public class PhotoVideoSelectAdapter extends RecyclerView.Adapter<PhotoVideoSelectAdapter.ViewHolder> {
    /**
     * All grid entries, in display order; positions passed to the notify calls and captured by the
     * click listeners index into this list.
     */
    ArrayList<PhoneImageModel>  phoneImageModels;
    private Context mContext;
    private int width;//图片单元格的宽
    private int mMaxNum = 1;//父类传的最多可选的数量
    /**
     * Compared against selectList.size() on every tap; after setWorkNum it equals mMaxNum minus
     * mWorkNum.
     */
    private int mCanChooseNum = 1;//可以选择的数量
    private int mWorkNum; ///作业管理已经选中的数量
    /**
     * Holds the same objects as phoneImageModels, not copies, and is the very list object sent to
     * the Handler.
     */
    ArrayList<PhoneImageModel> selectList;//选中的数据
    /**
     * May be null, in which case picks are still tracked but not reported.
     */
    private Handler mHandler;
    private onCutVideoClickListener mCutVideoClickListener;
    private StartVideoUtils mVideoUtils;
    private DisplayImageOptions mOptions;
    public PhotoVideoSelectAdapter(Context context, Handler handler) {
        this.mHandler = handler;
        phoneImageModels = new ArrayList<>();
        mContext = context;
        selectList = new ArrayList<>();
        mVideoUtils = new StartVideoUtils(mContext,0);
        // Square cell side in pixels: the screen width minus a 30dp margin, split in three. For
        // example, a 1080 px screen on which 30dp is 90 px gives (1080 - 90) / 3 = 330.
        width=(ScreenUtils.getScreenWidth(context)- DisplayUtils.dip2px(context,30))/3;
        // Used for every cell: nothing is cached in memory or on disk, bitmaps are decoded as
        // RGB_565 with an integer sample size, and resetViewBeforeLoading blanks a recycled cell
        // so the previous entry's picture does not linger while the new one loads.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_load)
                .showImageForEmptyUri(R.drawable.image_empty)
                .showImageOnFail(R.drawable.image_error)
                .cacheInMemory(false)
                .cacheOnDisc(false)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .build();
    }

    /**
     * Replaces every entry and redraws the grid. selectList is left as it is, so entries picked
     * earlier still count against the limit.
     */
    public void addModels(ArrayList<PhoneImageModel> models){
        phoneImageModels.clear();
        phoneImageModels.addAll(models);
        notifyDataSetChanged();
    }

    /**
     * Inserts the entry at position, which must be 0 to size, with its flag cleared. It then runs
     * the entry through addPhotoIame, which flips it to selected, appends it to selectList and
     * reports to the Handler. The limit is not consulted on this path.
     */
    public void addModel(PhoneImageModel model,int position){
        model.setIsSelect(false);
        phoneImageModels.add(position,model);
        notifyDataSetChanged();
        addPhotoIame(model,position);
    }

    /**
     * For example, pickNum 9 and workNum 3 leave mCanChooseNum at 6, while the full-limit toast
     * still reports 9. A workNum of pickNum or more leaves zero or less, so every tap on an
     * unselected cell only shows the toast.
     */
    public void setWorkNum(int pickNum,int workNum){
        mMaxNum = pickNum;
        mWorkNum = workNum;
        mCanChooseNum = mMaxNum - mWorkNum;
    }

    /**
     * Toggles the entry found at position; the model argument is not read. Deselecting removes the
     * first selectList entry with the same id, and selecting appends, so selectList keeps pick
     * order. An empty grid makes this a no-op.
     */
    public void changeModel(PhoneImageModel model,int position){

        if (phoneImageModels != null && phoneImageModels.size() > 0) {
            PhoneImageModel entry = phoneImageModels.get(position);
            if (entry.getIsSelect()) {//取消选中
                if (selectList != null && selectList.size() > 0) {
                    for (int i = 0; i < selectList.size(); i++) {
                        PhoneImageModel selectModel = selectList.get(i);
                        if (entry.getId().equals(selectModel.getId())) {
                            selectList.remove(i);
                            break;
                        }
                    }
                }
                entry.setIsSelect(false);
            } else {
                entry.setIsSelect(true);
                selectList.add(entry);
            }
            // The payload routes the rebind to the three-argument onBindViewHolder, which updates
            // only the check icon and overlay and does not reload the picture.
            notifyItemRangeChanged(position, 1, "选择或取消");
        }
    }

    /**
     * Deselect-only counterpart keyed by id. A blank id or an id not in the grid does nothing, and
     * an entry that is already unselected is still cleared and redrawn. No Handler message is sent
     * from here.
     */
    public void changeModel(String id){
        if (TextUtils.isEmpty(id))
            return;
        if (phoneImageModels != null && phoneImageModels.size() > 0) {
            for (int i = 0; i < phoneImageModels.size(); i++) {
                PhoneImageModel entry = phoneImageModels.get(i);
                if (entry.getId().equals(id)){
                    entry.setIsSelect(false);
                    // Removes the same object that the select path appended to selectList.
                    selectList.remove(entry);
                    notifyItemRangeChanged(i, 1, "选择或取消");
                    return;
                }
            }
        }
    }

    @NonNull
    @Override
    public PhotoVideoSelectAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's XML layout params are not applied; the cell
        // size comes from the sizing in ViewHolder.
        View view = View.inflate(parent.getContext(), R.layout.phone_video_item, null);
        return new PhotoVideoSelectAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoVideoSelectAdapter.ViewHolder holder, final int position) {
        final PhoneImageModel model = phoneImageModels.get(position);

        if (model != null) {
            setSelectImg(holder, model);
            // isVideo 1 marks a video, which gets the cover overlay and a duration label; 0 marks
            // a photo.
            if (model.getIsVideo() == 1){
                holder.imgCover.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(model.getThumbnail())){
                    ImageLoader.getInstance().displayImage(model.getThumbnail(),holder.img,mOptions);
                }else{
                    ImageLoader.getInstance().cancelDisplayTask(holder.img);
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(model.getPhotoPath().replace("file://",""),MediaStore.Video.Thumbnails.MINI_KIND);
                    holder.img.setImageBitmap(bitmap);
                }
                if (model.getFileTimeSize()>0){
                    // The size is treated as milliseconds: 95000 becomes 95 seconds for secToTime,
                    // and any value from 1 to 999 shows 0 seconds.
                    holder.tvTime.setText(TimeUtil.secToTime((int) (model.getFileTimeSize()/1000)));
                    holder.tvTime.setVisibility(View.VISIBLE);
                }else{
                    holder.tvTime.setVisibility(View.GONE);
                }
            }else if (model.getIsVideo() == 0){
                holder.tvTime.setVisibility(View.GONE);
                holder.imgCover.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(model.getThumbnail())){
                    ImageLoader.getInstance().displayImage(model.getThumbnail(),holder.img,mOptions);
                }else{
                    // Photos with no thumbnail load their full path through ImageLoader, sampled
                    // down under mOptions.
                    ImageLoader.getInstance().displayImage(model.getPhotoPath(),holder.img,mOptions);
                }
            }

            holder.llSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // There are three cases against the remaining capacity. Below it, a video over
                    // 180 seconds goes to the cut listener, whether selected or not, and any other
                    // tap toggles the entry. At capacity, only a selected entry can be toggled
                    // off. For example, with mCanChooseNum 6 and 6 picked, tapping a picked cell
                    // unpicks it and tapping any other cell toasts. Above capacity, every tap
                    // toasts.
                    if (selectList.size()<mCanChooseNum){
                        // 超过180秒的视频需要先剪辑
                        if (model.getIsVideo() == 1 && (int) (model.getFileTimeSize()/1000)>180){
                            if (mCutVideoClickListener != null){
                                // With no listener set, this tap changes nothing.
                                mCutVideoClickListener.cutVideoClick(model,position);
                            }
                        }else{
                            addPhotoIame(model,position);
                        }
                    }else if (selectList.size() == mCanChooseNum){
                        if (model.getIsSelect()){
                            addPhotoIame(model,position);
                        }else{
                            BaseApplication.showStringMsgToast("最多只能选择" + mMaxNum + "个");
                        }
                    }else{
                        BaseApplication.showStringMsgToast("最多只能选择" + mMaxNum + "个");
                    }
                }
            });

            holder.rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole grid is passed, not just the picks, so the preview can page
                    // through every photo and video.
                    gotoPreview(phoneImageModels,model.getId());
                }
            });
        }
    }

    /**
     * Toggles first, so the message reflects the new state.
     */
    private void addPhotoIame(PhoneImageModel model,int position) {
        changeModel(model,position);
        if (mHandler != null) {
            Message message = new Message();
            message.what = 1;
            // This is the adapter's own list object, so the receiver sees it as the adapter keeps
            // changing it.
            message.obj = selectList;
            mHandler.sendMessage(message);
        }
    }

    // 根据选中状态设置勾选图标和灰色遮罩
    private void setSelectImg(ViewHolder holder, PhoneImageModel model) {
        // The check icon stays visible in both states; only its drawable changes, and the gray
        // overlay appears only when selected.
        if (model.getIsSelect()) {
            holder.cb.setImageResource(R.drawable.icon_choose_pre);
            holder.cb.setVisibility(View.VISIBLE);
            holder.imgBgGray.setVisibility(View.VISIBLE);
        } else {
            holder.cb.setImageResource(R.drawable.icon_choose);
            holder.cb.setVisibility(View.VISIBLE);
            holder.imgBgGray.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoVideoSelectAdapter.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.size()>0){//判断payloads中是否包含我们传递的参数
            // Only the first payload is read, and it is cast to String. Any string other than
            // "选择或取消" leaves the cell untouched.
            String str = (String) payloads.get(0);
            PhoneImageModel model = phoneImageModels.get(position);
            switch (str) {
                case "选择或取消":
                    if (model != null) {
                        setSelectImg(holder, model);
                    }
                    break;
            }
        }else{//如果payloads不包含我们传递的参数，super会调用onBindViewHolder(@NonNull PhotoVideoSelectAdapter.ViewHolder holder, final int position)
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public int getItemCount() {
        return phoneImageModels==null ? 0:phoneImageModels.size();
    }

    /**
     * Inner rather than static because it reads the outer instance's width.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        ImageView imgCover;
        RelativeLayout rl;
        ImageView cb;
        View imgBgGray;
        LinearLayout llSelect;
        TextView tvTime;
        public ViewHolder(View view) {
            super(view);
            img = view.findViewById(R.id.phone_image_item_img);
            imgCover = view.findViewById(R.id.phone_image_cover_item_img);
            rl = view.findViewById(R.id.phone_image_item_rl);
            cb = view.findViewById(R.id.phone_image_item_cb);
            imgBgGray = view.findViewById(R.id.view_image_select);
            llSelect = view.findViewById(R.id.ll_select);
            tvTime = view.findViewById(R.id.tv_time);
            // The picture and the gray overlay share one LayoutParams object of width × width
            // pixels, so the overlay covers the picture exactly.
            ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = width;
            img.setLayoutParams(layoutParams);
            imgBgGray.setLayoutParams(layoutParams);
        }
    }

    /**
     * @param dataList 要预览的数据集合
     * @param id       要预览的数据id
     */
    private void gotoPreview(ArrayList<PhoneImageModel> dataList, String id) {
        // An empty or null list opens nothing.
        if (dataList != null && dataList.size() > 0) {
            Intent intent = new Intent(mContext, PreviewPhotoView.class);
            Bundle bundle = new Bundle();
            ArrayList<MyPhotoModel> previewList = new ArrayList<>();
            for (PhoneImageModel phoneImageModel:dataList){
                // Only photo (0) and video (1) entries are copied, and isFileType carries the same
                // 0 or 1 to the preview.
                if (phoneImageModel.getIsVideo() == 0 || phoneImageModel.getIsVideo() == 1){
                    MyPhotoModel photoModel = new MyPhotoModel();
                    photoModel.photoName = phoneImageModel.getName();
                    photoModel.photoPath = phoneImageModel.getPhotoPath();
                    photoModel.id = phoneImageModel.getId();
                    photoModel.thumbnail = phoneImageModel.getThumbnail();
                    photoModel.isFileType = phoneImageModel.getIsVideo() == 0 ? 0 : 1;
                    previewList.add(photoModel);
                }
            }

            // The start page is the id's position in previewList, or 0 when the id is blank or not
            // found. Entries of other types are skipped, so this index can differ from the adapter
            // position.
            int index = 0;
            if (!TextUtils.isEmpty(id) && previewList.size() > 0) {
                for (int i = 0; i < previewList.size(); i++) {
                    if (id.equals(previewList.get(i).id)) {
                        index = i;
                        break;
                    }
                }
            }
            bundle.putInt("ImagePosition", index);
            bundle.putBoolean("is_show_del", false);
            // The list goes through DataHolder rather than the Intent, and it is set before
            // startActivity. The extras carry only the start index and a flag that hides deletion.
            DataHolder.setData(previewList);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    }

    public void setCutVideoClickListener(onCutVideoClickListener listener){
        this.mCutVideoClickListener = listener;
    }

    /**
     * Called only for videos over 180 seconds tapped while below capacity; such an entry stays
     * unselected here. position is the adapter position captured when the cell was bound.
     */
    public interface onCutVideoClickListener{
        void cutVideoClick(PhoneImageModel model,int position);
    }
}
