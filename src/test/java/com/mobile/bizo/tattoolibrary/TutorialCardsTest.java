/*
 * Follows the tutorial cards through one session. Three cards appear after the editor opens. After
 * the first tattoo come three more, then the options panel opens, then two further cards. No card
 * appears after a second tattoo. tapCards checks each card by title, taps it and expects it closed
 * before taking the next latest dialog.
 */
package com.mobile.bizo.tattoolibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Job 8: the tutorial card chains 7-9 (editor opened) and 10-14 (first tattoo placed); each tap leads to the next. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleTattooApp.class)
public class TutorialCardsTest
{
	@After
	public void stopServer()
	{
		TattooRun.stop();
	}

	@Test
	public void cardChainsRunOnceInOrder() throws Exception
	{
		MainActivity activity = TattooRun.openEditor().get();
		EditorSteps.settle();
		tapCards(activity, R.string.card_1_title_default, R.string.card_2_title_default, R.string.card_3_title_default);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		TattooRun.placeTattoo(activity);
		EditorSteps.settle();
		tapCards(activity, R.string.card_4_title_default, R.string.card_5_title_default, R.string.card_6_title_default);
		assertTrue(EditorSteps.panelOpen(activity));
		assertEquals(activity.getString(R.string.options_panel_title), ((TextView) activity.findViewById(R.id.optionsPanelTitle)).getText().toString());
		tapCards(activity, R.string.card_7_title_default, R.string.card_8_title_default);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// After the last card the tutorial flag is off, so placing another tattoo must show no
		// card.
		assertFalse(AdPreferences.shouldShowTutorial(activity));

		TattooRun.placeTattoo(activity);
		EditorSteps.settle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private static void tapCards(MainActivity activity, int... titles)
	{
		for (int title : titles)
		{
			Dialog card = ShadowDialog.getLatestDialog();
			assertTrue(card.isShowing());
			assertEquals(activity.getString(title), ((TextView) card.findViewById(R.id.text_title)).getText().toString());
			((ViewGroup) card.findViewById(android.R.id.content)).getChildAt(0).performClick();
			// Tapping the card's root view and settling must close it, and the next loop step then
			// takes whichever dialog became the latest.
			EditorSteps.settle();
			assertFalse(card.isShowing());
		}
	}
}
