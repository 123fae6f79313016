/*
 * Plays the bundled tutorial video in a full-screen, transparent dialog and exposes the
 * VideoControls methods by delegating each one to the VideoView, so a VideoControllerView can
 * drive playback. The playback position is captured in onPause, kept across recreation through the
 * saved state bundle, and sought to again in onStart. The host activity must implement
 * OnTutorialCallback.
 */
package com.mobile.bizo.bgeraser;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.VideoView;

public final class TutorialFragment extends DialogFragment implements VideoControls
{
	protected VideoView videoView;
	protected int videoPosition = 0;
	protected VideoControllerView controller;
	boolean prepared;
	protected FrameLayout anchorView;
	protected OnTutorialCallback callback;
	private boolean started;
	private boolean layoutApplied;
	private Dialog dialog;
	private ViewGroup rootView;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = (ViewGroup) inflater.inflate(R.layout.tutorial, container, false);

		if (savedInstanceState != null)
		{
			videoPosition = savedInstanceState.getInt("videoPosition", 0);
		}
		videoView = (VideoView) rootView.findViewById(R.id.tutorialVideoView);
		anchorView = (FrameLayout) rootView.findViewById(R.id.tutorialRoot);
		controller = new VideoControllerView(getActivity());

		videoView.setOnTouchListener(new VideoTouchListener(this));
		videoView.setOnPreparedListener(new VideoPreparedListener(this));
		videoView.setOnErrorListener(new VideoErrorListener(this));
		// An android.resource URI naming the raw resource tutorial inside this app's package.
		videoView.setVideoPath("android.resource://" + getActivity().getApplicationInfo().packageName + "/raw/tutorial");

		return rootView;
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState)
	{
		dialog = super.onCreateDialog(savedInstanceState);
		// Must run before the dialog's content is set, which DialogFragment does after this method
		// returns.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// No dim and a transparent background leave only the fragment's own layout visible.
		dialog.getWindow().setDimAmount(0.0f);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Touches outside the video do not close the dialog.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * Stretches the window to full screen once the fragment has started; layoutApplied is set only
	 * when prepared is also true, so calls made before then apply the layout again. Synchronized
	 * so the flag check and update cannot interleave.
	 */
	final synchronized void applyLayout()
	{
		if (!layoutApplied && started)
		{
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			if (prepared)
			{
				layoutApplied = true;
			}
		}
	}

	@Override
	public final void onPause()
	{
		if (videoView != null)
		{
			// Captured here because onSaveInstanceState stores this field instead of reading the
			// view.
			videoPosition = videoView.getCurrentPosition();
			videoView.pause();
		}
		super.onPause();
	}

	@Override
	public final void onStart()
	{
		super.onStart();
		started = true;
		applyLayout();
		// Resumes from the saved position, which is 0 on a first start.
		videoView.seekTo(videoPosition);
		controller.show();
	}

	@Override
	public final void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (videoView != null)
		{
			outState.putInt("videoPosition", videoPosition);
		}
	}

	@Override
	public final void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			callback = (OnTutorialCallback) activity;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement OnTutorialCallback");
		}
	}

	@Override
	public void start()
	{
		videoView.start();
		controller.show();
	}

	@Override
	public void pause()
	{
		videoView.pause();
	}

	@Override
	public int getDuration()
	{
		return videoView.getDuration();
	}

	@Override
	public int getCurrentPosition()
	{
		return videoView.getCurrentPosition();
	}

	@Override
	public void seekTo(int i)
	{
		videoView.seekTo(i);
	}

	@Override
	public boolean isPlaying()
	{
		return videoView.isPlaying();
	}

	@Override
	public int getBufferPercentage()
	{
		return videoView.getBufferPercentage();
	}

	@Override
	public boolean canPause()
	{
		return videoView.canPause();
	}

	@Override
	public boolean canSeekBackward()
	{
		return videoView.canSeekBackward();
	}

	@Override
	public boolean canSeekForward()
	{
		return videoView.canSeekForward();
	}
}
