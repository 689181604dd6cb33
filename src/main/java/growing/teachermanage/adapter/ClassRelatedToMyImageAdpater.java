/*
 * Supplies the cells of a GridView from a list of related entries. Each thumbnail is shown through
 * the shared ImageLoader, with a cloud badge toggled by IsAuto and a video badge toggled by
 * FileType. The owner fills the adapter with addaFilePath, which replaces the whole list and tells
 * the grid to redraw. getView then reuses cell views through a holder stored in each view's tag.
 */
package growing.teachermanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.teachermanage.model.RelatedToMyModel;

import java.util.ArrayList;

public class ClassRelatedToMyImageAdpater extends BaseAdapter {
    private Context mContext;
    private int width;
    private int height;
    ArrayList<RelatedToMyModel> relatedToMyModelList;

    public ClassRelatedToMyImageAdpater(Context context, int height, int width) {
        this.mContext = context;
        this.height = height;
        this.width = width;
        relatedToMyModelList = new ArrayList<>();
    }
    public ClassRelatedToMyImageAdpater(Context context) {
        this.mContext = context;
        relatedToMyModelList = new ArrayList<>();
    }
    /**
     * Replaces rather than appends: old entries are cleared first, so passing the same list twice
     * shows it once. A null argument throws in addAll after the clear has already emptied the
     * list.
     */
    public void addaFilePath(ArrayList<RelatedToMyModel> relatedToMyModel) {
        relatedToMyModelList.clear();
        relatedToMyModelList.addAll(relatedToMyModel);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return relatedToMyModelList.size();
    }

    @Override
    public Object getItem(int i) {
        return relatedToMyModelList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across a new list.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A null view means no recycled cell is available, so one is inflated and its child views
        // are cached in the tag; otherwise the cached holder is reused.
        if(view == null){
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.related_to_my_item_img,viewGroup,false);
            holder.mImage = (ImageView) view.findViewById(R.id.related_to_my_image);
            holder.mVideo = (ImageView) view.findViewById(R.id.related_to_my_video);
            holder.mYun = (RelativeLayout) view.findViewById(R.id.related_to_my_yun);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        RelatedToMyModel teacherStudentModel = relatedToMyModelList.get(i);
        // A null or empty thumbnail shows the error image and hides both badges.
        if (teacherStudentModel.Thumbnail != null && teacherStudentModel.Thumbnail.length() > 0)
        {
            // IsAuto values other than 0 and 1 leave the cloud badge as it was, which on a
            // recycled cell is the previous entry's state.
            if (teacherStudentModel.IsAuto == 0)
            {
                holder.mYun.setVisibility(View.GONE);
            }
            else if (teacherStudentModel.IsAuto == 1)
            {
                holder.mYun.setVisibility(View.VISIBLE);
            }
            // Likewise, a FileType other than 0 or 1 keeps whatever video badge state the recycled
            // cell last had.
            if (teacherStudentModel.FileType == 0)
            {
                holder.mVideo.setVisibility(View.GONE);
            }
            else if (teacherStudentModel.FileType == 1)
            {
                holder.mVideo.setVisibility(View.VISIBLE);
            }
            ImageLoader.getInstance().displayImage(teacherStudentModel.Thumbnail, holder.mImage);
        }else
        {
            // Cancelling the pending load stops a request started for this cell's earlier entry
            // from later replacing the error image.
            ImageLoader.getInstance().cancelDisplayTask(holder.mImage);
            holder.mYun.setVisibility(View.GONE);
            holder.mVideo.setVisibility(View.GONE);
            holder.mImage.setImageResource(R.drawable.image_error);
        }

        return view;
    }
    /**
     * Caches the three child views of one grid cell; getView stores it in the view's tag.
     */
    class ViewHolder{
        ImageView  mImage;
        ImageView  mVideo;
        RelativeLayout mYun;

    }
}
