package com.adsdk.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows an ad and does its action. The actions web, market, call, sms and intent open their target
 * at once, report the click and close; dialogueweb, dialoguecall, dialoguesms and dialogueintent
 * show a dialog whose action button does the same; appwall shows a page and interstitial a
 * BannerAd full screen. Call and sms only open the dialler or messaging app, filled in.
 */
public class Ads1373232185 extends Activity {

	WebView webView;
	Dialog dialog;
	BannerAd currentAd;
	boolean touchMoved;

	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String action = getIntent().getAction();
		try {
			if (action.startsWith("dialogue")) {
				showDialog(action.substring("dialogue".length()));
			} else if ("appwall".equals(action)) {
				showAppWall();
			} else if ("interstitial".equals(action)) {
				showInterstitial();
			} else {
				openAd(action);
				onAdClick();
				finish();
			}
		} catch (Exception e) {
			Constants.sendException(e);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		// Stops the page and closes the dialog, as a dismissed dialog does.
		new AdsDismissListener(this).onDismiss(dialog);
		super.onDestroy();
	}

	/** Reports the click with the ad's creativeid and keeps its time; opens the interstitial's ad. */
	void onAdClick() {
		Intent intent = new Intent(this, Service1373232185.class);
		intent.putExtra("type", "clicked");
		intent.putExtra("creativeid", currentAd != null ? currentAd.getCreativeId() : getIntent().getStringExtra("creativeid"));
		startService(intent);
		SetPreferences1373232185.setTimeOfClick(this, System.currentTimeMillis());

		if (currentAd != null) {
			try {
				openAd(currentAd.getAdtype(), currentAd.getUrl(), currentAd.getPhonenumber(), currentAd.getSmsbody(),
						currentAd.getDirect());
			} catch (Exception e) {
				Constants.sendException(e);
			}
		}
	}

	/** Opens the action with this intent's extras. */
	private void openAd(String action) throws JSONException {
		Intent intent = getIntent();
		openAd(action, intent.getStringExtra("url"), intent.getStringExtra("phonenumber"),
				intent.getStringExtra("smsbody"), intent.getStringExtra("direct"));
	}

	/**
	 * web and market view the url; call opens the dialler and sms the messaging app, or the url
	 * when one is given and direct is not "1"; intent starts the target.
	 */
	private void openAd(String action, String url, String phonenumber, String smsbody, String direct)
			throws JSONException {
		Intent open;
		if (("call".equals(action) || "sms".equals(action)) && !"1".equals(direct) && url != null) {
			open = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		} else if ("call".equals(action)) {
			open = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phonenumber));
		} else if ("sms".equals(action)) {
			open = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phonenumber));
			open.putExtra("sms_body", smsbody);
		} else if ("intent".equals(action)) {
			open = targetIntent();
		} else {
			open = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		}
		startActivity(open);
	}

	/**
	 * The intent ad's target: "target" is the action, "package" the package that takes it, "flags"
	 * the intent flags in decimal, and "extras" a JSON array of objects whose pairs become string
	 * extras.
	 */
	private Intent targetIntent() throws JSONException {
		Intent intent = getIntent();
		Intent target = new Intent(intent.getStringExtra("target"));
		if (intent.getStringExtra("package") != null) {
			target.setPackage(intent.getStringExtra("package"));
		}
		if (intent.getStringExtra("flags") != null) {
			target.addFlags(Integer.parseInt(intent.getStringExtra("flags")));
		}
		if (intent.getStringExtra("extras") != null) {
			JSONArray extras = new JSONArray(intent.getStringExtra("extras"));
			for (int i = 0; i < extras.length(); i++) {
				JSONObject pairs = extras.getJSONObject(i);
				for (Iterator<String> keys = pairs.keys(); keys.hasNext();) {
					String key = keys.next();
					target.putExtra(key, pairs.getString(key));
				}
			}
		}
		return target;
	}

	/** The dialog with title, text, image and the action and dismiss buttons. */
	private void showDialog(final String action) {
		Intent intent = getIntent();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(intent.getStringExtra("title"));
		builder.setMessage(intent.getStringExtra("text"));

		if (intent.getStringExtra("imageurl") != null) {
			ImageView image = new ImageView(this);
			image.setLayoutParams(new FrameLayout.LayoutParams(dp(intent.getStringExtra("imagewidth")),
					dp(intent.getStringExtra("imageheight")), Gravity.CENTER));
			loadImage(this, handler, intent.getStringExtra("imageurl"), image);
			builder.setView(image);
		}

		builder.setPositiveButton(intent.getStringExtra("actionBtn"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				try {
					openAd(action);
				} catch (Exception e) {
					Constants.sendException(e);
				}
				onAdClick();
				finish();
			}
		});
		builder.setNegativeButton(intent.getStringExtra("dismissBtn"), new AdsCloseClickListener(this));

		dialog = builder.create();
		dialog.setOnDismissListener(new AdsDismissListener(this));
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				finish();
			}
		});
		dialog.show();
		closeAfter(intent.getExtras().get("expirytime"));
	}

	/** The app wall page; its callbackurl is called through the Service. */
	private void showAppWall() {
		Intent intent = getIntent();
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(intent.getStringExtra("url"));
		setContentView(webView);

		if (intent.getStringExtra("callbackurl") != null) {
			Intent callback = new Intent(this, Service1373232185.class);
			callback.putExtra("type", "callback");
			callback.putExtra("callbackurl", intent.getStringExtra("callbackurl"));
			startService(callback);
		}
		closeAfter(intent.getStringExtra("expirytime"));
	}

	/** The "banner" extra full screen, its page or its image, with a close button; a tap clicks. */
	private void showInterstitial() {
		currentAd = (BannerAd) getIntent().getSerializableExtra("banner");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		FrameLayout layout = new FrameLayout(this);
		View content;
		if (currentAd.getBannerurl() != null) {
			webView = new WebView(this);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.loadUrl(currentAd.getBannerurl());
			content = webView;
		} else {
			ImageView image = new ImageView(this);
			// Clickable, so the image takes the whole tap and AdsTouchListener sees its release.
			image.setClickable(true);
			loadImage(this, handler, currentAd.getBannerimageurl(), image);
			content = image;
		}
		content.setOnTouchListener(new AdsTouchListener(this));
		layout.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		Button close = new Button(this);
		close.setText("X");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		setContentView(layout);
		closeAfter(currentAd.getExpirytime());
	}

	/** Closes the ad after the given number of seconds when it is positive. */
	private void closeAfter(Object seconds) {
		try {
			long s = Long.parseLong(String.valueOf(seconds));
			if (s > 0) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, s * 1000);
			}
		} catch (NumberFormatException e) {
		}
	}

	/** A size in dp as pixels, or WRAP_CONTENT when it is not a number. */
	private int dp(String value) {
		try {
			return Math.round(Integer.parseInt(value) * getResources().getDisplayMetrics().density);
		} catch (NumberFormatException e) {
			return ViewGroup.LayoutParams.WRAP_CONTENT;
		}
	}

	/** Fetches the image off the main thread and shows it, through the handler, when it comes. */
	static void loadImage(final Context context, final Handler handler, final String url, final ImageView image) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream is = HttpPostData1373232185.submitHttpRequest(url, null, context);
					final Bitmap bitmap = is == null ? null : BitmapFactory.decodeStream(is);
					if (bitmap != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								image.setImageBitmap(bitmap);
							}
						});
					}
				} catch (Throwable t) {
					Constants.sendException(t);
				}
			}
		}).start();
	}
}
