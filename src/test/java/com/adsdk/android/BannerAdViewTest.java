/*
 * Drives BannerAdView1373232185 in Robolectric against a local TestServer: PNG bytes for any path
 * ending in .png, the volatile message field for getmessage, null for anything else. setUp points
 * the SDK's kept host at the server, and attach puts the view in a fresh activity, which starts
 * the first fetch. Fetches run off the main thread and post their results back, so await and
 * awaitFetches pump the main looper while polling. Tests then check the flipper's shown child, the
 * current ad's interval and the services and activities the application records as started.
 */
package com.adsdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import java.time.Duration;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

/** The banner view fetches, shows, clicks, waits and resumes. */
@RunWith(RobolectricTestRunner.class)
public class BannerAdViewTest {

	/**
	 * Image bytes served for every .png path, so the bannerimage case has something to decode into
	 * a drawable.
	 */
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

	/**
	 * A new server is made in setUp and closed in tearDown for each test.
	 */
	private TestServer server;
	private Activity activity;
	private BannerAdView1373232185 view;
	/** The answer to the next getmessage; null is no answer. */
	private volatile String message;

	@Before
	public void setUp() throws Exception {
		server = new TestServer();
		// Checked in order: a .png path wins over the action; any other request gets null, which
		// the view sees as no answer.
		server.answer = r -> r.get("path").endsWith(".png") ? PNG
				: "getmessage".equals(r.get("action")) ? message : null;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// getHost prefers a kept host over the manifest meta-data, so saving the server url here
		// sends every fetch to this server.
		SetPreferences1373232185.setHost(server.url("/"), activity);
	}

	@After
	public void tearDown() {
		// Removing the view detaches it before the server closes; the install test shows that a
		// detached view stops reacting to the install broadcast.
		if (view != null && view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		server.close();
	}

	private String answer(String channel, String next, String extra) {
		// extra is appended verbatim, so it must start with a comma; e.g. answer("tray", "5", "")
		// gives adchannel tray, the server host and nextmessagecheck "5", while a null next leaves
		// the key out.
		return "{\"adchannel\":\"" + channel + "\",\"host\":\"" + server.url("/") + "\""
				+ (next == null ? "" : ",\"nextmessagecheck\":\"" + next + "\"") + extra + "}";
	}

	/** Adds the view as the launcher screen does, which starts the first fetch. */
	private void attach() {
		view = new BannerAdView1373232185(activity);
		// Attaching the view to the window is what starts the first fetch.
		activity.setContentView(view);
	}

	private void await(BooleanSupplier condition) throws InterruptedException {
		// Up to 250 rounds of idle, check, 20 ms sleep: about 5 s of real time before the test
		// fails.
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** Waits until n getmessage fetches are done and their results posted. */
	private void awaitFetches(int n) throws InterruptedException {
		// Both parts matter: the count shows the server saw the nth fetch, and a null fetchThread
		// shows that fetch finished; the extra idle then runs what it posted.
		await(() -> server.withAction("getmessage").size() == n && view.fetchThread == null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View shown() {
		// The view's first child is the flipper; its first child is the creative on display, or
		// null when nothing is shown.
		ViewGroup flipper = (ViewGroup) view.getChildAt(0);
		return flipper.getChildCount() == 0 ? null : flipper.getChildAt(0);
	}

	@Test
	public void showsPageThenImageAndFetchesAfterInterval() throws Exception {
		// A web banner: bannerurl is loaded into a WebView, which becomes the shown child.
		message = answer("banner", "1", ",\"adtype\":\"web\",\"creativeid\":\"c1\",\"url\":\"u\","
				+ "\"bannerurl\":\"" + server.url("/page.html") + "\"");
		attach();
		awaitFetches(1);
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals(server.url("/page.html"), shadowOf((WebView) shown()).getLastLoadedUrl());

		// nextmessagecheck 1 s: the timer fetches again by itself.
		message = answer("bannerimage", "600", ",\"adtype\":\"web\",\"bannerimageurl\":\""
				+ server.url("/b.png") + "\",\"bannerwidth\":\"320\",\"bannerheight\":\"50\"");
		awaitFetches(2);
		// The image is fetched after the message, so its drawable is awaited on its own.
		await(() -> shown() instanceof ImageView && ((ImageView) shown()).getDrawable() != null);
		// Seconds from the server are kept as milliseconds: "600" becomes 600000.
		assertEquals(600000L, view.currentAd.getNextmessagecheck());
	}

	@Test
	public void noAdHidesAndWaitsForNextCheck() throws Exception {
		// Not a message, no interval known: 60 s.
		message = "{}";
		attach();
		awaitFetches(1);
		assertEquals(View.GONE, view.getVisibility());
		assertEquals(60000L, view.currentAd.getNextmessagecheck());

		// A channel that is not a banner channel: its own interval.
		message = answer("tray", "5", "");
		// Running a load task directly fetches now instead of waiting out the current interval.
		new BannerAdLoadTask(view).run();
		awaitFetches(2);
		assertNull(shown());
		assertEquals(5000L, view.currentAd.getNextmessagecheck());

		// No answer at all: a new no-ad message that keeps the last interval.
		BannerAd before = view.currentAd;
		message = null;
		new BannerAdLoadTask(view).run();
		awaitFetches(3);
		assertNotSame(before, view.currentAd);
		assertEquals(5000L, view.currentAd.getNextmessagecheck());
		assertEquals(View.GONE, view.getVisibility());

		// A next check that is not a number: 60 s, for any other channel as for a banner.
		message = answer("tray", "soon", "");
		new BannerAdLoadTask(view).run();
		awaitFetches(4);
		assertEquals(60000L, view.currentAd.getNextmessagecheck());
		// A valid bannerurl, so only the unparsable interval differs from a normal banner.
		message = answer("banner", "soon", ",\"bannerurl\":\"" + server.url("/page.html") + "\"");
		new BannerAdLoadTask(view).run();
		awaitFetches(5);
		assertEquals(60000L, view.currentAd.getNextmessagecheck());
	}

	@Test
	public void tapClicksAndOpensDragDoesNot() throws Exception {
		message = answer("banner", "600", ",\"adtype\":\"web\",\"creativeid\":\"c1\",\"url\":\""
				+ server.url("/landing") + "\",\"bannerurl\":\"" + server.url("/page.html") + "\"");
		attach();
		awaitFetches(1);
		ShadowApplication app = shadowOf(activity.getApplication());
		// Showing the ad starts a tracking service first, before any touch.
		Intent tracking = app.getNextStartedService();
		assertEquals("tracking", tracking.getStringExtra("type"));

		View ad = shown();
		// A 40-pixel move between down and up is a drag: neither the click service nor the landing
		// screen starts.
		touch(ad, MotionEvent.ACTION_DOWN, 10, 10);
		touch(ad, MotionEvent.ACTION_MOVE, 50, 10);
		touch(ad, MotionEvent.ACTION_UP, 50, 10);
		assertNull(app.getNextStartedService());
		assertNull(app.getNextStartedActivity());

		// A 2-pixel move still counts as a tap, so both the clicked report and the Ads screen with
		// action web start.
		touch(ad, MotionEvent.ACTION_DOWN, 10, 10);
		touch(ad, MotionEvent.ACTION_UP, 12, 10);
		Intent clicked = app.getNextStartedService();
		assertEquals("clicked", clicked.getStringExtra("type"));
		assertEquals("c1", clicked.getStringExtra("creativeid"));
		Intent open = app.getNextStartedActivity();
		assertEquals(Ads1373232185.class.getName(), open.getComponent().getClassName());
		assertEquals("web", open.getAction());
		assertEquals(server.url("/landing"), open.getStringExtra("url"));
	}

	private static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, with no meta state; the event is recycled after
		// dispatch.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		v.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void installBroadcastFetchesAgainAfter3s() throws Exception {
		attach();
		awaitFetches(1);

		activity.sendBroadcast(new Intent("com.pushbox.action.ACTION_INSTALL"));
		// The refetch is due 3 s after the broadcast: at 2.9 s of looper time, plus 200 ms of real
		// time for any stray thread, only one fetch exists; the last 100 ms makes it due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		Thread.sleep(200);
		assertEquals(1, server.withAction("getmessage").size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		awaitFetches(2);

		// Detached: no longer listening.
		((ViewGroup) view.getParent()).removeView(view);
		activity.sendBroadcast(new Intent("com.pushbox.action.ACTION_INSTALL"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Thread.sleep(200);
		// Checked once rather than polled: after 4 s of looper time there must still be two
		// fetches and no running fetch thread.
		assertTrue(server.withAction("getmessage").size() == 2 && view.fetchThread == null);
	}
}
