package nr.rogue.smash3;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.adsdk.android.BannerAdView1373232185;
import com.adsdk.android.MiniMob1373232185;

/**
 * The launcher: takes a movie url and title and opens ActionScreen with them. It checks the ad
 * status off the main thread and, when ads are allowed, starts the SDK and shows its banner.
 */
public class MainScreen extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mainscreen);

		new Thread(new Runnable() {
			public void run() {
				checkForAdsToDisplay2(getString(R.string.status_url));
				runOnUiThread(new Runnable() {
					public void run() {
						if (isAdsAllowToDisplay()) {
							new MiniMob1373232185(MainScreen.this);
							((LinearLayout) findViewById(R.id.layout)).addView(new BannerAdView1373232185(MainScreen.this));
						}
					}
				});
			}
		}).start();
	}

	public void onGo(View v) {
		String url = ((EditText) findViewById(R.id.url)).getText().toString();
		String title = ((EditText) findViewById(R.id.title)).getText().toString();
		if (url.length() == 0) {
			Toast.makeText(getApplicationContext(), "Please enter the movie url", Toast.LENGTH_LONG).show();
			return;
		}
		startActivity(new Intent(this, ActionScreen.class).putExtra("url", url).putExtra("title", title));
	}
}
