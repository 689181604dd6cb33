/*
 * Shows entries grouped under an age label in a recycler list. Each row sets its label text and
 * fills a three-column grid through a new ClassRelatedToMyImageAdpater that holds that group's
 * related entries. Tapping a grid cell copies the whole group into MyPhotoModel objects and opens
 * PhotoView at the tapped index, with the collection code fixed at 2. Row creation and binding go
 * through the BaseAdapter hooks onCreateChildViewHolder and onBindDataViewHolder, and mContext
 * comes from that base class.
 */
package growing.teachermanage.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovio.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import growing.common.recyclerview.BaseAdapter;

import growing.common.browse.PhotoView;
import growing.model.MyPhotoModel;
import growing.teachermanage.model.RelatedToMyAgeModel;
import growing.teachermanage.model.RelatedToMyModel;

import java.util.ArrayList;
import java.util.Iterator;

public class ClassRelatedToMyAdpater extends BaseAdapter<RelatedToMyAgeModel, ClassRelatedToMyAdpater.ViewHolder> {
    private XRecyclerView xRecyclerView;
    private ArrayList<RelatedToMyAgeModel> relatedToMyModelList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public ClassRelatedToMyAdpater(Context context) {
        super(context);
    }

    public void setRecyclerView(XRecyclerView xRecyclerView) {
        this.xRecyclerView = xRecyclerView;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params,
        // while leaving the RecyclerView to attach the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.related_to_my_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Only forwards to the base class; no extra binding happens at this level.
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected void onBindDataViewHolder(ViewHolder holder, final int position, final RelatedToMyAgeModel relatedToMyAgeModel) {

        holder.mTextView.setText(relatedToMyAgeModel.getAge());
        // A fresh grid adapter is made on every bind, so a recycled row never shows the previous
        // group's images.
        ClassRelatedToMyImageAdpater adapter = new ClassRelatedToMyImageAdpater(mContext);
        holder.mGridView.setNumColumns(3);
        holder.mGridView.setAdapter(adapter);
        // The cast assumes getRelatedArrayList returns an ArrayList at runtime; any other List
        // type throws ClassCastException here and again on click.
        adapter.addaFilePath((ArrayList<RelatedToMyModel>) relatedToMyAgeModel.getRelatedArrayList());
        holder.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This position is the grid cell index, which shadows the row position, so the
                // viewer opens at the tapped image within its own group.
                goToPhotoView(position, 2, (ArrayList<RelatedToMyModel>) relatedToMyAgeModel.getRelatedArrayList());
            }
        });
    }

    /**
     * Finds the label and grid once per inflated row, so binding does not repeat findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        RelativeLayout mRl;
        GridView mGridView;
        TextView mTextView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView;
            mRl = (RelativeLayout) view.findViewById(R.id.related_to_my_rl);
            mTextView = (TextView) view.findViewById(R.id.tv_birthday);
            mGridView = (GridView) view.findViewById(R.id.dynamic_item_img_gv);
        }
    }

    public interface OnItemClickListener {
        void itemClick(RelatedToMyModel relatedToMyModel);
    }

    private void goToPhotoView(int position, int iamgeCollection, ArrayList<RelatedToMyModel> photoList) {
        // A null or empty group returns before any intent is built.
        if (photoList == null || photoList.size() <= 0) {
            return;
        }
        ArrayList<growing.model.MyPhotoModel> tempPhotoList = new ArrayList<growing.model.MyPhotoModel>();
        for (RelatedToMyModel model : photoList) {
            MyPhotoModel tempModel = new MyPhotoModel();
            tempModel.addDate = model.AddDate;
            tempModel.adderId = model.AdderId;
            tempModel.des = model.Des;
            tempModel.id = model.Id;
            // FileType 0 maps to 0 and 1 maps to 1; any other value, such as 2, becomes 0.
            tempModel.isFileType = model.FileType == 0 ? 0 : (model.FileType == 1 ? 1 : 0);
            tempModel.isFavorite = model.IsFavorite;
            tempModel.isManage = model.IsManage;
            tempModel.photoName = model.FileName;
            tempModel.photoPath = model.FilePath;
            tempModel.thumbnail = model.Thumbnail;
            tempPhotoList.add(tempModel);
        }
        // Holds whenever the early return was passed, because one MyPhotoModel is added for each
        // input entry.
        if (tempPhotoList.size() > 0) {
            Intent intent = new Intent(mContext, PhotoView.class);
            Bundle bundle = new Bundle();
            // The list is sent as a Serializable extra, so every MyPhotoModel in it must be
            // serializable when the intent is marshalled.
            bundle.putSerializable("photo_list_model", tempPhotoList);
            bundle.putInt("ImagePosition", position);
            bundle.putInt("ImageCollection", iamgeCollection);
            bundle.putBoolean("TYPE_IS_ADD_WORKS_FILE", true);
            bundle.putInt("IS_FROM", 0);
            intent.putExtras(bundle);
            // FLAG_ACTIVITY_SINGLE_TOP reuses a PhotoView that is already on top of the task
            // instead of stacking a second one, and that instance receives the intent through
            // onNewIntent.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mContext.startActivity(intent);// 跳转
        }
    }
}
