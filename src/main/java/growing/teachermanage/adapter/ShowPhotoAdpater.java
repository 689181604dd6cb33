/*
 * Lists the photos of one dynamic entry in a recycler grid, sizing each square cell to a third of
 * the given width. Thumbnails load with uncached, RGB_565 display options. removePhoto and
 * changePhotoFavorite let callers patch the list by dynamic id and photo id, but they act only
 * when the dynamic id matches the one given at construction. Removing the last photo also deletes
 * the entry from the local SQLite store through DynamicSqliteDAL. Tapping a cell copies all photos
 * into MyPhotoModel objects and opens PhotoView at that index.
 */
package growing.teachermanage.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import growing.common.browse.PhotoView;
import growing.interflow.adapter.BaseAdapter;
import growing.model.DynamicPhotoModel;
import growing.model.MyPhotoModel;
import growing.sqlite.DynamicSqliteDAL;

import java.util.ArrayList;

public class ShowPhotoAdpater extends growing.interflow.adapter.BaseAdapter<DynamicPhotoModel, RecyclerView.ViewHolder> {
    private DisplayImageOptions mOptions;
    private int mWidth;
    private String mDynamicId;
    private int mType;
    private int mCollection;

    public ShowPhotoAdpater(Context context, int width, String dynamicId, int type, int collection) {
        super(context);
        // Takes 30 off for gaps, then splits the rest into three square cells: a width of 1080
        // gives (1080 - 30) / 3 = 350, and integer division drops any remainder.
        mWidth = (width - 30) / 3;
        mDynamicId = dynamicId;
        mType = type;
        mCollection = collection;
        // Memory and disk caching are off, so each bind fetches the thumbnail again. RGB_565 uses
        // two bytes per pixel instead of four, and resetViewBeforeLoading clears a recycled cell
        // before the new image arrives.
        mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_load)
                .showImageForEmptyUri(R.drawable.image_empty)
                .showImageOnFail(R.drawable.image_error)
                .considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .cacheInMemory(false)
                .cacheOnDisc(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)

                .build();// 构建完成

    }


    /*
     * 删除一张相片
     * */
    public void removePhoto(String dynamicId, String photoId) {
        // Without a dynamic id from construction, no removal is ever done.
        if (TextUtils.isEmpty(mDynamicId)) {
            return;
        }
        // dynamicId must be non-null here, or equals throws.
        if (dynamicId.equals(mDynamicId)) {
            ArrayList<DynamicPhotoModel> list = getDataModels();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getId().equals(photoId)) {
                        // Only the first photo with a matching id is removed. The method returns
                        // right after, so removing inside the loop skips no elements.
                        list.remove(i);
                        //判断如果此图片是当前的相册最后一张，就删除
                        if (list.size() == 0) {
                            // The size check runs after the removal, so a list holding one photo
                            // triggers deletion of the whole record.
                            DynamicSqliteDAL dsd = new DynamicSqliteDAL(getContext());
                            dsd.delDynamic(dynamicId);
                        }
                        // Notifies only when a match was found; an unknown photo id leaves both
                        // the list and the view untouched.
                        notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }

    /*
     * 修改后图片喜爱状态
     * */
    public void changePhotoFavorite(String dynamicId, String photoId, int isFavorite) {
        if (TextUtils.isEmpty(mDynamicId)) {
            return;
        }
        if (dynamicId.equals(mDynamicId)) {
            ArrayList<DynamicPhotoModel> list = getDataModels();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getId().equals(photoId)) {
                        // The flag is set in place on the stored model, so a viewer opened later
                        // gets the new value through the copy made in goToPhotoView.
                        list.get(i).setIsFavorite(isFavorite);
                        notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }

    @Override
    protected RecyclerView.ViewHolder onChildCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.show_photo_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onChildBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position, final ArrayList<DynamicPhotoModel> dataModels) {
        // Any exception during binding, such as a position past the end of dataModels, is printed
        // and the cell keeps its previous content.
        try {
            final DynamicPhotoModel item = dataModels.get(position);
            if (viewHolder instanceof ViewHolder) {
                // Reuses the existing layout params and overwrites width and height, making each
                // cell a square with sides of mWidth.
                ViewGroup.LayoutParams layoutParams = ((ViewHolder) viewHolder).imgPhoto.getLayoutParams();
                layoutParams.width = mWidth;
                layoutParams.height = mWidth;
                ((ViewHolder) viewHolder).imgPhoto.setLayoutParams(layoutParams);
                //加载图片
                ImageLoader.getInstance().displayImage(item.getThumbnail(), ((ViewHolder) viewHolder).imgPhoto, mOptions);
                ((ViewHolder) viewHolder).imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int imageCollection;
                        // Any collection value other than 1 is passed on as 2, so both 0 and 3
                        // become 2.
                        if (mCollection == 1) {
                            imageCollection = 1;
                        } else {
                            imageCollection = 2;
                        }
                        // position and dataModels are captured at bind time; if the list changes
                        // without a rebind, the click still uses those captured values.
                        goToPhotoView(position, imageCollection, dataModels, mDynamicId, mType);
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        ImageView imgPhoto;

        ViewHolder(View view) {
            super(view);
            this.view = view;
            imgPhoto = (ImageView) view.findViewById(R.id.img_show_photo);
        }
    }

    /**
     * 浏览图片
     */
    private void goToPhotoView(int position, int iamgeCollection, ArrayList<DynamicPhotoModel> photoList, String dynamicId, int type) {
        // Copies every DynamicPhotoModel and stamps each copy with the adapter's dynamic id;
        // isFileType is not set in this copy.
        ArrayList<growing.model.MyPhotoModel> tempPhotoList = new ArrayList<growing.model.MyPhotoModel>();
        for (DynamicPhotoModel model : photoList) {
            MyPhotoModel tempModel = new MyPhotoModel();
            tempModel.addDate = model.getAddDate();
            tempModel.adderId = model.getAdderId();
            tempModel.des = model.getDes();
            tempModel.id = model.getId();
            tempModel.isFavorite = model.getIsFavorite();
            tempModel.isManage = model.getIsManage();
            tempModel.photoName = model.getPhotoName();
            tempModel.photoPath = model.getPhotoPath();
            tempModel.thumbnail = model.getThumbnail();
            tempModel.dynamicId = dynamicId;
            tempPhotoList.add(tempModel);
        }
        // An empty photo list starts nothing.
        if (tempPhotoList.size() > 0) {
            Intent intent = new Intent(getContext(), PhotoView.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("photo_list_model", tempPhotoList);
            bundle.putInt("ImagePosition", position);
            bundle.putInt("ImageCollection", iamgeCollection);
            // Only type 5 adds TYPE_IS_ADD_WORKS_FILE; for other types the extra is absent rather
            // than set to false.
            if (type == 5) {
                bundle.putBoolean("TYPE_IS_ADD_WORKS_FILE", true);
            }

            bundle.putInt("IS_FROM", 0);
            intent.putExtras(bundle);
            // With FLAG_ACTIVITY_SINGLE_TOP, a PhotoView already on top of the task is reused and
            // receives this intent through onNewIntent.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            getContext().startActivity(intent);
        }
    }
}
