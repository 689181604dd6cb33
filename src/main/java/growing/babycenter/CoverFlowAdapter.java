/*
 * A RecyclerView adapter that shows each UserStudentModel as a rounded avatar loaded from its
 * header URL. A tap on an avatar reports the item's index through ItemClickCallBack. Data comes in
 * through setCardModels or addModels, and getItemCount follows the list size.
 */
package growing.babycenter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import growing.model.UserStudentModel;

import java.util.ArrayList;

public class CoverFlowAdapter extends RecyclerView.Adapter<CoverFlowAdapter.ViewHolder> {


    private ArrayList<UserStudentModel> cardModels = new ArrayList<UserStudentModel>();
    private ItemClickCallBack mCallBack;

    /**
     * Keeps the given list itself and does not notify the RecyclerView, so the caller must trigger
     * a redraw; later addModels calls clear and refill this same list.
     */
    public void setCardModels(ArrayList<UserStudentModel> cardModels) {
        this.cardModels = cardModels;
    }

    /**
     * A null or empty argument is ignored and the current avatars stay; otherwise the contents are
     * replaced and every item is rebound.
     */
    public void addModels(ArrayList<UserStudentModel> models) {
        if (models != null && models.size() > 0) {
            cardModels.clear();
            cardModels.addAll(models);
            notifyDataSetChanged();
        }
    }

    public void setCallBack(ItemClickCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root layout params of the item layout are dropped and
        // the layout manager supplies defaults.
        View v = View.inflate(parent.getContext(), R.layout.baby_conter_child_avatar, null);
        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The position is taken modulo the list size, and since getItemCount equals that size it
        // is unchanged; for example, position 2 of 3 items stays 2. The index, not the model, goes
        // to the callback.
        final int pos = position % cardModels.size();
        String url = cardModels.get(pos).getStudentHeader();
        // Images are cached on disk but not in memory, decoded as RGB_565 and scaled to fit the
        // view exactly.
        ImageLoader.getInstance().displayImage(url, holder.mImgChildAvatar, new DisplayImageOptions.Builder()
                //设置图片在加载开始后显示
                .showImageOnLoading(R.drawable.image_load)
                        //设置图片 Uri 为空或是错误的时候显示
                .showImageForEmptyUri(R.drawable.image_empty)
                        //设置图片加载/解码过程中错误时候显示
                .showImageOnFail(R.drawable.image_error)
                        //设置是否往内存里加入缓存 ,bitmap对象是否在内存中缓存
                .cacheInMemory(false)
                        //默认值false，表示图片是否在磁盘中缓存
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                        //图像设置为RGB565
                .bitmapConfig(Bitmap.Config.RGB_565)
                        //设置为圆形
                .displayer(new RoundedBitmapDisplayer(90))
                        //设置是否使用程序提供的exif方向信息 ,旋转图片
                .considerExifParams(true)
                .build());

        holder.mImgChildAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
                    mCallBack.callBack(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns the list size, so an empty list yields 0 and the modulo in onBindViewHolder is
        // never reached with a zero divisor.
        return cardModels.size() > 0 ? cardModels.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView mImgChildAvatar;

        public ViewHolder(View itemView) {
            super(itemView);
            mImgChildAvatar = (ImageView) itemView.findViewById(R.id.img_child_avatar);
        }
    }

    public interface ItemClickCallBack {
        public void callBack(int position);
    }
}
