/*
 * Builds the home page reminder list from the TaskModel rows held in the parent adapter's mDatas,
 * showing each task's logo, name, intro and optional action label. Tapping a row's action area
 * opens a screen chosen by task type, and for some types also marks the task as ignored. The row's
 * menu button opens a one-item popup that ignores the task. Ignoring goes through
 * postShieldInformation, which posts the task id, type and user id as JSON and then removes the
 * row locally. Type 6 first fetches a class notice and ignores the task only after that request
 * succeeds.
 */
package growing.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.common.BaseApplication;
import growing.common.ConvertDpAndPx;
import growing.common.CustomOperationPopWindow;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.ScreenUtils;
import growing.common.WebLoadingActivity;
import growing.common.browse.CommentActivity;
import growing.common.method.ClassNoticeMethod;
import growing.common.method.HomePageMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.familytasks.FamilyTaskInfoActivity;
import growing.model.AddTaskIgnoreModel;
import growing.model.DynamicModel;
import growing.model.TaskModel;
import growing.more.StudentWorkActivity;
import growing.notice.NoticeDynamicDetailActivity;
import growing.parentchildtask.familytask.FamilyTaskDetailsActivity;
import growing.yearbook.MakeYearBookActivity;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class HomeHintListAdapter extends DefaultAdapter<TaskModel> {

    /**
     * The popup has a single entry, so any click in it is treated as the ignore action.
     */
    private static final String[] popItems = new String[]{"忽略本条提醒"};
    /**
     * Image view handed to the popup when it is shown, passed along with the anchor view.
     */
    private View bgView;

    public HomeHintListAdapter(@NonNull Context context, ImageView bgLayout) {
        super(context);
        this.bgView = bgLayout;
    }

    @Override
    public View getChildView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.home_hint_list_item, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // These values are final so that the click listeners below, which are created anew on each
        // bind, use this row's task and position even when the view itself is recycled.
        final TaskModel model = mDatas.get(position);
        String hintLogo = model.getTaskLogo();
        final String hintName = model.getTaskName();
        String hintIntro = model.getIntro();
        String btnGo = model.getButtonName();
        final int taskType = model.getTaskType();
        final String taskId = model.getTaskId();
        // The task's tag field carries the link URL that is passed to the web page screen and the
        // family task screen.
        final String linkUrl = model.getTag();
        final String taskDate = model.getAddDate();

        if (hintLogo == null) {
            hintLogo = "";
        }
        ImageLoader.getInstance().displayImage(hintLogo, vh.mImgHintIcon);

        if (hintName == null) {
            vh.mTxtHintName.setText("");
        } else {
            vh.mTxtHintName.setText(hintName);
        }

        if (hintIntro == null) {
            vh.mTxtHintIntro.setText("");
        } else {
            vh.mTxtHintIntro.setText(hintIntro);
        }

        // The action label is shown only when the task provides non-empty text. Otherwise it is
        // hidden, which also clears any label left over from a recycled row.
        if (!TextUtils.isEmpty(btnGo)) {
            vh.mBtnGo.setVisibility(View.VISIBLE);
            if (btnGo == null) {
                vh.mBtnGo.setText("");
            } else {
                vh.mBtnGo.setText(btnGo);
            }
        } else {
            vh.mBtnGo.setVisibility(View.GONE);
        }

        //点击去
        vh.mReEditGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                // Task types 0 to 7 each lead somewhere; any other value does nothing when tapped.
                switch (taskType) {
                    // Types 0 and 7 open the web page named by the task's tag, passing its id and
                    // name. Only type 7 is then ignored, so a type 0 reminder stays in the list
                    // after it is opened.
                    case 0:
                    case 7:
                        intent = new Intent(mContext, WebLoadingActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("TYPE_WEB_PATH", linkUrl);
                        intent.putExtra("TASK_ID", taskId);
                        intent.putExtra("TYPE_WEB_NAME", hintName);
                        mContext.startActivity(intent);
                        //忽略
                        if (taskType == 7) {
                            postShieldInformation(position, taskId, taskType);
                        }
                        break;
                    case 2:
                        intent = new Intent(mContext, FamilyTaskInfoActivity.class);
                        intent.putExtra(FamilyTaskInfoActivity.WORK_ID, taskId);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        mContext.startActivity(intent);
                        break;
                    // Works reminders open StudentWorkActivity, passing the task id as the works
                    // id.
                    case 3:
                        intent = new Intent(mContext, StudentWorkActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("worksId",taskId);
                        mContext.startActivity(intent);
                        break;
                    // Notice reminders open the notice detail and are ignored straight afterwards,
                    // which removes them from the list.
                    case 4:
                        intent = new Intent(mContext, NoticeDynamicDetailActivity.class);
                        intent.putExtra("NOTICE_ID", taskId);
                        mContext.startActivity(intent);
                        //忽略
                        postShieldInformation(position, taskId, taskType);
                        break;
                    case 1:
                        intent = new Intent(mContext, MakeYearBookActivity.class);
                        intent.putExtra("book_id", taskId);
                        mContext.startActivity(intent);
                        break;
                    // Passes the task's id, title, link and add date in a bundle, with FROM_TYPE
                    // set to 1.
                    case 5:
                        intent = new Intent(mContext, FamilyTaskDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("TASK_ID", taskId);
                        bundle.putString("TASK_TITLE", hintName);
                        bundle.putString("LINK_URL", linkUrl);
                        bundle.putString("TASK_DATE", taskDate);
                        bundle.putInt("FROM_TYPE", 1);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                        break;
                    // No screen opens here until the notice has been fetched; see
                    // getClassNoticeOne.
                    case 6:
                        //get classNoticeById
                        getClassNoticeOne(position, taskId, taskType);
                        break;
                }
            }
        });

        //点击...
        vh.mBtnSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup spans the full screen width and is 40 dp high, converted to pixels for
                // the current display.
                final CustomOperationPopWindow popWindow = new CustomOperationPopWindow(mContext, popItems, ScreenUtils.getScreenWidth(mContext), ConvertDpAndPx.Dp2Px(mContext, 40));
                popWindow.showScreenPopWindow(view, bgView);
                popWindow.setClickCallBack(new CustomOperationPopWindow.ClickCallBack() {
                    @Override
                    public void click(View view) {
                        // Ignores this row's task using the position captured at bind time.
                        postShieldInformation(position, taskId, taskType);
                        popWindow.dismiss();
                    }
                });
            }
        });

        return convertView;
    }

    /**
     * Requests the notice by id for the current user. When the response status is 1 and its data
     * parses into a DynamicModel, it ignores the matching task and opens CommentActivity with that
     * model. An empty id sends no request, and a network failure only shows the shared error
     * toast.
     */
    private void getClassNoticeOne(final int position, final String noticeId, final int taskType) {
        if (!TextUtils.isEmpty(noticeId)) {
            HttpUtil httpUtil = new HttpUtil();
            String url = ClassNoticeMethod.getSingleClassNotice(noticeId,
                    GlobalVariable.getGlobalVariable().getCurrentUserId());
            httpUtil.sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result.trim();
                    HttpResultModel httpResultModel = HttpResultInfo
                            .strToHttpResultModel(result);
                    int status = httpResultModel.getResponseStatus();
                    // Any status other than 1, or a null parse result, ends silently without
                    // opening anything.
                    if (status == 1) {
                        DynamicModel dynamicModel = new Gson().fromJson(httpResultModel.getData(), DynamicModel.class);
                        if (dynamicModel != null) {
                            //忽略
                            int current = indexOfTask(noticeId, taskType);
                            if (current != -1) {
                                postShieldInformation(current, noticeId, taskType);
                            }
                            Intent intent = new Intent(mContext, CommentActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(CommentActivity.OBJECT_MODEL, dynamicModel);
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);
                        }
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    BaseApplication.showErrorNetworkToast();
                }
            });
        }
    }

    /**
     * Returns the index of the first task whose type and id both match, or -1 if none does. taskId
     * must be non-null because equals is called on it.
     */
    private int indexOfTask(String taskId, int taskType) {
        for (int i = 0; i < mDatas.size(); i++) {
            TaskModel task = mDatas.get(i);
            if (task.getTaskType() == taskType && taskId.equals(task.getTaskId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Looks up the row's child views once at inflation, so rebinding a recycled row skips
     * findViewById.
     */
    class ViewHolder {
        private final LinearLayout mReEditGo;
        private final ImageView mImgHintIcon;
        private final TextView mTxtHintName;
        private final TextView mTxtHintIntro;
        private final ImageButton mBtnSwitch;
        private final TextView mBtnGo;

        public ViewHolder(View itemView) {
            mReEditGo = (LinearLayout) itemView.findViewById(R.id.ll_go_edit);
            mImgHintIcon = (ImageView) itemView.findViewById(R.id.img_hint_logo);
            mTxtHintName = (TextView) itemView.findViewById(R.id.txt_hint_name);
            mTxtHintIntro = (TextView) itemView.findViewById(R.id.txt_hint_intro);
            mBtnSwitch = (ImageButton) itemView.findViewById(R.id.btn_switch);
            mBtnGo = (TextView) itemView.findViewById(R.id.btn_go);
        }
    }

    /*
    * 年册制作跳过
    */
    public void removeBookEditInfor(String bookId) {
        try {
            if (mDatas != null && mDatas.size() > 0) {
                int position = -1;
                // Ignores only the first task whose id equals bookId, whatever its type. A task
                // with a null id throws inside the loop, and the catch below ends the search
                // there.
                for (int i = 0, len = mDatas.size(); i < len; i++) {
                    if (mDatas.get(i).getTaskId().equals(bookId)) {
                        position = i;
                        postShieldInformation(position, mDatas.get(i).getTaskId(), mDatas.get(i).getTaskType());
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 忽略话题
     */
    private void postShieldInformation(final int position, final String topicId,
                                       final int taskType) {
        final String userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
        String childId = GlobalVariable.getGlobalVariable().getCurrentChildId();
        String url = HomePageMethod.postUpdateTaskIgnore();
        // Returns without sending or removing anything when the topic id or the user id is null,
        // or when the URL and the child id are both null. childId plays no other part in the
        // request.
        if (topicId == null || userId == null) {
            return; //容错
        }
        if (url == null && childId == null) {
            return; //容错
        }
        // The body is the task id, type and user id serialized as JSON and sent as a UTF-8 string
        // entity.
        AddTaskIgnoreModel model = new AddTaskIgnoreModel();
        model.setTaskId(topicId);
        model.setTaskType(taskType);
        model.setUserId(userId);
        String json = new Gson().toJson(model);
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(json, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignPostAsyncRequest(url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result.trim().toString();
                        if (result != null) {
                            // Server responses are only printed; nothing in the list changes based
                            // on the result.
                            HttpResultModel resultModel = HttpResultInfo
                                    .strToHttpResultModel(result);
                            if (resultModel != null) {
                                int status = resultModel.getResponseStatus();
                                if (status == 1) {
                                    if (resultModel.getData().equals("true")) {
                                        System.out.println(resultModel.toString());
                                    } else {
                                        System.out.println(resultModel.toString());
                                    }
                                } else {
                                    System.out.println(resultModel.toString());
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        System.out.println(error.toString() + msg.toString());
                    }
                });
        // removeIndexModel is called as soon as the request is queued, without waiting for a
        // response, so the server's answer has no effect on it.
        removeIndexModel(position);
    }

}
