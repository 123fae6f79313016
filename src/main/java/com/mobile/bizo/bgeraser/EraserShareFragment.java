/*
 * Customises the shared share dialog in two ways: it shifts layout weight from the right button
 * column to the left, and it turns the rate button into a promotion for another app. The button
 * label depends on whether the package manager returns a launch intent for that package. It is set
 * when the view is created and checked again on every onStart, so installing the app while away
 * updates the label. openPromotedApp launches the installed app or falls back to its store page.
 */
package com.mobile.bizo.bgeraser;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mobile.bizo.tattoolibrary.ShareDialogFragment;
import com.mobile.bizo.widget.TextFitButton;

public final class EraserShareFragment extends ShareDialogFragment {
	private TextFitButton promoButton;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		LinearLayout leftButtonsLayout = (LinearLayout) view.findViewById(R.id.shareFragmentLeftButtonsLayout);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) leftButtonsLayout.getLayoutParams();
		// Adds 100 to the left column and takes 100 from the right, leaving the total unchanged;
		// for example weights 150 and 150 become 250 and 50.
		params.weight = params.weight + 100;
		leftButtonsLayout.setLayoutParams(params);

		LinearLayout rightButtonsLayout = (LinearLayout) view.findViewById(R.id.shareFragmentRightButtonsLayout);
		params = (LinearLayout.LayoutParams) rightButtonsLayout.getLayoutParams();
		params.weight = params.weight - 100;
		rightButtonsLayout.setLayoutParams(params);

		promoButton = (TextFitButton) view.findViewById(R.id.shareFragmentRateButton);

		updatePromoButton();

		promoButton.setOnClickListener(new PromoClickListener(this));

		return view;
	}

	private void updatePromoButton() {
		final boolean installed = (getPromotedAppIntent() != null);

		promoButton.setText(installed ? R.string.main_putyourselfonphotobutton_try : R.string.main_putyourselfonphotobutton_visit);
	}

	@Override
	public final void onStart() {
		super.onStart();
		// Re-checks on each start, since the promoted app may have been installed or removed while
		// the dialog was hidden.
		updatePromoButton();
	}

	protected final boolean openPromotedApp() {
		Intent launch = getPromotedAppIntent();

		// Not installed: open its store page instead
		if (launch == null) {
			launch = new Intent(Intent.ACTION_VIEW);
			launch.setData(Uri.parse("market://details?id=com.mobile.bizo.putyourselfonphoto"));
		}

		// Launched from a fragment context, so the target opens as a separate task.
		launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// resolveActivity returns null when no installed app can handle the intent, such as no
		// store app for the market link; nothing is started and false is returned.
		if (launch.resolveActivity(getActivity().getPackageManager()) != null) {
			startActivity(launch);
			return true;
		}
		return false;
	}

	private Intent getPromotedAppIntent() {
		return getActivity().getPackageManager().getLaunchIntentForPackage("com.mobile.bizo.putyourselfonphoto");
	}

}
