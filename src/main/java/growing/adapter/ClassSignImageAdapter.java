/*
 * Lays out a post's photos as grid cells sized from the screen width. The constructor takes the
 * grid's span count and derives one square cell side from the screen width less 30dp. loadPathList
 * replaces the photo list that each bind reads. With several photos every cell keeps the fixed
 * square, while a single photo starts square and is reshaped to its bitmap once the image loader
 * reports that loading is complete.
 */
package growing.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import growing.common.ConvertDpAndPx;
import growing.common.ScreenUtils;
import growing.model.SignPhotoModel;

import java.util.ArrayList;

/**
 * 说单的多图片的GridView适配器
 */
public class ClassSignImageAdapter extends RecyclerView.Adapter<ClassSignImageAdapter.ViewHolder> {

    // 请求的上下文
    Context mContext;
    //图片的宽度
    int width;
    int height;
    //图片路径列表
    ArrayList<SignPhotoModel> photoPathList;

    /**
     * tempwidth is the span count. For example, a 1080px screen with 30dp equal to 90px and three
     * columns gives 990 / 3 = 330px per side. With one column the cell takes the full 990px.
     */
    public ClassSignImageAdapter(Context context, int tempwidth) {
        this.mContext = context;
        this.width = getWindowsWidth() - ConvertDpAndPx.Dp2Px(context, 30);
        this.width = this.width/tempwidth;
        this.height = this.width;
        photoPathList = new ArrayList<SignPhotoModel>();
    }

    /**
     * 加载图集列表数据
     */
    public void loadPathList(ArrayList<SignPhotoModel> list) {
        /**避免脏数据的产生**/
        photoPathList.clear();
        // Entries are copied into the adapter's own list after clearing, so a reload replaces and
        // never appends.
        photoPathList.addAll(list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=View.inflate(parent.getContext(),R.layout.dynamic_item_img_show,null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final SignPhotoModel model = photoPathList.get(position);
        if (model.getPhotoPath() != null && model.getPhotoPath().length() > 0) {
            // A single photo is sized from its bitmap once it has loaded in the background.
            if (photoPathList.size() == 1) {
                // The cell gets the square size before loading starts, so it already has a size
                // while the bitmap is loading.
                ViewGroup.LayoutParams lp = holder.imgInfo.getLayoutParams();
                lp.height = this.height;
                lp.width = this.width;
                holder.imgInfo.setLayoutParams(lp);
                ImageLoader.getInstance().displayImage(model.getPhotoPath(), holder.imgInfo, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                if (bitmap != null) {
                    int tempheight = bitmap.getHeight();
                    int tempwidth = bitmap.getWidth();
                    int imgWidth = width;
                    int imgHeight = height;
                    // A zero dimension keeps the default square and avoids dividing by zero. A
                    // square bitmap also keeps it, since neither branch runs.
                    if (tempheight != 0 && tempwidth != 0) {
                        if (tempwidth > tempheight) {
                            // Landscape photos keep the cell width, but their height is scaled
                            // from the full screen width. For example, an 800x400 bitmap on a
                            // 1080px screen gets a height of 1080 * 400 / 800 = 540.
                            imgHeight = (getWindowsWidth() * tempheight) / tempwidth;
                        } else if (tempwidth < tempheight) {
                            // Portrait images become a square of the screen width minus 30dp.
                            imgWidth = getWindowsWidth() - ConvertDpAndPx.Dp2Px(mContext, 30);
                            imgHeight = imgWidth;
                        }
                    }
                    // The view reported by the loader is resized, which is the holder's image view
                    // passed to displayImage.
                    ViewGroup.LayoutParams vlp = view.getLayoutParams();
                    vlp.height = imgHeight;
                    vlp.width = imgWidth;
                    view.setLayoutParams(vlp);
                }
                    }
                });
            } else {
                ViewGroup.LayoutParams lp = holder.imgInfo.getLayoutParams();
                lp.height = this.height;
                lp.width = this.width;
                holder.imgInfo.setLayoutParams(lp);
                ImageLoader.getInstance().displayImage(model.getPhotoPath(), holder.imgInfo);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Zero when the list is null; the constructor always creates it, so in practice this is
        // its size.
        return photoPathList != null ? photoPathList.size() : 0;
    }

    /**
     * 获取当前设备的屏幕的宽度。
     */
    private int getWindowsWidth() {
        // Both the cell size and the single-photo reshaping read the width through this method.
        return ScreenUtils.getScreenWidth(mContext);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        //相册图片
        ImageView imgInfo;

        public ViewHolder(View view) {
            super(view);
            imgInfo = (ImageView) view.findViewById(R.id.dynamic_item_img_img);
        }
    }
}
