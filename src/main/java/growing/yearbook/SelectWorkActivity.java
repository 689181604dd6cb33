/*
 * Lets the user pick items from a yearbook's work collection and hands the selection back to the
 * caller. On creation it reads the book id and two counts from the intent, requests that book's
 * work files, groups them into month sections and gives them to the expandable list adapter. The
 * adapter is built with mHandler, and what-1 messages on that handler replace selectImage and
 * restyle the two buttons. Confirm returns selectImage as the activity result, and preview opens
 * the photo viewer on the non-video items.
 */
package growing.yearbook;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import growing.common.BaseApplication;
import growing.common.DataHolder;
import growing.common.DateUtil;
import growing.common.HttpUtil;
import growing.common.Theme.ToolBarDefaultActivity;
import growing.common.browse.PreviewPhotoView;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.YearbookMethod;
import growing.model.MyPhotoModel;
import growing.yearbook.adapter.WorkExpandableListAdapter;
import growing.yearbook.model.CustomFileModel;
import growing.yearbook.model.YearbookFileModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 选择作品集图片界面
 */

public class SelectWorkActivity  extends ToolBarDefaultActivity implements View.OnClickListener{

    /**
     * Intent extra keys: the first three are read from the starting intent, and
     * IS_SELECT_WORK_IMAGE carries the selection back in the result.
     */
    public static final String BOOK_ID = "book_id";
    public static final String WORK_FILE_NUM = "work_file_num";
    public static final String WORK_NUM = "work_num";
    public static final String IS_SELECT_WORK_IMAGE = "is_select_work_image";

    private Button mPhoneImageBtn;
    private Button mBtnPreview;
    private ExpandableListView mWorkExpandableList;
    private myHandler mHandler = new myHandler(this);
    private WorkExpandableListAdapter adapter;
    private String bookId;
    private int workNum;
    private int workFileNum;
    /**
     * Latest selection; it starts as an empty list in initData and is only ever replaced whole by
     * a handler message, never edited here.
     */
    private ArrayList<YearbookFileModel> selectImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_work);

        initView();
        initData();
    }

    private void initView() {
        mWorkExpandableList = (ExpandableListView) findViewById(R.id.work_expandableList);
        mBtnPreview = (Button) findViewById(R.id.btn_preview);
        mBtnPreview.setOnClickListener(this);
        mPhoneImageBtn = (Button) findViewById(R.id.phone_image_btn);
        mPhoneImageBtn.setOnClickListener(this);

        adapter = new WorkExpandableListAdapter(this, mHandler);
        mWorkExpandableList.setAdapter(adapter);
        mTxtTitle.setText("作品集");
    }

    private void initData() {
        selectImage = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Missing keys fall back to an empty id and zero counts; with no extras at all, bookId
            // stays null, the counts keep their default 0 and setWorkNum is not called.
            bookId = bundle.getString(BOOK_ID, "");
            workNum = bundle.getInt(WORK_NUM, 0);
            workFileNum = bundle.getInt(WORK_FILE_NUM, 0);
            adapter.setWorkNum(workNum, workFileNum);
        }
        String url = YearbookMethod.getYearbookWorkbookFile(bookId);
        getYearbookWorkbookFile(url);
    }

    private void getYearbookWorkbookFile(String url) {
        HttpUtil httpUtil =new HttpUtil();
        httpUtil.sendTokenGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Closed first so the dialog disappears on every success path, including replies
                // that yield no model, a non-1 status or an empty list.
                closeLoadingDialog();
                String result = responseInfo.result.trim().toString();
                if (result != null) {
                    HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(result);
                    if (resultModel != null) {
                        // Status 1 means the data field holds a JSON array of files; an empty
                        // array leaves the list blank, another status shows a toast, and a null
                        // model is ignored silently.
                        if (resultModel.getResponseStatus() == 1) {
                            ArrayList<YearbookFileModel> fileModels = new Gson().fromJson(resultModel.getData(), new TypeToken<ArrayList<YearbookFileModel>>() {}.getType());
                            if (fileModels != null && fileModels.size() > 0) {
                                setData(fileModels);
                            }
                        } else {
                            BaseApplication.showStringMsgToast("加载数据失败");
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                BaseApplication.showErrorNetworkToast();
                closeLoadingDialog();
            }
        });
    }

    /**
     * Builds month sections from a flat list in one pass, cutting a new section whenever a file's
     * date no longer starts with the current yyyy-MM prefix. Same-month files must be adjacent; a
     * month that reappears later becomes a second section. Example: 2019-03-02, 2019-03-10,
     * 2019-04-01 give prefix 2019-03, the first two join one list, the third fails the test, so
     * March is stored and, being last, April is stored as a one-item section.
     */
    private void setData(ArrayList<YearbookFileModel> arrayList) {
        ArrayList<CustomFileModel> customFileModels = new ArrayList<>();
        String tmpTime = "";
        CustomFileModel customFileModel = null;
        ArrayList<YearbookFileModel> list = null;
        boolean isFirst = false;
        for (int i = 0; i < arrayList.size(); i++) {
            YearbookFileModel model = arrayList.get(i);
            if (!isFirst) {
                isFirst = true;
                tmpTime = DateUtil.getConversionTime(model.getFileDate(), "yyyy-MM");
                customFileModel = new CustomFileModel();
                customFileModel.setFileDate(model.getFileDate());
                list = new ArrayList<>();
            }
            if (model.getFileDate().startsWith(tmpTime)) {
                list.add(model);
                // There is no close-out after the loop, so the open section is stored here when
                // the last file belongs to it.
                if (i == (arrayList.size()-1)) {
                    customFileModel.setFileModels(list);
                    customFileModels.add(customFileModel);
                }
            } else {
                customFileModel.setFileModels(list);
                customFileModels.add(customFileModel);
                // Not the last file: open a new section holding this file, which later matching
                // files extend.
                if (i < (arrayList.size()-1)) {
                    tmpTime = DateUtil.getConversionTime(model.getFileDate(), "yyyy-MM");
                    customFileModel = new CustomFileModel();
                    list = new ArrayList<>();
                    customFileModel.setFileDate(model.getFileDate());
                    list.add(model);
                } else {
                    customFileModel = new CustomFileModel();
                    list = new ArrayList<>();
                    list.add(model);
                    customFileModel.setFileDate(model.getFileDate());
                    customFileModel.setFileModels(list);
                    customFileModels.add(customFileModel);
                }
            }
        }
        if (adapter != null) {
           adapter.addModels(customFileModels);
        }
        // setData is only reached with a non-empty list, so at least one section exists to expand.
        mWorkExpandableList.expandGroup(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone_image_btn:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Sent as a Serializable ArrayList; with nothing picked it is the empty list
                // created in initData.
                bundle.putSerializable(IS_SELECT_WORK_IMAGE, selectImage);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                SelectWorkActivity.this.finish();
                break;
            case R.id.btn_preview:
                gotoPreview();
                break;
        }
    }

    /**
     * Does nothing without a selection. Videos (getIsVideo not 0) are skipped, so the viewer gets
     * an empty list if only videos were picked.
     */
    private void gotoPreview() {
        if (selectImage != null && selectImage.size() > 0) {
            Intent intent = new Intent(this, PreviewPhotoView.class);
            // 当前图片位置
            int pos = 0;
            // 获得图片集
            ArrayList<MyPhotoModel> allPhotoList = new ArrayList<>();
            // 填充图片集
            for (YearbookFileModel fileModel : selectImage) {
                if (fileModel.getIsVideo() == 0) {
                    MyPhotoModel model = new MyPhotoModel();
                    model.photoName = fileModel.getFileName();
                    model.photoPath = fileModel.getFilePath();
                    model.id = fileModel.getId();
                    model.thumbnail = fileModel.getThumbnail();
                    allPhotoList.add(model);
                }
            }

            Bundle bundle = new Bundle();
            // The viewer always opens on the first photo, since pos is never changed.
            bundle.putInt("ImagePosition", pos);
            intent.putExtras(bundle);
            // The photo list travels through the static DataHolder instead of the intent extras,
            // so it has to be set before startActivity.
            DataHolder.setData(allPhotoList);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }

    private class myHandler extends Handler {

        private WeakReference<Context> reference;

        myHandler(Context context) {
            reference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            SelectWorkActivity activity = (SelectWorkActivity) reference.get();
            // What 1 carries the full current selection as msg.obj. A non-empty selection makes
            // confirm green and clickable and shows preview, both labelled with the count, so
            // three items give 确认(3) and 预览(3); an empty one greys and disables confirm and hides
            // preview.
            if (msg.what == 1) {
                selectImage = (ArrayList<YearbookFileModel>) msg.obj;
                mPhoneImageBtn.setBackgroundColor(Color.parseColor("#5ac46c"));
                if (selectImage.size() > 0) {
                    mBtnPreview.setVisibility(View.VISIBLE);
                    mPhoneImageBtn.setText("确认(" + selectImage.size() + ")");
                    mBtnPreview.setText("预览(" + selectImage.size() + ")");
                    mPhoneImageBtn.setClickable(true);
                } else {
                    mPhoneImageBtn.setText("确认");
                    mBtnPreview.setText("预览");
                    mBtnPreview.setVisibility(View.GONE);
                    mPhoneImageBtn.setClickable(false);
                    mPhoneImageBtn.setBackgroundColor(Color.parseColor("#dddddd"));
                }
            }
        }
    }
}
