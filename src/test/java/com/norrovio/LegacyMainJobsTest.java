/*
 * Drives the legacy screens end to end against a local SoapServer. Its answers map gives the reply
 * body for each SOAP method, request(name) returns the body recorded for that method, and requests
 * lists every call with the method name first. Setup points BaseApplication.DataUrl at the server
 * and fixes the current user as u02 and the child as st01 in static fields. Each test builds
 * activities with Robolectric, waits with SoapServer.runUntil for the background calls to fill the
 * screen, then checks both the UI and the XML the app sent. The click helper finds a row by the
 * text it shows, so no view ids of list rows are needed.
 */
package com.norrovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import growing.home.more.SoapServer;
import growing.home.more.SettingActivity;

/** The legacy tab screen and a legacy push, on the child-mobile SOAP service. */
@RunWith(RobolectricTestRunner.class)
public class LegacyMainJobsTest {

    /**
     * A new server is made before each test and stopped after it.
     */
    private SoapServer soap;

    @Before
    public void logIn() throws Exception {
        // The legacy code reads its address, user and child from these static fields; the request
        // checks below, such as <studentId>st01</studentId> and <userId>u02</userId>, depend on
        // these values.
        soap = new SoapServer();
        BaseApplication.DataUrl = soap.url();
        BaseApplication.CurrentUserId = "u02";
        BaseApplication.CurrentChildId = "st01";
    }

    @After
    public void stop() throws Exception {
        soap.stop();
        BaseApplication.DataUrl = "";
    }

    @Test
    public void eachTabAsksForItsListAndSettingsLogsOut() throws Exception {
        // Answers are XML fragments of each method's result. This class list gives class c1, which
        // the app then keeps as its current class.
        soap.answers.put("GetStudentClassList", "<StudentClassModel><classIdField>c1</classIdField><classNameField>大一班</classNameField>"
                + "<IsActive>1</IsActive></StudentClassModel>");
        // One dynamic template is filled with content and id, so the family and class albums each
        // get a single distinguishable item.
        String dynamic = "<DynamicModel><AddDate>2024-05-01T09:30:00</AddDate><Content>%s</Content><DynamicId>%s</DynamicId>"
                + "<DynamicType>成长动态</DynamicType><SenderName>王老师</SenderName><FoodList></FoodList><ImageList></ImageList><VideoList></VideoList></DynamicModel>";
        soap.answers.put("GetHomeAlbumDynamic", String.format(dynamic, "在家画画", "d1"));
        soap.answers.put("GetClassAlbumDynamicByStudent", String.format(dynamic, "春游", "d2"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        // Tab 1 asks for the communication list of the class taken from the class list, so it
        // waits until that request arrives and checks that it carries c1.
        tabs.setCurrentTab(1);
        SoapServer.runUntil(() -> soap.request("GetCommunicationListForStudent") != null);
        assertTrue(soap.request("GetCommunicationListForStudent").contains("c1"));
        assertEquals("c1", BaseApplication.CuerrentClassId);
        tabs.setCurrentTab(2);
        // Runs the tab switch at once, so the album fragment can be found by its tag on the next
        // line.
        main.getSupportFragmentManager().executePendingTransactions();
        GrowingAlbum family = (GrowingAlbum) main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.title_activity_groiwng_album));
        // runUntil keeps running until the condition holds, which lets the background reply fill
        // the list before it is read.
        SoapServer.runUntil(() -> family.dynamicList.size() == 1);
        assertEquals("在家画画", family.dynamicList.get(0).content);
        assertTrue(soap.request("GetHomeAlbumDynamic").contains("<studentId>st01</studentId>"));
        tabs.setCurrentTab(3);
        main.getSupportFragmentManager().executePendingTransactions();
        ClassAlbum classAlbum = (ClassAlbum) main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.title_activity_class_album));
        SoapServer.runUntil(() -> classAlbum.dynamicList.size() == 1);
        assertEquals("春游", classAlbum.dynamicList.get(0).content);
        tabs.setCurrentTab(4);
        // The more tab's fragment is awaited first, because the settings row to click lives in its
        // view.
        SoapServer.runUntil(() -> main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.title_activity_more)) != null);
        click(main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.title_activity_more)).getView(),
                main.getString(R.string.title_activity_setting));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        // Logging out finishes both the settings and main screens and starts LoginActivity.
        settings.findViewById(R.id.setting_activity_setting_out_login_btn).performClick();
        assertTrue(settings.isFinishing());
        assertTrue(main.isFinishing());
        assertEquals(growing.home.login.LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPushedDynamicOpensWithItsComments() throws Exception {
        soap.answers.put("GetSingleDynamic", "<AddDate>2024-05-01T09:30:00</AddDate><Content>今天画了一只小猫</Content>"
                + "<DynamicId>d1</DynamicId><SenderName>王老师</SenderName><FoodList></FoodList><ImageList></ImageList><VideoList></VideoList>");
        soap.answers.put("GetCommentList", "<CommentModel><AddDate>2024-05-01T10:00:00</AddDate><CommentId>c1</CommentId>"
                + "<Content>真棒</Content><SenderId>u02</SenderId></CommentModel>");
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        growing.common.SPUtils.put(app, app.getString(R.string.key_user_info), app.getString(R.string.key_UserId), "u02");
        // DynamicType 0 with KeyId d1 opens that single dynamic. The user id is also kept in the
        // user-info preferences, and the comment request must carry u02.
        Intent push = new Intent(app, PushMessageActivity.class).putExtra("KeyId", "d1").putExtra("DynamicType", 0);
        PushMessageActivity screen = Robolectric.buildActivity(PushMessageActivity.class, push).setup().get();
        // Waits for both the comment list and the sender's name, since these come from two
        // separate requests.
        SoapServer.runUntil(() -> screen.adapter.getCount() == 1 && "王老师".equals(screen.msgPullList.tvName.getText().toString()));
        assertEquals("今天画了一只小猫", screen.msgPullList.tvContent.getText().toString());
        assertTrue(soap.request("GetSingleDynamic").contains("<objectId>d1</objectId>"));
        assertTrue(soap.request("GetCommentList").contains("<userId>u02</userId>"));
    }

    @Test
    public void theSenderDeletesAPushedDynamicAndItsScreenCloses() throws Exception {
        // This answer adds IsManage 1, and the delete control of the header is then used below.
        soap.answers.put("GetSingleDynamic", "<AddDate>2024-05-01T09:30:00</AddDate><Content>今天画了一只小猫</Content><DynamicId>d1</DynamicId>"
                + "<IsManage>1</IsManage><SenderName>王老师</SenderName><FoodList></FoodList><ImageList></ImageList><VideoList></VideoList>");
        // A reply of "1" to the delete counts as success and leads to the toast checked at the
        // end.
        soap.answers.put("DelHomeAlbumMood", "1");
        Intent push = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PushMessageActivity.class).putExtra("KeyId", "d1");
        PushMessageActivity screen = Robolectric.buildActivity(PushMessageActivity.class, push).setup().get();
        SoapServer.runUntil(() -> "王老师".equals(screen.msgPullList.tvName.getText().toString()));
        screen.msgPullList.llDel.performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        SoapServer.runUntil(screen::isFinishing);
        assertTrue(soap.request("DelHomeAlbumMood").contains("<moodId>d1</moodId>") && soap.request("DelHomeAlbumMood").contains("<userId>u02</userId>"));
        assertEquals("删除成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPushedSignInOpensTheTabsOnce() throws Exception {
        // A sign-in push carries the child's id and the ordinal of the sign-in type.
        Intent push = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("KeyId", "st01").putExtra("DynamicType", growing.home.data.WS_Enums.E_Dynamic_Type.签到.ordinal());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        // The tab screen handles this push itself, so no further activity is started.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void settingsKeepTheWifiChoiceAndAChangedPasswordAsksForANewLogin() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((android.widget.CheckBox) settings.findViewById(R.id.setting_activity_setting_set_wifi_cb)).setChecked(false);
        assertEquals(false, growing.common.SPUtils.get(app, app.getString(R.string.key_user_info), app.getString(R.string.key_UserIsJustWifi), true));

        // Searches the whole window for the row showing the update-password title.
        click(settings.getWindow().getDecorView(), app.getString(R.string.title_activity_update_pwd));
        org.robolectric.shadows.ShadowActivity.IntentForResult open = shadowOf(settings).getNextStartedActivityForResult();
        growing.home.more.UpdatePwdActivity pwd = Robolectric.buildActivity(growing.home.more.UpdatePwdActivity.class, open.intent).setup().get();
        ((TextView) pwd.findViewById(R.id.update_pwd_activity_old_ed)).setText("abc123");
        ((TextView) pwd.findViewById(R.id.update_pwd_activity_new_ed)).setText("abc1234");
        ((TextView) pwd.findViewById(R.id.update_pwd_activity_new_consistent_ed)).setText("abc1235");
        // The new password and its confirmation differ (abc1234 against abc1235), so this first
        // try must stop on the screen.
        pwd.findViewById(R.id.update_pwd_activity_confirm_btn).performClick();
        // The mismatch is caught on the screen with a toast; the request count below shows that
        // nothing was sent.
        assertEquals(app.getString(R.string.string_pwd_consistent), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Answering with the success string lets the screen finish once the matching try is sent.
        soap.answers.put("UpdatePassword", app.getString(R.string.string_update_successful));
        ((TextView) pwd.findViewById(R.id.update_pwd_activity_new_consistent_ed)).setText("abc1234");
        pwd.findViewById(R.id.update_pwd_activity_confirm_btn).performClick();
        SoapServer.runUntil(pwd::isFinishing);
        // Only the matching second try reached the server, so exactly one UpdatePassword line is
        // recorded.
        assertEquals("the mismatched try is not sent", 1, soap.requests.stream().filter(r -> r.startsWith("UpdatePassword ")).count());
        assertTrue(soap.request("UpdatePassword").contains("<userId>u02</userId>") && soap.request("UpdatePassword").contains("abc1234"));

        // Sends RESULT_OK from the password screen back to settings. That closes settings and
        // main, opens login and turns auto-login off.
        shadowOf(settings).receiveResult(open.intent, Activity.RESULT_OK, null);
        assertTrue(settings.isFinishing() && main.isFinishing());
        assertEquals(growing.home.login.LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertEquals(false, growing.common.SPUtils.get(app, app.getString(R.string.key_user_info), app.getString(R.string.key_UserAutoLogin), true));
    }

    @Test
    public void theHomeTabShowsTheChildsDayAndFeedAndSwitchesChild() throws Exception {
        // Two children fill the child spinner, so a second one can be selected below.
        soap.answers.put("GetRelationChildList", "<UserStudentModel><StudentId>st01</StudentId><StudentName>李小雨</StudentName></UserStudentModel>"
                + "<UserStudentModel><StudentId>st02</StudentId><StudentName>李小雪</StudentName></UserStudentModel>");
        soap.answers.put("GetSingleStudentSituation", "<StudentId>st01</StudentId><StudentName>李小雨</StudentName><Birthday>2019-03-02T00:00:00</Birthday>"
                + "<SignInTime>08:05</SignInTime><Duty><DutyName>小小值日生</DutyName></Duty>");
        soap.answers.put("GetDynamic", "<DynamicModel><AddDate>2024-05-01T09:30:00</AddDate><Content>今天学会了跳绳</Content><DynamicId>d3</DynamicId><DynamicType>成长动态</DynamicType>"
                + "<SenderName>王老师</SenderName><FoodList></FoodList><ImageList></ImageList><VideoList></VideoList></DynamicModel>");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeActivity home = (HomeActivity) main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.title_activity_home));
        // Waits for both the feed and the duty name in the header, since they come from separate
        // requests.
        SoapServer.runUntil(() -> home.dynamicList.size() > 0 && "小小值日生".equals(home.dynamicLv.tvAttendant.getText().toString()));
        assertEquals("今天学会了跳绳", home.dynamicList.get(0).content);
        assertTrue(soap.request("GetDynamic").contains("<studentId>st01</studentId>") && soap.request("GetDynamic").contains("<userId>u02</userId>"));

        // A new situation answer is set before the switch, so the header shows the second child
        // once CurrentChildId becomes st02.
        soap.answers.put("GetSingleStudentSituation", "<StudentId>st02</StudentId><StudentName>李小雪</StudentName><Birthday>2020-01-02T00:00:00</Birthday>");
        home.spChild.setSelection(1);
        SoapServer.runUntil(() -> "st02".equals(BaseApplication.CurrentChildId));
        assertEquals("李小雪", home.dynamicLv.tvName.getText().toString());
    }

    @Test
    public void anAlbumShowsItsPhotosForTheHomeAndTheClass() throws Exception {
        String photo = "<PhotoModel><AddDate>2024-05-01T09:30:00</AddDate><Id>p1</Id><PhotoName>a.jpg</PhotoName><Thumbnail>t.jpg</Thumbnail></PhotoModel>";
        soap.answers.put("GetHomePhotoByAlbum", photo);
        soap.answers.put("GetPhotoListByAlbum", photo + photo.replace("p1", "p2"));
        // The home answer holds one photo and the class answer two, so expecting kind + 1 photos
        // means ISHOME is 0 and ISClASS is 1; the album ids al0 and al1 checked below follow from
        // the same values.
        for (int kind : new int[] {growing.home.browse.VideoOrImage.ISHOME, growing.home.browse.VideoOrImage.ISClASS}) {
            Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), growing.home.browse.VideoOrImage.class)
                    .putExtra("albumId", "al" + kind).putExtra("albumName", "春游").putExtra(growing.home.browse.VideoOrImage.HOMEORCLASS, kind);
            Activity album = Robolectric.buildActivity(growing.home.browse.VideoOrImage.class, open).setup().get();
            android.widget.GridView photos = (android.widget.GridView) album.findViewById(R.id.video_or_image_img_gv);
            SoapServer.runUntil(() -> photos.getAdapter().getCount() == kind + 1);
        }
        assertTrue(soap.request("GetHomePhotoByAlbum").contains("<albumId>al0</albumId>"));
        // The class album request also carries the current child st01.
        assertTrue(soap.request("GetPhotoListByAlbum").contains("<albumId>al1</albumId>") && soap.request("GetPhotoListByAlbum").contains("st01"));
    }

    @Test
    public void aMessageToTheTeacherIsSentAndShown() throws Exception {
        soap.answers.put("GetSingleCommunication", "<CommunicationModel><CommunicationId>m1</CommunicationId><SenderName>王老师</SenderName>"
                + "<Content>明天带水杯</Content><AddDate>2024-05-01T09:00:00</AddDate><IsSelf>0</IsSelf></CommunicationModel>");
        soap.answers.put("AddCommunication", "<CommunicationId>m2</CommunicationId><Content>好的</Content><AddDate>2024-05-01T09:05:00</AddDate><IsSelf>1</IsSelf>");
        // STUDENT_ID holds the chat partner t1; the sent message must carry t1 together with the
        // current child and user.
        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), growing.home.browse.CommunInfoActivity.class)
                .putExtra(growing.home.browse.CommunInfoActivity.STUDENT_ID, "t1").putExtra(growing.home.browse.CommunInfoActivity.STUDENT_NAME, "王老师");
        growing.home.browse.CommunInfoActivity chat = Robolectric.buildActivity(growing.home.browse.CommunInfoActivity.class, open).setup().get();
        android.widget.ListView messages = (android.widget.ListView) chat.findViewById(R.id.message_chat_listview);
        // The list's adapter comes wrapped in a HeaderViewListAdapter, so the message count is
        // read from the wrapped adapter.
        SoapServer.runUntil(() -> ((android.widget.HeaderViewListAdapter) messages.getAdapter()).getWrappedAdapter().getCount() == 1);
        ((TextView) chat.findViewById(R.id.et_chat_content)).setText("好的");
        // The reply to AddCommunication is added as a second row, which the next wait looks for.
        chat.findViewById(R.id.chat_comment_send).performClick();
        SoapServer.runUntil(() -> ((android.widget.HeaderViewListAdapter) messages.getAdapter()).getWrappedAdapter().getCount() == 2);
        String sent = soap.request("AddCommunication");
        assertTrue(sent, sent.contains("好的") && sent.contains("t1") && sent.contains("st01") && sent.contains("u02"));
    }

    /** Clicks the row that shows the text. */
    static void click(View root, String text) {
        // The text doubles as the assertion message, so a missing row names what was looked for.
        View row = find(root, text);
        assertNotNull(text, row);
        row.performClick();
    }

    /** The clickable view that holds a text view showing the text. */
    private static View find(View view, String text) {
        // A clickable group showing the text is a match, but a clickable group inside it that also
        // shows the text wins, so the innermost such group gets the click.
        if (view.isClickable() && view instanceof ViewGroup && shows(view, text)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View inner = find(((ViewGroup) view).getChildAt(i), text);
                if (inner != null) {
                    return inner;
                }
            }
            return view;
        }
        // Groups that do not match are searched child by child, and the first match in child order
        // wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // A view that is not a group and does not match gives null; a clickable TextView on its
        // own is never returned.
        return null;
    }

    private static boolean shows(View view, String text) {
        // A TextView matches only on its whole text, not on a part of it.
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        // A group shows the text if any view below it does, at any depth.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
