/*
 * Tests UserSqliteDal: a login model saved under a phone number is found again by that number, and
 * its photo URL comes back. A number never saved gives an empty string rather than null. Each call
 * uses a new DAL instance, so the lookup reads what the save wrote to the database, not state held
 * in one object.
 */
package growing.sqlite;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import growing.model.UserLoginModel;

/** The login screen remembers accounts in GROWINGDB.db and shows the avatar of a typed account. */
@RunWith(RobolectricTestRunner.class)
public class UserSqliteDalTest {

    @Test
    public void remembersTheAvatarOfEachAccount() {
        Context context = RuntimeEnvironment.getApplication();
        UserLoginModel model = new UserLoginModel();
        model.setUserId("u1");
        model.setUserName("李妈妈");
        model.setUserPhoto("http://files/u1.jpg");
        new UserSqliteDal(context).addUserInfo(model, "13800000001");

        assertEquals("http://files/u1.jpg", new UserSqliteDal(context).getUserPhoto("13800000001"));
        assertEquals("", new UserSqliteDal(context).getUserPhoto("13800000002"));
    }
}
