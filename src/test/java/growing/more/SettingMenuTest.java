/*
 * Checks the settings screen's rows end to end against a fresh seeded server per test: changing
 * the password, binding a phone, the code countdown, feedback, the version and the paid services.
 * logIn starts the server, signs in and keeps its HomeApi part, through which tests read what the
 * server stored, such as texted codes and suggestions. tapSettingRow opens settings, taps a row by
 * container and index, and returns the screen that tap started through MoreJobs.open. Where a
 * screen answers in a dialog, the latest dialog is captured before the tap, so only a newer,
 * showing dialog ends the wait.
 */
package growing.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovio.R;
import com.norrovio.wxapi.WXPayEntryActivity;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import apiserver.AppServer;
import apiserver.HomeApi;
import growing.common.ApiHttpSign;
import growing.home.login.LoginActivity;

/** The rows of the settings screen (password, phone, feedback, version, paid services). */
@RunWith(RobolectricTestRunner.class)
public class SettingMenuTest {

    /**
     * Replaced in each logIn and stopped in stopServer, so every test starts from the seeded data.
     */
    private ApiServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() throws Exception {
        server = AppServer.start();
        AppServer.signIn(server);
        // Taken from this test's server, so it must be fetched after start in every run.
        home = server.part(HomeApi.class);
    }

    private HomeApi home;

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Rows are the children of the given container and index picks one; the tappable area inside
     * each row is setting_activity_itme_rl.
     */
    private Activity tapSettingRow(int list, int index) {
        SettingActivity settings = MoreJobs.openSettings();
        ((ViewGroup) settings.findViewById(list)).getChildAt(index).findViewById(R.id.setting_activity_itme_rl).performClick();
        // MoreJobs.open builds the screen that the row tap started.
        return MoreJobs.open(settings);
    }

    @Test
    public void changesThePassword() throws Exception {
        // Row 1 of the phone container is the password row; row 0 is the phone row, as used in
        // bindsANewPhoneNumber.
        UpdatePwdActivity screen = (UpdatePwdActivity) tapSettingRow(R.id.setting_activity_phone_ll, 1);
        EditText old = screen.findViewById(R.id.update_pwd_activity_old_ed);
        old.setText("Growing2023");
        ((EditText) screen.findViewById(R.id.update_pwd_activity_new_ed)).setText("Growing2025");
        ((EditText) screen.findViewById(R.id.update_pwd_activity_new_consistent_ed)).setText("Growing2025");
        screen.findViewById(R.id.update_pwd_activity_confirm_btn).performClick();
        // A wrong old password must be rejected with the error toast before the right one is
        // tried; 15 bounds the wait.
        MoreJobs.runUntil(() -> ShadowToast.showedToast("原密码错误"), 15);

        old.setText(AppServer.PASSWORD);
        // Captured so the wait below can tell the answer's dialog from any earlier one.
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        screen.findViewById(R.id.update_pwd_activity_confirm_btn).performClick();
        // the screen's 正在保存... (a ProgressDialog) shows first; wait for the answer's dialog
        MoreJobs.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog) && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 15);
        // the next login takes the new password
        AppServer.signIn(server, AppServer.MOTHER, "Growing2025");
        // Confirming the answer's dialog leads back to the login screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted, including starting the login screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The default given here is true, so the assertion only passes if auto login was
        // explicitly saved as false.
        assertEquals(false, app.getSharedPreferences(app.getString(R.string.key_user_info), 0).getBoolean(app.getString(R.string.key_UserAutoLogin), true));
    }

    @Test
    public void bindsANewPhoneNumber() throws Exception {
        SettingActivity settings = MoreJobs.openSettings();
        ((ViewGroup) settings.findViewById(R.id.setting_activity_phone_ll)).getChildAt(0).findViewById(R.id.setting_activity_itme_rl).performClick();
        UpdatePhoneActivity screen = (UpdatePhoneActivity) MoreJobs.open(settings);
        ((EditText) screen.findViewById(R.id.activity_update_activity_phone_et)).setText("13811112222");
        // Asks the server to send a code to the entered number.
        screen.findViewById(R.id.activity_update_activity_ver_code_btn).performClick();
        // the code cannot be texted here: it is read from the server, as from the phone
        MoreJobs.runUntil(() -> home.codeFor("13811112222") != null && ShadowToast.showedToast("发送成功"), 15);

        ((EditText) screen.findViewById(R.id.activity_update_activity_code_et)).setText(home.codeFor("13811112222"));
        // Captured so the wait ignores any dialog shown before the next tap.
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        screen.findViewById(R.id.activity_update_activity_next_btn).performClick();
        MoreJobs.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 15);
        // the user is told the number changed (not that it belongs to another account)
        assertEquals("手机号更换成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Confirms the success dialog; idling then runs what the click posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // the account is found by its new number now
        AppServer.signIn(server, "13811112222", AppServer.PASSWORD);
        // The phone row shows the new number masked: 13811112222 keeps its first three and last
        // four digits, giving 138****2222.
        TextView phone = ((ViewGroup) settings.findViewById(R.id.setting_activity_phone_ll)).getChildAt(0).findViewById(R.id.setting_activity_itme_phone_tv);
        assertEquals("138****2222", phone.getText().toString());
    }

    @Test
    public void theCodeCountdownEndsWithTheScreen() throws Exception {
        // Builds the controller directly so the test can drive the screen through pause, stop and
        // destroy.
        org.robolectric.android.controller.ActivityController<UpdatePhoneActivity> screen =
                org.robolectric.Robolectric.buildActivity(UpdatePhoneActivity.class).setup();
        ((EditText) screen.get().findViewById(R.id.activity_update_activity_phone_et)).setText("13811112222");
        screen.get().findViewById(R.id.activity_update_activity_ver_code_btn).performClick();
        MoreJobs.runUntil(() -> ShadowToast.showedToast("发送成功"), 15);
        // The countdown thread is read from the screen's field while it runs.
        Thread countdown = screen.get().mBtnthread;
        screen.pause().stop().destroy();
        // Waits up to 5000 ms; a thread still alive after that fails the assertion below.
        countdown.join(5000);
        assertFalse(countdown.isAlive());
    }

    @Test
    public void sendsFeedbackAndReadsTheReplies() throws Exception {
        FeedbackActivity list = (FeedbackActivity) tapSettingRow(R.id.setting_activity_setting_info_ll, 0);
        // The pull-to-refresh wrapper holds the real list, whose header and footer rows are
        // subtracted from the count.
        final ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) list.findViewById(R.id.feedback_actitvity_plv)).getRefreshableView();
        // the mother's two seeded suggestions, one answered
        MoreJobs.runUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 2, 10);

        list.findViewById(R.id.ll_add_feedback).performClick();
        AddFeedBackActivity add = (AddFeedBackActivity) MoreJobs.open(list);
        ((EditText) add.findViewById(R.id.fee_back_ativiyt_content_et)).setText("照片上传很慢\n");
        add.findViewById(R.id.fee_back_ativiyt_confirm_btn).performClick();
        // The add screen finishes once the server accepts the suggestion.
        MoreJobs.runUntil(add::isFinishing, 15);
        // The new suggestion is stored after the mother's two seeded ones.
        assertEquals(Arrays.asList("希望相册能按月份查看", "视频上传有点慢", "照片上传很慢"), home.suggestionsOf("u02"));
        // The add screen must report RESULT_OK to the screen that opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
    }

    @Test
    public void showsTheVersion() throws Exception {
        // the soft info is asked at the app's absolute address, the port of its setting
        ApiServer soft = ApiServer.start(new java.io.File(ApiServer.SEED), java.net.URI.create(
                RuntimeEnvironment.getApplication().getString(R.string.api_absolute_url)).getPort(), false);
        // The finally block stops the second server even when the wait fails, freeing its port for
        // later tests.
        try {
            AboutGrowingActivity about = (AboutGrowingActivity) tapSettingRow(R.id.setting_activity_setting_info_ll, 1);
            final TextView version = about.findViewById(R.id.about_growing_version_num_tv);
            MoreJobs.runUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Either version text is accepted, through the regex alternation.
                    return version.getText().toString().matches("已是最新版本|最新版本:1.0");
                }
            }, 15);
        } finally {
            soft.stop();
        }
    }

    @Test
    public void showsThePaidServicesAndGoesToPay() throws Exception {
        // the seeded terms of class cl01, neither paid (no payment can be made on the server)
        apiserver.AppServer.signIn(server);
        // With neither seeded term paid, the row shows the not-opened text.
        SettingActivity settings = MoreJobs.openSettings();
        assertEquals("未开通", ((TextView) settings.findViewById(R.id.tv_setting_activity_setting_pay_info)).getText().toString());
        settings.findViewById(R.id.ll_setting_pay_info).performClick();
        PayInfoActivity pay = (PayInfoActivity) MoreJobs.open(settings);
        final ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) pay.findViewById(R.id.activity_pay_info_list)).getRefreshableView();
        // Two payable terms are listed once the headers and footers are taken out of the count.
        MoreJobs.runUntil(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 2, 15);
        // The hint shown when nothing is paid must be visible.
        assertEquals(View.VISIBLE, pay.findViewById(R.id.rt_no_pay_info_show).getVisibility());
        pay.findViewById(R.id.tv_pay_info_click).performClick();
        // The pay link must start the payment screen; no payment completes here.
        assertEquals(WXPayEntryActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }
}
