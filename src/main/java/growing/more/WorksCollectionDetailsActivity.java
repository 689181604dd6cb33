/*
 * Loads one work book by the id passed in the intent and shows its contents two ways. onCreate
 * builds the views first, then reads "worksId", asks WorkBookMethod for a request address and
 * sends a signed GET through HttpUtil. A reply with status 1 is parsed by Gson into a
 * WorkbookInfoModel. That model fills a ViewPager of fragments (a cover page, one page per file,
 * then a closing page) and a three-column grid of the same files. The edit button toggles between
 * pager and grid, restyling the title bar each time, and tapping a grid cell opens that file's
 * page in the pager.
 */
package growing.more;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import growing.adapter.WorksFileItemAdapter;
import growing.adapter.WorksInformaitonItemAdapter;
import growing.common.ConvertDpAndPx;
import growing.common.HttpUtil;
import growing.common.Theme.MyPagerTranformer;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.WorkBookMethod;
import growing.common.recyclerview.EmptyRecyclerView;
import growing.model.MenuModel;
import growing.model.WorkbookFileModel;
import growing.model.WorkbookInfoModel;
import growing.myview.MyActionSheet;
import growing.workscamera.DisplayUtil;

import java.util.ArrayList;

/**
 * 描述：浏览作品册的所有作品
 */
public class WorksCollectionDetailsActivity  extends AppCompatActivity implements MyActionSheet.ActionSheetListener, View.OnClickListener, WorksFileItemAdapter.ItemClickInterface {
    private static final String TAG=WorksCollectionDetailsActivity.class.getName();
    //作品册封面
    private ImageView mImgWorksCover;
    /**
     * Sized in initView to about 70% of the screen, and filled only once the reply has been
     * parsed.
     */
    private ViewPager mVPager;
    //图标
    private ImageView mImgReturn;
    //编辑
    private LinearLayout mLlEdit;
    //标题
    private TextView mTxtTitle;
    private LinearLayout mLlReturn;
    private FrameLayout mFrameUi;
    private RelativeLayout mReTitle;
    private EmptyRecyclerView mRecyclerview;
    /**
     * Shown only when the parsed model is null.
     */
    private RelativeLayout mReNoItem;
    /**
     * Stays null until a reply is parsed, so itemClickCallBack checks it before using the page
     * count.
     */
    private WorksInformaitonItemAdapter mWorksInformaitonItemAdapter;
    private LinearLayout mLlGrid;
    /**
     * The divider under the title, visible only in grid mode.
     */
    private ImageView mImgLine;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.works_collection_details_default);
        initView();
        initData();
    }

    private void initData() {
        Bundle extras = getIntent().getExtras();
        if(null!=extras){
            // The "" default means a missing extra and an empty one behave the same: no request is
            // sent and the screen stays unfilled.
            String worksId = extras.getString("worksId", "");
            if(!TextUtils.isEmpty(worksId)){
                getWorksLists(worksId);
            }
        }
    }

    private void getWorksLists(String worksId) {
        // An empty request address ends the load here without any network call.
        String workBookInfo = WorkBookMethod.getWorkBookInfo(worksId);
        if(TextUtils.isEmpty(workBookInfo)){
            return;
        }
        HttpUtil httpUtil=new HttpUtil();
        httpUtil.sendSignGetAsyncRequest(workBookInfo, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // The reply is trimmed before parsing. A JsonSyntaxException or
                    // NullPointerException from parsing or from the data is only printed, which
                    // leaves the views unfilled.
                    HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    // Only status 1 counts as success; any other status just logs the returned
                    // data.
                    if(httpResultModel.getResponseStatus()==1){
                        WorkbookInfoModel worksBookModel = new Gson().fromJson(httpResultModel.getData(), WorkbookInfoModel.class);
                        initWorksBookInfoModels(worksBookModel);
                    }else{
                        Log.d(TAG, "onSuccess: 错误回调"+httpResultModel.getData().toString());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.d(TAG, "onFailure: Error"+e.toString()+"  "+s.toString());
            }
        });
    }

    private void initWorksBookInfoModels(WorkbookInfoModel worksBookModel) {
        // A null model shows the no-item view. A model with an empty file list hides it but
        // returns below before the title, pager or grid are set.
        if(worksBookModel==null){
            mReNoItem.setVisibility(View.VISIBLE);
            return;
        }else{
            mReNoItem.setVisibility(View.GONE);
        }

        ArrayList<WorkbookFileModel> fileList = worksBookModel.getFileList();
        if(null==fileList||fileList.size()==0)
            return;

        if(worksBookModel==null||worksBookModel.getFileList()==null||worksBookModel.getFileList().size()<=0)
            return;
        String bookName = worksBookModel.getBookName();
        mTxtTitle.setText(bookName==null?"":bookName);
        ArrayList<WorksInformationFragment> infoFragments=new ArrayList<>();
        // Receives only the book-level fields copied below, not the file list, and the same
        // instance is shared by every page.
        WorkbookInfoModel worksBookModels=new WorkbookInfoModel();
        worksBookModels.setBookId(worksBookModel.getBookId());
        worksBookModels.setBookName(worksBookModel.getBookName());
        worksBookModels.setBookIntro(worksBookModel.getBookIntro());
        worksBookModels.setAttendNum(worksBookModel.getAttendNum());
        worksBookModels.setBookDate(worksBookModel.getBookDate());
        worksBookModels.setCoverImg(worksBookModel.getCoverImg());
        worksBookModels.setTeacherName(worksBookModel.getTeacherName());
        worksBookModels.setBookType(worksBookModel.getBookType());
//        塞入 封面
        infoFragments.add(WorksInformationFragment.getIntanse(null,0,worksBookModels));
//        塞入 图片 文件
        for(WorkbookFileModel workbookFileModel:worksBookModel.getFileList()){
            // Page index is the file index plus one because the cover sits at 0. For example, 5
            // files give 7 pages: cover 0, files 1 to 5, closing page 6.
            infoFragments.add(WorksInformationFragment.getIntanse(workbookFileModel,1,worksBookModels));
        }
//        塞入 底部 栏
        infoFragments.add(WorksInformationFragment.getIntanse(null,2,worksBookModels));
//        初始化 适配器
        mWorksInformaitonItemAdapter = new WorksInformaitonItemAdapter(getSupportFragmentManager(),infoFragments);
//        绑定适配器
        mVPager.setAdapter(mWorksInformaitonItemAdapter);
        mVPager.setCurrentItem(0);
        // Keeps up to three pages on each side of the current one alive, so neighbouring fragments
        // are not rebuilt while paging nearby.
        mVPager.setOffscreenPageLimit(3);
        // Passing true makes the pager draw pages in reverse order while MyPagerTranformer styles
        // them.
        mVPager.setPageTransformer(true,new MyPagerTranformer());
        mRecyclerview.setHasFixedSize(true);
        mRecyclerview.setLayoutManager(new GridLayoutManager(this, 3));
        // The grid uses the raw file list, so grid position p matches pager page p+1.
        WorksFileItemAdapter mWorkFileItem = new WorksFileItemAdapter(worksBookModel.getFileList());
        mWorkFileItem.setInterface(this);
        mRecyclerview.setAdapter(mWorkFileItem);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        mImgWorksCover = (ImageView) findViewById(R.id.img_works_cover);


        mVPager = (ViewPager) findViewById(R.id.v_pager);
        ViewGroup.LayoutParams layoutParams = mVPager.getLayoutParams();
        // Integer maths runs left to right and truncates at each step. A 1080 px wide screen gives
        // 1080*7=7560, /2=3780, /5=756, which is 70%. A 1920 px height gives 1344.
        layoutParams.width= DisplayUtil.getScreenMetrics(this).x * 7 / 2 / 5;
        layoutParams.height= DisplayUtil.getScreenMetrics(this).y * 7 / 2 / 5;
        mVPager.setLayoutParams(layoutParams);


        mLlReturn = (LinearLayout) findViewById(R.id.ll_return);
        mLlReturn.setOnClickListener(this);
        mTxtTitle = (TextView) findViewById(R.id.txt_title);


            // The same listener is set again at 202 once the toggle icon has been added.
            mLlEdit = (LinearLayout) findViewById(R.id.ll_Edit);
            mLlEdit.setOnClickListener(this);

        mRecyclerview = (EmptyRecyclerView) findViewById(R.id.recyclerview);
        if(mTxtTitle!=null){
            mTxtTitle.setTextColor(Color.parseColor("#FFFFFF"));
            mTxtTitle.setText("");
        }

        if(mLlEdit!=null){
            LinearLayout.LayoutParams plr= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The mode toggle icon; switchTitleTheme swaps its drawable to match the current mode.
            mImgGridOrVp = new ImageView(this);
            mImgGridOrVp.setImageResource(R.drawable.switch_icon);
            mImgGridOrVp.setLayoutParams(plr);
            // Gravity is set after setLayoutParams, but it is the same params object, so it still
            // applies at layout.
            plr.gravity= Gravity.CENTER;
            mLlEdit.addView(mImgGridOrVp);
            mLlEdit.setOnClickListener(this);
        }
        mLlGrid = (LinearLayout) findViewById(R.id.ll_grid);
        mReTitle = (RelativeLayout) findViewById(R.id.re_title);
        mFrameUi = (FrameLayout) findViewById(R.id.frame_ui);
        mImgLine = (ImageView) findViewById(R.id.img_line);
        mImgReturn = (ImageView) findViewById(R.id.img_return);
        mReNoItem = (RelativeLayout) findViewById(R.id.re_no_item);
    }

    /**
     * The action sheet callbacks do nothing on this screen.
     */
    @Override
    public void onOtherButtonClick(MyActionSheet actionSheet, MenuModel menuModel) {

    }

    @Override
    public void onDismiss(MyActionSheet actionSheet, boolean isCancel) {

    }

    /**
     * Starts false, so the pager is the mode in effect until the first toggle.
     */
    private boolean isGrid;
    private ImageView mImgGridOrVp;

    @Override
    public void onClick(View v) {
        // Clicks from any other id are ignored.
        switch(v.getId()){
            case R.id.ll_return:
                finish();
                break;
            case R.id.ll_Edit:
                switchTitleTheme();
                break;
        }
    }

    private void switchTitleTheme() {
        // Entering grid mode hides the pager and shows the grid on a white background with dark
        // title text. The frame then fits system windows, so the title's top margin is cleared.
        if(!isGrid){
            isGrid = true;
            mVPager.setVisibility(View.GONE);
            mRecyclerview.setVisibility(View.VISIBLE);
            mLlGrid.setBackgroundColor(Color.parseColor("#FFFFFF"));
            setTheme(R.style.AppActivity);
            mFrameUi.setFitsSystemWindows(true);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mReTitle.getLayoutParams();
            layoutParams.setMargins(0,0,0,0);
            mReTitle.setLayoutParams(layoutParams);
            mTxtTitle.setTextColor(Color.parseColor("#333333"));
            mImgGridOrVp.setImageResource(R.drawable.switch_black);
            mImgLine.setVisibility(View.VISIBLE);
            mImgReturn.setImageResource(R.drawable.nav_return);
        }else{
            mLlGrid.setBackgroundColor(Color.TRANSPARENT);
            mVPager.setVisibility(View.VISIBLE);
            mRecyclerview.setVisibility(View.GONE);
            // With the frame no longer fitting system windows, the content draws under the status
            // bar, so the 26dp top margin below is put back on the title.
            mFrameUi.setFitsSystemWindows(false);
            isGrid = false;
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mReTitle.getLayoutParams();
            linearParams.setMargins(0, ConvertDpAndPx.Dp2Px(this,26),0,0);
            mReTitle.setLayoutParams(linearParams);
            setTheme(R.style.AppAllTheme);
            mTxtTitle.setTextColor(Color.parseColor("#ffffff"));
            mImgGridOrVp.setImageResource(R.drawable.switch_icon);
            mImgLine.setVisibility(View.GONE);
            mImgReturn.setImageResource(R.drawable.back);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        // immersive full screen while the window has focus
        if(hasFocus && Build.VERSION.SDK_INT >= 19){
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public void itemClickCallBack(View view, int position) {
        // Maps grid position p to pager page p+1, past the cover. The bound position < count-1
        // keeps the target at or before the last page. With 5 files the count is 7, so positions 0
        // to 4 open pages 1 to 5.
        if(mWorksInformaitonItemAdapter!=null&&mWorksInformaitonItemAdapter.getCount()>0 && position < mWorksInformaitonItemAdapter.getCount()-1){
            // Passing false jumps straight to the page without a scroll animation.
            mVPager.setCurrentItem(position+1,false);
        }
        // Runs even when no jump happened, and since grid cells are tapped in grid mode, this
        // switches the screen back to the pager.
        switchTitleTheme();
    }
}
