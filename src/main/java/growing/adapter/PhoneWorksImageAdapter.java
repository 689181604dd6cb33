/*
 * Backs a three-column picking grid that allows exactly one pick, with earlier picks also counting
 * against that single slot. loadList installs the caller's model list and copies models already
 * flagged as selected into selectList. Each cell's click handler toggles the model's flag, keeps
 * selectList in step and posts it to the supplied Handler. The adapter-wide mIsVideo flag picks
 * the rendering: a cover overlay plus video thumbnails when it is 1, plain photo loads otherwise.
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

public class PhoneWorksImageAdapter extends BaseAdapter {

    Context mContext;
    ArrayList<PhoneImageModel> list = new ArrayList<>();
    /**
     * Current picks; this same object is sent as the message payload on every toggle.
     */
    ArrayList<PhoneImageModel> selectList = new ArrayList<>();

    Handler handler;
    private int mAlreadyNum = 0;
    /**
     * Applies to every cell: when 1, all models are drawn as videos regardless of their own video
     * field.
     */
    int mIsVideo = 0;
    boolean mIsLimit;// 是否受限制选中

    private int mEditCommonNum = 0;
    private boolean mIsFromEdit;

    public PhoneWorksImageAdapter(Context context, Handler handler, int alreadyNum, Boolean isFromEdit, int isVideo) {
        mContext = context;
        this.handler = handler;
        mAlreadyNum = alreadyNum;
        mIsFromEdit = isFromEdit;
        mIsVideo = isVideo;
    }

    public void setLimitNine(boolean limit) {
        mIsLimit = limit;
    }

    public void setEditCommonNum(int num) {
        mEditCommonNum = num;
    }

    /**
     * The list is held by reference and selectList is appended to, not cleared, on each call.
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
        // Square cell side: (screen width - 24) / 3 with integer division, e.g. 720 px gives 232.
        final int itemWidth = (ScreenUtils.getScreenWidth(mContext) - 24) / 3;
        ViewHolder viewHolder = null;
        View v = convertView;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.phone_image_activity_item, parent, false);
            viewHolder.imgCover = (ImageView) v.findViewById(R.id.phone_image_cover_item_img);
            viewHolder.imgInfo = (ImageView) v.findViewById(R.id.phone_image_item_img);
            ViewGroup.LayoutParams para = viewHolder.imgInfo.getLayoutParams();
            para.height = itemWidth;
            para.width = itemWidth;
            viewHolder.imgInfo.setLayoutParams(para);
            // The cover overlay receives the same params object, so it takes the same square size.
            viewHolder.imgCover.setLayoutParams(para);
            viewHolder.cb = (CheckBox) v.findViewById(R.id.phone_image_item_cb);
            viewHolder.rl = (RelativeLayout) v.findViewById(R.id.phone_image_activity_item_rl);
            viewHolder.viewSelect = v.findViewById(R.id.view_image_select);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final PhoneImageModel model = list.get(position);
        // Selection visuals are reset on every bind since the cell may be recycled from another
        // model.
        viewHolder.cb.setChecked(model.getIsSelect());
        viewHolder.cb.setVisibility(model.getIsSelect() ? View.VISIBLE : View.GONE);
        viewHolder.viewSelect.setVisibility(model.getIsSelect() ? View.VISIBLE : View.GONE);
        final ViewHolder finalViewHolder = viewHolder;
        viewHolder.rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The count mirrors the multi-pick grid. In edit mode, picks up to mEditCommonNum
                // count as zero and only the excess is added to mAlreadyNum. Otherwise the count
                // is mAlreadyNum plus picks.
                int selectCount = mIsFromEdit ? (selectList.size() >= mEditCommonNum ? mAlreadyNum + selectList.size() - mEditCommonNum
                        : 0) : mAlreadyNum + selectList.size();
                // With a limit of one, a pick made while another is held is refused (0 + 1 = 1);
                // the user must deselect first, and deselecting is always allowed.
                if (selectCount >= 1 && !model.getIsSelect()) {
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
                        // what = 1 with the live selectList is posted for both selecting and
                        // deselecting.
                        Message message = new Message();
                        message.what = 1;
                        message.obj = selectList;
                        handler.sendMessage(message);
                    }
                }
            }
        });

        ImageLoader loader = ImageLoader.getInstance();
        // 标记为视频模块
        if (mIsVideo == 1) {
            viewHolder.imgCover.setVisibility(View.VISIBLE);
            // The tag remembers the id of the video shown in this view, so the same video is not
            // reloaded or decoded again on rebind.
            if (!model.getId().equals(viewHolder.imgInfo.getTag())) {
                if (model.getThumbnail() != null && !model.getThumbnail().isEmpty()) {
                    loader.displayImage(model.getThumbnail(), viewHolder.imgInfo);
                } else {
                    loader.cancelDisplayTask(viewHolder.imgInfo);
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(
                            model.getPhotoPath().replace("file://", ""),
                            MediaStore.Video.Thumbnails.MINI_KIND);
                    viewHolder.imgInfo.setImageBitmap(bitmap);
                }
                viewHolder.imgInfo.setTag(model.getId());
            }
        } else {
            // Photo mode relies on the loader alone; the view tag is neither read nor set.
            loader.displayImage(model.getPhotoPath(), viewHolder.imgInfo);
        }

        return v;
    }


    class ViewHolder {
        ImageView imgInfo;
        ImageView imgCover;
        // 本cb仅用做显示，不做操作。
        CheckBox cb;
        View viewSelect;
        RelativeLayout rl;
    }


}
