/*
 * Performs one banner message request and turns the reply into the banner view's next ad. It posts
 * the stored preferences with action getdemomessage or getmessage and adchannel banner, reads the
 * whole reply as UTF-8, and parses it when it names nextmessagecheck and host. The result becomes
 * the view's currentAd, and displayAdRunnable or noAdRunnable is posted to the view's handler.
 * Outcomes for the app go as small runnables to MiniMob1373232185's handler when its status
 * listener is set, and the view's fetchThread is cleared at the end.
 */
package com.adsdk.android;

import android.content.Intent;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

class BannerAdMessageFetcher implements Runnable {

	final BannerAdView1373232185 bannerAdView;

	BannerAdMessageFetcher(BannerAdView1373232185 adView) {
		this.bannerAdView = adView;
	}

	@Override
	public void run() {

		try {
			// Each add below inserts at size() - 1, so the list's original last pair stays last;
			// an empty list gives index -1, which throws and lands in the outer catch.
			List preferences = SetPreferences1373232185.setValues(bannerAdView.context);
			String action = null;
			if (bannerAdView.demoMode) {
				action = "getdemomessage";
				preferences.add(preferences.size() - 1,
						new BasicNameValuePair("action", action));
			} else {
				action = "getmessage";
				preferences.add(preferences.size() - 1,
						new BasicNameValuePair("action", action));
			}
			preferences.add(preferences.size() - 1, new BasicNameValuePair(
					"adchannel", "banner"));
			HttpEntity entity = HttpPostData1373232185.postData(preferences, bannerAdView.context);

			if (entity != null) {
				InputStream eis = entity.getContent();
				// read response and log it.
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(eis, "UTF-8"));

				String next;
				StringBuilder sb = new StringBuilder();

				// readLine drops line breaks, so a multi-line reply is joined into one string
				// before parsing.
				while ((next = reader.readLine()) != null) {
					sb.append(next);
				}
				String rawJSONResponse = sb.toString();
				Constants.LogNetworkServer(rawJSONResponse, bannerAdView.context);


				BannerAd bannerAd = new BannerAd();
				// Only bodies containing both key names as text are parsed as JSON; anything else
				// is handled as an empty reply.
				if ((rawJSONResponse.contains("nextmessagecheck") == true)
						&& (rawJSONResponse.contains("host") == true)) {
					try {
						JSONObject json = new JSONObject(rawJSONResponse);
						bannerAd.setAdchannel(Service1373232185.getOptional(json, "adchannel"));

						try {
							// When messageid is present and numeric, the served result is posted
							// to the status listener; a non-numeric id throws here and is
							// swallowed, so nothing is reported.
							String messageid = Service1373232185.getOptional(json, "messageid");
							if (messageid != null) {
								long messageId = Long.parseLong(messageid);
								if (MiniMob1373232185.adStatusListener != null) {
									MiniMob1373232185.handler.post(new BannerAdServedRunnable(
											this, messageId));
								}
							}
						} catch (Throwable t) {
						}

						// Only these four channel values lead to a displayed ad; any other or
						// missing channel goes to the no-ad branch.
						if (("interstitialbanner".equals(bannerAd.getAdchannel()))
								|| ("banner".equals(bannerAd.getAdchannel()))
								|| ("bannerimage".equals(bannerAd.getAdchannel()))
								|| ("interstitialbannerimage".equals(bannerAd.getAdchannel()))) {
							// The server value is in seconds and is stored in milliseconds, so 45
							// becomes 45000. If the key is missing or not a number, 60000 (60 s) is
							// stored.
							Long nextAdCheck = 60000L;
							try {
								nextAdCheck = Long.parseLong(json.get(
										"nextmessagecheck").toString()) * 1000;
							} catch (Exception e) {
							}
							bannerAd.setNextmessagecheck(nextAdCheck);

							// expirytime is stored as parsed, with no unit conversion; an
							// unparsable value leaves the field unset.
							String expiryTime = Service1373232185.getOptional(json, "expirytime");
							if (expiryTime != null) {
								try {
									bannerAd.setExpirytime(Long.parseLong(expiryTime));
								} catch (Throwable t) {
								}
							}

							// Store the host sent by the server.
							String host = Service1373232185.getOptional(json, "host");
							if (host != null) {
								SetPreferences1373232185.setHost(host, bannerAdView.context);
							}

							String showoptindialog = Service1373232185.getOptional(json,
									"showoptindialog");
							String optindialogtext = Service1373232185.getOptional(json,
									"optindialogtext");
							// The opt-in flag is only ever set to true here, and its text only
							// stored alongside it; other replies leave the stored settings
							// unchanged.
							if ("true".equals(showoptindialog)) {
								SetPreferences1373232185.setShowOptInDialog(bannerAdView.context,true);
								if (optindialogtext != null) {
									SetPreferences1373232185.setOptInDialogText(bannerAdView.context, optindialogtext);
								}
							}


							bannerAd.setAdtype(Service1373232185.getOptional(json, "adtype"));
							bannerAd.setCreativeId(Service1373232185.getOptional(json, "creativeid"));
							// Banner channels read bannerurl, image channels bannerimageurl plus
							// width and height; a missing or non-numeric size makes parseInt
							// throw, and that dimension stays unset.
							if (("interstitialbanner".equals(bannerAd.getAdchannel()))
									|| ("banner".equals(bannerAd.getAdchannel()))) {
								bannerAd.setBannerurl(Service1373232185.getOptional(json, "bannerurl"));
							} else if (("interstitialbannerimage".equals(bannerAd.getAdchannel()))
									|| ("bannerimage".equals(bannerAd.getAdchannel()))) {
								bannerAd.setBannerimageurl(Service1373232185.getOptional(json,
										"bannerimageurl"));
								try {
									bannerAd.setBannerWidth(Integer.parseInt(Service1373232185.getOptional(json,
											"bannerwidth")));
								} catch (Throwable t) {

								}

								try {
									bannerAd.setBannerHeight(Integer.parseInt(Service1373232185.getOptional(json,
											"bannerheight")));
								} catch (Throwable t) {

								}
							}

							// The adtype picks the action fields: web and market read only url,
							// call adds phonenumber and direct, and sms also adds smsbody; other
							// types read none.
							if (("web".equals(bannerAd.getAdtype()) == true)
									|| ("market".equals(bannerAd.getAdtype()) == true)) {
								bannerAd.setUrl(Service1373232185.getOptional(json, "url"));
							} else if ("call".equals(bannerAd.getAdtype())) {
								bannerAd.setPhonenumber(Service1373232185.getOptional(json,
										"phonenumber"));
								bannerAd.setDirect(Service1373232185.getOptional(json, "direct"));
								bannerAd.setUrl(Service1373232185.getOptional(json, "url"));

							} else if ("sms".equals(bannerAd.getAdtype())) {
								bannerAd.setPhonenumber(Service1373232185.getOptional(json,
										"phonenumber"));
								bannerAd.setSmsbody(Service1373232185.getOptional(json, "smsbody"));
								bannerAd.setDirect(Service1373232185.getOptional(json, "direct"));
								bannerAd.setUrl(Service1373232185.getOptional(json, "url"));
							}


							// currentAd is set before the post, so it is already in place when the
							// view's handler runs displayAdRunnable.
							bannerAdView.currentAd = bannerAd;
							bannerAdView.handler.post(bannerAdView.displayAdRunnable);

						} else {
							// Not a banner channel: no ad is shown.
							Long nextAdCheck = 60000L;
							try {
								nextAdCheck = Long.parseLong(json.get(
										"nextmessagecheck").toString()) * 1000;
							} catch (Exception e) {
							}
							bannerAd.setNextmessagecheck(nextAdCheck);

							bannerAdView.currentAd = bannerAd;
							bannerAdView.handler.post(bannerAdView.noAdRunnable);
							if (MiniMob1373232185.adStatusListener != null) {
								MiniMob1373232185.handler.post(new BannerAdDemoRunnable(
										this));
							}
						}

						// A tracking intent is sent for every reply parsed this far, displayed or
						// not; creativeid is only filled in on the banner branch.
						Intent intent = new Intent(bannerAdView.context, Service1373232185.class);
						intent.putExtra("type", "tracking");
						intent.putExtra("creativeid", bannerAd.getCreativeId());
						bannerAdView.context.startService(intent);
					} catch (Exception e) {
						Constants.sendException(e);
					}
				} else {
					// The response is not a valid message.
					if (bannerAdView.currentAd != null) {
						// Reusing the previous ad's delay keeps the refresh interval unchanged
						// after an unusable reply; with no previous ad, 60000 ms is used.
						bannerAd.setNextmessagecheck(bannerAdView.currentAd
								.getNextmessagecheck());
					} else {
						bannerAd.setNextmessagecheck(60000L);
					}

					bannerAdView.currentAd = bannerAd;
					bannerAdView.handler.post(bannerAdView.noAdRunnable);

					if (MiniMob1373232185.adStatusListener != null) {
						MiniMob1373232185.handler
								.post(new BannerAdEmptyRunnable(this));
					}
				}
			} else {
				BannerAd bannerAd = new BannerAd();
				if (bannerAdView.currentAd != null) {
					bannerAd.setNextmessagecheck(bannerAdView.currentAd.getNextmessagecheck());
				} else {
					bannerAd.setNextmessagecheck(60000L);
				}

				bannerAdView.currentAd = bannerAd;
				bannerAdView.handler.post(bannerAdView.noAdRunnable);

				if (MiniMob1373232185.adStatusListener != null) {
					MiniMob1373232185.handler.post(new BannerAdCheckRunnable(this));
				}
			}
		} catch (Exception e) {
			// Any Exception from the request or read path ends here, including the empty-list
			// case; the same 60000 ms fallback applies before the failure is logged and reported.
			BannerAd bannerAd = new BannerAd();
			if (bannerAdView.currentAd != null) {
				bannerAd.setNextmessagecheck(bannerAdView.currentAd.getNextmessagecheck());
			} else {
				bannerAd.setNextmessagecheck(60000L);
			}

			bannerAdView.currentAd = bannerAd;
			bannerAdView.handler.post(bannerAdView.noAdRunnable);

			if (MiniMob1373232185.adStatusListener != null) {
				MiniMob1373232185.handler.post(new BannerAdFailureRunnable(this));
			}

			Constants.Log("Message Fetching Failed.....",e);
			Constants.sendException(e);
		}
		// Reached after the normal path and after any caught Exception.
		bannerAdView.fetchThread = null;
	}

}
