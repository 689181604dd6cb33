/*
 * Checks the request signing helper. After ApiHttpSign is constructed with a time URL, app id and
 * secret, and a server-time offset is stored in its preferences, splicingApiSignUrl must add
 * appId, an offset timestamp, a nonce and a sign. The expected sign is rebuilt from app id,
 * timestamp, nonce, the original query and the secret, in that order.
 */
package growing.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The old-style API requests go out signed with the app id, the server-corrected time and a nonce. */
@RunWith(RobolectricTestRunner.class)
public class ApiHttpSignTest {

    @Test
    public void signsTheQueryWithTheSecretAndTheServerTime() {
        Context context = RuntimeEnvironment.getApplication();
        // The static methods below use what this constructor was given, so it has to run first;
        // getAbsoluteApiUrl returns this URL.
        new ApiHttpSign(context, "http://127.0.0.1:8080/api/Time/GetServerTime?appId=app1", "app1", "secret");
        // The start stored the server clock as one hour ahead of this device.
        ApiHttpSPUtils.put(context, "share_data_sign_info", ApiHttpSign.saveTimeOffTicks, "3600000");

        // The lower bound is taken before signing and the upper bound after, both shifted by the
        // 3600000 ms offset, so the timestamp has to fall between them.
        long before = System.currentTimeMillis() + 3600000;
        Uri signed = Uri.parse(ApiHttpSign.splicingApiSignUrl("http://host/api/Soft/GetSoftInfoById?appId=app1&versionNum=3"));
        long timestamp = Long.parseLong(signed.getQueryParameter("timestamp"));

        assertTrue(timestamp >= before && timestamp <= System.currentTimeMillis() + 3600000);
        assertEquals("app1", signed.getQueryParameter("appId"));
        // Only the original query goes into the hash, not the parameters that signing adds.
        String expected = ApiHttpSign.MD5("app1" + timestamp + signed.getQueryParameter("nonce")
                + "appId=app1&versionNum=3" + "secret");
        assertEquals(expected, signed.getQueryParameter("sign"));
        assertEquals("http://127.0.0.1:8080/api/Time/GetServerTime?appId=app1", ApiHttpSign.getAbsoluteApiUrl());
    }

    @Test
    public void passwordsAreHashedAsUpperCaseMd5() {
        // Pins the digest of a fixed input as uppercase hexadecimal.
        assertEquals("E10ADC3949BA59ABBE56E057F20F883E", ApiHttpSign.MD5("123456"));
    }
}
