/*
 * Activity with one text box that either posts a new consultation question or posts an answer to
 * an existing question, depending on the boolean intent extra read in onCreate. The same flag
 * drives the hints, labels, action bar title, request URL and request model. Two header labels act
 * as an exclusive real-name/anonymous toggle, and their selected state is the only source of the
 * anonymity flag sent to the server. Tapping the release button checks the text and calls addData,
 * which sends a signed JSON POST; a confirmed success clears the box, notifies other screens in
 * answer mode and finishes the activity.
 */
package growing.more.consultant;

import android.support.v7.app.ActionBar;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.KeyBoardUtils;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.QuestionMethod;
import growing.common.swipeback.BaseActivity;
import growing.model.AddAnswerModel;
import growing.model.AddConsultModel;
import growing.model.AddQuestionAnswerModel;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

public class AnswerConsultationActivity extends BaseActivity
{
    /**
     * Intent extra key; when the boolean is absent getBooleanExtra returns false, so the screen
     * opens in answer mode.
     */
    public static String IS_CONSULTATION = "is_consultation";
    /**
     * Intent extra key for the question being answered; onCreate reads it only in answer mode.
     */
    public static String QUESTION_ID = "question_id";

    private EditText etContent;
    private TextView tvRealName;
    private TextView tvAnonymous;
    private TextView tvRemind;
    /**
     * Chosen once in onCreate from the intent and read afterwards by loadMenu, the toggle listener
     * and addData.
     */
    private boolean isConsultation;
    private View viewMenu;
    private String addUrl;
    private AddConsultModel consultModel;
    private AddAnswerModel answerModel;
    private String questionId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.answer_consultation);
        tvAnonymous = (TextView) findViewById(R.id.consultation_anonymous_switch);
        tvRealName = (TextView) findViewById(R.id.consultation_real_name_switch);
        etContent = (EditText) findViewById(R.id.et_answer_consultation);
        tvRemind = (TextView) findViewById(R.id.tv_remind);
        // This must be read before loadMenu runs, because loadMenu picks the action bar title from
        // it.
        isConsultation = getIntent().getBooleanExtra(IS_CONSULTATION, false);
        loadMenu();
        if (isConsultation)
        {
            etContent.setHint(R.string.text_your_question);
            tvRemind.setText(R.string.text_anonymous_question);
            tvAnonymous.setText(R.string.switch_text_anonymous_consultation);
            tvRealName.setText(R.string.switch_text_real_name_consultation);
        }
        else
        {
            etContent.setHint(R.string.text_your_answer);
            tvRemind.setText(R.string.text_anonymous_answer);
            // In answer mode the intent must carry extras; getExtras() returns null when there are
            // none, and the chained getString call would then throw.
            questionId = getIntent().getExtras().getString(QUESTION_ID);
            tvAnonymous.setText(R.string.consultation_switch_text_anonymous);
            tvRealName.setText(R.string.consultation_switch_text_real_name);
        }
        // Real name is the default choice, so addData sends an anonymity flag of 0 unless the user
        // taps the anonymous label.
        tvRealName.setSelected(true);
        tvAnonymous.setOnClickListener(listener);
        tvRealName.setOnClickListener(listener);
    }

    /**
     * Keeps exactly one of the two labels selected and marks the chosen one by enlarging it to
     * 16dip against 14dip for the other. addData later reads tvAnonymous.isSelected().
     */
    OnClickListener listener = new OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.consultation_anonymous_switch:
                    tvAnonymous.setSelected(true);
                    tvRealName.setSelected(false);
                    tvAnonymous.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    tvRealName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    // Only anonymous mode gets its own tip; switching back restores the
                    // mode-specific reminder that onCreate first set.
                    tvRemind.setText(R.string.anonymous_tips);
                    break;
                case R.id.consultation_real_name_switch:
                    tvAnonymous.setSelected(false);
                    tvRealName.setSelected(true);
                    tvAnonymous.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    tvRealName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    if(isConsultation){
                        tvRemind.setText(R.string.text_anonymous_question);
                    }else{
                        tvRemind.setText(R.string.text_anonymous_answer);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds the request from the current mode, the text box and the global current user and child
     * ids, then posts it asynchronously; the result is handled in the callback on success or
     * network failure.
     */
    public void addData()
    {
        HttpUtil http = new HttpUtil();
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        String jsonStr = null;
        String currentChildId = GlobalVariable.getGlobalVariable().getCurrentChildId();
        String adderId = GlobalVariable.getGlobalVariable().getCurrentUserId();
        if (isConsultation)
        {
            addUrl = QuestionMethod.setPostAddQuestion();
            consultModel = new AddConsultModel();
            consultModel.setAdderId(adderId);
            consultModel.setContent(etContent.getText().toString());
            consultModel.setStudentId(currentChildId);
            // The selected state becomes an integer flag: for example, tapping the anonymous label
            // sends isAnonymous 1, and the default real-name state sends 0.
            if (tvAnonymous.isSelected())
            {
                consultModel.setIsAnonymous(1);
            }
            else
            {
                consultModel.setIsAnonymous(0);
            }
            // The model is serialized with Gson, so the JSON field names come from the model's
            // fields.
            jsonStr = gson.toJson(consultModel);
        }
        else
        {
            addUrl = QuestionMethod.setPostAddQuestionAnswer();
            AddQuestionAnswerModel answerModel = new AddQuestionAnswerModel();
            answerModel.setQuestionId(questionId);
            answerModel.setStudentId(currentChildId);
            answerModel.setContent(etContent.getText().toString());
            answerModel.setAdderId(adderId);
            if (tvAnonymous.isSelected())
            {
                answerModel.setIsAnonymous(1);
            }
            else
            {
                answerModel.setIsAnonymous(0);
            }

            jsonStr = gson.toJson(answerModel);
        }
        StringEntity stringEntity;
        try
        {
            // The JSON goes in as the raw request body encoded as UTF-8, not as form parameters.
            stringEntity = new StringEntity(jsonStr, HTTP.UTF_8);
            params.setBodyEntity(stringEntity);
        }
        catch (UnsupportedEncodingException e)
        {
            // UTF-8 is always available
        }

        http.sendSignPostAsyncRequest(addUrl, params, new RequestCallBack<String>()
        {
            @Override
            public void onSuccess(ResponseInfo<String> objectResponseInfo)
            {
                // The body is trimmed before parsing. A null parse result, or any status other
                // than 1, ends here without a toast.
                HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(objectResponseInfo.result.trim());
                if (resultModel != null)
                {
                    if (resultModel.getResponseStatus() == 1)
                    {
                        // A status of 1 is not enough. Success also needs the data to be exactly
                        // the string "true"; anything else shows the failure toast and the screen
                        // stays open.
                        if (resultModel.getData().equals("true"))
                        {
                            BaseApplication.showStringMsgToast("发送成功");
                            // Clearing the text box first means nothing is left in it while the
                            // activity finishes.
                            etContent.setText("");
                            if(!isConsultation){
                                // Only answer mode reports RESULT_OK, so a caller that started
                                // this activity for a result learns that an answer was posted.
                                setResult(RESULT_OK);
                                // Tell the question lists that the answer count of this question changed
                                NewestFragment tab1 = new NewestFragment();
                                Handler tabHandler1 = tab1.getHandler();
                                Message msg1 = new Message();
                                // Each message uses what 2 and arg1 1. The first two also carry
                                // the question id in obj; the third carries no id.
                                msg1.what = 2;
                                msg1.arg1 = 1;
                                msg1.obj = questionId;
                                tabHandler1.sendMessage(msg1);
                                SelectedFragment tab2 = new SelectedFragment();
                                Handler tabHandler2 = tab2.getHandler();
                                Message msg2 = new Message();
                                msg2.what = 2;
                                msg2.arg1 = 1;
                                msg2.obj = questionId;
                                tabHandler2.sendMessage(msg2);
                                MyFragment my = new MyFragment();
                                Handler handler = my.getHandler();
                                Message msg3 = new Message();
                                msg3.what = 2;
                                msg3.arg1 = 1;
                                handler.sendMessage(msg3);
                            }
                            // Runs in both modes after a confirmed success. On failure the
                            // activity stays open so the text can be sent again.
                            AnswerConsultationActivity.this.finish();
                        }
                        else
                        {
                            BaseApplication.showStringMsgToast("发送失败");
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s)
            {
                // Any transport failure only shows the generic network toast; the typed text is
                // kept.
                BaseApplication.showErrorNetworkToast();
            }
        });
    }

    /**
     * Replaces the default action bar content with a custom layout. It then wires the release and
     * back buttons found inside that custom view.
     */
    private void loadMenu()
    {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.actionbar_consultation_return);
        viewMenu = actionBar.getCustomView();
        LinearLayout ll_consultation_release = (LinearLayout) viewMenu.findViewById(R.id.ll_consultation_release);
        LinearLayout return_consultation_actionbar_ll = (LinearLayout) viewMenu.findViewById(R.id.return_consultation_actionbar_ll);
        final TextView consultation_menu_tv = (TextView) viewMenu.findViewById(R.id.consultation_menu_tv);
        if (isConsultation)
        {
            consultation_menu_tv.setText(R.string.text_consultation);
        }
        else
        {
            consultation_menu_tv.setText(R.string.text_answer_consultation);
        }

        ll_consultation_release.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Content made only of whitespace is rejected here. Valid content is still sent
                // untrimmed by addData.
                if (etContent.getText().toString().trim().equals(""))
                {
                    BaseApplication.showStringMsgToast("发送内容不能为空");
                }
                else
                {
                    addData();
                }
            }
        });
        return_consultation_actionbar_ll.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The keyboard is closed before finishing so it does not stay on screen after the
                // activity is gone.
                KeyBoardUtils.closeKeybord(etContent, AnswerConsultationActivity.this);
                finish();
            }
        });
    }
}
