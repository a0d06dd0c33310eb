package com.adsdk.android;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Timer;

/**
 * A banner view the host app adds in code or in a layout. While attached it fetches a banner
 * message, shows its page or image, fetches again after nextmessagecheck and hides the ad at its
 * expirytime.
 */
public class BannerAdView1373232185 extends FrameLayout {

	Context context;
	volatile BannerAd currentAd;
	boolean demoMode;
	volatile Thread fetchThread;
	volatile boolean mIsInForeground;
	boolean touchMoved;

	final Handler handler = new Handler(Looper.getMainLooper());

	/** Posted by the fetcher when a banner message came: shows it. */
	final Runnable displayAdRunnable = new BannerAdUpdateRunnable(this);

	/** Posted by the fetcher when there is no ad: hides the view and waits for the next check. */
	final Runnable noAdRunnable = new Runnable() {
		@Override
		public void run() {
			setVisibility(View.GONE);
			scheduleTimer(currentAd);
		}
	};

	private BannerAdFlipper flipper;
	private BannerAdInstallReceiver installReceiver;
	private Timer timer;

	public BannerAdView1373232185(Context context) {
		super(context);
		init(context);
	}

	public BannerAdView1373232185(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		flipper = new BannerAdFlipper(this, context);
		addView(flipper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** Starts a fetch unless one is already running. */
	synchronized void loadNextAd() {
		if (fetchThread == null) {
			fetchThread = new Thread(new BannerAdMessageFetcher(this));
			fetchThread.start();
		}
	}

	/** Shows currentAd in the flipper and schedules the next fetch and the hide. */
	void refreshAd() {
		final BannerAd ad = currentAd;
		View adView;
		if (ad.getBannerurl() != null) {
			WebView webView = new WebView(context);
			webView.setWebViewClient(new BannerAdWebViewClient(this));
			webView.loadUrl(ad.getBannerurl());
			adView = webView;
		} else {
			final ImageView imageView = new ImageView(context);
			imageView.setAdjustViewBounds(true);
			if (ad.getBannerWidth() > 0 && ad.getBannerHeight() > 0) {
				float density = getResources().getDisplayMetrics().density;
				imageView.setLayoutParams(new LayoutParams((int) (ad.getBannerWidth() * density),
						(int) (ad.getBannerHeight() * density)));
			}
			Ads1373232185.loadImage(context, handler, ad.getBannerimageurl(), imageView);
			adView = imageView;
		}
		adView.setOnTouchListener(new BannerAdTouchListener(this));

		flipper.removeAllViews();
		flipper.addView(adView);
		setVisibility(View.VISIBLE);
		scheduleTimer(ad);
	}

	/** Replaces the timer: the next fetch after nextmessagecheck ms, the hide at expirytime s. */
	private void scheduleTimer(BannerAd ad) {
		if (timer != null) {
			timer.cancel();
		}
		// A view that was detached meanwhile schedules nothing more.
		if (getWindowToken() == null) {
			return;
		}
		timer = new Timer();
		timer.schedule(new BannerAdLoadTask(this), ad.getNextmessagecheck());
		if (ad.getExpirytime() > 0) {
			timer.schedule(new BannerAdHideTask(this), ad.getExpirytime() * 1000);
		}
	}

	/** Hides the ad; called from the timer's thread. */
	void hideAd() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				setVisibility(View.GONE);
			}
		});
	}

	/** Fetches again, e.g. after an install was recorded. */
	void resume() {
		loadNextAd();
	}

	/** Reports the click on the current ad. */
	void onAdClick() {
		Intent intent = new Intent(context, Service1373232185.class);
		intent.putExtra("type", "clicked");
		intent.putExtra("creativeid", currentAd.getCreativeId());
		context.startService(intent);
	}

	/** Opens the current ad's action (web, market, call or sms). */
	void openAd() {
		BannerAd ad = currentAd;
		Intent intent = new Intent(context, Ads1373232185.class);
		intent.setAction(ad.getAdtype());
		intent.putExtra("url", ad.getUrl());
		// No creativeid: onAdClick has reported the click, so Ads1373232185 does not report it again.
		intent.putExtra("phonenumber", ad.getPhonenumber());
		intent.putExtra("smsbody", ad.getSmsbody());
		intent.putExtra("direct", ad.getDirect());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mIsInForeground = true;
		installReceiver = new BannerAdInstallReceiver(this);
		context.registerReceiver(installReceiver,
				new IntentFilter("com.pushbox.action.ACTION_INSTALL"));
		loadNextAd();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mIsInForeground = false;
		context.unregisterReceiver(installReceiver);
		installReceiver = null;
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		mIsInForeground = (visibility == View.VISIBLE);
	}

}
