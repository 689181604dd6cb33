/*
 * Shows the user's locally stored preselected photos and videos in a three-column grid and lets
 * each one be placed into, or removed from, a yearbook page. The fragment reads its page context
 * from the argument bundle and indexes the page's existing files by source id. When it is both
 * prepared and visible, it merges those page numbers and ids into the rows from the SQLite store.
 * A removal asks the server to delete the page file, then deletes the local row and broadcasts the
 * change over EventBus. An add posts a newly built page file as JSON and, on success, records it
 * locally and broadcasts that too.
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
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import de.greenrobot.event.EventBus;

import growing.article.BaseFragment;
import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.YearbookMethod;
import growing.myview.MyAlertDialog;
import growing.teachermanage.model.E_Eventbus_Type;
import growing.teachermanage.model.EventBusModel;
import growing.yearbook.adapter.PreselectionAdapter;
import growing.yearbook.model.E_PageType;
import growing.yearbook.model.PageFileModel;
import growing.yearbook.sqlite.YearBookSqliteDAL;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.entity.StringEntity;

public class PreSelectionFragment1 extends BaseFragment implements PreselectionAdapter.onRemoveWorkClickListener, PreselectionAdapter.onAddClickListener {
    /**
     * Argument keys read in onCreate; callers put these values into the fragment's argument bundle
     * before it is created.
     */
    public final static String PAGER_CONTENT = "pager_content";
    public static final String MAX_COUNT = "max_count";
    public static final String ALREADY_ADD = "already_add";
    public static final String IS_FORM_ADD_FILE = "is_form_add_file";
    public static final String FILE_PAGER_MODELS = "file_pager_models";
    public static final String FILE_ADD_MODEL = "file_add_model";
    public static final String BOOK_ID = "book_id";

    /**
     * The inflated root is cached so that onCreateView inflates and wires the views only once,
     * however often the view is recreated.
     */
    private View view;
    private RecyclerView mRecyclerview;
    private SmartRefreshLayout mSmartRefreshLayout;
    private String titleId = "";
    private PreselectionAdapter adapter;
    /**
     * Replaced wholesale by the list carried in a handler message, not appended to.
     */
    private ArrayList<PageFileModel> selectImage;
    private   myHandler mHandler = new myHandler(getActivity());
    private boolean isPrepared;
    private boolean mHasLoadedOnce;//是否已被加载过一次
    private TextView emptyView;
    private String mPagerContent;
    private YearBookSqliteDAL sqliteDAL;
    /**
     * maxCount and alreadyAddNum are handed to the adapter through setWorkNum; an EventBus message
     * can later change the already-added count shown by the adapter without touching
     * alreadyAddNum.
     */
    private int maxCount;
    private int alreadyAddNum;
    /**
     * When true, the adapter works in single-select mode, and the flag is also passed along when
     * an added file is written to the local store.
     */
    private boolean isFromAddFile;
    private ArrayList<PageFileModel> pagerModels;
    /**
     * The page slot that a chosen item fills: it supplies the id, page number, order number and
     * width/height scale for addYearbookFileModel, and addClick does nothing when it is absent.
     */
    private PageFileModel addModel;
    /**
     * Page files already on the page, keyed by source id; setData copies their page number and id
     * onto matching local rows, and a successful removal drops the entry.
     */
    private HashMap<String,PageFileModel> hashMapPager;
    private String mBookId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before anything else so events can arrive as soon as the fragment exists;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        hashMapPager = new HashMap<>();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mBookId = bundle.getString(BOOK_ID,"");
            mPagerContent = bundle.getString(PAGER_CONTENT, "");
            maxCount = bundle.getInt(MAX_COUNT, 0);
            alreadyAddNum = bundle.getInt(ALREADY_ADD, 0);
            isFromAddFile = bundle.getBoolean(IS_FORM_ADD_FILE, false);
            pagerModels = bundle.getParcelableArrayList(FILE_PAGER_MODELS);
            addModel = bundle.getParcelable(FILE_ADD_MODEL);
            // Files sharing a source id collapse to one entry, and the last one in the list wins.
            if (pagerModels!=null && pagerModels.size()>0){
                for (PageFileModel pageFileModel:pagerModels){
                    hashMapPager.put(pageFileModel.getSourceId(),pageFileModel);
                }
            }
        }
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Only the first call inflates and calls lazyLoad; later calls reuse the cached root.
        if (view == null) {
            view = inflater.inflate(R.layout.preselection_fragment1, container, false);
            initView(view);
            isPrepared = true;
            lazyLoad();
        }
        //缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootView已经有parent的错误。
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        return view;
    }

    private void initView(View view) {
        mRecyclerview = (RecyclerView) view.findViewById(R.id.recycler_view);
        mSmartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smart_refresh_layout);
        emptyView = (TextView)view.findViewById(R.id.tv_empty);
        GridLayoutManager manager = new GridLayoutManager(getActivity(),3);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(manager);
        mRecyclerview.setHasFixedSize(true);
        // The adapter receives mHandler, which is how a list of models can reach it as a message.
        adapter = new PreselectionAdapter(getActivity(),mHandler,isFromAddFile);
        mRecyclerview.setAdapter(adapter);
        adapter.setRemoveWorkClickListener(this);
        adapter.setWorkNum(maxCount,alreadyAddNum);
        adapter.setAddClickListener(this);
        // Pull-to-refresh and load-more are both turned off, so the refresh layout serves only as
        // a container that is shown or hidden.
        mSmartRefreshLayout.setEnableRefresh(false);
        mSmartRefreshLayout.setEnableLoadmore(false);
        selectImage = new ArrayList<>();
        sqliteDAL = new YearBookSqliteDAL(getActivity());
    }

    @Override
    protected void lazyLoad() {
        // Data loads only after initView has run and the inherited isVisible flag is set; if
        // either is false the call does nothing.
        if (!isPrepared || !isVisible) {
            return;
        }
        getData( );
        mHasLoadedOnce = true;
    }

    private void getData( ) {
        // Only the preselection variant of this page reads the local store; with any other pager
        // content the grid stays as it was.
        if (!TextUtils.isEmpty(mPagerContent) && mPagerContent.contains("预选")) {
            if (sqliteDAL == null){
                sqliteDAL = new YearBookSqliteDAL(getActivity());
            }
            ArrayList<PageFileModel> models = sqliteDAL.getPreSelectionYearBookModels();
            // In add-file mode the user picks a single item; otherwise, when local rows exist, the
            // selection markers are hidden.
            if (isFromAddFile){
                adapter.setIsSelectOne(true);
            }else{
                if (models!=null && models.size()>0){
                    adapter.setIsShowSelect(false);
                }
            }
            // The adapter gets the same map so it can tell which items already sit on the page.
            if (adapter != null && hashMapPager!=null &&hashMapPager.size()>0){
                adapter.setHashMap(hashMapPager);
            }
            setData(models);
        }
    }


    @Override
    public void onDestroy() {closeDialog(); EventBus.getDefault().unregister(this); super.onDestroy();}

    @Override
    public void removeClick(PageFileModel model,int position) {
        // Removal always goes through a confirmation dialog first, and the file is treated as not
        // already present.
        showDelParentPhotDialog("检测到该图片/视频已插入到页面，确定移除？",model,position,false);
    }

    private void showDelParentPhotDialog(String msg, final PageFileModel model, final int position,final boolean isExistence){
        new MyAlertDialog().showAlertDialog(getActivity(), "", msg, "移除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // isAdd is false, so a successful delete removes the file rather than re-adding
                // it.
                delYearbookFile(model,position,false,isExistence);
            }
        }).show();
    }

    @Override
    public void addClick(PageFileModel model, int position, boolean isExistence) {
        // An item already on the page is first deleted on the server, and the add follows only
        // once that succeeds; a new item is added straight away.
        if (isExistence){
            delYearbookFile(model,position,true,isExistence);
        }else{
            if (addModel == null){
                return;
            }
            addYearbookFileModel(model, addModel,isExistence);
        }
    }

    /**
     * Example: a local row with source id "s1" and a map entry for "s1" holding page number 3 and
     * id "f9" leaves the row with page number 3 and id "f9". A row without a source id is instead
     * looked up in the map by its id, and a match copies the page number and source id.
     */
    private void setData(ArrayList<PageFileModel> list) {
        if (list!= null && list.size()>0){
            if (hashMapPager!=null && hashMapPager.size()>0){
                for (int i = 0; i < list.size(); i++) {
                    PageFileModel model = list.get(i);
                    if (model != null){
                        if (!TextUtils.isEmpty(model.getSourceId())){
                            if (hashMapPager.containsKey(model.getSourceId()))
                            {
                                PageFileModel existModel = hashMapPager.get(model.getSourceId());
                                model.setPageNum(existModel.getPageNum());
                                model.setId(existModel.getId());
                            }
                        }else if (!TextUtils.isEmpty(model.getId())) {
                            if (hashMapPager.containsKey(model.getId())){
                                PageFileModel existModel = hashMapPager.get(model.getId());
                                model.setPageNum(existModel.getPageNum());
                                model.setSourceId(existModel.getSourceId());
                            }
                        }
                    }
                }
            }
            // A non-empty list shows the grid and hides the hint; a null or empty list shows the
            // hint text instead.
            mSmartRefreshLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            if (adapter!=null){
                // The merged rows are appended to whatever the adapter already holds.
                adapter.addModels(list);
            }
        }else{
            mSmartRefreshLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("您可在收藏相册、班级记录、家庭记录\n中预选照片或视频，以便将其插入页面");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * greenrobot EventBus calls this method on the main thread because of its name. The event type
     * is compared by enum ordinal.
     */
    public void onEventMainThread(EventBusModel model) {
        if (model.getType() == E_Eventbus_Type.已经选择成长纪录数量图片或视频.ordinal()) {
            int count = model.getCount();
            int alreadyCurrentCount = model.getAlreadyCurrentCount();
            if (adapter != null) {
                // The maximum stays as passed in at creation, while the count of already-selected
                // items comes from the event.
                adapter.setWorkNum(maxCount, count);
                adapter.setAlreadyCount(alreadyCurrentCount);
            }
        }

    }


    /**
     * The server counts as successful only when the status is 1 and the data is the string "true";
     * anything else shows the failure toast. A network failure closes the dialog and shows the
     * network error toast.
     */
    protected void delYearbookFile(final PageFileModel pageFileModel, final int position,final boolean isAdd,final boolean isExistence) {
        if (pageFileModel == null){
            return;
        }

        // The server call identifies the file by its page-file id, not by its source id.
        String method = YearbookMethod.delYearbookFile(pageFileModel.getId());

        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendToKenPostAsyncRequest(method, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeDialog();
                String result = responseInfo.result.trim();

                HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(result);

                if (resultModel.getResponseStatus() == 1) {
                    if (resultModel.getData().equals("true")) {
                        // In the add path, the delete clears the old placement before the same
                        // item is added again with the slot's position.
                        if (isAdd){
                            if (addModel!=null){
                                addYearbookFileModel(pageFileModel,addModel,isExistence);
                            }
                        }else{
                            // The local row is deleted only when a source id exists, since the
                            // store is keyed by it.
                            if (!TextUtils.isEmpty(pageFileModel.getSourceId())){
                                if (sqliteDAL == null){
                                    sqliteDAL = new YearBookSqliteDAL(getActivity());
                                }
                                sqliteDAL.delPreSelectionYearBook(pageFileModel.getSourceId());
                            }

                            if (adapter!=null){
                                adapter.changeModel(position);
                            }
                            // Other screens learn which source id was removed so they can update
                            // their own selection state.
                            EventBusModel model = new EventBusModel();
                            model.setType(E_Eventbus_Type.从选择页面移除内页成功.ordinal());
                            model.setId(pageFileModel.getSourceId());
                            EventBus.getDefault().post(model);
                            // Dropping the entry keeps a later setData from putting the old page
                            // number back onto this item.
                            if (hashMapPager !=null && hashMapPager.size()>0){
                                hashMapPager.remove(pageFileModel.getSourceId());
                            }
                            BaseApplication.showStringMsgToast("删除成功");
                        }
                    }else {
                        BaseApplication.showStringMsgToast("删除失败");
                    }
                }else {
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
     * Both requests share this single dialog; showDialog reuses an existing instance, and
     * closeDialog clears it so the next request builds a new one.
     */
    private ProgressDialog mDialog;

    private void showDialog() {

        // With no activity, or a finishing one, no dialog is shown, but the request still goes
        // ahead.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (mDialog == null) {
                mDialog = new ProgressDialog(getActivity());
            }
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置样式
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("正在加载请稍后...");
            mDialog.setCancelable(true);// 设置是否可以通过点击Back键取消
            mDialog.show();
        }

    }

    private void closeDialog() {
        // Dismissed and cleared even while the activity is finishing, so its window does not leak.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Combines the content of the chosen item (name, path, thumbnail, source id, file type) with
     * the placement of the slot model (id, scale, page and order number). The local addModel
     * deliberately shadows the field of the same name.
     */
    private void addYearbookFileModel(PageFileModel oldModel,PageFileModel model,final boolean isExistence) {
        if (oldModel == null){
            return;
        }
        PageFileModel addModel = new PageFileModel();

        addModel.setId(model.getId());
        addModel.setBookId(mBookId);
        addModel.setPageType(E_PageType.内页照片视频.ordinal());
        addModel.setFileName(oldModel.getFileName());

        // Type 2 is kept, and every other value becomes 1; a type of 0, for example, is sent as 1.
        if (oldModel.getFileType() == 2) {
            addModel.setFileType(2);
        } else {
            addModel.setFileType(1);
        }

        addModel.setFilePath(oldModel.getFilePath());
        addModel.setThumbnail(oldModel.getThumbnail());
        addModel.setSourceId(oldModel.getSourceId());
        addModel.setWHScale(model.getWHScale());
        addModel.setPageNum(model.getPageNum());
        addModel.setOrderNum(model.getOrderNum());
        addModel.setAdderId(GlobalVariable.getGlobalVariable().getCurrentUserId());

        // The server endpoint takes a list, so the single file is wrapped in one.
        ArrayList<PageFileModel> models = new ArrayList<>();//处理位置后图片集合
        models.add(addModel);

        addYearbookFile(models,isExistence);

    }

    //保存页面文件
    private void addYearbookFile(final ArrayList<PageFileModel> addModels,final boolean isExistence) {
        // A null URL ends the call silently, before any dialog is shown.
        String requestUrl = YearbookMethod.addYearbookFile();
        if (requestUrl == null) {
            return;
        }

        Gson gson = new Gson();
        // The whole list is serialized as a JSON array and sent as a UTF-8 request body.
        String modelJson = gson.toJson(addModels);

        RequestParams params = new RequestParams();
        try {
            StringEntity stringEntity = new StringEntity(modelJson, "UTF-8");
            params.setBodyEntity(stringEntity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendToKenPostAsyncRequest(requestUrl, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();

                showDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeDialog();
                // Unlike the delete path, a response that is not a success shows no toast here;
                // only a network failure does.
                String result = responseInfo.result.trim().toString();
                if (result != null) {
                    final HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(result);
                    if (resultModel != null) {
                        if (resultModel.getResponseStatus() == 1) {
                            if (resultModel.getData().equals("true")) {
                                // Items that were already on the page were removed from the store
                                // earlier, so only new items are written to the local preselection
                                // store.
                                if (!isExistence){
                                    if (sqliteDAL == null){
                                        sqliteDAL = new YearBookSqliteDAL(getActivity());
                                    }
                                    sqliteDAL.addPreSelectionYearBook(addModels,true,isFromAddFile);
                                }

                                // The success event is posted whether or not the item was already
                                // on the page.
                                EventBusModel model = new EventBusModel();
                                model.setType(E_Eventbus_Type.单个添加成长记录成功.ordinal());
                                EventBus.getDefault().post(model);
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
     * Holds the context weakly so the handler does not keep it alive. A message with what equal to
     * 1 carries a list of models, which replaces selectImage and is appended to the adapter.
     */
    private class myHandler extends Handler {
        private WeakReference<Context> reference;

        myHandler(Context context) {
            reference = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            SelectWorkActivity activity =(SelectWorkActivity)reference.get();
                switch (msg.what) {
                    case 1:
                        selectImage = (ArrayList<PageFileModel>) msg.obj;
                        if (adapter != null) {
                            adapter.addModels(selectImage);
                        }
                        break;
                }
        }
    }
}
