/*
 * A single-choice cover picker over photo models that reuses a view holder from another screen.
 * mCoverModelId names the cover, and mHashMap mirrors it with at most one entry. The map drives
 * the check icon, and initModels rebuilds it from the id. A click moves the cover, sets each
 * model's select flag, redraws every row and passes the live map to the listener.
 */
package growing.home.studentBlog.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrovio.R;

import growing.common.image.PhoneImageModel;
import growing.parentchildtask.viewholder.ChildTaskSelPhotosViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 类的描述：选择封面，从已选的照片中点选一张作为封面（单选）
 */
public class SetCoverAdapter extends RecyclerView.Adapter<ChildTaskSelPhotosViewHolder> {

    private LayoutInflater mInflater;

    //照片集合
    private ArrayList<PhoneImageModel> mModels = new ArrayList<>();

    //装选中的封面的容器，键为照片id
    private HashMap<String, PhoneImageModel> mHashMap = new HashMap<>();

    //当前封面的id
    private String mCoverModelId;

    private SelCoverLisatencer mLisatencer;

    /**
     * 选好封面后回调，参数为只含封面一张的容器
     */
    public interface SelCoverLisatencer {
        void getHashMap(HashMap<String, PhoneImageModel> hashMap);
    }

    public SetCoverAdapter(Context context, String coverModelId) {
        mInflater = LayoutInflater.from(context);
        // A null id matches no photo in initModels, so no cover starts checked.
        mCoverModelId = coverModelId;
    }

    public void setLisatencer(SelCoverLisatencer lisatencer) {
        mLisatencer = lisatencer;
    }

    public HashMap<String, PhoneImageModel> getHashMap() {
        // Returns the live map rather than a copy, so later clicks change what callers hold.
        return mHashMap;
    }

    /**
     * 放入照片，当前封面记入容器
     */
    public void initModels(ArrayList<PhoneImageModel> models) {
        mModels.clear();
        // Cleared together so a cover from a previous list does not carry over.
        mHashMap.clear();
        if (models != null) {
            mModels.addAll(models);
            for (PhoneImageModel model : models) {
                // A list that lacks the cover id leaves the map empty, so no check appears until a
                // click.
                if (model.getId().equals(mCoverModelId)) {
                    mHashMap.put(model.getId(), model);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public ChildTaskSelPhotosViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChildTaskSelPhotosViewHolder(mInflater.inflate(R.layout.parent_child_task_sel_photos_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ChildTaskSelPhotosViewHolder holder, int position) {
        final PhoneImageModel model = mModels.get(position);
        ImageLoader.getInstance().displayImage(model.getThumbnail(), holder.mImgPhotoCover);
        // The check icon follows map membership, not the model's isSelect flag.
        holder.mImgSelItem.setImageResource(mHashMap.containsKey(model.getId()) ? R.drawable.select_choose_pre : R.drawable.select_choose);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //单选：点选的照片成为封面
                for (PhoneImageModel m : mModels) {
                    // Compares by identity, so only the clicked object gets true and every other
                    // model gets false.
                    m.setIsSelect(m == model);
                }
                mCoverModelId = model.getId();
                mHashMap.clear();
                mHashMap.put(model.getId(), model);
                // A full redraw is needed to clear the check from the previous cover's row.
                notifyDataSetChanged();
                if (mLisatencer != null) {
                    // The listener gets the same map instance that getHashMap returns.
                    mLisatencer.getHashMap(mHashMap);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }
}
