/*
 * Lets the user pre-select photos and videos for a yearbook from four tabbed sources, one local
 * fragment and three online ones, and returns the picks to the caller. Fragments report picks as
 * YbEventModel events on EventBus: type 0 adds a YearbookFileModel and type 1 removes one by id.
 * After each change the activity posts an EventBusModel carrying the running count and refreshes
 * the confirm and preview buttons. Confirm returns the list under "SEL_PRELIMINARY_FILE", and the
 * toolbar album action reposts the file id it gets back. The activity must stay registered on
 * EventBus from onCreate until onDestroy so that these events reach it.
 */
package growing.yearbook.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.norrovio.R;
import com.eldevio.common.model.FileModel;
import com.eldevio.common.mvp.HttpUtil;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import com.eldevio.medialibrary.LocalAlbumActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import growing.common.BaseApplication;
import growing.common.DataHolder;
import growing.common.Theme.ToolBarDefaultActivity;
import growing.common.browse.PreviewPhotoView;
import growing.common.method.YearbookMethod;
import growing.common.myview.MyAlertDialog;
import growing.model.MyPhotoModel;
import growing.teachermanage.model.E_Eventbus_Type;
import growing.teachermanage.model.EventBusModel;
import growing.yearbook.adapter.ActivityFragmentPagerAdapter;
import growing.yearbook.model.AutoCreatePageModel;
import growing.yearbook.model.PageFileModel;
import growing.yearbook.mvp.YbEventModel;
import growing.yearbook.mvp.model.YearbookFileModel;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.entity.StringEntity;

/**
 * Implements OnClickListener itself, so one onClick handles the preview button, the confirm button
 * and the toolbar edit area, told apart by view id.
 */
public class PreselectionActivity extends ToolBarDefaultActivity implements
        View.OnClickListener {
    public static final String BOOK_ID = "book_id";
    public static final String MAX_COUNT = "max_count";//当前预选最多可选的媒体内容
    /**
     * Request code for LocalAlbumActivity; onActivityResult only acts on results that carry this
     * code.
     */
    private static final int RESULT_TYPE = 101;
    public static final String ALREADY_ADD = "already_add"; //已经添加多少个媒体内容
    //是否从添加文件进入
    public static final String IS_FORM_ADD_FILE = "is_form_add_file";
    /**
     * Key for the files already on the page; the list is passed on unchanged to each online
     * fragment.
     */
    public static final String FILE_PAGER_MODELS = "file_pager_models"; //已经显示的文件（作为判断是否已经在预选的图片视频了）
    public static final String FILE_ADD_MODEL="file_add_model"; // 页面文件对象
    private Button mPhoneImageBtn;
    private Button mBtnPreview;
    /**
     * Filled and emptied only by onEventMainThread, in the order of selection; it is created in
     * initData, so it is never null once onCreate has run.
     */
    private ArrayList<YearbookFileModel> selectImages;    //存放要传回去的数据
    private LinearLayout mTitle;
    private RelativeLayout rtBottom;
    /**
     * Both counts stay 0 when the extras are missing; sendBusmodel adds alreadyAddNum to the
     * current selection size.
     */
    private int maxCount;// 能添加的最大数量
    private int alreadyAddNum;//已经添加的数量
    private TabLayout mTabLayout;
    private ViewPager mViewpager;
    private boolean isShowTitleNum;
    private boolean isFromAddFile;//是否从添加文件进入
    private String mBookId;
    private PageFileModel addModel;//页面对象
    private ArrayList<PageFileModel> pagerModels;//这个页面显示的文件

    /**
     * Tab order matters: index 0 is the local fragment and indexes 1 to 3 are online, and
     * onPageSelected relies on index 0 to show the toolbar action.
     */
    private final String[] tabs = new String[]{"本地相册", "收藏相册", "班级相册", "成长相册"};
    private ActivityFragmentPagerAdapter pagerAdapter;

    /**
     * Never reassigned in this class, so the pager always opens on the first tab.
     */
    private int refreshPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the views exist; onDestroy unregisters it, which stops events reaching
        // a finished activity.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_preselection);
        initView();
        initData();
    }

    private void initView() {
        mTabLayout = findViewById(R.id.tabs);
        mTitle = (LinearLayout) this.findViewById(R.id.title);
        mViewpager = (ViewPager) this.findViewById(R.id.viewpager);
        mBtnPreview = (Button) this.findViewById(R.id.btn_preview);
        mBtnPreview.setOnClickListener(this);
        mPhoneImageBtn = (Button) findViewById(R.id.phone_image_btn);
        rtBottom = (RelativeLayout) this.findViewById(R.id.rt_bottom);
        mPhoneImageBtn.setOnClickListener(this);
        // mTxtTitle and mLlEdit come from the ToolBarDefaultActivity base; a text label is added
        // to the edit area, and its clicks go to onClick.
        mTxtTitle.setText("预选照片视频");
        TextView tv = new TextView(this);
        tv.setText("相册");
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setTextSize(14f);
        mLlEdit.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mLlEdit.setOnClickListener(this);
    }

    private void initData() {
        selectImages = new ArrayList<>();
        Bundle extras = getIntent().getExtras();
        // Without extras every field keeps its default: mBookId and pagerModels stay null and both
        // counts stay 0, and these values are still passed to the fragments.
        if (extras != null) {
            mBookId = extras.getString(BOOK_ID, "");
            maxCount = extras.getInt(MAX_COUNT, 0);
            alreadyAddNum = extras.getInt(ALREADY_ADD, 0);
            isFromAddFile = extras.getBoolean(IS_FORM_ADD_FILE, false);
            pagerModels = extras.getParcelableArrayList(FILE_PAGER_MODELS);
            addModel=extras.getParcelable(FILE_ADD_MODEL);
            isShowTitleNum = false;
        }
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        LocalFileFragment localFragment = new LocalFileFragment();
        fragmentList.add(localFragment);
        // Starts at 1 because tab 0 is the local fragment; each of the three online fragments gets
        // its tab title as "pager_content" plus the same book id, limits and page files.
        for (int i = 1; i < tabs.length; i++) {//接下来3个是线上的
            PreSelectionFragment onlineFragment = new PreSelectionFragment();
            Bundle bundle = new Bundle();
            bundle.putString(BOOK_ID, mBookId);
            bundle.putString("pager_content", tabs[i]);
            bundle.putInt(MAX_COUNT, maxCount);
            bundle.putInt(ALREADY_ADD, alreadyAddNum);
            bundle.putBoolean(IS_FORM_ADD_FILE, isFromAddFile);
            bundle.putParcelableArrayList(FILE_PAGER_MODELS, pagerModels);
            bundle.putParcelable(FILE_ADD_MODEL,addModel);
            onlineFragment.setArguments(bundle);
            fragmentList.add(onlineFragment);
        }
        ArrayList<String> tmpTabs = new ArrayList<>(tabs.length);
        Collections.addAll(tmpTabs, tabs);
        pagerAdapter = new ActivityFragmentPagerAdapter(getSupportFragmentManager(), fragmentList, tmpTabs);
        mViewpager.setAdapter(pagerAdapter);
        // The tab labels come from the adapter's titles, so tmpTabs must follow the same order as
        // fragmentList.
        mTabLayout.setupWithViewPager(mViewpager);
        mViewpager.setCurrentItem(refreshPosition);
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // INVISIBLE rather than GONE, so the toolbar keeps its layout when leaving the
                // local tab.
                mLlEdit.setVisibility(i == 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //预览图片
            case R.id.btn_preview:
                // An empty id makes gotoPreview open at the first selected item.
                gotoPreview(selectImages, "");
                break;
            //确认选择，返回结果
            case R.id.phone_image_btn:
                // Nothing is returned while the selection is empty; setBtnText also makes the
                // button unclickable in that state.
                if (selectImages != null && selectImages.size() > 0) {
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("SEL_PRELIMINARY_FILE", selectImages);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;

            case R.id.ll_edit:
                Bundle extParam = new Bundle();
                extParam.putInt("EXTRA_MEDIA_TYPE", 0);
                LocalAlbumActivity.openActivity(PreselectionActivity.this, extParam, RESULT_TYPE);
                break;
        }

    }

    private void showTrueDialog(String title, String trueBut) {
        MyAlertDialog alert = new MyAlertDialog();
        alert.showAlertDialog(
                PreselectionActivity.this,
                "",
                title,
                trueBut, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (alreadyAddNum == 0 && selectImages != null) {
                            selectImages.size();
                        }
                    }
                }).show();
    }

    /**
     * Runs on the main thread for each YbEventModel posted; only types 0 and 1 are handled here,
     * so other types, such as 6, pass through with no effect.
     */
    public void onEventMainThread(YbEventModel eventModel) {
        if (eventModel.getType() == 0) {
            // The payload is cast straight to YearbookFileModel; duplicates and maxCount are not
            // checked here, and a null payload skips the add but still refreshes the buttons.
            YearbookFileModel fileModel = (YearbookFileModel) eventModel.getO();
            if (fileModel != null) {
                selectImages.add(fileModel);
                sendBusmodel();
            }
            setBtnText();

        } else if (eventModel.getType() == 1) {

            // For a delete event the payload is the file id as a String.
            String fileDelId = (String) eventModel.getO();
            if (TextUtils.isEmpty(fileDelId)) {
                // An empty id returns early, with no count event and no button refresh.
                return;
            }
            if (selectImages != null && selectImages.size() > 0) {
                for (int i = 0; i < selectImages.size(); i++) {
                    // Removes only the first entry with that id; the break stops the loop right
                    // after remove shifts the later indexes.
                    if (fileDelId.equals(selectImages.get(i).getId())) {
                        selectImages.remove(i);
                        break;
                    }
                }
            }
            sendBusmodel();
            setBtnText();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //根据已选数量更新按钮
    private void setBtnText() {
        // Example: with 2 items the buttons read "确认(2)" and "预览(2)", and the confirm button uses
        // the active background.
        if (selectImages != null && selectImages.size() > 0) {
            mBtnPreview.setVisibility(View.VISIBLE);
            mPhoneImageBtn.setText("确认(" + selectImages.size() + ")");
            mBtnPreview.setText("预览(" + selectImages.size() + ")");
            mPhoneImageBtn.setClickable(true);
            mPhoneImageBtn.setBackgroundResource(R.drawable.radia_effective_button);
        } else {
            mPhoneImageBtn.setText("确认");
            mBtnPreview.setText("预览");
            mBtnPreview.setVisibility(View.GONE);
            mPhoneImageBtn.setClickable(false);
            mPhoneImageBtn.setBackgroundResource(R.drawable.radia_invalid_button);
        }
    }

    /**
     * Example: alreadyAddNum 3 and two selected items post count 5 with alreadyCurrentCount 2, so
     * listeners can compare the total against the limit.
     */
    private void sendBusmodel() {
        EventBusModel model = new EventBusModel();
        model.setType(E_Eventbus_Type.已经选择成长纪录数量图片或视频.ordinal());
        model.setCount(selectImages.size() + alreadyAddNum);
        model.setAlreadyCurrentCount(selectImages.size());
        EventBus.getDefault().post(model);
    }

    /**
     * 根据预选自动生成相册内页
     */
    protected void autoCreatePage(AutoCreatePageModel autoCreatePageModel, final ArrayList<PageFileModel> pageFileModels) {
        // Sends the model as a UTF-8 JSON body to the auto-create endpoint, with a loading dialog
        // shown from onStart until a success or failure callback.
        String url = YearbookMethod.autoCreatePage();
        String jsonModel=new Gson().toJson(autoCreatePageModel);
        RequestParams requestParams=new RequestParams();
        try {
            requestParams.setBodyEntity(new StringEntity(jsonModel,"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendToKenPostAsyncRequest(url, requestParams, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                closeLoadingDialog();
                // The body is trimmed before it is parsed into a status and a data field.
                HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(info.result.trim());
                // Success needs both a status of 1 and a data value of exactly "true"; only then
                // is the success event posted and the screen closed, and every other outcome shows
                // a failure toast.
                if (httpResultModel.getResponseStatus() == 1) {
                    if (httpResultModel.getData().equals("true")) {
                        EventBusModel model = new EventBusModel();
                        model.setType(E_Eventbus_Type.根据预选自动生成内页成功.ordinal());
                        EventBus.getDefault().post(model);
                        finish();
                    } else {
                        BaseApplication.showStringMsgToast("添加失败");
                    }
                } else {
                    BaseApplication.showStringMsgToast("添加失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A transport failure only closes the dialog and shows no message.
                closeLoadingDialog();
            }

        });

    }


    /**
     * Does nothing for a null or empty list, so preview on an empty selection is a no-op.
     */
    private void gotoPreview(ArrayList<YearbookFileModel> data, String id) {
        if (data != null && data.size() > 0) {
            Intent intent = new Intent(this, PreviewPhotoView.class);
            ArrayList<MyPhotoModel> albumList = new ArrayList<>();
            // Copies each selected file into a MyPhotoModel, the type the preview screen reads.
            for (YearbookFileModel model : data) {
                MyPhotoModel myPhotoModel = new MyPhotoModel();
                myPhotoModel.photoName = model.getFileName();
                myPhotoModel.photoPath = model.getFilePath();
                myPhotoModel.id = model.getId();
                myPhotoModel.isFileType = model.getIsVideo();
                myPhotoModel.thumbnail = model.getThumbnail();
                albumList.add(myPhotoModel);
            }
            Bundle bundle = new Bundle();
            int selectPosition = 0;
            // Example: if id matches the third entry, selectPosition is 2; with no match or an
            // empty id it stays 0.
            if (!TextUtils.isEmpty(id) && albumList.size() > 0) {
                for (int i = 0; i < albumList.size(); i++) {
                    if (id.equals(albumList.get(i).id)) {
                        selectPosition = i;
                        break;
                    }
                }
            }
            // The photo list goes through DataHolder, while the intent carries only the start
            // position and a flag that hides deletion.
            DataHolder.setData(albumList);
            bundle.putInt("ImagePosition", selectPosition);
            bundle.putBoolean("is_show_del", false);
            intent.putExtras(bundle);
            // SINGLE_TOP reuses a preview screen that is already on top instead of stacking a
            // second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on RESULT_OK for the album request code, and only when the result holds a
        // "FILE_MODEL" parcel.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_TYPE:
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            FileModel fileModel = bundle.getParcelable("FILE_MODEL");
                            if (fileModel != null) {
                                // Reposts the chosen file id as a type 6 event; onEventMainThread
                                // here ignores type 6, so only other subscribers act on it.
                                EventBus.getDefault().post(new YbEventModel(6, fileModel.getFileId()));
                            }

                        }
                    }
                    break;

            }
        }
    }


}
