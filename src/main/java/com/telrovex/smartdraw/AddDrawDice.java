/*
 * Rolls up to nine dice or tosses up to nine coins, opens a popup activity with the per-item
 * results, and after a delay shows the total or the heads/tails count on screen. onCreate applies
 * the saved language, reports the screen to analytics, loads interstitial and native ads when
 * "remove_ads" is 0, then restores the count and the dice/coin choice from "Pref_Dice".
 * ChangeDiceCnt and ChangeType change the count or the mode and persist both through SavePrefs.
 * getDiceCount is the one place the typed count is validated, and the toss handler relies on it.
 */
package com.telrovex.smartdraw;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Locale;
import java.util.Random;

public class AddDrawDice extends AppCompatActivity {
	/**
	 * Results of the latest toss, one entry per die (1 to 6) or coin (1 or 2); sent whole to the
	 * popup activity.
	 */
	int[] DiceResult;
	Button btnDice;
	RadioButton rdDice, rdCoin;
	TextView txtNumberOfDice, tvLastDiceResult;
	ImageView imgDice, imgCoin;
	EditText etDiceCnt;
	ImageButton imgDecNum, imgIncNum;
	ImageButton btnBack;
	Context context;
	/**
	 * 0 means ads are shown; any other stored value skips ad loading here and the interstitial
	 * after a toss.
	 */
	long remove_ads;
	/**
	 * Inclusive bounds for the count, shared by getDiceCount and ChangeDiceCnt.
	 */
	int MinResult = 1;
	int MaxResult = 9;
	InterstitialAd mInterstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);

		String strLang = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("LANG", "en");
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		// Russian gets an explicit country; every other code is used as a bare language. The
		// configuration is updated before setContentView so the inflated layout picks up the
		// localized strings.
		if(strLang.equals("ru"))conf.setLocale(new Locale("ru", "RU"));
		else conf.setLocale(new Locale(strLang));
		res.updateConfiguration(conf, dm);

		setContentView(R.layout.activity_add_draw_dice);

		// Report the screen name to the analytics tracker
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker mTracker = application.getTracker(AnalyticsApplication.TrackerName.APP_TRACKER);
        mTracker.setScreenName("Dice");
        mTracker.send(new HitBuilders.AppViewBuilder().build());

		AndroidBug5497Workaround.assistActivity(this);

		remove_ads = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getLong("remove_ads", 0);
		if (remove_ads == 0) {
			// Load a full screen ad
			AdRequest adRequest = new AdRequest.Builder().build();
			// The loaded ad is kept for the toss handler; on failure the field is nulled so the
			// handler skips showing.
			InterstitialAd.load(this, getString(R.string.ads_interstitial_randomnum), adRequest, new InterstitialAdLoadCallback() {
				@Override
				public void onAdLoaded(InterstitialAd interstitialAd) {
					// The mInterstitialAd reference will be null until
					// an ad is loaded.
					AddDrawDice.this.mInterstitialAd = interstitialAd;
					Log.i("AdsState", "onAdLoaded");
				}
				@Override
				public void onAdFailedToLoad(LoadAdError loadAdError) {
					// Handle the error
					Log.d("AdsState", loadAdError.toString());
					AddDrawDice.this.mInterstitialAd = null;
				}
			});
			// Load native ads
			TemplateView template = findViewById(R.id.nativeAdvanced);
			AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.ads_native_ads))
					.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
						@Override
						public void onNativeAdLoaded(NativeAd ad) {
							// Show the ad.
							NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
							TemplateView template = findViewById(R.id.nativeAdvanced);
							template.setStyles(styles);
							template.setNativeAd(ad);
							template.setVisibility(View.VISIBLE);
						}
					})
					.withAdListener(new AdListener() {
						// The primary native unit failed, so one retry is made with the alternate
						// unit, which reuses the same template view.
						@Override
						public void onAdFailedToLoad(LoadAdError adError) {
							// Fall back to the alternate native ad unit.
							AdLoader altAdLoader = new AdLoader.Builder(AddDrawDice.this, AddDrawDice.this.getString(R.string.ads_native_ads_alt))
									.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
										@Override
										public void onNativeAdLoaded(NativeAd ad) {
											// Show the ad.
											NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
											TemplateView template = findViewById(R.id.nativeAdvanced);
											template.setStyles(styles);
											template.setNativeAd(ad);
											template.setVisibility(View.VISIBLE);
										}
									})
									.build();
							altAdLoader.loadAd(new AdRequest.Builder().build());
						}
					})
					.build();
			adLoader.loadAd(new AdRequest.Builder().build());
		}

		// btnDice must be found before ChangeType runs below, because ChangeType sets its label.
		btnDice = (Button) findViewById(R.id.btnDice);
		rdDice = (RadioButton) findViewById(R.id.rdDice);
		rdCoin = (RadioButton) findViewById(R.id.rdCoin);
		txtNumberOfDice = (TextView) findViewById(R.id.txtNumberOfDice);
		imgDice = (ImageView) findViewById(R.id.imgDice);
		imgCoin = (ImageView) findViewById(R.id.imgCoin);
		etDiceCnt = (EditText) findViewById(R.id.etDiceCnt);
		imgDecNum = (ImageButton) findViewById(R.id.imgDecNum);
		imgIncNum = (ImageButton) findViewById(R.id.imgIncNum);
		btnBack = (ImageButton) findViewById(R.id.btnBack);

		etDiceCnt.setText("1");
		SharedPreferences pref = getSharedPreferences("Pref_Dice", MODE_PRIVATE);
		int iDiceCnt = pref.getInt("DiceCount", 1);
		// The count must be in the field before ChangeType, since ChangeType calls SavePrefs,
		// which reads the field back through getDiceCount.
		etDiceCnt.setText(String.valueOf(iDiceCnt));
		int iDiceOrCoin = pref.getInt("DiceOrCoin", 0);		
		if (iDiceOrCoin == 0) {
			rdDice.setChecked(true);
			ChangeType(rdDice);
		} else {
			rdCoin.setChecked(true);
			ChangeType(rdCoin);
		}
		tvLastDiceResult = (TextView) findViewById(R.id.tvLastDiceResult);

		btnDice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Random rand = new Random();
				String finalResult = "";
				int sumResult = 0;

				// The array is sized from the current count. getDiceCount reads the same unchanged
				// text on each loop test, so the length and loop bound agree.
				DiceResult = new int[getDiceCount()];
				if (rdDice.isChecked()) {
					for (int i = 0; i < getDiceCount(); i++) {
						// Each die is 1 to 6 and added to the sum; for example, three dice 2, 5, 6
						// give "13".
						DiceResult[i] = rand.nextInt(6) + 1;
						sumResult += DiceResult[i];
					}
					finalResult = String.valueOf(sumResult);
					showRatePopup();
					Intent myIntent = new Intent(AddDrawDice.this, Dice_Popup.class);
					myIntent.putExtra("DiceResult", DiceResult);
					AddDrawDice.this.startActivity(myIntent);
					AddDrawDice.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				} else {
					for (int i = 0; i < getDiceCount(); i++) {
						// A coin is 1 or 2, and only a 2 adds to sumResult, so the sum counts
						// tails. Four coins 1, 2, 2, 1 give sum 2 and "H:2 T:2".
						DiceResult[i] = rand.nextInt(2) + 1;
						sumResult += DiceResult[i] - 1;
					}
					finalResult = "H:" + String.valueOf(getDiceCount() - sumResult) + " T:" + String.valueOf(sumResult);
					showRatePopup();
					Intent myIntent = new Intent(AddDrawDice.this, Coin_Popup.class);
					myIntent.putExtra("CoinResult", DiceResult);
					AddDrawDice.this.startActivity(myIntent);
					AddDrawDice.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}
				// finalResult is assigned more than once, so this copy gives the anonymous timer
				// an effectively final value to capture.
				String finalResult1 = finalResult;
				// Delays the on-screen result by 2.5 seconds; the ticks do nothing, and only
				// onFinish writes the text.
				new CountDownTimer(2500, 500) {
					public void onTick(long millisUntilFinished) {
					}

					public void onFinish() {
						tvLastDiceResult.setText(finalResult1);
					}
				}.start();
				// Show the interstitial ad right after tossing
				if(remove_ads == 0 && mInterstitialAd != null) {
					mInterstitialAd.show(AddDrawDice.this);
					// Cleared after showing so a later toss does not show the same ad again; no
					// new interstitial is loaded in this code.
					mInterstitialAd = null; // an interstitial shows only once
				}
			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(LocaleHelper.onAttach(newBase));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finish is called after the default back handling, then the fade/slide exit animation is
		// applied.
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.slide_out);
	}

	/**
	 * commit writes synchronously. DiceOrCoin uses 0 for dice and 1 for coins, matching the read
	 * in onCreate.
	 */
	public void SavePrefs() {
		// Save the dice count and the dice/coin selection
		SharedPreferences pref = getSharedPreferences("Pref_Dice", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();

		editor.putInt("DiceCount", getDiceCount());
		editor.putInt("DiceOrCoin", rdDice.isChecked() == true ? 0 : 1);
		editor.commit();
	}

	private void showRatePopup() {
		AppRater_AfterResult.app_launched(this);
	}

	/**
	 * Returns the typed count only when it is non-blank and within MinResult..MaxResult; otherwise
	 * 1. For example, "12" or "0" both give 1.
	 */
	private int getDiceCount() {
		if (!etDiceCnt.getText().toString().trim().equals("")) {
			if(Integer.parseInt(etDiceCnt.getText().toString()) >= MinResult
			&& Integer.parseInt(etDiceCnt.getText().toString()) <= MaxResult){
				return Integer.parseInt(etDiceCnt.getText().toString());
			}
		}
		return 1;
	}

	public void ChangeDiceCnt(View v) {
		// The current value is first pulled into range: empty or below 1 starts at 1, and "15"
		// becomes 9.
		int iCnt = MinResult;
		if (!etDiceCnt.getText().toString().equals("") && Integer.parseInt(etDiceCnt.getText().toString()) >= MinResult) {
			iCnt =  Integer.parseInt(etDiceCnt.getText().toString()) > MaxResult ? MaxResult : Integer.parseInt(etDiceCnt.getText().toString());
		}
		// Only imgDecNum decrements; any other view increments. Both directions stop at the
		// bounds, so 9 plus one stays 9 and 1 minus one stays 1.
		if (v.getId() == imgDecNum.getId()) {
			iCnt = iCnt > MinResult ? iCnt - 1 : iCnt;
		} else {
			iCnt = iCnt < MaxResult ? iCnt + 1 : iCnt;
		}
		etDiceCnt.setText(String.valueOf(iCnt));
		SavePrefs();
	}

	public void ChangeType(View v) {
		// Either the dice radio button or the dice image selects dice; any other view selects
		// coins. Both buttons are set explicitly, so exactly one stays checked.
		if (v.getId() == R.id.rdDice || v.getId() == R.id.imgDice) {
			rdDice.setChecked(true);
			rdCoin.setChecked(false);
			txtNumberOfDice.setText(R.string.Dice_NumberOfDices);
			btnDice.setText(R.string.Dice_Dice);
		} else {
			rdCoin.setChecked(true);
			rdDice.setChecked(false);
			txtNumberOfDice.setText(R.string.Dice_NumberOfCoins);
			btnDice.setText(R.string.Dice_Toss);
		}
		SavePrefs();
	}
}
