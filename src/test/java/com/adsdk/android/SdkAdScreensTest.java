/*
 * Follows the SDK's server-driven ad formats end to end in Robolectric. deliver has
 * Service1373232185 fetch a getmessage answer from a local TestServer. The tests then trace what
 * the service leaves behind (notification 998, scheduled alarms, shortcut broadcasts, started
 * activities and services) through the receivers, Ads1373232185 and OptinActivity1373232185.
 * Reports such as tracking and clicked reach the server only when a test passes the started
 * service intent to runService, so calls to last come after that step.
 */
package com.adsdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import nr.rogue.smash3.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The SDK's ad screens: the Service fed by a local server, then each alarm and screen followed. */
@RunWith(RobolectricTestRunner.class)
public class SdkAdScreensTest {

	private TestServer server;
	private Application app;
	private byte[] png;

	@Before
	public void setUp() throws Exception {
		server = new TestServer();
		app = RuntimeEnvironment.getApplication();
		SetPreferences1373232185.setHost(server.url("/"), app);
		MiniMob1373232185.markSdkInstalled(app);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A 4×4 RGB image encoded by ImageIO gives the icon, tray banner and dialog tests real
		// image bytes to decode.
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", out);
		png = out.toByteArray();
	}

	@After
	public void tearDown() {
		server.close();
	}

	/** The Service asks for a message; the server answers with the given ad and serves /img.png. */
	private void deliver(String ad) {
		// Every delivery carries nextmessagecheck 3600 and the server as host; ad supplies the
		// remaining fields without braces, e.g. tray plus ",\"drop\":\"1\"".
		String json = "{\"nextmessagecheck\":\"3600\",\"host\":\"" + server.url("/") + "\"," + ad + "}";
		// Requests that are neither the image nor getmessage, such as tracking, clicked or
		// callback, get "ok".
		server.answer = r -> "/img.png".equals(r.get("path")) ? png
				: "getmessage".equals(r.get("action")) ? json : "ok";
		// The tests read the notification, alarms and broadcasts as soon as deliver returns, so
		// the service's fetch and handling finish within this call.
		runService(new Intent(app, Service1373232185.class).putExtra("type", "message"));
	}

	private void runService(Intent intent) {
		// A freshly created service each time, with doWakefulWork called directly on the test
		// thread instead of through a normal start.
		Robolectric.buildService(Service1373232185.class).create().get().doWakefulWork(intent);
	}

	private Intent nextService() {
		return shadowOf(app).getNextStartedService();
	}

	private Intent nextActivity() {
		return shadowOf(app).getNextStartedActivity();
	}

	/** The scheduled alarm with the given action, and its time; its intent as Android would fire it. */
	private ScheduledAlarm alarm(String action) {
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		for (ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
			// Alarms are matched by the action of the intent saved in their PendingIntent; the
			// first match wins, and null means none is scheduled.
			if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				return alarm;
			}
		}
		return null;
	}

	private Intent fired(String action) {
		assertNotNull("alarm " + action, alarm(action));
		// Fails first when no such alarm exists, then returns the intent the receiver would get
		// when the alarm fires.
		return shadowOf(alarm(action).operation).getSavedIntent();
	}

	/** An alarm for DeliveryReceiver, received; the Ads screen it starts, created. */
	private Activity deliveredAds(String action) {
		// DeliveryReceiver must start the Ads screen; that started intent is then used to build
		// and fully set up the activity.
		new DeliveryReceiver1373232185().onReceive(app, fired(action));
		Intent started = nextActivity();
		assertEquals(Ads1373232185.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(Ads1373232185.class, started).setup().get();
	}

	private Notification notification() {
		// Every notification check reads id 998; null means nothing is posted or it was cancelled.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(998);
	}

	private void waitFor(Supplier<Boolean> condition) throws InterruptedException {
		// Bounded by 5 s of real time, idling the main looper every 10 ms so background results
		// posted there can land.
		long end = System.currentTimeMillis() + 5000;
		while (!condition.get()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	private String last(String action, String key) {
		List<Map<String, String>> found = server.withAction(action);
		// The newest request with that action, so repeated deliveries check the latest report.
		return found.isEmpty() ? null : found.get(found.size() - 1).get(key);
	}

	private static void click(View root, String text) {
		// Depth-first over the whole tree, clicking every Button whose text matches.
		if (root instanceof Button && text.equals(((Button) root).getText().toString())) {
			root.performClick();
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				click(((ViewGroup) root).getChildAt(i), text);
			}
		}
	}

	@Test
	public void trayNotificationIsShownTrackedOpenedAndExpires() {
		String tray = "\"adchannel\":\"tray\",\"adtype\":\"web\",\"creativeid\":\"c1\",\"title\":\"Hello\","
				+ "\"text\":\"World\",\"url\":\"http://example.com/ad\",\"expirytime\":\"60\"";
		deliver(tray);
		Notification n = notification();
		assertNotNull(n);
		// The RemoteViews are inflated into a throwaway FrameLayout so their texts and icon
		// visibility can be read.
		View views = n.contentView.apply(app, new FrameLayout(app));
		assertEquals("Hello", ((TextView) views.findViewById(R.id.title)).getText().toString());
		assertEquals("World", ((TextView) views.findViewById(R.id.text)).getText().toString());
		assertEquals(View.VISIBLE, views.findViewById(R.id.icon).getVisibility());
		assertEquals("c1", last("tracking", "creativeid"));
		// expirytime is in seconds: "60" puts the cancel alarm at most 60000 ms ahead, and the
		// 55000 lower bound leaves room for the test's own run time.
		long expiry = alarm("cancel").getTriggerAtMs() - System.currentTimeMillis();
		assertTrue(expiry > 55000 && expiry <= 60000);

		// A tap opens the url and reports the click.
		Activity ads = Robolectric.buildActivity(Ads1373232185.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
		Intent view = nextActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.com/ad", view.getDataString());
		assertTrue(ads.isFinishing());
		// The clicked report reaches the server only once the service the tap started is run.
		runService(nextService());
		assertEquals("c1", last("clicked", "creativeid"));
		assertFalse("0".equals(SetPreferences1373232185.getTimeOfClick(app)));

		// The cancel alarm, through MessageReceiver and the Service, removes it.
		new MessageReceiver1373232185().onReceive(app, fired("cancel"));
		runService(nextService());
		assertNull(notification());

		// drop "1" removes it at once.
		deliver(tray);
		assertNotNull(notification());
		deliver(tray + ",\"drop\":\"1\"");
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(notification());
	}

	@Test
	public void trayBannerShowsItsImageAndNothingWithoutOne() {
		String banner = "\"adchannel\":\"traybanner\",\"adtype\":\"web\",\"creativeid\":\"c3\",\"url\":\"http://example.com/\"";
		// With no imageurl, a traybanner posts no notification.
		deliver(banner);
		assertNull(notification());

		// With an image, the layout shows the picture from /img.png and the footer text.
		deliver(banner + ",\"imageurl\":\"" + server.url("/img.png") + "\",\"footer\":\"Sponsored\"");
		View views = notification().contentView.apply(app, new FrameLayout(app));
		assertEquals(View.VISIBLE, views.findViewById(R.id.image).getVisibility());
		assertNotNull(((ImageView) views.findViewById(R.id.image)).getDrawable());
		assertEquals("Sponsored", ((TextView) views.findViewById(R.id.footer)).getText().toString());
	}

	@Test
	public void iconAdInstallsTracksAndDropsItsShortcut() {
		String icon = "\"adchannel\":\"icon\",\"adtype\":\"web\",\"creativeid\":\"c4\",\"title\":\"Shop\","
				+ "\"url\":\"http://example.com/\",\"imageurl\":\"" + server.url("/img.png") + "\"";
		deliver(icon);
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The shortcut install is the last broadcast sent; its icon comes from /img.png and its
		// target is the Ads screen with action web.
		Intent install = sent.get(sent.size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
		assertEquals("Shop", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertNotNull(install.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));
		Intent target = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(Ads1373232185.class.getName(), target.getComponent().getClassName());
		assertEquals("web", target.getAction());
		assertEquals("c4", last("tracking", "creativeid"));

		// Clearing first means the drop delivery must send exactly one broadcast, the uninstall.
		shadowOf(app).clearBroadcastIntents();
		deliver(icon + ",\"drop\":\"1\"");
		sent = shadowOf(app).getBroadcastIntents();
		assertEquals(1, sent.size());
		assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", sent.get(0).getAction());
	}

	@Test
	public void dialogueShowsItsDialogWhoseButtonsOpenOrClose() throws Exception {
		String dialogue = "\"adchannel\":\"dialogue\",\"adtype\":\"web\",\"creativeid\":\"c2\",\"title\":\"Offer\","
				+ "\"text\":\"Look\",\"url\":\"http://example.com/offer\",\"actionBtn\":\"Go\",\"vibration\":\"1\","
				+ "\"imageurl\":\"" + server.url("/img.png") + "\",\"imagewidth\":\"40\",\"imageheight\":\"40\"";
		deliver(dialogue);
		// The dialogue is delivered through an alarm with action dialogueweb.
		Activity ads = deliveredAds("dialogueweb");
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		// vibration "1" makes the screen vibrate for 900 ms.
		assertEquals(900, shadowOf(vibrator).getMilliseconds());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Offer", shadowOf(dialog).getTitle().toString());
		assertEquals("Look", shadowOf(dialog).getMessage().toString());
		ImageView image = (ImageView) shadowOf(dialog).getView();
		// The dialog's image is loaded in the background, so its drawable is awaited.
		waitFor(() -> image.getDrawable() != null);

		// The positive button opens the offer url, starts the clicked report, finishes the screen
		// and dismisses the dialog.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://example.com/offer", nextActivity().getDataString());
		runService(nextService());
		assertEquals("c2", last("clicked", "creativeid"));
		assertTrue(ads.isFinishing());
		assertFalse(dialog.isShowing());

		// The dismiss button closes with no click; an expirytime closes by itself.
		deliver(dialogue + ",\"expirytime\":\"30\"");
		ads = deliveredAds("dialogueweb");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ads.isFinishing());
		// Neither an activity nor a service starts, so the dismiss reports no click.
		assertNull(nextActivity());
		assertNull(nextService());
		ads = deliveredAds("dialogueweb");
		// Robolectric's SystemClock.sleep moves the clock 30 s, matching expirytime "30"; idling
		// then runs the close that came due.
		SystemClock.sleep(30000);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ads.isFinishing());
	}

	@Test
	public void callSmsAndIntentOpenOnlyWhatTheUserThenConfirms() {
		Intent call = new Intent(app, Ads1373232185.class).setAction("call").putExtra("creativeid", "c5")
				.putExtra("phonenumber", "+301234").putExtra("direct", "1");
		// direct "1" starts ACTION_DIAL with a tel: uri, which only fills in the dialer, plus a
		// service carrying creativeid c5.
		Robolectric.buildActivity(Ads1373232185.class, call).setup();
		Intent dial = nextActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+301234", dial.getDataString());
		assertEquals("c5", nextService().getStringExtra("creativeid"));

		// Not direct with a url: the url instead.
		call.putExtra("direct", "0").putExtra("url", "http://example.com/call");
		Robolectric.buildActivity(Ads1373232185.class, call).setup();
		assertEquals("http://example.com/call", nextActivity().getDataString());

		Intent sms = new Intent(app, Ads1373232185.class).setAction("sms").putExtra("creativeid", "c6")
				.putExtra("phonenumber", "5555").putExtra("smsbody", "JOIN").putExtra("direct", "1");
		// SMS uses ACTION_SENDTO with an smsto: uri and the text in sms_body, so sending is left
		// to the user.
		Robolectric.buildActivity(Ads1373232185.class, sms).setup();
		Intent send = nextActivity();
		assertEquals(Intent.ACTION_SENDTO, send.getAction());
		assertEquals("smsto:5555", send.getDataString());
		assertEquals("JOIN", send.getStringExtra("sms_body"));

		Intent intent = new Intent(app, Ads1373232185.class).setAction("intent").putExtra("creativeid", "c7")
				.putExtra("target", "com.example.OPEN").putExtra("package", "com.example")
				.putExtra("flags", String.valueOf(Intent.FLAG_ACTIVITY_NO_HISTORY))
				.putExtra("extras", "[{\"page\":\"2\"}]");
		Robolectric.buildActivity(Ads1373232185.class, intent).setup();
		Intent target = nextActivity();
		assertEquals("com.example.OPEN", target.getAction());
		assertEquals("com.example", target.getPackage());
		assertTrue((target.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
		assertEquals("2", target.getStringExtra("page"));
		// Only the one target activity is started.
		assertNull(nextActivity());
	}

	@Test
	public void appWallCallsBackAndInterstitialTapClicksAndOpens() {
		deliver("\"adchannel\":\"appwall\",\"url\":\"http://example.com/wall\",\"expirytime\":\"0\","
				+ "\"callbackurl\":\"" + server.url("/callback") + "\"");
		Ads1373232185 wall = (Ads1373232185) deliveredAds("appwall");
		// The wall loads its url in the WebView; running the started service then requests
		// callbackurl, seen as the server's last request path.
		assertEquals("http://example.com/wall", shadowOf(wall.webView).getLastLoadedUrl());
		runService(nextService());
		assertEquals("/callback", server.requests.get(server.requests.size() - 1).get("path"));

		deliver("\"adchannel\":\"interstitialbanner\",\"adtype\":\"web\",\"creativeid\":\"c8\","
				+ "\"bannerurl\":\"http://example.com/banner\",\"url\":\"http://example.com/go\"");
		// An interstitialbanner is delivered through an alarm with action interstitial and loads
		// bannerurl.
		Ads1373232185 ads = (Ads1373232185) deliveredAds("interstitial");
		assertEquals("http://example.com/banner", shadowOf(ads.webView).getLastLoadedUrl());
		// A drag is no click; a tap is.
		ads.webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		ads.webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 10, 0));
		ads.webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 10, 0));
		assertFalse(ads.isFinishing());
		ads.webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		ads.webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 12, 10, 0));
		// The tap opens url, not bannerurl, and then the clicked report and finish follow.
		assertEquals("http://example.com/go", nextActivity().getDataString());
		runService(nextService());
		assertEquals("c8", last("clicked", "creativeid"));
		assertTrue(ads.isFinishing());
	}

	@Test
	public void optInDialogKeepsAndReportsTheChoice() throws Exception {
		String ask = "\"showoptindialog\":\"true\",\"optindialogtext\":\"Allow offers?\"";
		// A pending opt-in makes the service schedule a disclaimer alarm; MessageReceiver handling
		// it starts OptinActivity.
		deliver(ask);
		new MessageReceiver1373232185().onReceive(app, fired("disclaimer"));
		Activity optin = Robolectric.buildActivity(OptinActivity1373232185.class, nextActivity()).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		View content = dialog.getWindow().getDecorView();
		// Opting out keeps optin false, sets optOutKey, leaves no message alarm scheduled and
		// sends an optout request off the test thread, which waitFor waits on.
		click(content, "Opt out");
		assertTrue(optin.isFinishing());
		assertFalse(SetPreferences1373232185.isOptin(app));
		assertEquals("optout", OptinActivity1373232185.optOutKey);
		assertNull(alarm("message"));
		waitFor(() -> !server.withAction("optout").isEmpty());

		deliver(ask);
		new MessageReceiver1373232185().onReceive(app, fired("disclaimer"));
		optin = Robolectric.buildActivity(OptinActivity1373232185.class, nextActivity()).setup().get();
		// Opting in keeps true and reports optin to the server.
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Opt in");
		assertTrue(SetPreferences1373232185.isOptin(app));
		waitFor(() -> !server.withAction("optin").isEmpty());

		// Nothing pending: it closes at once.
		optin = Robolectric.buildActivity(OptinActivity1373232185.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(optin.isFinishing());
	}
}
