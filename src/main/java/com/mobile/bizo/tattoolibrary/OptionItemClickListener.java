/*
 * Handles taps in the effect screen's option list. After checking that the fragment is still
 * attached, it runs the interstitial chain and dispatches on the tapped element's type to a
 * fragment action. Two flags then decide whether the undo button is refreshed and whether the
 * options panel opens with the element's name as its header.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;
import android.widget.AdapterView;

final class OptionItemClickListener implements AdapterView.OnItemClickListener {
	private EffectFragment fragment;

	OptionItemClickListener(EffectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final MainActivity activity = (MainActivity) fragment.getActivity();
		// Stops when the fragment has no activity or is being removed, since every branch below
		// needs both.
		if(activity == null || fragment.isRemoving()) {
			return;
		}
		// Runs before the separator check, so separator taps also reach the interstitial chain.
		activity.showInterstitialChain("effect");

		final OptionElement element = (OptionElement) parent.getItemAtPosition(position);

		if(element.type == OptionElement.OptionType.SEPARATOR) {
			return;
		}

		fragment.getToolsPanel().hide();

		// Both flags start from the element's layout type. Branches that act at once, such as
		// reset, add, flip, share and rotate, clear toOptions so no panel opens.
		boolean toOptions = element.layoutType == OptionElement.LayoutType.UPPER_ROW;
		boolean toUndo = element.layoutType == OptionElement.LayoutType.UPPER_ROW;


		if(element.type == OptionElement.OptionType.OPACITY) {
			fragment.showOpacityControl();
		}
		else if(element.type == OptionElement.OptionType.HEIGHT) {
			fragment.showHeightControl();
		}
		else if(element.type == OptionElement.OptionType.LAYERS) {
			fragment.getOptionsPanel().showLayers();
		}
		else if(element.type == OptionElement.OptionType.RESET) {
			fragment.dismissUndoBars();
			fragment.resetTattoo();
			toOptions = false;
		}
		else if(element.type == OptionElement.OptionType.ADD_TATTOO) {
			fragment.addTattoo();
			toOptions = false;
		}
		else if(element.type == OptionElement.OptionType.WIDTH) {
			fragment.showWidthControl();
		}
		else if(element.type == OptionElement.OptionType.COLOR) {
			fragment.showColorControl();
		}
		else if(element.type == OptionElement.OptionType.CONTRAST) {
			fragment.showContrastControl();
		}
		else if(element.type == OptionElement.OptionType.BRIGHTNESS) {
			fragment.showBrightnessControl();
		}
		else if(element.type == OptionElement.OptionType.BLUR) {
			fragment.showBlurControl();
		}
		else if(element.type == OptionElement.OptionType.FLIP_HORIZONTAL) {
			// The flip is pushed only when flipHorizontal reports that it applied.
			if (fragment.effectView.flipHorizontal()) {
				fragment.effectView.getCurrentTattoo().pushFlipHorizontal();
			}
			toOptions = false;
		}
		else if(element.type == OptionElement.OptionType.FLIP_VERTICAL) {
			if (fragment.effectView.flipVertical()) {
				fragment.effectView.getCurrentTattoo().pushFlipVertical();
			}
			toOptions = false;
		}
		else if(element.type == OptionElement.OptionType.RATE) {
			fragment.actionCallback.finishView();
		}
		else if(element.type == OptionElement.OptionType.SHARE) {
			fragment.actionCallback.invalidateView();
			toOptions = false;
		}
		else if(element.type == OptionElement.OptionType.ROTATE_CCW) {
			// No rotation starts while fragment.busy is set.
			if(!fragment.busy) {
				RotateBitmapTask.RotationAngle angle = RotateBitmapTask.RotationAngle.ANGLE_270;
				fragment.rotatePhoto(angle);
			}
			toOptions = false;
		}
		else if(element.type == OptionElement.OptionType.ROTATE_CW) {
			if(!fragment.busy) {
				RotateBitmapTask.RotationAngle angle = RotateBitmapTask.RotationAngle.ANGLE_90;
				fragment.rotatePhoto(angle);
			}
			toOptions = false;
		}
		else if(element.type == OptionElement.OptionType.MENU) {
			fragment.onBackPressed();
		} else {
			// Any type not handled above takes both flags from toLayoutSettings instead.
			BooleanPair layoutBoolPair = EffectFragment .toLayoutSettings(element);
			toOptions = layoutBoolPair.first;
			toUndo = layoutBoolPair.second;
		}

		if(toUndo)
			fragment.refreshUndoButton();

		if(toOptions) {
			fragment.getOptionsPanel().setHeader(fragment.getString(element.nameResId));
			fragment.getOptionsPanel().show();
		}
	}
}
