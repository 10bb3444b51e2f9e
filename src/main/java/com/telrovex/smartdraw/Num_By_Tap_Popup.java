/*
 * Shows a popup that keeps cycling random entries from the intent's "RandomList" extra across
 * ResultCount text rows until the user taps or a minute passes, then freezes the entries last
 * drawn as the result. onCreate applies the saved language, builds one TextView per row with id
 * 1000+idx, and starts a CountDownTimer. The timer's tick interval comes from the "TransSpeed"
 * preference, and each tick shuffles the list and copies its first ResultCount entries into
 * ResultList and the rows. A tap (getResultByTap) or the timer's onFinish restyles the rows from
 * ResultList, shows the copy button and plays the result sound. Closing hands ResultList back to
 * the caller.
 */
package com.telrovex.smartdraw;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;
import java.util.Random;

public class Num_By_Tap_Popup extends AppCompatActivity {
    LinearLayout llPopupResults, llResultArea;
    ImageView imgCopyResults;
    SharedPreferences mSharedPreference;
    /**
     * Number of rows, read from the "ResultCount" extra with default 1; RandomList must hold at
     * least this many entries, since every tick reads RandomList[idx] for each idx below it.
     */
    int ResultCount =1;
    int inc = 50;
    MediaPlayer mp;
    /**
     * Rows joined with a line separator before each one; for rows "7" and "12" it is "\n7\n12".
     * Rebuilt on every tick and again at freeze, and copied to the clipboard as is.
     */
    String result_text;
    TextView txtTapToStop;
    /**
     * Entries drawn by the latest tick; the freeze shows them and btnClose returns them, so they
     * must be filled by a tick before either runs.
     */
    String[] ResultList;
    /**
     * Set once the result is frozen; getResultByTap checks it so later taps change nothing.
     */
    boolean ShowResult = false;
    CountDownTimer yourCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preference and locale work runs before setContentView so the inflated layout picks
        // up strings in the chosen language.
        mSharedPreference = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        String lang = mSharedPreference.getString("LANG","en");
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // "ru" gets an explicit RU region; every other code becomes a language-only Locale.
        if(lang.equals("ru")){
            Locale locale = new Locale("ru", "RU");
            conf.setLocale(locale);
        }else{
            conf.setLocale(new Locale(lang));
        }
        res.updateConfiguration(conf, dm);
        setContentView(R.layout.num_by_tap_result);

        llPopupResults = findViewById(R.id.llPopupResults);
        llResultArea = findViewById(R.id.llResultArea);
        imgCopyResults = findViewById(R.id.imgCopyResults);
        txtTapToStop = findViewById(R.id.txtTapToStop);
        Animation startAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in_out);
        txtTapToStop.startAnimation(startAnimation);

        ResultCount = getIntent().getIntExtra("ResultCount",1);

        // Rows start empty at 20 px; the timer and the freeze code find them again through
        // findViewById(1000 + idx), so this id scheme must stay in step with CreateNewTextView.
        for (int idx=0 ; idx<ResultCount; idx++){
            llResultArea.addView(CreateNewTextView(this,idx,"",20));
        }
        inc=10;
        // Tick interval is 50 + TransSpeed*25 ms: the default TransSpeed 2 gives 50 + 50 = 100 ms,
        // and TransSpeed 0 gives 50 ms.
        int countTime = (mSharedPreference.getInt("TransSpeed",2))*25;
        int CountBreak = 50 + (countTime);

        ResultList = new String[ResultCount];

        // The total run is 60000 ms, so without a tap onFinish freezes the result after one
        // minute.
        yourCountDownTimer = new CountDownTimer(60000, CountBreak) {
            public void onTick(long millisUntilFinished) {
                // The whole list is shuffled and its first ResultCount positions are taken, so a
                // single tick never shows the same array position in two rows.
                String[] RandomList = getIntent().getStringArrayExtra("RandomList");
                shuffleArray(RandomList);

                result_text = "";
                for(int idx=0; idx<ResultCount; idx++){
                    ResultList[idx] = RandomList[idx];
                    result_text += System.getProperty("line.separator") + RandomList[idx];
                    TextView tv = findViewById(1000 + idx);
                    tv.setTextColor(getResources().getColor(R.color.white));
                    // The size depends on the entry's length: up to 6 characters gives 62, 7 to 12
                    // gives 48, and more than 12 gives 30. For example, "1234567" has 7 characters
                    // and gets 48. setTextSize(float) reads these as sp.
                    float tvSize = 62.0f;
                    if (RandomList[idx].length() > 6){
                        tvSize = (RandomList[idx].length() > 12) ? 30.0f: 48.0f;
                    }
                    tv.setTextSize(tvSize);
                    tv.setText(RandomList[idx]);
                }
            }

            // onFinish runs only when the timer expires on its own, because a tap cancels the
            // timer first. It shows ResultList as the last tick left it.
            public void onFinish() {
                llPopupResults.setBackgroundColor(getResources().getColor(R.color.result_bg1));

                result_text = "";
                for(int idx=0; idx<ResultCount; idx++){
                    result_text += System.getProperty("line.separator") + ResultList[idx];
                    TextView tv = findViewById(1000 + idx);
                    tv.setTextColor(getResources().getColor(R.color.white));
                    float tvSize = 62.0f;
                    if (ResultList[idx].length() > 6){
                        tvSize = (ResultList[idx].length() > 12) ? 30.0f: 48.0f;
                    }
                    tv.setTextSize(tvSize);
                    tv.setText(ResultList[idx]);
                }
                imgCopyResults.setVisibility(View.VISIBLE);
                txtTapToStop.clearAnimation();
                txtTapToStop.setVisibility(View.GONE);
                trueAnswer();
                ShowResult = true;
            }
        }.start();


        // Taps on the outer popup and on the result area both freeze the result.
        llPopupResults.setOnClickListener(v -> {
            getResultByTap();
        });
        llResultArea.setOnClickListener(v -> {
            getResultByTap();
        });

        Button btnClose = findViewById(R.id.btnClose);
        btnClose.setOnClickListener(v -> {
            // The caller receives ResultList under "ResultList" with RESULT_OK, whether or not the
            // result was frozen before closing.
            Intent mIntent = new Intent();
            mIntent.putExtra("ResultList", ResultList);
            setResult(Activity.RESULT_OK, mIntent);
            onBackPressed();
        });

        imgCopyResults.setOnClickListener(v -> {
            // The copied text includes the leading line separator from result_text.
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE) ;
            ClipData clip = ClipData.newPlainText("Result Text",result_text);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this, "Result Copied", Toast.LENGTH_SHORT).show();
        });

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * The timer is cancelled here so no further ticks touch views after the popup closes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (yourCountDownTimer != null) {
            yourCountDownTimer.cancel();
        }
        finish();
    }

    /**
     * Freezes the result on the first tap. It cancels the timer, which also stops onFinish from
     * running, then does the same restyling, button and sound steps as onFinish.
     */
    private void getResultByTap(){
        if(!ShowResult){
            yourCountDownTimer.cancel();
            llPopupResults.setBackgroundColor(getResources().getColor(R.color.result_bg1));

            result_text = "";
            for(int idx=0; idx<ResultCount; idx++){
                result_text += System.getProperty("line.separator") + ResultList[idx];
                TextView tv = findViewById(1000 + idx);
                tv.setTextColor(getResources().getColor(R.color.white));
                float tvSize = 62.0f;
                if (ResultList[idx].length() > 6){
                    tvSize = (ResultList[idx].length() > 12) ? 30.0f: 48.0f;
                }
                tv.setTextSize(tvSize);
                tv.setText(ResultList[idx]);
            }
            imgCopyResults.setVisibility(View.VISIBLE);
            txtTapToStop.clearAnimation();
            txtTapToStop.setVisibility(View.GONE);
            trueAnswer();
            ShowResult = true;
        }
    }

    /**
     * Builds a full-width, single-line, bold, centred row whose id is idx + 1000; textSize here is
     * in raw pixels, unlike the sp sizes that ticks set later.
     */
    private TextView CreateNewTextView(Context context, Integer idx, String Txt, float textSize) {
        TextView tv = new TextView(context);
        tv.setId(idx + 1000);
        tv.setText(Txt);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setMaxLines(1);
        tv.setBackgroundColor(getResources().getColor(R.color.transperent));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        tv.setLayoutParams(params);

        tv.setGravity(Gravity.CENTER);

        return tv;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Scales by densityDpi / 160; for example, 10 dp at 480 dpi gives 10 * 3 = 30 px.
     */
    public static float dpToPx(float valueInDp, Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return valueInDp * ((float) displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Returns a value in [0, RandomListCount); Random.nextInt throws IllegalArgumentException when
     * the extra is 0 or missing, because the default is 0.
     */
    private int getRandom() {
        Random rand = new Random();
        return rand.nextInt(getIntent().getIntExtra("RandomListCount",0));
    }

    // Implementing Fisher–Yates shuffle
    private static void shuffleArray(String[] ar)
    {
        Random rnd = new Random();
        for (int i = ar.length - 1; i > 0; i--)
        {
            // The index is picked from 0..i inclusive so an element can stay in place; arrays of
            // length 0 or 1 are left unchanged.
            int index = rnd.nextInt(i + 1);
            // Simple swap
            String a = ar[index];
            ar[index] = ar[i];
            ar[i] = a;
        }
    }

    /**
     * Plays the raw resource id stored under "ResultSound" (default R.raw.result) only when
     * "SoundOn" is true, after releasing any earlier player. MediaPlayer.create returns null on
     * failure, so the start call then throws and the catch only logs it.
     */
    public void trueAnswer() {

        if (mSharedPreference.getBoolean("SoundOn", true)) {
            stopPlaying();
            try{
                mp = MediaPlayer.create(this, mSharedPreference.getInt("ResultSound",R.raw.result));
                mp.start();
            } catch(Exception e) {
                Log.e("ERROR", e.toString());
            }
        }
    }

    /**
     * Nulling mp after release makes repeated calls, such as one from onDestroy, do nothing.
     */
    public void stopPlaying() {
        if(mp != null){
            mp.stop();
            mp.release();
            mp = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer and releases the player so neither outlives the activity.
        super.onDestroy();
        if (yourCountDownTimer != null) {
            yourCountDownTimer.cancel();
        }
        stopPlaying();
    }

}
