/*
 * Feeds a RecyclerView with round student avatars and reports the tapped item's list index through
 * ItemClickCallBack. addModels replaces the contents and refreshes the list, and setCardModels
 * swaps the backing list without a refresh. Each bind loads the avatar URL into the holder's image
 * and attaches a fresh click listener.
 */
package growing.baby_center;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.norrovio.R;
import com.eldevio.common.widget.img.ImageLoaderEngine;

import growing.model.UserStudentModel;

import java.util.ArrayList;

public class CoverFlowAdapter extends RecyclerView.Adapter<CoverFlowAdapter.ViewHolder> {

    /**
     * Backing list that both addModels and setCardModels replace.
     */
    private ArrayList<UserStudentModel> cardModels = new ArrayList<UserStudentModel>();
    private ItemClickCallBack mCallBack;

    /**
     * Null or empty input is ignored and the old items stay, so this method cannot clear the list.
     */
    public void addModels(ArrayList<UserStudentModel> models) {
        if (models != null && models.size() > 0) {
            cardModels.clear();
            cardModels.addAll(models);
            notifyDataSetChanged();
        }
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with a null root means the item root's layout_ attributes are not resolved
        // against the RecyclerView.
        View inflate = View.inflate(viewGroup.getContext(), R.layout.baby_conter_child_avatar, null);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Item count equals the list size, so index equals position; with 3 items, position 2 gives 2.
        // RecyclerView binds nothing when the count is 0, so the modulo never sees a zero size.
        int index = position % cardModels.size();
        String tUrl = cardModels.get(index).getStudentHeader();
        ImageLoaderEngine.getInstance().displayCircularImage(tUrl, holder.mImgChildAvatar, false);
        // A new listener on each bind captures this bind's index; the click is dropped while no
        // callback is set.
        holder.mImgChildAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
                    mCallBack.callBack(index);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A list size is never negative, so this returns the size itself.
        return Math.max(cardModels.size(), 0);
    }

    /**
     * Keeps the caller's list by reference and does not notify, so the caller must call
     * notifyDataSetChanged before the list shows.
     */
    public void setCardModels(ArrayList<UserStudentModel> cardModels) {
        this.cardModels = cardModels;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mImgChildAvatar;

        public ViewHolder(View view) {
            super(view);
            mImgChildAvatar = (ImageView) view.findViewById(R.id.img_child_avatar);
        }
    }

    public void setCallBack(ItemClickCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    public interface ItemClickCallBack {
        void callBack(int position);
    }
}
