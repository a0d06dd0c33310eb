package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceView;

import io.vov.vitamio.MediaPlayer;

import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for the Vitamio video library's video view (a renderer, not rebuilt here). It decodes
 * nothing: setVideoURI opens the uri off the main thread and, back on the main thread, reports
 * onPrepared when it can read from it and onError when it can't. start and pause only keep the
 * playing state. Nothing buffers, so no info or buffering events come. The listeners get no
 * MediaPlayer (null).
 */
public class VideoView extends SurfaceView {
	private MediaPlayer.OnErrorListener errorListener;
	private MediaPlayer.OnPreparedListener preparedListener;
	private boolean playing;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoURI(final Uri uri) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				boolean readable;
				try (InputStream in = new URL(uri.toString()).openStream()) {
					in.read();
					readable = true;
				} catch (Exception e) {
					readable = false;
				}
				final boolean prepared = readable;
				main.post(new Runnable() {
					public void run() {
						if (prepared && preparedListener != null)
							preparedListener.onPrepared(null);
						// 1 is the player's "unknown error" code.
						else if (!prepared && errorListener != null)
							errorListener.onError(null, 1, 0);
					}
				});
			}
		}).start();
	}

	public void start() {
		playing = true;
	}

	public void pause() {
		playing = false;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void setMediaController(MediaController controller) {
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		errorListener = listener;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		preparedListener = listener;
	}

	public void setBufferSize(int size) {
	}
}
