/*
 * Shows the image in an effect view with a row of six smoothing level buttons and prepares the
 * OpenCV matrices a smoothing run needs. setInputs and onCreateView both call refreshSmooth, which
 * does its work only once both the view and the bitmap exist, so the inputs may arrive before or
 * after the view is built. The host activity must implement OnSmoothCallback, which receives the
 * tasks started by the level buttons.
 */
package com.mobile.bizo.bgeraser;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mobile.bizo.tattoolibrary.BaseAdFragment;
import com.mobile.bizo.tattoolibrary.BaseEffectView;
import com.mobile.bizo.widget.TextFitTextView;

import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Core;
import org.opencv.core.Mat;

public final class SmoothFragment extends BaseAdFragment
{
	Bitmap bitmap;
	BaseEffectView effectView;
	OnSmoothCallback callback;
	private View smoothButton;
	Mat inputMat;
	Mat maskMat;
	Mat workMat;
	Mat alphaMat;
	List channels;
	int selectedIndex;
	private TextFitTextView levelLabel;
	private Button[] levelButtons;

	public final void setInputs(Bitmap bmp, Mat inMat, Mat maskMat)
	{
		bitmap = bmp;
		inputMat = inMat;
		this.maskMat = maskMat;
		refreshSmooth();
	}

	/**
	 * Splits the four-channel input and keeps a copy of its alpha channel in alphaMat, so each
	 * smoothing run scales the original alpha rather than the result of an earlier run, since
	 * SmoothTask writes back into inputMat.
	 */
	private synchronized void refreshSmooth()
	{
		if (effectView != null && bitmap != null)
		{
			effectView.setBaseBitmap(bitmap, false, false);
			workMat = new Mat();
			channels = new ArrayList<Mat>(4);
			Core.split(inputMat, channels);
			alphaMat = new Mat();
			Mat alpha = (Mat) channels.get(3);
			alpha.copyTo(alphaMat);
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.smooth, null);

		effectView = (BaseEffectView) view.findViewById(R.id.smooth_image_view);
		smoothButton = view.findViewById(R.id.smooth_apply_button);
		smoothButton.setOnClickListener(new SmoothApplyClickListener(this));
		levelLabel = (TextFitTextView) view.findViewById(R.id.smoothLevelLabel);
		levelLabel.setMaxLines(1);
		int smoothSaveButtonIndex = 0;
		if (savedInstanceState != null)
		{
			smoothSaveButtonIndex = savedInstanceState.getInt("SMOOTH_SAVE_BUTTON_INDEX");
		}

		LinearLayout levelBar = (LinearLayout) view.findViewById(R.id.smoothLevelBar);
		// Kernel sizes for levels 0 to 5; all are odd, as OpenCV's GaussianBlur requires, and size
		// 1 leaves the mask unchanged.
		int[] level = new int[]
		{ 1, 11, 23, 37, 53, 71 };
		levelButtons = new Button[6];
		for (int i = 0; i < 6; i++)
		{
			Button newButton = new Button(getActivity());
			newButton.setText(String.valueOf(i));
			newButton.setTextColor(Color.BLACK);
			newButton.setTextSize(16.0f);
			newButton.setBackgroundResource(R.drawable.selector_solid_blue);
			newButton.setOnClickListener(new SmoothLevelClickListener(this, i, newButton, level[i]));
			levelButtons[i] = newButton;
			// Zero width with weight 1 gives each button an equal share of the bar.
			levelBar.addView(newButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
		}
		// getInt returns 0 when nothing was saved, so level 0 starts selected; a saved index comes
		// from selectedIndex, which the level buttons set to a value from 0 to 5.
		selectedIndex = smoothSaveButtonIndex;
		selectedButton().setSelected(true);

		refreshSmooth();

		return view;
	}

	Button selectedButton()
	{
		return selectedIndex >= 0 ? levelButtons[selectedIndex] : null;
	}

	@Override
	public final void onDestroyView()
	{
		if (effectView != null)
		{
			effectView.setBaseBitmap(null, false, false);
		}
		super.onDestroyView();
	}

	@Override
	public final void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt("SMOOTH_SAVE_BUTTON_INDEX", selectedIndex);
	}

	@Override
	public final void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			callback = (OnSmoothCallback) activity;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement OnSmoothCallback");
		}
	}
}
