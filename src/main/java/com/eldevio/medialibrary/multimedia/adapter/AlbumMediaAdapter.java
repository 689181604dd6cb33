/*
 * Shows a grid of album photos and videos from a media cursor, plus an optional camera tile, and
 * lets the user toggle picks stored in a shared SelectedItemCollection. Each full bind rebuilds a
 * FileModel from the current cursor row, loads its thumbnail, shows the video length and wires the
 * tap handlers. Tapping the check area toggles the selection, and tapping the rest of the tile
 * asks the listener for a preview. Selection changes come back as partial rebinds carrying
 * FLAG_CHANGE_CHECK, which redraw only the check icon. The limits on count and video length are
 * read from the collection, and the listener receives camera, preview, crop and check-refresh
 * events.
 */
package com.eldevio.medialibrary.multimedia.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevio.common.model.FileModel;
import com.eldevio.common.utils.DateUtils;
import com.eldevio.common.utils.ToastUtils;
import growing.home.myview.MyAlertDialog;
import com.eldevio.common.widget.img.ImageLoaderEngine;
import com.eldevio.medialibrary.R;
import com.eldevio.medialibrary.multimedia.loader.SelectedItemCollection;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.List;

/**
 * @Descriptiong: 相册资源展示 Adapter
 */
public class AlbumMediaAdapter extends RecyclerViewCursorAdapter<RecyclerView.ViewHolder> {


    /**
     * Events the adapter raises toward its host. None fires unless a listener was set with
     * setItemCheckListener before the relevant bind or tap.
     */
    public interface onItemCheckListener {
        /**
         * 打开摄像机
         */
        public void itemShowCameraClick();

        /**
         * Receives the model rebuilt from the tapped row and the adapter position captured when
         * that tile was bound.
         */
        public void itemPreviewClick(FileModel fileModel, int position);

        public void itemVideoCutEvent(String videoPath);

        /**
         * 选中状态已刷新
         */
        public void itemCheckEvent();
    }

    /**
     * 用于刷新选中状态的标记
     */
    private static final String FLAG_CHANGE_CHECK = "FLAG_CHANGE_CHECK";

    /**
     * 相片，视频资源的最大选择数
     */
    private final int selFileMaxNum;

    private SelectedItemCollection selectedItemCollection;

    private onItemCheckListener itemCheckListener;

    public void setItemCheckListener(onItemCheckListener itemCheckListener) {
        this.itemCheckListener = itemCheckListener;
    }


    private final DisplayImageOptions options;

    private Context context;

    /**
     * 显示摄像机item
     */
    private static final int VIEW_TYPE_CAPTURE = 0x01;

    private static final int VIEW_TYPE_MEDIA = 0x02;

    /**
     * The maximum count is copied once here. A later setSelFileMaxNum on the collection does not
     * change whether check boxes are shown, but the limit check in updateSelectedItem reads the
     * collection live.
     */
    public AlbumMediaAdapter(Context context, SelectedItemCollection selectedItemCollection) {
        super(null);
        this.context = context;
        this.selectedItemCollection = selectedItemCollection;
        selFileMaxNum = selectedItemCollection.getSelFileMaxNum();
        options = new DisplayImageOptions.Builder()
                // 设置图片在下载期间显示的图片
                .showImageOnLoading(R.drawable.image_load)
                // 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.drawable.image_empty)
                // 设置图片加载/解码过程中错误时候显示的图片
                .showImageOnFail(R.drawable.image_error)
                // 设置图片是否缓存在内存中
                .cacheInMemory(false)
                // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(false)
                // 是否考虑图片的EXIF参数（旋转，翻转）
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                //加载内存的配置, 设置为RGB_565
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types come from getItemViewType, which decides them by the row's _id.
        switch (viewType) {
            case VIEW_TYPE_CAPTURE:
                return new ShowCameraViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_show_camera_item, parent, false));

            case VIEW_TYPE_MEDIA:
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_local_file_item, parent, false));
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // A non-empty payload list means a partial rebind. Only the check icon is refreshed, so
        // the thumbnail is not reloaded.
        if (payloads.size() > 0) {
            for (Object payload : payloads) {
                if (payload instanceof String) {
                    // Other payloads are ignored, and a camera tile that gets this payload is left
                    // unchanged.
                    if (((String) payload).equals(FLAG_CHANGE_CHECK) && holder instanceof AlbumMediaAdapter.ViewHolder) {
                        // The model is built from the cursor row at this holder's position.
                        final Cursor cursor = getCursor();
                        // This moves the shared cursor, so any other code reading it must position
                        // it again first.
                        cursor.moveToPosition(position);

                        FileModel fileModel = new FileModel();
                        fileModel.setFileName(cursor.getString(cursor.getColumnIndex("_display_name")));
                        fileModel.setFileId(cursor.getString(cursor.getColumnIndex("_id")));
                        // media_type 3 maps to fileType 1, which the rest of this adapter treats
                        // as a video; every other type becomes 0.
                        fileModel.setFileType(cursor.getInt(cursor.getColumnIndex("media_type")) == 3 ? 1 : 0);
                        fileModel.setFilePath("file://" + cursor.getString(cursor.getColumnIndex("_data")));
                        fileModel.setThumbnail("file://" + cursor.getString(cursor.getColumnIndex("_data")));
                        fileModel.setVideoTime(cursor.getLong(cursor.getColumnIndex("duration")));
                        fileModel.setFileLength(cursor.getLong(cursor.getColumnIndex("_size")));
                        fileModel.setWidth(cursor.getInt(cursor.getColumnIndex("width")));
                        fileModel.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
                        // Click listeners and text set during the last full bind stay in place;
                        // only the icon and the check event change.
                        setCheckStatus(fileModel, (ViewHolder) holder);
                    }
                }
            }
        } else {
            // An empty payload list falls through to the base class for a full bind.
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor, final int position) {

        if (holder instanceof ViewHolder) {
            // The fields are read the same way as in the payload path, so the fileId that
            // identifies a selection agrees between both binds.
            final FileModel fileModel = new FileModel();
            fileModel.setFileId(cursor.getString(cursor.getColumnIndex("_id")));
            fileModel.setFileType(cursor.getInt(cursor.getColumnIndex("media_type")) == 3 ? 1 : 0);
            fileModel.setFileName(cursor.getString(cursor.getColumnIndex("_display_name")));
            fileModel.setFilePath("file://" + cursor.getString(cursor.getColumnIndex("_data")));
            fileModel.setThumbnail("file://" + cursor.getString(cursor.getColumnIndex("_data")));
            fileModel.setVideoTime(cursor.getLong(cursor.getColumnIndex("duration")));
            fileModel.setFileLength(cursor.getLong(cursor.getColumnIndex("_size")));
            fileModel.setWidth(cursor.getInt(cursor.getColumnIndex("width")));
            fileModel.setHeight(cursor.getInt(cursor.getColumnIndex("height")));

            // The thumbnail is the media file itself, loaded through the shared image engine.
            ImageLoaderEngine.getInstance().displayImage(fileModel.getThumbnail(),
                    ((ViewHolder) holder).mImgFileCover, true);

            if (fileModel.getFileType() == 1) {
                // The duration is in milliseconds and is turned into whole seconds first; for
                // example 125000 becomes 125 before formatting.
                String time = DateUtils.cal((int) (fileModel.getVideoTime() / 1000));
                ((ViewHolder) holder).mTxtVideoTime.setText(time);
            } else {
                ((ViewHolder) holder).mTxtVideoTime.setText("");
            }

            // With a maximum of one or fewer, the check area is hidden, so taps on the tile only
            // open the preview.
            if (selFileMaxNum <= 1) {
                ((ViewHolder) holder).mReCheck.setVisibility(View.GONE);
            } else {
                ((ViewHolder) holder).mReCheck.setVisibility(View.VISIBLE);
                setCheckStatus(fileModel, (ViewHolder) holder);
            }

            ((ViewHolder) holder).mReCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the one captured at bind time and is used to refresh just
                    // this tile after the toggle.
                    updateSelectedItem(fileModel, position);
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemCheckListener != null) {
                        itemCheckListener.itemPreviewClick(fileModel, position);
                    }
                }
            });

        } else if (holder instanceof ShowCameraViewHolder) {
            // The camera tile gets a click handler only if the listener already exists at bind
            // time; otherwise it stays inert until it is rebound.
            if (itemCheckListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemCheckListener.itemShowCameraClick();
                    }
                });
            }
        }
    }

    /**
     * 设置选中状态
     */
    private void setCheckStatus(FileModel fileModel, ViewHolder viewHolder) {
        // Besides drawing the icon, this fires itemCheckEvent on every call. The listener
        // therefore hears it on each full bind of a media tile when multiple selection is on, and
        // on each payload refresh, not only when a pick changes.
        if (selectedItemCollection.isSelected(fileModel)) {
            viewHolder.mImgCheck.setImageResource(R.drawable.m_icon_selected);
        } else {
            viewHolder.mImgCheck.setImageResource(R.drawable.m_icon_default);
        }

        if (itemCheckListener != null) {
            itemCheckListener.itemCheckEvent();
        }
    }

    /**
     * 更新所有的选中状态
     */
    public void updateSelectedItem(FileModel fileModel) {
        // This toggle applies no count limit or video length check. An unpicked model is added
        // only if its file exists on disk.
        if (selectedItemCollection.isSelected(fileModel)) {
            selectedItemCollection.remove(fileModel);
            // The refresh covers positions from 1 onward with the check payload, so position 0 is
            // not redrawn.
            notifyItemRangeChanged(1, getItemCount(), FLAG_CHANGE_CHECK);
        } else {
            File file = new File(fileModel.getFilePath().replace("file://", ""));
            if (file.exists()) {
                selectedItemCollection.add(fileModel);
                notifyItemRangeChanged(1, getItemCount(), FLAG_CHANGE_CHECK);
            }
        }
    }

    /**
     * 更新选中状态
     */
    private void updateSelectedItem(FileModel fileModel, int position) {
        // This handles a tap on a tile's check area. Removing is always allowed, while adding must
        // pass the count limit, the file existence check and, for videos, the length limit.
        if (selectedItemCollection.isSelected(fileModel)) {
            selectedItemCollection.remove(fileModel);
            notifyItemChanged(position, FLAG_CHANGE_CHECK);
        } else {

            int selMaxNum = selectedItemCollection.count();
            // The limit is reached when the count equals or exceeds the maximum; for example, 9
            // picks with a maximum of 9 shows a toast and adds nothing.
            if (selMaxNum >= selectedItemCollection.getSelFileMaxNum()) {
                int selType = selectedItemCollection.getSelFileType();
                int maxNum = selectedItemCollection.getSelFileMaxNum();
                // Types 0, 1 and 2 choose the toast wording. Any other type shows no toast but
                // still refuses the add.
                if (selType == 0) {
                    ToastUtils.longToastMessage(context, "最多选取" + maxNum + "个照片或视频");
                }
                if (selType == 1) {
                    ToastUtils.longToastMessage(context, "最多选取" + maxNum + "个照片");
                }
                if (selType == 2) {
                    ToastUtils.longToastMessage(context, "最多选取" + maxNum + "个视频");
                }
                return;
            }

            File file = new File(fileModel.getFilePath().replace("file://", ""));
            // If the file no longer exists on disk, the tap is ignored without any message.
            if (file.exists()) {

                if (fileModel.getFileType() == 1) {//视频
                    // The check is strictly greater than the limit, so a video of exactly 180000
                    // ms with the default limit is accepted.
                    if (fileModel.getVideoTime() > selectedItemCollection.getVideoMaxTime()) {
                        final String filePath = fileModel.getFilePath();
                        // An overlong video is never added here. Confirming the dialog only passes
                        // its path to the listener's crop event.
                        new MyAlertDialog().showAlertDialog(context,"提示：", "视频限制" + getTimeUnit(selectedItemCollection.getVideoMaxTime()) + "分钟以内，是否裁剪？", "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                if (itemCheckListener != null) {
                                    itemCheckListener.itemVideoCutEvent(filePath);
                                }
                            }
                        }).show();
                    } else {
                        selectedItemCollection.add(fileModel);
                        notifyItemChanged(position, FLAG_CHANGE_CHECK);
                    }
                } else {//照片
                    selectedItemCollection.add(fileModel);
                    notifyItemChanged(position, FLAG_CHANGE_CHECK);
                }
            }
        }
    }

    /**
     * Converts milliseconds to whole minutes for the dialog text, truncating. For example, 180000
     * gives "3" and 90000 gives "1"; zero gives an empty string.
     */
    private String getTimeUnit(long time) {

        if (time == 0) {
            return "";
        }

        return (time / 1000 / 60) + "";
    }

    @Override
    protected int getItemViewType(int position, Cursor cursor) {
        // A row whose _id reads as the string "-1" is drawn as the camera tile, and every other
        // row is drawn as media.
        if (cursor.getString(cursor.getColumnIndex("_id")).equals("-1")) {
            return VIEW_TYPE_CAPTURE;
        } else {
            return VIEW_TYPE_MEDIA;
        }
    }

    /**
     * Caches the cover, check icon, check area and duration label of one media tile so that binds
     * avoid repeated lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView mImgFileCover;
        private ImageView mImgCheck;
        private RelativeLayout mReCheck;
        private TextView mTxtVideoTime;

        View view;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView;
            mImgFileCover = view.findViewById(R.id.img_file_cover);
            mImgCheck = view.findViewById(R.id.img_check);
            mReCheck = view.findViewById(R.id.re_check);
            mTxtVideoTime = view.findViewById(R.id.txt_video_time);
        }
    }

    static class ShowCameraViewHolder extends RecyclerView.ViewHolder {

        ShowCameraViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
