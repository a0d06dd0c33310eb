/*
 * Checks that the status check refuses ads for an HTML answer and allows them for JSON with
 * success "1" and an ad_status entry whose _status is "1".
 */
package nr.rogue.smash3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adsdk.android.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdStatusTest {
	@Test
	public void statusAnswerDecidesWhetherAdsShow() throws Exception {
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).create().get();
		try (TestServer server = new TestServer()) {
			server.answer = request -> "<html>busy</html>";
			// The flag is checked right after the call, so the check has finished by the time the
			// call returns.
			activity.checkForAdsToDisplay2(server.url("/status"));
			assertFalse(activity.isAdsAllowToDisplay());

			server.answer = request -> "{\"success\":\"1\",\"ad_status\":[{\"_status\":\"1\"}]}";
			activity.checkForAdsToDisplay2(server.url("/status"));
			assertTrue(activity.isAdsAllowToDisplay());
			// The second request is the one that allowed ads; it is sent as a GET.
			assertEquals("GET", server.requests.get(1).get("method"));
			assertEquals("/status", server.requests.get(1).get("path"));
		}
	}
}
