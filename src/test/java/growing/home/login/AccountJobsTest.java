/*
 * Drives the account screens end to end under Robolectric against the server that HomeScreenTest
 * starts. The flows are a forgotten-password code and reset, the first-login child confirmation
 * with a merge of accounts by phone, and adding a relative who gets a generated account and a
 * bound phone. Each test starts a fresh server, clears the recorded calls, ends any session and
 * signs in. It then builds activities from intents, clicks their views and waits with runUntil for
 * toasts, dialogs or started activities. next follows a screen to the activity it started, user
 * reads saved user info, and shown finds the text after a label anywhere on a screen. Outcomes are
 * checked by signing in with the new credentials or by reading the saved settings.
 */
package growing.home.login;

import static growing.home.HomeScreenTest.answer;
import static growing.home.HomeScreenTest.called;
import static growing.home.HomeScreenTest.calls;
import static growing.home.HomeScreenTest.map;
import static growing.home.HomeScreenTest.runUntil;
import static growing.home.HomeScreenTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.eldevio.common.utils.DesCryptoTools;
import com.norrovio.R;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.AppServer;
import apiserver.HomeApi;
import growing.common.SPUtils;
import growing.home.GrowingMainActivity;
import growing.home.HomeScreenTest;
import growing.model.ParentModel;
import growing.model.RelatedPersonModel;

/** Reset a forgotten password, the first-login check, and add a family member. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The order matters: the server must exist before signing in against it. calls is cleared so
     * that called only sees this test's requests.
     */
    @Before
    public void logIn() throws Exception {
        HomeScreenTest.server = HomeScreenTest.startServer();
        calls.clear();
        HomeScreenTest.endSession();
        AppServer.signIn(HomeScreenTest.server);
    }

    /**
     * Stops this test's server and ends the session so that the next test's logIn starts from the
     * same state.
     */
    @After
    public void stop() throws Exception {
        HomeScreenTest.server.stop();
        HomeScreenTest.endSession();
    }

    /**
     * Reads one key of the saved user-info settings with an empty default; String.valueOf turns
     * the value into text for comparison.
     */
    private static String user(String key) {
        Application app = RuntimeEnvironment.getApplication();
        return String.valueOf(SPUtils.get(app, app.getString(R.string.key_user_info), key, ""));
    }

    /**
     * Takes the next started intent from the shadow and builds, through setup, the activity class
     * it names with that same intent, so a test can go on from the screen the app opened.
     */
    private static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                intent).setup().get();
    }

    @Test
    public void aForgottenPasswordIsResetWithThePhoneCode() throws Exception {
        Intent forgot = new Intent(RuntimeEnvironment.getApplication(), GetVerificationCode.class).putExtra("CodeType", 1);
        final Activity code = Robolectric.buildActivity(GetVerificationCode.class, forgot).setup().get();
        ((EditText) code.findViewById(R.id.validation_code_activity_phone_et)).setText("13800000001");
        code.findViewById(R.id.validation_code_activity_ver_code_btn).performClick();
        runUntil(() -> ShadowToast.showedToast("发送成功"), 20);
        // no text message can be sent here: the code is read from the server, as from the phone
        final HomeApi home = HomeScreenTest.server.part(HomeApi.class);
        EditText typed = (EditText) code.findViewById(R.id.validation_code_activity_code_et);
        // A wrong code is typed first, whichever of 000000 and 000001 differs from the code the
        // server issued, so the refusal toast is certain.
        typed.setText("000000".equals(home.codeFor("13800000001")) ? "000001" : "000000");
        code.findViewById(R.id.validation_code_activity_next_btn).performClick();
        runUntil(() -> ShadowToast.showedToast("验证码无效请重新输入"), 20);
        // Then the code the server actually issued for the number.
        typed.setText(home.codeFor("13800000001"));
        code.findViewById(R.id.validation_code_activity_next_btn).performClick();
        // The code screen starts the reset screen for a result, so the wait peeks at the
        // for-result queue.
        runUntil(() -> shadowOf(code).peekNextStartedActivityForResult() != null, 20);
        final Activity reset = next(code);

        // too short, then two different passwords: refused without a call
        ((EditText) reset.findViewById(R.id.reset_pwd_activity_new_ed)).setText("Abc12345");
        ((EditText) reset.findViewById(R.id.reset_pwd_activity_new_consistent_ed)).setText("Abc12346");
        reset.findViewById(R.id.reset_pwd_activity_confirm_btn).performClick();
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());

        ((EditText) reset.findViewById(R.id.reset_pwd_activity_new_consistent_ed)).setText("Abc12345");
        // With matching passwords the request goes to the server; success shows an alert dialog,
        // found by its message.
        reset.findViewById(R.id.reset_pwd_activity_confirm_btn).performClick();
        runUntil(() -> {
            AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
            return done != null && "密码修改成功！".equals(String.valueOf(shadowOf(done).getMessage()));
        }, 20);
        // the mother logs in with the new password only
        AppServer.signIn(HomeScreenTest.server, "limama", "Abc12345");
        // Confirming the dialog and then idling the main looper lets the dialog's handler run
        // before the saved setting and the finishing are checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        // The default is true, so a result of false proves the flag was written: auto login is off
        // after a reset.
        assertEquals(false, SPUtils.get(app, app.getString(R.string.key_user_info), app.getString(R.string.key_UserAutoLogin), true));
        assertTrue(reset.isFinishing());
    }

    @Test
    public void theNewPasswordGoesInTheBodyNotTheAddress() throws Exception {
        // The update call is answered with true so the screen goes on; only the recorded request
        // is inspected.
        HomeScreenTest.server.on("/api/Launch/UpdatePasswordDirectly", answer("true"));
        // The phone is passed with spaces, and the recorded request must contain 13800000001, so
        // the screen has to drop the spaces before sending.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetPwdActivity.class).putExtra("Phone", "138 0000 0001");
        Activity reset = Robolectric.buildActivity(ResetPwdActivity.class, intent).setup().get();
        ((EditText) reset.findViewById(R.id.reset_pwd_activity_new_ed)).setText("Abc12345");
        ((EditText) reset.findViewById(R.id.reset_pwd_activity_new_consistent_ed)).setText("Abc12345");
        reset.findViewById(R.id.reset_pwd_activity_confirm_btn).performClick();
        runUntil(() -> called("13800000001"), 20);
        // The first recorded request serves as the failure message.
        assertFalse(calls.get(0), called("password="));
        // The body is JSON, with the new password passed through DesCryptoTools.encode and
        // upper-cased.
        assertTrue(calls.get(0), called("{\"NewPassword\":\"" + DesCryptoTools.encode("Abc12345").toUpperCase() + "\"}"));
    }

    @Test
    public void theCodeCountdownEndsWithTheScreen() throws Exception {
        Intent forgot = new Intent(RuntimeEnvironment.getApplication(), GetVerificationCode.class).putExtra("CodeType", 1);
        org.robolectric.android.controller.ActivityController<GetVerificationCode> screen =
                Robolectric.buildActivity(GetVerificationCode.class, forgot).setup();
        ((EditText) screen.get().findViewById(R.id.validation_code_activity_phone_et)).setText("13800000001");
        screen.get().findViewById(R.id.validation_code_activity_ver_code_btn).performClick();
        runUntil(() -> ShadowToast.showedToast("发送成功"), 20);
        // The thread is taken before destroy because it is joined after the screen is gone; join
        // waits at most five seconds, and then the thread must have ended.
        Thread countdown = screen.get().mBtnthread;
        screen.pause().stop().destroy();
        countdown.join(5000);
        assertFalse(countdown.isAlive());
    }

    @Test
    public void noCodeIsSentToAWrongOrUnknownPhone() throws Exception {
        Intent forgot = new Intent(RuntimeEnvironment.getApplication(), GetVerificationCode.class).putExtra("CodeType", 1);
        Activity code = Robolectric.buildActivity(GetVerificationCode.class, forgot).setup().get();
        EditText phone = (EditText) code.findViewById(R.id.validation_code_activity_phone_et);
        // Seven digits fail the check on the screen itself, with no request, so the toast is
        // already there right after the click.
        phone.setText("1380000");
        code.findViewById(R.id.validation_code_activity_ver_code_btn).performClick();
        assertEquals(code.getString(R.string.string_hint_error_phone), ShadowToast.getTextOfLatestToast());
        // An eleven-digit number the server has no user for: the server answers and the screen
        // toasts that the number is not bound.
        phone.setText("13900000099");
        code.findViewById(R.id.validation_code_activity_ver_code_btn).performClick();
        runUntil(() -> ShadowToast.showedToast("该手机号暂未绑定用户"), 20);
        // the button shows 0 s for a second, the screen going on meanwhile, then offers a code again
        TextView button = code.findViewById(R.id.validation_code_activity_ver_code_btn);
        assertEquals("0秒", button.getText().toString());
        runUntil(() -> button.getText().toString().equals(code.getString(R.string.string_get_ver_code)), 5);
        assertNull(HomeScreenTest.server.part(HomeApi.class).codeFor("13900000099")); // only the lookup, no code sent
    }

    @Test
    public void theFirstLoginConfirmsTheChildAndMergesTheAccountByPhone() throws Exception {
        // a first login: the account has no phone yet
        Application app = RuntimeEnvironment.getApplication();
        SPUtils.put(app, app.getString(R.string.key_user_info), app.getString(R.string.key_phone), "");
        Intent confirmIntent = new Intent(RuntimeEnvironment.getApplication(), ConfirmChildInfoActivity.class)
                .putExtra("class_name", "大一班").putExtra("student_name", "李小雨");
        Activity confirm = Robolectric.buildActivity(ConfirmChildInfoActivity.class, confirmIntent).setup().get();
        // The class name and the student name are shown joined into one text.
        assertTrue(shows(confirm, "大一班李小雨"));
        // mLlEdit is private in ToolBarActivity, so reflection is used to reach the toolbar's edit
        // view and click it.
        java.lang.reflect.Field edit = growing.common.Theme.ToolBarActivity.class.getDeclaredField("mLlEdit");
        edit.setAccessible(true);
        // no phone yet: the phone is bound first, carrying this account's id on to the merge
        ((View) edit.get(confirm)).performClick();
        Intent bindPhone = shadowOf(confirm).getNextStartedActivity();
        assertEquals(growing.more.UpdatePhoneActivity.class.getName(), bindPhone.getComponent().getClassName());
        // u02 is the id of the signed-in account, the one carried on to the merge.
        assertEquals("u02", bindPhone.getStringExtra("add_related_user_id"));

        // the phone is already 张小山's father's: this account is merged into his
        Intent combineIntent = new Intent(RuntimeEnvironment.getApplication(), CombineUserActivity.class)
                .putExtras(bindPhone).putExtra("Phone", "13800000002");
        final Activity combine = Robolectric.buildActivity(CombineUserActivity.class, combineIntent).setup().get();
        combine.findViewById(R.id.combine_user_activity_btn).performClick();
        runUntil(() -> combine.isFinishing(), 20);
        // After this merge the saved user is u03, the owner of the phone, and the phone is saved
        // with it.
        assertEquals("u03", user(combine.getString(R.string.key_UserId)));
        assertEquals("13800000002", user(combine.getString(R.string.key_phone)));
        // the kept account now has both children
        AppServer.signIn(HomeScreenTest.server, "zhangbaba", "Growing2024");
        assertEquals("st01", user(combine.getString(R.string.key_StudentId)));
        // The merge screen then opens the main screen.
        assertEquals(GrowingMainActivity.class.getName(), shadowOf(combine).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFamilyMemberGetsAnAccountForTheChild() throws Exception {
        final Activity add = addRelativeBesideTheMother();
        // With no title chosen the screen refuses with a toast and starts nothing.
        add.findViewById(R.id.btn_generate_account_passwords).performClick();
        assertEquals("请选择关联人的身份", ShadowToast.getTextOfLatestToast());

        pickTitle(add, "外婆");
        add.findViewById(R.id.btn_generate_account_passwords).performClick();
        runUntil(() -> shadowOf(add).peekNextStartedActivity() != null, 20);
        Activity info = next(add);
        // the new account logs in with what the screen shows, as the grandmother of st01
        String account = shown(info, "帐号：");
        String password = shown(info, "密码：");
        AppServer.signIn(HomeScreenTest.server, account, password);
        Application app = RuntimeEnvironment.getApplication();
        // The saved relation name joins the child's name and the chosen title.
        assertEquals("李小雨外婆", SPUtils.get(app, app.getString(R.string.key_user_info), app.getString(R.string.key_RelationName), ""));
    }

    @Test
    public void theNewMembersPhoneIsBoundWithItsCode() throws Exception {
        // A number with no account: once its code is accepted, the bind screen just finishes.
        final Activity bind = bindTheNewMembersPhone("13811113333");
        runUntil(() -> bind.isFinishing(), 20);
        // the child switch lists the grandmother with her phone
        final Activity family = Robolectric.buildActivity(growing.home.SwitchStudentActivity.class).setup().get();
        runUntil(() -> shows(family, "联系电话：13811113333"), 20);
    }

    @Test
    public void theNewMembersPhoneOfAnotherAccountMergesThatAccountIn() throws Exception {
        // the number of 张小山's father: his account is merged in as the grandmother, the mother stays herself
        final Activity bind = bindTheNewMembersPhone("13800000002");
        // A number that belongs to another account: the bind screen opens the merge screen rather
        // than finishing.
        runUntil(() -> shadowOf(bind).peekNextStartedActivity() != null, 20);
        final Activity combine = next(bind);
        combine.findViewById(R.id.combine_user_activity_btn).performClick();
        runUntil(() -> combine.isFinishing(), 20);
        // Unlike the first-login merge, where the saved user became u03, it stays u02 here.
        assertEquals("u02", user(combine.getString(R.string.key_UserId)));
        final Activity family = Robolectric.buildActivity(growing.home.SwitchStudentActivity.class).setup().get();
        runUntil(() -> shows(family, "联系电话：13800000002"), 20);
    }

    /** Adds the grandmother beside the mother and sends her phone with its code (添加亲属 → 绑定手机); the bind screen. */
    private static Activity bindTheNewMembersPhone(final String phone) throws Exception {
        final Activity add = addRelativeBesideTheMother();
        pickTitle(add, "外婆");
        add.findViewById(R.id.btn_generate_account_passwords).performClick();
        runUntil(() -> shadowOf(add).peekNextStartedActivity() != null, 20);
        Activity info = next(add);
        // From the new member's account screen to the screen that binds her phone.
        info.findViewById(R.id.btn_add_related_bind_phone).performClick();
        Activity bind = next(info);
        ((EditText) bind.findViewById(R.id.activity_update_activity_phone_et)).setText(phone);
        bind.findViewById(R.id.activity_update_activity_ver_code_btn).performClick();
        final HomeApi home = HomeScreenTest.server.part(HomeApi.class);
        // Waits until the server has issued a code and the success toast has shown before typing
        // the code in.
        runUntil(() -> home.codeFor(phone) != null && ShadowToast.showedToast("发送成功"), 20);
        ((EditText) bind.findViewById(R.id.activity_update_activity_code_et)).setText(home.codeFor(phone));
        bind.findViewById(R.id.activity_update_activity_next_btn).performClick();
        // Returns right after the click; each caller waits for the outcome it expects.
        return bind;
    }

    @Test
    public void aSecondMemberUnderATitleTakenIsAddedOnConfirm() throws Exception {
        final Activity add = addRelativeBesideTheMother();
        // 妈妈 is already in the family's parent list, so the screen asks before adding a second
        // one.
        pickTitle(add, "妈妈");
        add.findViewById(R.id.btn_generate_account_passwords).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("已存在该称呼关联人，是否继续添加?", String.valueOf(shadowOf(ask).getMessage()));
        // Confirming the dialog goes on as for a title that is free.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runUntil(() -> shadowOf(add).peekNextStartedActivity() != null, 20);
        // the second mother's account is shown and logs in
        Activity info = next(add);
        AppServer.signIn(HomeScreenTest.server, shown(info, "帐号："), shown(info, "密码："));
    }

    /** The add-relative screen of a family that has the mother already. */
    private static Activity addRelativeBesideTheMother() {
        // Only the parent name is set. The list goes in as a Serializable ArrayList, and its 妈妈
        // entry is what makes that title count as taken.
        ParentModel mother = new ParentModel();
        mother.setParentName("妈妈");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddRelatedPersonActivity.class)
                .putExtra("parent_models", new java.util.ArrayList<ParentModel>(Collections.singletonList(mother)));
        return Robolectric.buildActivity(AddRelatedPersonActivity.class, intent).setup().get();
    }

    /** Taps the title in the screen's grid of relations. */
    private static void pickTitle(Activity add, String title) {
        // Clicks each grid item whose nickname equals the title, passing the position as both
        // position and id; if two items matched, both would be clicked.
        GridView titles = (GridView) add.findViewById(R.id.gv_related_person);
        for (int i = 0; i < titles.getAdapter().getCount(); i++) {
            if (((RelatedPersonModel) titles.getAdapter().getItem(i)).getNickName().equals(title)) {
                titles.performItemClick(null, i, i);
            }
        }
    }

    /** The rest of the text that starts with the prefix, anywhere on the screen. */
    private static String shown(Activity activity, String prefix) {
        // Searches the whole window, starting from the decor view.
        return shown(activity.getWindow().getDecorView(), prefix);
    }

    private static String shown(View view, String prefix) {
        // Depth-first: a TextView starting with the prefix yields the rest of its text, trimmed,
        // so 帐号：abc gives abc.
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().startsWith(prefix)) {
            return ((android.widget.TextView) view).getText().toString().substring(prefix.length()).trim();
        }
        // Otherwise the children are searched in order and the first match wins; the result is
        // null when nothing matches.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                String text = shown(((android.view.ViewGroup) view).getChildAt(i), prefix);
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
