/*
 * Runs a screen that translates typed or spoken text between English and Gujarati through
 * MT_Translate, then shows the result and lets the user share it or open the app's store page.
 * Text flows from et_Word into trans_input, goes through TranslateToGujarati or
 * TranslateToEnglish, and the returned string lands in trans_output and tv_Result. A layout
 * listener keeps isKeyboardShown current, and onBackPressed reads it to decide whether Back hides
 * the keyboard or leaves the app. Each button handler ends by showing the interstitial ad, which
 * is loaded once in onCreate, but only if it has finished loading.
 */
package com.garvelix.gujarati.english.translator;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.StrictMode;
import android.speech.RecognizerIntent;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.api.translate.Language;
import com.garvelix.translator.translate.MT_Translate;

import java.util.ArrayList;
import java.util.Locale;

public class MT_MainActivity extends AppCompatActivity {

	EditText et_Word;
	TextView tv_Result;
	ImageButton img_btn_To_English, img_btn_To_Gujarati;
	ImageButton img_btn_record, img_btn_share, img_btn_rate_us;
	/**
	 * Request code passed to startActivityForResult for speech input and matched again in
	 * onActivityResult.
	 */
	final int stt = 100;
	/**
	 * Last text read from the field and last translation; the handlers re-read both from the views
	 * before using them.
	 */
	String trans_input, trans_output;
	PowerManager.WakeLock wl;
	InputMethodManager imm;
	/**
	 * Each flag is set true while a translation in that direction runs and cleared before its
	 * click handler returns.
	 */
	boolean isEnglish = false;
	boolean isGujarati = false;
	/**
	 * Written on every global layout by isKeyboardShown and read by onBackPressed.
	 */
	boolean isKeyboardShown;
	/**
	 * A click made before the ad has loaded shows no ad, because every handler checks isLoaded
	 * first.
	 */
	InterstitialAd entryInterstitialAd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mt_activity_main);

		entryInterstitialAd = new InterstitialAd(MT_MainActivity.this);
		entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
		AdRequest adRequest = new AdRequest.Builder().build();
		entryInterstitialAd.loadAd(adRequest);

		et_Word = findViewById(R.id.et_text);
		img_btn_To_English = findViewById(R.id.img_btn_to_english);
		img_btn_To_Gujarati = findViewById(R.id.img_btn_to_hindi);
		tv_Result = findViewById(R.id.tv_result);
		img_btn_record = findViewById(R.id.img_btn_record);
		img_btn_share = findViewById(R.id.img_btn_share);
		img_btn_rate_us = findViewById(R.id.img_btn_rate_us);

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		// onCreate runs before onResume, so the lock exists by the time onResume acquires it.
		wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");
		// Allow the translation network calls on the main thread
		enableStrictMode();
		trans_input = et_Word.getText().toString();

		img_btn_record.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				speak();
			}

			private void speak() {
				Intent i_speech = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				i_speech.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				i_speech.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
				i_speech.putExtra(RecognizerIntent.EXTRA_PROMPT, "Hi,Speek Something");
				try {
					// The recognized text comes back through onActivityResult under request code
					// stt; if no app handles the intent, the catch shows a toast instead.
					startActivityForResult(i_speech, stt);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(
							getApplicationContext(),
							"Speech not supported",
							Toast.LENGTH_SHORT).show();
				}
				if (entryInterstitialAd.isLoaded()) {
					entryInterstitialAd.show();
				}
			}
		});

		// Layout passes also fire when the soft keyboard opens or closes, which keeps the keyboard
		// flag current.
		et_Word.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				isKeyboardShown(et_Word.getRootView());
			}
		});


		img_btn_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				trans_input = et_Word.getText().toString();
				trans_output = tv_Result.getText().toString();
				// matches("") is true only for an empty string, so whitespace counts as text;
				// typed but untranslated input falls through to the second message.
				if (trans_input.matches("") && trans_output.matches(""))
				{
					Toast.makeText(getApplicationContext(), "Please Enter Text First",
							100).show();
				}
				else if (trans_output.matches(""))
				{
					Toast.makeText(getApplicationContext(), "Please TranslateToHindi To Language",
							100).show();
				}
				else
				{
					Intent i_share = new Intent(android.content.Intent.ACTION_SEND);
					i_share.putExtra(android.content.Intent.EXTRA_TEXT, tv_Result.getText().toString());
					i_share.setType("text/plain");
					startActivity(Intent.createChooser(i_share,getResources().getString(R.string.share)));
				}
				if (entryInterstitialAd.isLoaded()) {
					entryInterstitialAd.show();
				}
			}
		});

		img_btn_rate_us.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(goToMarket);
				if (entryInterstitialAd.isLoaded()) {
					entryInterstitialAd.show();
				}
			}
		});

		img_btn_To_English.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The online check comes first, so an offline click changes no flags and no button
				// backgrounds.
				if (!isDeviceOnline())
				{
					Toast.makeText(getApplicationContext(), "Please Connect To Internet",
							100).show();
				}
				else if (!isEnglish) {
					isEnglish = true;
					img_btn_To_English
							.setBackgroundResource(R.drawable.to_english_press);
					img_btn_To_Gujarati
							.setBackgroundResource(R.drawable.to_hindi_unpress);
					// The text is read again at click time, so edits made since the last
					// translation are used; an empty field clears the old result.
					trans_input = et_Word.getText().toString();
					if (trans_input.matches("")) {
						tv_Result.setText("");
						Toast.makeText(getApplicationContext(),
								"Please Enter Text First", 100).show();
					} else {
						try {
							// The call blocks the main thread until the network answers, which
							// enableStrictMode permits; any exception clears the result and shows
							// a toast.
							trans_output = TranslateToEnglish(trans_input, "en-gu");
							tv_Result.setText(trans_output);
						} catch (Exception e) {
							e.printStackTrace();
							tv_Result.setText("");
							Toast.makeText(getApplicationContext(),
									"Translation Failed", 100).show();
						}
					}
					// Clearing the flag here means the next click takes this translating branch
					// again.
					isEnglish = false;
				} else {
					isEnglish = false;
					img_btn_To_English
							.setBackgroundResource(R.drawable.to_english_unpress);
					img_btn_To_Gujarati
							.setBackgroundResource(R.drawable.to_hindi_press);
				}
				if (entryInterstitialAd.isLoaded()) {
					entryInterstitialAd.show();
				}
			}
		});

		img_btn_To_Gujarati.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!isDeviceOnline())
				{
					Toast.makeText(getApplicationContext(), "Please Connect To Internet",
							100).show();
				}
				else if (!isGujarati) {
					isGujarati = true;
					img_btn_To_Gujarati
							.setBackgroundResource(R.drawable.to_hindi_press);
					img_btn_To_English
							.setBackgroundResource(R.drawable.to_english_unpress);
					trans_input = et_Word.getText().toString();
					if (trans_input.matches("")) {
						tv_Result.setText(null);
						Toast.makeText(getApplicationContext(),
								"Please Enter Text First", 100).show();
					} else {
						try {
							// Same flow as the English button with the directions swapped; a null
							// text is shown by TextView as empty.
							trans_output = TranslateToGujarati(trans_input, "en-gu");
							tv_Result.setText(trans_output);
						} catch (Exception e) {
							e.printStackTrace();
							tv_Result.setText(null);
							Toast.makeText(getApplicationContext(),
									"Translation Failed", 100).show();
						}
					}
					isGujarati = false;
				} else {
					isGujarati = false;
					img_btn_To_Gujarati
							.setBackgroundResource(R.drawable.to_hindi_unpress);
					img_btn_To_English
							.setBackgroundResource(R.drawable.to_english_press);
				}
				if (entryInterstitialAd.isLoaded()) {
					entryInterstitialAd.show();
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
			case stt: {
        // A cancelled or failed recognition leaves the field untouched; otherwise the first entry
        // of the result list replaces the field's text.
        if (resultCode == RESULT_OK && data != null) {
          ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
	        et_Word.setText(result.get(0));
	}
        break;
      }
		}	
	}
	
	private boolean isKeyboardShown(View rootView) {
	    /* height threshold in dp above which the soft keyboard counts as shown */
		final int pheight = 128;

	    Rect r = new Rect();
	    rootView.getWindowVisibleDisplayFrame(r);
	    DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
	    /* heightDiff = bottom of the root view - bottom of the visible frame */
	    int heightDiff = rootView.getBottom() - r.bottom;
	    // Example: at density 2.0 the threshold is 256 px, so a keyboard covering 700 px gives
	    // true, while a 48 px bar gives false.
	    isKeyboardShown = heightDiff > pheight * dm.density;
	    return isKeyboardShown;
	}
	
	/**
	 * Translates English to Gujarati. The languagePair argument is not
	 * read. The key is set again before every call.
	 */
	String TranslateToGujarati(String textToBeTranslated, String languagePair) throws Exception {
	     MT_Translate.setKey("YOUR_TRANSLATE_API_KEY");
	     return MT_Translate.execute(textToBeTranslated, Language.ENGLISH, Language.GUJARATI);
	}

	String TranslateToEnglish(String textToBeTranslated, String languagePair) throws Exception {
	     MT_Translate.setKey("YOUR_TRANSLATE_API_KEY");
	     return MT_Translate.execute(textToBeTranslated, Language.GUJARATI, Language.ENGLISH);
	}

	@SuppressLint("NewApi")
	public void enableStrictMode()
	{
		// permitAll lifts every thread-policy check on the calling thread, which is the main
		// thread because onCreate calls this.
		StrictMode.ThreadPolicy policy =
			new StrictMode.ThreadPolicy.Builder().permitAll().build();

		StrictMode.setThreadPolicy(policy);
	}
	
	  @Override
	  public void onBackPressed()
	  {  
		 // With the keyboard open, the first Back only hides it; a later Back, after a layout pass
		 // has cleared the flag, leaves the screen.
		 if(isKeyboardShown)
		 {
		    imm.hideSoftInputFromWindow(et_Word.getApplicationWindowToken(), 0);
		 }
		 else
		 {
			 super.onBackPressed();
	         // Besides finishing through super, the app opens the home screen explicitly.
	         Intent i_main = new Intent(Intent.ACTION_MAIN);
	         i_main.addCategory(Intent.CATEGORY_HOME);
	         i_main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	         i_main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	         startActivity(i_main);
	         finish();
		 }
	 }
	  
		private boolean isDeviceOnline() {
			ConnectivityManager connMgr = (ConnectivityManager) 
					getSystemService(Context.CONNECTIVITY_SERVICE);
			// getActiveNetworkInfo returns null when there is no active network, and the null
			// check runs first so isConnected is never called on null.
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			return networkInfo != null && networkInfo.isConnected();
		}
		
		 @Override
		    protected void onResume()
		    {
		        super.onResume();
		        // Each acquire here is matched by one release in onPause.
		        wl.acquire();
		}

		 @Override
		    protected void onPause()
		    {
		        super.onPause();
		        // Released on every pause, so the lock is held only while the screen is shown.
		        wl.release();
		}
}
