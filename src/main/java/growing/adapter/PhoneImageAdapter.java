/*
 * Drives a grid for picking local photos or videos before upload. Each cell shows a square
 * thumbnail, a selection tick and a selected overlay. Tapping the cell previews the photos or
 * plays the video. Tapping the select area toggles the item under a limit and sends the whole
 * selectList to the caller's Handler as a message with what set to 1. Selection lives both in each
 * model's isSelect flag and in selectList, and every toggle changes both together. loadList sets
 * the rows and seeds selectList from models already flagged as selected.
 */
package growing.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import growing.common.BaseApplication;
import growing.common.DataHolder;
import growing.common.ScreenUtils;
import growing.common.StartVideoUtils;
import growing.common.browse.PreviewPhotoView;
import growing.common.image.PhoneImageModel;
import growing.model.MyPhotoModel;

import java.util.ArrayList;

public class PhoneImageAdapter extends BaseAdapter {
    /**
     * Fixed at construction. It decides what a cell tap does, which selection limit applies and
     * how thumbnails are loaded.
     */
    int isVideo = 0;//0图片，1视频
    Context mContext;
    /**
     * selectList holds models taken from list. Its size is what the limits below are checked
     * against.
     */
    ArrayList<PhoneImageModel> list = new ArrayList<PhoneImageModel>(), selectList = new ArrayList<PhoneImageModel>();
    Handler handler;
    /**
     * When true, photo mode allows one selection instead of 30.
     */
    boolean mIsLimit;
    DisplayImageOptions mOptions;
    /**
     * Plays a local video. The three-argument constructor leaves it null, and playvideo creates it
     * on first use.
     */
    private StartVideoUtils mVideoUtils;

    public void setLimitNine(boolean isLimit) {
        this.mIsLimit = isLimit;
    }

    /**
     * Photo-mode constructor: isVideo stays 0.
     */
    public PhoneImageAdapter(Context context, Handler handler) {
        mContext = context;
        this.handler = handler;
        mVideoUtils = new StartVideoUtils(mContext, 0);
        mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_load)//设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.image_empty)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.image_error)//设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(false)
                .cacheOnDisc(false)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .build();
    }

    public PhoneImageAdapter(Context context, Handler handler, int isVideo) {
        mContext = context;
        this.handler = handler;
        this.isVideo = isVideo;
        mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_load)//设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.image_empty)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.image_error)//设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(false)
                .cacheOnDisc(false)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .build();

    }

    /**
     * Takes the caller's list by reference instead of copying it. Every model already flagged as
     * selected is appended to selectList, so earlier choices count toward the limit. It does not
     * itself call notifyDataSetChanged.
     */
    public void loadList(ArrayList<PhoneImageModel> list) {
        this.list = list;
        for (PhoneImageModel model : this.list) {
            if (model.getIsSelect()) {
                selectList.add(model);
            }
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cell side is a third of the screen width after subtracting 24; for example, a width of
        // 1080 gives (1080 - 24) / 3 = 352, with integer division dropping any remainder.
        int width = (ScreenUtils.getScreenWidth(mContext) - 24) / 3;
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.phone_image_activity_item1, parent, false);
            holder.imgVideoFlag = (ImageView) convertView.findViewById(R.id.phone_image_cover_item_img);
            holder.imgInfo = (ImageView) convertView.findViewById(R.id.phone_image_item_img);
            // The size is set only when a cell is first inflated, and recycled cells keep it.
            ViewGroup.LayoutParams params = holder.imgInfo.getLayoutParams();
            params.height = width;
            params.width = width;
            holder.imgInfo.setLayoutParams(params);
            holder.rl = (RelativeLayout) convertView.findViewById(R.id.phone_image_activity_item_rl);
            holder.viewSelect = convertView.findViewById(R.id.view_image_select);

            holder.llSelect = (LinearLayout) convertView.findViewById(R.id.ll_select);
            holder.imgSelect = (ImageView) convertView.findViewById(R.id.img_select);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PhoneImageModel model = list.get(position);
        // The tick and overlay are refreshed from the model on every bind, since a recycled cell
        // may still show the previous item's state.
        setImgSelect(holder, model);
        holder.viewSelect.setVisibility(model.getIsSelect() ? View.VISIBLE : View.GONE);

        // Both listeners are attached again on every bind, so a recycled cell acts on its current
        // model. They capture this holder so a tap updates the cell directly without a full
        // redraw.
        final ViewHolder finalHolder = holder;
        //进入预览
        holder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Video mode plays the tapped file. Photo mode opens the preview at the tapped
                // photo.
                if (isVideo == 1) {
                    playvideo(model.getName(), model.getPhotoPath());
                } else {
                    gotoPreview(list, model.getId());
                }

            }
        });
        holder.llSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选图，视频
                if (isVideo == 0) {//图片
                    // Each branch below follows one pattern. A new selection is refused once the
                    // limit is reached; otherwise the tap toggles the item, updates tick and
                    // overlay, and sends selectList. Tapping an item that is already selected
                    // always passes the check, so deselecting still works at the limit. For
                    // example, with 30 photos chosen, a 31st tap shows a toast and changes
                    // nothing, while tapping one of the 30 removes it.
                    if (mIsLimit) {
                        if (selectList.size() >= 1 && !model.getIsSelect()) {
                            BaseApplication.showStringMsgToast("一次最多上传1张");
                        } else {
                            if (model.getIsSelect()) {
                                selectList.remove(model);
                                model.setIsSelect(false);
                                setImgSelect(finalHolder, model);
                                finalHolder.viewSelect.setVisibility(View.GONE);
                            } else {
                                selectList.add(model);
                                model.setIsSelect(true);
                                setImgSelect(finalHolder, model);
                                finalHolder.viewSelect.setVisibility(View.VISIBLE);
                            }
                            if (finalHolder != null) {
                                // msg.obj is the adapter's own selectList object, not a copy, so
                                // the receiver holds the same list that later taps keep changing.
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = selectList;
                                handler.sendMessage(msg);
                            }
                        }
                    } else {
                        // Without mIsLimit, photo mode allows up to 30 selections.
                        if (selectList.size() >= 30 && !model.getIsSelect()) {
                            BaseApplication.showResIdMsgToast(R.string.string_upload_image_count);
                        } else {
                            if (model.getIsSelect()) {
                                selectList.remove(model);
                                model.setIsSelect(false);
                                setImgSelect(finalHolder, model);
                                finalHolder.viewSelect.setVisibility(View.GONE);
                            } else {
                                selectList.add(model);
                                model.setIsSelect(true);
                                setImgSelect(finalHolder, model);
                                finalHolder.viewSelect.setVisibility(View.VISIBLE);
                            }
                            if (finalHolder != null) {
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = selectList;
                                handler.sendMessage(msg);
                            }
                        }
                    }
                } else if (isVideo == 1) {//视频
                    // Video mode allows one selection whatever mIsLimit is.
                    if (selectList.size() >= 1 && !model.getIsSelect()) {
                        BaseApplication.showResIdMsgToast(R.string.string_upload_video_count);
                    } else {
                        if (model.getIsSelect()) {
                            selectList.remove(model);
                            model.setIsSelect(false);
                            setImgSelect(finalHolder, model);
                            finalHolder.viewSelect.setVisibility(View.GONE);
                        } else {

                            selectList.add(model);
                            model.setIsSelect(true);
                            setImgSelect(finalHolder, model);
                            finalHolder.viewSelect.setVisibility(View.VISIBLE);
                        }
                        if (finalHolder != null) {
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = selectList;
                            handler.sendMessage(msg);
                        }
                    }
                }


            }
        });

        if (isVideo == 1) {


            holder.imgVideoFlag.setVisibility(View.VISIBLE);
            // After loading, the model id is stored in the image view's tag, so rebinding the same
            // video to the same cell skips the reload and a different id starts a new one. Only
            // video mode reads this tag.
            if (!model.getId().equals(holder.imgInfo.getTag())) {
                // Uses the stored thumbnail URI when there is one; otherwise it takes a frame from
                // the video file itself.
                if (model.getThumbnail() != null && !model.getThumbnail().isEmpty()) {
                    ImageLoader.getInstance().displayImage(model.getThumbnail(), holder.imgInfo, mOptions);
                } else {
                    // Cancels any pending loader task for this view first, so a late asynchronous
                    // result cannot overwrite the generated frame.
                    ImageLoader.getInstance().cancelDisplayTask(holder.imgInfo);
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(model.getPhotoPath().replace("file://", ""), MediaStore.Video.Thumbnails.MINI_KIND);
                    holder.imgInfo.setImageBitmap(bitmap);
                }
                holder.imgInfo.setTag(model.getId());
            }

        } else {
            // Photos always load through ImageLoader with the same uncached options.
            ImageLoader.getInstance().displayImage(model.getPhotoPath(), holder.imgInfo, mOptions);
        }
        return convertView;
    }

    /**
     * Picks the pressed or normal tick icon from the model's flag.
     */
    private void setImgSelect(ViewHolder holder, PhoneImageModel model) {
        if (model.getIsSelect()) {
            holder.imgSelect.setImageResource(R.drawable.icon_choose_pre);
        } else {
            holder.imgSelect.setImageResource(R.drawable.icon_choose);
        }
    }

    //预览
    private void gotoPreview(ArrayList<PhoneImageModel> list, String selectId) {
        // Does nothing for a null or empty list. Only photo entries, those with isVideo 0, are
        // copied into MyPhotoModel, so the start index is found in that filtered list rather than
        // at the adapter position. For example, items (video, photo A, photo B) with B tapped give
        // index 1. An empty or unmatched id starts the preview at 0.
        if (list != null && list.size() > 0) {
            Intent intent = new Intent(mContext, PreviewPhotoView.class);

            ArrayList<MyPhotoModel> nodeList = new ArrayList<MyPhotoModel>();
            for (PhoneImageModel info : list) {
                if (info.getIsVideo() == 0) {
                    MyPhotoModel model = new MyPhotoModel();
                    model.photoName = info.getName();
                    model.photoPath = info.getPhotoPath();
                    model.id = info.getId();
                    model.thumbnail = info.getThumbnail();
                    nodeList.add(model);
                }
            }
            int index = 0;

            if ((!TextUtils.isEmpty(selectId)) && nodeList.size() > 0) {

                for (int i = 0; i < nodeList.size(); i++) {
                    if (selectId.equals(nodeList.get(i).id)) {
                        index = i;
                        break;
                    }
                }
            }

            Bundle bundle = new Bundle();
            // The photo list is passed through the static DataHolder rather than the Intent. The
            // extras carry only the start position and is_show_del set to false.
            DataHolder.setData(nodeList);
            bundle.putInt("ImagePosition", index);
            bundle.putBoolean("is_show_del", false);

            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    }

    private void playvideo(String videoName, String videoUrl) {
        if (mVideoUtils == null) {
            mVideoUtils = new StartVideoUtils(mContext, 0);
        }
        mVideoUtils.startLocalVideo(videoName, videoUrl);
    }

    class ViewHolder {
        ImageView imgInfo;
        RelativeLayout rl;
        ImageView imgSelect;
        LinearLayout llSelect;
        View viewSelect;
        ImageView imgVideoFlag;
    }
}
