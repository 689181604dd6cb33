/*
 * Shows one question given by the question_id extra, together with up to ANSWER_NUM answers, and
 * lets the user bookmark the question or open the answer screen. onCreate only binds the views and
 * the adapter; both requests run in onResume, so the data reloads each time the screen returns to
 * the foreground, including after returning from AnswerConsultationActivity. The answers live in
 * one ArrayList shared with AdvisoryAnswerAdapter and refilled in place. mQuestionInfoModel holds
 * the last loaded question; it is both the source of the bookmark state and the gate for the
 * bookmark click.
 */
package growing.more.consultant;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.adapter.AdvisoryAnswerAdapter;
import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.Theme.ToolBarActivity;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.QuestionMethod;
import growing.model.QuestionAnswerModel;
import growing.model.QuestionInfoModel;

import java.util.ArrayList;

/**
 * 问题详情：问题、全部回答，可收藏问题、回答问题（extras question_id，is_more_consultant）
 */
public class DetailActivity extends ToolBarActivity implements View.OnClickListener {
    /**
     * 最多显示的回答数
     */
    private static final int ANSWER_NUM = 100;

    /**
     * If the id is missing or empty, neither request is sent and the page stays blank.
     */
    private String questionId;
    /**
     * Read from the extras only to be passed on to the answer adapter.
     */
    private boolean isMoreConsultant;
    /**
     * Null until the first successful load, and changeCollection does nothing while it is null.
     */
    private QuestionInfoModel mQuestionInfoModel;
    private ImageView mImgHead;
    private TextView mTvUserName;
    private TextView mTvContent;
    private TextView mTvDate;
    private TextView mTvCollection;
    /**
     * The same list instance is given to the adapter, so it must be changed in place and followed
     * by notifyDataSetChanged. Assigning a new list to this field would leave the adapter showing
     * the old one.
     */
    private ArrayList<QuestionAnswerModel> mAnswerModels = new ArrayList<>();
    private AdvisoryAnswerAdapter mAnswerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultant_detail);
        if (mTxtTitle != null) {
            mTxtTitle.setText("问题详情");
        }
        questionId = getIntent().getStringExtra("question_id");
        isMoreConsultant = getIntent().getBooleanExtra("is_more_consultant", false);
        mImgHead = (ImageView) findViewById(R.id.img_head);
        mTvUserName = (TextView) findViewById(R.id.tv_user_name);
        mTvContent = (TextView) findViewById(R.id.tv_content);
        mTvDate = (TextView) findViewById(R.id.tv_date);
        mTvCollection = (TextView) findViewById(R.id.tv_collection);
        mTvCollection.setOnClickListener(this);
        findViewById(R.id.tv_answer).setOnClickListener(this);
        ListView listView = (ListView) findViewById(R.id.list_view);
        // The adapter receives the question id and the is_more_consultant flag along with the
        // shared list.
        mAnswerAdapter = new AdvisoryAnswerAdapter(mAnswerModels, this, questionId, isMoreConsultant);
        listView.setAdapter(mAnswerAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //回答后回到此页面时重新加载
        getQuestionInfo();
        // The two requests are independent and update separate views, so their callbacks can
        // finish in either order.
        getAnswerList();
    }

    private void getQuestionInfo() {
        if (TextUtils.isEmpty(questionId)) {
            return;
        }
        new HttpUtil().sendTokenGetAsyncRequest(QuestionMethod.getQuestionInfo(questionId, GlobalVariable.getGlobalVariable().getCurrentUserId()),
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                            // Any status other than 1 leaves the previous question data on screen
                            // without a message.
                            if (resultModel.getResponseStatus() == 1) {
                                showQuestion(new Gson().fromJson(resultModel.getData(), QuestionInfoModel.class));
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        BaseApplication.showErrorNetworkToast();
                    }
                });
    }

    private void showQuestion(QuestionInfoModel model) {
        if (model == null) {
            return;
        }
        mQuestionInfoModel = model;
        // Only flag value 1 hides the asker: the avatar is not loaded and the name shows "匿名".
        boolean anonymous = model.getIsAnonymous() == 1;
        if (!anonymous) {
            ImageLoader.getInstance().displayImage(model.getHeadPhoto(), mImgHead);
        }
        mTvUserName.setText(anonymous ? "匿名" : (model.getUserName() == null ? "" : model.getUserName()));
        mTvContent.setText(model.getContent() == null ? "" : model.getContent());
        // Every 'T' in the date string is replaced by a space, so a date and time joined by T are
        // shown separated by a space.
        mTvDate.setText(model.getAddDate() == null ? "" : model.getAddDate().replace("T", " "));
        // Flag value 1 shows the question as bookmarked; any other value shows the plain bookmark
        // label.
        mTvCollection.setText(model.getIsCollection() == 1 ? "已收藏" : "收藏");
    }

    private void getAnswerList() {
        if (TextUtils.isEmpty(questionId)) {
            return;
        }
        // Always requests page 1 with ANSWER_NUM as its size, so at most 100 answers are shown and
        // there is no further paging.
        new HttpUtil().sendTokenGetAsyncRequest(QuestionMethod.getQuestionAnswerList(questionId, GlobalVariable.getGlobalVariable().getCurrentUserId(), 1, ANSWER_NUM),
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                            if (resultModel.getResponseStatus() == 1) {
                                ArrayList<QuestionAnswerModel> list = new Gson().fromJson(resultModel.getData(), new TypeToken<ArrayList<QuestionAnswerModel>>() {
                                }.getType());
                                // The list is cleared only on status 1, so a failed status or a
                                // parse error keeps the previous answers on screen.
                                mAnswerModels.clear();
                                if (list != null) {
                                    mAnswerModels.addAll(list);
                                }
                                mAnswerAdapter.notifyDataSetChanged();
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        BaseApplication.showErrorNetworkToast();
                    }
                });
    }

    /**
     * 收藏或取消收藏
     */
    private void changeCollection() {
        if (mQuestionInfoModel == null) {
            return;
        }
        // The current state is captured as final before the request, so the callback flips it
        // relative to the state at the moment of the tap. A bookmarked question uses the delete
        // URL, any other state uses the add URL.
        final boolean isCollection = mQuestionInfoModel.getIsCollection() == 1;
        String userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
        String url = isCollection ? QuestionMethod.setPostDelQuestionCollection(questionId, userId)
                : QuestionMethod.setPostAddQuestionCollection(questionId, userId);
        // Sent as a signed POST with no body; the question and user ids travel in the URL.
        new HttpUtil().sendSignPostNoParamsAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                // The local state and the label change only after status 1 and "true". Example:
                // bookmarked (1), tap, delete request succeeds, state becomes 0 and the label
                // reads "收藏". Any other result changes nothing and shows no message.
                if (resultModel.getResponseStatus() == 1 && "true".equals(resultModel.getData())) {
                    mQuestionInfoModel.setIsCollection(isCollection ? 0 : 1);
                    mTvCollection.setText(isCollection ? "收藏" : "已收藏");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                BaseApplication.showErrorNetworkToast();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The bookmark button works only after the question has loaded, while the answer button
        // opens in any case.
        if (v.getId() == R.id.tv_collection) {
            changeCollection();
        } else if (v.getId() == R.id.tv_answer) {
            // Opens the answer screen in answer mode (IS_CONSULTATION false) for this question;
            // onResume reloads the question and the answers when the user comes back.
            startActivity(new Intent(this, AnswerConsultationActivity.class)
                    .putExtra(AnswerConsultationActivity.IS_CONSULTATION, false)
                    .putExtra(AnswerConsultationActivity.QUESTION_ID, questionId));
        }
    }
}
