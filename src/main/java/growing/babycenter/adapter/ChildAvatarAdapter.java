/*
 * Shows a horizontal list of child avatars in a RecyclerView, each loaded from the student's
 * header URL and drawn with rounded corners. Callers fill it through addModels, and clicks are
 * reported through the ItemClickListencer set with setListencer. onCreateViewHolder and
 * onBindViewHolder also hand each item view to a CardAdapterHelper, passing the parent, position
 * and item count.
 */
package growing.babycenter.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import growing.babycenter.CardAdapterHelper;
import growing.model.UserStudentModel;

import java.util.ArrayList;

public class ChildAvatarAdapter extends RecyclerView.Adapter<ChildAvatarAdapter.ViewHolder>{

    /**
     * A single helper instance is shared by every created and bound view of this adapter.
     */
    private CardAdapterHelper mCardAdapterHelper = new CardAdapterHelper();
    /**
     * Owned by the adapter; addModels copies elements in, so later edits to the caller's list
     * don't show here.
     */
    private ArrayList<UserStudentModel> mStudentModels = new ArrayList<>();

    public void addModels(ArrayList<UserStudentModel> models)
    {
        // Null or empty input returns early and leaves the current avatars in place, so this
        // method cannot clear the list.
        if (models == null || models.size() ==0)
            return;
        mStudentModels.clear();
        mStudentModels.addAll(models);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.baby_conter_child_avatar, parent, false);
        mCardAdapterHelper.onCreateViewHolder(parent, view);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        mCardAdapterHelper.onBindViewHolder(holder.itemView,position,getItemCount());
        // A null or empty header URL makes the loader show image_empty instead of loading.
        String imgUrl = mStudentModels.get(position).getStudentHeader();
        //填充头像
        ImageLoader.getInstance().displayImage(imgUrl, holder.mImgChildAvatar,
                new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_load) //加载中的图片
                        .showImageForEmptyUri(R.drawable.image_empty)//为uri空或则错误时显示的图片
                        .showImageOnFail(R.drawable.image_error) //加载失败时显示的图片
                        .considerExifParams(true)
                        .cacheInMemory(false)
                        .cacheOnDisc(true)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .displayer(new RoundedBitmapDisplayer(90))//图片圆角显示
                        .build());
        // A fresh listener is set on every bind, so a recycled view reports the position it was
        // last bound to.
        holder.mImgChildAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, avatar clicks are ignored.
                if (mListencer != null)
                mListencer.callBack(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mStudentModels.size()>0?mStudentModels.size():0;
    }

//---------------------------------------------- Outside call  Method -------------------------------------
    private ItemClickListencer mListencer;
    public void setListencer(ItemClickListencer listencer)
    {
        this.mListencer = listencer;
    }

    public interface ItemClickListencer
{
    public void callBack(int position);
}

    class ViewHolder extends RecyclerView.ViewHolder{

        private final ImageView mImgChildAvatar;

        public ViewHolder(View itemView) {
            super(itemView);
            // The avatar view is looked up once per holder and reused on every bind.
            this.mImgChildAvatar = (ImageView) itemView.findViewById(R.id.img_child_avatar);
        }
    }
}
