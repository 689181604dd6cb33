package growing.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The session: a sign-in keeps its token until a new one comes; the payment flag is read as stored. */
@RunWith(RobolectricTestRunner.class)
public class GlobalVariableTest {

    @Test
    public void anEmptyTokenKeepsTheStoredOne() {
        GlobalVariable session = GlobalVariable.getGlobalVariable();
        session.setToken("token-1");
        session.setToken("");
        assertEquals("token-1", session.getToken());
        assertFalse(session.getIsPay());
    }
}
