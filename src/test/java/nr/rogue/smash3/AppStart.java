/*
 * Runs the app under Robolectric and shows its first screen. It finds the launcher screen with a
 * MAIN/LAUNCHER query limited to this package and starts it. It then prints every text view
 * depth-first, giving a view's hint in brackets when its text is empty. Last, it draws the window
 * into a bitmap and writes it out as a PNG. NATIVE graphics mode makes the drawing produce real
 * pixels.
 */
package nr.rogue.smash3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric, its host here (README: mvn test -Dtest=AppStart): launches the
 * manifest's launcher screen, prints the texts on it and saves target/launcher.png. Not a test of
 * the suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		android.content.Context context = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		// Takes the first matching activity; the test fails with an exception if the manifest has
		// none.
		ResolveInfo info = context.getPackageManager().queryIntentActivities(launch, 0).get(0);
		launch.setClassName(context, info.activityInfo.name);
		Activity activity = Robolectric.buildActivity(
				Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
		shadowOf(activity.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		System.out.println("Screen " + info.activityInfo.name + ":");
		print(root);
		// Each side is at least 1 because creating a bitmap with a zero width or height throws.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and its target folder must already exist.
		try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/launcher.png");
	}

	private static void print(View view) {
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty field prints its hint in brackets, or "[null]" when it has none.
			System.out.println("  " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
