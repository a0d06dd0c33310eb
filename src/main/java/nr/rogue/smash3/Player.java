/*
 * Plays one video stream full screen with the Vitamio player, alongside a banner and a full-screen
 * ad that shows itself once loaded. onCreate takes the stream url from the intent extras, keeps a
 * built-in default when none is given, and registers this activity as the info, buffering and
 * error listener. Buffering events pause and resume playback and toggle a progress bar with two
 * rate labels. onBufferingUpdate fills in the buffered percentage, and rate-change events fill in
 * the download speed. Any player error shows a message and finishes the activity.
 */
package nr.rogue.smash3;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class Player extends BaseActivity implements MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener{
  private VideoView mVideoView;
  /**
   * Used only when the intent has no "url" extra.
   */
  private String url= "rtmp://203.0.113.10/itv/tv45555"; 
  private boolean isStart;
  TextView downloadRateView, loadRateView;
  ProgressBar pb;
  private InterstitialAd interstitial;
  
  private void error(String message) {
      Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
      // Finishes the activity after the toast, so every reported error ends playback.
      finish();
  }
  @Override
  public void onBufferingUpdate(MediaPlayer player, int percent) {
       // Runs for each buffering progress report and shows text such as "Buffering  45%".
       loadRateView.setText("Buffering  " +percent+"%");
  }
  
   @Override
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // If the Vitamio libraries are not ready, onCreate stops here before any layout or player
      // setup.
      if (!LibsChecker.checkVitamioLibs(this))
          return;
      
      // requestWindowFeature must run before setContentView, or Android throws an exception.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      setContentView(R.layout.videobuffer);
      
      AdView adView1 = (AdView)this.findViewById(R.id.adView1);
  	  LoadBanners(adView1);
  	  
  	  //Add for fullscreen
  		interstitial = new InterstitialAd(Player.this);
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
  		// This screen checks for null extras, so it can start with no extras and fall back to the
  		// default url.
  		if(b != null && b.containsKey("url")){
  			url = b.getString("url");
  			Log.e("url==> ", url);
  		}
      
      mVideoView = (VideoView) findViewById(R.id.buffer);
      pb = (ProgressBar) findViewById(R.id.probar);

      downloadRateView = (TextView) findViewById(R.id.download_rate);
      loadRateView = (TextView) findViewById(R.id.load_rate);

      Toast.makeText(getApplicationContext(), " Please Wait Loading ...", Toast.LENGTH_LONG).show();
      
      Uri localUri = Uri.parse(url);
      mVideoView.setVideoURI(localUri);
      mVideoView.setMediaController(new MediaController(this));
      mVideoView.requestFocus();
      mVideoView.setOnInfoListener(this);
      mVideoView.setOnBufferingUpdateListener(this);
      mVideoView.setOnErrorListener(this);
      mVideoView.setBufferSize(1024);
       
      // When the stream is prepared, playback starts and all buffering widgets are hidden.
      mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            mVideoView.start();
            pb.setVisibility(View.GONE);
            downloadRateView.setVisibility(View.GONE);
            loadRateView.setVisibility(View.GONE);
        }
      });
  }

  @Override
  public boolean onError(MediaPlayer mp, int what, int extra) {
      Log.e("ONLINE TV", "Error");
      error("Sorry! Channel is Offline");
      return false;
  }
  
  @Override
  public boolean onInfo(MediaPlayer mp, int what, int extra) {
      switch (what) {
          case MediaPlayer.MEDIA_INFO_BUFFERING_START:
        	  // Pauses only while playing, so a buffering start before playback leaves the widgets
        	  // as they are. The labels are cleared so old rates and percentages do not show.
        	  if (mVideoView.isPlaying()) {
                mVideoView.pause();
                pb.setVisibility(View.VISIBLE);
                downloadRateView.setText("");
                loadRateView.setText("");
                downloadRateView.setVisibility(View.VISIBLE);
                loadRateView.setVisibility(View.VISIBLE);
            }
        	break;
        	
          case MediaPlayer.MEDIA_INFO_BUFFERING_END:
              // Resumes playback on every buffering end, whether or not this listener had paused
              // it.
              mVideoView.start();
              pb.setVisibility(View.GONE);
              downloadRateView.setVisibility(View.GONE);
              loadRateView.setVisibility(View.GONE);
        	break;
        	
          case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
              // extra carries the rate, shown for example as "120kb/s  ".
              downloadRateView.setText("" + extra + "kb/s" + "  ");
        	break;
      }
      // Reports every info event as handled, including codes the switch does not match.
      return true;
  }
  
  /**
   * Sends a default ad request for the single banner on this screen.
   */
  private void LoadBanners(AdView adView){
	  AdRequest adRequest = new AdRequest.Builder().build();
	  adView.loadAd(adRequest);
  }
}
