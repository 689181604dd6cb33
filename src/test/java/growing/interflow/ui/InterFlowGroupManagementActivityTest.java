/*
 * Unlike the other screen tests, setUp forgets the stores, starts a fresh AppServer and signs in
 * with the seeded father's account instead of using SignedIn.asMother. The test opens group
 * management for group 1002 through a ChatRoomListModel extra and taps dissolve. It copies the
 * verification code the dialog displays into its input and confirms. After waiting for the
 * activity to finish, it asks the server's ClassApi part whether the group still has members.
 */
package growing.interflow.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovio.R;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import apiserver.AppServer;
import apiserver.ClassApi;
import growing.interflow.SignedIn;
import growing.interflow.model.ChatRoomListModel;

/** Job "Manage a custom group as its owner": the seeded father dissolves his group 1002. */
@RunWith(RobolectricTestRunner.class)
public class InterFlowGroupManagementActivityTest {

    /**
     * Set in setUp and stopped in tearDown, so each test gets its own server.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        SignedIn.forgetStores();
        server = AppServer.start();
        AppServer.signIn(server, "zhangbaba", AppServer.PASSWORD);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theOwnerDissolvesHisGroup() throws Exception {
        ChatRoomListModel group = new ChatRoomListModel();
        // Only the group id is set on the model passed to the screen.
        group.setId("1002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterFlowGroupManagementActivity.class)
                .putExtra(InterFlowGroupManagementActivity.TYPE_GROUP_CHAT_ROOM_MODEL, group);
        final InterFlowGroupManagementActivity activity = Robolectric.buildActivity(InterFlowGroupManagementActivity.class, intent).setup().get();

        activity.findViewById(R.id.re_dissolve_chat_group).performClick();
        // Idling the main looper lets the verification DialogFragment be added, so that it can be
        // found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        // The tag string must match the one the screen uses exactly, spelling included.
        View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("delGroupVerficationDialogFragment")).getView();
        // the code the dialog asks for, typed as shown
        ((EditText) dialog.findViewById(R.id.et_works_dialog_del_name)).setText(
                ((TextView) dialog.findViewById(R.id.tv_works_dialog_del_verification_code)).getText());
        dialog.findViewById(R.id.tv_works_true_del).performClick();
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The activity finishing is the only sign the test waits on that the dissolve
                // request has completed.
                return activity.isFinishing();
            }
        }, 20);
        // An empty member list on the server side shows that group 1002 was dissolved.
        assertTrue(server.part(ClassApi.class).groupMembers("1002").isEmpty());
    }
}
