/*
 * Starts a system download of one movie and lets the user open the system downloads list. Like the
 * choice screen, it loads two banners and a full-screen ad that shows itself once loaded, and
 * reads url and title from the intent extras. It also creates a folder named after the app on
 * external storage if it is missing. onContinue queues the file with DownloadManager under that
 * folder as "<title>.mp4". isDownloadable makes any later tap show a notice instead of queuing the
 * file again.
 */
package nr.rogue.smash3;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

@SuppressLint("NewApi")
public class DownloadScreen extends BaseActivity {
	String url, title;
	private InterstitialAd interstitial;
	/**
	 * True until the first download is queued. It is not saved in the instance state, so a
	 * recreated activity starts at true again.
	 */
	boolean isDownloadable= true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.downloadscreen);
		
		AdView adView1 = (AdView)this.findViewById(R.id.adView1);
		LoadBanners(adView1);
		
		AdView adView2 = (AdView)this.findViewById(R.id.adView2);
		LoadBanners(adView2);
		
		//Add for fullscreen
		interstitial = new InterstitialAd(DownloadScreen.this);
		interstitial.setAdUnitId(getResources().getString(R.string.admob_fullscreen_id));
		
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
		// Assumes the extras exist. "title" is read only together with "url", and both stay null
		// otherwise.
		if(b.containsKey("url")){
			url = b.getString("url");
			title = b.getString("title");
			Log.e("url==> ", url);
			Log.e("title==> ", title);
		}
		
		((TextView) findViewById(R.id.content1)).setText(title);
		((TextView) findViewById(R.id.content2)).setText("Downloaded file will be saved on your external memory in folder \""+getResources().getString(R.string.app_name)+"\".");
		((TextView) findViewById(R.id.content3)).setText("Please hit \"Continue to Download\" button.");
		
		// This is the same folder that setDestinationInExternalPublicDir targets below, so the
		// destination exists before a download is queued.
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
		if(isDownloadable){
			Toast.makeText(getApplicationContext(), "Please check downloading progress on status bar notification!", Toast.LENGTH_LONG).show();
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
			// The file name is the title as given plus ".mp4". For example, title "Movie" gives
			// "<app name>/Movie.mp4".
			request.setDestinationInExternalPublicDir(getResources().getString(R.string.app_name), title+".mp4");
			request.setTitle(title);
			// The system notification stays visible while the file downloads and after it
			// completes.
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE); 
			downloadManager.enqueue(request);
			// Set after enqueue, so each screen instance makes at most one successful request.
			isDownloadable = false;
		}
		else {
			Toast.makeText(getApplicationContext(), "Downloading already started...", Toast.LENGTH_LONG).show();
		}
	}
	
	public void onExit(View v){
		Intent i = new Intent();
		// Opens the system's download list. This activity is not finished and stays on the back
		// stack.
		i.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
		startActivity(i);
	}
	
	private void LoadBanners(AdView adView){
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}
}
