/*
 * Lists the class notices for the current child, with pull-to-refresh. A looping loading animation
 * stands in for the hidden list until the first response, when initData fetches the notices,
 * replaces the adapter and shows the list. Pulling down calls initData again, and the pull header
 * shows the time since the last reset, kept in lastUpdateTime. Tapping a notice opens
 * ClassNoticeInfoActivity with its date, content and class-plus-sender text as extras.
 */
package growing.more;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import growing.adapter.ClassNoticeAdapter;
import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.Theme.ReturnTitleToolbar;
import growing.common.method.ClassNoticeMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.swipeback.BaseActivity;
import growing.model.ClassNoticeModel;

import java.util.ArrayList;

public class ClassNoticeActivity extends BaseActivity {

    PullToRefreshListView classNotcieLv;


    ClassNoticeAdapter adapter;

    private ArrayList<ClassNoticeModel> classNoticeModelList;
    AnimationDrawable animationDrawable;
    private ImageView imgLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_notice_activity);
        ReturnTitleToolbar toolbar= (ReturnTitleToolbar) findViewById(R.id.toolbar);

        if (getTitle() != null)
            toolbar.getTxtTitle().setText(getTitle().toString());
        classNotcieLv = (PullToRefreshListView) findViewById(R.id.class_notice_actitvity_plv);

        imgLoading = (ImageView) findViewById(R.id.class_notice_loading);
        imgLoading.setVisibility(View.VISIBLE);
        classNotcieLv.setVisibility(View.GONE);

        // The loading image's background must be an AnimationDrawable for this cast; it runs until
        // the first response arrives.
        animationDrawable = (AnimationDrawable) imgLoading.getBackground();
        animationDrawable.start();

        // initData is also the refresh action, so the first load and every refresh follow the same
        // path.
        initData();
        classNotcieLv.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                // The label shows how long ago the last pull finished, from the current time and
                // lastUpdateTime; when the pull returns to RESET, the time is recorded for the
                // next pull.
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(BaseApplication.getLastUpdateTime(System.currentTimeMillis(), lastUpdateTime));
                if (state == PullToRefreshBase.State.RESET)
                    lastUpdateTime = System.currentTimeMillis();
            }
        });

        classNotcieLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                initData();
            }
        });

        classNotcieLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ClassNoticeModel models = (ClassNoticeModel) adapterView.getItemAtPosition(position);
                Intent intent = new Intent(ClassNoticeActivity.this, ClassNoticeInfoActivity.class);
                // The "T" in the date becomes two spaces, and the sender line joins class name and
                // sender name with two spaces; ClassNoticeInfoActivity shows these only when all
                // three are non-null.
                intent.putExtra("addDate", models.getAddDate().replace("T","  "));
                intent.putExtra("content",models.getContent());
                intent.putExtra("senderName",models.getClassName()+"  "+models.getSenderName());
                startActivity(intent);
            }
        });

    }

    /**
     * Initialised when the activity is constructed, so the first pull label measures from the
     * screen's creation.
     */
    long lastUpdateTime = System.currentTimeMillis();

    /**
     * Each call rebuilds the list with a new adapter, and earlier results are discarded.
     */
    private void initData() {
        HttpUtil util = new HttpUtil();
        String url = ClassNoticeMethod.getClassNoticeListByStudentId(GlobalVariable.getGlobalVariable().getCurrentChildId());
        util.sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Ends the pull-to-refresh indicator whether or not the data parses; onFailure
                // does the same.
                classNotcieLv.onRefreshComplete();

                // Only the first response finds the loading image visible, because nothing shows
                // it again.
                if (imgLoading.getVisibility() == View.VISIBLE) {
                    imgLoading.setVisibility(View.GONE);
                    animationDrawable.stop();
                }
                if (responseInfo != null) {
                    String str = responseInfo.result.trim();
                    HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(str);
                    // When the body does not parse, the list keeps its previous contents, and it
                    // stays hidden if this was the first load.
                    if (resultModel != null) {
                        Gson gson = new Gson();
                        classNoticeModelList = gson.fromJson(resultModel.getData(), new TypeToken<ArrayList<ClassNoticeModel>>() {
                        }.getType());
                        // A null parse result becomes an empty list, so the adapter always gets a
                        // list and simply shows no rows.
                        if (classNoticeModelList == null) {
                            classNoticeModelList = new ArrayList<ClassNoticeModel>();
                        }

                        Log.i(">>>>>>>>>>>>>>>>", classNoticeModelList.size() + "");

                        adapter = new ClassNoticeAdapter(ClassNoticeActivity.this, classNoticeModelList);

                        classNotcieLv.setAdapter(adapter);
                        if (classNotcieLv.getVisibility() == View.GONE) {
                            classNotcieLv.setVisibility(View.VISIBLE);
                        }
                    }

                } else

                    BaseApplication.showStringMsgToast("数据为空");

            }

            @Override
            public void onFailure(HttpException e, String s) {
                BaseApplication.showErrorNetworkToast();

                // After a failed first load the animation is stopped and hidden, and the list
                // stays hidden.
                if (imgLoading.getVisibility() == View.VISIBLE) {
                    imgLoading.setVisibility(View.GONE);
                    animationDrawable.stop();
                }

                classNotcieLv.onRefreshComplete();

            }
        });
    }
}
