/*
 * Shows one diary letter by loading its page URL into a WebView, with back, edit and delete
 * buttons. The letter comes in one of two ways: as a serialized LetterListModel extra (type 0), or
 * as an id (type 1) that is fetched with a signed GET, parsed with Gson and passed to initLetter.
 * Either path sets mLetterId, which the edit and delete actions need before they do anything.
 * Delete asks for confirmation, posts a signed request, and on success closes the screen and posts
 * an EventBus event so listeners can refresh. The activity passes its pause, resume and destroy
 * calls on to the WebView.
 */
package growing.parentaldiary.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import growing.common.BaseApplication;
import growing.common.EventData;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.parentaldiary.method.ParentalDiaryMethod;
import growing.parentaldiary.model.LetterListModel;

/**
 * <P>Title:读日信息activity</P>
 */
public class LetterInforMationActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Back, edit and delete buttons; onClick tells them apart by view id, not by these references.
     */
    private ImageView mImgBreak,mImgEdit,mImgDel;

    //webview加载html
    private  WebView mWebview;
    //加载进度条
    private ProgressBar mArticleHtmlProgress;
    //所传入的列表信息
    public final static String MODEL_INFRO="MDOEL_INFOR";
    //是否跳转区分 0从列表，1从推送
    public final static String IS_FROM_TYPE="IS_FROM_TYPE";
    //推送过来带过来的id
    public final static String DYNAMICID="DYNAMICID";

    /**
     * Id of the letter on screen. Either load path sets it, a successful delete clears it, and
     * edit and delete do nothing while it is null or empty.
     */
    private String mLetterId;
    /**
     * 0 reads the model extra and 1 fetches by id; any other value loads nothing. A missing key
     * reads as 0.
     */
    private int isFromType;//是否为推送跳转
    private String dynamicId;
    private RelativeLayout mReTitle;//标题栏

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before setContentView installs the content, so the
        // no-title request and the fullscreen flag come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//无标题

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parental_diary_information);
        // initView must run before initData, because initWeb uses the mWebview that initView looks
        // up.
        initView();
        initData();
    }

    private void initData(){
        // With no extras nothing loads and mLetterId stays null, so the edit and delete buttons
        // have no effect.
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            isFromType=bundle.getInt(IS_FROM_TYPE,0);
            if(isFromType==0){//从列表跳转过来
                // The model's photoPath is used directly as the page URL to load.
                LetterListModel letterListModel=(LetterListModel)bundle.getSerializable(MODEL_INFRO);
                if(letterListModel!=null){
                    initWeb(letterListModel.getPhotoPath());
                    mLetterId=letterListModel.getId();
                }
            }else if(isFromType==1){//推送跳转
                String strDynamicId=bundle.getString(DYNAMICID);
                // A missing or empty id skips the request, so the page stays blank.
                if(strDynamicId!=null&&!strDynamicId.isEmpty()){//读日的id
                    // The request URL is built from the logged-in user's id and the letter id.
                    String strUrl= ParentalDiaryMethod.getLetterInfo(GlobalVariable.getGlobalVariable().getCurrentUserId(),strDynamicId);
                    new HttpUtil().sendSignGetAsyncRequest(strUrl, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            try{
                                String strResult=responseInfo.result.trim();
                                // Only status 1 is acted on; any other status is ignored without a
                                // message.
                                HttpResultModel result=HttpResultInfo.strToHttpResultModel(strResult);
                                if(result.getResponseStatus()==1){
                                    Gson gson=new Gson();
                                    // Malformed data raises JsonSyntaxException, and a null result
                                    // or field raises NullPointerException. Both are caught below
                                    // and only logged, so the page stays blank.
                                    initLetter(gson.fromJson(result.getData(),LetterListModel.class));
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // Only a toast is shown; nothing is retried.
                            BaseApplication.showStringMsgToast("网络错误");
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
         // Pausing the WebView stops its extra page processing, such as JavaScript, while the
         // activity is in the background.
         if(mWebview!=null){
             mWebview.onPause();
         }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mWebview!=null){
            mWebview.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mWebview!=null){
            // destroy frees the WebView's internals, and the reference is nulled so the checks in
            // the other lifecycle methods skip it.
            mWebview.destroy();
            mWebview=null;
        }
    }

    /**
     * 推送配置界面
     * @param letterListModel
     */
    private void initLetter(LetterListModel letterListModel){
        // A null model, such as when Gson returns null for the data, leaves both the page and
        // mLetterId unchanged.
        if(letterListModel==null){
            return;
        }
        String photoPath=letterListModel.getPhotoPath();
        if(photoPath!=null&&!photoPath.isEmpty()){
            initWeb(photoPath);
        }
        // The id is set even when there is no page URL, so edit and delete still work on a blank
        // page.
        mLetterId=letterListModel.getId();
    }

    /**
     * 加载网页
     * @param strUrl
     */
    private void initWeb(String strUrl){
        // A null or empty URL loads nothing and leaves the WebView settings untouched.
        if(strUrl!=null&&!strUrl.isEmpty()){
            WebSettings webSettings = mWebview.getSettings();
            // Wide viewport together with overview mode zooms the page out so its full width fits
            // the screen.
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            mWebview.loadUrl(strUrl);
        }
    }

    private void initView(){
        mImgBreak=(ImageView)findViewById(R.id.img_break);
        mImgBreak.setOnClickListener(this);
        mImgEdit=(ImageView)findViewById(R.id.img_edit);
        mImgEdit.setOnClickListener(this);
        mImgDel=(ImageView)findViewById(R.id.img_del);
        mImgDel.setOnClickListener(this);
        mReTitle=(RelativeLayout)findViewById(R.id.re_title);

        mWebview=(WebView)findViewById(R.id.webview);
        mArticleHtmlProgress=(ProgressBar)findViewById(R.id.article_html_progress);
        // The bar starts full and is hidden once the page reports 100. It is never shown again, so
        // later loads show no progress.
        mArticleHtmlProgress.setProgress(100);
        mWebview.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mArticleHtmlProgress.setProgress(newProgress);

                if(newProgress == 100){//加载完毕
                    mArticleHtmlProgress.setVisibility(View.GONE);
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_break:
                finish();
                break;
            case R.id.img_edit:
                // The editor gets the id under "LETTER_ID", and this screen closes after starting
                // it.
                if(mLetterId!=null&&!mLetterId.isEmpty()){
                    Intent intent=new Intent(this,ParentalDiaryEditActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("LETTER_ID",mLetterId);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.img_del:
                // The letter is deleted only if the user presses the positive button; the negative
                // button just closes the dialog.
                new AlertDialog.Builder(this)
                .setMessage("是否删除该日记?")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        delLetter();
                    }
                }).create().show();
                break;
        }
    }

    /**
     * 删除读日
     */
    private void delLetter(){
        // Without an id no request is sent and the dialog's confirmation has no effect.
        if(mLetterId!=null&&!mLetterId.isEmpty()){
            String  strUrl= ParentalDiaryMethod.postDelLetter(mLetterId);
            new HttpUtil().sendSignPostNoParamsAsyncRequest(strUrl, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try{
                        String strResult=responseInfo.result.trim();
                        HttpResultModel result=HttpResultInfo.strToHttpResultModel(strResult);
                        // Status 1 with data "true" counts as success, and status 1 with any other
                        // data shows the failure toast. Any other status shows nothing. Null data
                        // throws an exception that is caught below.
                        if(result.getResponseStatus()==1){
                            if(result.getData().equals("true")){
                                BaseApplication.showStringMsgToast("删除成功");
                                // The id is cleared so no further edit or delete can run on this
                                // instance while it closes.
                                mLetterId=null;
                                finish();
                                // finish() does not stop the method, so the event is still posted.
                                // It carries an empty payload and the "typedelletter" key that
                                // list screens can match.
                                EventBus.getDefault().post(new EventData<>("", "typedelletter"));//读日删除刷新列表
                            }else{
                                BaseApplication.showStringMsgToast("删除失败");
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    BaseApplication.showStringMsgToast("网络错误");
                }
            });
        }
    }
}
