/*
 * Shows yearbook photos in square cells, each cell a third of the screen width less ten pixels.
 * For example, a 1080-pixel-wide screen gives 1080/3-10 = 350-pixel cells. Tapping a photo shows
 * its selection overlay and sends what=1 with the model to the handler; tapping the overlay hides
 * it and sends what=2. The adapter never changes a model's isSelect itself; each bind redraws the
 * overlay from the model, so the handler's owner must update the models for the overlay to
 * persist.
 */
package growing.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.common.ScreenUtils;
import growing.model.YearBookPhotoModel;

import java.util.ArrayList;

public class YearBookSelectPhotoAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<YearBookPhotoModel> mYearBookPhotoModels;
    private int height=0;
    private Handler mHandler;
    public YearBookSelectPhotoAdapter(Context mContext, ArrayList<YearBookPhotoModel> yearBookPhotoModels) {
        this.mContext = mContext;
        this.mYearBookPhotoModels = yearBookPhotoModels;
        // Computed once from the screen width and applied only when a cell view is first inflated.
        height= ScreenUtils.getScreenWidth(mContext)/3-10;
    }

    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    public void setYearBookPhotoModels(ArrayList<YearBookPhotoModel> yearBookPhotoModels) {
        this.mYearBookPhotoModels = yearBookPhotoModels;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mYearBookPhotoModels!=null?mYearBookPhotoModels.size():0;
    }

    @Override
    public Object getItem(int position) {
        return mYearBookPhotoModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHoldel holdel;
        if (convertView==null){
            convertView  = View.inflate(mContext, R.layout.activity_year_book_selecte_photo_video_item, null);
            holdel=new ViewHoldel();
            holdel.imgPhoto = (ImageView)convertView.findViewById(R.id.img_photo);
            holdel.reSelect = (RelativeLayout)convertView.findViewById(R.id.re_select);

            // Photo and overlay get the same square size, so the overlay covers the photo exactly.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(height, height);
            holdel.imgPhoto.setLayoutParams(layoutParams);
            FrameLayout.LayoutParams LayoutParams = new FrameLayout.LayoutParams(height, height);
            holdel.reSelect.setLayoutParams(LayoutParams);

            convertView.setTag(holdel);
        }else {
            holdel = (ViewHoldel)convertView.getTag();
        }

        YearBookPhotoModel yearBookPhotoModel = mYearBookPhotoModels.get(position);

        String thumbnail = yearBookPhotoModel.getThumbnail();
        // Empty or missing thumbnails are not loaded, so a reused cell keeps whatever image it
        // showed before.
        if (thumbnail!=null && !thumbnail.isEmpty()){
            ImageLoader.getInstance().displayImage(thumbnail,holdel.imgPhoto);
        }
        final ViewHoldel holder =holdel;
        // The overlay is shown right away, before the handler processes the message. The message
        // carries the model at the position this view was last bound to.
        holdel.imgPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择图片
                holder.reSelect.setVisibility(View.VISIBLE);
                if (mHandler!=null){
                    Message message = new Message();
                    message.what=1;
                    message.obj=mYearBookPhotoModels.get(position);
                    mHandler.sendMessage(message);
                }
            }
        });
        holdel.reSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.reSelect.setVisibility(View.GONE);
                //选择图片取消
                if (mHandler!=null){
                    Message message = new Message();
                    message.what=2;
                    message.obj = mYearBookPhotoModels.get(position);
                    mHandler.sendMessage(message);
                }
            }
        });

        // Runs after the listeners are set and restores the overlay from the model, undoing any
        // state left by a reused view.
        if (yearBookPhotoModel.isSelect()){
            holdel.reSelect.setVisibility(View.VISIBLE);
        }else {
            holdel.reSelect.setVisibility(View.GONE);
        }

        return convertView;
    }
    class ViewHoldel {
        ImageView imgPhoto;
        RelativeLayout reSelect;
    }
}
