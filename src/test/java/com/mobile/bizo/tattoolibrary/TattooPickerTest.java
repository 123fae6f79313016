/*
 * Walks the tattoo picker dialog opened from the editor. It checks the three tabs, which grid
 * cells carry the lock or label bitmap, and placing a free tattoo. It also follows the purchase
 * and upgrade dialogs that a locked tattoo and the picker's close button open. Each new dialog is
 * taken as Robolectric's latest dialog and compared by identity with the one before.
 */
package com.mobile.bizo.tattoolibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.GridView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleTattooApp.class)
public class TattooPickerTest
{
	@After
	public void tearDown()
	{
		TattooRun.stop();
	}

	/** The lock or "new" label bitmap the grid cell draws over the tattoo. */
	private static Object overlay(GridView grid, int position, String name) throws Exception
	{
		// Reads the private field by reflection from a fresh cell that the adapter builds with no
		// view to reuse; get throws if that cell is not a GridPictureImageView.
		Field field = GridPictureImageView.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(grid.getAdapter().getView(position, null, grid));
	}

	@Test
	public void freeTattooIsPlacedFromTheTabbedPicker() throws Exception
	{
		MainActivity activity = TattooRun.openEditor().get();
		Dialog picker = TattooRun.openPicker(activity);
		assertTrue(picker.isShowing());
		// The picker has three tabs and starts on the promotion tab, whose first cell is locked.
		assertEquals(3, activity.tabHost.getTabWidget().getTabCount());
		assertEquals("promotion", activity.tabHost.getCurrentTabTag());
		GridView promotion = TattooRun.currentGrid(activity);
		assertEquals(3, promotion.getAdapter().getCount());
		assertSame(activity.lockBitmap, overlay(promotion, 0, "lockBitmap"));
		assertEquals(View.VISIBLE, picker.findViewById(R.id.container).getVisibility());

		activity.tabHost.setCurrentTab(1);
		TattooRun.idle();
		GridView tribal = TattooRun.currentGrid(activity);
		assertEquals("tribal", activity.tabHost.getCurrentTabTag());
		assertEquals(3, tribal.getAdapter().getCount());
		assertSame(activity.lockBitmap, overlay(tribal, 0, "lockBitmap"));
		// In tab 1, cell 0 is locked, cell 1 has no lock but carries the pro bitmap as its label,
		// and cell 2 has no label.
		assertNull(overlay(tribal, 1, "lockBitmap"));
		assertSame(activity.proBitmap, overlay(tribal, 1, "newLabelBitmap"));
		assertNull(overlay(tribal, 2, "newLabelBitmap"));

		TattooEditor tattoo = TattooRun.placeTattoo(activity);
		// The editor already holds one tattoo, so placing one gives a count of 2 and makes index 1
		// active.
		assertEquals(2, TattooRun.editor(activity).effectView.getTattoosCount());
		assertEquals("ring", tattoo.getLabel());
		assertFalse(picker.isShowing());
		assertEquals(1, TattooRun.editor(activity).effectView.getActiveTattooIndex());
	}

	@Test
	public void lockedTattooOffersPurchaseWithoutVideoAndUnlockAllBuys() throws Exception
	{
		MainActivity activity = TattooRun.openEditor().get();
		Dialog picker = TattooRun.openPicker(activity);
		// Cell 0 of tab 1 is locked, so clicking it opens a purchase dialog over the picker and
		// adds no tattoo.
		TattooRun.clickPicture(activity, 1, 0);
		AlertDialog purchase = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotSame(picker, purchase);
		assertTrue(purchase.isShowing());
		assertEquals(activity.getString(R.string.purchase_dialog_msg), shadowMessage(purchase));
		// The neutral button is hidden, leaving only the purchase choices.
		assertEquals(View.GONE, purchase.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
		assertEquals(1, TattooRun.editor(activity).effectView.getTattoosCount());

		purchase.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TattooRun.idle();
		AlertDialog upgrade = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotSame(purchase, upgrade);
		assertTrue(upgrade.isShowing());
		upgrade.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TattooRun.idle();
		// Confirming the upgrade unlocks nothing in this run, and the tattoo count stays at 1.
		assertFalse(AdController.isUnlocked(activity));
		assertEquals(1, TattooRun.editor(activity).effectView.getTattoosCount());

		// Closing the picker then opens the unlock-all offer, recognised by its title.
		picker.findViewById(R.id.close_button).performClick();
		TattooRun.idle();
		AlertDialog unlockAll = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotSame(upgrade, unlockAll);
		assertTrue(unlockAll.isShowing());
		assertEquals(activity.getString(R.string.upgrade_to_full_version_title), ((ShadowAlertDialog) org.robolectric.shadow.api.Shadow.extract(unlockAll)).getTitle());
	}

	private static String shadowMessage(AlertDialog dialog)
	{
		// The shadow keeps the dialog's message as a CharSequence, turned into a String for
		// comparison.
		return ((ShadowAlertDialog) org.robolectric.shadow.api.Shadow.extract(dialog)).getMessage().toString();
	}
}
