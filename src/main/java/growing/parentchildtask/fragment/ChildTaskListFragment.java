/*
 * Shows one feed of parent-child task shares, chosen by the type argument, in a RecyclerView whose
 * adapter keeps the loaded items. The view is built and the first page requested only once per
 * fragment instance. Scroll callbacks then request further pages, using the AddDate of the last
 * loaded item as the cursor, and tell an optional ItemLocationLinstener whether the first item is
 * fully visible. Deleting takes three steps that share mShareId: delDynamicItem opens an action
 * sheet, onOtherButtonClick asks for confirmation, and delShareItem posts the delete and drops the
 * item once the server answers "true". Public change and remove methods let the host push edits
 * made elsewhere into the adapter.
 */
package growing.parentchildtask.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import growing.common.BaseApplication;
import growing.common.DateUtil;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.MenuDAL;
import growing.common.MySetColorActionSheet;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.recyclerview.EmptyRecyclerView;
import growing.common.recyclerview.ReOnScollListener;
import growing.model.DynamicModel;
import growing.model.MenuModel;
import growing.myview.MyAlertDialog;
import growing.parentchildtask.ItemLocationLinstener;
import growing.parentchildtask.adapter.FamilyDynamicTaskAdpater;
import growing.parentchildtask.method.ParentChildTaskMethod;

import java.util.ArrayList;
import java.util.Date;

/**
 * 亲子任务动态列表，type 1 最新、2 最热、3 同班、4 我的。
 * 滑到底部按最后一条的时间加载下一页；自己的动态可以删除。
 */
public class ChildTaskListFragment extends Fragment implements MySetColorActionSheet.ActionSheetListener,
        FamilyDynamicTaskAdpater.DynamicChildTaskLinstencer {

    private static final String TYPE = "TYPE";
    /**
     * Page size sent in every list request, kept as a string because the URL builder takes
     * strings.
     */
    private static final String ONE_PAGE_NUM = "20";

    private int type;
    private View mView;
    private ItemLocationLinstener mLinstener;
    private EmptyRecyclerView mSwipeTarget;
    private FamilyDynamicTaskAdpater mDynamicTaskAdpater;
    private RelativeLayout mReNoItem;
    private LinearLayout mLlAddMore;
    private String mShareId;//等待确认删除的动态

    /**
     * Keeping type in the arguments Bundle lets the framework restore it when it recreates the
     * fragment.
     */
    public static ChildTaskListFragment getIntensce(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        ChildTaskListFragment fragment = new ChildTaskListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Held in a plain field, so it is not restored with the arguments; the scroll callbacks check
     * it for null before use.
     */
    public void setItemIndex(ItemLocationLinstener linstener) {
        this.mLinstener = linstener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Defaults to 0 when no type was stored, which is then sent as type "0".
            type = bundle.getInt(TYPE, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in mView and reused, so coming back to this page neither
        // rebuilds the list nor reloads the first page.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_family_task_record, container, false);
            initView(mView);
            getTaskShareList(false);
        }
        // A reused view may still sit in the container it was last added to, and Android refuses
        // to add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    private void initView(View view) {
        mSwipeTarget = (EmptyRecyclerView) view.findViewById(R.id.swipe_target);
        mReNoItem = (RelativeLayout) view.findViewById(R.id.re_no_item);
        mLlAddMore = (LinearLayout) view.findViewById(R.id.ll_add_more);
        mSwipeTarget.setHasFixedSize(true);
        mSwipeTarget.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The fragment is given to the adapter both in the constructor and through setLinstencer,
        // so the adapter can call back into delDynamicItem.
        mDynamicTaskAdpater = new FamilyDynamicTaskAdpater(getActivity(), this);
        mDynamicTaskAdpater.setLinstencer(this);
        mSwipeTarget.setAdapter(mDynamicTaskAdpater);
        mSwipeTarget.addOnScrollListener(new ReOnScollListener() {
            @Override
            protected void onScrolledToTop() {
                mLlAddMore.setVisibility(View.VISIBLE);
                getTaskShareList(true);
            }

            @Override
            protected void findFirstCompletelyVisibleItemPosition() {
                if (mLinstener != null) mLinstener.isItemIndexOne();
            }

            @Override
            protected void CompletelyVisibleItemPosition() {
                if (mLinstener != null) mLinstener.itemIndexMore();
            }
        });
    }

    /**
     * 获取亲子任务动态，加载更多时从已加载的最后一条的时间往后取
     */
    private void getTaskShareList(final boolean isLoadingMore) {
        String lastDate;
        ArrayList<DynamicModel> models = mDynamicTaskAdpater.getModels();
        // Example: with 20 items loaded, the cursor is the AddDate of item 19; with none loaded,
        // even a load-more call takes the else branch and behaves like a first load.
        if (isLoadingMore && models.size() > 0) {
            lastDate = models.get(models.size() - 1).getAddDate();
        } else {
            // A first load uses the current time, in yyyy-MM-dd HH:mm:ss form, as the cursor;
            // Uri.encode escapes its space and colons in the URL.
            lastDate = DateUtil.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss");
        }
        String url = ParentChildTaskMethod.getTaskShareList(GlobalVariable.getGlobalVariable().getCurrentUserId(),
                GlobalVariable.getGlobalVariable().getCurrentChildId(), type + "", lastDate, ONE_PAGE_NUM);
        new HttpUtil().sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The footer is hidden on every reply, whatever its content, and again in
                // onFailure.
                mLlAddMore.setVisibility(View.GONE);
                HttpResultModel hModel = HttpResultInfo.strToHttpResultModel(responseInfo.result);
                // A null result or a status other than 1 changes nothing but the footer.
                if (hModel != null && hModel.getResponseStatus() == 1) {
                    ArrayList<DynamicModel> dModels = new Gson().fromJson(hModel.getData(), new TypeToken<ArrayList<DynamicModel>>() {
                    }.getType());
                    // Only a first load decides the empty view; an empty later page must not hide
                    // items already shown.
                    if (!isLoadingMore) {
                        mReNoItem.setVisibility(dModels == null || dModels.size() == 0 ? View.VISIBLE : View.GONE);
                    }
                    // Called for first loads and load-more alike; dModels is null if Gson is given
                    // a null data string.
                    mDynamicTaskAdpater.addModels(dModels);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mLlAddMore.setVisibility(View.GONE);
                BaseApplication.showStringMsgToast(msg);
            }
        });
    }

    public void changeModel(String shareId, int commentNum) {
        // Each forwarder checks the adapter, which exists only after onCreateView has run, so
        // calls arriving earlier are dropped.
        if (mDynamicTaskAdpater != null) mDynamicTaskAdpater.changeModel(shareId, commentNum);
    }

    public void changeLickeModel(String shareId, int praiseCount, ArrayList<String> userNameList) {
        if (mDynamicTaskAdpater != null) mDynamicTaskAdpater.changeLickeModel(shareId, praiseCount, userNameList);
    }

    public void removePhoto(String shareId, String photoId) {
        if (mDynamicTaskAdpater != null && shareId != null) mDynamicTaskAdpater.removePhoto(shareId, photoId);
    }

    public void delShareFileItem(String shareId, String fileId) {
        if (mDynamicTaskAdpater != null) mDynamicTaskAdpater.delShareFileItem(shareId, fileId);
    }

    @Override
    public void delDynamicItem(String shareId) {
        // The id is stored before the null check, so a null call also clears any id still waiting
        // for confirmation.
        mShareId = shareId;
        if (shareId == null) return;
        ArrayList<MenuModel> menus = MenuDAL.getChildListModle();
        MySetColorActionSheet.createBuilder(getActivity(), getChildFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(menus)
                .setCancelableOnTouchOutside(true).setListener(this).show();
        getActivity().setTheme(R.style.ActionSheetStyleIOS7);
    }

    @Override
    public void onDismiss(MySetColorActionSheet actionSheet, boolean isCancel) {
    }

    @Override
    public void onOtherButtonClick(MySetColorActionSheet actionSheet, MenuModel menuModel) {
        // Only an item whose MenuIcon is 0 leads to the confirmation dialog; other choices do
        // nothing here.
        if (menuModel.MenuIcon == 0) {
            new MyAlertDialog().showAlertDialog(getActivity(), "删除", "确认删除该条信息？", "确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The request has already captured its own copy of the id, so clearing
                    // mShareId afterwards stops a later confirmation from reusing it without
                    // affecting this delete.
                    delShareItem(mShareId);
                    mShareId = null;
                }
            }).show();
        }
    }

    /**
     * 删除自己的亲子任务动态，服务器返回 "true" 后从列表移除
     */
    private void delShareItem(final String shareId) {
        if (shareId == null) return;
        new HttpUtil().sendSignPostNoParamsAsyncRequest(ParentChildTaskMethod.postDelTaskShare(shareId), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // A JsonSyntaxException while reading the reply is logged and leaves the list
                    // unchanged.
                    HttpResultModel rModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    // Status 1 with data exactly "true" is the only outcome that removes the item;
                    // any other reply is silent.
                    if (rModel.getResponseStatus() == 1 && "true".equals(rModel.getData())) {
                        BaseApplication.showStringMsgToast("删除成功");
                        mDynamicTaskAdpater.delShareItem(shareId);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                BaseApplication.showStringMsgToast(msg);
            }
        });
    }

    /**
     * 评论页面返回要删除的动态 id
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 101 must match the one used when the comment page was started; a missing or
        // empty OBJECTE_ID is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 101 && data != null) {
            String shareId = data.getStringExtra("OBJECTE_ID");
            if (!TextUtils.isEmpty(shareId)) delShareItem(shareId);
        }
    }
}
