/*
 * Checks the tutorial that opens the first time the erase screen is reached. The first test plays
 * the video through the shadow VideoView: it gives a 60 s duration, starts playback, and drives
 * the controller's pause, fast-forward, rewind and seek bar, then lets the controller hide and
 * brings it back with a touch. The second test makes the video report an error and expects the
 * tutorial to give way to a dialog whose positive button leaves the erase screen, with no tutorial
 * when another photo is erased later.
 */
package com.mobile.bizo.bgeraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest
{
	@Test
	public void firstEraseOpensTutorialWhoseControllerPlaysPausesAndSeeks() throws Exception
	{
		EraseSteps s = new EraseSteps();
		TutorialFragment tutorial = (TutorialFragment) EraserRun.fragment(s.activity, EraserMainActivity.EraserFragmentTag.TUTORIAL);
		assertTrue(tutorial.getDialog().isShowing());
		ShadowVideoView video = shadowOf(tutorial.videoView);
		// The path must end with the app package and the raw resource name, so the video is loaded
		// from res/raw/tutorial.
		assertTrue(video.getVideoPath(), video.getVideoPath().endsWith("com.mobile.bizo.bgeraser/raw/tutorial"));
		// the media player has a 60 s video ready
		video.setDuration(60000);
		// The shadow does not prepare a player by itself; calling the prepared listener by hand is
		// what starts playback.
		video.getOnPreparedListener().onPrepared(null);
		EraserRun.idle();
		assertTrue(tutorial.videoView.isPlaying());
		VideoControllerView controller = tutorial.controller;
		// The controller is attached under the fragment's anchor view.
		assertSame(tutorial.anchorView, controller.getParent());

		// The pause button toggles: the first click pauses and the second resumes.
		controller.findViewById(R.id.videoController_pause).performClick();
		assertFalse(tutorial.videoView.isPlaying());
		controller.findViewById(R.id.videoController_pause).performClick();
		assertTrue(tutorial.videoView.isPlaying());
		controller.findViewById(R.id.videoController_ffwd).performClick();
		controller.findViewById(R.id.videoController_ffwd).performClick();
		controller.findViewById(R.id.videoController_rew).performClick();
		// Starting from 0, two fast-forwards and one rewind must end at 25000 ms, shown as 00:25
		// next to the 01:00 total in mm:ss.
		assertEquals(25000, tutorial.videoView.getCurrentPosition());
		assertEquals("00:25", ((TextView) controller.findViewById(R.id.videoController_timeCurrent)).getText().toString());
		assertEquals("01:00", ((TextView) controller.findViewById(R.id.videoController_time)).getText().toString());

		SeekBar seek = (SeekBar) controller.findViewById(R.id.videoController_progress);
		// x is the middle of the track inside the padding, so a tap there seeks to half of 60000
		// ms, which is 30000 ms.
		float x = seek.getPaddingLeft() + (seek.getWidth() - seek.getPaddingLeft() - seek.getPaddingRight()) * 0.5f;
		EraserRun.touch(seek, MotionEvent.ACTION_DOWN, x, seek.getHeight() / 2f);
		EraserRun.touch(seek, MotionEvent.ACTION_UP, x, seek.getHeight() / 2f);
		assertEquals(30000, tutorial.videoView.getCurrentPosition());

		// After 3.1 s without any touch the controller has hidden itself; a touch on the video
		// shows it again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertFalse(controller.isShowing());
		EraserRun.touch(tutorial.videoView, MotionEvent.ACTION_DOWN, 10, 10);
		assertTrue(controller.isShowing());
	}

	@Test
	public void failingVideoOpensFallbackDialogWhoseButtonLeavesAndTutorialIsNotShownAgain() throws Exception
	{
		EraseSteps s = new EraseSteps();
		TutorialFragment tutorial = (TutorialFragment) EraserRun.fragment(s.activity, EraserMainActivity.EraserFragmentTag.TUTORIAL);
		// there is no res/raw/tutorial: the media player reports an error
		shadowOf(tutorial.videoView).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		EraserRun.idle();
		// The tutorial fragment is removed and an alert with the erase title is shown in its
		// place.
		assertNull(EraserRun.fragment(s.activity, EraserMainActivity.EraserFragmentTag.TUTORIAL));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(s.activity.getString(R.string.be_erase_title), shadowOf(dialog).getTitle().toString());
		// The dialog's positive button also closes the erase fragment.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		EraserRun.idle();
		assertNull(EraserRun.fragment(s.activity, EraserMainActivity.EraserFragmentTag.ERASE));

		// A new 400x300 photo picked from the gallery reaches the erase screen again, and the
		// tutorial must not reappear even though the video failed the first time.
		EraserRun.pickFromGallery(s.controller, EraserRun.writePhoto(s.activity, EraserRun.makePhoto(400, 300), "again.png"));
		assertNotNull(EraserRun.toErase(s.controller));
		assertNull(EraserRun.fragment(s.activity, EraserMainActivity.EraserFragmentTag.TUTORIAL));
	}
}
