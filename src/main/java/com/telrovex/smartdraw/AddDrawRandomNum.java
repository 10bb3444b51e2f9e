/*
 * Runs a random-number draw screen: the user sets a minimum, a maximum and how many numbers to
 * draw, then either draws at once and sees a timed result popup, or picks by tapping in a second
 * screen. Ranges spanning fewer than 3000 values are held as a pool in NumberList, and draws
 * remove values from it when repeats are off; wider ranges are drawn straight from the bounds.
 * Every draw appends its numbers plus a -1 separator to ResultList, which is shown newest-first in
 * tvLastResults and stored as JSON under "ResultList" in the "Pref_Numbers" preferences. Editing
 * the range or the repeat checkbox rebuilds the pool and clears that history. Ads load and show
 * while the "remove_ads" preference is 0.
 */
package com.telrovex.smartdraw;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class AddDrawRandomNum extends AppCompatActivity {
    SharedPreferences mSharedPreference;
    /**
     * Pool of values still available to the list-based draws; ResetFields fills it only when the
     * range spans fewer than 3000 values and otherwise leaves it empty.
     */
    List<Integer> NumberList = new ArrayList<Integer>();
    /**
     * Flattened draw history in which each draw's numbers are followed by -1 as a boundary, e.g.
     * [4, 17, -1, 8, -1] for a two-number draw and then a one-number draw. It is sent whole to
     * NumberResult_List and persisted as JSON.
     */
    ArrayList<Integer> ResultList = new ArrayList<Integer>();
    EditText etMinNum, etMaxNum, etResultCnt;
    int MinNum, MaxNum;
    Button btnBallot;
    InterstitialAd mInterstitialAd;
    /**
     * Bounds for the result count field: getResultCount falls back to 1 outside 1..9, while
     * ChangeResultCnt clamps to these bounds.
     */
    int MinResult = 1;
    int MaxResult = 9;

    CheckBox chkRepeatResults;
    TextView tvLastResults;
    ImageButton btnBack, imgDecNum, imgIncNum, btnReset;
    RadioButton rdTimer, rdTap;
    /**
     * String form of the latest draw, sized to the requested count and passed to the result popup;
     * in tap mode it is replaced by the array the tap screen returns.
     */
    String[] ResultArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSharedPreference = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Language code from the default preferences; "ru" gets an explicit RU country, and any
        // other code is used as a bare language.
        String s = mSharedPreference.getString("LANG", "en");
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        if (s.equals("ru"))
            conf.setLocale(new Locale("ru", "RU"));
        else
            conf.setLocale(new Locale(s));

        // The locale is applied before setContentView so the inflated layout picks up strings in
        // that language.
        res.updateConfiguration(conf, dm);
        setContentView(R.layout.activity_add_draw_ran_num);

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker mTracker = application.getTracker(AnalyticsApplication.TrackerName.APP_TRACKER);
        mTracker.setScreenName("RandomNumber");
        mTracker.send(new HitBuilders.AppViewBuilder().build());
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // A stored value of 0, the default, means ads are enabled; the same value decides later
        // whether the interstitial is shown after a draw.
        long ads = sharedPrefs.getLong("remove_ads", 0L);
        if (ads == 0L) {
            // Create the InterstitialAd for google ads
            AdRequest adRequest = new AdRequest.Builder().build();

            // The loaded interstitial is kept in mInterstitialAd and shown after the next draw. It
            // is loaded only here and cleared after showing, so at most one appears per creation
            // of the activity.
            InterstitialAd.load(AddDrawRandomNum.this, getString(R.string.ads_interstitial_randomnum), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            mInterstitialAd = interstitialAd;
                            Log.i("AdsState", "onAdLoaded");


                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            Log.d("AdsState", loadAdError.toString());
                            mInterstitialAd = null;
                        }
                    });

            TemplateView nativeAdvanced = (TemplateView) findViewById(R.id.nativeAdvanced);
            AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(AddDrawRandomNum.this, getString(R.string.ads_native_ads))
                    .forNativeAd(ad -> {
                        NativeTemplateStyle styles = new
                                NativeTemplateStyle.Builder().build();
                        TemplateView template = (TemplateView) findViewById(R.id.nativeAdvanced);
                        template.setStyles(styles);
                        template.setNativeAd(ad);
                        nativeAdvanced.setVisibility(View.VISIBLE);
                        // Show the ad.
                    });


            // If the primary native ad unit fails, a second loader tries the alternate unit and
            // fills the same template view, which becomes visible only once an ad arrives.
            AdLoader adLoader = adLoaderBuilder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    AdLoader altAdLoader = new AdLoader.Builder(AddDrawRandomNum.this, getString(R.string.ads_native_ads_alt))
                            .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                                @Override
                                public void onNativeAdLoaded(NativeAd unifiedNativeAd) {

                                    NativeTemplateStyle styles = new
                                            NativeTemplateStyle.Builder().build();
                                    TemplateView template = (TemplateView) findViewById(R.id.nativeAdvanced);
                                    template.setStyles(styles);
                                    template.setNativeAd(unifiedNativeAd);
                                    nativeAdvanced.setVisibility(View.VISIBLE);
                                    // Show the ad.
                                }
                            })
                            .build();
                    altAdLoader.loadAd(new AdRequest.Builder().build());
                }
            }).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }


        etMinNum = (EditText) findViewById(R.id.etMinNum);
        etMaxNum = (EditText) findViewById(R.id.etMaxNum);
        btnBallot = (Button) findViewById(R.id.btnBallot);
        chkRepeatResults = (CheckBox) findViewById(R.id.chkRepeatResults);
        tvLastResults = (TextView) findViewById(R.id.tvLastResults);
        etResultCnt = (EditText) findViewById(R.id.etResultCnt);
        imgDecNum = (ImageButton) findViewById(R.id.imgDecNum);
        imgIncNum = (ImageButton) findViewById(R.id.imgIncNum);
        btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnReset = (ImageButton) findViewById(R.id.btnReset);

        rdTimer = (RadioButton) findViewById(R.id.rdTimer);
        rdTap = (RadioButton) findViewById(R.id.rdTap);

        // RESTORE PREFERENCES
        SharedPreferences settings = getSharedPreferences("Pref_Numbers", MODE_PRIVATE);
        // First-run defaults are one result, the range 1 to 100, timer mode and repeats allowed.
        int resultCnt = settings.getInt("ResultCount", 1);
        int savedMinNum = settings.getInt("MinNum", 1);
        int savedMaxNum = settings.getInt("MaxNum", 100);
        boolean sRaptTimer = settings.getBoolean("ByTimer", true);
        boolean sRepeat = settings.getBoolean("RepeatResult", true);


        // These fields and the checkbox are set before their listeners are attached further down,
        // so restoring them does not trigger ResetFields(true) and wipe the stored history.
        etResultCnt.setText(String.valueOf(resultCnt));
        etMinNum.setText(String.valueOf(savedMinNum));
        etMaxNum.setText(String.valueOf(savedMaxNum));
        if (sRaptTimer) rdTimer.setChecked(true);
        else rdTap.setChecked(true);

        if (sRepeat) chkRepeatResults.setChecked(true);
        else chkRepeatResults.setChecked(false);

        LinearLayout llLastResults = findViewById(R.id.llLastResults);
        // Opens the full history list only when at least one entry exists; the whole ResultList,
        // separators included, goes along as an extra.
        llLastResults.setOnClickListener(v -> {
            if (ResultList.size() > 0) {
                Intent intent = new Intent(AddDrawRandomNum.this, NumberResult_List.class);
                intent.putIntegerArrayListExtra("RandNumResult", ResultList);
                startActivity(intent);
                overridePendingTransition(R.anim.grow_from_top, R.anim.fade_out);
            } else
                Toast.makeText(AddDrawRandomNum.this, "There is no result yet", Toast.LENGTH_SHORT).show();

        });

        // This must run before getResultList. It rebuilds NumberList from the restored range and
        // clears ResultList, so calling it afterwards would discard the history just loaded and
        // put back values that were already drawn.
        ResetFields(false);
        getResultList(settings);

        btnBallot.setOnClickListener(v -> {
            try {

                // Empty or non-numeric bounds make parseInt throw, and the catch below turns that
                // into the validation toast.
                MinNum = Integer.parseInt(etMinNum.getText().toString().trim());
                MaxNum = Integer.parseInt(etMaxNum.getText().toString().trim());
                // The array is sized to the requested count even when fewer values remain; the
                // trailing entries then stay null and only the first ResultCount are filled.
                ResultArray = new String[getResultCount()];
                if (rdTimer.isChecked()) {
                    // This uses the same threshold as ResetFields, so in this branch NumberList
                    // holds the pool for the current range.
                    if (MaxNum - MinNum < 3000) {
                        if (NumberList.size() > 0) {
                            // Copies the whole remaining pool for the popup to display, before the
                            // draw removes anything from it.
                            String[] tempList = new String[NumberList.size()];
                            for (int i = 0; i < NumberList.size(); i++) {
                                tempList[i] = String.valueOf(NumberList.get(i));
                            }
                            // Caps the draw at what is left; for example, 3 remaining values and a
                            // count of 5 draw 3 numbers.
                            int resultCount = Math.min(NumberList.size(), getResultCount());

                            int randomListCount = NumberList.size();

                            for (int k = 0; k < resultCount; k++) {
                                // The size is re-read on each pass because getRandomNumber removes
                                // the drawn value when repeats are off, so the index bound shrinks
                                // with the pool.
                                int randomNumber = getRandomNumber(NumberList.size());
                                ResultArray[k] = String.valueOf(randomNumber);

                            }

                            // getRandomNumber has already appended the drawn values; this closes
                            // the draw with the separator.
                            ResultList.add(-1);

                            // AppRater
                            AppRater_AfterResult.app_launched(AddDrawRandomNum.this);
                            Intent intent = new Intent(AddDrawRandomNum.this, Num_Result_Popup.class);
                            intent.putExtra("DrawType", "RandomNum");
                            intent.putExtra("RandomListCount", randomListCount);
                            intent.putExtra("RandomList", tempList);
                            intent.putExtra("ResultCount", resultCount);
                            intent.putExtra("RandNumResult", ResultArray);
                            startActivity(intent);
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            // The history text and its stored copy update only when the 3.2 s
                            // timer ends. onTick does nothing, so the 200 ms interval has no
                            // visible effect.
                            CountDownTimer mCount = new CountDownTimer(3200, 200) {
                                public void onTick(long millisUntilFinished) {

                                }

                                public void onFinish() {
                                    // Starts at size - 2 to skip the closing separator. Walking
                                    // backwards, the first value replaces the text, each -1 starts
                                    // a new line and every other value is appended after " ,". For
                                    // example, [5, 9, -1, 3, -1] gives "3", then a line break,
                                    // then " ,9 ,5".
                                    for (int i = ResultList.size() - 2; i >= 0; i--) {
                                        if (i == ResultList.size() - 2)
                                            tvLastResults.setText(String.valueOf(ResultList.get(i)));
                                        else if (ResultList.get(i) == -1)
                                            tvLastResults.setText(tvLastResults.getText().toString() + System.getProperty("line.separator"));
                                        else if (ResultList.get(i) != -1)
                                            tvLastResults.setText(tvLastResults.getText().toString() + " ," + String.valueOf(ResultList.get(i)));

                                    }
                                    SharedPreferences settings = getSharedPreferences("Pref_Numbers", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = settings.edit();

                                    // setList writes only a non-empty list, and that holds here
                                    // because a separator was just added.
                                    setList("ResultList", ResultList, editor);

                                }
                            };

                            mCount.start();


                        } else {
                            // Reached when repeats are off and every value in the range has been
                            // drawn; choosing Reset rebuilds the pool and clears the history.
                            AlertDialog.Builder builder = new AlertDialog.Builder(AddDrawRandomNum.this);
                            builder.setMessage(getString(R.string.RandomNumber_msgOutOfNumbers));
                            builder.setCancelable(true);
                            builder.setPositiveButton(getString(R.string.Reset), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {

                                    ResetFields(true);
                                    dialog.cancel();

                                }
                            });
                            builder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }

                    } else {
                        // Wide-range mode builds 1000 sample values, from MinNum up to MaxNum - 1,
                        // only for the popup to display. The actual results come from
                        // getRandomNumber2, which ignores the repeat checkbox.
                        String[] tempList = new String[1000];
                        for (int i = 0; i < 1000; i++) {
                            int random_int = new Random().nextInt(MaxNum - MinNum);
                            tempList[i] = String.valueOf(MinNum + random_int);
                        }

                        // No pool can run out in this mode, so the full requested count is always
                        // drawn.
                        for (int k = 0; k < getResultCount(); k++) {

                            ResultArray[k] = String.valueOf(getRandomNumber2(MinNum, MaxNum));

                        }

                        ResultList.add(-1);
                        // AppRater
                        AppRater_AfterResult.app_launched(AddDrawRandomNum.this);
                        Intent intent = new Intent(AddDrawRandomNum.this, Num_Result_Popup.class);
                        intent.putExtra("DrawType", "RandomNum");
                        intent.putExtra("RandomListCount", 500);
                        intent.putExtra("RandomList", tempList);
                        intent.putExtra("ResultCount", getResultCount());
                        intent.putExtra("RandNumResult", ResultArray);
                        startActivity(intent);
                        CountDownTimer mCount = new CountDownTimer(3200, 200) {
                            public void onTick(long millisUntilFinished) {

                            }

                            public void onFinish() {
                                // The last entry is the -1 separator just added, so start before it
                                for (int i = ResultList.size() - 2; i >= 0; i--) {
                                    if (i == ResultList.size() - 2)
                                        tvLastResults.setText(String.valueOf(ResultList.get(i)));
                                    else if (ResultList.get(i) == -1)
                                        tvLastResults.setText(tvLastResults.getText().toString() + System.getProperty("line.separator"));
                                    else if (ResultList.get(i) != -1)
                                        tvLastResults.setText(tvLastResults.getText().toString() + " ," + String.valueOf(ResultList.get(i)));

                                }
                                setList("ResultList", ResultList, getSharedPreferences("Pref_Numbers", MODE_PRIVATE).edit());

                            }
                        };

                        mCount.start();
                    }
                    // This check sits after both timer sub-branches, so the interstitial can also
                    // show when the out-of-numbers dialog was raised.
                    if (ads == 0L) {
                        if (mInterstitialAd != null) {
                            mInterstitialAd.show(AddDrawRandomNum.this);
                            mInterstitialAd = null; // an interstitial shows only once
                        }
                    }
                } else {
                    // Tap mode passes a copy of the pool and the capped count to the tap screen
                    // and leaves NumberList untouched until the result returns through
                    // onActivityResult with request code 1. Ranges of 3000 or more leave
                    // NumberList empty, so this mode shows the out-of-numbers toast for them.
                    if (NumberList.size() > 0) {
                        String[] tempList = new String[NumberList.size()];
                        for (int i = 0; i < NumberList.size(); i++) {
                            tempList[i] = String.valueOf(NumberList.get(i));
                        }
                        int resultCount = Math.min(NumberList.size(), getResultCount());
                        int randomListCount = NumberList.size();
                        Intent intent = new Intent(AddDrawRandomNum.this, Num_By_Tap_Popup.class);
                        intent.putExtra("RandomListCount", randomListCount);
                        intent.putExtra("RandomList", tempList);
                        intent.putExtra("ResultCount", resultCount);
                        startActivityForResult(intent, 1);
                        if (ads == 0L) {
                            if (mInterstitialAd != null) {
                                mInterstitialAd.show(AddDrawRandomNum.this);
                                mInterstitialAd = null; // an interstitial shows only once
                            }
                        }
                    } else {
                        Toast.makeText(AddDrawRandomNum.this, getString(R.string.RandomNumber_msgOutOfNumbers), Toast.LENGTH_LONG).show();
                    }

                }
                // Stores the current settings after every click whose bounds parsed, even when no
                // draw happened because the pool was empty.
                SavePrefs();
            } catch (Exception ex) {
                Toast.makeText(AddDrawRandomNum.this, getString(R.string.RandomNumber_validation), Toast.LENGTH_SHORT).show();
            }


        });

        btnBack.setOnClickListener(v -> onBackPressed());
        btnReset.setOnClickListener(v -> ResetFields(true));
        // Every text change to either bound, even a single keystroke, rebuilds the pool and clears
        // both the shown and the stored history.
        etMaxNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ResetFields(true);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etMinNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ResetFields(true);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Toggling repeats also resets the pool and the history, so values removed under one
        // setting do not carry over to the other.
        chkRepeatResults.setOnCheckedChangeListener((buttonView, isChecked) -> {
            ResetFields(true);
        });
        // Runs when focus is both gained and lost, replacing the text with getResultCount; an
        // empty or out-of-range entry such as "15" becomes "1".
        etResultCnt.setOnFocusChangeListener((v, hasFocus) -> {
            if (etResultCnt.getId() == v.getId()) { //Check Param Only
                EditText et = (EditText) v;
                et.setText(String.valueOf(getResultCount()));
            }
        });
    }


    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the tap screen is started for a result, with request code 1; a screen that was
        // cancelled or returned another result code leaves everything unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        // See which child activity is calling us back.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            ResultArray = data.getStringArrayExtra("ResultList");
            for (int i = 0; i < ResultArray.length; i++) {
                // With repeats on, values go only into the history. With repeats off, each value
                // is also removed from the pool through indexOf; a value that is not found makes
                // remove(-1) throw, and that exception is ignored.
                if (chkRepeatResults.isChecked()) ResultList.add(Integer.parseInt(ResultArray[i]));

                else {
                    ResultList.add(Integer.parseInt(ResultArray[i]));
                    try {
                        NumberList.remove(NumberList.indexOf(Integer.parseInt(ResultArray[i])));
                    } catch (Exception ex) {

                    }

                }
            }
            // Closes this draw with the separator, then rebuilds the text with the same backward
            // walk as the timer path.
            ResultList.add(-1);
            for (int i = ResultList.size() - 2; i >= 0; i--) {
                if (i == ResultList.size() - 2)
                    tvLastResults.setText(String.valueOf(ResultList.get(i)));
                else if (ResultList.get(i) == -1)
                    tvLastResults.setText(tvLastResults.getText().toString() + System.getProperty("line.separator"));
                else if (ResultList.get(i) != -1)
                    tvLastResults.setText(tvLastResults.getText().toString() + " ," + String.valueOf(ResultList.get(i)));


            }
            setList("ResultList", ResultList, getSharedPreferences("Pref_Numbers", MODE_PRIVATE).edit());
        }
    }

    /**
     * Runs the default back handling, then hides the keyboard and applies the exit animation.
     */
    public void onBackPressed() {
        super.onBackPressed();
        closeKeyboard();
        finish();
        this.overridePendingTransition(R.anim.fade_in, R.anim.slide_out);
    }

    /**
     * Rebuilds NumberList for the current range and clears ResultList. With save set it also
     * writes the cleared list, so the stored history is emptied too.
     */
    private void ResetFields(boolean save) {
        try {
            // An empty bound counts as 0, so clearing a field still yields a range; for example,
            // an empty minimum and a maximum of 10 give 0..10.
            MinNum = Integer.parseInt(etMinNum.getText().toString().trim().equals("") ? "0" : etMinNum.getText().toString().trim());
            MaxNum = Integer.parseInt(etMaxNum.getText().toString().trim().equals("") ? "0" : etMaxNum.getText().toString().trim());

            NumberList.clear();
            ResultList.clear();

            // Ranges of 3000 or more leave NumberList empty. A range of 1 to 100 gives the 100
            // values 1..100, while a maximum below the minimum, e.g. 10 to 5, makes the loop count
            // non-positive and leaves the pool empty.
            if (MaxNum - MinNum < 3000) {
                for (int i = 0; i < ((MaxNum - MinNum) + 1); i++) {
                    NumberList.add(MinNum + i);
                }
            }
            if (save) {
                SharedPreferences settings = getSharedPreferences("Pref_Numbers", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // set, not setList, which skips empty lists.
                set("ResultList", new Gson().toJson(ResultList), editor);
            }
            // The placeholder stays until a draw or the restored history replaces it.
            tvLastResults.setText(" " + getResources().getString(R.string.RandomNumber_Empty) + " ");

        } catch (Exception ex) {
            Toast.makeText(AddDrawRandomNum.this, getString(R.string.RandomNumber_validation), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Picks a uniform index into the first maxRandomNum entries of the pool and records the value
     * in ResultList; with repeats off it also removes the value. The caller passes
     * NumberList.size(), which must be positive or nextInt throws.
     */
    private int getRandomNumber(int maxRandomNum) {
        int random_int = new Random().nextInt(maxRandomNum);
        int value = NumberList.get(random_int);
        if (chkRepeatResults.isChecked())
            ResultList.add(NumberList.get(random_int));
        else {
            ResultList.add(NumberList.get(random_int));
            // get returns an Integer, so this calls remove(Object) and deletes that value rather
            // than the entry at that index.
            NumberList.remove(NumberList.get(random_int));
        }
        return value;
    }

    /**
     * Draws uniformly from Min to Max inclusive, with no pool, so repeats are always possible; for
     * example, 0 and 5000 give 5001 possible values. It appends the value to ResultList, and the
     * caller adds the separator.
     */
    private int getRandomNumber2(int Min, int Max) {
        // Max is inclusive, as in the list-based draw
        int random_int = Min + new Random().nextInt(Max - Min + 1);
        ResultList.add(random_int);
        return random_int;
    }

    /**
     * Returns the field's value when it lies in MinResult..MaxResult and 1 otherwise, so "0" and
     * "12" both give 1. A non-numeric entry makes parseInt throw to the caller.
     */
    private int getResultCount() {
        int resultCnt = 1;
        if (!etResultCnt.getText().toString().trim().equals("") && Integer.parseInt(etResultCnt.getText().toString()) >= MinResult && Integer.parseInt(etResultCnt.getText().toString()) <= MaxResult)
            resultCnt = Integer.parseInt(etResultCnt.getText().toString());

        return resultCnt;
    }

    /**
     * Steps the count down for imgDecNum and up for any other view, after first clamping the
     * current text: empty or below 1 starts from 1, and above 9 starts from 9. So "12" stays 9 on
     * increment and becomes 8 on decrement.
     */
    public void ChangeResultCnt(View v) {
        int cnt = MinResult;
        if (!etResultCnt.getText().toString().equals("") && Integer.parseInt(etResultCnt.getText().toString()) >= MinResult) {
            // Values above the maximum are clamped to it
            cnt = MaxResult;
            if (Integer.parseInt(etResultCnt.getText().toString()) <= MaxResult)
                cnt = Integer.parseInt(etResultCnt.getText().toString());
        }
        if (v.getId() == imgDecNum.getId()) {
            if (cnt > MinResult) cnt--;
            etResultCnt.setText(String.valueOf(cnt));
        } else {
            if (cnt < MaxResult) cnt++;
            etResultCnt.setText(String.valueOf(cnt));
        }
    }

    // ################################################4. Save Preferences
    public void SavePrefs() {
        // onCreate restores these values. Non-numeric text in a bound field makes parseInt throw;
        // in the ballot handler that exception is caught.
        SharedPreferences settings = getSharedPreferences("Pref_Numbers", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("ResultCount", getResultCount());
        editor.putInt("MinNum", Integer.parseInt(etMinNum.getText().toString()));
        editor.putInt("MaxNum", Integer.parseInt(etMaxNum.getText().toString()));
        editor.putBoolean("RepeatResult", chkRepeatResults.isChecked());
        editor.putBoolean("ByTimer", rdTimer.isChecked());

        // Commit the edits!
        editor.commit();
    }

    /**
     * Hides the soft keyboard only if some view holds focus, because its window token is needed.
     */
    private void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(AddDrawRandomNum.INPUT_METHOD_SERVICE);
        // Find the currently focused view, so we can grab the correct window token from it.
        View view = getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    /**
     * Serializes the list with Gson and writes it only when non-empty, so an empty list never
     * overwrites an earlier stored value.
     */
    public <T> void setList(String key, List<T> list, SharedPreferences.Editor editor) {
        String json = new Gson().toJson(list);
        if (list.size() > 0)
            set(key, json, editor);
    }

    /**
     * commit writes the value synchronously before returning.
     */
    public static void set(String key, String value, SharedPreferences.Editor editor) {
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Restores ResultList from the stored JSON and rebuilds the text with the same backward walk
     * used after a draw. With repeats off, each stored value is also removed from the pool so
     * earlier results are not drawn again; a value missing from the pool makes remove(-1) throw,
     * and that exception is ignored. A stored "[]" skips the loop and keeps the placeholder text.
     */
    public void getResultList(SharedPreferences settings) {
        String json = settings.getString("ResultList", null);
        if (json != null) {
            ArrayList<Integer> mLists = new Gson().fromJson(json, new TypeToken<List<Integer>>() {
            }.getType());
            ResultList = mLists;
            // Starting at size - 2 skips the final separator, so the last element is never shown
            // or removed from the pool.
            for (int i = ResultList.size() - 2; i >= 0; i--) {
                if (i == ResultList.size() - 2)
                    tvLastResults.setText(String.valueOf(ResultList.get(i)));
                else if (ResultList.get(i) == -1)
                    tvLastResults.setText(tvLastResults.getText().toString() + System.getProperty("line.separator"));
                else if (ResultList.get(i) != -1)
                    tvLastResults.setText(tvLastResults.getText().toString() + " ," + String.valueOf(ResultList.get(i)));

                if (!chkRepeatResults.isChecked()) {
                    try {
                        NumberList.remove(NumberList.indexOf(ResultList.get(i)));
                    } catch (Exception ex) {

                    }

                }
            }
        }
    }

}
