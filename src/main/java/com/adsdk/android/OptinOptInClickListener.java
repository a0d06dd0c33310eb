/*
 * Opt-in button handler: dismisses the dialog, records opt-in as true, and finishes the owning
 * activity. The status key passed is optin only when an internet connection is reported; offline
 * it is null.
 */
package com.adsdk.android;

import android.view.View;

class OptinOptInClickListener implements View.OnClickListener {
	final OptinActivity1373232185.OptinDialog dialog;

	OptinOptInClickListener(OptinActivity1373232185.OptinDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View arg0) {
		try {

			dialog.dismiss();
			if (Constants.checkInternetConnection(dialog.context)) {
				MiniMob1373232185.setOptinStatus(dialog.owner.getApplicationContext(), true, "optin");
				dialog.owner.finish();
			} else {
				MiniMob1373232185.setOptinStatus(dialog.owner.getApplicationContext(), true, null);
				dialog.owner.finish();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
