package io.vov.vitamio.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the Vitamio video library's playback controls (a renderer, not rebuilt here).
 * It shows no controls.
 */
public class MediaController extends FrameLayout {
	public MediaController(Context context) {
		super(context);
	}
}
