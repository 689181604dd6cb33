/*
 * Shows the current user's reading record as a pull-to-refresh list that loads ten rows at a time
 * from the server. onCreate wires up the list listeners and sends the first request. Scrolling to
 * the last row asks for the next range, and a pull-down refresh starts again from row 1. Every
 * request goes through getReadRecordList, whose callback either replaces or appends to
 * historyModels and then hands the whole list to the adapter. A generation counter shared by the
 * listeners and callbacks lets a refresh discard responses to requests sent before it.
 */
package growing.more;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import growing.adapter.ReadRecordAdapter;
import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.Theme.ReturnTitleToolbar;
import growing.common.method.GrowingUrlMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.swipeback.BaseActivity;
import growing.model.ReadRecordGroupModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 阅读记录
 */
public class ReadRecordActivity extends BaseActivity {
  
  private final int ONECE_LOAD_NUM = 10;// 每次加载的条目数
  /**
   * Rows are requested as an inclusive, 1-based range, so the first page is rows 1 to 10.
   */
  private final int START_NUM = 1;// 拉去的开始条数
  /**
   * Bounds of the next range to send: the load-more listener recomputes them from the list size,
   * and a refresh resets them to 1 and 10.
   */
  private int startNum = START_NUM;// 拉去的开始条数
  private int endNum = ONECE_LOAD_NUM;// 拉去的结束条数
  
  private LinearLayout llImgLoading, llLoading;
  private TextView tvEmpty;
  private ImageView imgLoading;
  private AnimationDrawable animationDrawable;
  long lastUpdateTime = System.currentTimeMillis();
  private PullToRefreshListView listView;
  /**
   * Set once a page returns fewer than ten rows; while it is true, reaching the end of the list
   * only shows a finished toast.
   */
  private boolean isOver = false;
  /**
   * True until the first response after start or refresh is handled; that response replaces
   * historyModels instead of appending to it.
   */
  private boolean isFirst = true;
  /**
   * onStart shows the full-screen loading animation only while this is true, so refreshes and
   * later pages rely on the list's own indicators.
   */
  private boolean isFristLoad = true;
  /**
   * Stops a second load-more request from starting while one is still running.
   */
  private boolean isLoading = false;
  /**
   * Bumped by each refresh; every callback compares it with the value captured when its request
   * was sent.
   */
  private int refreshGeneration = 0;
  ReadRecordAdapter adapter;
  /**
   * All rows loaded so far; its size decides where the next page starts.
   */
  private ArrayList<ReadRecordGroupModel> historyModels;
  private String userId;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_read_record);
    
    ReturnTitleToolbar toolbar = (ReturnTitleToolbar) findViewById(R.id.toolbar);
    
    if (getTitle() != null) {
      toolbar.getTxtTitle().setText(getTitle().toString());
    }
    
    listView = (PullToRefreshListView) findViewById(R.id.activity_read_record_plv);
    llLoading = (LinearLayout) findViewById(R.id.read_record_Loading);
    tvEmpty = (TextView) findViewById(R.id.tv_read_record_empty);
    llImgLoading = (LinearLayout) findViewById(R.id.ll_read_record_loading);
    imgLoading = (ImageView) findViewById(R.id.read_record_loading);
    
    historyModels = new ArrayList<>();
    
    adapter = new ReadRecordAdapter(this);
    listView.setAdapter(adapter);
    
    userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
    
    // The list stays hidden until the first request succeeds or fails, so the loading overlay is
    // shown on its own.
    listView.setVisibility(View.GONE);
    
    listView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
      
      @Override
      public void onLastItemVisible() {
        if (isOver) {
          llLoading.setVisibility(View.GONE);
          BaseApplication.showResIdMsgToast(R.string.title_loading_finished);
        }
        if (!isOver) {
          if (!isLoading) {
            isLoading = true;
            llLoading.setVisibility(View.VISIBLE);
            // The next page follows the rows already held: with 20 rows it asks for 21 to 30.
            startNum = historyModels.size() + 1;
            endNum = historyModels.size() + ONECE_LOAD_NUM;
            
            String url = GrowingUrlMethod.getReadRecordListUrl(userId, startNum,
                    endNum);
            getReadRecordList(url);
            
          }
        }
      }
    });
    
    listView.setOnPullEventListener(new OnPullEventListener<ListView>() {
      
      @Override
      public void onPullEvent(PullToRefreshBase<ListView> refreshView, State state,
              Mode direction) {
        // Reset The Last Updated Label
        refreshView.getLoadingLayoutProxy()
                .setLastUpdatedLabel(
                        BaseApplication.getLastUpdateTime(
                                System.currentTimeMillis(), lastUpdateTime));
        // The label shows the time since lastUpdateTime; recording the time at RESET makes the
        // next pull show how long ago the previous pull ended.
        if (state == State.RESET) {
          lastUpdateTime = System.currentTimeMillis();
        }
      }
    });
    
    listView.setOnRefreshListener(new OnRefreshListener<ListView>() {
      
      @Override
      public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        try {
          // Bumping the generation makes any load-more request still running be ignored, so its
          // page can't be appended to the fresh list. The flags are cleared so the next success
          // replaces historyModels without showing the full-screen overlay.
          refreshGeneration++;
          isOver = false;
          isLoading = false;
          isFirst = true;
          isFristLoad = false;
          startNum = START_NUM;
          endNum = ONECE_LOAD_NUM;
          
          String url = GrowingUrlMethod.getReadRecordListUrl(userId, startNum,
                  endNum);
          getReadRecordList(url);
          
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
    
    String url = GrowingUrlMethod.getReadRecordListUrl(userId, startNum, endNum);
    getReadRecordList(url);
  }
  
  private void getReadRecordList(String url) {
    // Captured for each request and checked in onSuccess and onFailure against the counter's value
    // at that time.
    final int generation = refreshGeneration;
    new HttpUtil().sendSignGetAsyncRequest(url,
            new RequestCallBack<String>() {
              
              @Override
              public void onStart() {
                super.onStart();
                isLoading = true;
                // 首次进入界面加载
                if (isFristLoad) {
                  llImgLoading.setVisibility(View.VISIBLE);
                  // animationDrawable is assigned only here, on the first load, and the later
                  // stop() calls reuse this instance.
                  animationDrawable = (AnimationDrawable) imgLoading.getBackground();
                  animationDrawable.start();
                }
                
              }
              
              @Override
              public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
              }
              
              @Override
              public void onSuccess(ResponseInfo<String> responseInfo) {
                // A response to a request sent before the latest refresh is dropped without
                // touching the list, the flags or the views.
                if (generation != refreshGeneration) {
                  return;
                }
                llImgLoading.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                animationDrawable.stop();
                isLoading = false;
                
                HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                if (httpResultModel.getResponseStatus() == 1) {
                  Gson gson = new Gson();
                  Type listType = new TypeToken<ArrayList<ReadRecordGroupModel>>() {
                  }.getType();
                  ArrayList<ReadRecordGroupModel> list = gson.fromJson(
                          httpResultModel.getData(), listType);
                  if (list != null) {
                    // The first page after start or refresh replaces the held rows. If that page
                    // is empty, tvEmpty becomes the list's empty view.
                    if (isFirst) {
                      isFirst = false;
                      isFristLoad = false;
                      if (list.size() > 0) {
                        historyModels.clear();
                        historyModels.addAll(list);
                      }
                      else {
                        historyModels.clear();
                        listView.setEmptyView(tvEmpty);
                      }
                    }
                    else {
                      historyModels.addAll(list);
                    }
                    // The adapter receives the whole accumulated list, not only the new page.
                    adapter.addModels(historyModels);
                    
                    // A short page marks the end: 7 rows against a page size of 10 sets isOver. A
                    // full page of exactly 10 leaves it false, so one more request is needed to
                    // reach an empty page.
                    if (list.size() < ONECE_LOAD_NUM) {
                      isOver = true;
                    }
                  }
                }
                else {
                  BaseApplication.showStringMsgToast("获取服务器数据失败");
                }
                llLoading.setVisibility(View.GONE);
                if (listView != null) {
                  // Ends the pull-to-refresh header animation, whether the response came from a
                  // refresh or a page load.
                  listView.onRefreshComplete();
                }
              }
              
              @Override
              public void onFailure(HttpException error, String msg) {
                if (generation != refreshGeneration) {
                  return;
                }
                isLoading = false;
                // After a failure isFirst is false, so a later load-more appends instead of
                // replacing.
                isFirst = false;
                isFristLoad = false;
                llLoading.setVisibility(View.GONE);
                BaseApplication.showErrorNetworkToast();
                
                if (listView != null) {
                  listView.onRefreshComplete();
                }
                llImgLoading.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                animationDrawable.stop();
              }
            });
  }
  
}
