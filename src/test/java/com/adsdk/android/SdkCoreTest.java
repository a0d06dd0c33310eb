/*
 * Robolectric tests that run the SDK's start, its message-check service, the alarm receiver and
 * the opt-in switch against a local TestServer. setUp points the SDK's stored host at the server
 * and resets two static fields, which would otherwise carry over from one test to the next.
 * Started services are only recorded here, not run. So each test picks the recorded intent with
 * nextService and feeds it to doWakefulWork by hand. messageAlarm then shows whether the next
 * check is scheduled.
 */
package com.adsdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** The SDK's start, its scheduled message checks, its reports and the opt-in status. */
@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {

	private Application context;
	/**
	 * A new server on a free port for each test; tearDown closes it, and server.requests holds
	 * only this test's calls.
	 */
	private TestServer server;
	private AlarmManager alarmManager;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		server = new TestServer();
		// Every SDK request goes to the stored host, so this sends all of them to the test
		// server's root path.
		SetPreferences1373232185.setHost(server.url("/"), context);
		MiniMob1373232185.adStatusListener = null;
		MiniMob1373232185.conversionStarted = false;
	}

	@After
	public void tearDown() {
		MiniMob1373232185.adStatusListener = null;
		server.close();
	}

	@Test
	public void startReportsTheInstallOnceAndRequestsTheLaunchMessage() throws Exception {
		// No answer: nothing is marked or broadcast.
		new MiniMob1373232185(context);
		assertEquals("message", nextService().getStringExtra("type"));
		assertEquals(1, server.withAction("install").size());
		assertFalse(MiniMob1373232185.isInstalled(context));
		assertTrue(shadowOf(context).getBroadcastIntents().isEmpty());
		assertFalse(MiniMob1373232185.conversionStarted);

		// Clearing the requests makes the next install count cover only the second start, which
		// reports again because the first one was never marked.
		server.requests.clear();
		server.answer = r -> "{\"nextmessagecheck\":\"120\",\"host\":\"" + server.url("/next/") + "\"}";
		new MiniMob1373232185(context);
		Intent request = nextService();
		assertEquals(1, server.withAction("install").size());
		// This install still goes to "/", the old host; the answer's host is used only for
		// requests after it.
		assertEquals("/", server.withAction("install").get(0).get("path"));
		assertTrue(MiniMob1373232185.isInstalled(context));
		assertEquals(server.url("/next/"), SetPreferences1373232185.getHost(context));
		assertEquals(Long.valueOf(120000), SetPreferences1373232185.resetTime(context));
		assertEquals("com.pushbox.action.ACTION_INSTALL", shadowOf(context).getBroadcastIntents().get(0).getAction());
		assertFalse(MiniMob1373232185.conversionStarted);
		assertNotNull(messageAlarm());

		// The launch request reaches the server through the Service, to the new host.
		assertEquals("applaunch", request.getStringExtra("event"));
		// The service is run by hand on the recorded launch intent, so the getmessage request is
		// made synchronously here.
		service().doWakefulWork(request);
		Map<String, String> message = server.withAction("getmessage").get(0);
		assertEquals("/next/", message.get("path"));
		assertEquals("1", message.get("active"));
		// Now that the SDK is marked installed, the message check sends no second install.
		assertEquals(1, server.withAction("install").size());
	}

	@Test
	public void messageCheckKeepsTheAnswerAndSchedulesTheNext() throws Exception {
		// Starts from the installed state that a successful install answer leaves.
		MiniMob1373232185.markSdkInstalled(context);
		server.answer = r -> "{\"nextmessagecheck\":\"300\",\"host\":\"" + server.url("/next/")
				+ "\",\"setnsc\":\"7\"}";
		// The intent's adchannel and event extras come back as form pairs of the same names.
		service().doWakefulWork(new Intent().putExtra("type", "message").putExtra("adchannel", "tray")
				.putExtra("event", "applaunch"));
		Map<String, String> request = server.withAction("getmessage").get(0);
		assertEquals("tray", request.get("adchannel"));
		assertEquals("applaunch", request.get("event"));
		// No boot time has been stored in this test, so "0" is sent; after a boot it is a positive
		// time, as the opt-in test shows.
		assertEquals("0", request.get("timeofreboot"));
		assertEquals(Long.valueOf(300000), SetPreferences1373232185.resetTime(context));
		assertEquals(server.url("/next/"), SetPreferences1373232185.getHost(context));

		// The alarm, as Android would run it: the receiver starts the next check.
		ShadowAlarmManager.ScheduledAlarm alarm = messageAlarm();
		// 300 seconds become 300000 ms from now, within a 10-second tolerance for the time the
		// test itself takes.
		assertEquals(System.currentTimeMillis() + 300000, alarm.getTriggerAtMs(), 10000);
		// Robolectric does not fire alarms, so the intent saved in the alarm's PendingIntent is
		// handed to the receiver directly.
		new MessageReceiver1373232185().onReceive(context, shadowOf(alarm.operation).getSavedIntent());
		Intent next = nextService();
		assertEquals("message", next.getStringExtra("type"));
		service().doWakefulWork(next);
		Map<String, String> second = server.withAction("getmessage").get(1);
		assertEquals("/next/", second.get("path"));
		// The setnsc value from the previous answer is kept and sent back as nsc on the next
		// check.
		assertEquals("7", second.get("nsc"));
		// TestServer keeps pairs in body order, so this shows sdkversion is the last pair sent.
		assertEquals("sdkversion", lastKey(second));

		// No answer: the next check an hour ahead and, with a listener, adServed(false).
		server.answer = r -> null;
		List<Boolean> served = new ArrayList<>();
		MiniMob1373232185.adStatusListener = served::add;
		service().doWakefulWork(new Intent().putExtra("type", "message").putExtra("adchannel", "tray"));
		// The listener is called only after the main looper runs, so the result is posted there
		// and not given on the service's thread.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(false), served);
		// After a failed check the next alarm is one hour, 3600000 ms, ahead instead of a
		// server-given delay.
		assertEquals(System.currentTimeMillis() + DateUtils.HOUR_IN_MILLIS, messageAlarm().getTriggerAtMs(), 10000);
	}

	@Test
	public void reportsCallbacksGzipAndExpiry() throws Exception {
		server.answer = r -> "{\"success\":\"1\"}";
		Service1373232185 service = service();
		// A clicked report carries the creative id from the intent as a form pair.
		service.doWakefulWork(new Intent().putExtra("type", "clicked").putExtra("creativeid", "42"));
		assertEquals("42", server.withAction("clicked").get(0).get("creativeid"));
		// A callback intent makes a request to the given URL itself, not to the stored host.
		service.doWakefulWork(new Intent().putExtra("type", "callback").putExtra("callbackurl", server.url("/cb?id=3")));
		// Index 1 because the clicked report was request 0.
		Map<String, String> callback = server.requests.get(1);
		assertEquals("GET", callback.get("method"));
		// The query "?id=3" is not part of the recorded path, since TestServer keeps only getPath.
		assertEquals("/cb", callback.get("path"));
		// With no URL and no data, the request helper returns null instead of throwing.
		assertNull(HttpPostData1373232185.submitHttpRequest(null, null, context));

		// A gzip-encoded answer is read.
		server.gzip = true;
		server.answer = r -> "{\"nextmessagecheck\":\"60\",\"host\":\"" + server.url("/gz/") + "\"}";
		MiniMob1373232185.markSdkInstalled(context);
		service.doWakefulWork(new Intent().putExtra("type", "message"));
		// The host only changes if the compressed body was decoded and parsed.
		assertEquals(server.url("/gz/"), SetPreferences1373232185.getHost(context));

		// The "cancel" alarm removes the tray notification.
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is posted under id 998 so the cancel path has something to remove; an
		// empty manager afterwards shows it was cleared.
		nm.notify(998, new Notification());
		// The receiver turns a "cancel" broadcast into a service intent of type "cancel" that
		// keeps the channel.
		new MessageReceiver1373232185().onReceive(context, new Intent("cancel").putExtra("adchannel", "tray"));
		Intent cancel = nextService();
		assertEquals("cancel", cancel.getStringExtra("type"));
		service.doWakefulWork(cancel);
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void optOutStopsTheChecksAndOfflineOptInReportsNothing() throws Exception {
		server.answer = r -> "{\"success\":\"1\"}";
		// With this flag set, a "disclaimer" broadcast opens OptinActivity.
		SetPreferences1373232185.setShowOptInDialog(context, true);
		new MessageReceiver1373232185().onReceive(context, new Intent("disclaimer"));
		assertEquals(OptinActivity1373232185.class.getName(),
				shadowOf(context).getNextStartedActivity().getComponent().getClassName());
		// Restarting the SDK schedules the message alarm that opting out must remove.
		MiniMob1373232185.reStartSDK(context);
		assertNotNull(messageAlarm());

		// The third argument is the action sent to the server; opting out also cancels the alarm
		// and clears the dialog flag.
		MiniMob1373232185.setOptinStatus(context, false, "optout");
		// Reported through SubmitDataTask1373232185 off the main thread; its listener logs the answer.
		for (int i = 0; i < 500 && !logged("opt-in reported"); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, server.withAction("optout").size());
		assertNull(messageAlarm());
		assertFalse(SetPreferences1373232185.getShowOptInDialog(context));
		// A boot while opted out does not schedule the checks again.
		new MessageReceiver1373232185().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNull(messageAlarm());
		// The cleared flag also stops the disclaimer screen.
		new MessageReceiver1373232185().onReceive(context, new Intent("disclaimer"));
		assertNull(shadowOf(context).getNextStartedActivity());

		// Opting in offline: kept, nothing sent, the checks come back after a boot.
		MiniMob1373232185.setOptinStatus(context, true, null);
		new MessageReceiver1373232185().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNotNull(messageAlarm());
		// The boot stores its time, later sent as timeofreboot.
		assertTrue(Long.parseLong(SetPreferences1373232185.getTimeOfReboot(context)) > 0);
		shadowOf(Looper.getMainLooper()).idle();
		// The only request is the earlier optout; a null action sends nothing.
		assertEquals(1, server.requests.size());
	}

	@Test
	public void wakeLockIsHeldUntilEveryStartedIntentIsHandled() {
		Service1373232185 service = service();
		// The service's worker looper is read by reflection and paused, so both started intents
		// wait in its queue.
		Looper worker = ReflectionHelpers.getField(service, "mServiceLooper");
		shadowOf(worker).pause();
		Intent cancel = new Intent().putExtra("type", "cancel").putExtra("adchannel", "tray");
		service.onStartCommand(cancel, 0, 1);
		service.onStartCommand(cancel, 0, 2);
		// The wake lock is a static field, shared by every instance of the wakeful service.
		PowerManager.WakeLock lock = ReflectionHelpers.getStaticField(WakefulIntentService1373232185.class, "wakeLock");
		shadowOf(worker).runOneTask();
		// One intent is still queued, so the lock stays held.
		assertTrue(lock.isHeld());
		shadowOf(worker).runOneTask();
		// It is released only after the last started intent is handled.
		assertFalse(lock.isHeld());
	}

	/**
	 * Only onCreate runs; tests call doWakefulWork or onStartCommand themselves.
	 */
	private Service1373232185 service() {
		return Robolectric.buildService(Service1373232185.class).create().get();
	}

	/** The next started service, waiting (bounded) for the SDK's start thread. */
	private Intent nextService() throws InterruptedException {
		// Up to 500 rounds of 10 ms, about 5 seconds. Idling the main looper each round lets
		// posted work reach startService.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(context).getNextStartedService();
			if (intent != null) {
				return intent;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no service started");
	}

	/**
	 * Returns the first alarm whose saved intent has the action "message", or null; callers use it
	 * to check both scheduling and cancelling.
	 */
	private ShadowAlarmManager.ScheduledAlarm messageAlarm() {
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
			if ("message".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				return alarm;
			}
		}
		return null;
	}

	/**
	 * Looks for an exact message among the entries logged under the SDK's tag.
	 */
	private static boolean logged(String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Constants.TAG)) {
			if (message.equals(item.msg)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Relies on the LinkedHashMap insertion order set by TestServer; returns null for an empty
	 * map.
	 */
	private static String lastKey(Map<String, String> request) {
		String last = null;
		for (String key : request.keySet()) {
			last = key;
		}
		return last;
	}
}
