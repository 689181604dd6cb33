/*
 * Shows a growth book's web page full screen and, depending on how the screen was opened, offers
 * back, edit and share icons. onCreate strips the title and status bars before inflating the
 * layout. initView then wires the three icons to onClick, and initData reads the FROM_TYPE extra.
 * Types 0 and 2 just load the LINK_HTML_URL string. Type 1 reads a YearbookListModel, sets icon
 * visibility from its alert word and book status, and loads its book URL. Edit and share only act
 * when that model was passed; editing a finished book first posts an edit request and opens
 * MakeYearBookActivity only once the server confirms.
 */
package growing.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import growing.base.BaseAppCompatActivity;
import growing.common.HttpUtil;
import growing.common.WebLoadingView;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.YearbookMethod;
import growing.myview.MyAlertDialog;
import growing.yearbook.MakeYearBookActivity;
import growing.yearbook.model.YearbookListModel;

/**
 * 描述：显示加载成长册数据
 */
public class PictureBookWebLoadingActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Marker text: an alert word containing it makes the book share-only and locks the screen to
     * portrait.
     */
    private static final String OLD_BOOK = "旧版";
    public static final String YEAR_BOOK_LIST_MODEL = "YEAR_BOOK_LIST_MODEL";
    public static final String FROM_TYPE = "FROM_TYPE";//指明是从什么页面跳转过来
    /**
     * Extra key for the page URL string, read only when FROM_TYPE is 0 or 2.
     */
    public static String LINK_HTML_URL = "link_html_url";// 纪念册链接

    private ImageView mDynamicAlbumInfoReturn;
    private ImageView mImgEdit;
    private ImageView mImgShare;
    private WebLoadingView mWebLoading;
    /**
     * 纪念册内容的model实体类
     */
    private YearbookListModel yearbookListModel;
    /**
     * URL loaded into the web view; showShare also uses it as the shared link.
     */
    private String htmlUrl;
    /**
     * 从哪里跳转过来，0和2:直接传入纪念册url地址
     * 1:传入纪念册model
     */
    private int fromType = 0;

    /**
     * Window features are requested before the content view is set, as Android requires. initView
     * runs before initData because initData reads the views it binds.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //去除状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qicture_book_web_loading_ui);
        initView();
        initData();
    }

    /**
     * 初始化页面数据
     */
    private void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing extra counts as 0. Values other than 0, 1 or 2 load nothing and leave
            // every icon as the layout set it.
            fromType = extras.getInt(FROM_TYPE, 0);
            if (fromType == 0) {
                //请求网络url地址
                htmlUrl = extras.getString(LINK_HTML_URL);
                // A null or empty URL skips loading and leaves the page blank.
                if (!TextUtils.isEmpty(htmlUrl)) {
                    mWebLoading.mWebView.loadUrl(htmlUrl);
                }
            } else if (fromType == 1) {
                yearbookListModel = extras.getParcelable(YEAR_BOOK_LIST_MODEL);
                if (yearbookListModel != null) {
                    String alertWord = yearbookListModel.getAlertWord();
                    if (!TextUtils.isEmpty(alertWord)) {
                        // Example: an alert word containing OLD_BOOK shows share, hides edit and
                        // forces portrait, whatever the book status is.
                        if (alertWord.contains(OLD_BOOK)) {
                            //只能分享
                            mImgShare.setVisibility(View.VISIBLE);
                            mImgEdit.setVisibility(View.GONE);
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        } else {
                            //可以分享和编辑
                            //成长册处于状态2、3、4时不能申请编辑
                            if (yearbookListModel.getBookStatus() == 2
                                    || yearbookListModel.getBookStatus() == 3
                                    || yearbookListModel.getBookStatus() == 4) {
                                // In this branch status 1 shows edit and 2 to 4 hide it. Any other
                                // status leaves the edit icon as the layout declared it.
                                mImgEdit.setVisibility(View.GONE);
                            } else if (yearbookListModel.getBookStatus() == 1) {
                                mImgEdit.setVisibility(View.VISIBLE);
                            }
                            mImgShare.setVisibility(View.VISIBLE);
                        }
                    } else {
                        //可以分享和编辑
                        mImgShare.setVisibility(View.VISIBLE);
                        //成长册处于状态2、3、4时不能申请编辑
                        if (yearbookListModel.getBookStatus() == 2
                                || yearbookListModel.getBookStatus() == 3
                                || yearbookListModel.getBookStatus() == 4) {
                            // Unlike the branch above, with no alert word every status outside 2
                            // to 4, such as 0 or 5, shows edit.
                            mImgEdit.setVisibility(View.GONE);
                        } else {
                            mImgEdit.setVisibility(View.VISIBLE);
                        }
                    }
                    //请求网络url地址
                    htmlUrl = yearbookListModel.getBookUrl();
                    if (!TextUtils.isEmpty(htmlUrl)) {
                        mWebLoading.mWebView.loadUrl(htmlUrl);
                    }
                }
            } else if (fromType == 2) {
                //请求网络url地址
                htmlUrl = extras.getString(LINK_HTML_URL);
                if (!TextUtils.isEmpty(htmlUrl)) {
                    mWebLoading.mWebView.loadUrl(htmlUrl);
                }
            }
        }
    }

    private void initView() {
        mWebLoading = (WebLoadingView) findViewById(R.id.web_loading);
        mDynamicAlbumInfoReturn = (ImageView) findViewById(R.id.dynamic_album_info_return);
        mDynamicAlbumInfoReturn.setOnClickListener(this);
        mImgEdit = (ImageView) findViewById(R.id.img_edit);
        mImgEdit.setOnClickListener(this);
        mImgShare = (ImageView) findViewById(R.id.img_share);
        mImgShare.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dynamic_album_info_return://退出
                finish();
                break;
            case R.id.img_edit://进行编辑
                // Edit only acts for type 1, because types 0 and 2 never set yearbookListModel.
                if (yearbookListModel != null) {
                    // Status 1 needs a confirmed edit request, since editing resets the book to
                    // unfinished. Any other status opens the editor directly.
                    if (yearbookListModel.getBookStatus() == 1) {
                        //已制作完成，需要先申请编辑
                        new MyAlertDialog().showAlertDialog(PictureBookWebLoadingActivity.this,
                                "申请编辑：", "纪念册已制作完成，继续编辑将会重置为未完成状态，" +
                                        "将会影响打印等 定版功能，确定继续编辑？",
                                "确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //提交编辑申请
                                        dialog.dismiss();
                                        // The editor is not opened here; postBookEdit opens it
                                        // only after the server accepts the request.
                                        postBookEdit(yearbookListModel.getBookId());
                                    }
                                }).show();
                    } else {
                        goToBookEdit();
                    }
                }
                break;
            case R.id.img_share://分享
                // Sharing needs the model for the book name and cover, so taps on type 0 and 2
                // pages do nothing.
                if (yearbookListModel != null) {
                    showShare();
                }
                break;
        }
    }

    /**
     * 继续制作实现
     */
    private void goToBookEdit() {
        // The book id goes under the "book_id" extra. finish() removes this preview, so backing
        // out of the editor does not return to it.
        Intent intent = new Intent(this, MakeYearBookActivity.class);
        intent.putExtra("book_id", yearbookListModel.getBookId());
        startActivity(intent);
        finish();
    }

    /**
     * 提交继续制作申请
     *
     * @param bookId 纪念册id
     */
    private void postBookEdit(@NonNull String bookId) {
        // An empty request URL means nothing is sent and the dialog has already closed without
        // effect.
        String  postApplyYearbookEdit = YearbookMethod.postApplyYearbookEdit(bookId);
        if (TextUtils.isEmpty(postApplyYearbookEdit)) {
            return;
        }
        new HttpUtil().sendToKenPostAsyncRequest(postApplyYearbookEdit,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The editor opens only when the status is 1 and the data is exactly
                        // "true". Any other reply leaves the user on this page without a message.
                        HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                        if (httpResultModel.getResponseStatus() == 1) {
                            if (!TextUtils.isEmpty(httpResultModel.getData()) && httpResultModel.getData().equals("true")) {
                                goToBookEdit();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
    }

    /**
     * 分享功能
     */
    private void showShare() {
        // The title is the book name plus a suffix and the text is the book name alone. The cover
        // image is the picture, and htmlUrl serves as both the title link and the content link.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(yearbookListModel.getBookName() + "的成长纪念册");
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl(htmlUrl);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(yearbookListModel.getBookName());
        // imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
        oks.setImageUrl(yearbookListModel.getCoverImg());
        // url在微信、Facebook等平台中使用
        oks.setUrl(htmlUrl);
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(this.getString(R.string.app_name));

        // 启动分享GUI
        oks.show(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen and consumes the event. All other keys get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
