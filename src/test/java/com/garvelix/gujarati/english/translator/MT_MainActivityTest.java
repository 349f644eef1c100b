/*
 * Runs the app's launcher activity under Robolectric against a local translation server started
 * fresh for each test. MT_Translate is pointed at that server through the translate.url property,
 * so every translation click goes over real HTTP to its glossary. Tests act only through views,
 * clicks and shadows, and they read outcomes from the result view, the latest toast or the next
 * started intent. The @After method stops the server so that its port is freed.
 */
package com.garvelix.gujarati.english.translator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.speech.RecognizerIntent;

import com.garvelix.translator.translate.MT_Translate;
import com.garvelix.translator.translate.MT_TranslateServer;
import com.google.api.translate.Language;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MT_MainActivityTest {

	private MT_TranslateServer server;
	/**
	 * Kept alongside the activity so that a test can drive pause and resume.
	 */
	private ActivityController<? extends Activity> controller;
	private MT_MainActivity activity;

	/** Starts the Translate API stand-in, then the app as Android does, by its launcher intent. */
	@Before
	public void launch() throws Exception {
		// Port 0 lets the OS choose a free port, and url() then reports the port that was actually
		// bound.
		server = new MT_TranslateServer(0);
		// MT_Translate reads this property on every call, so all requests from the activity in
		// this test reach this server.
		System.setProperty("translate.url", server.url());
		Application app = RuntimeEnvironment.getApplication();
		// The activity comes from the manifest's launcher entry rather than a named class, so the
		// cast below throws if MT_MainActivity is not the launcher.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup() runs create, start, postCreate, resume and visible, so the views are attached
		// and can report isShown.
		controller = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
				.asSubclass(Activity.class), launcher).setup();
		activity = (MT_MainActivity) controller.get();
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Returns whatever the result view holds right after the click, so callers that expect a
	 * translation rely on it being in place by then.
	 */
	private String translate(String text, int button) {
		activity.et_Word.setText(text);
		activity.findViewById(button).performClick();
		return activity.tv_Result.getText().toString();
	}

	@Test
	public void launchShowsTheScreenAndRequestsTheAd() {
		for (int id : new int[] {R.id.et_text, R.id.img_btn_to_english, R.id.img_btn_to_hindi,
				R.id.tv_result, R.id.img_btn_record, R.id.img_btn_share, R.id.img_btn_rate_us}) {
			assertTrue(activity.findViewById(id).isShown());
		}
		// loadAd sets the loaded flag at once, so true means the activity asked for the ad during
		// setup.
		assertTrue(activity.entryInterstitialAd.isLoaded());
	}

	@Test
	public void translatesEnglishToGujarati() {
		// en-gu: Good, morning and friend match glossary entries without regard to case, which
		// gives સારું સવાર મિત્ર.
		assertEquals("સારું સવાર મિત્ર", translate("Good morning friend", R.id.img_btn_to_hindi));
	}

	@Test
	public void translatesGujaratiToEnglish() {
		// gu-en: નમસ્તે gives hello and મિત્ર gives friend, in the glossary's lower case.
		assertEquals("hello friend", translate("નમસ્તે મિત્ર", R.id.img_btn_to_english));
	}

	@Test
	public void emptyFieldClearsTheResult() {
		for (int button : new int[] {R.id.img_btn_to_hindi, R.id.img_btn_to_english}) {
			// Seeded with "old" so that the assertion proves empty input clears the view rather
			// than leaving it as it was.
			activity.tv_Result.setText("old");
			assertEquals("", translate("", button));
			assertEquals("Please Enter Text First", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void noNetworkTranslatesNothing() {
		// A null active network is how the shadow reports that there is no connection.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		for (int button : new int[] {R.id.img_btn_to_hindi, R.id.img_btn_to_english}) {
			assertEquals("", translate("hello", button));
			assertEquals("Please Connect To Internet", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void failedCallClearsTheResultAndSaysSo() throws Exception {
		// First checks that the client surfaces a server error: en-en is not a supported pair, so
		// the server answers 400 and execute throws IOException.
		MT_Translate.setKey("key");
		try {
			MT_Translate.execute("hello", Language.ENGLISH, Language.ENGLISH);
			throw new AssertionError("an unsupported pair must fail");
		} catch (java.io.IOException expected) {
		}
		// With the server stopped the connection is refused, so the activity's own call fails, and
		// it must clear the result, show a toast and keep running.
		server.stop();
		for (int button : new int[] {R.id.img_btn_to_hindi, R.id.img_btn_to_english}) {
			activity.tv_Result.setText("old");
			assertEquals("", translate("hello", button));
			assertEquals("Translation Failed", ShadowToast.getTextOfLatestToast());
		}
		assertFalse(activity.isFinishing());
	}

	@Test
	public void speechResultReplacesTheText() {
		activity.et_Word.setText("typed");
		activity.img_btn_record.performClick();
		// Captures the recognizer intent so that results can be fed back to it.
		Intent speech = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
		Intent data = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
				new ArrayList<>(Arrays.asList("spoken", "other")));
		// A cancelled result must leave the typed text; only RESULT_OK copies in the first
		// candidate, "spoken".
		shadowOf(activity).receiveResult(speech, Activity.RESULT_CANCELED, data);
		assertEquals("typed", activity.et_Word.getText().toString());
		shadowOf(activity).receiveResult(speech, Activity.RESULT_OK, data);
		assertEquals("spoken", activity.et_Word.getText().toString());

		// With checkActivities(true), startActivity throws ActivityNotFoundException when nothing
		// resolves the intent, and the activity must catch it and show a toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		activity.img_btn_record.performClick();
		assertEquals("Speech not supported", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsTheResult() {
		// Share checks empty input first, then a missing translation, and starts nothing until
		// both checks pass.
		activity.img_btn_share.performClick();
		assertEquals("Please Enter Text First", ShadowToast.getTextOfLatestToast());
		activity.et_Word.setText("hello");
		activity.img_btn_share.performClick();
		assertEquals("Please TranslateToHindi To Language", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());

		// This translates "hello" to નમસ્તે through the glossary, which share then sends as plain
		// text inside a chooser.
		activity.img_btn_To_Gujarati.performClick();
		activity.img_btn_share.performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(activity.getString(R.string.share), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("નમસ્તે", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void rateUsOpensTheStorePage() {
		activity.img_btn_rate_us.performClick();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.garvelix.gujarati.english.translator",
				market.getDataString());
	}

	@Test
	public void backHidesTheKeyboardOrLeaves() {
		activity.imm.showSoftInput(activity.et_Word, 0);
		// Set by hand because showSoftInput does not change the activity's own flag; while it is
		// true, back must only hide the keyboard.
		activity.isKeyboardShown = true;
		activity.onBackPressed();
		assertFalse(shadowOf(activity.imm).isSoftInputVisible());
		assertFalse(activity.isFinishing());

		activity.isKeyboardShown = false;
		// With the flag false, back finishes the activity and also launches the home screen.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void wakeLockIsHeldOnEveryResumeOnly() {
		// setup() already resumed the activity, so the lock is held; pause must release it and a
		// new resume must take it again.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		controller.pause();
		assertFalse(activity.wl.isHeld());
		controller.resume();
		assertTrue(activity.wl.isHeld());
	}

	@Test
	public void interstitialShowsOnTheFirstPressOnly() {
		activity.img_btn_rate_us.performClick();
		// InterstitialAd.show() clears the loaded flag, so false means the first press showed the
		// ad.
		assertFalse(activity.entryInterstitialAd.isLoaded());
	}
}
