/*
 * Provides shared helpers for the app's activities around one stored flag, the boolean "isOkay" in
 * the private "MyPrefs" preferences. checkForAdsToDisplay writes the flag directly.
 * checkForAdsToDisplay2 fetches a JSON reply over HTTP with retries and sets the flag according to
 * its fields. isAdsAllowToDisplay reads the flag back and treats a missing key as false.
 * checkForAdsToDisplay2 blocks on network I/O and Thread.sleep, and Android rejects network calls
 * on the main thread.
 */
package nr.rogue.smash3;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import io.vov.vitamio.utils.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends Activity{
	/**
	 * Retry budget for the HTTP request: at most five attempts.
	 */
	private final int MAX_ATTEMPTS = 5;
    /**
     * Base wait before the first retry. checkForAdsToDisplay2 adds a random 0 to 999 ms to it.
     */
    private final int BACKOFF_MILLI_SECONDS = 2000;
    private final Random random = new Random();

    protected void checkForAdsToDisplay(String url){
    	SharedPreferences _sharedpreferences = getSharedPreferences("MyPrefs",Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _sharedpreferences.edit();
		// Sets the flag to true without any network check. commit() writes it synchronously.
		_editor.putBoolean("isOkay", true);
		_editor.commit();
    }
    
    protected void checkForAdsToDisplay2(String url){
    	InputStream is = null;
        String responce = null;
        // The wait starts between 2000 and 2999 ms and doubles after each failure. For example, a
        // start of 2500 gives waits of 2500, 5000, 10000 and 20000 ms before attempts 2 to 5.
        long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
        
        // Retry for MAX_ATTEMPTS times if needed, doubling the wait each time
        for (int i = 1; i <= MAX_ATTEMPTS; i++) {
            Log.d("Attempt #", i);
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(url);
                HttpResponse httpResponse = httpClient.execute(httpGet);
                HttpEntity httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();
                // Leaves the loop on the first success, with the response stream still open in is.
                break;
            }
            catch (IOException e) {
            	e.printStackTrace();
            	// After the fifth failure the method returns without touching the flag.
            	if (i == MAX_ATTEMPTS)
                    return;
                try {
                	Thread.sleep(backoff);
                	
                	backoff += backoff;
                }
                catch (InterruptedException e1) {
                    // Activity finished before we complete - exit
                    Thread.currentThread().interrupt();
                    // Restores the interrupt status before giving up, so callers can still see the
                    // interruption.
                    return;
                }
            }
        }

        try {
        	// Reads the body as UTF-8, line by line. Each line gets a trailing newline, so a
        	// one-line body "x" becomes "x\n".
        	BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            responce = sb.toString();
            
            Log.e("___responce","==> "+responce);
        } 
        catch (Exception e) {
            Log.e("Buffer Error", "Error converting result " + e.toString());
        }
        finally {
            try {
                // Close failures are swallowed, since the text is already held in responce.
                is.close();
            } catch (IOException e) {
            }
        }
        
        // An empty or unread body leaves the flag unchanged.
        if(responce!=null && responce.length()>0){
        	try {
				JSONObject jMain = new JSONObject(responce);
				String success = jMain.getString("success");
				// The flag becomes true when success is "1" and the first record's _status is "1".
				// It also becomes true for any other success value. When success is "1" but
				// _status is not, the flag keeps its old value.
				if(success.equals("1")){
					JSONArray ad_status = jMain.getJSONArray("ad_status");
					// Only the first element is read. An empty array makes get throw
					// JSONException, which is caught below.
					JSONObject j = (JSONObject) ad_status.get(0);//It is JSON object have only one record so direct get index zero
					
					String _status = j.getString("_status");
					if(_status.equals("1")){
						SharedPreferences _sharedpreferences = getSharedPreferences("MyPrefs",Context.MODE_PRIVATE);
						SharedPreferences.Editor _editor = _sharedpreferences.edit();
						_editor.putBoolean("isOkay", true);
						_editor.commit();
					}
				}
				else {
					SharedPreferences _sharedpreferences = getSharedPreferences("MyPrefs",Context.MODE_PRIVATE);
					SharedPreferences.Editor _editor = _sharedpreferences.edit();
					_editor.putBoolean("isOkay", true);
					_editor.commit();
				}
			} catch (JSONException e) {
				// Missing keys or malformed JSON end here and leave the flag unchanged.
				e.printStackTrace();
			}
        }
    }
    
    protected boolean isAdsAllowToDisplay(){
    	SharedPreferences sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // Returns false until one of the check methods has stored the flag.
        if (sharedpreferences.contains("isOkay"))
        	return sharedpreferences.getBoolean("isOkay", false);
        else
        	return false;
    }
}
