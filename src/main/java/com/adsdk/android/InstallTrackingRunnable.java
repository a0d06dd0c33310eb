/*
 * Reports an install to the server with action install and, when the reply names nextmessagecheck
 * and host, stores the next reset time and host. It then marks the SDK installed and broadcasts
 * the install action that BannerAdInstallReceiver listens for. conversionStarted is cleared once
 * the try block finishes, whether or not it threw.
 */
package com.adsdk.android;

import android.content.Intent;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

final class InstallTrackingRunnable implements Runnable {


		@Override
		public void run() {
			List preferences = SetPreferences1373232185.setValues(MiniMob1373232185.appContext);
			preferences.add(preferences.size() - 1, new BasicNameValuePair(
					"action", "install"));

			HttpEntity entity = HttpPostData1373232185.postData(preferences, MiniMob1373232185.appContext);
			try {

				// A null entity throws NullPointerException here, which the catch reports; the SDK
				// is then not marked installed and no broadcast is sent.
				InputStream inputStream = entity.getContent();
				InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");
				int ch;
				StringBuffer sb = new StringBuffer();

				while ((ch = reader.read()) != -1) {
					sb.append((char) ch);
				}
				String rawJSONResponse = sb.toString();

				if ((rawJSONResponse.contains("nextmessagecheck") == true)
						&& (rawJSONResponse.contains("host") == true)) {
					JSONObject json = new JSONObject(rawJSONResponse);
					long next = Service1373232185.getNextMessageCheckTime(json, MiniMob1373232185.appContext);
					SetPreferences1373232185.setResetTime(MiniMob1373232185.appContext,next);
					// Store the host sent by the server.
					String host = Service1373232185.getOptional(json, "host");
					if (host != null) {
						SetPreferences1373232185.setHost(host, MiniMob1373232185.appContext);
					}
				}

				Constants.LogNetworkServer(rawJSONResponse, MiniMob1373232185.appContext);

				// Marking installed and broadcasting happen even when the reply lacked the
				// expected keys; only the reset time and host depend on them.
				MiniMob1373232185.markSdkInstalled(MiniMob1373232185.appContext);

				Intent intent = new Intent("com.pushbox.action.ACTION_INSTALL");
				MiniMob1373232185.appContext.sendBroadcast(intent);
			} catch (Exception e) {

				Constants.sendException(e);

			}

			// Clear the flag so another conversion can be submitted.
			MiniMob1373232185.conversionStarted = false;
		}
}
