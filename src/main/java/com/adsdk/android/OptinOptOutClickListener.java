/*
 * Opt-out button handler: dismisses the dialog, records opt-in as false, and finishes the owning
 * activity. With a connection, the static optOutKey on OptinActivity1373232185 is set to optout
 * and that same key is passed along; offline, optOutKey is left as it was.
 */
package com.adsdk.android;

import android.view.View;

class OptinOptOutClickListener implements View.OnClickListener {
	final OptinActivity1373232185.OptinDialog dialog;
	OptinOptOutClickListener(OptinActivity1373232185.OptinDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View arg0) {
		try {

			// Without an internet connection the choice is submitted
			// without a status key.
			if (Constants.checkInternetConnection(dialog.owner)) {
				OptinActivity1373232185.optOutKey = "optout";
				dialog.dismiss();
				MiniMob1373232185.setOptinStatus(dialog.owner.getApplicationContext(), false, "optout");
				dialog.owner.finish();
			} else {
				dialog.dismiss();
				MiniMob1373232185.setOptinStatus(dialog.owner.getApplicationContext(), false, null);
				dialog.owner.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
