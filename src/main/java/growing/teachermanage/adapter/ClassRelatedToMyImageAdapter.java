/*
 * Feeds a grid of RelatedToMyModel media items to an AdapterView. It has two modes set by
 * isSwitchDown. In browse mode, tapping an item opens PhotoView over the whole list at that index.
 * In selection mode, tapping toggles the item in selectMap, keyed by FilePath, and reports the
 * change through OnSelectLister. Changing mode drops every selection, and addaFilePath replaces
 * the whole data list.
 */
package growing.teachermanage.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.norrovio.R;
import com.eldevio.common.widget.img.ImageLoaderEngine;

import growing.common.browse.PhotoView;
import growing.model.MyPhotoModel;
import growing.teachermanage.model.RelatedToMyModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ClassRelatedToMyImageAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<RelatedToMyModel> relatedToMyModelList;
    /**
     * Selections are keyed by FilePath, so two items with the same path are selected and
     * unselected together.
     */
    private Map<String, RelatedToMyModel> selectMap;
    /**
     * The listener is optional; each call to it is guarded by a null check.
     */
    private OnSelectLister selectLister;
    public ClassRelatedToMyImageAdapter(Context context) {
        mContext = context;
        relatedToMyModelList = new ArrayList<>();
        selectMap = new HashMap<>();

    }

    /**
     * When true, the adapter is in selection mode and taps toggle items instead of opening the
     * viewer.
     */
    private boolean isSwitchDown = false;

    /**
     * Selections are cleared without calling onUnSelect, so the listener's owner has to reset its
     * own record of them when it changes the mode.
     */
    public void setSwitchDown(boolean switchDown) {
        isSwitchDown = switchDown;
        selectMap.clear();
        this.notifyDataSetChanged();
    }

    public void setSelectLister(OnSelectLister selectLister) {
        this.selectLister = selectLister;
    }

    public interface OnSelectLister {
        void onSelect(String key, RelatedToMyModel model);

        void onUnSelect(String key);
    }

    /**
     * The items are copied into the adapter's own list, so later changes to dataList do not show
     * until this is called again.
     */
    public void addaFilePath(ArrayList<RelatedToMyModel> dataList) {
        relatedToMyModelList.clear();
        relatedToMyModelList.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return relatedToMyModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return relatedToMyModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list is replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RelatedToMyModel relatedToMyModel = relatedToMyModelList.get(position);
        ViewHolder holder = null;
        View view=null;
        // A new row inflates the layout and caches its child views in a tag; a recycled row reuses
        // the cached holder.
        if (convertView == null) {
            holder =new ViewHolder();
            view= LayoutInflater.from(mContext).inflate(R.layout.related_to_my_item_img, parent, false);
            holder.viewSelect=view.findViewById(R.id.viewSelect);
            holder.mImage = (ImageView) view.findViewById(R.id.related_to_my_image);
            holder.mVideo = (ImageView) view.findViewById(R.id.related_to_my_video);
            holder.mYun = (RelativeLayout) view.findViewById(R.id.related_to_my_yun);
            view.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
            view=convertView;
        }
        final ViewHolder finalHolder = holder;

        // Recycled rows can carry another item's overlay, so the overlay is set from selectMap on
        // every bind.
        if (isSwitchDown){
            if (selectMap.containsKey(relatedToMyModel.FilePath)){
                finalHolder.viewSelect.setVisibility(View.VISIBLE);
            }else {
                finalHolder.viewSelect.setVisibility(View.GONE);
            }
        }else {
            finalHolder.viewSelect.setVisibility(View.GONE);
        }
        if (relatedToMyModel.Thumbnail != null && relatedToMyModel.Thumbnail.length() > 0) {
            // IsAuto 0 hides the badge and 1 shows it; any other value leaves the badge as the
            // recycled view had it. FileType works the same way for the video mark.
            if (relatedToMyModel.IsAuto == 0) {
                holder.mYun.setVisibility(View.GONE);
            } else if (relatedToMyModel.IsAuto == 1) {
                holder.mYun.setVisibility(View.VISIBLE);
            }
            if (relatedToMyModel.FileType == 0) {
                holder.mVideo.setVisibility(View.GONE);
            } else if (relatedToMyModel.FileType == 1) {
                holder.mVideo.setVisibility(View.VISIBLE);
            }
            ImageLoaderEngine.getInstance().displayImage(relatedToMyModel.Thumbnail, holder.mImage);
        } else {
            // Any pending Glide load is cancelled so an earlier request cannot overwrite the error
            // drawable on a recycled view.
            Glide.with(holder.mImage).clear(holder.mImage);
            holder.mYun.setVisibility(View.GONE);
            holder.mVideo.setVisibility(View.GONE);
            holder.mImage.setImageResource(R.drawable.image_error);
        }
        // The listener is set again on each bind so it captures this row's model and position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSwitchDown) {
                    // A tap removes an item that is already selected and adds one that is not,
                    // updating the overlay at once and then telling the listener.
                    if (selectMap.containsKey(relatedToMyModel.FilePath)) {
                        selectMap.remove(relatedToMyModel.FilePath);
                        finalHolder.viewSelect.setVisibility(View.GONE);
                        if (selectLister!=null){
                            selectLister.onUnSelect(relatedToMyModel.FilePath);
                        }
                    } else {
                        selectMap.put(relatedToMyModel.FilePath, relatedToMyModel);
                        finalHolder.viewSelect.setVisibility(View.VISIBLE);
                        if (selectLister!=null)
                            selectLister.onSelect(relatedToMyModel.FilePath, relatedToMyModel);
                    }
                    // The whole grid is redrawn so every row's overlay matches selectMap.
                    notifyDataSetChanged();
                } else {
                    // The value 2 is passed on as the viewer's ImageCollection extra.
                    goToPhotoView(position, 2,relatedToMyModelList);
                }
            }
        });
        return view;
    }
    /**
     * 跳至查看大图界面
     */
    private void goToPhotoView(int selectIndex, int isCollection, ArrayList<RelatedToMyModel> selectedPhotoList) {
        // A null or empty list opens nothing.
        if (selectedPhotoList == null || selectedPhotoList.size() <= 0) {
            return;
        }
        //声明一个列表类对象
        ArrayList<MyPhotoModel> listObject = new ArrayList<>();

        for (RelatedToMyModel mPhoto : selectedPhotoList) {
            //相册实体类
            MyPhotoModel photoModel = new MyPhotoModel();
            photoModel.addDate = mPhoto.AddDate;
            photoModel.adderId = mPhoto.AdderId;
            photoModel.des = mPhoto.Des;
            photoModel.id = mPhoto.Id;
            // FileType 1 maps to isFileType 1, and any other value maps to 0.
            photoModel.isFileType = mPhoto.FileType == 1 ? 1 : 0;
            photoModel.isFavorite = mPhoto.IsFavorite;
            photoModel.isManage = mPhoto.IsManage;
            photoModel.photoName = mPhoto.FileName;
            photoModel.photoPath = mPhoto.FilePath;
            photoModel.thumbnail = mPhoto.Thumbnail;
            listObject.add(photoModel);
        }
        if (listObject.size() > 0) {
            Intent intent = new Intent(mContext, PhotoView.class);
            Bundle bundle = new Bundle();
            // These extra keys are the ones PhotoView reads: the list, the start index, the
            // collection flag and the origin markers.
            bundle.putSerializable("photo_list_model", listObject);
            bundle.putInt("ImagePosition", selectIndex);
            bundle.putInt("ImageCollection", isCollection);
            bundle.putBoolean("TYPE_IS_ADD_WORKS_FILE",true);
            bundle.putInt("IS_FROM", 0);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mContext.startActivity(intent);
        }
    }

    /**
     * The holder caches the thumbnail, the video mark, the badge layout and the selection overlay
     * so rows need no fresh lookups.
     */
    class ViewHolder {
        ImageView mImage;
        ImageView mVideo;
        RelativeLayout mYun;
        View viewSelect;
    }
}
