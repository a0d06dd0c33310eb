/*
 * Runs an HTTP POST of a parameter list in the background and gives the reply text to a completion
 * listener. doInBackground sends only the first list, reads the body as UTF-8, logs it and keeps
 * it in result; onPostExecute then passes result to the listener, if any, on the UI thread.
 */
package com.adsdk.android;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;

public class SubmitDataTask1373232185 extends AsyncTask<List, Void, Boolean> {

	private final AsyncTaskCompleteListener1373232185 listener;
	private List params;
	private String result;
	private Context context;

	public SubmitDataTask1373232185(Context context ,AsyncTaskCompleteListener1373232185 listener) {
		this.context =context;
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(List... params) {

		this.params = params[0];
		HttpEntity entity;
		try {

			entity = HttpPostData1373232185.postData(this.params,context);
			if(entity!=null){
				InputStream eis = entity.getContent();
				// read response as UTF-8 text and log it.
				InputStreamReader reader = new InputStreamReader(eis, "UTF-8");
				int ch;
				StringBuffer sb = new StringBuffer();

				while ((ch = reader.read()) != -1) {
					sb.append((char) ch);
				}

				String data = sb.toString();
				Constants.LogNetworkServer(data,context);
				result=data;
				return true;
			}

		} catch (IOException e) {
			Constants.sendException(e);
		}catch(Throwable t){
			Constants.sendException(t);
		}
		return false;

	}

	/**
	 * The Boolean is not passed on: the listener sees null when no entity came back or the request
	 * threw, since result is then never assigned.
	 */
	protected void onPostExecute(Boolean result) {
		if (listener != null) {
			listener.onTaskComplete(this.result);
		}
	}

}
