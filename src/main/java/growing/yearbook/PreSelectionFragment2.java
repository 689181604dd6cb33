/*
 * Shows the user's yearbook photos and videos for one source tab as a dated grid, so that they can
 * be added to, or removed from, a yearbook inner page. onCreate reads the page state from the
 * arguments and the preselection rows from SQLite into two maps keyed by source file id. The first
 * visible load fetches the list from the server, and setData marks preselected files and groups
 * them under month headers for PreselectionAdapter2. The adapter's add and remove callbacks start
 * server delete or add requests, and their results update SQLite, the adapter and other screens
 * through EventBus. EventBus events from those screens update this fragment's counts, selections
 * and maps in turn.
 */
package growing.yearbook;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.greenrobot.event.EventBus;

import growing.article.BaseFragment;
import growing.common.BaseApplication;
import growing.common.DateUtil;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.YearbookMethod;
import growing.myview.MyAlertDialog;
import growing.teachermanage.model.E_Eventbus_Type;
import growing.teachermanage.model.EventBusModel;
import growing.yearbook.adapter.PreselectionAdapter2;
import growing.yearbook.model.CustomFileModel;
import growing.yearbook.model.E_PageType;
import growing.yearbook.model.PageFileModel;
import growing.yearbook.model.YearbookFileModel;
import growing.yearbook.sqlite.YearBookSqliteDAL;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.entity.StringEntity;

/**
 * 成长档案中的选择页面上的界面
 */

public class PreSelectionFragment2 extends BaseFragment implements PreselectionAdapter2.onRemoveWorkClickListener,
        PreselectionAdapter2.onAddClickListener {
    private View view;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private PreselectionAdapter2 adapter;

    /**
     * isRefresh decides whether a fetch shows the progress dialog, and isPrepared becomes true
     * once the view is built, which lets lazyLoad go ahead.
     */
    private boolean isRefresh, isPrepared;

    //传递过来的参数
    public static final String BOOK_ID = "book_id";
    public static final String PAGER_CONTENT = "pager_content";
    public static final String MAX_COUNT = "max_count";
    public static final String ALREADY_ADD = "already_add";
    public static final String FILE_PAGER_MODELS = "file_pager_models";
    public static final String FILE_ADD_MODEL = "file_add_model";
    public static final String IS_FORM_ADD_FILE = "is_form_add_file";

    private String mBookId;          // 画册id
    private String mPagerContent;
    private int maxCount;        //内页最多添加的图片和视频的个数
    private int alreadyAddNum;   //已经添加的内页图片和视频的数量
    private boolean isFromAddFile; //是否是从预选添加 （即编辑内页时点击）
    private ArrayList<PageFileModel> pagerModels;
    private PageFileModel addModel;             //当前编辑内页时 有的是初始的内页照片
    /**
     * Keyed by each page model's sourceId, which is the id of the yearbook file placed on the
     * page, so a YearbookFileModel id can be looked up here directly.
     */
    private HashMap<String, PageFileModel> hashMapPager;    //内页hashMap

    /**
     * Also keyed by sourceId, and filled from the preselection rows in SQLite; setData uses it to
     * pre-mark files that are already chosen.
     */
    private HashMap<String, PageFileModel> hashMapPrePager;   //预选hashMap

    private ArrayList<YearbookFileModel> selectImage;         //已经选择的图片/视频(本地添加的)
    private myHandler mHandler;
    private TextView emptyView;

    private final int VIEW_TYPE_ONE = 1;    //月份 items
    private final int VIEW_TYPE_TWO = 2;    //日期 items

    public PreSelectionFragment2() {
        mHandler = new myHandler(getActivity());
    }

    private String titleId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so events reach this fragment for as
        // long as the instance lives.
        EventBus.getDefault().register(this);
        // Both maps are created even when there are no arguments, so later lookups in them never
        // hit a null map.
        hashMapPager = new HashMap<>();
        hashMapPrePager = new HashMap<>();
        sqliteDAL = new YearBookSqliteDAL(getActivity());
        Bundle bundle = getArguments();
        if (bundle != null) {
            mBookId = bundle.getString(BOOK_ID, "");
            mPagerContent = bundle.getString(PAGER_CONTENT, "");
            maxCount = bundle.getInt(MAX_COUNT, 0);
            alreadyAddNum = bundle.getInt(ALREADY_ADD, 0);
            isFromAddFile = bundle.getBoolean(IS_FORM_ADD_FILE, false);
            // Either of these can be null when the caller did not supply it; the map loop below
            // and addClick both check for that.
            pagerModels = bundle.getParcelableArrayList(FILE_PAGER_MODELS);
            addModel = bundle.getParcelable(FILE_ADD_MODEL);

            if (pagerModels != null && pagerModels.size() > 0) {
                for (PageFileModel model : pagerModels) {
                    hashMapPager.put(model.getSourceId(), model);
                }
            }
            //获取预选的
            ArrayList<PageFileModel> preModels = sqliteDAL.getPreSelectionYearBookModels();
            // Preselection rows are read only when arguments exist, so a fragment created without
            // a bundle starts with an empty preselection map.
            if (preModels != null && preModels.size() > 0) {
                for (PageFileModel model : preModels) {
                    hashMapPrePager.put(model.getSourceId(), model);
                }
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is cached in a field, so a second onCreateView reuses it and does not
        // inflate, rebind or reload.
        if (view == null) {
            view = inflater.inflate(R.layout.preselection_fragment2, container, false);
            initView(view);
            isPrepared = true;
            lazyLoad();
        }
        // A cached view may still be attached to its old container, and Android throws
        // IllegalStateException when a view that has a parent is added again, so it is detached
        // first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initView(final View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mSmartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smart_refresh_layout);
        emptyView = (TextView) view.findViewById(R.id.tv_empty);

        // The adapter gets the handler and the add mode flag; its add and remove callbacks come
        // back to addClick and removeClick below.
        adapter = new PreselectionAdapter2(getActivity(), mHandler, isFromAddFile);

        // Three columns; month header rows and file rows share this grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setNestedScrollingEnabled(false);

        // Starts the adapter with the counts from the arguments; the count event in
        // onEventMainThread replaces them later.
        adapter.setWorkNum(alreadyAddNum, maxCount);
        adapter.setRemoveWorkClickListener(this);
        adapter.setAddClickListener(this);
        adapter.setHashMap(hashMapPager);
        // With both gestures disabled, isRefresh stays false, so every fetch shows the progress
        // dialog.
        mSmartRefreshLayout.setEnableRefresh(false);   //禁用下拉刷新
        mSmartRefreshLayout.setEnableLoadmore(false); //禁用上拉加载
        selectImage = new ArrayList<>();

        // Only reached if refresh is enabled again; it sets isRefresh so that the next fetch skips
        // the progress dialog.
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isRefresh = true;
                getData();
            }
        });
    }

    private boolean mHasLoadedOnce;

    @Override
    protected void lazyLoad() {
        // Loads at most once for each instance: the first call that finds the view prepared and
        // the fragment visible fetches, and sets mHasLoadedOnce so that later calls return here.
        if (isPrepared && isVisible && mHasLoadedOnce) {
            return;
        }
        if (isPrepared && isVisible) {
            if (!mHasLoadedOnce) {
                getData();
            }
            mHasLoadedOnce = true;
        }
    }

    private void getData() {
        // The tab label from the arguments chooses one of three YearbookMethod list URLs; with no
        // label nothing is fetched.
        if (!TextUtils.isEmpty(mPagerContent)) {
            String url = "";
            if (mPagerContent.equals("收藏")) {
                url = YearbookMethod.getCollectFileList(mBookId);
            } else if (mPagerContent.equals("班级")) {
                url = YearbookMethod.getClassFileList(mBookId);
            } else if (mPagerContent.equals("家庭")) {
                url = YearbookMethod.getHomeFileList(mBookId);
            }
            getYearbookWorkbookFile(url);
        }
    }

    @Override
    public void onDestroy() {
        closeDialog();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void removeClick(YearbookFileModel model, int pos, String id) {
        showDelParentPhotDialog("检测到该图片/视频已插入到页面，确定移除？", id, pos, model);
    }

    /**
     * 显示删除问询框
     *
     * @param msg 显示消息
     */
    private void showDelParentPhotDialog(String msg, final String id, final int pos, final YearbookFileModel model) {
        // Confirming calls delYearbookFile with isAdd false, which takes the removal path and does
        // not re-add the file.
        new MyAlertDialog().showAlertDialog(getActivity(), "", msg, "移除",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delYearbookFile(id, pos, false, false, model);
                    }
                }).show();
    }

    @Override
    public void addClick(YearbookFileModel model, int pos, boolean isExistence) {
        // isExistence means the file already sits on a page. Its page entry is found by file id,
        // the old page file is deleted on the server, and delYearbookFile then adds the file again
        // into the addModel slot.
        if (isExistence) {
            PageFileModel model1 = hashMapPager.get(model.getId());
            if (model1 != null) {
                delYearbookFile(model1.getId(), pos, true, isExistence, model);
            }
        } else {
            // Without a page slot to fill there is nothing to add to, so the click is ignored.
            if (addModel == null) {
                return;
            }
            addYearbookFileModel(model, addModel, isExistence);
        }
    }

    /**
     * 获取服务器上的数据
     */
    private void getYearbookWorkbookFile(String url) {
        new HttpUtil().sendTokenGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // Shows the progress dialog for every normal load; a refresh started by the pull
                // gesture goes without it.
                if (!isRefresh) {
                    isRefresh = false;
                    showDialog();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeDialog();
                closeRefreshAndMore();
                // The body is trimmed before HttpResultInfo parses it into a status and a data
                // string.
                String result = responseInfo.result.trim().toString();
                if (result != null) {
                    HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(result);
                    if (httpResultModel != null) {

                        // Status 1 means success, and its data string holds a JSON array of
                        // YearbookFileModel that Gson reads into a list.
                        if (httpResultModel.getResponseStatus() == 1) {
                            //返回正确
                            ArrayList<YearbookFileModel> fileModels = new Gson().fromJson(httpResultModel.getData(),
                                    new TypeToken<ArrayList<YearbookFileModel>>() {
                                    }.getType());
                            // An empty array or a null parse hides the list and shows the empty
                            // text, and so does not reach setData.
                            if (fileModels != null && fileModels.size() > 0) {
                                setData(fileModels);
                            } else {
                                mSmartRefreshLayout.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            BaseApplication.showStringMsgToast("加载数据失败");
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                BaseApplication.showErrorNetworkToast();
                closeDialog();
                closeRefreshAndMore();
            }
        });
    }

    /**
     * Turns the flat server list into the adapter's rows: a header row whenever the month changes,
     * then one item row for each file.
     */
    private void setData(ArrayList<YearbookFileModel> models) {
        mSmartRefreshLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        // Files whose id is in the preselection map are marked as selected; files that are null or
        // have no id are skipped in this pass.
        if (hashMapPrePager != null && hashMapPrePager.size() > 0) {
            for (int i = 0; i < models.size(); i++) {
                YearbookFileModel model = models.get(i);
                if (model == null) {
                    continue;
                }
                if (TextUtils.isEmpty(model.getId())) {
                    continue;
                }

                if (hashMapPrePager.containsKey(model.getId())) {
                    model.setSelect(true);
                }
            }
        }

        // datetimeOne holds the yyyy-MM key of the last header. It starts empty, so the first file
        // always opens a header.
        String datetimeOne = "";
        ArrayList<CustomFileModel> customFileModels = new ArrayList<>();
        // Each file is compared only with the month before it. For month keys A, A, B the rows are
        // header, item, item, header, item; for A, B, A, three headers appear.
        for (int i = 0, size = models.size(); i < size; i++) {
            YearbookFileModel model = models.get(i);
            String datetimeTwo = model.getFileDate();
            /**
             * 第一个文件，先插入月份
             */
            if (datetimeOne.equals("")) {
                // The month key comes from DateUtil in yyyy-MM form, so files from different days
                // of the same month share one header.
                datetimeOne = DateUtil.getConversionTime(datetimeTwo, "yyyy-MM");
                setDateModel(customFileModels, model);  //插入日期
                CustomFileModel fileModel = new CustomFileModel();
                fileModel.setType(VIEW_TYPE_TWO);
                fileModel.setFileModel(model);
                fileModel.setFileDate(model.getFileDate());
                customFileModels.add(fileModel);
            } else {
                /**
                 * 同一个月的日期
                 */
                if (datetimeOne.equals(DateUtil.getConversionTime(datetimeTwo, "yyyy-MM"))) {
                    CustomFileModel fileModel = new CustomFileModel();
                    fileModel.setType(VIEW_TYPE_TWO);
                    fileModel.setFileModel(model);
                    fileModel.setFileDate(model.getFileDate());
                    customFileModels.add(fileModel);
                } else {
                    // A new month: its key is saved and a header row is added before this file's
                    // item row.
                    datetimeOne = DateUtil.getConversionTime(datetimeTwo, "yyyy-MM");
                    setDateModel(customFileModels, model);

                    CustomFileModel fileModel = new CustomFileModel();
                    fileModel.setType(VIEW_TYPE_TWO);
                    fileModel.setFileModel(model);
                    fileModel.setFileDate(model.getFileDate());
                    customFileModels.add(fileModel);
                }
            }
        }
        // The rows are handed to the adapter as one batch, after every file has been grouped.
        if (adapter != null) {
            adapter.addModels(customFileModels);
        }
    }

    /**
     * Header rows carry the full fileDate of the first file in their month and no file model, with
     * the type set to VIEW_TYPE_ONE.
     */
    private void setDateModel(ArrayList<CustomFileModel> customFileModels, YearbookFileModel fileModel) {
        /**
         * 先插入日期
         */
        CustomFileModel customFileModel = new CustomFileModel();
        customFileModel.setFileDate(fileModel.getFileDate());
        customFileModel.setType(VIEW_TYPE_ONE);
        customFileModels.add(customFileModel);
    }

    private ProgressDialog mDialog;

    /**
     * Nothing is shown once the activity is gone or finishing. The same dialog object is reused
     * until closeDialog clears it.
     */
    private void showDialog() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (mDialog == null)
            mDialog = new ProgressDialog(getActivity());
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("正在加载请稍后...");
        // Back may cancel the dialog, but a touch outside it may not.
        mDialog.setCancelable(true); // 设置是否可以通过点击Back键取消
        mDialog.show();
    }

    private void closeDialog() {
        // The dialog is dismissed and cleared even while the activity is finishing.
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
    }

    /**
     * Calls finishRefresh only while a refresh is running, so a normal load leaves the layout as
     * it is.
     */
    private void closeRefreshAndMore() {
        if (mSmartRefreshLayout.isRefreshing()) {
            mSmartRefreshLayout.finishRefresh();
        }
    }

    private YearBookSqliteDAL sqliteDAL;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /****
     * 处理选择数量、清除选择和移除等事件
     **/
    public void onEventMainThread(EventBusModel event) {
        // Called on the main thread by EventBus. The first branch takes the selected count from
        // the event as the new count, with this fragment's maxCount as the limit.
        if (event.getType() == E_Eventbus_Type.已经选择成长纪录数量图片或视频.ordinal()) {
            int num = event.getCount();
            int currentAlreadyCount = event.getAlreadyCurrentCount();
            if (adapter != null) {
                adapter.setWorkNum(num, maxCount);
                adapter.setAlreadyCount(currentAlreadyCount);
            }
        } else if (event.getType() == E_Eventbus_Type.添加预选成功后清除其他选择项.ordinal()) {
            // Posted after a batch is added to the preselection; every selection mark in the
            // adapter is cleared.
            if (adapter != null) {
                adapter.clearSelectModels();
            }
        } else if (event.getType() == E_Eventbus_Type.移除选择的单个成长纪念图片或视频.ordinal()) {
            // A single file was taken out of the selection elsewhere: its mark is cleared and it
            // leaves the preselection map, so a later setData does not mark it again.
            if (adapter != null) {
                adapter.changeSelectModel(event.getId());
            }
            if (hashMapPrePager != null && hashMapPrePager.size() > 0) {
                hashMapPrePager.remove(event.getId());
            }
        } else if (event.getType() == E_Eventbus_Type.从选择页面移除内页成功.ordinal()) {
            // An event that carries no id stops at this empty check.
            String sourceId = event.getId();
            if (!TextUtils.isEmpty(sourceId)) {
                // Also reached from this fragment's own post in delYearbookFile. The page entry is
                // looked up by sourceId, its mark is cleared, and it leaves the page map, so
                // addClick no longer treats the file as placed.
                if (hashMapPager != null && hashMapPager.size() > 0) {
                    PageFileModel model = hashMapPager.get(sourceId);
                    if (model != null && adapter != null) {
                        adapter.changeSelectModel(model.getSourceId());
                    }
                    hashMapPager.remove(sourceId);
                }
            }
        }
    }


    /**************************************
     * 删除服务器上的图片和视频 (本地数据库也删除)
     **************************************/
    protected void delYearbookFile(String id, final int pos, final boolean isAdd, final boolean isExistence, final YearbookFileModel model) {
        // id is the server id of the page file entry to delete, not the yearbook file id; model,
        // pos and the two flags tell onSuccess what to do next.
        String url = YearbookMethod.delYearbookFile(id);
        new HttpUtil().sendToKenPostAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeDialog();
                HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                // Both status 1 and a data string of "true" are needed for success; anything else
                // shows the failure toast.
                if (resultModel.getResponseStatus() == 1) {
                    if (resultModel.getData().equals("true")) {
                        // Add path: the old page entry is gone, so the same file is now written
                        // into the current addModel slot.
                        if (isAdd) {
                            if (addModel != null) {
                                addYearbookFileModel(model, addModel, isExistence);
                            }
                        } else {
                            // Removal path: the preselection row for this file is deleted from
                            // SQLite, with the DAL rebuilt if it is null.
                            if (!TextUtils.isEmpty(model.getId())) {
                                if (sqliteDAL == null) {
                                    sqliteDAL = new YearBookSqliteDAL(getActivity());
                                }
                                sqliteDAL.delPreSelectionYearBook(model.getId());
                            }

                            if (adapter != null) {
                                adapter.changeModel(pos);
                            }

                            // The event carries the yearbook file id, which matches the sourceId
                            // keys of hashMapPager, so the last branch of onEventMainThread can
                            // drop the page entry here and on other screens.
                            EventBusModel event = new EventBusModel();
                            event.setType(E_Eventbus_Type.从选择页面移除内页成功.ordinal());
                            event.setId(model.getId());
                            EventBus.getDefault().post(event);

                            BaseApplication.showStringMsgToast("删除成功");
                        }
                    } else {
                        BaseApplication.showStringMsgToast("删除失败");
                    }
                } else {
                    BaseApplication.showStringMsgToast("删除失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                closeDialog();
                BaseApplication.showErrorNetworkToast();
            }
        });
    }


    /**
     * Builds the page entry for one file: the slot's id, scale, page number and order number are
     * kept, and the content comes from the chosen file.
     */
    private void addYearbookFileModel(YearbookFileModel yearbookFileModel, PageFileModel selectModel, boolean isExistence) {
        if (yearbookFileModel == null) {
            return;
        }
        PageFileModel newModel = new PageFileModel();
        newModel.setId(selectModel.getId());
        newModel.setBookId(mBookId);
        newModel.setPageType(E_PageType.内页照片视频.ordinal());
        newModel.setFileName(yearbookFileModel.getFileName());
        // isVideo of 1 gives fileType 2, and any other value gives fileType 1.
        if (yearbookFileModel.getIsVideo() == 1) {
            newModel.setFileType(2);
        } else {
            newModel.setFileType(1);
        }
        newModel.setFilePath(yearbookFileModel.getFilePath());
        newModel.setThumbnail(yearbookFileModel.getThumbnail());
        // sourceId is the yearbook file id, the same key used by both maps.
        newModel.setSourceId(yearbookFileModel.getId());
        newModel.setWHScale(selectModel.getWHScale());
        newModel.setPageNum(selectModel.getPageNum());
        newModel.setOrderNum(selectModel.getOrderNum());
        // The entry is recorded as added by the user currently signed in.
        newModel.setAdderId(GlobalVariable.getGlobalVariable().getCurrentUserId());

        ArrayList<PageFileModel> models = new ArrayList<>();
        models.add(newModel);
        addYearbookFile(models, isExistence);
    }

    private void addYearbookFile(final ArrayList<PageFileModel> models, final boolean isExistence) {
        String url = YearbookMethod.addYearbookFile();
        // A null URL ends the call before any request is sent.
        if (url == null) {
            return;
        }
        // The one-item list goes as a UTF-8 JSON body.
        String jsonPageFile = new Gson().toJson(models);
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(jsonPageFile, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        new HttpUtil().sendToKenPostAsyncRequest(url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeDialog();
                String result = responseInfo.result.trim().toString();
                if (result != null) {
                    // This local addModel holds the parsed response and hides the field of the
                    // same name inside this callback.
                    HttpResultModel addModel = HttpResultInfo.strToHttpResultModel(result);
                    if (addModel != null) {
                        if (addModel.getResponseStatus() == 1) {
                            if (addModel.getData().equals("true")) {

                                // A file that was already on a page has a preselection row
                                // already, so a row is saved only for files that are new to the
                                // page.
                                if (!isExistence) {
                                    if (sqliteDAL == null) {
                                        sqliteDAL = new YearBookSqliteDAL(getActivity());
                                    }
                                    sqliteDAL.addPreSelectionYearBook(models, true, isFromAddFile);
                                }

                                // Posted after every successful add, in both modes, to tell other
                                // screens that a record was added.
                                EventBusModel event = new EventBusModel();
                                event.setType(E_Eventbus_Type.单个添加成长记录成功.ordinal());
                                EventBus.getDefault().post(event);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                closeDialog();
                BaseApplication.showErrorNetworkToast();
            }
        });
    }

    /**
     * Keeps only a weak reference to the context, so the handler does not keep it alive.
     */
    private class myHandler extends Handler {
        private WeakReference<Context> reference;

        myHandler(Context context) {
            reference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // The context is cast to SelectWorkActivity and the message's what is read.
            SelectWorkActivity activity = (SelectWorkActivity) reference.get();
            int what = msg.what;
        }
    }

}
