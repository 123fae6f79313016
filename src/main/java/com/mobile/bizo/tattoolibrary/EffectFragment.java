/*
 * Drives the tattoo editing screen: it inflates the layout, wires each toolbar button, seek bar
 * and list to small listener objects that call back into it, and keeps an EffectView showing the
 * base photo plus the tattoo list held by MainActivity. State is split between effectMode (photo
 * layer or tattoo layer being edited) and mode (move, erase or share). Most edits end in
 * selectTattoo or updateMode so the tabs, undo button, option filter and thumbnail list are
 * redrawn together. Loading a tattoo is a round trip through the host: addTattoo asks it to bind
 * this fragment, onTattooLoadStarted sets busy, and onTattooLoaded inserts the picture through
 * initEffectView. onAttach must run before any host call because it stores the activity as
 * actionCallback.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.bizo.common.LinearProgressFloatConverter;
import com.mobile.bizo.tattoolibrary.OptionElement.LayoutType;
import com.mobile.bizo.tattoolibrary.OptionElement.OptionType;
import com.mobile.bizo.tattoolibrary.OptionElement.SupportedLayers;
import com.mobile.bizo.tattoolibrary.RotateBitmapTask.RotationAngle;
import com.mobile.bizo.undobar.UndoBarController;
import com.mobile.bizo.undobar.UndoBar;
import com.mobile.bizo.widget.TextFitTextView;
import com.mobile.bizo.widget.TextSizeAdjuster;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Acts as the option filter for the tools drawer through accepts, and receives tattoo loading
 * results from the host.
 */
public final class EffectFragment extends FragmentAction implements OptionFilter, OptionSelectionListener {
	EffectHost actionCallback;
	private int colorNormal;
	private int colorSelected;
	private View addTattooButton;
	/**
	 * Id of the tattoo last replaced by resetTattoo; nextTattooId treats it as taken so the
	 * replacement gets a different id. The initial -1 lies outside the 1 to 21 range nextTattooId
	 * hands out.
	 */
	int replacedTattooId = -1;
	protected EffectView effectView;
	private View eraseButton;
	private View deleteButton;
	private TextFitTextView eraseLabel;
	private View hintView;
	private View moveButton;
	private View shareButton;
	Mode previousMode;
	private View undoButton;
	private TextFitTextView undoLabel;
	/**
	 * Set while a rotation, save or tattoo load is running; addTattoo and onBackPressed do nothing
	 * while it is true.
	 */
	protected boolean busy;
	private EffectMode effectMode = EffectMode.PHOTO;
	LinearProgressFloatConverter scaleConverter = new LinearProgressFloatConverter(0.25f, 1f, 3f);
	LinearProgressFloatConverter alphaConverter = new LinearProgressFloatConverter(0f, 1f, 5f);
	LinearProgressFloatConverter brightnessConverter = new LinearProgressFloatConverter(-255f, 0, 255f);
	LinearProgressFloatConverter sizeConverter = new LinearProgressFloatConverter(0.01f, 5f, 12.5f);
	private TextFitTextView moveLabel;
	private TextFitTextView shareLabel;
	long lastTouchTime;
	private TextFitTextView deleteLabel;
	UndoBar resetUndoBar;
	UndoBar deleteUndoBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Both panel getters cast the host to MainActivity, so they fail when the fragment is detached
     * or hosted elsewhere.
     */
    final OptionsPanel getOptionsPanel() {
        return ((MainActivity) getActivity()).getOptionsPanel();
    }

    final OptionsDrawer getToolsPanel() {
        return ((MainActivity) getActivity()).getDrawerMenu();
    }

    private Bitmap getOriginalBitmap() {
		BitmapSource bitmapInfo = MainActivity.getBitmapInfo();
		return bitmapInfo != null ? bitmapInfo.getBitmap() : null;
	}

	@Override
	public void onCancel() {
		// effectView is only assigned in onCreateView, so a cancel before the view exists is
		// ignored.
		if (effectView != null) {
			initEffectView(null);
			updateTattooList();
		}
	}

	/**
	 * Brings the view in line with the shared state: it swaps in the current source bitmap if it
	 * changed, then installs MainActivity's tattoo list. Entry 0 stands for the photo layer, which
	 * is why an empty list gets a transparent placeholder with id 0 and the rest of the class
	 * counts real tattoos from index 1.
	 */
	private synchronized void initEffectView(final Picture picture) {
		getLogger().log(new Throwable(getClass().getSimpleName() + " initEffectView"));

		if (effectView.getBaseBitmap() != getOriginalBitmap()) {
			getLogger().log("initEffectView effectView.getBaseBitmap=" + effectView.getBaseBitmap() + ", getBaseBitmap=" + getOriginalBitmap());
			effectView.setBaseBitmap(getOriginalBitmap(), false, true);
		}

		boolean added = picture != null;
		LinkedList<TattooEditor> tattooList = MainActivity.getTattoos();
		effectView.setTattoos(tattooList);
		if (tattooList.isEmpty() || added) {
			final int tattooId;
			TattooEditor tattoo;
			if (added) {
				tattooId = nextTattooId();
				tattoo = createTattoo(tattooId, picture);
				effectView.addTattoo(tattoo, true);
			} else {
				tattooId = 0;
				tattoo = createTattoo(tattooId, ((MainActivity) getActivity()).getPicsProvider().getTransparentPicture());
				effectView.addTattoo(tattoo, true);
			}
		}
		// A newly added picture switches to tattoo mode; otherwise the current mode is kept and
		// only the selection and list are refreshed.
		updateMode(!added);

		// A restored active index is consumed once; index 0 selects the photo layer, anything else
		// selects that tattoo.
		final int newActiveIndex = effectView.getAndClearRestoredActiveTattooIndex();
		if (newActiveIndex != -1) {
			selectTattoo(newActiveIndex == 0, newActiveIndex);
		}
	}

	protected static float getDefaultOpacity() {
        return 0.8f;
    }

	private TattooEditor createTattoo(int tattooId, Picture picture) {
		final TattooEditor tattoo = new TattooEditor(getActivity(), tattooId, picture);
		tattoo.setOpacity(getDefaultOpacity());
		return tattoo;
	}

	/**
	 * Returns the smallest id from 1 to 20 not used by a current tattoo or by replacedTattooId,
	 * falling back to 21 when all are taken. Example: ids {0, 1, 2} with replacedTattooId 3 gives
	 * 4.
	 */
	private int nextTattooId() {
		List<TattooEditor> tattooList = MainActivity.getTattoos();
		Set<Integer> ids = new HashSet<Integer>();
		for (TattooEditor tattoo : tattooList) {
			ids.add(tattoo.getPictureId());
		}
		ids.add(replacedTattooId);
		for (int index = 1; index <= 20; index++) {
			if (!ids.contains(Integer.valueOf(index))) {
				return index;
			}
		}
		return 21;
	}

	/**
	 * With reset false the editor is forced into tattoo mode; either way the active index is
	 * reselected in the resulting mode and the thumbnails are rebuilt.
	 */
	protected final void updateMode(boolean reset) {
		if (!reset) {
			setEffectMode(EffectMode.TATTOO);
		}
		selectTattoo(isPhotoMode(), effectView.getActiveTattooIndex());
		updateTattooList();
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View root = inflater.inflate(R.layout.edit_top_bar, container, false);
        colorNormal = getResources().getColor(R.color._01_silver);
        colorSelected = getResources().getColor(R.color._02_light_green);
		effectView = (EffectView) root.findViewById(R.id.effectview_image);
		erasePreview = (EraseImagePreview) root.findViewById(R.id.effectview_erase);
		optionsLayout = (LinearLayout) root.findViewById(R.id.options_layout);

		// Shared by the preview drawer and the drag listener, so the erase preview is drawn at the
		// point currently being dragged.
		final PointF previewLocation = new PointF();
		erasePreview.setDrawCallback(new EffectCanvasDrawer(this, previewLocation));

		effectView.setBaseActionListener(new FragmentRefreshTask(this));

		effectView.setActionListener(new PointDragListener(this, previewLocation));
		effectView.setMinScaleMult(0.025f);

		this.hintView = root.findViewById(R.id.editor_hint);
		this.moveButton = root.findViewById(R.id.editor_move_icon);
		this.eraseButton = root.findViewById(R.id.editor_erase_icon);
		this.undoButton = root.findViewById(R.id.editor_undo_icon);
		this.zoomInButton = (ImageView) root.findViewById(R.id.editor_rotate_left);
		this.zoomOutButton = (ImageView) root.findViewById(R.id.editor_rotate_right);
		this.shareLabel = (TextFitTextView) root.findViewById(R.id.editor_share_label);
		this.eraseLabel = (TextFitTextView) root.findViewById(R.id.editor_cameratab_label);
		this.undoLabel = (TextFitTextView) root.findViewById(R.id.editor_undo_label);
		this.addTattooButton = root.findViewById(R.id.editor_contrast_icon);
		this.deleteButton = root.findViewById(R.id.editor_photo_tab_icon);
		this.shareButton = root.findViewById(R.id.editor_brightness_icon);
		this.deleteLabel = (TextFitTextView) root.findViewById(R.id.editor_phototab_label);
		this.moveLabel = (TextFitTextView) root.findViewById(R.id.editor_counter_text);
		// The move button label shows two option strings joined by a slash.
		moveLabel.setText(getString(R.string.option_0) + " / " + getString(R.string.option_1));
		autoSizeTextViews(shareLabel
				, eraseLabel
				, moveLabel
				, deleteLabel
		);
		// Sizes of the five labels are adjusted as one group.
		new TextSizeAdjuster().adjust(shareLabel, eraseLabel, undoLabel, moveLabel, deleteLabel);

		hintView.setOnClickListener(new ShowMenuClickListener(this));
		moveButton.setOnClickListener(new MoveModeClickListener(this));
		eraseButton.setOnClickListener(new EffectEraseClickListener(this));
		undoButton.setOnClickListener(new EffectApplyClickListener(this));
		addTattooButton.setOnClickListener(new EffectActionClickListener(this));
		shareButton.setOnClickListener(new EffectDebounceClickListener(this));
		deleteButton.setOnClickListener(new EffectNavClickListener(this));
		zoomInButton.setOnClickListener(new ZoomInClickListener(this));
		zoomOutButton.setOnClickListener(new ZoomClickListener(this));

        // Must come after every button and label above is found, because it reaches updateTabs
        // through updateMode and selectTattoo, and that method styles deleteButton, eraseButton
        // and their labels.
        initEffectView(null);

		// Reapplies the stored effectMode so touch routing and the option filter match it on a
		// recreated view.
		setEffectMode(effectMode);
		updateModeButtons();
		updateTabs(isPhotoMode());

		GridView gridView = getOptionsPanel().getGridView();
        gridView.setOnItemClickListener(new EffectItemClickListener(this));
        attachTouchListener(getOptionsPanel().getSeekBar());

		final ListView userSpecifiedComponent = getToolsPanel().getListView();
        attachTouchListener(userSpecifiedComponent);
        userSpecifiedComponent.setOnItemClickListener(new OptionItemClickListener(this));
        return root;
    }

    LinearLayout optionsLayout;
	EraseImagePreview erasePreview;
	private ImageView zoomInButton;
	private ImageView zoomOutButton;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first tutorial part is offered only on a fresh start, not when the fragment is
		// restored from saved state.
		if (savedInstanceState == null) {
			showTutorial(TutorialPart.FIRST);
		}
	}

	private void showTutorial(TutorialPart part) {
		if (!AdPreferences.shouldShowTutorial(getActivity())) {
			return;
		}
		actionCallback.showTutorial(part);
	}

	protected static BooleanPair toLayoutSettings(OptionElement element) {
		// Both flags are true only for elements laid out in the upper row.
		return new BooleanPair(element.layoutType == LayoutType.UPPER_ROW, element.layoutType == LayoutType.UPPER_ROW);
	}

	protected final void showOpacityControl() {
		bindSeekBar(new TransparencySeekListener(this));
	}

	protected final void showHeightControl() {
		bindSeekBar(new HeightSeekListener(this));
	}

	protected final void showWidthControl() {
		bindSeekBar(new WidthSeekListener(this));
	}

	/**
	 * Same sequence as bindSeekBar, but it shows the color variant of the seek bar.
	 */
	protected final void showColorControl() {
        ColorSeekListener colorListener = new ColorSeekListener(this);
        getOptionsPanel().getSeekBar().setOnSeekBarChangeListener(null);
        getOptionsPanel().showColorSeekBar();
        attachSeekBar(colorListener);
    }

	protected final void showBlurControl() {
		bindSeekBar(new BlurSeekListener(this));
	}

	protected final void showContrastControl() {
		bindSeekBar(new ContrastSeekListener(this));
	}

	protected final void showBrightnessControl() {
		bindSeekBar(new BrightnessSeekListener(this));
	}

	/**
	 * The old listener is cleared before the bar is switched, so the previous control cannot react
	 * to changes made while the new one is set up.
	 */
	private void bindSeekBar(SeekBarChangeHandler listener) {
		getOptionsPanel().getSeekBar().setOnSeekBarChangeListener(null);
		getOptionsPanel().showSeekBar();
		attachSeekBar(listener);
	}

	/**
	 * The handler is wrapped in TrackingSeekListener, the bar is set to the handler's value for
	 * the current tattoo, and the reset button is given the same handler and bar.
	 */
	private void attachSeekBar(final SeekBarChangeHandler listener) {
		SeekBar seekBar = getOptionsPanel().getSeekBar();
		seekBar.setOnSeekBarChangeListener(new TrackingSeekListener(this, listener));
		applyProgress(seekBar, listener);
		getOptionsPanel().getResetButton().setOnClickListener(new SeekBarClickListener(this, listener, seekBar));
	}

	protected final void applyProgress(SeekBar seekBar, SeekBarChangeHandler listener) {
		// Nothing is set until the view exists and a tattoo is active.
		if ((seekBar == null) || (effectView == null) || (effectView.getCurrentTattoo() == null)) {
			return;
		}
		seekBar.setProgress(listener.mapProgress(seekBar));
	}

	private void attachTouchListener(View container) {
        container.setOnTouchListener(new TouchListener(this));
    }

	protected final void addTattoo() {
		if (busy) {
			return;
		}
		// Any pending delete or reset undo bar is closed before a new tattoo is requested.
		dismissUndoBars();
		// The list includes the photo slot at index 0; with 18 entries the load is allowed (19 <
		// 20), with 19 it is refused.
		if (MainActivity.getTattoos().size() + 1 < 20) {
			actionCallback.bindFragment(this);
		} else {
			Toast.makeText(getActivity(), "You can't add more tattoos", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Rebuilds the panel items: item 0 is the photo with its base bitmap, then one item per tattoo
	 * from index 1, labelled and tagged with that index.
	 */
	private void updateTattooList() {
		List<BitmapItem> elements = getOptionsPanel().getItems();
		elements.clear();

		elements.add(new BitmapItem(getString(R.string.picture_label), effectView.getBaseBitmap()));

		for (int index = 1; index < effectView.getTattoosCount(); index++) {
			Bitmap bitmap = ((TattooEditor) effectView.getTattoos().get(index)).getBitmap();
			elements.add(new BitmapItem(getString(R.string.tattoo_label, index), bitmap, index));
		}

		getOptionsPanel().setItems(elements);
	}

	protected final void selectTattoo(boolean selectBase, int index) {
		setEffectMode(selectBase ? EffectMode.PHOTO : EffectMode.TATTOO);

		// Selecting a tattoo also makes it active and forces move mode, so erase never stays on
		// when the selection changes.
		if (!selectBase) {
			effectView.setActiveTattooIndex(index);
			setMode(Mode.MOVE);
		}

		updateTabs(selectBase);
		getToolsPanel().applyFilter(this);
	}

	private void updateTabs(boolean isBaseMode) {
		final TextView[] labels = new TextView[] { deleteLabel, eraseLabel };

		// In photo mode the erase button is shown disabled and both tab labels use the selected
		// color; in tattoo mode the move and erase buttons get their current state again.
		if (isBaseMode) {
			deleteButton.setBackgroundResource(R.drawable.tattoo_btn_default);
			eraseButton.setBackgroundResource(R.drawable.editor_erase_button_disabled);

			for (TextView label : labels) {
				label.setTextColor(colorSelected);
			}
		} else {
			deleteButton.setBackgroundResource(R.drawable.tattoo_btn_pressed);
			updateModeButtons();

			for (TextView label : labels) {
				label.setTextColor(colorNormal);
			}
		}

		updateUndoButton(isBaseMode);
	}

	protected final void refreshUndoButton() {
		final boolean isPhoto = isPhotoMode();
		updateUndoButton(isPhoto);
	}

    private void updateUndoButton(boolean isBaseMode) {
        final TattooEditor currentTattoo;
        // In photo mode the button is enabled when the view can undo; in tattoo mode when the
        // current tattoo has commands. currentTattoo is only fetched when isBaseMode is false,
        // thanks to the short-circuit.
        boolean isPhotoApplied = isBaseMode && effectView.canUndo();
        boolean noTattooCommands = isBaseMode || (currentTattoo = effectView.getCurrentTattoo()) == null || !currentTattoo.hasCommands();

        if (!isPhotoApplied && noTattooCommands) {
            undoButton.setBackgroundResource(R.drawable.undo_icon_disabled);
            undoLabel.setTextColor(colorSelected);
            undoLabel.setText(R.string.option_19);
        } else {
            undoButton.setBackgroundResource(R.drawable.undo_icon);
            undoLabel.setTextColor(colorNormal);
            // The photo case uses a fixed label, the tattoo case the label supplied by the view
            // for its next undo step.
            undoLabel.setText(isPhotoApplied ? getString(R.string.option_26) : effectView.getTattooUndoLabel());
        }
    }

	protected final void showSelectTattooToast() {
		Toast.makeText(getActivity(), R.string.edit_option_1_info, Toast.LENGTH_SHORT).show();
	}

	void rotatePhoto(RotationAngle angle) {
		// busy stays set until the rotation result reaches RotateResultListener.
		busy = true;
		actionCallback.rotate(angle, new RotateResultListener(this));
	}

	void sharePhoto(boolean share) {
		dismissUndoBars();
		busy = true;
		// The current mode is kept in previousMode so onImageSaved can return to it; the base
		// matrix is null when there is no view.
		previousMode = mode;
		mode = Mode.SHARE;
		Matrix baseMatrix = effectView != null ? effectView.getBaseMatrix() : null;
		actionCallback.applyMatrix(share, baseMatrix, new AnimationEndListener(this, share));
	}

	void onImageSaved(boolean shared, boolean success) {
		// The saved flag and the previous mode are restored only on success, and the success toast
		// is shown only for a plain save, not a share.
		if (success) {
			effectView.setSaveState(true);
			mode = previousMode;
			if (!shared) {
				Toast.makeText(getActivity(), 2131361899, Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getActivity(), 2131361900, Toast.LENGTH_SHORT).show();
		}
	}

	private void setEffectMode(EffectMode axis) {
		if (!(isPhotoMode()) && !(isTattooMode())) {
			throw new IllegalArgumentException("Only EffectMode.PHOTO or EffectMode.TATTOO are supported");
		}

		getLogger().log("changeEffectMode, old=" + effectMode + ", new=" + axis);
		// Leaving tattoo mode for a different mode resets to move mode before the switch.
		if (isTattooMode() && effectMode != axis) {
			setMode(Mode.MOVE);
		}
		effectMode = axis;

		// Touch goes to the base layer in photo mode and to the tattoo layers otherwise, never to
		// both.
		final boolean isPhotoMode = isPhotoMode();
		effectView.setBaseTouchEnabled(isPhotoMode);
		effectView.setTouchEnabled(!isPhotoMode);

		getToolsPanel().applyFilter(this);
	}

	@Override
	public boolean accepts(OptionElement element) {
		SupportedLayers target = isPhotoMode() ? SupportedLayers.PHOTO : SupportedLayers.TATTOO;
		// Rotation is hidden in photo mode as soon as any tattoo exists, since the count includes
		// the photo slot at index 0.
		if ((element.type == OptionType.ROTATE_CCW) || (element.type == OptionType.ROTATE_CW)) {
			boolean hide = (target == SupportedLayers.PHOTO) && (effectView.getTattoosCount() > 1);
			if (hide) {
				return false;
			}
		} else if ((element.type == OptionType.CONTRAST) || (element.type == OptionType.BRIGHTNESS)) {
			// Contrast and brightness bypass the drawer's support table: they appear only in
			// tattoo mode for a colored current tattoo.
			TattooEditor tattoo = effectView.getCurrentTattoo();
			return (target == SupportedLayers.TATTOO) && (tattoo != null) && tattoo.isColored();
		}

		return OptionsDrawer.isSupported(element, target);
	}

	protected final boolean isPhotoMode() {
		return effectMode == EffectMode.PHOTO;
	}

	protected final boolean isTattooMode() {
		return effectMode == EffectMode.TATTOO;
	}

	protected final void setMode(Mode newMode) {
		// Share mode is never set here; sharePhoto assigns it directly.
		if ((newMode != Mode.MOVE) && (newMode != Mode.ERASE)) {
			throw new IllegalArgumentException("Only Mode.MOVE or Mode.ERASE are supported");
		}

		getLogger().log("changeMode, old=" + mode + ", new=" + newMode);
		mode = newMode;
		effectView.setMode(mode);
		updateModeButtons();
	}

	private void updateModeButtons() {
		// Returns quietly if called before onCreateView has looked up the buttons.
		if ((moveButton == null) || (eraseButton == null)) {
			return;
		}

		// Both buttons are set to their default look before one is highlighted, so in share mode
		// neither is highlighted.
		moveButton.setBackgroundResource(R.drawable.editor_move_button_disabled);
		eraseButton.setBackgroundResource(R.drawable.editor_erase_button);

		if (mode == Mode.MOVE) {
			moveButton.setBackgroundResource(R.drawable.editor_move_button_pressed);
		} else if (mode == Mode.ERASE) {
			eraseButton.setBackgroundResource(R.drawable.editor_erase_button_pressed);
		}
	}

	Mode mode = Mode.MOVE;

	/**
	 * Replaces the active tattoo with a fresh editor built from the same label, bitmap, restore
	 * key and colored flag under a new id, so the edits made to it are dropped. The removed editor
	 * and its index go to the undo listener so it can be put back.
	 */
	protected final void resetTattoo() {
		int index = effectView.getActiveTattooIndex();
		TattooEditor removed = effectView.removeTattoo(index);
		if (removed == null) {
			return;
		}

		replacedTattooId = removed.getPictureId();
		final TattooEditor fresh = new TattooEditor(getActivity(), nextTattooId(), removed.getLabel(), removed.getBitmap(), removed.getRestoreKey(), removed.isColored());
		effectView.addTattoo(fresh, index, false);
		updateMode(false);
		resetUndoBar = new UndoBar(getActivity()).message(R.string.duplicate_finished).style(UndoBarController.UNDO_STYLE).listener(
				new UndoTattooListener(this, index, removed));
        resetUndoBar.show();
    }

    protected final void deleteTattoo() {
        int index = effectView.getActiveTattooIndex();
        TattooEditor removed;
        // The photo slot is never deleted: removal is attempted only while at least one tattoo
        // exists.
        if (effectView.getTattoosCount() > 1 && (removed = effectView.removeActiveTattoo()) != null) {
            updateTattooList();
            boolean isTattoo = effectView.getTattoosCount() > 1;
            // When no tattoo remains the photo layer is selected, otherwise whichever tattoo the
            // view made active.
            selectTattoo(!isTattoo, effectView.getActiveTattooIndex());
        } else {
            removed = null;
        }

        if (removed != null) {
            deleteUndoBar = new UndoBar(getActivity()).message(R.string.delete_finished).style(UndoBarController.UNDO_STYLE)
                    .listener(new UndoRemoveListener(this, removed, index));
            deleteUndoBar.show();
        }
    }

	protected final void dismissUndoBars() {
        dismissUndoBar(deleteUndoBar);
		dismissUndoBar(resetUndoBar);
	}

    /**
     * A bar that was never created is null, so clear throws NullPointerException, which is caught
     * and reported as false.
     */
    private static boolean dismissUndoBar(UndoBar bar) {
        try {
            bar.clear();
            return true;
        } catch (final NullPointerException npe) {
            return false;
        }
    }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			actionCallback = (EffectHost) activity;
		} catch (ClassCastException e) {
			// Rethrown with a message naming the activity that lacks the interface.
			throw new ClassCastException(activity.toString() + " must implement EffectHost");
		}
	}

    @Override
    public void onTattooLoadStarted() {
        busy = true;
    }

    @Override
    public void onTattooLoaded(final Picture picture) {
        initEffectView(picture);
        if (hintView != null) {
            // Fades the hint out over 750 ms and, with one reversed repeat, back in over another
            // 750 ms.
            AlphaAnimation animation = new AlphaAnimation(1f, 0f);
            animation.setDuration(750l);
            animation.setInterpolator(new LinearInterpolator());
            animation.setRepeatCount(1);
            animation.setRepeatMode(AlphaAnimation.REVERSE);
            hintView.startAnimation(animation);
        }

        busy = false;
        // A count of 2 means the photo slot plus the first tattoo, so the second tutorial part
        // follows the first tattoo added.
        if (effectView.getTattoosCount() == 2) {
            showTutorial(TutorialPart.SECOND);
        }
    }

    @Override
	public void onTattooLoadFailed() {
		Toast.makeText(getActivity(), "Error while loading tattoo", Toast.LENGTH_SHORT).show();
		busy = false;
	}

	@Override
	public void onConfirm() {
		dismissUndoBars();
		getLogger().log(new Throwable("cleanOnExit cleanAppData=" + true));

		// Bitmaps are detached from the view before the host resets it.
		if (effectView != null) {
			effectView.setBaseBitmap(null, false, false);
			effectView.setImageBitmap(null);
		}
		actionCallback.resetView();
	}

	public void onBackPressed() {
		// Ignored while busy. With only the photo slot left, leaving confirms and clears the
		// editor; otherwise the host prepares the view instead.
		if (!busy) {
			if (effectView.getTattoosCount() <= 1) {
				onConfirm();
			} else {
				actionCallback.prepareView();
			}
		}
	}
}
