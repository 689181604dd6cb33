/*
 * Backs a three-column picking grid of phone photos and videos, where at most three picks are
 * allowed, counting those made earlier. loadList installs the caller's model list and seeds
 * selectList from models already flagged as selected. getView binds each cell and gives it a click
 * handler. The handler toggles the model's flag, updates selectList to match, and posts selectList
 * to the supplied Handler. Video cells show a marker icon and a thumbnail, while photo cells load
 * their photo path through the shared image loader.
 */
package growing.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.common.BaseApplication;
import growing.common.ScreenUtils;
import growing.common.image.PhoneImageModel;

import java.util.ArrayList;

public class PhoneImageVideoAdapter extends BaseAdapter {

    Context mContext;
    ArrayList<PhoneImageModel> list = new ArrayList<>();
    /**
     * Picked models in pick order; this same list object is the payload of every handler message,
     * so the receiver sees later toggles too.
     */
    ArrayList<PhoneImageModel> selectList = new ArrayList<>();

    Handler handler;
    /**
     * Picks already made elsewhere; added to the current pick count when enforcing the limit of
     * three.
     */
    private int mAlreadyNum = 0;
    private int mEditCommonNum = 0;
    private boolean mIsFromEdit;

    public PhoneImageVideoAdapter(Context context, Handler handler, int alreadyNum, Boolean isFormEdit) {
        mContext = context;
        mAlreadyNum = alreadyNum;
        this.handler = handler;
        mIsFromEdit = isFormEdit;
    }

    public void setEditCommonNum(int num) {
        mEditCommonNum = num;
    }

    /**
     * The caller's list is kept by reference, so flags changed by clicks show in the caller's
     * models; selectList is appended to without being cleared.
     */
    public void loadList(ArrayList<PhoneImageModel> list) {
        this.list = list;
        for (PhoneImageModel phoneImageModel : this.list) {
            if (phoneImageModel.getIsSelect()) {
                this.selectList.add(phoneImageModel);
            }
        }

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cells are square: a third of the screen width less 24 pixels, with integer division, so
        // a 1080 px screen gives (1080 - 24) / 3 = 352.
        final int itemWidth = (ScreenUtils.getScreenWidth(mContext) - 24) / 3;
        ViewHolder viewHolder = null;
        View v = convertView;
        // Only freshly inflated cells are looked up and sized; recycled cells take the holder
        // stored in their tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.phone_image_video_activity_item, parent, false);
            viewHolder.imgVideoIcon = (ImageView) v.findViewById(R.id.icon_video_left);
            viewHolder.imgInfo = (ImageView) v.findViewById(R.id.phone_image_video_item_img);
            ViewGroup.LayoutParams para = viewHolder.imgInfo.getLayoutParams();
            para.height = itemWidth;
            para.width = itemWidth;
            viewHolder.imgInfo.setLayoutParams(para);
            viewHolder.cb = (CheckBox) v.findViewById(R.id.phone_image_item_video_cb);
            viewHolder.rl = (RelativeLayout) v.findViewById(R.id.phone_image_video_activity_item_rl);
            viewHolder.viewSelect = v.findViewById(R.id.view_image_video_select);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final PhoneImageModel model = list.get(position);
        // Checkbox and overlay are set on every bind, because a recycled cell may still show
        // another model's selection state.
        viewHolder.cb.setChecked(model.getIsSelect());
        viewHolder.cb.setVisibility(model.getIsSelect() ? View.VISIBLE : View.GONE);
        viewHolder.viewSelect.setVisibility(model.getIsSelect() ? View.VISIBLE : View.GONE);
        final ViewHolder finalViewHolder = viewHolder;
        viewHolder.rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Outside edit mode the count is mAlreadyNum plus current picks, so 1 + 2 = 3
                // blocks a new pick. In edit mode, picks up to mEditCommonNum count as zero and
                // only the excess is added: 3 already, 2 common and 3 picked gives 3 + 3 - 2 = 4.
                int selectCount = mIsFromEdit ? (selectList.size() >= mEditCommonNum ? mAlreadyNum + selectList.size() - mEditCommonNum
                        : 0) : mAlreadyNum + selectList.size();
                // The limit only stops new picks; deselecting always goes through.
                if (selectCount >= 3 && !model.getIsSelect()) {
                    BaseApplication.showStringMsgToast("不能再选了");
                } else {
                    if (model.getIsSelect()) {
                        selectList.remove(model);
                        model.setIsSelect(false);
                        finalViewHolder.cb.setChecked(model.getIsSelect());
                        finalViewHolder.cb.setVisibility(View.GONE);
                        finalViewHolder.viewSelect.setVisibility(View.GONE);
                    } else {
                        selectList.add(model);
                        model.setIsSelect(true);
                        finalViewHolder.cb.setChecked(model.getIsSelect());
                        finalViewHolder.cb.setVisibility(View.VISIBLE);
                        finalViewHolder.viewSelect.setVisibility(View.VISIBLE);
                    }
                    if (finalViewHolder != null) {
                        // Every toggle posts what = 1 with the live selectList.
                        Message message = new Message();
                        message.what = 1;
                        message.obj = selectList;
                        handler.sendMessage(message);
                    }
                }
            }
        });

        ImageLoader loader = ImageLoader.getInstance();
        if (model.getIsVideo() == 1) {
            viewHolder.imgVideoIcon.setVisibility(View.VISIBLE);
            // The tag holds the id of the video last drawn here, so rebinding the same video skips
            // another load or frame extraction.
            if (!model.getId().equals(viewHolder.imgInfo.getTag())) {
                if (model.getThumbnail() != null && !model.getThumbnail().isEmpty()) {
                    loader.displayImage(model.getThumbnail(), viewHolder.imgInfo);
                } else {
                    loader.cancelDisplayTask(viewHolder.imgInfo);
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(
                            model.getPhotoPath().replace("file://", ""), MediaStore.Video.Thumbnails.MINI_KIND);
                    viewHolder.imgInfo.setImageBitmap(bitmap);
                }
                viewHolder.imgInfo.setTag(model.getId());
            }

        } else {
            viewHolder.imgVideoIcon.setVisibility(View.GONE);
            loader.displayImage(model.getPhotoPath(), viewHolder.imgInfo);
            // Clearing the tag makes a later video bind on this view reload rather than match a
            // stale id.
            viewHolder.imgInfo.setTag(null);
        }

        return v;
    }


    class ViewHolder {
        ImageView imgInfo;
        ImageView imgVideoIcon;
        // 本cb仅用做显示，不做操作。
        CheckBox cb;
        View viewSelect;
        RelativeLayout rl;
    }


}
