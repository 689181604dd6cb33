package growing.home.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.norrovio.BaseApplication;
import com.norrovio.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs of the legacy More menu (Sherlock screens on the child-mobile SOAP service). */
@RunWith(RobolectricTestRunner.class)
public class LegacyMoreJobsTest {

    private SoapServer soap;

    @Before
    public void logIn() throws Exception {
        soap = new SoapServer();
        BaseApplication.DataUrl = soap.url();
        BaseApplication.CurrentUserId = "u02";
        BaseApplication.CurrentChildId = "st01";
    }

    @After
    public void stop() {
        soap.stop();
        BaseApplication.DataUrl = "";
    }

    @Test
    public void feedbackIsSentAndTheScreenClosesOnceTheServerTookIt() throws Exception {
        final FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        screen.findViewById(R.id.fee_back_ativiyt_confirm_btn).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.string_feed_back_content), ShadowToast.getTextOfLatestToast());
        assertTrue(soap.requests.isEmpty());

        soap.answers.put("AddSuggest", "1");
        ((EditText) screen.findViewById(R.id.fee_back_ativiyt_content_et)).setText("请多发些午睡的照片");
        screen.findViewById(R.id.fee_back_ativiyt_confirm_btn).performClick();
        SoapServer.runUntil(screen::isFinishing);
        String sent = soap.request("AddSuggest");
        assertTrue(sent, sent.contains("u02") && sent.contains("st01") && sent.contains("请多发些午睡的照片"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.string_feed_back_reply), ShadowToast.getTextOfLatestToast());
    }
}
