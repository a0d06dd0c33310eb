package com.adsdk.android;

/**
 * Told the server's answer text (null after a failure) when a SubmitDataTask1373232185 ends.
 */
public interface AsyncTaskCompleteListener1373232185 {

	void onTaskComplete(String result);
}
