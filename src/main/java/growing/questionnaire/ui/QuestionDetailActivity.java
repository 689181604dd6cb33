/*
 * Screen that shows one survey and lets a parent fill it in, change earlier answers or only read
 * them, as chosen by the FROM_TYPE extra. On creation it reads the ids from the intent, sets the
 * title and asks QuestionDetailPresenter for the survey. The presenter's callbacks fill
 * QuestionDetailAdapter, and the adapter calls back through IQuestionOptionListener on submit or
 * when an input gains focus. fromType decides the title, whether editing is allowed, which request
 * a submit sends and whether leaving asks for confirmation. A successful first submission switches
 * it from 0 to 1.
 */
package growing.questionnaire.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovio.R;
import com.eldevio.common.mvp.MVPBaseActivity;
import growing.common.ActivityCollector;
import com.eldevio.common.utils.ToastUtils;
import com.eldevio.common.widget.alert.GrowingDefaultAlertDialog;

import de.greenrobot.event.EventBus;

import growing.common.GlobalVariable;
import growing.questionnaire.adapter.QuestionDetailAdapter;
import growing.questionnaire.mvp.AnswerConsign;
import growing.questionnaire.mvp.IQuestionOptionListener;
import growing.questionnaire.mvp.QuestionEvent;
import growing.questionnaire.mvp.model.AnswerQuestionModel;
import growing.questionnaire.mvp.model.SurveyModel;
import growing.questionnaire.mvp.model.SurveyQuestionModel;
import growing.questionnaire.mvp.presenter.IQuestionContract;
import growing.questionnaire.mvp.presenter.QuestionDetailPresenter;

import java.util.ArrayList;

public class QuestionDetailActivity extends MVPBaseActivity<IQuestionContract.IQuestionDetailView,
        QuestionDetailPresenter> implements View.OnClickListener, IQuestionContract.IQuestionDetailView,
        IQuestionOptionListener {
    /**
     * Intent extra keys read in initData. Missing student and class ids fall back to the current
     * child and class held by GlobalVariable.
     */
    public static final String SURVEY_ID = "SURVEY_ID";
    public static final String STUDENT_ID = "STUDENT_ID";
    public static final String CLASS_ID = "CLASS_ID";
    public static final String FROM_TYPE = "FROM_TYPE";
    private RelativeLayout mReReturn;
    private TextView mTvTitle;
    private RecyclerView mRecyclerQuestionDView;
    private QuestionDetailAdapter questionDetailAdapter;
    /**
     * Editing starts enabled and is switched off in initData for types 2 and 3. The value is
     * pushed to the adapter each time survey details arrive.
     */
    private boolean isEditOpen = true;
    private String surveyId, studentId, classId;
    /**
     * Stays 0 when the intent has no extras and becomes -1 when the extra is missing. Type 3 is
     * handled like 2, and any value other than 0 or 1 leaves the screen without a prompt.
     */
    private int fromType;//0-填写问卷|1-修改问卷|2-问卷详情
    private TextView mTvEdit;
    private ImageView mImgEdt;
    private RelativeLayout mReEdit;
    private Button mBtnSeeQuestion, mBtnBlackQuestionSet;
    private ConstraintLayout mCSubmitInfo;
    private ArrayList<AnswerQuestionModel> answerQuestionModels;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views. initView must run before
        // initData, because initData writes the title view and the detail callback fills the
        // adapter that initView creates.
        setContentView(R.layout.activity_question_detail);
        initView();
        initData();
    }

    private void initData() {
        // Without extras nothing is requested: the ids stay null and the list stays empty.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            surveyId = bundle.getString(SURVEY_ID, "");
            studentId = bundle.getString(STUDENT_ID, GlobalVariable.getGlobalVariable().getCurrentChildId());
            classId = bundle.getString(CLASS_ID, GlobalVariable.getGlobalVariable().getCurrentClassId());
            // With -1, lintTitle matches no branch, so the title set in initView stays and editing
            // remains enabled.
            fromType = bundle.getInt(FROM_TYPE, -1);
            if (fromType == 2 || fromType == 3) {
                isEditOpen = false;
            }
            lintTitle();
            mPresenter.getSurveyDetail(surveyId, classId, GlobalVariable.getGlobalVariable().getCurrentUserId(), studentId);
        }
    }

    /**
     * Types 2 and 3 share one title. Values outside 0 to 3 leave the current text in place.
     */
    private void lintTitle() {
        if (fromType == 0)
            mTvTitle.setText("\u586b\u5199\u95ee\u5377");
        else if (fromType == 1)
            mTvTitle.setText("\u4fee\u6539\u95ee\u5377");
        else if (fromType == 2 || fromType == 3)
            mTvTitle.setText("\u95ee\u5377\u8be6\u60c5");
    }

    @Override
    protected QuestionDetailPresenter createPresenter() {
        QuestionDetailPresenter questionDetailPresenter = new QuestionDetailPresenter(this);
        // The view is attached when the presenter is made, so the presenter's isViewAttached
        // checks can pass for the request sent from initData.
        questionDetailPresenter.attachView(this);
        return questionDetailPresenter;
    }

    private void initView() {
        mReReturn = (RelativeLayout) findViewById(R.id.re_return);
        mReReturn.setOnClickListener(this);
        // The title id comes from another module's R class, not this app's.
        mTvTitle = (TextView) findViewById(com.tencent.liteav.liveroom.R.id.tv_title);
        // Starting title, replaced by lintTitle once fromType is known.
        mTvTitle.setText("\u586b\u5199\u95ee\u5377");
        mTvEdit = (TextView) findViewById(R.id.tv_edit);
        mImgEdt = (ImageView) findViewById(R.id.img_edt);
        mReEdit = (RelativeLayout) findViewById(R.id.re_edit);
        mRecyclerQuestionDView = (RecyclerView) findViewById(R.id.recycler_question_d_view);
        // The list is declared not to change its own size when its content changes, so adapter
        // updates don't make it measure itself again.
        mRecyclerQuestionDView.setHasFixedSize(true);
        mRecyclerQuestionDView.setLayoutManager(new LinearLayoutManager(this));
        questionDetailAdapter = new QuestionDetailAdapter(this);
        questionDetailAdapter.setQuestionOptionListener(this);
        mRecyclerQuestionDView.setAdapter(questionDetailAdapter);
        mBtnSeeQuestion = (Button) findViewById(R.id.btn_see_question);
        mBtnSeeQuestion.setOnClickListener(this);
        mBtnBlackQuestionSet = (Button) findViewById(R.id.btn_black_question_set);
        mBtnBlackQuestionSet.setOnClickListener(this);
        mCSubmitInfo = (ConstraintLayout) findViewById(R.id.c_submit_info);
        //如果scrollview触摸可以滑动的话那就阻止父类获取
        mRecyclerQuestionDView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Only the header row is checked. Its isTouchNsv result for the raw screen
                // coordinates goes straight to requestDisallowInterceptTouchEvent, so interception
                // is turned off while the touch lies in that area of the header and back on
                // otherwise.
                View childViewUnder = rv.findChildViewUnder(e.getX(), e.getY());
                if (childViewUnder != null) {
                    RecyclerView.ViewHolder childViewHolder = rv.getChildViewHolder(childViewUnder);
                    if (childViewHolder instanceof QuestionDetailAdapter.HeaderViewHolder) {
                        rv.requestDisallowInterceptTouchEvent(((QuestionDetailAdapter.HeaderViewHolder) childViewHolder).isTouchNsv(e.getRawX(), e.getRawY()));
                    }
                }
                // Returning false never claims the gesture, so onTouchEvent below is never called
                // and normal list scrolling goes on.
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.re_return) {
            //问卷退出
            lineQuestionOptionFinish();
        } else if (v.getId() == R.id.btn_see_question) {
            //查看问卷
            mRecyclerQuestionDView.smoothScrollToPosition(0);
            // After a save, the submit-info panel covers the form. This button scrolls to the top,
            // reloads the survey from the server and hides the panel.
            mPresenter.getSurveyDetail(surveyId, classId, GlobalVariable.getGlobalVariable().getCurrentUserId(),
                    studentId);
            mCSubmitInfo.setVisibility(View.GONE);
        } else if (v.getId() == R.id.btn_black_question_set) {
            //返回问卷列表
            QuestionSetActivity questionSetActivity = (QuestionSetActivity) ActivityCollector.getActivity(QuestionSetActivity.class);
            // A new list screen starts only when ActivityCollector holds none, so an existing list
            // screen is returned to rather than a second one stacked.
            if (null == questionSetActivity)
                startActivity(new Intent(this, QuestionSetActivity.class));

            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the same exit check as the return button. Returning true stops the
        // default handling from closing the screen without that check.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //点击返回键调用
            lineQuestionOptionFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 问卷退出
     */
    private void lineQuestionOptionFinish() {
        // The confirmation appears only when leaving would discard input. For type 0, that is when
        // AnswerConsign finds an answer among the loaded questions. For type 1, it is when the
        // adapter's modified flag is set, which a successful save clears.
        if (fromType == 0) {
            //填写问卷退出
            if (questionDetailAdapter != null && questionDetailAdapter.getMds().size() > 0) {
                boolean isSelected = AnswerConsign.lintSurveyQuestionAnswer(questionDetailAdapter.getMds());
                if (isSelected) {
                    new GrowingDefaultAlertDialog(this, R.style.MyDialogStyle, "\u9000\u51fa", "\u7ee7\u7eed\u586b\u5199",
                            "\u63d0\u793a", "\u9000\u51fa\u5c06\u4f1a\u4e22\u5931\u5df2\u586b\u5199\u5185\u5bb9\uff0c\u786e\u8ba4\u9000\u51fa\uff1f", new GrowingDefaultAlertDialog.OnGrowingDAlertListener() {
                        // The first callback dismisses the dialog and closes the screen. The
                        // second only dismisses it and leaves the form as it is.
                        @Override
                        public void growingDAlert(Dialog dialog) {
                            dialog.dismiss();
                            finish();//退出
                        }
                    }, new GrowingDefaultAlertDialog.OnGrowingDAlertListener() {
                        @Override
                        public void growingDAlert(Dialog dialog) {
                            dialog.dismiss();//取消
                        }
                    }).show();
                } else {
                    //直接退出
                    finish();
                }
            } else {
                finish();
            }
        } else if (fromType == 1) {
            //修改问卷退出
            boolean isModified = questionDetailAdapter.isFromUpdateAnswerSel();
            if (isModified) {
                new GrowingDefaultAlertDialog(this, R.style.MyDialogStyle, "\u9000\u51fa", "\u7ee7\u7eed\u586b\u5199",
                        "\u63d0\u793a", "\u9000\u51fa\u5c06\u4f1a\u4e22\u5931\u5df2\u586b\u5199\u5185\u5bb9\uff0c\u786e\u8ba4\u9000\u51fa\uff1f", new GrowingDefaultAlertDialog.OnGrowingDAlertListener() {
                    @Override
                    public void growingDAlert(Dialog dialog) {
                        dialog.dismiss();
                        finish();//退出
                    }
                }, new GrowingDefaultAlertDialog.OnGrowingDAlertListener() {
                    @Override
                    public void growingDAlert(Dialog dialog) {
                        dialog.dismiss();//取消
                    }
                }).show();
            } else {
                finish();
            }
        } else {
            //问卷详情退出
            finish();
        }
    }

    @Override
    public void getSurveyDetail(SurveyModel surveyModel) {
        String title = surveyModel.getTitle();
        String intro = surveyModel.getIntro();
        questionDetailAdapter.setQuestionTitle(title);
        questionDetailAdapter.setQuestionIntro(intro);
        // Flags go to the adapter before the question list, so they are in place when initMDatas
        // receives the rows. This also runs on every reload from the view-survey button.
        questionDetailAdapter.setEditOpen(isEditOpen);
        questionDetailAdapter.setFromUpdate(fromType == 1 ? true : false);
        // Only a canCommit of exactly 1 sets questionOff. Any other value clears it.
        questionDetailAdapter.setQuestionOff(surveyModel.getCanCommit() == 1 ? true : false);
        // AnswerConsign works on the same list object the adapter gets next. Both casts need
        // getQuestionList to return an ArrayList at runtime, or they throw ClassCastException.
        AnswerConsign.lintSurveyQuestionModel((ArrayList<SurveyQuestionModel>) surveyModel.getQuestionList());
        questionDetailAdapter.initMDatas((ArrayList<SurveyQuestionModel>) surveyModel.getQuestionList());
    }

    @Override
    public void postUpdateSurveyAnswer(boolean value) {
        // On success the submit-info panel is shown and the modified flag cleared, so leaving
        // afterwards needs no confirmation. On failure there is only a toast, and the edits stay
        // on screen.
        if (value) {
            mCSubmitInfo.setVisibility(View.VISIBLE);
            questionDetailAdapter.setFromUpdateAnswerSel(false);
        } else {
            ToastUtils.shortToastMessage(this, "\u4fdd\u5b58\u5931\u8d25");
        }
    }

    @Override
    public void postAnswerSurvey(int value) {
        //解析答案
        if (value == 0) ToastUtils.shortToastMessage(this, "\u5176\u4ed6\u5bb6\u957f\u6b63\u5728\u7b54\u9898");
        if (value == 1) ToastUtils.shortToastMessage(this, "\u5176\u4ed6\u5bb6\u957f\u5df2\u5b8c\u6210");
        if (value == 2) ToastUtils.shortToastMessage(this, "\u5ba2\u6237\u7aef\u53c2\u6570\u9519\u8bef");
        if (value == 3) {
            //问卷提交成功
            EventBus.getDefault().post(new QuestionEvent("question_submit_change"));
            mCSubmitInfo.setVisibility(View.VISIBLE);
            questionDetailAdapter.setFromUpdateAnswerSel(false);
            fromType = 1;
            lintTitle();
        }
        if (value == 4) ToastUtils.shortToastMessage(this, "\u4fdd\u5b58\u5931\u8d25");
    }

    @Override
    public void answerSubmit(boolean isSel) {
        //答案提交
        ArrayList<SurveyQuestionModel> surveyQuestionModels = questionDetailAdapter.getMds();
        // isSel matters only for type 1. For other types than 0 and 1, submitting does nothing.
        if (fromType == 0) {
            // -1 means every question passes and the answers are sent. Any other value is the
            // index of the question to scroll to.
            int noAnswer = AnswerConsign.lintSurveyQuestionNoAnswer(surveyQuestionModels);
            // Counts the rows that are not questions, less one. With 12 adapter items and 10
            // questions this is 12 - 10 - 1 = 1.
            int headerCount = questionDetailAdapter.getItemCount() - questionDetailAdapter.getMds().size() - 1;
            if (noAnswer == -1) {
                //答案提交
                mPresenter.postAnswerSurvey(AnswerConsign.lintQuestionSet(surveyId, surveyQuestionModels));
            } else {
                //找到第一个未回答项目
                if (noAnswer > 0 || noAnswer <= (questionDetailAdapter.getItemCount() - headerCount))
                    mRecyclerQuestionDView.smoothScrollToPosition(noAnswer + 1);
                // The submit flag is set and every row redrawn, so the adapter can show all rows
                // in their submitted state.
                questionDetailAdapter.setSubMit(true);
                questionDetailAdapter.notifyDataSetChanged();
            }
        } else if (fromType == 1) {
            //修改问卷
            if (!isSel) {
                ToastUtils.shortToastMessage(this, "\u60a8\u672a\u8fdb\u884c\u4fee\u6539");
                return;
            }
            // The same check as for type 0, but a complete set is sent as an update built by
            // lintUpdateQuestionSet instead of a new answer set.
            int noAnswer = AnswerConsign.lintSurveyQuestionNoAnswer(surveyQuestionModels);
            int headerCount = questionDetailAdapter.getItemCount() - questionDetailAdapter.getMds().size() - 1;
            if (noAnswer == -1) {
                //答案提交
                mPresenter.postUpdateSurveyAnswer(AnswerConsign.lintUpdateQuestionSet(surveyQuestionModels));
            } else {
                //找到第一个未回答项目
                if (noAnswer > 0 || noAnswer <= (questionDetailAdapter.getItemCount() - headerCount))
                    mRecyclerQuestionDView.smoothScrollToPosition(noAnswer + 1);
                questionDetailAdapter.setSubMit(true);
                questionDetailAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void editInputFocus(int focus) {
        // focus is a question index, scrolled to at focus + 1 as in answerSubmit. A value equal to
        // the item count is first lowered by one: with 11 items, 11 becomes 10 and the scroll
        // target is 11.
        if (focus == questionDetailAdapter.getItemCount())
            focus = focus - 1;
        mRecyclerQuestionDView.smoothScrollToPosition(focus + 1);
    }

    /**
     * The loading and error callbacks are empty, so this screen shows no progress and no message
     * for network waits or errors.
     */
    @Override
    public void showLoadingProgressDialog() {

    }

    @Override
    public void showLoadingProgressDialog(String msg) {

    }

    @Override
    public void hideLoadingProgressDialog() {

    }

    @Override
    public void onError(String error) {

    }
}
