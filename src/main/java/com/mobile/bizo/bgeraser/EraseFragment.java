/*
 * Hosts the erase screen: it inflates the layout, joins the erase view to its action overlay and
 * two loupe previews, and attaches a listener object to each control, each built with a reference
 * back to this fragment. Three pieces of state drive the screen: the top-level mode, the erase
 * sub-mode and the manual sub-mode. Each setter pushes its value into the erase view and then
 * re-runs updateButtons, which syncs button backgrounds, which option panel is visible, and the
 * tick button. A session can arrive before or after the view exists, so it is applied both in
 * setSession and at the end of onCreateView. The host activity must implement EraseActions.
 */
package com.mobile.bizo.bgeraser;

import android.app.Activity;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mobile.bizo.tattoolibrary.AdPreferences;
import com.mobile.bizo.tattoolibrary.BaseAdFragment;
import com.mobile.bizo.tattoolibrary.EraseImagePreview;

public final class EraseFragment extends BaseAdFragment {
	/**
	 * Null until setSession; it reaches the erase view only once both this and eraseView are
	 * non-null.
	 */
	EraseHelper eraseSession;

	EraseActions callbacks;
	EraseView eraseView;
	EraseActionView actionView;
	EraseImagePreview sourcePreview;
	EraseImagePreview resultPreview;
	LinearLayout controlsLayout;
	ViewGroup overlayContainer;

	private View previousButton;
	private View nextButton;
	private View moveModeButton;
	private View eraseModeButton;
	private View manualModeButton;
	private View maskToggle;
	private ViewGroup moveOptions;
	private ViewGroup eraseOptions;
	private ViewGroup manualOptions;
	private View zoomInButton;
	private View zoomOutButton;
	private View resetZoomButton;
	private View keepButton;
	private View removeButton;
	private View unselectButton;
	private View redoButton;
	private View manualKeepButton;
	private View manualRemoveButton;

	/**
	 * Starts at MOVE and survives view recreation, because onCreateView reapplies it through
	 * setMode.
	 */
	EraseFragment.Mode mode = EraseFragment.Mode.MOVE;

	private EraseView.EraseMode eraseMode = EraseView.EraseMode.KEEP;
	private EraseView.ManualMode manualMode = EraseView.ManualMode.KEEP;

	/**
	 * Built during field initialisation with a reference to this fragment, before any view exists.
	 */
	RadiusController radiusController = new FragmentRadiusController(this);

	public EraseFragment() {
	}

	public final void setSession(EraseHelper session) {
		// If this runs before onCreateView, applySession does nothing, and the session is applied
		// when the view is created.
		eraseSession = session;
		applySession();
	}

	public final void resetView() {
		if (eraseView != null) {
			// Detaches the session from the view only; eraseSession is kept, so a later
			// applySession can reattach it.
			eraseView.setEraseState(null, false, false);
		}
	}

	private synchronized void applySession() {
		if ((eraseView != null) && (eraseSession != null)) {
			eraseView.setEraseState(eraseSession, false, false);
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.erase_fragment, null);

		eraseView = (EraseView) view.findViewById(R.id.eraseFragment_eraseView);

		actionView = (EraseActionView) view.findViewById(R.id.eraseFragment_actionView);
		eraseView.setActionView(actionView);

		previousButton = view.findViewById(R.id.eraseFragment_previousButton);
		nextButton = view.findViewById(R.id.eraseFragment_nextButton);
		previousButton.setOnClickListener(new ZoomInClickListener(this));
		nextButton.setOnClickListener(new ZoomOutClickListener(this));

		sourcePreview = (EraseImagePreview) view.findViewById(R.id.eraseFragment_sourceImagePreview);
		resultPreview = (EraseImagePreview) view.findViewById(R.id.eraseFragment_resultImagePreview);

		controlsLayout = (LinearLayout) view.findViewById(R.id.eraseFragment_controlsLayout);
		overlayContainer = (ViewGroup) view.findViewById(R.id.eraseFragment_overlayContainer);

		// The same PointF instance is passed to both loupe renderers and the brush touch handler,
		// so a position stored by one is visible to the others.
		PointF currentPosition = new PointF();
		sourcePreview.setDrawCallback(new SourceLoupeRenderer(this, currentPosition));
		resultPreview.setDrawCallback(new TargetLoupeRenderer(this, currentPosition));

		eraseView.setBaseActionListener(new EraseRefreshCallback(this));
		eraseView.setActionListener(new BrushTouchHandler(this, currentPosition));

		moveOptions = (ViewGroup) view.findViewById(R.id.eraseFragment_moveOptions);
		eraseOptions = (ViewGroup) view.findViewById(R.id.eraseFragment_eraseOptions);
		manualOptions = (ViewGroup) view.findViewById(R.id.eraseFragment_manuallyEraseOptions);

		moveModeButton = view.findViewById(R.id.eraseFragment_MoveMode);
		moveModeButton.setOnClickListener(new MoveModeClickListener(this));

		eraseModeButton = view.findViewById(R.id.eraseFragment_EraseMaskMode);
		eraseModeButton.setOnClickListener(new EraseMaskModeClickListener(this));

		manualModeButton = view.findViewById(R.id.eraseFragment_ManualEditMode);
		manualModeButton.setOnClickListener(new ManualEditClickListener(this));

		maskToggle = view.findViewById(R.id.eraseFragment_applyButton);
		maskToggle.setOnClickListener(new EraseModeApplyListener(this));

		zoomInButton = view.findViewById(R.id.eraseFragment_zoomInButton);
		zoomOutButton = view.findViewById(R.id.eraseFragment_zoomOutButton);
		resetZoomButton = view.findViewById(R.id.eraseFragment_resetButton);
		// One listener instance serves all three buttons.
		ResultExportListener resultExportListener = new ResultExportListener(this);
		zoomInButton.setOnClickListener(resultExportListener);
		zoomOutButton.setOnClickListener(resultExportListener);
		resetZoomButton.setOnClickListener(resultExportListener);

		keepButton = view.findViewById(R.id.eraseFragment_keepButton);
		keepButton.setOnClickListener(new KeepModeClickListener(this));

		removeButton = view.findViewById(R.id.eraseFragment_removeButton);
		removeButton.setOnClickListener(new RemoveModeClickListener(this));

		unselectButton = view.findViewById(R.id.eraseFragment_unselectButton);
		unselectButton.setOnClickListener(new UnselectClickListener(this));

		redoButton = view.findViewById(R.id.eraseFragment_redoButton);
		redoButton.setOnClickListener(new BrushSizeClickListener(this));

		manualKeepButton = view.findViewById(R.id.eraseFragment_manuallyEraseKeepButton);
		manualKeepButton.setOnClickListener(new ManualKeepClickListener(this));
		manualRemoveButton = view.findViewById(R.id.eraseFragment_manuallyEraseRemoveButton);
		manualRemoveButton.setOnClickListener(new ManualRemoveClickListener(this));

		// The session is applied first, and then the mode setters run, which need every view found
		// above; each of them calls updateButtons.
		applySession();
		setMode(mode);
		setEraseMode(eraseMode);

		return view;
	}

	// Resets the erase view and the session, then redraws
	final void resetEdits() {
		// Unlike applySession there are no null checks here, so this needs both a created view and
		// a session.
		eraseView.reset();
		eraseSession.reset();
		eraseView.invalidate();
	}

	protected final void setMode(EraseFragment.Mode mode) {
		getLogger().log("changeMode, old=" + this.mode + ", new=" + mode);
		this.mode = mode;
		// eraseView is used without a null check, so mode changes are only valid after
		// onCreateView.
		eraseView.setMode(this.mode);

		updateButtons();
	}

	protected final void setEraseMode(EraseView.EraseMode mode) {
		this.eraseMode = mode;
		eraseView.setEraseMode(this.eraseMode);
		updateButtons();
	}

	protected final void setManualMode(EraseView.ManualMode mode) {
		this.manualMode = mode;
		eraseView.setManualMode(this.manualMode);
		updateButtons();
	}

	private void updateButtons() {
		if ((moveModeButton != null) && (eraseModeButton != null) && (manualModeButton != null)) {
			// Every mode button is first reset to its up image, and then only the current mode's
			// button gets its down image; for example ERASE_MASK leaves move and manual up and
			// shows mask down.
			moveModeButton.setBackgroundResource(R.drawable.move_mode_up);
			eraseModeButton.setBackgroundResource(R.drawable.mask_mode_up);
			manualModeButton.setBackgroundResource(R.drawable.manual_edit_mode_up);
			if (mode == EraseFragment.Mode.MOVE) {
				moveModeButton.setBackgroundResource(R.drawable.move_mode_down);
			} else if (mode == EraseFragment.Mode.ERASE_MASK) {
				eraseModeButton.setBackgroundResource(R.drawable.mask_mode_down);
			} else if (mode == EraseFragment.Mode.MANUAL_EDIT) {
				manualModeButton.setBackgroundResource(R.drawable.manual_edit_mode_down);
			}
		}

		if (moveOptions != null) {
			// INVISIBLE rather than GONE keeps each panel's layout space, so switching modes does
			// not shift the surrounding layout.
			moveOptions.setVisibility(this.mode == EraseFragment.Mode.MOVE ? View.VISIBLE : View.INVISIBLE);
		}

		if ((keepButton != null) && (removeButton != null) && (unselectButton != null)) {
			keepButton.setBackgroundResource(this.eraseMode == EraseView.EraseMode.KEEP ? R.drawable.green_button_down
					: R.drawable.green_button_up);

			removeButton.setBackgroundResource(this.eraseMode == EraseView.EraseMode.REMOVE ? R.drawable.red_button_down
					: R.drawable.red_button_up);

			unselectButton.setBackgroundResource(this.eraseMode == EraseView.EraseMode.UNSELECT ? R.drawable.orange_button_down
					: R.drawable.orange_button_up);
		}

		if (eraseOptions != null) {
			eraseOptions.setVisibility(this.mode == EraseFragment.Mode.ERASE_MASK ? View.VISIBLE : View.INVISIBLE);
		}

		if ((manualKeepButton != null) && (manualRemoveButton != null)) {
			manualKeepButton.setBackgroundResource(this.manualMode == EraseView.ManualMode.KEEP ? R.drawable.keep_button_down
					: R.drawable.keep_button_up);
			manualRemoveButton.setBackgroundResource(this.manualMode == EraseView.ManualMode.REMOVE ? R.drawable.remove_button_down
					: R.drawable.remove_button_up);
		}

		if (manualOptions != null) {
			manualOptions.setVisibility(this.mode == EraseFragment.Mode.MANUAL_EDIT ? View.VISIBLE : View.INVISIBLE);
		}

		updateMaskToggle();
	}

	final void updateMaskToggle() {
		// Only the undo query that belongs to the current mode is consulted; for example, in
		// MANUAL_EDIT with canUndoManual true the tick shows its up image, whatever canUndoErase
		// returns.
		boolean active = ((mode == EraseFragment.Mode.ERASE_MASK) && eraseView.canUndoErase())
				|| ((mode == EraseFragment.Mode.MANUAL_EDIT) && eraseView.canUndoManual())
				|| ((mode == EraseFragment.Mode.MOVE) && eraseView.canUndo());
		maskToggle.setBackgroundResource(active ? R.drawable.tick_button_up : R.drawable.tick_button_down);
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement EraseActions fails here, with a message that names
			// the activity.
			callbacks = (EraseActions) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement EraseActions");
		}
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The tutorial is shown only on a fresh creation with no saved state, so recreating the
		// activity does not replay it, and only when AdPreferences allows it.
		if ((savedInstanceState == null) && AdPreferences.shouldResetOnCreate(getActivity())) {
			callbacks.showTutorialVideo();
		}
	}

	/**
	 * Each constant carries a numeric id that nothing in this class reads.
	 */
	public enum Mode {
		MOVE(0), ERASE_MASK(1), MANUAL_EDIT(2);

		@SuppressWarnings("unused")
		private int id;

		private Mode(int id) {
			this.id = id;
		}
	}
}
