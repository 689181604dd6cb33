/*
 * Shows the current user's questions, answers and followed questions in one pull-to-refresh list,
 * first from a local store and then from three server requests. onCreateView builds the view once,
 * fills the adapter from ConsultantSqliteDal through getLocalData and starts one getData call per
 * list. Each call is tagged with MYQUESTION, MYANSWER or MYCOLLECTION. A successful response hands
 * that section to the adapter and saves it through the store. Pull-to-refresh and the messages 0,
 * 1 and 2 on the handler both rerun the three requests. The adapter and the store are static
 * fields, so every instance of the fragment shares them.
 */
package growing.more.consultant;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import growing.adapter.ConsultantOfMyAdapter;
import growing.common.BaseApplication;
import growing.common.BaseFragment;
import growing.common.CustomProgressDialog;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.QuestionMethod;
import growing.model.MyConsultData;
import growing.model.QuestionListModel;
import growing.sqlite.ConsultantSqliteDal;

import java.util.ArrayList;

public class MyFragment extends BaseFragment {
    /**
     * Inflated once and kept when the view is recreated, so later onCreateView calls reuse it
     * along with its adapter and loaded rows.
     */
    private View view;

    /**
     * 咨询--拉取列表
     */
    private PullToRefreshListView listView;

    /**
     * 我的咨询--适配器
     */
    private static ConsultantOfMyAdapter adapter;
    /**
     * Static like the adapter, so all instances share it; each first inflation replaces both with
     * new objects.
     */
    private static ConsultantSqliteDal dal;
    private String userId;

    /**
     * Tags passed to getData that choose which adapter section and which store table a response
     * fills.
     */
    private static final String MYQUESTION = "myQuestion";
    private static final String MYANSWER = "myAnswer";
    private static final String MYCOLLECTION = "myCollection";
    /**
     * Every request asks for rows 0 to 20, the first page only; this fragment does no further
     * paging.
     */
    private static final int STARTNUM = 0;
    private static final int ENDNUM = 20;

    /**
     * 更新时间
     */
    long lastUpdateTime = System.currentTimeMillis();
    /**
     * 进度条
     */
    private CustomProgressDialog progressDialog = null;

    // 收到消息 0、1、2 时重新加载三类列表
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages 0, 1 and 2 all reload the three lists for the user id read at that moment,
            // not the stored userId.
            switch (msg.what) {
                case 0:
                case 1:
                case 2:
                    getData(QuestionMethod.getMyQuestionList(GlobalVariable.getGlobalVariable().getCurrentUserId(), STARTNUM, ENDNUM), MYQUESTION);
                    getData(QuestionMethod.getAnswerQuestionList(GlobalVariable.getGlobalVariable().getCurrentUserId(), STARTNUM, ENDNUM), MYANSWER);
                    getData(QuestionMethod.getCollectionQuestionList(GlobalVariable.getGlobalVariable().getCurrentUserId(), STARTNUM, ENDNUM), MYCOLLECTION);
                    break;
            }
        }
    };

    // 持有Handler，用于和调用方通讯
    public Handler getHandler() {
        return this.handler;
    }

    /**
     * Log tag for the lifecycle traces below.
     */
    private String TAG = "consultantload";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Log.d("consultantload", "myFragment");

        // Only the first call inflates and loads; the listeners below are set again on every call.
        if (view == null) {
            view = inflater.inflate(R.layout.activity_consultant_my, container,
                    false);
            listView = (PullToRefreshListView) view
                    .findViewById(R.id.consultant_my_plv);
            adapter = new ConsultantOfMyAdapter(getActivity());
            listView.setAdapter(adapter);
            dal = new ConsultantSqliteDal(getActivity());
            // Cached lists are shown before the requests go out, so the screen has rows while the
            // network answers.
            getLocalData();

            userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
            getData(QuestionMethod.getMyQuestionList(userId, STARTNUM, ENDNUM), MYQUESTION);
            getData(QuestionMethod.getAnswerQuestionList(userId, STARTNUM, ENDNUM), MYANSWER);
            getData(QuestionMethod.getCollectionQuestionList(userId, STARTNUM, ENDNUM), MYCOLLECTION);

        }

        // The kept view may still be attached to the container from an earlier creation. Android
        // allows a view only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        // 显示最近更新时间
        listView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {

            @Override
            public void onPullEvent(
                    PullToRefreshBase<ListView> refreshView,
                    PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                // The label shows the time since lastUpdateTime. RESET, reached after a pull ends,
                // moves the mark to now.
                refreshView
                        .getLoadingLayoutProxy()
                        .setLastUpdatedLabel(
                                BaseApplication.getLastUpdateTime(System
                                                .currentTimeMillis(),
                                        lastUpdateTime));
                if (state == PullToRefreshBase.State.RESET) {
                    lastUpdateTime = System.currentTimeMillis();
                }

            }
        });
        // 拉刷数据
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                try {

                    // The user id is read again on each refresh, so a change of current user loads
                    // that user's lists.
                    userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
                    getData(QuestionMethod.getMyQuestionList(userId, STARTNUM, ENDNUM), MYQUESTION);
                    getData(QuestionMethod.getAnswerQuestionList(userId, STARTNUM, ENDNUM), MYANSWER);
                    getData(QuestionMethod.getCollectionQuestionList(userId, STARTNUM, ENDNUM), MYCOLLECTION);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }


    private void getLocalData() {
        // getMyConsultant returns all three cached sections at once, and the adapter takes them in
        // question, answer, collection order.
        MyConsultData myConsultData = dal.getMyConsultant();
        adapter.addModel(myConsultData.getMyQuestion(), myConsultData.getMyAnswer(), myConsultData.getMyCollection());

    }

    /**
     * The url is sent as given, with no API root added here. myInfor should be one of the three
     * tags; any other value parses the response but changes neither the adapter nor the store.
     */
    private void getData(String url, final String myInfor) {

        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignGetAsyncRequest(url, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();


            }

            @Override
            public void onLoading(long total, long current,
                                  boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // onLoading can fire several times during one transfer, and the three parallel
                // requests share one progressDialog field. The null check keeps it to a single
                // dialog, shown only when neither cached questions nor cached answers exist, no
                // NewestFragment dialog is showing and the fragment is attached.
                MyConsultData myConsultData = dal.getMyConsultant();

                // 本地无缓存且没有其他加载框时才显示进度条
                if (myConsultData.getMyAnswer() == null && myConsultData.getMyQuestion() == null && !NewestFragment.isNewsDialogShow && progressDialog == null && getActivity() != null) {
                    new CustomProgressDialog(getActivity());
                    progressDialog = CustomProgressDialog.createDialog();
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setMessage("正在加载中...");
                    // show is skipped when the activity is finishing.
                    if (!progressDialog.isShowing() && !getActivity().isFinishing()) {
                        progressDialog.show();
                    }
                }
                Log.d("requestTimer", "共=" + total + "当前时间=" + current + "systime=" + System.currentTimeMillis());

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                // The dialog is closed first, whatever the response status.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;

                }

                HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                // A null model or a status other than 1 skips the update but still ends the
                // refresh below.
                if (httpResultModel != null && httpResultModel.getResponseStatus() == 1) {


                    Gson gson = new Gson();
                    ArrayList<QuestionListModel> questionListModelArrayList = gson.fromJson(
                            httpResultModel.getData(), new TypeToken<ArrayList<QuestionListModel>>() {
                            }.getType());
                    if (questionListModelArrayList != null) {
                        // The tag picks the section: for example, a MYANSWER response goes to
                        // addMyAnswer on both the adapter and the store.
                        if (myInfor.equals(MYQUESTION)) {
                            adapter.addQuestion(questionListModelArrayList);
                            dal.addMyQuestion(questionListModelArrayList);
                        } else if (myInfor.equals(MYANSWER)) {
                            adapter.addMyAnswer(questionListModelArrayList);
                            dal.addMyAnswer(questionListModelArrayList);
                        } else if (myInfor.equals(MYCOLLECTION)) {
                            adapter.addMyCollection(questionListModelArrayList);
                            dal.addMyCollection(questionListModelArrayList);
                        }

                        Log.d("webapi", "HttpUtils==" + responseInfo.result);
                    }
                }

                // Each of the three requests calls this, so the first one to finish ends the pull
                // animation.
                if (listView != null) {
                    listView.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failure leaves the cached or earlier rows in the adapter untouched.
                BaseApplication.showErrorNetworkToast();
                Log.d("webapi", "error==" + e.toString() + "msg==" + s);
                if (listView != null) {
                    listView.onRefreshComplete();
                }

                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // These lifecycle callbacks only log under TAG and call the superclass, apart from the
        // statistics calls in onResume and onPause.
        Log.i(TAG, "MYonAttach...");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "MYonCreate...");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(TAG, "MYonActivityCreated...");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        Log.i(TAG, "MYonStart...");
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.i(TAG, "MYonResume...");
        super.onResume();
        // StatService receives the host activity on resume and on pause, with the two calls paired
        // for page statistics.
        StatService.onResume(this.getActivity());
    }

    @Override
    public void onPause() {
        Log.i(TAG, "MYonPause...");
        super.onPause();
        StatService.onPause(this.getActivity());
    }

    @Override
    public void onStop() {
        Log.i(TAG, "MYonStop...");
        super.onStop();
    }

}
