package com.adsdk.android;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/** 
 * Base {@link IntentService} that holds a partial wake lock while the
 * intent is being handled.
 */
public abstract class WakefulIntentService1373232185 extends IntentService {
	static final String wakeLockTag = Constants.COM_MINIMOB_ANDROID_WAKEFUL_INTENT_SERVICE;
	/**
	 * One wake lock is shared by every subclass and instance, and it is created lazily.
	 */
	private static volatile PowerManager.WakeLock wakeLock = null;
	

	public WakefulIntentService1373232185(String name) {
		super(name);
		
		// Redeliver the intent if the process dies before the work is done.
		setIntentRedelivery(true);
	}
	
	/**
	 * Synchronized so concurrent first calls create only one lock.
	 */
	synchronized private static PowerManager.WakeLock getWakeLock(Context context) {
		if (wakeLock==null) {
			PowerManager mgr = (PowerManager)context.getSystemService(Context.POWER_SERVICE); 
			wakeLock=mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, wakeLockTag);  
			// Reference counted: each acquire needs its own release before the lock is let go.
			wakeLock.setReferenceCounted(true);
		}
		
		return(wakeLock);
	}
	
	/**
	 * subclass must override
	 */
	protected abstract void doWakefulWork(Intent intent);
	
	@Override
	final protected void onHandleIntent(Intent intent) {
		try {
			doWakefulWork(intent);
		} finally {
			PowerManager.WakeLock wakeLock = getWakeLock(this.getApplicationContext());
			// Releases one reference after each handled intent, even when doWakefulWork throws.
			if(wakeLock.isHeld())
				wakeLock.release();
		}
	}
	
	/**
	 * Acquires the wake lock once for each started intent, and always returns
	 * START_REDELIVER_INTENT.
	 */
	@Override
	public int onStartCommand (Intent intent, int flags, int startId) {
		PowerManager.WakeLock wakeLock = getWakeLock(this.getApplicationContext());

		
		// Every intent, redelivered or not, gets an acquire to match the release its
		// onHandleIntent will make.
		wakeLock.acquire();

		super.onStartCommand(intent, flags, startId);

		return(START_REDELIVER_INTENT);
	}
}
