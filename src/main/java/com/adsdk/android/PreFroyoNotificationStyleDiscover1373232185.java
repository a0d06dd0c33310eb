package com.adsdk.android;

import android.app.Notification;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Finds the platform's notification title and text colours: lays out a platform notification with
 * known texts and reads the colours of the TextViews that show them. Black and dark gray when
 * they can't be found.
 */
class PreFroyoNotificationStyleDiscover1373232185 {

	private static final String TITLE = "SearchForTitle";
	private static final String TEXT = "SearchForText";

	private int titleColor = Color.BLACK;
	private int textColor = Color.DKGRAY;

	PreFroyoNotificationStyleDiscover1373232185(Context context) {
		try {
			Notification.Builder builder = new Notification.Builder(context);
			builder.setContentTitle(TITLE).setContentText(TEXT).setShowWhen(false);
			LinearLayout group = new LinearLayout(context);
			find(builder.createContentView().apply(context, group));
		} catch (Exception e) {
			// The defaults stay.
		}
	}

	private void find(View view) {
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			String s = String.valueOf(textView.getText());
			if (TITLE.equals(s)) {
				titleColor = textView.getCurrentTextColor();
			} else if (TEXT.equals(s)) {
				textColor = textView.getCurrentTextColor();
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				find(group.getChildAt(i));
			}
		}
	}

	int getTitleColor() {
		return titleColor;
	}

	int getTextColor() {
		return textColor;
	}
}
