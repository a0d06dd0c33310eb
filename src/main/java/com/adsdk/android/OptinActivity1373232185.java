package com.adsdk.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows the pending opt-in dialog with the kept text; closes at once when there is nothing to
 * show.
 */
public class OptinActivity1373232185 extends Activity {

	/** The key of the last online opt-out. */
	static String optOutKey;

	OptinDialog optinDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = SetPreferences1373232185.getOptInDialogText(this);
		if (SetPreferences1373232185.getShowOptInDialog(this) && text != null) {
			optinDialog = new OptinDialog(this, text);
			optinDialog.show();
		} else {
			new Handler(Looper.getMainLooper()).post(new OptinDismissRunnable(this));
		}
	}

	/** The opt-in text with an Opt in and an Opt out button. */
	static class OptinDialog extends Dialog {

		final Context context;
		final OptinActivity1373232185 owner;

		OptinDialog(final OptinActivity1373232185 owner, String text) {
			super(owner);
			this.context = owner;
			this.owner = owner;
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			LinearLayout layout = new LinearLayout(owner);
			layout.setOrientation(LinearLayout.VERTICAL);
			int pad = Math.round(16 * owner.getResources().getDisplayMetrics().density);
			layout.setPadding(pad, pad, pad, pad);

			TextView message = new TextView(owner);
			message.setText(text);
			layout.addView(message);

			Button optIn = new Button(owner);
			optIn.setText("Opt in");
			optIn.setOnClickListener(new OptinOptInClickListener(this));
			layout.addView(optIn);

			Button optOut = new Button(owner);
			optOut.setText("Opt out");
			optOut.setOnClickListener(new OptinOptOutClickListener(this));
			layout.addView(optOut);

			setContentView(layout);
			// Backing out keeps no choice; the dialog comes again with the next answer that asks.
			setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					owner.finish();
				}
			});
		}
	}
}
