/*
 * Runs the AR scanning screen. It asks for the camera permission, then starts the EasyAR engine,
 * places a GLView in the preview frame, loads the locally stored targets and fetches the current
 * user's AR list from the server. New entries go into the local database, and each picture the
 * database returns is downloaded. Each finished download writes a one-image JSON target file and
 * marks its record finished. The shared counter cacheCount reloads the targets and resumes
 * scanning once it reaches zero. A delayed handler message switches the hint to a reload link, and
 * tapping that link wipes the stored targets and fetches the list again.
 */
package growing.ar_scanning;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.easyar.Engine;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import growing.myview.MyAlertDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import growing.base.BaseAppCompatActivity;
import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.StartVideoUtils;
import growing.common.StorageUtils;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.YearbookMethod;
import growing.download.DownloadFileDal;
import growing.model.ARFileListModel;
import growing.sqlite.ArScanningDAL;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 类描述：AR扫描
 */
public class ARScanningActivity extends BaseAppCompatActivity implements IDistinguishView, GLTrackerClickListener, GLTrackerUiListener, View.OnClickListener {
    /**
     * Stays null until the camera permission is granted and initPermissionsView runs, so every use
     * checks for null first.
     */
    private GLView glView;
    /**
     * Matched against the request code in onRequestPermissionsResult.
     */
    private static final int TYPE_CAMERA_PERMISSIONS = 100;     // 用户相机的权限的请求码

    private FrameLayout mPreview;           // ar展示界面
    private LinearLayout mLlReturn;         // 返回
    private Toolbar mIdToolBar;             // 标题栏
    private TextView mTxtTitle;             // 顶部标题
    private DownloadFileDal downloadFileDal;
    // 扫描状态的说明界面
    private RelativeLayout mReScanningState;
    private TextView mTxtScanningInfo;
    private TextView mTxtLoading;
    // 当前是否展示扫描状态界面
    private boolean isShowScanningWdiget = true;
    /**
     * Lets showWidget post the five-second hint message only once between calls to closeWidget,
     * which sets it back to true.
     */
    private boolean isScanningAgain = true;// 是否再次扫描
    private ArSourceLoadingDialog arDialog;
    // 当前下载到第几个，下载总共多少个ArSource
    private int cacheAllCount;// 总共下载的数量
    /**
     * Lowered by the success callback and by countDownArSource; the step that reaches zero
     * finishes the batch.
     */
    private int cacheCount;   // 剩余未下载完成的ArSource数量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ar_scanning);
        initView();
        initData();
    }

    private void initData() {
        // The rest of the setup runs from initPermissionsView once the camera permission is
        // available.
        requestCameraPermission();
    }

    /**
     * 描述：  从服务器上下载AR文件
     *
     * @param : [isNowDownloadedMore] 标志，当前是否是重新下载，默认是false
     */
    private void getArScanningList(final boolean isNowDownloadedMore) {
        // isNowDownloadedMore is true when the user asked for a reload, false on first entry; after a
        // reload the paused GL view is resumed whatever the answer.
        HttpUtil ht = new HttpUtil();
        // The list is requested for the current user's id.
        String url = YearbookMethod.getARList(GlobalVariable.getGlobalVariable().getCurrentUserId());
        ht.sendTokenGetAsyncRequest(url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The body is trimmed before it is parsed into the result model.
                HttpResultModel httpResultModel = HttpResultInfo
                        .strToHttpResultModel(responseInfo.result.trim());

                // Only status 1 with non-empty data is parsed; any other answer falls through to
                // the resume below.
                if (1 == httpResultModel.getResponseStatus()) {
                    if (!TextUtils.isEmpty(httpResultModel.getData())) {
                        Gson gson = new Gson();
                        ArrayList<ARFileListModel> arFiles = gson.fromJson(
                                httpResultModel.getData(),
                                new TypeToken<ArrayList<ARFileListModel>>() {
                                }.getType());
                        // Returning here skips the resume below, leaving it to initArFileListModel
                        // and the download callbacks.
                        initArFileListModel(arFiles, isNowDownloadedMore);
                        return;
                    }
                }
                // 恢复扫描界面
                if (isNowDownloadedMore && glView != null) {
                    glView.onResume();
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                // A failed request only shows the network error toast and, on a reload, resumes
                // scanning.
                BaseApplication.showErrorNetworkToast();
                // 恢复扫描界面
                if (isNowDownloadedMore && glView != null) {
                    glView.onResume();
                }
            }
        });
    }

    /**
     * 描述：  无法扫描到资源的时候，提示演示加载最新的AR资源
     */
    private void showLoadingArSourceWidget() {
        // Clears any pending hint message so none stays queued while the reload hint is on screen.
        if (mHandler != null) {
            mHandler.removeMessages(0);
        }
        mTxtLoading.setVisibility(View.VISIBLE);
        mTxtScanningInfo.setText("识别不到？请尝试加载最新AR资源");
    }

    /**
     * @Description 将AR数据 存到本地数据库中
     */
    private void initArFileListModel(ArrayList<ARFileListModel> datas, boolean isNowDownloadedMore) {
        // With no entries, the first load returns silently, while a reload resumes scanning and
        // tells the user there is no content.
        if (datas == null || datas.size() == 0) {
            if (isNowDownloadedMore) {
                // 恢复扫描界面
                if (glView != null) {
                    glView.onResume();
                }
                // 提示暂无内容信息
                MyAlertDialog.showDetermineAlertDialog(this, "提示:", "暂无内容信息", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        closeArSourceDialog();
                        if (mHandler != null) {
                            // Re-arms the five-second hint once the user has dismissed the
                            // message.
                            mHandler.sendEmptyMessageDelayed(0, 5 * 1000);
                        }
                    }
                }).show();
            }
            return;
        }

        // Each server entry becomes a FilePoint with both video and picture in the waiting state,
        // and the picture name is taken from its URL.
        ArrayList<FilePoint> arFilesNotCache = new ArrayList<>();
        for (ARFileListModel arFileListModel : datas) {
            FilePoint filePoint = new FilePoint.FilePointBuilder()
                    .withId(arFileListModel.getId())
                    .withVideoName(arFileListModel.getVideoName())
                    .withVideoUrl(arFileListModel.getVideoPath())
                    .withPictureUrl(arFileListModel.getARImg())
                    .withPictureName(StorageUtils.getInstance().getFileName(arFileListModel.getARImg()))
                    .withVideoCacheType(ArAnnotation.cacheFile.CACHE_TYPE_WAIT)
                    .withPictureCacheType(ArAnnotation.cacheFile.CACHE_TYPE_WAIT)
                    .build();
            arFilesNotCache.add(filePoint);
        }

        // 将数据存储到数据库中
        ArScanningDAL.getInstance(this).insertFileCacheModels(arFilesNotCache);
        // 查询没有图片资源的链接
        ArrayList<FilePoint> arFiles = ArScanningDAL.getInstance(this).selPictureNoCachePoint();

        // 下载图片及数据
        if (arFiles != null && arFiles.size() > 0) {
            showArSourceDialog();
            cacheCount = arFiles.size();
            // 记录一共下载多少个
            cacheAllCount = arFiles.size();
            // 开始下载所有的ar资源
            for (final FilePoint filePoint : arFiles) {
                // One callback per point; each captures its own filePoint and shares the counters
                // with all the others.
                RequestCallBack<File> callback = new RequestCallBack<File>() {

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        try {
                            File localPath = responseInfo.result;
                            // 生成本地json格式，录入
                            if (localPath != null) {
                                // Target descriptor with one image entry: the absolute path of the
                                // downloaded picture and the point id as its name.
                                String json = "{\n" +
                                        "  \"images\" :\n" +
                                        "  [\n" +
                                        "    {\n" +
                                        "      \"image\" : \"" + localPath.getAbsolutePath() + "\",\n" +
                                        "      \"name\" : \"" + filePoint.getId() + "\"\n" +
                                        "    }\n" +
                                        "  ]\n" +
                                        "}";
                                Log.i("downloadBinder", "onFinish: " + json);
                                // Creates the JSON folder if it is missing before a file is
                                // written into it.
                                File folderFile = StorageUtils.getInstance().getLocalStorgeFolderFile("在成长/AR/Json");
                                if (!folderFile.exists()) {
                                    folderFile.mkdirs();
                                }
                                String filePath = StorageUtils.getInstance().getLocalStorgeFilePath("在成长/AR/Json/" + filePoint.getId() + ".json");
                                File file = new File(filePath);
                                // An existing file for the same id is deleted and recreated, so
                                // the descriptor is always written into an empty file.
                                if (file.exists()) {
                                    file.delete();
                                    file.createNewFile();
                                } else {
                                    file.createNewFile();
                                }
                                // An IOException from creating or opening the file goes to the
                                // catch below, which still counts this download down.
                                PrintStream printStream = new PrintStream(new FileOutputStream(file));
                                printStream.print(json);
                                printStream.close();

                                // The record is stored again with its local picture and JSON paths
                                // and marked finished.
                                filePoint.setPictureLocalPath(localPath.getAbsolutePath());
                                filePoint.setLocalJsonPath(file.getAbsolutePath());
                                filePoint.setPictureCacheType(ArAnnotation.cacheFile.CACHE_TYPE_FINISHED);
                                ArScanningDAL.getInstance(ARScanningActivity.this).insertFileCacheModel(filePoint);
                                // A failed download counts down in countDownArSource.
                                cacheCount--;
                                // When the last outstanding download finishes, the targets are
                                // reloaded so the new JSON files are read, scanning resumes, the
                                // dialog closes and the hint timer restarts.
                                if (cacheCount == 0) {
                                    // 表示所有文件均下载完成,开启扫描功能
                                    if (glView != null) {
                                        glView.getHelloAR().addLocalJson();
                                    }
                                    // 恢复扫描界面
                                    if (glView != null) {
                                        glView.onResume();
                                    }
                                    closeArSourceDialog();
                                    if (mHandler != null) {
                                        mHandler.sendEmptyMessageDelayed(0, 5 * 1000);
                                    }
                                } else {
                                    // The percentage is computed in int arithmetic before it
                                    // becomes a float: with 4 in all and 3 left, (4 - 3) * 100 / 4
                                    // = 25, so 25.0 is shown.
                                    float pencentFlose = (cacheAllCount - cacheCount) * 100 / cacheAllCount;
                                    showDownloadProgress(pencentFlose);
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A write failure counts toward the total like a finished download, so
                            // the batch can still end.
                            countDownArSource();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A failure dismisses the dialog and counts down without marking the
                        // record.
                        closeArSourceDialog();
                        countDownArSource();
                    }
                };
                // All requests are started in this loop, and their callbacks complete
                // independently.
                downloadFileDal.downloadArScanningPicture(filePoint, callback);
            }

        }
    }

    private void initView() {
        mPreview = (FrameLayout) findViewById(R.id.preview);
        // Tapping the preview forwards to the tracker's click handling in onClick.
        mPreview.setOnClickListener(this);
        mLlReturn = (LinearLayout) findViewById(R.id.ll_return);
        mLlReturn.setOnClickListener(this);
        mTxtTitle = (TextView) findViewById(R.id.txt_title);
        // The title view is checked for null before its text is set.
        if (mTxtTitle != null) {
            mTxtTitle.setText("AR 扫描");
        }
        mIdToolBar = (Toolbar) findViewById(R.id.id_tool_bar);
        // The downloader is given the application context rather than the activity.
        downloadFileDal = new DownloadFileDal(BaseApplication.getContext());

        mReScanningState = (RelativeLayout) findViewById(R.id.re_scanning_state);
        mTxtScanningInfo = (TextView) findViewById(R.id.txt_scanning_info);
        mTxtLoading = (TextView) findViewById(R.id.txt_loading);
        // The loading text acts as the reload link handled in onClick.
        mTxtLoading.setOnClickListener(this);
    }

    /**
     * A null context is ignored; SINGLE_TOP reuses the instance when it is already at the top of
     * the task.
     */
    public static void openActivity(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, ARScanningActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * @Description 需要动态获取6.0及以上设备相机权限
     */
    @TargetApi(23)
    public void requestCameraPermission() {
        // Below Android 6.0 the permission is granted at install, so setup continues directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[] { Manifest.permission.CAMERA }, TYPE_CAMERA_PERMISSIONS);
            } else {
                initPermissionsView();
            }
        } else {
            initPermissionsView();
        }
    }

    /**
     * The dialog is created once and reused, and it is shown only if it is not already visible.
     */
    private void showArSourceDialog() {
        if (arDialog == null) {
            arDialog = new ArSourceLoadingDialog(ARScanningActivity.this, R.style.MyDialogStyle);
        }
        if (!arDialog.isShowing()) {
            arDialog.show();
        }
    }

    /**
     * Does nothing until the dialog has been created.
     */
    private void showDownloadProgress(float pencent) {
        if (arDialog != null) {
            arDialog.setSelect(pencent);
        }
    }

    /**
     * Besides closing the dialog, this hides the reload link and restores the normal scanning
     * hint.
     */
    private void closeArSourceDialog() {
        if (arDialog != null) {
            arDialog.dismiss();
        }
        mTxtLoading.setVisibility(View.INVISIBLE);
        mTxtScanningInfo.setText("扫描有视频标识的图片");
    }

    // Counts down one download that did not finish and, after the last one, reloads the targets
    // and resumes scanning.
    private void countDownArSource() {
        // Shares the counter with the success path, so failed and finished downloads together
        // bring it to zero.
        cacheCount--;
        if (cacheCount == 0) {
            if (glView != null) {
                glView.getHelloAR().addLocalJson();
                glView.onResume();
            }
            closeArSourceDialog();
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(0, 5 * 1000);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == TYPE_CAMERA_PERMISSIONS) {
            // A single denied result counts as refusal; the dialog then asks again through
            // requestCameraPermission until the permission is granted.
            boolean isNoGrant = false;
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    isNoGrant = true;
                }
            }
            if (!isNoGrant) {
                initPermissionsView();
            } else {
                // 提示用户需要相机权限
                new growing.myview.MyAlertDialog()
                        .showAlertDialog(ARScanningActivity.this, "提示:", "GrowingAR需要访问您的相机权限是否允许？", "确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                        // 再次请求相机权限
                                        requestCameraPermission();
                                    }
                                }).show();
            }
        }
        // The result is still passed on to the superclass after it is handled here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // 初始化相机和扫描的权限问题
    private void initPermissionsView() {
        // A failed engine start is only logged; the GL view is still created.
        if (!Engine.initialize(this, "YOUR_EASYAR_LICENSE_KEY")) {
            Log.e("HelloAR", "Initialization Failed.");
        }
        glView = new GLView(this, this, this, this);
        // The GL view fills the preview frame.
        mPreview.addView(glView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 添加本地的ArSource
        glView.getHelloAR().addLocalJson();
        // 正常情况下从服务器上下载新的资源
        getArScanningList(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.preview:
                if (glView != null) {
                    // A tap on the preview asks the tracker to handle a click on the current
                    // target.
                    glView.getHelloAR().getGLTarckerClick();
                }
                break;
            case R.id.ll_return:
                finish();
                break;
            case R.id.txt_loading:
                try {
                    // 清空本地数据库，并重新下载ar文件
                    if (glView != null) {
                        // Scanning is paused during the wipe. It is resumed when the downloads
                        // end, or when the list request ends without new targets.
                        glView.onPause();
                    }
                    // Deletes every stored record and the whole AR folder, including the JSON
                    // descriptors, so every picture is downloaded again.
                    ArScanningDAL.getInstance(this).delAllArSource();
                    File folderFile = StorageUtils.getInstance().getLocalStorgeFolderFile("在成长/AR");
                    StorageUtils.getInstance().delAllFile(folderFile);
                    if (mHandler != null) {
                        // Stops the pending hint while the reload is running.
                        mHandler.removeMessages(0);
                    }
                    getArScanningList(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void glTrackerClick(String... id) {
        try {
            // Returns on a null or empty argument list. Otherwise the first value is passed as the
            // id, and the second is parsed as an int.
            if (id == null || id.length < 1) {
                return;
            }
            new StartVideoUtils(this, 1).startProgressVideo("", id[0], Integer.parseInt(id[1]));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showWidget() {
        // The visibility change goes through runOnUiThread, so this can be called from any thread.
        isShowScanningWdiget = true;
        if (isScanningAgain) {
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(0, 5 * 1000);
            }
            isScanningAgain = false;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mReScanningState.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void closeWidget() {
        // Cancels the pending hint and re-enables posting it on the next showWidget.
        if (mHandler != null) {
            mHandler.removeMessages(0);
        }
        isShowScanningWdiget = false;
        isScanningAgain = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mReScanningState.setVisibility(View.GONE);
                // The reload link is hidden and the normal hint restored along with the panel.
                mTxtLoading.setVisibility(View.INVISIBLE);
                mTxtScanningInfo.setText("扫描有视频标识的图片");
            }
        });
    }

    /**
     * Message 0 shows the reload hint; it is posted with a five-second delay and removed whenever
     * scanning state changes.
     */
    private Handler mHandler = new MyHandler(this);

    private static class MyHandler extends Handler {
        /**
         * The weak reference keeps a delayed message from holding a finished activity.
         */
        private WeakReference<Activity> weakReference;

        public MyHandler(Activity mActivity) {
            weakReference = new WeakReference<>(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            ARScanningActivity activity = (ARScanningActivity) weakReference.get();
            // Drops the message if the activity has already been collected.
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    activity.showLoadingArSourceWidget();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (glView != null) {
            // The GL view and the hint timer follow the activity lifecycle: resumed and re-armed
            // here, and paused and cancelled in onPause.
            glView.onResume();
        }
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(0, 5 * 1000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (glView != null) {
            glView.onPause();
        }
        if (mHandler != null) {
            mHandler.removeMessages(0);
        }
    }

    @Override
    public String getBookId() {
        // Returns null.
        return null;
    }

    @Override
    public void openBookShelf(String resourceId) {

    }
}
