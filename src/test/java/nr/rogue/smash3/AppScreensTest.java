/*
 * Robolectric tests of the app's screens. MainScreen checks that a URL was entered and starts
 * ActionScreen, and it adds the SDK banner when the stored "isOkay" preference is true.
 * ActionScreen makes the Smash3 folder and opens Player or DownloadScreen. DownloadScreen queues a
 * single DownloadManager request. Player shows or hides its buffering views from media info
 * events. The url and title extras travel with each started screen, and assertStarted checks them.
 */
package nr.rogue.smash3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.adsdk.android.BannerAdView1373232185;
import com.adsdk.android.MiniMob1373232185;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {
	/**
	 * Carried as the url extra and compared on each started intent and on the queued download.
	 */
	private static final String URL = "http://127.0.0.1:8765/movie.mp4";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void launcherOpensActionScreenWithUrlAndTitle() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		MainScreen main = Robolectric.buildActivity(MainScreen.class, launch).setup().get();
		// The launcher starts a status check on another thread; it is stopped before the layout is
		// inspected.
		stopStatusCheck();
		// Ads are not allowed here, so no banner joins the layout.
		assertEquals(3, ((ViewGroup) main.findViewById(R.id.layout)).getChildCount());

		click(main, "Go");
		// With an empty url field, no screen starts and only a toast appears.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals("Please enter the movie url", ShadowToast.getTextOfLatestToast());

		((EditText) main.findViewById(R.id.url)).setText(URL);
		((EditText) main.findViewById(R.id.title)).setText("Movie");
		click(main, "Go");
		assertStarted(main, ActionScreen.class);
		// The launcher stays open under the action screen.
		assertFalse(main.isFinishing());

		// Once the status allows ads, the launcher starts the SDK and shows its banner.
		context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putBoolean("isOkay", true).commit();
		MainScreen withAds = Robolectric.buildActivity(MainScreen.class, launch).setup().get();
		stopStatusCheck();
		ViewGroup layout = withAds.findViewById(R.id.layout);
		// The banner is appended as the fourth child, after the three views counted above.
		assertTrue(layout.getChildAt(3) instanceof BannerAdView1373232185);
		// Starting the SDK from the launcher stores the application as its context.
		assertEquals(context, MiniMob1373232185.appContext);
	}

	@Test
	public void actionScreenOpensPlayerOrDownloadScreen() {
		ActionScreen stream = start(ActionScreen.class, URL);
		assertEquals("You are going to watch(download) the movie \"Movie\".",
				((TextView) stream.findViewById(R.id.content1)).getText().toString());
		// The folder is made when the action screen is created, before any button is pressed.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Smash3").isDirectory());
		click(stream, "Stream");
		assertStarted(stream, Player.class);
		// The action screen closes itself after opening the next screen, unlike the launcher.
		assertTrue(stream.isFinishing());

		ActionScreen download = start(ActionScreen.class, URL);
		click(download, "Download");
		assertStarted(download, DownloadScreen.class);
		assertTrue(download.isFinishing());
	}

	/**
	 * The download folder as a targetSdk 19 app with legacy storage gets it: made when missing.
	 * Robolectric's own shadow takes only the standard folders, as for apps that target Q.
	 */
	@Implements(DownloadManager.Request.class)
	public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
		@RealObject
		DownloadManager.Request request;

		@Implementation
		@Override
		protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
			File dir = Environment.getExternalStoragePublicDirectory(dirType);
			// Makes the public folder when it is missing, so the destination exists.
			dir.mkdirs();
			// Records the destination as the sub-path under that folder, where the test reads it
			// back.
			setDestinationFromBase(dir, subPath);
			// Returns the real request so calls can be chained, as with the platform method.
			return request;
		}
	}

	@Test
	@Config(shadows = LegacyStorageRequest.class)
	public void downloadScreenQueuesOnceAndOpensDownloads() {
		DownloadScreen screen = start(DownloadScreen.class, URL);
		ShadowDownloadManager manager = shadowOf((DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE));
		click(screen, "Continue to Download");
		assertEquals(1, manager.getRequestCount());
		DownloadManager.Request request = manager.getRequest(0);
		assertEquals(URL, shadowOf(request).getUri().toString());
		// The file name follows the title extra "Movie", not the URL's lowercase name.
		assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Smash3/Movie.mp4"));

		click(screen, "Continue to Download");
		// A second click queues nothing more and shows a toast instead.
		assertEquals(1, manager.getRequestCount());
		assertEquals("Downloading already started...", ShadowToast.getTextOfLatestToast());

		click(screen, "Downloads");
		assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(screen).getNextStartedActivity().getAction());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void playerShowsBufferingAndClosesOnError() throws Exception {
		File movie = folder.newFile("movie.mp4");
		Files.write(movie.toPath(), new byte[] {1, 2, 3});
		// A local file URI is used as the url, so playback does not depend on the network.
		Player player = start(Player.class, movie.toURI().toString());
		View pb = player.findViewById(R.id.probar);
		TextView rate = player.findViewById(R.id.download_rate);
		TextView load = player.findViewById(R.id.load_rate);
		VideoView video = player.findViewById(R.id.buffer);
		// The progress bar is hidden from a background thread's post, so the main looper has to be
		// run until it is.
		waitFor(() -> pb.getVisibility() == View.GONE);
		assertTrue(video.isPlaying());
		assertEquals(View.GONE, rate.getVisibility());
		assertEquals(View.GONE, load.getVisibility());

		// Info events are called directly, with no player argument.
		player.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
		assertFalse(video.isPlaying());
		assertEquals(View.VISIBLE, pb.getVisibility());
		assertEquals(View.VISIBLE, rate.getVisibility());
		assertEquals(View.VISIBLE, load.getVisibility());
		player.onInfo(null, MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED, 350);
		// The rate is shown as the number followed by "kb/s" and two spaces.
		assertEquals("350kb/s  ", rate.getText().toString());
		player.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
		assertTrue(video.isPlaying());
		assertEquals(View.GONE, pb.getVisibility());

		// A file that does not exist makes the player show the offline toast and close.
		Player offline = start(Player.class, new File(folder.getRoot(), "missing.mp4").toURI().toString());
		waitFor(offline::isFinishing);
		assertEquals("Sorry! Channel is Offline", ShadowToast.getTextOfLatestToast());

		// Started with no extras: it tries its default address, which can't be read here.
		Player bare = Robolectric.buildActivity(Player.class, new Intent()).setup().get();
		waitFor(bare::isFinishing);
	}

	/**
	 * Both extras are set, with the title always "Movie", as assertStarted expects.
	 */
	private static <T extends Activity> T start(Class<T> screen, String url) {
		return Robolectric.buildActivity(screen, new Intent().putExtra("url", url).putExtra("title", "Movie")).setup().get();
	}

	/** Clicks the button with this word, through its android:onClick. */
	private static void click(Activity activity, String word) {
		ArrayList<View> found = new ArrayList<>();
		// findViewsWithText matches case-insensitive substrings: "Download" also finds "Continue
		// to Download" and "Downloads", so the exact-text check below picks the right button.
		activity.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) {
			if (view instanceof Button && word.equals(((Button) view).getText().toString())) {
				view.performClick();
				return;
			}
		}
		// Fails the test when no button has exactly this text.
		throw new AssertionError("no button " + word);
	}

	private static void assertStarted(Activity from, Class<?> screen) {
		// Takes the next started activity from the queue, so successive calls see successive
		// starts.
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		assertEquals(URL, started.getStringExtra("url"));
		assertEquals("Movie", started.getStringExtra("title"));
	}

	/** Runs the main looper until the condition holds (a background thread posts to it). */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Fails once 5 seconds pass without the condition holding.
		for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(10)) {
			assertTrue(System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Nothing answers the status address in tests, so the launcher's check would retry for about
	 * a minute; interrupting its thread ends the retries without storing anything.
	 */
	private static void stopStatusCheck() throws InterruptedException {
		Thread check = null;
		// Scans every live thread's stack for a frame of checkForAdsToDisplay2, retrying every 10
		// ms for up to 5 seconds.
		for (long end = System.currentTimeMillis() + 5000; check == null; Thread.sleep(10)) {
			assertTrue(System.currentTimeMillis() < end);
			for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet())
				for (StackTraceElement frame : entry.getValue())
					if (frame.getMethodName().equals("checkForAdsToDisplay2"))
						check = entry.getKey();
		}
		// Waits up to 5 seconds for the thread to end after the interrupt.
		check.interrupt();
		check.join(5000);
		assertFalse(check.isAlive());
		// Runs anything the thread posted before it ended.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
