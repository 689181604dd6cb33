/*
 * Renders courseware files the same way as the resources adapter, but on a picture item layout
 * with its own view ids. Pictures get a square thumbnail sized from the screen width, and videos
 * and audio get a fixed icon with the file name. Cells are recycled through a ViewHolder filled by
 * xUtils annotation injection.
 */
package growing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovio.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.common.ScreenUtils;
import growing.model.CoursewareFileModel;

import java.util.List;

/**
 * 课件详情页面的图片资源显示Adapter
 * 
 * @ClassName: CourseDetailsResourcesPicAdapter
 */
public class CourseDetailsResourcesPicAdapter extends BaseAdapter {
    private List<CoursewareFileModel> coRescordPhotoListModels;
    private Context mContext;
    /**
     * Square side for picture cells is (screen width - 60) / 4; a 720-pixel screen gives (720 -
     * 60) / 4 = 165.
     */
    private int width;
    public CourseDetailsResourcesPicAdapter(List<CoursewareFileModel> coRescordPhotoListModels, Context context) {
        this.coRescordPhotoListModels = coRescordPhotoListModels;
        this.mContext = context;
        width = (ScreenUtils.getScreenWidth(mContext) - 60) / 4;
    }
    @Override
    public int getCount() {
        // A null list is reported as zero cells.
        return coRescordPhotoListModels != null ? coRescordPhotoListModels.size() : 0;
    }
    @Override
    public Object getItem(int position) {
        return coRescordPhotoListModels.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;        
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.activity_course_details_resources_item_picture, null);
            holder = new ViewHolder();
            // Injection binds the two annotated holder fields to views in the picture layout
            // before the holder is tagged.
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CoursewareFileModel fileModels = coRescordPhotoListModels.get(position);
        // A null entry, or an unknown file type, skips binding, so a recycled cell keeps its
        // previous content.
        if(fileModels !=  null){
        	 String fileName = fileModels.getFileName();
             String thumbnail = fileModels.getThumbnail();
             int fileType = fileModels.getFileType();

             // 0：图片 1：视频 3：音频
             switch (fileType) {
             case 0: {
            	 ViewGroup.LayoutParams params = holder.imgMusicRes.getLayoutParams();
                 params.width = params.height = width;
                 holder.imgMusicRes.setLayoutParams(params);
                 // Picture cells carry no caption; it is cleared so an old name does not remain on
                 // a recycled cell.
                 holder.txtResourcesName.setText("");
                 if (thumbnail != null && !thumbnail.isEmpty()) {
                     ImageLoader.getInstance().displayImage(thumbnail, holder.imgMusicRes);
                 } else {
                     // Cancelling stops any pending load for this view before the image is
                     // cleared, so a late result cannot fill a cell that has no thumbnail.
                     ImageLoader.getInstance().cancelDisplayTask(holder.imgMusicRes);
                     holder.imgMusicRes.setImageDrawable(null);
                 }
                 break;
             }
             case 1: {
                 holder.imgMusicRes.setImageResource(R.drawable.course_is_video);
                 // Both branches set the text, so a recycled cell never keeps the previous file's
                 // name.
                 if (fileName != null && !fileName.isEmpty()) {
                     holder.txtResourcesName.setText(fileName);
                 } else {
                     holder.txtResourcesName.setText("");
                 }
                 break;
             }
             case 3: {
                 holder.imgMusicRes.setImageResource(R.drawable.course_is_music);

                 if (fileName != null && !fileName.isEmpty()) {
                     holder.txtResourcesName.setText(fileName);
                 } else {
                     holder.txtResourcesName.setText("");
                 }
                 break;
             }
             default:
                 break;
             }
        }
       
        return convertView;
    }
    public class ViewHolder {
        /**
         * These ids differ from the resources adapter's and must match the picture item layout.
         */
        @ViewInject(R.id.img_picture_resources)
        ImageView imgMusicRes; 
        @ViewInject(R.id.txt_picture_name)
        TextView txtResourcesName;
    }
}
