/*
 * Overlays playback controls on an anchor ViewGroup and drives a VideoControls player.
 * setAnchorView inflates the layout, wires the buttons and seek bar, and must run before show can
 * attach anything, because show only adds itself when an anchor is set. show attaches the view at
 * the bottom of the anchor and queues messages on the handler; hide detaches it. setProgress
 * copies the player's position into the 0..1000 seek bar and, through formatTime, into the time
 * labels.
 */
package com.mobile.bizo.bgeraser;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Formatter;
import java.util.Locale;

/**
 * Play/pause, rewind, forward and seek controls shown over the tutorial video; hides itself after a while.
 */
public class VideoControllerView extends FrameLayout
{
	VideoControls player;
	boolean dragging;
	boolean attached;
	Handler handler = new ControllerHandler(this);
	TextView currentTimeLabel;
	private ViewGroup anchor;
	private ImageButton pauseButton;
	private SeekBar progressBar;
	private TextView endTimeLabel;
	private StringBuilder formatBuilder = new StringBuilder();
	/**
	 * Writes into formatBuilder, which formatTime empties before each use so that one result does
	 * not run on into the next.
	 */
	private Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());

	public VideoControllerView(final Context context)
	{
		super(context);
	}

	public void setMediaPlayer(final VideoControls player)
	{
		this.player = player;
		updatePausePlay();
	}

	public void setAnchorView(final ViewGroup view)
	{
		anchor = view;
		// Clears earlier content so that calling this again does not stack a second inflated
		// layout.
		removeAllViews();
		View root = LayoutInflater.from(getContext()).inflate(R.layout.video_controller, this, false);
		pauseButton = (ImageButton) root.findViewById(R.id.videoController_pause);
		pauseButton.setOnClickListener(new PlayPauseClickListener(this));
		root.findViewById(R.id.videoController_rew).setOnClickListener(new RewindClickListener(this));
		root.findViewById(R.id.videoController_ffwd).setOnClickListener(new ForwardClickListener(this));
		progressBar = (SeekBar) root.findViewById(R.id.videoController_progress);
		// The bar works in thousandths of the duration; setProgress scales both primary and
		// secondary progress to this range.
		progressBar.setMax(1000);
		progressBar.setOnSeekBarChangeListener(new SeekBarListener(this));
		endTimeLabel = (TextView) root.findViewById(R.id.videoController_time);
		currentTimeLabel = (TextView) root.findViewById(R.id.videoController_timeCurrent);
		addView(root);
		updatePausePlay();
	}

	public void show()
	{
		show(3000);
	}

	/**
	 * Shows the controls and hides them after the given time (0: stay until hide()).
	 */
	public void show(final int timeout)
	{
		// The attached flag stops a second addView, which would throw because the view already has
		// a parent.
		if (!attached && anchor != null)
		{
			// Labels and bar are filled before the view first becomes visible.
			setProgress();
			anchor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.BOTTOM));
			attached = true;
		}
		updatePausePlay();
		// 2: progress update, 1: fade out
		handler.sendEmptyMessage(2);
		// Any earlier timeout is dropped, so the hide delay counts from this call.
		handler.removeMessages(1);
		if (timeout != 0)
		{
			handler.sendMessageDelayed(handler.obtainMessage(1), timeout);
		}
	}

	public boolean isShowing()
	{
		return attached;
	}

	public void hide()
	{
		if (anchor != null && attached)
		{
			anchor.removeView(this);
			handler.removeMessages(2);
		}
		attached = false;
	}

	/**
	 * Updates the seek bar and the time labels; returns the current position in ms.
	 */
	int setProgress()
	{
		// While the user drags, the bar is not overwritten and 0 is returned.
		if (player == null || dragging)
		{
			return 0;
		}
		int position = player.getCurrentPosition();
		int duration = player.getDuration();
		if (progressBar != null)
		{
			if (duration > 0)
			{
				// Position 30000 ms of 120000 gives 250; the long multiply keeps 1000 × position
				// from overflowing int on long videos, and a zero duration is skipped to avoid
				// dividing by zero.
				progressBar.setProgress((int) (1000L * position / duration));
			}
			// Buffer percentage 0..100 times 10 fits the 0..1000 scale.
			progressBar.setSecondaryProgress(player.getBufferPercentage() * 10);
		}
		if (endTimeLabel != null)
		{
			endTimeLabel.setText(formatTime(duration));
		}
		if (currentTimeLabel != null)
		{
			currentTimeLabel.setText(formatTime(position));
		}
		return position;
	}

	String formatTime(final int timeMs)
	{
		// Negative times count as 0; 3725000 ms gives 3725 s, shown as 1:02:05, while 65000 ms
		// gives 01:05.
		int totalSeconds = Math.max(0, timeMs) / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		formatBuilder.setLength(0);
		if (hours > 0)
		{
			return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
		}
		return formatter.format("%02d:%02d", minutes, seconds).toString();
	}

	void updatePausePlay()
	{
		if (pauseButton != null && player != null)
		{
			pauseButton.setImageResource(player.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
		}
	}

	void doPauseResume()
	{
		if (player == null)
		{
			return;
		}
		if (player.isPlaying())
		{
			player.pause();
		}
		else
		{
			player.start();
		}
		updatePausePlay();
	}
}
