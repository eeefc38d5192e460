/*
 * Robolectric tests for MainActivity. Before each test the SD card is mounted, the static
 * interstitial counter is reset, and the activity is built and resumed. Each test then clicks
 * views or fires the video's completion listener. It checks the video shadow's URI and state, the
 * started intents, the alert dialogs, the interstitial's loaded flag and the clip file copied to
 * external storage.
 */
package it.belvivo.xmas.mms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * A clip URI is this prefix followed by the raw resource id in decimal, so R.raw.video3 is
	 * expected as CLIPS plus that id's number.
	 */
	static final String CLIPS = "android.resource://it.belvivo.xmas.mms/";

	ActivityController<MainActivity> controller;
	MainActivity activity;
	ShadowVideoView video;

	@Before
	public void start() {
		// Set before building, because the activity checks storage during setup; with a removed
		// card the setup shows the SD card dialog instead.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The counter is static and outlives each activity, so without this reset completions
		// counted in one test would shift the ad steps of the next.
		MainActivity.iIntersBunnerCounter = 0;
		// setup() drives the activity through create, start and resume, so the intro clip is
		// already playing.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		video = shadowOf((VideoView) activity.findViewById(R.id.VideoView));
	}

	/**
	 * Checks both which clip is loaded and that start was the last call on it.
	 */
	void assertPlaying(int clip) {
		assertEquals(CLIPS + clip, video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}

	@Test
	public void startShowsTheButtonsAndTheBannerAndPlaysTheIntro() {
		int[] views = { R.id.Button01, R.id.Button02, R.id.Button03, R.id.Button04, R.id.Button05,
				R.id.Button06, R.id.Button07, R.id.Button08, R.id.sendsms_intent, R.id.info_intent, R.id.adView };
		for (int id : views) {
			assertTrue(activity.findViewById(id).isShown());
			// A height above zero catches views that are shown but collapsed to nothing.
			assertTrue(activity.findViewById(id).getHeight() > 0);
		}
		assertPlaying(R.raw.video0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void withoutSdCardTheDialogsOkFinishes() {
		// The activity from start is left alone; a second one is built while the card is removed.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Sorry, an SD card is mandatory!", shadowOf(dialog).getMessage());
		assertFalse(activity.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The button's listener runs through a message posted to the main looper, so the looper
		// must be idled before finishing can be seen.
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void tappingAThumbnailPlaysItsClip() {
		activity.findViewById(R.id.Button01).performClick();
		assertPlaying(R.raw.video1);
		activity.findViewById(R.id.Button08).performClick();
		assertPlaying(R.raw.video8);
	}

	@Test
	public void sendingNeedsAPickThenSharesTheClipFile() throws Exception {
		activity.findViewById(R.id.sendsms_intent).performClick();
		assertEquals("Please, select a video before to send message!",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// No intent yet: without a picked clip the send button only warns.
		assertNull(shadowOf(activity).getNextStartedActivity());

		activity.findViewById(R.id.Button03).performClick();
		activity.findViewById(R.id.sendsms_intent).performClick();
		// Sending first copies the picked clip to this fixed path, and its bytes must equal raw
		// video3.
		File file = new File(Environment.getExternalStorageDirectory(), "tempAppMMS/video.3gp");
		InputStream clip = activity.getResources().openRawResource(R.raw.video3);
		assertArrayEquals(clip.readAllBytes(), Files.readAllBytes(file.toPath()));
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("video/3gp", sent.getType());
		Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
		// Compared in canonical form, because the shared URI's path may name the same file in
		// another form.
		assertEquals(file, new File(stream.getPath()).getCanonicalFile());
	}

	@Test
	public void theInterstitialShowsOnTheSecondCompletionAndReloadsOnTheThird() {
		// First completion: the clip pauses and an interstitial is loaded but not shown.
		video.getOnCompletionListener().onCompletion(null);
		assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
		assertTrue(activity.interstitial.isLoaded());

		// Second completion shows the loaded ad, and show closes it at once, which clears the
		// loaded flag.
		video.getOnCompletionListener().onCompletion(null);
		assertFalse(activity.interstitial.isLoaded());
		assertPlaying(R.raw.video0); // restarted when the ad closed

		// Third completion loads a new interstitial.
		video.getOnCompletionListener().onCompletion(null);
		assertTrue(activity.interstitial.isLoaded());
	}

	@Test
	public void pauseStopsTheClipAndResumePlaysItAgain() {
		activity.findViewById(R.id.Button05).performClick();
		// pause() must stop the clip, and resume() must replay the one picked before, here video5,
		// not the intro.
		controller.pause();
		assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
		controller.resume();
		assertPlaying(R.raw.video5);
	}

	@Test
	public void otherAppsOpenTheirMarketPagesAndCloseDismisses() {
		activity.findViewById(R.id.info_intent).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		GridView grid = dialog.findViewById(R.id.gridview);
		assertEquals(8, grid.getAdapter().getCount());

		// The arguments are view, position and id; position 0 opens the first market page and
		// position 7 opens the last.
		grid.performItemClick(null, 0, 0);
		assertEquals("market://details?id=it.belvivo.newyear.mms",
				shadowOf(activity).getNextStartedActivity().getDataString());
		grid.performItemClick(null, 7, 7);
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=it.belvivo.crazysoccer.mms", market.getDataString());

		// The close button sits in the dialog's own layout and dismisses it.
		dialog.findViewById(R.id.close).performClick();
		assertFalse(dialog.isShowing());
	}
}
