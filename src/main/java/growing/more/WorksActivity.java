/*
 * Shows the current child's workbook entries in a two-column grid, grouped under full-width class
 * headers, with a popup list for filtering by class. Entries cached in SQLite are shown first,
 * then the first page is fetched from the server. Pull-to-refresh, load-more, class selection and
 * EventBus events all request data through getWorkbookList, and each result is turned into grid
 * rows by initStduentWorkbookInfoModels. Paging state is kept in startNum, endNum and WorksSize,
 * and each reload resets WorksSize to 0 so the callback can count it again. mReItemModels holds
 * the same rows as the grid adapter, so the span lookup can index it by adapter position.
 */
package growing.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.norrovio.wxapi.WXPayEntryActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import growing.adapter.PopWindowItemAdapter;
import growing.adapter.WorksItemAdapter;
import growing.common.BaseApplication;
import growing.common.ConvertDpAndPx;
import growing.common.EventData;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.MPopWindow;
import growing.common.RecycleViewItemData;
import growing.common.Theme.ToolBarActivity;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.WorkBookMethod;
import growing.common.recyclerview.EmptyRecyclerView;
import growing.model.AddWorkbookFileModel;
import growing.model.DicModel;
import growing.model.MyPhotoModel;
import growing.model.StudentWorkbookInfoModel;
import growing.sqlite.WorksSqliteDal;
import growing.swipetoloadlibrary.OnLoadMoreListener;
import growing.swipetoloadlibrary.OnRefreshListener;
import growing.swipetoloadlibrary.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 作品集activity
 *
 */
public class WorksActivity extends ToolBarActivity implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener, PopWindowItemAdapter.itemClickInterface {

    private EmptyRecyclerView mEmptyRecyclerview;
    private RelativeLayout mReNoItem;
    private WorksSqliteDal mDal;
    private WorksItemAdapter mWorksItemAdapter;
    /**
     * Number of entries received since the last reset, used as the offset of the next page: after
     * 20 entries the next request starts at row 21.
     */
    private int WorksSize;//作品集条数
    /**
     * startNum and endNum form the 1-based, inclusive row range sent to the server.
     */
    private int startNum = 1;
    private int endNum = 15;
    /**
     * Page size. onLoadMore only requests another page once at least this many entries are loaded.
     */
    private final int ONCE_LOAD_NUM = 20;
    private ImageView mImgBg;
    private SwipeToLoadLayout mSwipeRefresh;
    private View mPopContentView;
    private RecyclerView mPopRecyclerView;
    /**
     * Classes returned by the server, with an extra "全部班级" entry put at index 0 by initDicModels.
     */
    private ArrayList<DicModel> mDicModels;//班级列表
    /**
     * Tracks whether the class popup is open, so a tap on the toolbar button either opens or
     * closes it.
     */
    private boolean isShowPop;
    private PopWindowItemAdapter mPopWindowItemAdapter;
    private MPopWindow mPopWindow;
    /**
     * The selected class, or null when all classes are shown. Events and load-more pass its id as
     * the class filter.
     */
    private DicModel mDicModel;
    private String bookId;
    /**
     * Rows currently given to the grid adapter: type 0 is a class header and type 1 is a workbook
     * entry.
     */
    private ArrayList<RecycleViewItemData> mReItemModels;
    /**
     * Chooses the load-more path: true merges and regroups all entries under headers, false
     * appends plain rows.
     */
    private boolean isAllClass = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the onEventMainThread handlers only
        // receive events while the activity exists.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_works);
        initView();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mDal = new WorksSqliteDal(this);
        mEmptyRecyclerview.setHasFixedSize(true);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        mReItemModels = new ArrayList<>();
        // The lookup reads mReItemModels by adapter position, so that list must always hold the
        // same rows as the adapter.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 班级标题占满一行
                if (mReItemModels != null && mReItemModels.get(position).getItemType() == 0) {
                    return gridLayoutManager.getSpanCount();
                }
                return 1;
            }
        });
        mEmptyRecyclerview.setLayoutManager(gridLayoutManager);
        mWorksItemAdapter = new WorksItemAdapter(this);
        // An empty class id is also the value itemClick passes when "全部班级" is chosen.
        mWorksItemAdapter.setClassId("");
        mEmptyRecyclerview.setAdapter(mWorksItemAdapter);
        mPopRecyclerView.setHasFixedSize(true);
        mPopRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mPopWindowItemAdapter = new PopWindowItemAdapter();
        mPopWindowItemAdapter.setInterface(this);
        mPopRecyclerView.setAdapter(mPopWindowItemAdapter);

        //SQLite数据加载
        if (mDal != null) {
            // Cached entries are passed down the refresh path (false), so they are drawn at once
            // before the network reply arrives.
            final ArrayList<StudentWorkbookInfoModel> StudentWorkbookInforModels = mDal.getLocalStudentWorkbookInforModels();
            if (StudentWorkbookInforModels != null && StudentWorkbookInforModels.size() > 0) {
                initStduentWorkbookInfoModels(StudentWorkbookInforModels, false);
            }
        }
        //请求服务器
        WorksSize = 0;
        // WorksSize was reset just above because loading the cache added its count; the server
        // page then counts from zero again.
        startNum = 1;
        // With ONCE_LOAD_NUM = 20 this gives rows 1 to 20.
        endNum = startNum + ONCE_LOAD_NUM - 1;
        getWorkbookList(startNum, endNum, false, "");
        //学生绑定的班级
        getStudentClassList();
    }

    /**
     * 需要支付提醒
     */
    private void showPayDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).setMessage("当前学期未缴费，暂无法使用作品集功能，是否前往缴费？").
                setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //点击取消
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //点击确定
                        Intent intent = new Intent(WorksActivity.this, WXPayEntryActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 请求服务器获得作品集列表数据
     *
     * @param startRow
     * @param endRow
     * @param isLoadingMore false-刷新 ture 加载更多
     * @param classId       当前班级id
     */

    private void getWorkbookList(final int startRow, final int endRow, final boolean isLoadingMore, String classId) {
        String childId = GlobalVariable.getGlobalVariable().getCurrentChildId();
        // With no selected child there is nothing to request, so the grid keeps whatever it
        // already shows.
        if (childId == null || TextUtils.isEmpty(childId)) {
            return;
        }
        // Row bounds are sent as strings, for example "21" and "40" for the second page.
        String Url = WorkBookMethod.getWorkbookList(childId, classId, startRow + "", endRow + "");
        if (Url == null || TextUtils.isEmpty(Url)) {
            return;
        }
        HttpUtil http_ticket = new HttpUtil();
        http_ticket.sendSignGetAsyncRequest(Url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String resulet = responseInfo.result.trim();
                HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(resulet);
                // A status of 1 means success; the data field is then parsed as a JSON array of
                // entries.
                if (httpResultModel.getResponseStatus() == 1) {
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic element type, so Gson
                    // builds StudentWorkbookInfoModel objects.
                    ArrayList<StudentWorkbookInfoModel> studentWorkbookInfoModels = gson.fromJson(
                            httpResultModel.getData(), new TypeToken<ArrayList<StudentWorkbookInfoModel>>() {
                            }.getType());
                    // 把作品集数据加载到recyclerView 并且缓存在本地sqlite中
                    initStduentWorkbookInfoModels(studentWorkbookInfoModels, isLoadingMore);
                } else {
                    BaseApplication.showStringMsgToast("获取服务器数据失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                BaseApplication.showErrorNetworkToast();
            }
        });
    }

    /**
     * @param StudentWorkbookInfoModels 服务器请求作品集列表
     * @param isLoadingMore             false 刷新 ture 加载更多
     */
    private void initStduentWorkbookInfoModels(ArrayList<StudentWorkbookInfoModel> StudentWorkbookInfoModels, boolean isLoadingMore) {
        // An empty page while loading more means the end was reached; a toast says so and the grid
        // is left unchanged.
        if (isLoadingMore && (StudentWorkbookInfoModels == null || StudentWorkbookInfoModels.size() == 0)) {
            BaseApplication.showStringMsgToast("已加载完毕");
            return;
        } else {
            if (isLoadingMore && StudentWorkbookInfoModels != null && StudentWorkbookInfoModels.size() > 0) {
                // Only the new page is counted, before the old entries are merged in, so WorksSize
                // stays equal to the server offset.
                WorksSize += StudentWorkbookInfoModels.size();
                if (isAllClass) {
                    //全部班级
                    if (mWorksItemAdapter != null) {
                        // In all-classes mode the whole list is rebuilt: the adapter's existing
                        // entries are put in front of the new page.
                        ArrayList<StudentWorkbookInfoModel> workInfroModels = mWorksItemAdapter.getWorkInfroModels();
                        if (workInfroModels.size() > 0) {
                            // The row list is cleared only when the adapter already holds entries;
                            // the rebuild below then starts from an empty list.
                            mReItemModels.clear();
                        }
                        StudentWorkbookInfoModels.addAll(0, workInfroModels);
                    }
                    // Comparing rhs to lhs sorts by class name in descending order ("B" before
                    // "A"), so entries with the same name sit together before headers are added.
                    Collections.sort(StudentWorkbookInfoModels, new Comparator<StudentWorkbookInfoModel>() {
                        @Override
                        public int compare(StudentWorkbookInfoModel lhs, StudentWorkbookInfoModel rhs) {
                            //按班名降序排列
                            String className = lhs.getClassName();
                            return rhs.getClassName().compareTo(className);
                        }
                    });
                    int size = StudentWorkbookInfoModels.size();
                    String className = "";
                    // A header is added each time the class id differs from the previous entry's.
                    // Entries with an empty class id are skipped. For ids A, A, B this gives
                    // header A, entry, entry, header B, entry: five rows.
                    for (int i = 0; i < size; i++) {
                        String className1 = StudentWorkbookInfoModels.get(i).getClassId();
                        if (!TextUtils.isEmpty(className1)) {
                            if (!TextUtils.isEmpty(className)) {
                                if (className1.equals(className)) {
                                    mReItemModels.add(new RecycleViewItemData(StudentWorkbookInfoModels.get(i), 1));
                                    continue;
                                } else {
                                    mReItemModels.add(new RecycleViewItemData(StudentWorkbookInfoModels.get(i).getClassName(), 0));
                                    mReItemModels.add(new RecycleViewItemData(StudentWorkbookInfoModels.get(i), 1));
                                }
                            } else {
                                mReItemModels.add(new RecycleViewItemData(StudentWorkbookInfoModels.get(i).getClassName(), 0));
                                mReItemModels.add(new RecycleViewItemData(StudentWorkbookInfoModels.get(i), 1));
                            }
                            className = className1;
                        }
                    }
                    // Replaces the adapter's rows with the rebuilt, regrouped list.
                    mWorksItemAdapter.initItemModels(mReItemModels);
                } else {
                    //单个班级
                    ArrayList<RecycleViewItemData> reItemModels = new ArrayList<>();
                    int size = StudentWorkbookInfoModels.size();
                    for (int i = 0; i < size; i++) {
                        reItemModels.add(new RecycleViewItemData(StudentWorkbookInfoModels.get(i), 1));
                        // Each row is also added to mReItemModels so the span lookup keeps
                        // matching the adapter's positions.
                        mReItemModels.add(new RecycleViewItemData(StudentWorkbookInfoModels.get(i), 1));
                    }
                    // Appends the rows after the ones already shown instead of replacing them.
                    mWorksItemAdapter.addItemModels(reItemModels);
                }
            } else if (!isLoadingMore && StudentWorkbookInfoModels != null && StudentWorkbookInfoModels.size() > 0) {
                // A refresh result replaces everything: the row list is cleared and the new page
                // is grouped in the order received, without sorting.
                WorksSize += StudentWorkbookInfoModels.size();
                mReItemModels.clear();
                //SQLite存储
                if (null != mDal) {
                    // Each non-empty refresh result is written to SQLite, whether it came from the
                    // cache, all classes or one class.
                    mDal.addStudentWorkbookInforModels(StudentWorkbookInfoModels);
                }
                int size = StudentWorkbookInfoModels.size();
                String className = "";
                // Same grouping as in the load-more branch: a header whenever the class id
                // changes, and entries with an empty id are skipped.
                for (int i = 0; i < size; i++) {
                    String className1 = StudentWorkbookInfoModels.get(i).getClassId();
                    if (!TextUtils.isEmpty(className1)) {
                        if (!TextUtils.isEmpty(className)) {
                            if (className1.equals(className)) {
                                mReItemModels.add(new RecycleViewItemData(StudentWorkbookInfoModels.get(i), 1));
                                continue;
                            } else {
                                mReItemModels.add(new RecycleViewItemData(StudentWorkbookInfoModels.get(i).getClassName(), 0));
                                mReItemModels.add(new RecycleViewItemData(StudentWorkbookInfoModels.get(i), 1));
                            }
                        } else {
                            mReItemModels.add(new RecycleViewItemData(StudentWorkbookInfoModels.get(i).getClassName(), 0));
                            mReItemModels.add(new RecycleViewItemData(StudentWorkbookInfoModels.get(i), 1));
                        }
                        className = className1;
                    }
                }
                mWorksItemAdapter.initItemModels(mReItemModels);
            } else if (!isLoadingMore && (StudentWorkbookInfoModels == null || StudentWorkbookInfoModels.size() == 0)) {
                // An empty refresh clears the grid and shows the no-item layout through the
                // recycler's empty view.
                if (mWorksItemAdapter != null) {
                    mWorksItemAdapter.removeItems();
                    //空数据
                    mEmptyRecyclerview.setEmptyView(mReNoItem);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 添加作品刷新数据
     *
     * @param models
     */
    public void onEventMainThread(ArrayList<AddWorkbookFileModel> models) {
        // Reloads everything loaded so far in a single request: with WorksSize 40 it asks for rows
        // 1 to 40, and the callback then counts WorksSize back up from 0. Nothing happens while
        // nothing is loaded.
        if (mWorksItemAdapter != null && WorksSize != 0) {
            startNum = 1;
            endNum = WorksSize + startNum - 1;
            WorksSize = 0;
            getWorkbookList(startNum, endNum, false, mDicModel != null ? mDicModel.getId() : "");
        }
    }

    /**
     * 编辑作品集信息
     *
     * @param bookModel
     */
    public void onEventMainThread(MyPhotoModel bookModel) {
        int type = bookModel.type;
    }

    /**
     * 作品集中删除
     *
     * @param model
     */
    public void onEventMainThread(EventData<String> model) {
        // Events with no payload are ignored.
        if (model == null) {
            return;
        }
        String strNet = model.getStrNet();
        // Only the file-deletion tag is handled; other EventData<String> events fall through the
        // switch.
        switch (strNet) {
            case "TYPE_DEL_WORKS_FILE":
                String fileId = model.getT();
                if (mWorksItemAdapter != null) {
                    // Passes the deleted file's id to the adapter, which updates the matching item
                    // in place.
                    mWorksItemAdapter.changeItemFileDel(fileId);
                }
                break;
        }
    }

    private void initView() {
        mEmptyRecyclerview = (EmptyRecyclerView) findViewById(R.id.swipe_target);
        // mTxtTitle and mLlEdit come from ToolBarActivity and are null-checked before use.
        if (mTxtTitle != null) {
            mTxtTitle.setText("作品集");
        }
        if (mLlEdit != null) {
            LinearLayout.LayoutParams popupParams1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A filter icon is added to the toolbar's edit area, and tapping that area toggles the
            // class popup.
            ImageView screen = new ImageView(this);
            screen.setLayoutParams(popupParams1);
            screen.setImageResource(R.drawable.screen);
            popupParams1.gravity = Gravity.CENTER;
            mLlEdit.addView(screen);
            mLlEdit.setVisibility(View.VISIBLE);
            mLlEdit.setOnClickListener(this);
        }
        // The popup content is inflated once and reused by every popup built in onClick.
        mPopContentView = View.inflate(this, R.layout.popwindow_bg, null);
        mPopRecyclerView = (RecyclerView) mPopContentView.findViewById(R.id.recyclerview);
        mSwipeRefresh = (SwipeToLoadLayout) findViewById(R.id.swipe_refresh);
        mSwipeRefresh.setOnRefreshListener(this);
        mSwipeRefresh.setOnLoadMoreListener(this);
        mImgBg = (ImageView) findViewById(R.id.img_bg);
        mReNoItem = (RelativeLayout) findViewById(R.id.re_no_item);
    }


    @Override
    public void onRefresh() {
        // The spinner is stopped at once instead of when the reply arrives.
        closeRefreshAndMore();
        // The class list is fetched again with "全部班级" selected, so paging goes back to all classes.
        isAllClass = true;
        // Clearing the selected class makes later load-more and event reloads send an empty class
        // filter.
        mDicModel = null;
        WorksSize = 0;
        startNum = 1;
        endNum = startNum + ONCE_LOAD_NUM - 1;
        getWorkbookList(startNum, endNum, false, "");
        //学生绑定的班级
        getStudentClassList();
    }

    @Override
    public void onLoadMore() {
        closeRefreshAndMore();
        // More pages are only requested once at least a full page is loaded: with WorksSize 40 the
        // next range is 41 to 60, and with WorksSize 13 nothing is sent.
        if (mWorksItemAdapter != null && WorksSize >= ONCE_LOAD_NUM) {
            startNum = WorksSize + 1;
            endNum = startNum + ONCE_LOAD_NUM - 1;
            getWorkbookList(startNum, endNum, true, mDicModel != null ? mDicModel.getId() : "");
        }
    }

    private void closeRefreshAndMore() {
        // Both indicators are checked because this helper is called from both the refresh and the
        // load-more callbacks.
        if (mSwipeRefresh.isRefreshing()) {
            mSwipeRefresh.setRefreshing(false);
        }
        if (mSwipeRefresh.isLoadingMore()) {
            mSwipeRefresh.setLoadingMore(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_edit) {
            // When the flag is false and a popup object still exists, nothing happens until the
            // popup's callback clears it.
            if (!isShowPop) {
                if (mPopWindow == null) {
                    // The popup is 152dp wide, converted to pixels, and is shown under the tapped
                    // view with mImgBg as its background view.
                    mPopWindow = new MPopWindow.Builder()
                            .setContentView(mPopContentView)
                            .setContext(this)
                            .setViewBackGround(mImgBg)
                            .setViewWidth(ConvertDpAndPx.Dp2Px(this, 152))
                            .setClickCallBack(new MPopWindow.popClickCallBack() {
                                @Override
                                public void itemCallBack() {
                                    // Clearing both values here lets the next tap build a new
                                    // popup.
                                    mPopWindow = null;
                                    isShowPop = false;
                                }
                            })
                            .build().showAsPopWindow(v);
                    isShowPop = true;
                }
            } else {
                // Closing by a second tap drops the popup object so the next open builds a fresh
                // one.
                if (mPopWindow != null && mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                    mPopWindow = null;
                }
                isShowPop = false;
            }
        }
    }

    /**
     * 获取服务器上学生绑定的班级列表数据
     */
    public void getStudentClassList() {
        String childId = GlobalVariable.getGlobalVariable().getCurrentChildId();
        // Unlike getWorkbookList, only an empty child id is checked here, since TextUtils.isEmpty
        // also returns true for null.
        if (TextUtils.isEmpty(childId)) {
            return;
        }
        String Url = WorkBookMethod.getStudentClassList(childId);
        if (TextUtils.isEmpty(Url)) {
            return;
        }
        HttpUtil http_ticket = new HttpUtil();
        http_ticket.sendSignGetAsyncRequest(Url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Parsing or null errors in the reply are only printed; the popup then keeps its
                // previous class list.
                try {
                    String resulet = responseInfo.result.trim();
                    HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(resulet);
                    if (httpResultModel.getResponseStatus() == 1) {
                        Gson gson = new Gson();
                        // The parsed list replaces mDicModels, and initDicModels then adds the
                        // "全部班级" entry to it.
                        mDicModels = gson.fromJson(httpResultModel.getData(), new TypeToken<ArrayList<DicModel>>() {
                        }.getType());
                        initDicModels();
                    } else {
                        Log.d("getStudentClassList", "onSuccess: 错误回调" + httpResultModel.getData().toString());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.d("getStudentClassList", "onFailure: Error" + e.toString() + "  " + s.toString());
            }
        });
    }

    /**
     * 初始化popwindow
     */
    private void initDicModels() {
        // With no classes the popup gets no entries at all, not even "全部班级".
        if (mDicModels == null || mDicModels.size() == 0) {
            return;
        }
        if (mDicModels.size() >= 1) {
            // The added entry has no id and starts selected. itemClick recognises it by its name
            // together with the missing id.
            DicModel dicModel = new DicModel();
            dicModel.setDicName("全部班级");
            dicModel.setSel(true);
            mDicModels.add(0, dicModel);
        }
        if (mPopWindowItemAdapter != null) {
            // The popup adapter gets the same list object, so the selection flags set in itemClick
            // are what it displays.
            mPopWindowItemAdapter.addModels(mDicModels);
        }
    }

    @Override
    public void itemClick(DicModel model) {
        // The popup is closed before the new data is requested, and isShowPop is reset so the next
        // tap opens it again.
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
            mPopWindow = null;
        }
        isShowPop = false;
        if (model != null) {
            if (mDicModels != null && mDicModels.size() > 0) {
                for (DicModel dicModel : mDicModels) {
                    // Choosing "全部班级" selects only entries with that name. Choosing a class
                    // deselects "全部班级" and selects the entry whose id equals the chosen one.
                    if (model.getDicName().equals("全部班级")) {
                        if (model.getDicName().equals(dicModel.getDicName())) {
                            dicModel.setSel(true);
                        } else {
                            dicModel.setSel(false);
                        }
                    } else {
                        if (dicModel.getDicName().equals("全部班级")) {
                            dicModel.setSel(false);
                        } else {
                            if (model.getId().equals(dicModel.getId())) {
                                dicModel.setSel(true);
                            } else {
                                dicModel.setSel(false);
                            }
                        }
                    }
                }
            }
            if (mPopWindowItemAdapter != null) {
                mPopWindowItemAdapter.addModels(mDicModels);
            }
            if (model != null) {
                // The all-classes path needs both the name and a null id. Any other entry filters
                // by its own id and switches load-more to the plain-append mode.
                if (model.getDicName().equals("全部班级") && model.getId() == null) {
                    //全部班级 特殊处理
                    isAllClass = true;
                    mDicModel = null;
                    WorksSize = 0;
                    startNum = 1;
                    endNum = startNum + ONCE_LOAD_NUM - 1;
                    getWorkbookList(startNum, endNum, false, "");
                } else {
                    isAllClass = false;
                    mDicModel = model;
                    WorksSize = 0;
                    startNum = 1;
                    endNum = startNum + ONCE_LOAD_NUM - 1;
                    getWorkbookList(startNum, endNum, false, model.getId());
                }

            }

            if (mWorksItemAdapter != null) {
                // The grid adapter gets the selected class id, or "" for all classes, the same
                // value set in initData.
                mWorksItemAdapter.setClassId(model.getId() != null ? model.getId() : "");
            }

        }
    }

}
