/*
 * Shows a paged list of family-task records for record type 1 or 2, and lets the user delete a
 * record after confirming. onCreate reads the type from the arguments. The first onCreateView with
 * type 1 or 2 binds the views and fetches the first page; scrolling to the top fetches the next
 * page, using the last item's date as the cursor. A delete tap stores the record's id in mShareId,
 * shows an action sheet and then a confirm dialog, and sends a POST request. The item leaves the
 * adapter only if the server answers "true". The host can also change or remove adapter items
 * through the public methods.
 */
package growing.parentchildtask.familytask;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import growing.parentchildtask.method.FamilyTaskMethod;

import java.util.ArrayList;
import java.util.Date;

/**
 * <p/>
 * 家庭作业动态列表
 */
public class FamilyTaskRecordFragment extends Fragment implements MySetColorActionSheet.ActionSheetListener,
        FamilyDynamicTaskAdpater.DynamicChildTaskLinstencer {


    /**
     * Key for the record type in the arguments bundle, written by getIntensce and read in
     * onCreate.
     */
    private static final String TYPE = "TYPE";

    //记录类型，只有 1 和 2 会加载数据
    private int type = 0;
    private View view;

    /**
     * Set only by getIntensce, and told whether the first list item is completely visible or not.
     */
    private ItemLocationLinstener mLinstener;
    private View mView;
    private EmptyRecyclerView mSwipeTarget;
    private FamilyDynamicTaskAdpater mDynamicTaskAdpater;
    /**
     * Page size, sent as a string with every list request.
     */
    private String onePageNum = "20";
    private ImageView mImgNoItem;
    private TextView mTxtNoItem;
    private RelativeLayout mReNoItem;
    private LinearLayout mLlAddMore;
    /**
     * True while a load-more request is in flight; set by the scroll callback and cleared by
     * endLoadMore on success or failure.
     */
    private boolean mIsLoadingMore;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, type stays 0, so onCreateView never binds views or loads data.
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt(TYPE, 0);
        }
    }

    public void delShareFileItem(String shareId, String fileId) {
        // Does nothing until initData has built the adapter, which never happens for types other
        // than 1 and 2.
        if (mDynamicTaskAdpater == null) {
            return;
        }
        mDynamicTaskAdpater.delShareFileItem(shareId, fileId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and reused when the view is recreated, so items already loaded
        // stay in the list.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_family_task_record, container, false);
        }

        // The null check on mSwipeTarget limits view binding and the first fetch to one time.
        if (mSwipeTarget == null && (type == 1 || type == 2)) {
            initView(mView);
            initData();
        }

        // The reused view may still belong to the previous container, and Android throws if a view
        // that already has a parent is added again, so it is detached first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }

        return mView;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mSwipeTarget.setHasFixedSize(true);
        mSwipeTarget.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Registering the fragment as the adapter's listener is what routes delete taps to
        // delDynamicItem.
        mDynamicTaskAdpater = new FamilyDynamicTaskAdpater(getActivity(), this);
        mDynamicTaskAdpater.setLinstencer(this);
        mSwipeTarget.setAdapter(mDynamicTaskAdpater);
        //获取数据
        getFamilyTaskRecord(type, false);
    }

    /**
     * 获取完成家庭作业动态
     */
    private void getFamilyTaskRecord(int recordType, final boolean isLoadingMore) {
        if (recordType == -1) {
            return;
        }
        String timeStr = null;
        // Paging cursor: the addDate of the last loaded model, or, when the list is empty, the
        // current time in yyyy-MM-dd HH:mm:ss format.
        if (mDynamicTaskAdpater != null && mDynamicTaskAdpater.getItemCount() > 0) {
            ArrayList<DynamicModel> models = mDynamicTaskAdpater.getModels();
            timeStr = models.get(models.size() - 1).getAddDate();//最后一条时间
        } else {
            timeStr = DateUtil.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss");
        }
        String url = null;
        // Types 1 and 2 build the same request, with the type sent as a string; any other type
        // leaves url null, and the method returns below.
        if (recordType == 1) {
            url = FamilyTaskMethod.getHomeTaskRecordList(GlobalVariable.getGlobalVariable().getCurrentUserId(),
                    GlobalVariable.getGlobalVariable().getCurrentChildId(), recordType + "", timeStr, onePageNum);
        } else if (recordType == 2) {
            url = FamilyTaskMethod.getHomeTaskRecordList(GlobalVariable.getGlobalVariable().getCurrentUserId(),
                    GlobalVariable.getGlobalVariable().getCurrentChildId(), recordType + "", timeStr, onePageNum);
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new HttpUtil().sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Called before parsing, so the load-more guard clears even when the status is not
                // 1 or the envelope is not parsed.
                endLoadMore(isLoadingMore);
                HttpResultModel hModel = HttpResultInfo.strToHttpResultModel(responseInfo.result);
                if (hModel != null) {
                    // Only status 1 is parsed. Any other status, or an unparsable envelope,
                    // changes nothing on screen apart from hiding the load-more footer.
                    if (hModel.getResponseStatus() == 1) {

                        Gson gson = new Gson();
                        // A TypeToken is needed because a generic list type cannot be passed to
                        // Gson as a plain class.
                        ArrayList<DynamicModel> dModels = gson.fromJson(hModel.getData(), new TypeToken<ArrayList<DynamicModel>>() {
                        }.getType());
                        initDynamicModels(dModels, isLoadingMore);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Clears the guard so that a later scroll can retry, then shows the server message
                // as a toast.
                endLoadMore(isLoadingMore);
                BaseApplication.showStringMsgToast(msg);
            }
        });
    }

    private void endLoadMore(boolean isLoadingMore) {
        // Only load-more calls own the flag and the footer; the first load leaves them alone.
        if (isLoadingMore) {
            mIsLoadingMore = false;
            mLlAddMore.setVisibility(View.GONE);
        }
    }

    //加载或刷新数据
    private void initDynamicModels(ArrayList<DynamicModel> dModels, boolean isLoadingMore) {
        mLlAddMore.setVisibility(View.GONE);
        // Both paths append. Only the first load decides the empty placeholder: it shows for a
        // null or zero-length result and hides otherwise.
        if (isLoadingMore) {
            if (mDynamicTaskAdpater != null) {
                mDynamicTaskAdpater.addModels(dModels);
            }
        } else {
            mReNoItem.setVisibility(dModels == null || dModels.size() == 0 ? View.VISIBLE : View.GONE);
            if (mDynamicTaskAdpater != null) {
                mDynamicTaskAdpater.addModels(dModels);
            }
        }
    }

    private void initView(View view) {
        mSwipeTarget = (EmptyRecyclerView) view.findViewById(R.id.swipe_target);
        mImgNoItem = (ImageView) view.findViewById(R.id.img_no_item);
        mTxtNoItem = (TextView) view.findViewById(R.id.txt_no_item);
        mReNoItem = (RelativeLayout) view.findViewById(R.id.re_no_item);
        mLlAddMore = (LinearLayout) view.findViewById(R.id.ll_add_more);
        mSwipeTarget.addOnScrollListener(new ReOnScollListener() {
            @Override
            protected void onScrolledToTop() {
                // Scroll events that arrive while a page is still loading are ignored, so at most
                // one load-more request is outstanding.
                if (mIsLoadingMore) {
                    return;
                }
                mIsLoadingMore = true;
                mLlAddMore.setVisibility(View.VISIBLE);
                //加载更多
                getFamilyTaskRecord(type, true);
            }

            // Reports to the listener that the first item is fully visible.
            @Override
            protected void findFirstCompletelyVisibleItemPosition() {
                // 第一个如果显示完全，进行回调
                if (mLinstener != null) {
                    mLinstener.isItemIndexOne();

                }
            }

            // Reports the opposite case to the same listener.
            @Override
            protected void CompletelyVisibleItemPosition() {
                if (mLinstener != null) {
                    mLinstener.itemIndexMore();
                }
            }


        });

    }

    /**
     * The type goes into the arguments, but the listener is assigned straight to the field.
     */
    public static FamilyTaskRecordFragment getIntensce(int type, ItemLocationLinstener linstener) {
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        FamilyTaskRecordFragment fragment = new FamilyTaskRecordFragment();
        fragment.mLinstener = linstener;
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Id of the record awaiting deletion, held from the delete tap until the confirm dialog is
     * accepted.
     */
    private String mShareId;

    //点击删除弹出框
    @Override
    public void delDynamicItem(String shareId) {
        // A null id clears any pending deletion and shows no sheet.
        if (shareId == null) {
            mShareId = null;
            return;
        }
        mShareId = shareId;
        showArlet();
    }

    private void showArlet() {
        // The sheet's options come from MenuDAL; choosing the entry whose MenuIcon is 0 leads to
        // the delete dialog.
        ArrayList<MenuModel> images = MenuDAL.getChildListModle();
        MySetColorActionSheet.createBuilder(getActivity(), getChildFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(images)
                .setCancelableOnTouchOutside(true).setListener(this).show();

        getActivity().setTheme(R.style.ActionSheetStyleIOS7);
    }

    /**
     * Cancelling leaves mShareId set; the next delete tap overwrites it.
     */
    @Override
    public void onDismiss(MySetColorActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(MySetColorActionSheet actionSheet, MenuModel menuModel) {
        // Options other than MenuIcon 0 are ignored.
        if (menuModel.MenuIcon == 0) {
            MyAlertDialog dialog = new MyAlertDialog();

            dialog.showAlertDialog(getActivity(), "删除", "确认删除该条信息？", "确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The id is passed before the field is cleared, and the request keeps its own
                    // final copy for the callback.
                    delShareItem(mShareId);
                    mShareId = null;
                }
            }).show();

        }
    }

    //删除用户作业动态
    public void delShareItem(final String shareId) {
        if (shareId == null) {
            return;
        }
        String url = FamilyTaskMethod.postDelRecord(shareId);
        new HttpUtil().sendSignPostNoParamsAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResultModel rModel;
                try {
                    // The response is trimmed before parsing, and only JsonSyntaxException is
                    // caught here.
                    rModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    if (rModel == null) {
                        return;
                    }
                    int response = rModel.getResponseStatus();
                    if (response == 1) {
                        // The item is removed only when the status is 1 and the data is exactly
                        // "true"; any other data leaves the list unchanged and shows no message.
                        if (rModel.getData().equals("true")) {
                            BaseApplication.showStringMsgToast("删除成功");
                            if (mDynamicTaskAdpater != null) {
                                mDynamicTaskAdpater.delShareItem(shareId);
                            }
                        }
                    } else {
                        Log.d("EMClient", "onSuccess: 错误回调" + rModel.getData().toString());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Failures are only logged, with no toast, unlike the list request.
                Log.d("EMClient", "onFailure: Error" + error.toString() + "  " + msg.toString());
            }
        });
    }


    /**
     * 修改家长作业动态状态
     */
    public void changeModel(String shareId, int value) {
        // Forwards a status change for the given record to the adapter; does nothing before the
        // adapter exists.
        if (mDynamicTaskAdpater != null) {
            mDynamicTaskAdpater.changeModel(shareId, value);
        }
    }

    /**
     * 修改本地点赞
     */
    public void changeModel(String shareId, int value, ArrayList<String> mUpvoteDataSouce) {
        // Like update: the record id, the new value and the upvote list are passed to the adapter.
        if (mDynamicTaskAdpater != null) {
            mDynamicTaskAdpater.changeLickeModel(shareId, value, mUpvoteDataSouce);
        }
    }

    /**
     * 返回结果中带有动态 id 时删除该动态
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 101:
                    if (data != null) {
                        // The id goes through delShareItem, so the server is asked to delete the
                        // record, and the list changes only if that request succeeds.
                        String shareId = data.getStringExtra("OBJECTE_ID");
                        if (shareId != null) {
                            delShareItem(shareId);
                        }
                    }
                    break;

            }
        }
    }
}
