package growing.questionnaire;

import static growing.JobRunner.map;
import static growing.JobRunner.showsAll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrovio.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apiserver.ApiServer;
import growing.JobRunner;
import growing.questionnaire.ui.QuestionDetailActivity;
import growing.questionnaire.ui.QuestionSetActivity;

/** The questionnaire jobs, from the list the home grid opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class QuestionnaireJobsTest {

    private ApiServer server;
    private final List<String> asked = new ArrayList<>();
    private final List<String> bodies = new ArrayList<>();
    /** The answers the parent gave already (empty: not yet answered). */
    private String choice = "";
    private String text = "";

    @Before
    public void setUp() throws Exception {
        server = JobRunner.startServer();
        JobRunner.signIn();
        server.on("/api/Survey/GetSurveyDetail", (m, q, b) -> {
            asked.add(q.get("surveyid") + " " + q.get("classid") + " " + q.get("userid") + " " + q.get("studentid"));
            return map("Title", "午睡情况调查", "Intro", "请如实填写", "CanCommit", 1, "QuestionList", Arrays.asList(
                    map("Id", "q1", "AnswerId", choice.isEmpty() ? "" : "a1", "QuestionType", 0, "QuestionName", "孩子在家午睡吗",
                            "OrderNum", 1, "IsMustAnswer", 1, "MaxSelection", 1, "TipContent", "", "ImageUrl", "",
                            "AnswerContent", choice, "OptionList", Arrays.asList(
                                    map("Id", "o1", "OptionContent", "每天都睡", "ImageUrl", "", "OrderNum", 1),
                                    map("Id", "o2", "OptionContent", "偶尔睡", "ImageUrl", "", "OrderNum", 2))),
                    map("Id", "q2", "AnswerId", text.isEmpty() ? "" : "a2", "QuestionType", 2, "QuestionName", "其他建议",
                            "OrderNum", 2, "IsMustAnswer", 0, "MaxSelection", 0, "TipContent", "请输入", "ImageUrl", "",
                            "AnswerContent", text, "OptionList", new ArrayList<>())));
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private QuestionDetailActivity open(int fromType) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionDetailActivity.class)
                .putExtra("SURVEY_ID", "sv1").putExtra("FROM_TYPE", fromType);
        QuestionDetailActivity activity = Robolectric.buildActivity(QuestionDetailActivity.class, intent).setup().get();
        showsAll(activity, "午睡情况调查", "孩子在家午睡吗", "偶尔睡", "其他建议");
        return activity;
    }

    private static RecyclerView.ViewHolder row(QuestionDetailActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_question_d_view);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static void submit(QuestionDetailActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_question_d_view);
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView
                .findViewById(R.id.btn_submit_question).performClick();
    }

    @Test
    public void listShowsEachQuestionnairesStateAndOpensIt() throws Exception {
        server.on("/api/Survey/GetSurveyList", (m, q, b) -> {
            asked.add(q.get("studentid") + " " + q.get("startindex") + "-" + q.get("endindex"));
            return Arrays.asList(
                    map("Id", "sv1", "Title", "午睡情况调查", "Status", 0, "IsComplated", 0, "StartTime", "2026-12-01", "EndTime", "2026-12-31"),
                    map("Id", "sv2", "Title", "膳食满意度", "Status", 0, "IsComplated", 1, "StartTime", "2026-11-01", "EndTime", "2026-12-31"),
                    map("Id", "sv3", "Title", "开学问卷", "Status", 1, "IsComplated", 0, "StartTime", "2026-09-01", "EndTime", "2026-09-10"));
        });
        QuestionSetActivity activity = Robolectric.buildActivity(QuestionSetActivity.class).setup().get();
        showsAll(activity, "午睡情况调查", "立即填写", "膳食满意度", "查看/修改", "开学问卷", "过期未填写");
        assertEquals("st01 1-21", asked.get(0));

        RecyclerView list = activity.findViewById(R.id.recycler_question_view);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.c_widget).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("sv2", detail.getStringExtra("SURVEY_ID"));
        assertEquals(1, detail.getIntExtra("FROM_TYPE", -1));
    }

    @Test
    public void fillingInAndSubmittingSendsTheAnswers() throws Exception {
        server.on("/api/Survey/AnswerSurvey", (m, q, b) -> {
            bodies.add(b);
            return 3;
        });
        QuestionDetailActivity activity = open(0);
        assertEquals("sv1 cl01 u02 st01", asked.get(0));
        RecyclerView options = row(activity, 1).itemView.findViewById(R.id.recycler_option_view);
        options.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.c_widget).performClick();
        ((EditText) row(activity, 2).itemView.findViewById(R.id.edit_input)).setText("希望午睡时间短一点");
        submit(activity);
        JobRunner.runUntil(activity, () -> activity.findViewById(R.id.c_submit_info).getVisibility() == View.VISIBLE, 10);

        assertEquals("修改问卷", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        JsonObject sent = new JsonParser().parse(bodies.get(0)).getAsJsonObject();
        assertEquals("sv1", sent.get("SurveyId").getAsString());
        assertEquals("st01", sent.get("StudentId").getAsString());
        JsonArray answers = sent.getAsJsonArray("AnswerList");
        assertEquals("o2", answers.get(0).getAsJsonObject().get("AnswerContent").getAsString());
        assertEquals("希望午睡时间短一点", answers.get(1).getAsJsonObject().get("AnswerContent").getAsString());
    }

    @Test
    public void changingAnswersSendsOnlyTheChangedOne() throws Exception {
        choice = "o1";
        text = "无";
        server.on("/api/Survey/UpdateSurveyAnswer", (m, q, b) -> {
            bodies.add(b);
            return "true";
        });
        QuestionDetailActivity activity = open(1);
        submit(activity);
        assertEquals("您未进行修改", ShadowToast.getTextOfLatestToast());

        ((EditText) row(activity, 2).itemView.findViewById(R.id.edit_input)).setText("午睡后要喝水");
        submit(activity);
        JobRunner.runUntil(activity, () -> activity.findViewById(R.id.c_submit_info).getVisibility() == View.VISIBLE, 10);
        JsonArray sent = new JsonParser().parse(bodies.get(0)).getAsJsonArray();
        assertEquals(1, sent.size());
        assertEquals("a2", sent.get(0).getAsJsonObject().get("AnswerId").getAsString());
        assertEquals("午睡后要喝水", sent.get(0).getAsJsonObject().get("AnswerContent").getAsString());
    }

    @Test
    public void closedQuestionnaireIsShownReadOnly() throws Exception {
        choice = "o1";
        QuestionDetailActivity activity = open(3);
        assertEquals("问卷详情", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView options = row(activity, 1).itemView.findViewById(R.id.recycler_option_view);
        options.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.c_widget).performClick();
        assertTrue(options.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_option).isSelected());
        assertTrue(!options.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_option).isSelected());
    }

    @Test
    public void anUnansweredRequiredQuestionOrAnotherParentStopsTheSubmit() throws Exception {
        server.on("/api/Survey/AnswerSurvey", (m, q, b) -> {
            bodies.add(b);
            return 0;
        });
        QuestionDetailActivity activity = open(0);
        ((EditText) row(activity, 2).itemView.findViewById(R.id.edit_input)).setText("无");
        submit(activity);
        JobRunner.runUntil(() -> true, 1);
        assertTrue(bodies.isEmpty());

        RecyclerView options = row(activity, 1).itemView.findViewById(R.id.recycler_option_view);
        options.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.c_widget).performClick();
        submit(activity);
        JobRunner.runUntil(() -> "其他家长正在答题".equals(ShadowToast.getTextOfLatestToast()), 10);
        assertEquals(1, bodies.size());
        assertEquals("填写问卷", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }
}
