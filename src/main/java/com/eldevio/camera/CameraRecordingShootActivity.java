/*
 * Builds its camera screen in code: a full-screen SurfaceView for preview and a bottom bar with
 * cancel, shoot, done and an optional switch button. The camera opens only once the surface is
 * valid and camera permission is granted, so openCamera runs from surfaceCreated and again after
 * the permission result. Photos and videos collect in shootFiles, limited in count and optionally
 * to one video; done scans them into the media library and returns them.
 */
package com.eldevio.camera;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.eldevio.common.base.BaseActivity;
import com.eldevio.common.model.FileModel;
import com.eldevio.common.utils.ToastUtils;
import com.eldevio.medialibrary.multimedia.PhotoOneAsyncTask;
import com.eldevio.medialibrary.multimedia.VideoOneAsyncTask;

import growing.common.StorageUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 拍照、录像：单击拍照，长按录像（松开结束），“完成”后以 SEL_FILE_MODEL 返回拍摄的文件
 * SHOOT_TYPE：0 拍照和录像，1 只拍照，2 只录像（单击开始、再次单击结束）
 */
public class CameraRecordingShootActivity extends BaseActivity implements SurfaceHolder.Callback {

    public static final String SHOOT_TYPE = "SHOOT_TYPE";
    /**
     * Counts photos and videos together; values below 1 become 1.
     */
    public static final String MAX_SHOOT_NUM = "MAX_SHOOT_NUM";
    /**
     * 1, the default, shows the switch button; any other value hides it.
     */
    public static final String SWITCH_CAMERA = "SWITCH_CAMERA";
    /**
     * Maximum recording length in milliseconds, 180000 (three minutes) by default, passed to
     * MediaRecorder as an int.
     */
    public static final String RECORDING_TIME = "RECORDING_TIME";
    /**
     * When true, checkShoot refuses a second video.
     */
    public static final String VIDEO_ONLY_ONE = "VIDEO_ONLY_ONE";

    private static final int REQUEST_PERMISSION = 1;

    private int shootType;
    private int maxShootNum;
    private long recordingTime;
    private boolean videoOnlyOne;

    /**
     * Results in the order they were shot; the size drives the done label and the count limit.
     */
    private final ArrayList<FileModel> shootFiles = new ArrayList<>();
    private SurfaceHolder mHolder;
    private Camera mCamera;
    /**
     * Starts at the back-facing id; the switch button toggles it with the front-facing id, and
     * this value is passed to Camera.open and CamcorderProfile.get.
     */
    private int mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Non-null exactly while recording; several handlers use it to tell recording from idle.
     */
    private MediaRecorder mRecorder;
    private String mVideoPath;
    private Button mBtnShoot;
    private Button mBtnDone;
    /**
     * Blocks a second takePicture until the previous callback has restarted the preview.
     */
    private boolean mTakingPicture;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        shootType = intent.getIntExtra(SHOOT_TYPE, 0);
        maxShootNum = Math.max(1, intent.getIntExtra(MAX_SHOOT_NUM, 1));
        recordingTime = intent.getLongExtra(RECORDING_TIME, 180000L);
        videoOnlyOne = intent.getBooleanExtra(VIDEO_ONLY_ONE, false);
        // The view and surface callback are set up before any permission request, so whichever
        // finishes last, surface or grant, can open the camera.
        initView(intent.getIntExtra(SWITCH_CAMERA, 1) == 1);

        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        // One missing permission requests both, and the break makes that request only once.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION);
                break;
            }
        }
    }

    private void initView(boolean showSwitch) {
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        SurfaceView surfaceView = new SurfaceView(this);
        root.addView(surfaceView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mHolder = surfaceView.getHolder();
        // The camera is opened from surfaceCreated, since preview needs a valid surface.
        mHolder.addCallback(this);

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER);
        Button cancel = new Button(this);
        cancel.setText("取消");
        mBtnShoot = new Button(this);
        mBtnShoot.setText(shootType == 2 ? "录像" : "拍摄");
        mBtnDone = new Button(this);
        bar.addView(cancel);
        bar.addView(mBtnShoot);
        bar.addView(mBtnDone);
        if (showSwitch) {
            Button switchCamera = new Button(this);
            switchCamera.setText("切换");
            bar.addView(switchCamera);
            switchCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switching is ignored while recording, because the recorder is using the
                    // unlocked camera, and on devices with one camera.
                    if (mRecorder == null && Camera.getNumberOfCameras() > 1) {
                        mCameraId = mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
                        // Release must come first, because openCamera returns at once while
                        // mCamera is still set.
                        releaseCamera();
                        openCamera();
                    }
                }
            });
        }
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
        // Sets the initial "完成(0/N)" label and disables the button while nothing has been shot.
        updateDone();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBtnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        mBtnShoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 2 toggles recording with taps; in types 0 and 1 a tap takes a photo.
                if (shootType == 2) {
                    if (mRecorder == null) {
                        startRecord();
                    } else {
                        stopRecord();
                    }
                } else {
                    takePhoto();
                }
            }
        });
        if (shootType == 0) {
            mBtnShoot.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true marks the long press as handled, so releasing the finger does
                    // not also take a photo.
                    startRecord();
                    return true;
                }
            });
            mBtnShoot.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Lifting the finger ends a long-press recording, and returning true keeps
                    // that up event from also counting as a tap; other events return false, so
                    // normal click and long-click detection still run.
                    if (event.getAction() == MotionEvent.ACTION_UP && mRecorder != null) {
                        stopRecord();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * 还能不能再拍：返回不能拍的提示，能拍返回 null
     */
    String checkShoot(boolean isVideo) {
        // Photos and videos share one limit: with a maximum of 3 and two photos taken, one more of
        // either kind is allowed.
        if (shootFiles.size() >= maxShootNum) {
            return "最多只能拍摄" + maxShootNum + "个";
        }
        if (isVideo && videoOnlyOne) {
            for (FileModel model : shootFiles) {
                // fileType 1 marks a video.
                if (model.getFileType() == 1) {
                    return "只能录制一个视频";
                }
            }
        }
        return null;
    }

    /**
     * 加入拍摄结果
     */
    void addShootFile(FileModel fileModel) {
        if (fileModel != null) {
            shootFiles.add(fileModel);
            updateDone();
        }
    }

    private void updateDone() {
        mBtnDone.setText("完成(" + shootFiles.size() + "/" + maxShootNum + ")");
        mBtnDone.setEnabled(!shootFiles.isEmpty());
    }

    private void takePhoto() {
        String msg = checkShoot(false);
        if (msg != null) {
            ToastUtils.shortToastMessage(this, msg);
            return;
        }
        // This runs after the limit check, so a full list still shows its message even without a
        // camera.
        if (mCamera == null || mTakingPicture) {
            return;
        }
        mTakingPicture = true;
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // A random name for each photo keeps repeated shots from overwriting one another.
                String path = StorageUtils.getLocalPhotoFolderUrl(CameraRecordingShootActivity.this) + UUID.randomUUID().toString() + ".jpg";
                try (FileOutputStream out = new FileOutputStream(path)) {
                    out.write(data);
                    addShootFile(PhotoOneAsyncTask.fromFile(path));
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtils.shortToastMessage(CameraRecordingShootActivity.this, "照片保存失败");
                }
                // takePicture stops the preview, so it is restarted whether or not the save
                // worked, and only then is the guard cleared.
                camera.startPreview();
                mTakingPicture = false;
            }
        });
    }

    private void startRecord() {
        String msg = checkShoot(true);
        if (msg != null) {
            ToastUtils.shortToastMessage(this, msg);
            return;
        }
        if (mCamera == null || mRecorder != null) {
            return;
        }
        // Each video also gets a random name in the video folder.
        mVideoPath = StorageUtils.getLocalFolderUrl(this, "/在成长/video/") + UUID.randomUUID().toString() + ".mp4";
        // MediaRecorder can use the camera only after it is unlocked; releaseRecorder locks it
        // again.
        mCamera.unlock();
        mRecorder = new MediaRecorder();
        mRecorder.setCamera(mCamera);
        // MediaRecorder needs this order: sources before the profile, which sets format and
        // encoders, then output, limits and preview before prepare.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mRecorder.setProfile(CamcorderProfile.get(mCameraId, CamcorderProfile.QUALITY_HIGH));
        mRecorder.setOutputFile(mVideoPath);
        // When this length is reached, the info listener stops the recording and keeps the file.
        mRecorder.setMaxDuration((int) recordingTime);
        // The hint is stored in the file instead of rotating frames: 90 for the back camera and
        // 270 for the front, to match the portrait preview.
        mRecorder.setOrientationHint(mCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90);
        mRecorder.setPreviewDisplay(mHolder.getSurface());
        mRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    stopRecord();
                }
            }
        });
        try {
            mRecorder.prepare();
            mRecorder.start();
            mBtnShoot.setText("停止");
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            releaseRecorder();
            ToastUtils.shortToastMessage(this, "录像失败");
        }
    }

    private void stopRecord() {
        if (mRecorder == null) {
            return;
        }
        boolean ok = true;
        // If stop throws, the video is not added to the results.
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // 录制时间太短时没有数据
            ok = false;
        }
        // Released in both cases, so the camera is locked again for preview and photos.
        releaseRecorder();
        // Restores the idle label for the current mode.
        mBtnShoot.setText(shootType == 2 ? "录像" : "拍摄");
        if (ok) {
            addShootFile(VideoOneAsyncTask.fromFile(mVideoPath));
        }
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
            if (mCamera != null) {
                // Locking gives camera control back to this activity's Camera object after the
                // recorder has used it.
                mCamera.lock();
            }
        }
    }

    /**
     * 通知媒体库并返回拍摄结果
     */
    private void done() {
        if (shootFiles.isEmpty()) {
            return;
        }
        String[] paths = new String[shootFiles.size()];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = shootFiles.get(i).getFilePath().replace("file://", "");
        }
        // The scan is asynchronous with no callback, so the result is returned without waiting for
        // it.
        MediaScannerConnection.scanFile(getApplicationContext(), paths, null, null);
        Bundle bundle = new Bundle();
        // The result carries a copy of the list; putParcelableArrayList requires FileModel to be
        // Parcelable.
        bundle.putParcelableArrayList("SEL_FILE_MODEL", new ArrayList<>(shootFiles));
        setResult(RESULT_OK, new Intent().putExtras(bundle));
        finish();
    }

    private void openCamera() {
        // Returns early if the camera is already open, the surface is not ready or permission is
        // missing; the other trigger calls it again later.
        if (mCamera != null || mHolder.getSurface() == null || !mHolder.getSurface().isValid()
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            mCamera = Camera.open(mCameraId);
            // Rotates the preview 90 degrees for portrait display.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // A failure after open releases the half-set-up camera, so a later call can try again.
            releaseCamera();
            ToastUtils.shortToastMessage(this, "无法打开相机");
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        // Clearing the guard lets photos work after a switch even if a capture never called back.
        mTakingPicture = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            // Runs whatever the result; openCamera itself checks the camera permission and returns
            // if the surface is not ready yet.
            openCamera();
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        openCamera();
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // Recording stops before the camera is released, because the recorder is using it; a
        // recording that stops cleanly is kept.
        stopRecord();
        releaseCamera();
    }

    @Override
    public int getStatusBarColor() {
        // A black status bar matches the black background.
        return Color.BLACK;
    }
}
