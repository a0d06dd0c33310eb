/*
 * Shows a choice screen for one movie. It loads two banner ads and a full-screen ad, reads the
 * movie's url and title from the launching intent's extras, and describes the choice in three text
 * views. Both button handlers pass the same url and title on, either to Player for streaming or to
 * DownloadScreen for saving, and then finish this activity. The handlers need onCreate to have run
 * first, because that is where url and title are filled. onCreate also creates a folder named
 * after the app at the root of external storage if it is missing.
 */
package nr.rogue.smash3;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

@SuppressLint("NewApi")
public class ActionScreen extends BaseActivity {
	/**
	 * Both stay null when the extras have no "url" key, and the handlers then forward null extras.
	 */
	String url, title;
	private InterstitialAd interstitial;
	boolean isDownloadable= true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.actionscreen);
		
		AdView adView1 = (AdView)this.findViewById(R.id.adView1);
		LoadBanners(adView1);
		
		AdView adView2 = (AdView)this.findViewById(R.id.adView2);
		LoadBanners(adView2);
		
		//Add for fullscreen
		interstitial = new InterstitialAd(ActionScreen.this);
		interstitial.setAdUnitId(getResources().getString(R.string.admob_fullscreen_id));
		
		// The ad is shown as soon as loading completes, so it appears over this screen without any
		// user action. A failed load only logs the error code.
		interstitial.setAdListener(new AdListener() {
		
			@Override
			public void onAdLoaded() {
				// Show the interstitial as soon as it is ready
				if (interstitial.isLoaded()) {
					interstitial.show();
				}
			}
		
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				Log.e("onAdFailedToLoad", "==> "+ errorCode);
			}
		
			@Override
			public void onAdClosed() {
			}
		});
		
		// Initiate the request to the ad servers.
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		interstitial.loadAd(adRequestBuilder.build());
		//End add for fullscreen
		
		Bundle b = getIntent().getExtras();
		// Assumes the launching intent carries extras. "title" is read only when "url" is present.
		if(b.containsKey("url")){
			url = b.getString("url");
			title = b.getString("title");
			Log.e("url==> ", url);
			Log.e("title==> ", title);
		}
		
		((TextView) findViewById(R.id.content1)).setText("You are going to watch(download) the movie \""+title+"\".");
		((TextView) findViewById(R.id.content2)).setText("If there is slow internet connection. It's recommended for you to download full movie then Play and Enjoy!");
		((TextView) findViewById(R.id.content3)).setText("Please select your choice!");
		
		// The path is "<storage root>/<app name>". mkdirs also creates any missing parent folders.
		File direct = new File(Environment.getExternalStorageDirectory() + "/"+getResources().getString(R.string.app_name));

		if(!direct.exists()){
		    direct.mkdirs();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void onContinue(View v){
			startActivity(new Intent(this, Player.class).
					putExtra("url", url).putExtra("title", title));
			// finish() drops this screen from the back stack, so leaving Player returns to
			// whatever launched ActionScreen.
			finish();
	}
	
	public void onExit(View v){
		// Despite its name, this opens the download screen with the same url and title.
		startActivity(new Intent(this, DownloadScreen.class).
				putExtra("url", url).putExtra("title", title));
		finish();
	}
	
	/**
	 * Each call sends a fresh default ad request for the given banner view.
	 */
	private void LoadBanners(AdView adView){
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}
}
