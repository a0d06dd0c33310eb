/*
 * Dismisses the opt-in activity's dialog if one exists, then finishes the activity in either case.
 */
package com.adsdk.android;

class OptinDismissRunnable implements Runnable {
	
	final OptinActivity1373232185 activity;
	OptinDismissRunnable(OptinActivity1373232185 activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		if(activity.optinDialog!=null){
			activity.optinDialog.dismiss();
		}
		activity.finish();
	}

}
