/*
 * Sends four feedbacks through the callback that MainActivity creates for app "tattoo" and checks
 * the results in order. They must be success, an answer error once the server refuses, a
 * connection error once the server is down, and an input error for empty text. Each send waits for
 * the list to grow before the server state is changed, so each result belongs to the state it was
 * sent under. The results go into a CopyOnWriteArrayList, since the callback may add to it from a
 * thread other than the test's.
 */
package com.mobile.bizo.rating;

import static org.junit.Assert.assertEquals;

import com.mobile.bizo.common.ServerRun;
import com.mobile.bizo.rating.SendFeedbackDBTask.FeedbackResult;
import com.mobile.bizo.tattoolibrary.ExampleTattooApp;
import com.mobile.bizo.tattoolibrary.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Feedback: the feedback script's answers (and a refused empty text) reach the callback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleTattooApp.class)
public class FeedbackTest
{
	@Rule
	public final ServerRun.Running running = new ServerRun.Running();

	private MainActivity activity;

	@Before
	public void setUp() throws Exception
	{
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ServerRun.idle();
	}

	@Test
	public void callbackGetsTheServerAnswer() throws Exception
	{
		final List<FeedbackResult> results = new CopyOnWriteArrayList<FeedbackResult>();
		// results::add is the result listener, so each answer is appended to the list in the order
		// it arrives.
		RateActivity.FeedbackCallback send = activity.createFeedbackDatabaseCallback("tattoo", results::add);
		send.onFeedbackObtained("Works well, thanks", 2);
		ServerRun.waitFor(() -> results.size() == 1);
		running.server.setFeedbackRefused(true);
		send.onFeedbackObtained("Works well, thanks", 2);
		ServerRun.waitFor(() -> results.size() == 2);
		running.server.setDown(true);
		send.onFeedbackObtained("Works well, thanks", 2);
		ServerRun.waitFor(() -> results.size() == 3);
		send.onFeedbackObtained("", 1);
		ServerRun.waitFor(() -> results.size() == 4);
		// The return values of waitFor are not checked; a missing or extra result shows up here as
		// a list mismatch instead.
		assertEquals(java.util.Arrays.asList(FeedbackResult.SUCCESS, FeedbackResult.ANSWER_ERROR, FeedbackResult.CONNECTION_ERROR,
				FeedbackResult.INPUT_ERROR), results);
		// Only the first two sends reach the server: the third finds it down, and the empty text
		// is refused before sending.
		assertEquals(2, running.server.getFeedbacks().size());
	}
}
