/*
 * Shows one yearbook page item (a photo, or a video's cover) in a gesture crop view so the user
 * can reposition it, then reports the chosen placement back through EventBus. Intent extras carry
 * the image URI, stored rotation, offset, size and layout ratio; processOptions copies them into
 * fields and view settings, and the load listener reapplies them once the image is shown.
 * Confirming crops the image and posts a FileLayoutModel with the new offset, size, rotation and
 * indices. For video items the user can pick a new cover, which is saved locally, queued for HTTP
 * upload and tracked in a progress dialog. A YbEventModel of type 8 then reloads the view from the
 * returned file model.
 */
package growing.yearbook.zoom;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;

import com.ejiang.common.UploadFileModel;
import com.ejiang.common.UploadState;
import com.norrovio.R;
import com.eldevio.common.base.BaseActivity;
import com.eldevio.common.model.FileModel;
import com.eldevio.common.utils.ToastUtils;
import com.eldevio.medialibrary.LocalFileBundle;
import com.eldevio.medialibrary.VideoPlayerActivity;

import de.greenrobot.event.EventBus;

import growing.common.GlobalVariable;
import growing.common.GrowingUtil;
import growing.common.INetWorkConnectListener;
import growing.common.NetWorkConnectHelper;
import growing.model.AddMoodModel;
import growing.model.SocketUploadFileModel;
import growing.sqlite.UploadSqliteDAL;
import growing.upload.UploadEventData;
import growing.upload.httpupload.HttpUploadDAL;
import growing.upload.httpupload.HttpUploadManage;
import growing.upload.httpupload.UploadResourcesType;
import growing.yearbook.mvp.YbEventModel;
import growing.yearbook.mvp.YbSqLiteDAL;
import growing.yearbook.mvp.model.FileLayoutModel;
import growing.yearbook.mvp.model.VideoCoverModel;
import growing.yearbook.mvp.model.YBFileModel;
import growing.yearbook.ui.alert.MakeYbUploadFileProgressDialog;
import growing.yearbook.zoom.callback.BitmapCropCallback;
import growing.yearbook.zoom.model.AspectRatio;
import growing.yearbook.zoom.view.FZoomView;
import growing.yearbook.zoom.view.GestureCropImageView;
import growing.yearbook.zoom.view.OverlayView;
import growing.yearbook.zoom.view.TransformImageView;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.UUID;

public class YbPageZoomActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mImgClose, mImgVideo, mImgOk;
    private OverlayView mOverlayView;
    private GestureCropImageView mGestureCropImageView;
    private FZoomView mFZoomView;
    private RelativeLayout mReReturn;
    private TextView tvChangeVideoCover;

    private TextView mTvTitle;

    private static final int TABS_COUNT = 3;
    public static final int NONE = 0;
    public static final int SCALE = 1;
    public static final int ROTATE = 2;
    public static final int ALL = 3;

    public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;
    public static final int DEFAULT_COMPRESS_QUALITY = 90;

    /**
     * Chosen in processOptions from the compression-format-name extra, falling back to JPEG when
     * the extra is absent or empty.
     */
    @NonNull
    private Bitmap.CompressFormat mCompressFormat = DEFAULT_COMPRESS_FORMAT;
    private int mCompressQuality = DEFAULT_COMPRESS_QUALITY;
    @GestureTypes
    private int[] mAllowedGestures = {SCALE, ROTATE, ALL};

    private UploadSqliteDAL uploadSqliteDAL;
    private YbSqLiteDAL ybSqLiteDal;
    /**
     * inputSourceId identifies the page item being edited and is copied into both the posted
     * layout and any video cover record; videoUrl is non-empty only for video items.
     */
    private String inputSourceId, videoUrl;
    /**
     * index and superIndex default to -1 when the intent lacks them and are passed back unchanged
     * in every posted layout and reload; offSetX and offSetY are the stored placement offsets in
     * layout units.
     */
    private int index, offSetX, offSetY, superIndex;
    /**
     * rotate starts from the intent and is then kept current by onRotate; cropWidth and cropHeight
     * of 0 mean there is no stored placement to restore.
     */
    private int rotate, cropWidth, cropHeight;
    /**
     * Stays false until the first load has applied the stored rotation, so onRotate ignores angle
     * changes before that point.
     */
    private boolean isStartRotate;

    /**
     * Non-null only while an upload dialog is open; closeDialog clears it, which makes later
     * progress updates no-ops.
     */
    private MakeYbUploadFileProgressDialog progressDialog;

    /*选择封面*/
    private static final int FLAG_SEL_COVER_TYPE = 103;

    static {
        // Lets AppCompat load vector drawables referenced through resources; done in a static
        // block so it is in effect before any layout of this class inflates.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the first image load and unregistered in onDestroy, so upload and
        // layout events are delivered only while the screen exists.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_yb_page_zoom);
        // Views must be bound first because processOptions, called from setImageData, changes the
        // visibility of the video controls and configures the crop and overlay views.
        initView();
        setImageData(getIntent());
    }

    //接收视频修改封面上传服务器的反馈
    public void onEventMainThread(UploadEventData eventData) {
        if (eventData == null)
            return;
        UploadFileModel fileModel = eventData.getUploadFileModel();
        int uploadType = fileModel.getUploadType();
        UploadState uploadState = fileModel.getUploadState();
        // Only events of the upload type that modifyVideoCover submits are handled; all other
        // uploads are ignored here.
        if (uploadType == UploadResourcesType.成长纪念册修改视频封面.ordinal()) {
            // Percent is computed in whole numbers, e.g. 512 of 2048 bytes gives 512 * 100 / 2048
            // = 25 and the text "25%"; a zero length or zero progress leaves the text empty.
            int progress = 0;
            if (fileModel.length() > 0)
                progress = (int) (fileModel.getProgressLength() * 100
                        / fileModel.length());
            String text = "";
            if (progress > 0)
                text = progress + "%";
            // On failure the upload thread for the batch is removed and the dialog is closed;
            // every other state just refreshes the progress text.
            if (uploadState.ordinal() == UploadState.上传失败.ordinal()) {
                HttpUploadManage.getInstance(YbPageZoomActivity.this).removeUploadThread(fileModel.getBatchdId());
                ToastUtils.shortToastMessage(YbPageZoomActivity.this, "上传失败，请重新上传");
                closeDialog();
            } else {
                changeProgressDialogInfo(text);
            }
        }
    }

    //接收图片布局修改的结果
    public void onEventMainThread(YbEventModel evenData) {
        if (evenData == null)
            return;
        try {
            // Type 8 carries the updated file model and triggers a reload; type 9 only closes the
            // dialog; any other type is ignored.
            if (evenData.getType() == 8) {
                closeDialog();
                // The dialog is already closed at this point, so a null model ends the handling
                // without reloading.
                YBFileModel fileModel = (YBFileModel) evenData.getO();
                if (fileModel == null)
                    return;
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putFloat("com.norrovio.MaxScaleMultiplier", 4F);
                bundle.putInt("com.norrovio.Rotate", fileModel.getRotate());
                bundle.putString("com.norrovio.InputUri", fileModel.getPhotoPath());
                bundle.putString("com.norrovio.VIDEO_URL", fileModel.getVideoUrl());
                bundle.putString("com.norrovio.id", fileModel.getFileId());
                // The reload keeps this screen's current index and superIndex rather than taking
                // them from the file model.
                bundle.putInt("com.norrovio.Index", this.index);
                bundle.putInt("com.norrovio.superIndex", this.superIndex);
                // photoRect entries 0 to 3 are read as offset X, offset Y, width and height, each
                // rounded to the nearest int.
                bundle.putInt("com.norrovio.OffsetX", Math.round(fileModel.getPhotoRect().get(0)));
                bundle.putInt("com.norrovio.OffsetY", Math.round(fileModel.getPhotoRect().get(1)));
                bundle.putInt("com.norrovio.ImageWidth", Math.round(fileModel.getPhotoRect().get(2)));
                bundle.putInt("com.norrovio.ImageHeight", Math.round(fileModel.getPhotoRect().get(3)));
                // Layout width and height serve as both the target aspect ratio and the maximum
                // result size, e.g. a 600 by 400 layout gives ratio 1.5 and a 600 by 400 cap.
                bundle.putFloat("com.norrovio.AspectRatioX", fileModel.getLayoutRect().get(2));
                bundle.putFloat("com.norrovio.AspectRatioY", fileModel.getLayoutRect().get(3));
                bundle.putInt("com.norrovio.MaxSizeX", fileModel.getLayoutRect().get(2));
                bundle.putInt("com.norrovio.MaxSizeY", fileModel.getLayoutRect().get(3));
                intent.putExtras(bundle);
                mGestureCropImageView.setChangeBitmap(true);
                // Reuses the normal load path, so the new extras replace every option field before
                // the image is reloaded.
                setImageData(intent);
            } else if (evenData.getType() == 9) {
                closeDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Options are processed before the image is set so that rotate, the offsets and the crop size
     * are in place when the load listener reads them; if the crop view throws while loading, the
     * activity finishes.
     */
    private void setImageData(@NonNull Intent intent) {
        processOptions(intent);
        Uri inputUri = Uri.parse(intent.getStringExtra("com.norrovio.InputUri"));
        // Each load gets a fresh, randomly named cache file as its crop output, which
        // delOutputPath later removes.
        Uri outputUri = Uri.fromFile(new File(getCacheDir(), UUID.randomUUID().toString() + ".jpg"));
        if (inputUri != null && outputUri != null) {
            try {
                mGestureCropImageView.setImageUri(inputUri, outputUri);
            } catch (Exception e) {
                finish();
            }
        } else {
            finish();
        }
    }

    private void initView() {
        mReReturn = (RelativeLayout) findViewById(R.id.re_return);
        mReReturn.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(com.tencent.liteav.liveroom.R.id.tv_title);
        mTvTitle.setText("预览");
        tvChangeVideoCover = findViewById(R.id.tv_change_video_cover);
        tvChangeVideoCover.setOnClickListener(this);
        mFZoomView = findViewById(R.id.f_zoom_view);
        mGestureCropImageView = mFZoomView.findViewById(R.id.image_view_crop);
        mOverlayView = mFZoomView.findViewById(R.id.view_overlay);
        mImgClose = findViewById(R.id.img_close);
        mImgClose.setOnClickListener(this);
        mImgVideo = findViewById(R.id.img_video_play);
        mImgVideo.setOnClickListener(this);
        mImgOk = findViewById(R.id.img_ok);
        mImgOk.setOnClickListener(this);
        mGestureCropImageView.setTransformImageListener(new TransformImageView.TransformImageListener() {
            @Override
            public void onLoadComplete() {
                // Rotation is applied after loading because it needs the loaded image; the flag
                // that follows then lets later rotations update the rotate field.
                mGestureCropImageView.postRotate(rotate);
                isStartRotate = true;
                RectF r = mGestureCropImageView.getCropRect();
                // The stored placement is scaled from layout units to on-screen units by the ratio
                // of getRectW() to the crop rect width, e.g. 600 / 300 gives 2, so a stored width
                // of 400 and offset of 100 become 200 and 50.
                if (cropWidth > 0 && cropHeight > 0) {
                    float mRate = mGestureCropImageView.getRectW() / r.width();
                    mGestureCropImageView.setImagePosition(cropWidth / mRate, cropHeight / mRate, offSetX / mRate, offSetY / mRate);
                }
            }

            @Override
            public void onLoadFailure(@NonNull Exception e) {

            }

            @Override
            public void onRotate(float currentAngle) {
                // Keeps rotate equal to the view's current angle, truncated to an int, so the
                // confirmed layout reports it.
                if (isStartRotate) {
                    rotate = (int) currentAngle;
                }
            }

            @Override
            public void onScale(float currentScale) {
            }
        });
    }

    /**
     * This method extracts all data from the incoming intent and setups views properly.
     */
    private void processOptions(@NonNull Intent intent) {
        String compressFormatName = intent.getStringExtra("com.norrovio.CompressionFormatName");
        Bitmap.CompressFormat compressFormat = null;
        if (!TextUtils.isEmpty(compressFormatName)) {
            // Enum.valueOf throws for a name that is not a CompressFormat constant, so the extra
            // must hold an exact constant name.
            compressFormat = Bitmap.CompressFormat.valueOf(compressFormatName);
        }
        mCompressFormat = (compressFormat == null) ? DEFAULT_COMPRESS_FORMAT : compressFormat;
        mCompressQuality = intent.getIntExtra("com.norrovio.CompressionQuality", DEFAULT_COMPRESS_QUALITY);
        this.rotate = intent.getIntExtra("com.norrovio.Rotate", 0);
        int[] allowedGestures = intent.getIntArrayExtra("com.norrovio.AllowedGestures");
        // A gesture array from the intent replaces the default only when it has exactly TABS_COUNT
        // (3) entries.
        if (allowedGestures != null && allowedGestures.length == TABS_COUNT) {
            mAllowedGestures = allowedGestures;
        }
        inputSourceId = intent.getStringExtra("com.norrovio.id");
        // Missing indices become -1, and a missing offset or size becomes 0, which skips the
        // placement restore in the load listener.
        superIndex = intent.getIntExtra("com.norrovio.superIndex", -1);
        index = intent.getIntExtra("com.norrovio.Index", -1);
        offSetX = intent.getIntExtra("com.norrovio.OffsetX", 0);
        offSetY = intent.getIntExtra("com.norrovio.OffsetY", 0);
        cropWidth = intent.getIntExtra("com.norrovio.ImageWidth", 0);
        cropHeight = intent.getIntExtra("com.norrovio.ImageHeight", 0);
        videoUrl = intent.getStringExtra("com.norrovio.VIDEO_URL");
        // Both the cover-change button and the play button are shown only when a video URL is
        // present.
        tvChangeVideoCover.setVisibility(TextUtils.isEmpty(videoUrl) ? View.GONE : View.VISIBLE);
        mImgVideo.setVisibility(TextUtils.isEmpty(videoUrl) ? View.GONE : View.VISIBLE);
        // Defaults when the extras are missing: bitmap size limit 0, scale multiplier 10 and a 500
        // ms animation back to the crop bounds.
        mGestureCropImageView.setMaxBitmapSize(intent.getIntExtra("com.norrovio.MaxBitmapSize", 0));
        mGestureCropImageView.setMaxScaleMultiplier(intent.getFloatExtra("com.norrovio.MaxScaleMultiplier", 10));
        mGestureCropImageView.setImageToWrapCropBoundsAnimDuration(intent.getIntExtra("com.norrovio.ImageToCropBoundsAnimDuration", 500));
        // User rotation gestures are turned off, so the angle changes only through postRotate in
        // the load listener.
        mGestureCropImageView.setRotateEnabled(false);


        mOverlayView.setFreestyleCropEnabled(intent.getBooleanExtra("com.norrovio.FreeStyleCrop", false));
        mOverlayView.setDimmedColor(getResources().getColor(R.color.ucrop_color_default_dimmed));
        mOverlayView.setCircleDimmedLayer(intent.getBooleanExtra("com.norrovio.CircleDimmedLayer", false));
        mOverlayView.setShowCropFrame(intent.getBooleanExtra("com.norrovio.ShowCropFrame", true));
        mOverlayView.setCropFrameColor(intent.getIntExtra("com.norrovio.CropFrameColor", getResources().getColor(R.color.ucrop_color_default_crop_frame)));
        mOverlayView.setCropFrameStrokeWidth(intent.getIntExtra("com.norrovio.CropFrameStrokeWidth", getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_frame_stoke_width)));
        mOverlayView.setShowCropGrid(intent.getBooleanExtra("com.norrovio.ShowCropGrid", true));
        mOverlayView.setCropGridRowCount(intent.getIntExtra("com.norrovio.CropGridRowCount", 2));
        mOverlayView.setCropGridColumnCount(intent.getIntExtra("com.norrovio.CropGridColumnCount", 2));
        mOverlayView.setCropGridColor(intent.getIntExtra("com.norrovio.CropGridColor", getResources().getColor(R.color.ucrop_color_default_crop_grid)));
        mOverlayView.setCropGridCornerColor(Color.WHITE);
        mOverlayView.setCropGridStrokeWidth(intent.getIntExtra("com.norrovio.CropGridStrokeWidth", getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_grid_stoke_width)));

        // Aspect ratio options
        float aspectRatioX = intent.getFloatExtra("com.norrovio.AspectRatioX", 0);
        float aspectRatioY = intent.getFloatExtra("com.norrovio.AspectRatioY", 0);

        int aspectRationSelectedByDefault = intent.getIntExtra("com.norrovio.AspectRatioSelectedByDefault", 0);
        ArrayList<AspectRatio> aspectRatioList = intent.getParcelableArrayListExtra("com.norrovio.AspectRatioOptions");

        // Explicit ratio extras win; e.g. X 600 and Y 400 set a target ratio of 1.5 and pass the
        // raw 600 and 400 to the crop view's rect size.
        if (aspectRatioX > 0 && aspectRatioY > 0) {
            mGestureCropImageView.setTargetAspectRatio(aspectRatioX / aspectRatioY);
            mGestureCropImageView.setRectW(aspectRatioX);
            mGestureCropImageView.setRectH(aspectRatioY);
        } else if (aspectRatioList != null && aspectRationSelectedByDefault < aspectRatioList.size()) {
            mGestureCropImageView.setTargetAspectRatio(aspectRatioList.get(aspectRationSelectedByDefault).getAspectRatioX() / aspectRatioList.get(aspectRationSelectedByDefault).getAspectRatioY());
        } else {
            // A target ratio of 0 is passed when neither an explicit ratio nor a usable preset is
            // available.
            mGestureCropImageView.setTargetAspectRatio(0);
        }

        // Result bitmap max size options
        int maxSizeX = intent.getIntExtra("com.norrovio.MaxSizeX", 0);
        int maxSizeY = intent.getIntExtra("com.norrovio.MaxSizeY", 0);

        // A result size cap is set only when both dimensions are positive; otherwise the crop view
        // keeps its own limits.
        if (maxSizeX > 0 && maxSizeY > 0) {
            mGestureCropImageView.setMaxResultImageSizeX(maxSizeX);
            mGestureCropImageView.setMaxResultImageSizeY(maxSizeY);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back discards the pending crop output and finishes even if the delete throws, then
        // returns false instead of passing the key to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                delOutputPath();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Close and return share the back-key behaviour: delete the output file, then always
        // finish.
        if (v.getId() == R.id.img_close || v.getId() == R.id.re_return) {
            try {
                delOutputPath();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                finish();
            }
        } else if (v.getId() == R.id.img_video_play) {
            // The player is launched only when a video URL exists, passed under the "VIDEO_URL"
            // extra.
            if (!TextUtils.isEmpty(videoUrl)) {
                startActivity(new Intent(YbPageZoomActivity.this, VideoPlayerActivity.class).putExtra("VIDEO_URL", videoUrl));
            }
        } else if (v.getId() == R.id.img_ok) {
            // Crops with the format and quality chosen in processOptions; the result arrives
            // asynchronously in the callback.
            mGestureCropImageView.cropAndSaveImage(mCompressFormat, mCompressQuality, new BitmapCropCallback() {
                @Override
                public void onBitmapCropped(@NonNull Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight) {
                    // The cropped file is removed straight away; only the geometry in the posted
                    // model leaves this screen.
                    delOutputPath();
                    // Offset and size come from the crop callback, while rotate, indices and file
                    // id come from this activity's fields.
                    FileLayoutModel data = new FileLayoutModel();
                    data.setFileId(inputSourceId);
                    data.setFileHeight(imageHeight);
                    data.setFileWidth(imageWidth);
                    data.setLeftX(offsetX);
                    data.setTopY(offsetY);
                    data.setRotate(rotate);
                    data.setSuperIndex(superIndex);
                    data.setIndex(index);
                    // Posted before finish so subscribers receive the new layout as this screen
                    // closes.
                    EventBus.getDefault().post(data);
                    finish();
                }

                @Override
                public void onCropFailure(@NonNull Throwable t) {
                    // On failure the output file is removed and the screen stays open for another
                    // try.
                    delOutputPath();
                }
            });
        } else if (v.getId() == R.id.tv_change_video_cover) {
            // Opens the local media picker limited to one file; its result returns to
            // onActivityResult under FLAG_SEL_COVER_TYPE.
            new LocalFileBundle.LocalFileBundleBuilder()
                    .setActivity(this)
                    .setLoaderType(1)
                    .setSelFileNum(1)
                    .setRequestCode(FLAG_SEL_COVER_TYPE)
                    .build()
                    .startActivityForResult();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored before the request code is even checked.
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == FLAG_SEL_COVER_TYPE) {
            //封面选择
            if (data == null)
                return;
            Bundle bundle = data.getExtras();
            if (bundle == null) return;
            // The picker returns its selection under "SEL_FILE_MODEL"; a null or empty list ends
            // the handling.
            ArrayList<FileModel> fileModels = bundle.getParcelableArrayList("SEL_FILE_MODEL");
            if (fileModels != null && fileModels.size() > 0) {
                // The upload starts only from the network helper's connect callback, using the
                // first selected file.
                NetWorkConnectHelper.judgmentOrSetNetwork(this, new INetWorkConnectListener() {
                    @Override
                    public void netWorkConnect() {
                        FileModel fileModel = fileModels.get(0);
                        modifyVideoCover(fileModel);
                    }
                });
            }
        }
    }


    //修改视频封面上传
    private void modifyVideoCover(FileModel fileModel) {
        // Builds a mood record with a new random id and the current child, user and class, holding
        // one upload file entry for the chosen picture.
        if (fileModel != null) {
            AddMoodModel moodModel = new AddMoodModel();
            moodModel.albumId = "";
            moodModel.content = "";
            moodModel.moodId = UUID.randomUUID().toString();
            moodModel.studentId = GlobalVariable.getGlobalVariable().getCurrentChildId();
            moodModel.userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
            moodModel.classId = GlobalVariable.getGlobalVariable().getCurrentClassId();
            moodModel.addType = 19;

            SocketUploadFileModel socketFileModel = new SocketUploadFileModel();
            // The server name is a fresh UUID plus the local file's extension, e.g. "<uuid>.jpg",
            // so it does not depend on the local file name.
            String fileId = UUID.randomUUID().toString();
            String exFile = "." + GrowingUtil.getExtensionFile(fileModel.getFilePath());
            socketFileModel.localpath = fileModel.getFilePath();
            socketFileModel.moodid = moodModel.moodId;
            socketFileModel.fileId = fileId;
            socketFileModel.serverName = fileId + exFile;
            socketFileModel.fileName = fileId + exFile;
            socketFileModel.shootDate = fileModel.getShootDate();
            socketFileModel.uploadtype = 20;
            socketFileModel.uploadFileType = 0;
            socketFileModel.serverpath = "/ChildPlat/Yearbook/Photo/";
            socketFileModel.fileSeize = 0;
            moodModel.fileList.put(socketFileModel.fileId, socketFileModel);

            // Joining the server folder and file name gives the cover's server path, e.g.
            // "/ChildPlat/Yearbook/Photo/<uuid>.jpg", which is stored against the current item's
            // id.
            String photoPath = socketFileModel.serverpath + socketFileModel.fileName;
            VideoCoverModel videoCoverModel = new VideoCoverModel();
            videoCoverModel.setFileId(inputSourceId);
            videoCoverModel.setPhotoPath(photoPath);
            videoCoverModel.setWidth(fileModel.getWidth());
            videoCoverModel.setHeight(fileModel.getHeight());

            //获取封面图片宽高
            if (fileModel.getWidth() == 0 || fileModel.getHeight() == 0) {
                Bitmap bitmap = BitmapFactory.decodeFile(fileModel.getFilePath().replace("file://", ""));//本地封面图片
                if (bitmap != null) {
                    fileModel.setWidth(bitmap.getWidth());
                    fileModel.setHeight(bitmap.getHeight());
                    bitmap.recycle();
                }
            }
            try {
                ExifInterface exIf = new ExifInterface(fileModel.getFilePath().replace("file://", ""));
                int orientation = exIf.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                int width = fileModel.getWidth();
                int height = fileModel.getHeight();
                // For EXIF orientation values 6, 3 and 8 the width and height are swapped; a
                // missing tag reads as 0 and keeps them; a failing EXIF read is logged and leaves
                // the sizes as they were.
                if ((orientation == 6) || (orientation == 3) || (orientation == 8)) {
                    fileModel.setWidth(height);
                    fileModel.setHeight(width);
                } else {
                    fileModel.setWidth(width);
                    fileModel.setHeight(height);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // These final values replace the sizes set earlier, so the stored cover model gets the
            // measured and orientation-adjusted dimensions.
            videoCoverModel.setWidth(fileModel.getWidth());
            videoCoverModel.setHeight(fileModel.getHeight());
            // Both DAL objects are created lazily on first use and reused for later covers.
            if (ybSqLiteDal == null)
                ybSqLiteDal = new YbSqLiteDAL(this);
            ybSqLiteDal.addVideoCoverModel(videoCoverModel, moodModel.moodId);
            if (uploadSqliteDAL == null)
                uploadSqliteDAL = new UploadSqliteDAL(this);
            // The cover record and mood info are stored before the upload is queued, so both exist
            // by the time progress events arrive.
            uploadSqliteDAL.addMoodInfo(moodModel);
            // Showing the dialog before queuing the upload gives progress events a dialog to
            // update.
            showDialog();
            HttpUploadDAL.addUploadMoodInfo(this, moodModel, UploadResourcesType.成长纪念册修改视频封面, 3000, 3000);
        }
    }

    private void showDialog() {
        // Skips creating a second dialog while one is already on screen.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        progressDialog = new MakeYbUploadFileProgressDialog(this, R.style.MyDialogStyle);
        progressDialog.show();
    }

    private void closeDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void changeProgressDialogInfo(String progress) {
        // Does nothing after closeDialog, so late progress events cannot reopen or update a
        // dismissed dialog.
        if (progressDialog != null) {
            progressDialog.changeUploadProgress(progress);
        }
    }


    @Override
    public int getStatusBarColor() {
        return Color.BLACK;
    }

    /**
     * Deletes the image that is already cropped at the given path.
     */
    private void delOutputPath() {
        // Deletes the crop view's current output file if it exists; the close and back paths wrap
        // this call so that finish still runs if it throws.
        String outputFilePath = mGestureCropImageView.getImageOutputPath();
        File outputFile = new File(outputFilePath);
        if (outputFile.exists()) {
            outputFile.delete();
        }
    }

    private void rotateByAngle() {
        mGestureCropImageView.postRotate(-90);
        mGestureCropImageView.setImageToWrapCropBounds();
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface GestureTypes {
    }
}
