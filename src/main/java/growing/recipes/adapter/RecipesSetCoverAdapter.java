/*
 * Shows one picture per food in a horizontal strip. Tapping any picture opens PhotoView over every
 * food in this adapter, starting at the tapped one. Each food is turned into a MyPhotoModel that
 * carries its id, name and icon.
 */
package growing.recipes.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovio.R;
import com.eldevio.common.widget.img.ImageLoaderEngine;
import com.eldevio.common.widget.recyclerview.BaseAdapter;

import growing.common.browse.PhotoView;
import growing.model.MyPhotoModel;
import growing.recipes.mvp.model.FoodModel;

import java.util.ArrayList;

/**
 * describe: 食谱图组合
 */
public class RecipesSetCoverAdapter extends BaseAdapter<FoodModel, RecipesSetCoverAdapter.ViewHolder> {

    public RecipesSetCoverAdapter(Context mContext, ArrayList<FoodModel> mDatas) {
        super(mContext, mDatas);
    }

    @Override
    protected ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        // Each cell is inflated from the food cover layout without attaching it to the parent.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_recipes_food_cover_set_view, parent, false));
    }

    @Override
    protected void onBindDataViewHolder(ViewHolder holder, final int position, FoodModel mData) {
        //显示图片
        ImageLoaderEngine.getInstance().displayImage(mData.getFoodIcon(), holder.mImgFoodCover);
        // A new listener is set on each bind, so it captures the position this holder is bound to
        // now.
        holder.mImgFoodCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //见图(点击图片查看大图)
                ArrayList<MyPhotoModel> listObject = new ArrayList<>();

                // The whole data set is converted, not just the tapped item, so the index passed
                // as ImagePosition lines up with the tapped picture.
                for (FoodModel mFood : mds) {
                    MyPhotoModel photoModel = new MyPhotoModel();
                    photoModel.id = mFood.getFoodId();
                    photoModel.photoName = mFood.getFoodName();
                    photoModel.photoPath = mFood.getFoodIcon();
                    // Food has only one image URL, so the full-size path and the thumbnail are the
                    // same.
                    photoModel.thumbnail = mFood.getFoodIcon();
                    listObject.add(photoModel);
                }

                // If the data set is empty, no viewer is opened.
                if (listObject.size() > 0) {
                    Intent intent = new Intent(mContext, PhotoView.class);
                    Bundle bundle = new Bundle();
                    // The keys "photo_list_model" and "ImagePosition" must match the ones
                    // PhotoView reads.
                    bundle.putSerializable("photo_list_model", listObject);
                    bundle.putInt("ImagePosition", position);
                    intent.putExtras(bundle);
                    // With SINGLE_TOP, a PhotoView already on top of the task is reused rather
                    // than stacked again.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mImgFoodCover;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mImgFoodCover = itemView.findViewById(R.id.img_food_cover);
        }
    }
}
