/*
 * Shows a student's workbooks as pages of a ViewPager and starts the flows that add a work to the
 * chosen workbook by camera, local photo or local video. The pages come either from a list passed
 * in the intent extras with a starting page, or from a server request for one workbook named by
 * the "worksId" extra. A "typeIsPayYs" event repeats whichever load the screen was opened with. A
 * fragment's callback stores its workbook in fWorksInfoModel and opens the action sheet. The menu
 * choice then checks permissions and opens the camera, or opens a file picker whose result
 * onActivityResult forwards to AddWorksActivity together with that workbook's book id.
 */
package growing.more;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.eldevio.common.model.FileModel;
import com.eldevio.medialibrary.LocalFileBundle;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import growing.adapter.StduentWrokFragmentAdapter;
import growing.common.BaseApplication;
import growing.common.EventData;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.MenuDAL;
import growing.common.Theme.MyPagerTranformer;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.WorkBookMethod;
import growing.listen.WorksChildCallBackInterface;
import growing.model.MenuModel;
import growing.model.StudentWorkbookInfoModel;
import growing.myview.MyActionSheet;
import growing.myview.MyAlertDialog;
import growing.workscamera.DisplayUtil;
import growing.workscamera.WorksCameraActivity;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The activity is its own listener for the action sheet, the page fragments, page changes, clicks
 * and permission results, and several of these callbacks are left empty.
 */
public class StudentWorkActivity extends AppCompatActivity implements MyActionSheet.ActionSheetListener, WorksChildCallBackInterface, ViewPager.OnPageChangeListener, View.OnClickListener, EasyPermissions.PermissionCallbacks{
    private static final String TAG = StudentWorkActivity.class.getCanonicalName();
    private ViewPager mVPager;
    private StduentWrokFragmentAdapter mFragmentAdapter;
    /**
     * Set only in initData from the "worksId" extra; a non-empty value selects single-workbook
     * mode and is reused when a payment event asks for a reload.
     */
    private String mWorksId;
    /**
     * WorksCoverBitmap
     */
    private ImageView mImgWorksCover;
    private LinearLayout mLlRetrun;
    private TextView mTxtTitle;
    /**
     * Taken from the "pushStduentId" extra; when empty, getStudentWorksInformation uses the
     * current child id instead.
     */
    private String mStudentId;
    private ImageView mImgReturn;
    private LinearLayout mLlEdit;

    /**
     * Source of the pages in list mode: one fragment per entry, in list order, so a page index
     * equals a list index. A reload replaces the whole list, and null or empty makes
     * addStudentWorkInfor do nothing.
     */
    private ArrayList<StudentWorkbookInfoModel> mWorkbookInfoModels;
    /**
     * Starts at 0 and is written only just before a list reload, so the rebuilt pager reopens on
     * the page the user was viewing.
     */
    private int mPageCurrentItemIndex;//当前选择的页面坐标
    private String selClassId="";
    /**
     * -1 means the screen was opened by worksId (single mode); any other value from TYPE_IS_FROM
     * means list mode.
     */
    private int typeFrom=-1;
    /**
     * Intent extra keys callers use to start this screen in list mode.
     */
    public static final String TYPE_PAGE_NUM="TYPE_PAGE_NUM";
    public static final String TYPE_WORKS="TYPE_WORKS";
    public static final String TYPE_SEL_CLASSID="TYPE_SEL_CLASSID";
    public static final String TYPE_IS_FROM="TYPE_IS_FROM";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; events then reach onEventMainThread on
        // the main thread.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_student_work);
        // initView must run first because initData can build pages straight away, and that needs
        // mVPager.
        initView();
        initData();
    }

    /**
     * Only a "typeIsPayYs" event whose payload is Boolean true triggers work; any other event or
     * payload is ignored.
     */
    public void onEventMainThread(EventData event) {
        if(event != null) {
            String str = event.getStrNet();
            //YS返回 支付成功
            switch(str) {
                case "typeIsPayYs":
                    if(event.getT() != null && event.getT() instanceof Boolean) {
                        if((Boolean) event.getT()) {
                            // Single mode fetches the one workbook again. List mode requests rows
                            // from offset 0 with the current list size as the row count, so the
                            // same number of workbooks comes back. For example, with 5 workbooks
                            // open on page 3, it calls getWorkbookList(0, 5, selClassId) and the
                            // pager is rebuilt on page 3.
                            if(typeFrom==-1) {
                                //重新绑定 作品书本信息
                                if(!TextUtils.isEmpty(mWorksId)) {
                                    getStudentWorksInformation(mWorksId,mStudentId);
                                }
                            }else{
                                //刷新当前界面
                                if((null!=mVPager)&&(null!=mWorkbookInfoModels)&&(mWorkbookInfoModels.size()>0)){
                                    mPageCurrentItemIndex=mVPager.getCurrentItem();
                                    getWorkbookList(0,mWorkbookInfoModels.size(),selClassId);

                                }

                            }
                        }

                    }
                    break;
            }
        }
    }
    /**
     * @param offset  以第几条记录开始
     * @param rows
     * @param classId 班级Id
     */

    private void getWorkbookList(int offset,int rows,String classId) {
        // Without a selected child no request is made and the current pages stay as they are.
        String childId=GlobalVariable.getGlobalVariable().getCurrentChildId();
        if((childId==null)||(TextUtils.isEmpty(childId))){//没有选孩子列表
            return;
        }
        // Offset and row count travel as strings; a null or empty path means the request could not
        // be built, so nothing is sent.
        String path = WorkBookMethod.getWorkbookList(childId,classId,""+offset,"" + rows);
        if(path == null || TextUtils.isEmpty(path)) {
            return;
        }
        HttpUtil httpUtill = new HttpUtil();
        httpUtill.sendSignGetAsyncRequest(path, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                // Status 1 is success. The data is parsed as a list that replaces
                // mWorkbookInfoModels, and the pager is rebuilt on mPageCurrentItemIndex.
                if(httpResultModel.getResponseStatus() == 1) {
                    Gson gson = new Gson();
                    mWorkbookInfoModels = gson.fromJson(httpResultModel.getData(), new TypeToken<ArrayList<StudentWorkbookInfoModel>>() {
                    }.getType());
                    addStudentWorkInfor(mPageCurrentItemIndex);
                } else {
                    // Any other status keeps the old pages and only shows a toast.
                    BaseApplication.showStringMsgToast("获取服务器数据失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Network failures leave the pages unchanged and show the shared network-error
                // toast.
                BaseApplication.showErrorNetworkToast();
            }

        });

    }


    /**
     * List mode takes the serialized list, the starting page (default 0) and the class id from the
     * extras, builds the pages without a network call and returns. Otherwise a non-empty "worksId"
     * starts a fetch of that single workbook; with no extras at all the pager stays empty.
     */
    private void initData() {
        Bundle bundle=getIntent().getExtras();
        if((bundle!=null)){
            typeFrom=bundle.getInt(TYPE_IS_FROM,-1);
            if(typeFrom!=-1) {
                mWorkbookInfoModels = (ArrayList<StudentWorkbookInfoModel>) bundle.getSerializable(TYPE_WORKS);
                int position = bundle.getInt(TYPE_PAGE_NUM, 0);
                selClassId = bundle.getString(TYPE_SEL_CLASSID, "");
                addStudentWorkInfor(position);
                return;
            }
            mWorksId=bundle.getString("worksId","");
            if(!TextUtils.isEmpty(mWorksId)) {
                mStudentId = bundle.getString("pushStduentId", "");
                getStudentWorksInformation(mWorksId,mStudentId);
            }

        }
    }

    /**
     * Builds each fragment from the workbook's book id alone and registers this activity as its
     * callback, so a fragment's menu request arrives in showActionSheet(model). A new adapter is
     * made on every call, which discards the previous pages.
     */
    private void addStudentWorkInfor(int pageIndex) {
        if(mWorkbookInfoModels==null||mWorkbookInfoModels.size()==0){
            return;
        }
        final ArrayList<WorkInformationFragment> fragmentArray = new ArrayList<>();
        for(StudentWorkbookInfoModel workInformationModel : mWorkbookInfoModels) {
            WorkInformationFragment work = WorkInformationFragment.getIntanse(workInformationModel.getBookId(), 1);
            work.setBackInterface(this);
            fragmentArray.add(work);
        }
        // Fragment 适配器
        mFragmentAdapter = new StduentWrokFragmentAdapter(getSupportFragmentManager(),fragmentArray);
        // ViewPage 绑定 Adapter
        mVPager.setAdapter(mFragmentAdapter);
        //ViewPage设置当前显示页
        mVPager.setCurrentItem(pageIndex);
        //ViewPage预加载 并注册Page监听
        mVPager.setOffscreenPageLimit(1);
        mVPager.addOnPageChangeListener(this);

        // Only list mode sets a page transformer; initWrokBookInfoModel does not.
        mVPager.setPageTransformer(true, new MyPagerTranformer());
    }

    /**
     * The parameter shadows the field of the same name. An empty value falls back to the current
     * child id, and when that is empty too, nothing is requested.
     */
    private void getStudentWorksInformation(String worksId,String mStudentId) {
        String studentId = "";
        if(TextUtils.isEmpty(mStudentId)) {
            studentId = GlobalVariable.getGlobalVariable().getCurrentChildId();
            if(TextUtils.isEmpty(studentId)) {
                return;
            }
        }else {
            studentId = mStudentId;
        }
        String path = WorkBookMethod.getSingleStudentWorkbook(studentId, worksId);
        if(TextUtils.isEmpty(path)) {
            return;
        }
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignGetAsyncRequest(path, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Malformed JSON and null values are caught and only printed, so a bad response
                // leaves the pager as it was.
                try {
                    HttpResultModel result = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    StudentWorkbookInfoModel model;
                    if (result.getResponseStatus() == 1) {
                        Gson gson = new Gson();
                        // The data here is a single workbook object rather than a list; a null
                        // result is ignored.
                        model = gson.fromJson(result.getData(), StudentWorkbookInfoModel.class);
                        if(model != null) {
                            initWrokBookInfoModel(model);
                        }
                    } else {
                        // A non-success status is only logged and the screen stays empty.
                        Log.d(TAG, "onSuccess: 错误回调"+result.getData().toString());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                Log.d(TAG, "onFailure: Error"+e.toString()+"  "+s.toString());
            }
        });
    }

    /**
     * Single mode passes the whole model to the one fragment rather than only its book id, and
     * always shows page 0.
     */
    private void initWrokBookInfoModel(StudentWorkbookInfoModel model) {
        if(model == null) {
            return;
        }
        final ArrayList<WorkInformationFragment> fragmentArray = new ArrayList<>();
        WorkInformationFragment work = WorkInformationFragment.getIntanse(model, 1);
        work.setBackInterface(this);
        fragmentArray.add(work);
        // Fragment 适配器
        mFragmentAdapter = new StduentWrokFragmentAdapter(getSupportFragmentManager(),fragmentArray);
        // ViewPage 绑定 Adapter
        mVPager.setAdapter(mFragmentAdapter);
        //ViewPage设置当前显示页
        mVPager.setCurrentItem(0);
        //ViewPage预加载 并注册Page监听
        mVPager.setOffscreenPageLimit(1);
        mVPager.addOnPageChangeListener(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDismiss(MyActionSheet actionSheet, boolean isCancle) {

    }

    /**
     * The menu items come from MenuDAL.getWorkBookMore, and with this activity as listener the
     * chosen item arrives in onOtherButtonClick.
     */
    public void showActionSheet() {

        ArrayList<MenuModel> list=MenuDAL.getWorkBookMore();
        MyActionSheet.ActionSheetBuilder builder = MyActionSheet.createBuilder(this,
                getSupportFragmentManager())
                .setCancelButtonTitle(getResources().getString(R.string.string_cancel))
                .setOtherButtonTitles(list)
                .setCancelableOnTouchOutside(true)
                .setListener(this);
        builder.show();
        this.setTheme(R.style.ActionSheetStyleIOS7);

    }

    /**
     * 加号的地方点击的回调
     *
     * @param actionSheet
     * @param model
     */

    @Override
    public void onOtherButtonClick(MyActionSheet actionSheet, MenuModel model) {

        // MenuIcon selects the action: 0 takes a photo after the permission checks, 1 picks a
        // local photo, 2 picks a local video, and any other value does nothing.
        switch(model.MenuIcon){
            case 0://拍照
                postPermissions();
                break;
            case 1://本地照片
                goToLocalSelWorksPhoto();
                break;
            case 2:
                goToLocalSelWorksVideo();
                break;
            default:
                break;
        }
    }

    /**
     * The camera needs both CAMERA and RECORD_AUDIO. When either is missing, only the first
     * missing one is requested, camera before audio, always with request code 0. For example, with
     * both missing, CAMERA alone is asked for. After it is granted, onPermissionsGranted still
     * finds audio missing and does not open the camera until this method runs again.
     */
    private void postPermissions() {
        try {
            String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
            if (EasyPermissions.hasPermissions(this, perms)) {
                // Have permission, do the thing!
                showCamera();
            } else {
                for(String permission:perms){
                    //没有权限
                    if(ContextCompat.checkSelfPermission(this,permission)!= PackageManager.PERMISSION_GRANTED){
                        if(permission.equals(Manifest.permission.CAMERA)){
                            EasyPermissions.requestPermissions(this,getString(R.string.please_camera),0,android.Manifest.permission.CAMERA);
                            return;
                        }
                        if(permission.equals(Manifest.permission.RECORD_AUDIO)){
                            EasyPermissions.requestPermissions(this,getString(R.string.please_recoro_audio),0,android.Manifest.permission.RECORD_AUDIO);
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception during the checks only shows a toast.
            BaseApplication.showStringMsgToast("请检查下您是否禁用了照相权限");
        }
    }

    /**
     * Sends the selected workbook's book id, or "" when none is selected, then clears the
     * selection, so a later camera start without a new selection sends "".
     */
    private void showCamera() {
        Intent intent = new Intent(StudentWorkActivity.this, WorksCameraActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("works_book_id", fWorksInfoModel != null ? fWorksInfoModel.getBookId() : "");
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        fWorksInfoModel = null;
        startActivity(intent);
    }

    /**
     * Loader type 2 with one file; the result comes back to onActivityResult under request code
     * 105.
     */
    private void goToLocalSelWorksVideo() {
        new LocalFileBundle
                .LocalFileBundleBuilder()
                .setActivity(this)
                .setLoaderType(2)
                .setSelFileNum(1)
                .setRequestCode(105)
                .build()
                .startActivityForResult();

    }

    /**
     * Loader type 1 with one file; the result comes back under request code 104.
     */
    private void goToLocalSelWorksPhoto() {
        new LocalFileBundle
                .LocalFileBundleBuilder()
                .setActivity(this)
                .setLoaderType(1)
                .setSelFileNum(1)
                .setRequestCode(104)
                .build()
                .startActivityForResult();

    }

    private void initView() {
        mVPager = (ViewPager) findViewById(R.id.v_pager);
        ViewGroup.LayoutParams layoutParams = mVPager.getLayoutParams();
        // Integer steps give 7/10 of each screen dimension, rounded down: a width of 1080 gives
        // 1080*7 = 7560, /2 = 3780, /5 = 756.
        layoutParams.width = DisplayUtil.getScreenMetrics(this).x * 7 / 2 / 5;
        layoutParams.height = DisplayUtil.getScreenMetrics(this).y * 7 / 2 / 5;
        mVPager.setLayoutParams(layoutParams);

        mImgWorksCover = (ImageView) findViewById(R.id.img_works_cover);
        mLlRetrun= (LinearLayout) findViewById(R.id.ll_retrun);
        mLlRetrun.setOnClickListener(this);
        mTxtTitle=(TextView) findViewById(R.id.ll_text);
        mLlEdit= (LinearLayout) findViewById(R.id.ll_edit);
        // The layout may not contain this view, so the title is set only when it is found.
        if (mTxtTitle!=null){
            mTxtTitle.setText("我的作品集");
        }
        mImgReturn= (ImageView) findViewById(R.id.img_return);

    }

    /**
     * The workbook whose fragment opened the action sheet. It is read when starting the camera or
     * AddWorksActivity, and only showCamera clears it.
     */
    private StudentWorkbookInfoModel fWorksInfoModel;

    @Override
    public void showActionSheet(StudentWorkbookInfoModel wm) {
        // A null workbook neither changes the selection nor opens the sheet.
        if(wm != null) {
            fWorksInfoModel = wm;
            showActionSheet();
        }
    }

    @Override
    public void goWorksInformation(StudentWorkbookInfoModel listBean) {

    }

    @Override
    public void playTeacherComment(StudentWorkbookInfoModel workbook) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 监听返回值
     *
     * @param data
     */
    @Override
    public void pageChangeBack(String data) {

    }

    @Override
    public void onClick(View v) {
        // Only the return area is handled; it closes the screen.
        switch(v.getId()){
            case R.id.ll_retrun:
                finish();
                break;
        }
    }
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Code 0 is the code postPermissions uses. Both permissions are checked again because only
        // one of them may have been requested.
        if(requestCode == 0) {
            if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
                showCamera();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // For code 0 a dialog is shown for the first denied permission in the list, camera checked
        // before audio. Its settings button opens this app's details screen with code 103, and on
        // return onActivityResult runs postPermissions again.
        switch(requestCode) {
            case 0:
                try {
                for(String loc :perms){
                    if(loc.equals(Manifest.permission.CAMERA)){
                        MyAlertDialog.showAlertDialog(StudentWorkActivity.this, getResources().getString(R.string.please_app_setting_camera),"取消","去设置",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {

                            }
                        },new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // The "package" URI tells the system settings screen which app's
                                // details to show.
                                StudentWorkActivity.this.startActivityForResult(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS").setData(Uri.fromParts("package", BaseApplication.getContext().getPackageName(), null)),103);
                            }
                        });
                        return;
                    }
                    if (loc.equals(Manifest.permission.RECORD_AUDIO)) {
                        MyAlertDialog.showAlertDialog(StudentWorkActivity.this, getResources().getString(R.string.please_app_setting_audio),"取消","去设置",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {

                            }
                        },new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                StudentWorkActivity.this.startActivityForResult(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS").setData(Uri.fromParts("package", BaseApplication.getContext().getPackageName(), null)),103);
                            }
                        });
                        return;
                    }
                }
            } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            default:
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        // Each branch catches every exception, so a picker that returns no data (null intent) only
        // prints a stack trace and nothing is started.
        switch (requestCode){
            case 104:
                try {
                    // Closes the picker if it is still running under this request code.
                    finishActivity(104);
                    Bundle extras = data.getExtras();
                    if(extras != null) {
                        ArrayList<FileModel> path = extras.getParcelableArrayList("SEL_FILE_MODEL");
                        Intent intent = new Intent(this, AddWorksActivity.class);
                        Bundle bundle = new Bundle();
                        if(path != null && path.size() != 0) {
                            FileModel fileModel = path.get(0);
                            // Only the first selected file is used; for a photo its path is sent
                            // as "jpegName".
                            bundle.putString("jpegName", fileModel.getFilePath());
                            bundle.putString("works_book_id", fWorksInfoModel != null ? fWorksInfoModel.getBookId() : "");
                            intent.putExtras(bundle);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 105:
                try {
                finishActivity(105);
                Bundle extras = data.getExtras();
                if (extras!=null){
                    ArrayList<FileModel> path = extras.getParcelableArrayList("SEL_FILE_MODEL");
                    Intent intent=new Intent(this, AddWorksActivity.class);
                    Bundle bundle =new Bundle();
                    if(path != null && path.size() != 0) {
                        FileModel fileModel = path.get(0);
                        if(fileModel != null) {
                            // For a video the thumbnail goes in as "jpegName" and the file itself
                            // as the video path, and "is_record_video" marks the item as a video
                            // for AddWorksActivity.
                            bundle.putString("jpegName", fileModel.getThumbnail());
                            bundle.putString("works_record_video_path", fileModel.getFilePath());
                            bundle.putString("works_book_id", fWorksInfoModel != null ? fWorksInfoModel.getBookId() : "");
                            bundle.putBoolean("is_record_video", true);
                            intent.putExtras(bundle);
                        }
                        startActivity(intent);
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
                break;
            // Returning from the app settings screen checks permissions again, so the camera opens
            // if everything is now granted.
            case 103:
                try {
                    postPermissions();
                } catch(Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

}
