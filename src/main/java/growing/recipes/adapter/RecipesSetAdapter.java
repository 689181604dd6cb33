/*
 * Each FoodDayModel, one meal category, becomes one row. The row shows the category icon as a
 * circle, the category name, a text block with one line per food, and a nested horizontal strip of
 * food pictures run by RecipesSetCoverAdapter. onCreateChildViewHolder inflates the row and
 * onBindDataViewHolder fills it. The text lists every food, but the strip only gets the foods
 * whose icon is non-empty, so the two can differ in length. When no food has an icon, the strip is
 * hidden.
 */
package growing.recipes.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovio.R;
import com.eldevio.common.widget.img.ImageLoaderEngine;
import com.eldevio.common.widget.recyclerview.BaseAdapter;

import growing.recipes.mvp.model.FoodDayModel;
import growing.recipes.mvp.model.FoodModel;

import java.util.ArrayList;

/**
 * describe: 食谱列表适配器
 */
public class RecipesSetAdapter extends BaseAdapter<FoodDayModel, RecipesSetAdapter.ViewHolder> {
    public RecipesSetAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    protected ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves attaching the row to the RecyclerView; the parent
        // is used only for layout params.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_recipes_item_view, parent, false));
    }

    @Override
    protected void onBindDataViewHolder(ViewHolder mHolder, int position, FoodDayModel mData) {
        ImageLoaderEngine.getInstance().displayCircularImage(mData.getCookTypeIcon(), mHolder.mImgTypeCover);
        // Null and empty category names both become an empty string, so a recycled row never keeps
        // the previous row's name.
        mHolder.mTvTypeName.setText(TextUtils.isEmpty(mData.getCookType()) ? "" : mData.getCookType());

        // The cast needs the stored list to be an ArrayList; any other List implementation throws
        // ClassCastException here.
        ArrayList<FoodModel> foodList = (ArrayList<FoodModel>) mData.getFoodList();
        if (foodList != null && foodList.size() > 0) {//数据源结合里有元素
            // A recycled row may have had the strip set to GONE, so it is made visible again
            // before deciding further down.
            mHolder.mRecyclerFoodSetView.setVisibility(View.VISIBLE);
            StringBuffer stringBuffer = new StringBuffer();
            // For foods "Rice" with no info and "Duck" with info "sweet", this builds
            // "Rice\nDuck(sweet)".
            for (int i = 0; i < foodList.size(); i++) {
                FoodModel mFood = foodList.get(i);
                String mFoodName = mFood.getFoodName();
                String mFoodInfo = mFood.getFoodInfo();

                stringBuffer.append(mFoodName);
                if (!TextUtils.isEmpty(mFoodInfo)) {
                    stringBuffer.append("(");
                    stringBuffer.append(mFoodInfo);
                    stringBuffer.append(")");
                }
                // The newline goes only between entries, so the text has no trailing blank line.
                if (i < foodList.size() - 1) {
                    stringBuffer.append("\n");
                }
            }
            mHolder.mTvIntro.setText(stringBuffer);

            //现在存在部分图片为空的，所以需要显示在食谱图组合中的图，现在需要重新组合一组数据
            ArrayList<FoodModel> reorganizedList = new ArrayList<>();
            // Foods with a null or empty icon are left out, so the cover adapter's positions count
            // only foods that have pictures.
            for (int i = 0; i < foodList.size(); i++) {
                FoodModel mFood = foodList.get(i);
                String mFoodIcon = mFood.getFoodIcon();
                if (!TextUtils.isEmpty(mFoodIcon)) {
                    reorganizedList.add(mFood);
                }
            }
            if (reorganizedList.size() > 0) {
                // A new layout manager and adapter are created on every bind, which replaces
                // whatever a recycled row's strip was showing.
                LinearLayoutManager llManager = new LinearLayoutManager(mContext);
                llManager.setOrientation(RecyclerView.HORIZONTAL);
                mHolder.mRecyclerFoodSetView.setLayoutManager(llManager);
                mHolder.mRecyclerFoodSetView.setAdapter(new RecipesSetCoverAdapter(mContext, reorganizedList));
            } else {
                // The foods still appear in the text; only the picture strip is hidden.
                mHolder.mRecyclerFoodSetView.setVisibility(View.GONE);
            }
        } else {//没有元素，则隐藏图片组合View
            // Clearing the text keeps a recycled row from showing the previous category's foods.
            mHolder.mTvIntro.setText("");
            mHolder.mRecyclerFoodSetView.setVisibility(View.GONE);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mImgTypeCover;
        private final TextView mTvTypeName;
        private final TextView mTvIntro;
        private final RecyclerView mRecyclerFoodSetView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mImgTypeCover = itemView.findViewById(R.id.img_type_cover);
            mTvTypeName = itemView.findViewById(R.id.tv_type_name);
            mTvIntro = itemView.findViewById(R.id.tv_intro);
            mRecyclerFoodSetView = itemView.findViewById(R.id.recycler_food_set_view);
            // The strip's own size is declared fixed so that adapter changes do not re-measure it.
            mRecyclerFoodSetView.setHasFixedSize(true);
        }
    }
}
