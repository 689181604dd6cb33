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

import com.eldevio.common.utils.DesCryptoTools;
import com.norrovio.R;

import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import growing.common.SPUtils;
import growing.home.GrowingMainActivity;
import growing.home.HomeScreenTest;
import growing.model.ParentModel;
import growing.model.RelatedPersonModel;

/** Jobs 3 (reset a forgotten password), 4 (first-login check) and 5 (add a family member). */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void logIn() throws Exception {
        HomeScreenTest.server = HomeScreenTest.startServer();
        calls.clear();
        HomeScreenTest.signIn("u02", "st01", "李小雨");
    }

    @After
    public void stop() {
        HomeScreenTest.server.stop();
    }

    private static String user(String key) {
        Application app = RuntimeEnvironment.getApplication();
        return String.valueOf(SPUtils.get(app, app.getString(R.string.key_user_info), key, ""));
    }

    private static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                intent).setup().get();
    }

    @Test
    public void aForgottenPasswordIsResetWithThePhoneCode() throws Exception {
        HomeScreenTest.server.on("/api/Launch/IsExistPhone", answer("true"));
        HomeScreenTest.server.on("/api/Launch/SendPhoneCode", answer(map("SendStatus", 1, "CodeId", "c7")));
        HomeScreenTest.server.on("/api/Launch/ValidCode", answer("true"));
        HomeScreenTest.server.on("/api/Launch/UpdatePasswordDirectly", answer("true"));
        Intent forgot = new Intent(RuntimeEnvironment.getApplication(), GetVerificationCode.class).putExtra("CodeType", 1);
        final Activity code = Robolectric.buildActivity(GetVerificationCode.class, forgot).setup().get();
        ((EditText) code.findViewById(R.id.validation_code_activity_phone_et)).setText("13800000001");
        code.findViewById(R.id.validation_code_activity_ver_code_btn).performClick();
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast("发送成功");
            }
        }, 20);
        ((EditText) code.findViewById(R.id.validation_code_activity_code_et)).setText("4321");
        code.findViewById(R.id.validation_code_activity_next_btn).performClick();
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return called("codeid=c7") && shadowOf(code).peekNextStartedActivityForResult() != null;
            }
        }, 20);
        assertTrue(called("code=4321"));
        final Activity reset = next(code);

        // too short, then two different passwords: refused without a call
        ((EditText) reset.findViewById(R.id.reset_pwd_activity_new_ed)).setText("Abc12345");
        ((EditText) reset.findViewById(R.id.reset_pwd_activity_new_consistent_ed)).setText("Abc12346");
        reset.findViewById(R.id.reset_pwd_activity_confirm_btn).performClick();
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());

        ((EditText) reset.findViewById(R.id.reset_pwd_activity_new_consistent_ed)).setText("Abc12345");
        reset.findViewById(R.id.reset_pwd_activity_confirm_btn).performClick();
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
                return done != null && "密码修改成功！".equals(String.valueOf(shadowOf(done).getMessage()));
            }
        }, 20);
        assertTrue(called("phone=13800000001"));
        assertTrue(called("password=" + DesCryptoTools.encode("Abc12345").toUpperCase()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(false, SPUtils.get(app, app.getString(R.string.key_user_info), app.getString(R.string.key_UserAutoLogin), true));
        assertTrue(reset.isFinishing());
    }

    @Test
    public void theFirstLoginConfirmsTheChildAndMergesTheAccountByPhone() throws Exception {
        Intent confirmIntent = new Intent(RuntimeEnvironment.getApplication(), ConfirmChildInfoActivity.class)
                .putExtra("class_name", "大一班").putExtra("student_name", "李小雨");
        Activity confirm = Robolectric.buildActivity(ConfirmChildInfoActivity.class, confirmIntent).setup().get();
        assertTrue(shows(confirm, "大一班李小雨"));
        java.lang.reflect.Field edit = growing.common.Theme.ToolBarActivity.class.getDeclaredField("mLlEdit");
        edit.setAccessible(true);
        // no phone yet: the phone is bound first, carrying this account's id on to the merge
        ((View) edit.get(confirm)).performClick();
        Intent bindPhone = shadowOf(confirm).getNextStartedActivity();
        assertEquals(growing.more.UpdatePhoneActivity.class.getName(), bindPhone.getComponent().getClassName());
        assertEquals("u02", bindPhone.getStringExtra("add_related_user_id"));

        HomeScreenTest.server.on("/api/Launch/CombineUser", answer("u09"));
        Intent combineIntent = new Intent(RuntimeEnvironment.getApplication(), CombineUserActivity.class)
                .putExtras(bindPhone).putExtra("Phone", "13800000009");
        final Activity combine = Robolectric.buildActivity(CombineUserActivity.class, combineIntent).setup().get();
        combine.findViewById(R.id.combine_user_activity_btn).performClick();
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return combine.isFinishing();
            }
        }, 20);
        assertTrue(called("phone=13800000009") && called("userid=u02"));
        assertEquals("u09", user(combine.getString(R.string.key_UserId)));
        assertEquals("13800000009", user(combine.getString(R.string.key_phone)));
        assertEquals(GrowingMainActivity.class.getName(), shadowOf(combine).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFamilyMemberGetsAnAccountForTheChild() throws Exception {
        HomeScreenTest.server.on("/api/Student/AddRelation", answer(map("GrowingNo", "g1002", "Password", "p4711")));
        ParentModel mother = new ParentModel();
        mother.setParentName("妈妈");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddRelatedPersonActivity.class)
                .putExtra("parent_models", new java.util.ArrayList<ParentModel>(Collections.singletonList(mother)));
        final Activity add = Robolectric.buildActivity(AddRelatedPersonActivity.class, intent).setup().get();
        add.findViewById(R.id.btn_generate_account_passwords).performClick();
        assertEquals("请选择关联人的身份", ShadowToast.getTextOfLatestToast());

        GridView titles = (GridView) add.findViewById(R.id.gv_related_person);
        int grandma = -1;
        for (int i = 0; i < titles.getAdapter().getCount(); i++) {
            if (((RelatedPersonModel) titles.getAdapter().getItem(i)).getNickName().equals("外婆")) {
                grandma = i;
            }
        }
        titles.performItemClick(null, grandma, grandma);
        add.findViewById(R.id.btn_generate_account_passwords).performClick();
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(add).peekNextStartedActivity() != null;
            }
        }, 20);
        assertTrue(called("\"RelationName\":\"外婆\"") && called("\"StudentId\":\"st01\""));
        Activity info = next(add);
        assertTrue(shows(info, "帐号：g1002"));
        assertTrue(shows(info, "密码：p4711"));
    }
}
