/*
 * Supplies up to nine photo cells for a grid, sized from the screen width and a column count.
 * loadPathList copies the photo paths out of the models, and getView sizes each cell from the
 * width and height fields and lets ImageLoader fill it. A lone photo is loaded synchronously first
 * so its cell can follow the photo's shape, and the size it produces overwrites the shared fields
 * used by later binds.
 */
package growing.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.common.ConvertDpAndPx;
import growing.common.ScreenUtils;
import growing.model.SignPhotoModel;

import java.util.ArrayList;

public class SignDeatilsImageAdapter extends BaseAdapter{
    Context mContext;
    ArrayList<String> photoPathList;
    int width;
    int height;
    public SignDeatilsImageAdapter(Context context, int totalNum) {
        mContext=context;
        // Screen width minus 30 dp of margin is split evenly into square cells; e.g. 1080 px at 3
        // px per dp with three columns gives (1080 - 90) / 3 = 330 px.
        width=(getWindowsWidth()- ConvertDpAndPx.Dp2Px(mContext,30.0F))/totalNum;
        height=width;
        photoPathList=new ArrayList<>();
    }
    // 加载图片路径列表
    public void loadPathList(ArrayList<SignPhotoModel> list) {
        // Replaces the old paths but does not call notifyDataSetChanged, so the grid shows them
        // only once the adapter is next notified or attached.
        photoPathList.clear();
        for (SignPhotoModel model : list) {
            photoPathList.add(model.getPhotoPath());
        }
    }

    @Override
    public int getCount() {
        // Never reports more than nine cells, however many paths are loaded.
        return (photoPathList==null)?0:((photoPathList.size()>9)?9:photoPathList.size());
    }

    @Override
    public Object getItem(int position) {
        return photoPathList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null){
            holder=new ViewHolder();
            convertView=LayoutInflater.from(mContext).inflate(R.layout.dynamic_item_img_show,parent,false);
            // 初始化组件
            holder.imgInfo = (ImageView) convertView.findViewById(R.id.dynamic_item_img_img);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        String path=photoPathList.get(position);
        // A null or empty path leaves the recycled cell unchanged.
        if (path!=null&&path.length()>0){
            if (photoPathList.size()==1){

                int mHeight=0,mWidth=0;
                Bitmap bitmap= ImageLoader.getInstance().loadImageSync(path);
                if(bitmap!=null)
                {
                    mHeight=bitmap.getHeight();
                    mWidth=bitmap.getWidth();
                    if(mHeight!=0&&mWidth!=0){
                        // For a wide photo, the height follows the full screen width at the
                        // photo's ratio, e.g. 800 x 400 on a 1080 px screen gives 540, and the
                        // width keeps its column value. A tall photo gets a square of screen width
                        // minus 20 dp. A square photo or a failed load keeps the sizes unchanged.
                        if(mWidth>mHeight){
                            height=getWindowsWidth()*mHeight/mWidth;
                        }else if(mWidth<mHeight){
                            height=width=getWindowsWidth()-ConvertDpAndPx.Dp2Px(mContext,20.0F);
                        }
                    }
                }
                ViewGroup.LayoutParams viewParams =  holder.imgInfo.getLayoutParams();
                viewParams.height = height;
                viewParams.width=width;
                // 赋值给 view
                holder.imgInfo.setLayoutParams(viewParams);
                ImageLoader.getInstance().displayImage(path,holder.imgInfo);
            }else{
                ViewGroup.LayoutParams viewParams =  holder.imgInfo.getLayoutParams();
                viewParams.height = height;
                viewParams.width=width;
                // 赋值给 view
                holder.imgInfo.setLayoutParams(viewParams);
                ImageLoader.getInstance().displayImage(path,holder.imgInfo);
            }
        }

        return convertView;
    }
    class ViewHolder {
       ImageView imgInfo;
    }
    // 获取窗口宽度
    private int getWindowsWidth() {
        return ScreenUtils.getScreenWidth(mContext);
    }
}
