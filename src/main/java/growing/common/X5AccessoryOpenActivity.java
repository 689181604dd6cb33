/*
 * Shows a document attachment inside a TbsReaderView, taken either from a local path in the
 * launching Intent or from a file downloaded from a URL. initData reads the extras. A non-empty
 * CACHE_FILE_PATH goes straight to initTbs. Otherwise a SOURCE_URL leads to a confirm dialog and
 * then downloadFile, whose callback hands the file to openFile; openFile stores its path in
 * cacheFilePath and calls initTbs. cacheFilePath is the shared state read by both the reader and
 * the open-in-other-app menu, and onDestroy stops the reader and cancels any running download.
 */
package growing.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ejiang.enclosure.AsyncTaskCallBack;
import com.ejiang.enclosure.AsyncTaskFileDownload;
import com.ejiang.enclosure.EnumFileType;
import com.norrovio.R;
import com.eldevio.common.BaseApp;
import com.eldevio.common.ItemClickListener;
import com.eldevio.common.base.BaseActivity;
import com.eldevio.common.utils.DisplayUtils;
import com.eldevio.common.widget.MenuPopWindow;
import growing.myview.MyAlertDialog;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

/**
 * description: X5内核 浏览附件
 */
public class X5AccessoryOpenActivity extends BaseActivity implements View.OnClickListener, TbsReaderView.ReaderCallback {
    /**
     * Intent extra keys read by initData. CACHE_FILE_PATH wins, and the other three are read only
     * when it is missing or empty.
     */
    public static final String CACHE_FILE_PATH  = "CACHE_FILE_PATH";
    public static final String SOURCE_URL       = "SOURCE_URL";
    public static final String FILE_SIZE        = "FILE_SIZE";
    public static final String SOURCE_NAME      = "SOURCE_NAME";

    private RelativeLayout mReReturn;
    private TextView mTvTitle;
    private RelativeLayout mReEdit;
    private ImageView mImgEdit;
    private RelativeLayout mReAccessoryBox;
    private TbsReaderView tbsReaderView;
    private String cacheFilePath;
    private String sourceUrl;
    private String fileSize;
    private String sourceName;
    /**
     * Scratch directory passed to the reader as "tempPath"; initTbs creates it when it does not
     * exist yet.
     */
    private String tbsReaderTemp = Environment.getExternalStorageDirectory() + "/TbsReaderTemp";
    private AsyncTaskFileDownload fileDownload;
    private MenuPopWindow menuPopWindow;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initData may call initTbs, which adds the
        // reader to mReAccessoryBox and sets mTvTitle.
        setContentView(R.layout.activity_accessory_open);

        initView();

        initData();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // With no extras at all, only the header built by initView is shown.
        if(bundle != null) {
            cacheFilePath = bundle.getString(CACHE_FILE_PATH, "");
            if(!TextUtils.isEmpty(cacheFilePath)) {
                initTbs();
            } else {
                sourceUrl = bundle.getString(SOURCE_URL, "");
                fileSize = bundle.getString(FILE_SIZE, "");
                sourceName = bundle.getString(SOURCE_NAME, "");
                // FILE_SIZE is shown as given with "kb" appended, with no conversion. The listener
                // passed here dismisses the dialog and then starts downloadFile.
                if(!TextUtils.isEmpty(sourceUrl)) {
                    new MyAlertDialog().showAlertDialog(this, "", "文件大小" + fileSize + "kb 下载后查看", "确定下载", "暂不下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            downloadFile();
                        }
                    }).show();
                }
            }
        }
    }

    private void initTbs() {
        // The reader view is added to the layout before the file check below, so it stays in place
        // even when the file turns out to be missing.
        tbsReaderView = new TbsReaderView(this, this);
        mReAccessoryBox.addView(tbsReaderView,
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        String tbsReaderTemp = this.tbsReaderTemp;
        File bsReaderTemp = new File(tbsReaderTemp);

        if (!bsReaderTemp.exists()) {
            Log.d("print", "准备创建/TbsReaderTemp！！");
            boolean mkdir = bsReaderTemp.mkdir();
            if (!mkdir) {
                Log.d("print", "创建/TbsReaderTemp失败！！！！！");
            }
        }
        // If the path does not point to an existing file, the method returns here, so the title
        // stays as set by initView and nothing is opened.
        File file = new File(cacheFilePath);
        if(!file.exists()) {
            return;
        }
        String fileName = file.getName();
        mTvTitle.setText(fileName);

        Bundle bundle = new Bundle();
        bundle.putString("filePath", cacheFilePath);
        bundle.putString("tempPath", tbsReaderTemp);
        // preOpen is asked about the extension taken from the file name, and openFile runs only
        // when it returns true; for example, "report.pdf" is checked as "pdf".
        boolean result = tbsReaderView.preOpen(getFileType(fileName), false);
        Log.d("print", "查看文档---" + result);
        if (result) {
            tbsReaderView.openFile(bundle);
        }
    }

    /**
     * 下载文件
     */
    private void downloadFile() {
        showProgressDialog("正在下载请稍后...");
        fileDownload = new AsyncTaskFileDownload(new AsyncTaskCallBack<File>() {
            @Override
            public void onSuccess(File file, EnumFileType fileType) {
                // Only a non-null file is announced in a toast and passed on to openFile.
                if(file == null) {
                    return;
                }
                BaseApplication.showStringMsgToast("文件已下载到: " + file.getPath());
                openFile(file);
            }
        }, EnumFileType.OTHER);
        // The URL and the display name are passed to the download task in that order.
        fileDownload.execute(sourceUrl, sourceName);
    }

    /**
     * 打开文件
     */
    private void openFile(File file) {
        closeProgressDialog();
        if(file != null) {
            // Storing the absolute path here also lets the other-app menu item open the downloaded
            // copy later.
            cacheFilePath = file.getAbsolutePath();
            initTbs();
        }
    }

    /**
     * 获取文件后缀名
     */
    private String getFileType(String fileName) {
        // Returns the text after the last dot, or "" when the name is empty or has no dot. For
        // example, "a.b.docx" gives "docx", "notes." gives "", and "README" gives "".
        if(TextUtils.isEmpty(fileName)) {
            Log.d("print", "fileName---->null");
            return "";
        }
        Log.d("print", "fileName:" + fileName);
        int i = fileName.lastIndexOf('.');
        if(i <= -1) {
            Log.d("print", "i <= -1");
            return "";
        }
        String str = fileName.substring(i + 1);
        Log.d("print", "fileName.substring(i + 1)------>" + str);
        return str;
    }

    /**
     * 初始化头部
     */
    private void initView() {
        mReReturn = (RelativeLayout)findViewById(R.id.re_return);
        mReReturn.setOnClickListener(this);
        mTvTitle = (TextView)findViewById(R.id.tv_title);
        mTvTitle.setText("打开附件");
        mImgEdit = (ImageView)findViewById(R.id.img_edit);

        mReEdit = (RelativeLayout)findViewById(R.id.re_edit);
        mReEdit.setOnClickListener(this);

        mReAccessoryBox = (RelativeLayout)findViewById(R.id.re_accessory_box);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_return:
                finish();
                break;
            case R.id.re_edit:
                // The edit button works as a toggle: tapping it while the popup is showing only
                // dismisses the popup.
                if(menuPopWindow != null && menuPopWindow.isShowing()) {
                    menuPopWindow.dismiss();
                    return;
                }
                menuPopWindow = new MenuPopWindow(this, this, new ItemClickListener<String>() {
                    @Override
                    public void itemClick(String str) {
                        menuPopWindow.dismiss();
                        try {
                            // Hands the current cacheFilePath to another app and closes this
                            // screen. If cacheFilePath is null, or no app can handle the intent,
                            // the exception is printed and the screen stays open.
                            startActivity(getOtherFileIntent(new File(cacheFilePath)));
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, DisplayUtils.dp2px(this, 120), DisplayUtils.dp2px(this, 70), "其他应用打开");
                menuPopWindow.showNougatApp(v, v, 30);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the progress dialog, stops the reader if one was created, and cancels the
        // download with interruption before clearing its reference.
        closeProgressDialog();
        if(tbsReaderView != null) {
            tbsReaderView.onStop();
        }
        if(fileDownload != null) {
            fileDownload.cancel(true);
            fileDownload = null;
        }
    }

    /**
     * Reader callback actions are received but ignored.
     */
    @Override
    public void onCallBackAction(Integer integer, Object o, Object o2) {

    }

    public Intent getOtherFileIntent(File file){
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = StorageUtils.getUriForFile(BaseApp.getContext(), file);
        } else {
            uri = Uri.fromFile(file);
        }
        // No MIME type is set, so the target app is resolved from the Uri alone.
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setData(uri);
        return intent;
    }
}
