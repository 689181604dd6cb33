/*
 * Shows the current child's alert messages and opens the screen each alert points to. onCreate
 * binds the views, reads the current user and child ids and requests the first page with list type
 * 0. It then wires the click and refresh listeners and creates the adapter. getAlerList's success
 * callback uses isFirst, isFirstLoadHistory and the load-more path to decide whether a page fills
 * the current list, replaces the history list or is appended to it. The first non-empty page also
 * posts a view record, whose "true" reply is broadcast over EventBus. Messages sent to the handler
 * from getHandler can remove an alert by id from the adapter.
 */
package growing.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.norrovio.wxapi.WXPayEntryActivity;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import growing.adapter.AlertListAdapter;
import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.Theme.ToolBarActivity;
import growing.common.browse.CommentActivity;
import growing.common.method.HomePageMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.model.AddAlertViewModel;
import growing.model.AlertModel;
import growing.model.DynamicChangeModel;
import growing.more.FeedbackActivity;
import growing.more.StudentWorkActivity;
import growing.more.YearBookActivity;
import growing.myview.MyListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;

public class AlertListActivity extends ToolBarActivity {

    private ImageView imgLoading;
    private TextView tvViewHistory;//查看历史消息
    private TextView tvEmpty;//没有历史消息的空View
    private MyListView nowAlertList;//显示当前的列表
    private PullToRefreshListView alertList;//新出现的历史消息列表
    private ArrayList<AlertModel> alertModels;
    /**
     * Static, so it outlives the activity and is shared by every instance. It points at the
     * adapter made by the latest setEvent call, and handler message 1 edits it.
     */
    private static AlertListAdapter adapter;
    /**
     * The adapter this instance created. onDestroy compares it with the static field so that
     * destroying an older instance does not null out a newer instance's adapter.
     */
    private AlertListAdapter myAdapter;//本实例创建的adapter
    private AnimationDrawable animationDrawable;
    /**
     * Page size sent with every list request. A history page that returns fewer items than this
     * marks the history as fully loaded.
     */
    private int ONE_PAGE_NUM = 10;
    /**
     * Cleared after the first response whatever its size, so every later response goes to the
     * history branch of getAlerList.
     */
    private boolean isFirst = true;//记录第一次进入动态页面，用来设置当前显示的消息列表
    private boolean isFirstLoadHistory = false;//第一次加载历史消息，加载完毕要将 isFirstLoadHistory = false
    private String childId;
    private String userId;
    /**
     * Set once a history page returns fewer than ONE_PAGE_NUM items. From then on a pull-up only
     * shows a toast and ends the refresh.
     */
    private boolean isAllFinish;//数据是否全部加载完毕
    /**
     * Set on the first pull-up and never cleared, so from then on getAlerList skips the
     * full-screen loading animation for every request.
     */
    private boolean isLoadMore;//是否要加载更多
    /**
     * Runs on the thread that created the activity. Message 0 ends the pull-to-refresh animation.
     * Message 1 carries an alert id string in obj and removes that alert from the static adapter,
     * doing nothing when no adapter is set.
     */
    Handler handler = new Handler() {
        @SuppressWarnings("rawtypes")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (alertList != null) {
                        alertList.onRefreshComplete();
                    }
                    break;
                case 1:
                    String delalertId = (String) msg.obj;
                    //删除adapter里的对应item
                    if (adapter != null)
                        adapter.removeModel(delalertId);
                    break;
                default:
                    break;
            }

        }
    };
    View.OnClickListener listener = new View.OnClickListener() {
        public void onClick(View view) {
            if (view.getId() == R.id.tv_view_history) {
                //点击查看历史消息
                isFirstLoadHistory = true;
                // List type 1 with an empty date, like the first request, rather than the last
                // item's date that the pull-up sends. The response branch then replaces the
                // history list.
                getAlerList(HomePageMethod.getAlertList(userId, childId, 1, "", ONE_PAGE_NUM));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_list);
        // The views must be bound first: initData sets labels on alertList and starts the first
        // request, and setEvent reads imgLoading's background for the animation.
        initViews();
        initData();
        setEvent();
    }


    /**
     * 设置事件监听
     */
    private void setEvent() {
        //历史消息列表item点击
        alertList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final AlertModel alertModel = (AlertModel) parent.getItemAtPosition(position);
                onAlertItemClick(alertModel);
            }
        });
        //当前消息列表item点击
        nowAlertList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final AlertModel alertModel = (AlertModel) parent.getItemAtPosition(position);
                onAlertItemClick(alertModel);
            }
        });

        // Pull-up handler for the history list. Once everything is loaded it only ends the
        // refresh; otherwise it requests the next page using the date of the last loaded alert as
        // the cursor.
        alertList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (isAllFinish) {
                    BaseApplication.showStringMsgToast("全部加载完成");
                    // Ending the refresh is queued through the handler as message 0 rather than
                    // called here, so it runs after onRefresh has returned.
                    Message message = new Message();
                    message.what = 0;
                    handler.sendMessage(message);
                } else {
                    isLoadMore = true;
                    // With no alerts loaded there is no cursor date, so no request is sent.
                    if (alertModels.size() > 0) {
                        // Example: if the last of 10 loaded alerts has date D, this asks for list
                        // type 1 from D with page size 10.
                        getAlerList(HomePageMethod.getAlertList(userId, childId, 1, alertModels.get(alertModels.size() - 1).getAlertDate(), ONE_PAGE_NUM));
                    }
                }
            }
        });

        // The loading animation is the ImageView's background, so that background must be an
        // AnimationDrawable or this cast throws.
        animationDrawable = (AnimationDrawable) imgLoading.getBackground();
        // One adapter serves both lists: it is set on the history list here and on the current
        // list after the first non-empty response.
        adapter = new AlertListAdapter(AlertListActivity.this);
        alertList.setAdapter(adapter);
        myAdapter = adapter;
        tvViewHistory.setOnClickListener(listener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static adapter only while it still belongs to this instance.
        if (adapter == myAdapter) {
            adapter = null;
        }
    }


    /**
     * getLoadingLayoutProxy(false, true) selects the end layout, so these labels show on the
     * pull-up that loads more. The first request uses list type 0 and an empty date.
     */
    private void initData() {
        ILoadingLayout startLabelse = alertList.getLoadingLayoutProxy(false, true);
        startLabelse.setPullLabel("上拉加载...");// 刚上拉时，显示的提示
        startLabelse.setRefreshingLabel("正在加载...");// 刷新时
        startLabelse.setReleaseLabel("释放开始加载...");// 上拉达到一定距离时，显示的提示

        userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
        childId = GlobalVariable.getGlobalVariable().getCurrentChildId();

        alertModels = new ArrayList<AlertModel>();
        getAlerList(HomePageMethod.getAlertList(userId, childId, 0, "", ONE_PAGE_NUM));

    }

    /**
     * 初始化View
     */
    private void initViews() {
        // The toolbar title falls back to the activity's own title when one is set.
        if (getTitle() != null) {
            mTxtTitle.setText(getTitle().toString());
        }
        imgLoading = (ImageView) findViewById(R.id.alert_list_loading);
        alertList = (PullToRefreshListView) findViewById(R.id.alert_list_actitvity_plv);
        tvViewHistory = (TextView) findViewById(R.id.tv_view_history);
        tvEmpty = (TextView) findViewById(R.id.tv_alert_list_empty);
        nowAlertList = (MyListView) findViewById(R.id.alert_list_now);
    }


    /**
     * 消息列表item点击事件
     *
     * @param alertModel
     */
    private void onAlertItemClick(AlertModel alertModel) {
        // Chooses the target by alert type: 0 opens comments for the alert id, 1 opens the works
        // collection if paid or the payment dialog if not, 2 the year book, 3 feedback. Type 4 and
        // any other value do nothing.
        if (alertModel.getAlertType() == 0) {
            //评论
            Intent intent = new Intent(AlertListActivity.this, CommentActivity.class);
            intent.putExtra("is_from_alert", true);
            intent.putExtra("dynamic_id", alertModel.getAlertId());
            startActivity(intent);
        } else if (alertModel.getAlertType() == 1) {
            //作品集
            if (GlobalVariable.getGlobalVariable().getIsPay()) {
                //已经缴费可以打开作品集
                Intent intent = new Intent(AlertListActivity.this, StudentWorkActivity.class);
                //传递alertId过去，打开作品集
                intent.putExtra("worksId", alertModel.getAlertId());
                // The collection name is the text between the first 《 and the first 》, e.g.
                // content "完成了《春天》" gives "春天". With either mark missing, or 》 before 《, no name
                // extra is added.
                String alert_content = alertModel.getAlertContent();
                if (alert_content != null) {
                    int nameStart = alert_content.indexOf("《");
                    int nameEnd = alert_content.indexOf("》");
                    if (nameStart >= 0 && nameEnd > nameStart) {
                        String work_book_name = alert_content.substring(nameStart + 1, nameEnd);
                        intent.putExtra("work_book_name", work_book_name);
                    }
                }
                startActivity(intent);
            } else {
                //还没有缴费, 显示对话框
                showPayDialog();
            }
        } else if (alertModel.getAlertType() == 2) {
            //年册
            startActivity(new Intent(AlertListActivity.this, YearBookActivity.class));
        } else if (alertModel.getAlertType() == 3) {
            //意见反馈
            startActivity(new Intent(AlertListActivity.this, FeedbackActivity.class));
        } else if (alertModel.getAlertType() == 4) {
        }
    }


    /**
     * Lets code outside the activity post message 0 or 1 to this activity's handler.
     */
    public Handler getHandler() {
        return handler;
    }

    private void showLoading() {
        imgLoading.setVisibility(View.VISIBLE);
        animationDrawable.start();
    }

    private void closeLoading() {
        imgLoading.setVisibility(View.GONE);
        animationDrawable.stop();
    }

    /**
     * 获取消息列表
     */
    protected void getAlerList(String alertUrl) {
        // Sends a signed async GET. The callbacks read and write the activity's flags, so what a
        // response does depends on which request path set them before it was sent.
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignGetAsyncRequest(alertUrl, new RequestCallBack<String>() {

            @Override
            public void onStart() {

                super.onStart();
                // Pull-up requests rely on the list's own refresh indicator instead of the
                // full-screen animation.
                if (!isLoadMore) {
                    showLoading();
                }
            }

            @SuppressWarnings("rawtypes")
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The animation and the refresh indicator end before parsing, so they end even
                // when the status is not 1.
                closeLoading();
                if (alertList != null) {
                    alertList.onRefreshComplete();
                }
                String messageList_result = responseInfo.result.trim();
                HttpResultModel responseModel = HttpResultInfo.strToHttpResultModel(messageList_result);
                // Status 1 means success; any other status only shows the network error toast. The
                // data is a JSON array of AlertModel, and a null parse leaves the lists unchanged.
                if (responseModel.getResponseStatus() == 1) {
                    Gson gson = new Gson();
                    ArrayList<AlertModel> alertModelsResult = gson.fromJson(responseModel.getData(), new TypeToken<ArrayList<AlertModel>>() {
                    }.getType());
                    if (alertModelsResult != null) {
                        // The first response fills the current list, or, if empty, hides both
                        // lists and leaves only the history button.
                        if (isFirst) {
                            //第一次加载
                            if (alertModelsResult.size() > 0) {
                                nowAlertList.setVisibility(View.VISIBLE);
                                alertList.setVisibility(View.GONE);
                                tvViewHistory.setVisibility(View.VISIBLE);
                                alertModels.clear();
                                alertModels.addAll(alertModelsResult);
                                myAdapter.addModels(alertModels);
                                nowAlertList.setAdapter(myAdapter);
                                //第一次进入，显示的当前的动态，需要调用查看接口，将红点去掉
                                AddAlertViewModel addAlertViewModel = new AddAlertViewModel();
                                addAlertViewModel.setStudentId(childId);
                                addAlertViewModel.setUserId(userId);
                                // The date of the first item in the response is sent as the view
                                // date.
                                addAlertViewModel.setViewDate(alertModelsResult.get(0).getAlertDate());
                                addAlertViewRecord(HomePageMethod.addAlertViewRecord(), addAlertViewModel);

                            } else {
                                //当前消息列表没有数据
                                nowAlertList.setVisibility(View.GONE);
                                alertList.setVisibility(View.GONE);
                                tvViewHistory.setVisibility(View.VISIBLE);
                            }
                            isFirst = false;
                        } else {
                            // Entered for the response to the history button. It hides the current
                            // list and the button, and either replaces the history list or shows
                            // the empty view.
                            if (isFirstLoadHistory) {
                                isFirstLoadHistory = false;
                                //第一次加载历史消息
                                nowAlertList.setVisibility(View.GONE);//隐藏掉当前消息列表
                                alertList.setVisibility(View.VISIBLE);//显示历史消息列表
                                tvViewHistory.setVisibility(View.GONE);
                                if (alertModelsResult.size() > 0) {
                                    alertModels.clear();
                                    alertModels.addAll(alertModelsResult);
                                    myAdapter.addModels(alertModels);
                                } else {
                                    //没有历史消息
                                    alertList.setEmptyView(tvEmpty);
                                }
                            } else {
                                //加载更多数据
                                alertModels.addAll(alertModelsResult);
                                myAdapter.addModels(alertModels);
                            }
                            //判断下是否加载完成了所有数据
                            if (alertModelsResult.size() < ONE_PAGE_NUM) {
                                BaseApplication.showStringMsgToast("全部加载完成");
                                isAllFinish = true;
                            }
                        }
                    }
                } else {
                    BaseApplication.showErrorNetworkToast();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure the toast, animation stop and refresh completion run, but no list or
                // flag changes.
                BaseApplication.showErrorNetworkToast();
                closeLoading();
                if (alertList != null) {
                    alertList.onRefreshComplete();
                }
            }

        });
    }


    /**
     * 添加一条查看记录
     */
    protected void addAlertViewRecord(String url, AddAlertViewModel addAlertViewModel) {
        // Serialises the model with Gson into a UTF-8 JSON body and sends it as a signed async
        // POST.
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        String gsonString = gson.toJson(addAlertViewModel);
        try {
            params.setBodyEntity(new StringEntity(gsonString, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignPostAsyncRequest(url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {

                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                String resultString = responseInfo.result.trim();
                HttpResultModel responseModel = HttpResultInfo.strToHttpResultModel(resultString);
                if (responseModel.getResponseStatus() == 1) {
                    if (responseModel.getData() != null && !responseModel.getData().isEmpty()) {
                        // Only a data string of exactly "true" posts a DynamicChangeModel of type
                        // 5 to the default EventBus. Any other data with status 1 is ignored
                        // silently.
                        if (responseModel.getData().equals("true")) {
                            //如果添加成功，表示当前有红点要去掉
                            DynamicChangeModel dynamicChangeModel = new DynamicChangeModel();
                            dynamicChangeModel.setType(5);
                            EventBus.getDefault().post(dynamicChangeModel);
                        }
                    }
                } else {
                    BaseApplication.showErrorNetworkToast();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                BaseApplication.showErrorNetworkToast();
            }

        });
    }

    /**
     * The cancel button only closes the dialog. Confirm opens WXPayEntryActivity with
     * FLAG_ACTIVITY_SINGLE_TOP, so an instance already on top of the stack is reused rather than
     * created again.
     */
    private void showPayDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage("当前学期未缴费，暂无法使用作品集功能，是否前往缴费？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(AlertListActivity.this, WXPayEntryActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                }).create();
        // Touching outside the dialog also dismisses it, the same as cancel.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


}
