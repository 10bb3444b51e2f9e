/*
 * Shows a popup that briefly animates ResultCount rows through shuffled "RandomList" entries, then
 * settles on the fixed entries in the "RandNumResult" extra. The "TransSpeed" preference sets the
 * animation length in seconds, and a value of 0 skips the timer and shows the result at once.
 * While the timer runs it ticks every 200 ms, redrawing the rows and shuffling only when the
 * remaining time passes a threshold that grows after each shuffle. Both the immediate path and
 * onFinish fill result_text, reveal the copy button and play the result sound.
 */
package com.telrovex.smartdraw;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;
import java.util.Random;

public class Num_Result_Popup extends AppCompatActivity {
    LinearLayout llPopupResults, llResultArea;
    SharedPreferences mSharedPreference;
    int ResultCount =1;
    /**
     * Offset in ms below CountBreak that the remaining time must reach before a tick shuffles. It
     * is reset to 10 in onCreate and grows 1.5x per shuffle, truncated to int (15 * 1.5 = 22.5
     * becomes 22).
     */
    int inc = 50;
    MediaPlayer mp;
    String result_text;
    CountDownTimer yourCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSharedPreference = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        String lang = mSharedPreference.getString("LANG","en");
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        if(lang.equals("ru")){
            Locale locale = new Locale("ru", "RU");
            conf.setLocale(locale);
        }else{
            conf.setLocale(new Locale(lang));
        }
        res.updateConfiguration(conf, dm);
        setContentView(R.layout.num_popup_result);

        llPopupResults = findViewById(R.id.llPopupResults);
        llResultArea = findViewById(R.id.llResultArea);
        ImageView imgCopyResults = findViewById(R.id.imgCopyResults);

        ResultCount = getIntent().getIntExtra("ResultCount",1);

        for (int idx=0 ; idx<ResultCount; idx++){
            llResultArea.addView(CreateNewTextView(this,idx,"",20));
        }
        inc=10;
        // Animation length in ms; for example, TransSpeed 2 gives 2000.
        int CountBreak = (mSharedPreference.getInt("TransSpeed",2)) * 1000;


        // With TransSpeed 0 no timer is created, so yourCountDownTimer stays null, which is why
        // onBackPressed and onDestroy check it for null.
        if(CountBreak == 0){
            llPopupResults.setBackgroundColor(getResources().getColor(R.color.result_bg1));
            // The final rows come from "RandNumResult", not from the shuffled list, and it must
            // hold at least ResultCount entries.
            String[] RandomList = getIntent().getStringArrayExtra("RandNumResult");
            result_text = "";
            for(int idx=0; idx<ResultCount; idx++){
                result_text += System.getProperty("line.separator") + RandomList[idx];
                TextView tv = findViewById(1000 + idx);
                tv.setTextColor(getResources().getColor(R.color.white));
                float tvSize = 62.0f;
                if (RandomList[idx].length() > 6){
                    tvSize = (RandomList[idx].length() > 12) ? 30.0f: 48.0f;
                }
                tv.setTextSize(tvSize);
                tv.setText(RandomList[idx]);
            }
            imgCopyResults.setVisibility(View.VISIBLE);

            trueAnswer();

        }else{
            // The timer runs 380 ms past CountBreak at 200 ms steps. With CountBreak 2000, the
            // first ticks at about 2380 and 2180 ms left are above 2000 - 10 = 1990, so they
            // redraw without shuffling; from about 1980 ms on, each tick shuffles because inc
            // grows slower than the 200 ms steps.
            yourCountDownTimer = new CountDownTimer(CountBreak + 380, 200) {
                public void onTick(long millisUntilFinished) {
                    String[] RandomList = getIntent().getStringArrayExtra("RandomList");
                    // On long runs inc eventually grows faster than 200 ms per tick, so later
                    // ticks skip shuffles and the changes slow down towards the end.
                    if (millisUntilFinished <= CountBreak - inc) {
                        shuffleArray(RandomList);
                        inc = (int) (inc * 1.5);
                    }
                    for (int idx = 0; idx < ResultCount; idx++) {
                        result_text += System.getProperty("line.separator") + RandomList[idx];
                        TextView tv = findViewById(1000 + idx);
                        tv.setTextColor(getResources().getColor(R.color.white));
                        float tvSize = 62.0f;
                        if (RandomList[idx].length() > 6) {
                            tvSize = (RandomList[idx].length() > 12) ? 30.0f : 48.0f;
                        }
                        tv.setTextSize(tvSize);
                        tv.setText(RandomList[idx]);
                    }
                }

                // onFinish replaces whatever the ticks showed with the predetermined result.
                public void onFinish() {
                    llPopupResults.setBackgroundColor(getResources().getColor(R.color.result_bg1));
                    String[] RandomList = getIntent().getStringArrayExtra("RandNumResult");
                    // result_text is rebuilt from scratch here, so the copied text holds only the
                    // final entries.
                    result_text = "";
                    for (int idx = 0; idx < ResultCount; idx++) {
                        result_text += System.getProperty("line.separator") + RandomList[idx];
                        TextView tv = findViewById(1000 + idx);
                        tv.setTextColor(getResources().getColor(R.color.white));
                        float tvSize = 62.0f;
                        if (RandomList[idx].length() > 6) {
                            tvSize = (RandomList[idx].length() > 12) ? 30.0f : 48.0f;
                        }
                        tv.setTextSize(tvSize);
                        tv.setText(RandomList[idx]);
                    }
                    imgCopyResults.setVisibility(View.VISIBLE);
                    trueAnswer();
                }
            }.start();
        }

        Button btnClose = findViewById(R.id.btnClose);
        // Closing sets no result Intent; the caller gets nothing back.
        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        imgCopyResults.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE) ;
                ClipData clip = ClipData.newPlainText("Result Text",result_text);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(Num_Result_Popup.this, "Result Copied", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * finish runs before the timer is cancelled; the cancel still stops any further ticks once the
     * activity is closing.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        if (yourCountDownTimer != null) {
            yourCountDownTimer.cancel();
        }
    }

    /**
     * Row ids are idx + 1000, matching the findViewById(1000 + idx) lookups; the initial size is
     * in raw pixels.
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
     * Scales by densityDpi / 160; for example, 10 dp at 320 dpi gives 20 px.
     */
    public static float dpToPx(float valueInDp, Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return valueInDp * ((float) displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Random.nextInt throws when "RandomListCount" is 0 or absent, because the default is 0.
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
            // Each position i swaps with a random index in 0..i, so every ordering is equally
            // likely.
            int index = rnd.nextInt(i + 1);
            // Simple swap
            String a = ar[index];
            ar[index] = ar[i];
            ar[i] = a;
        }
    }

    /**
     * Plays the stored result sound only when "SoundOn" is true; a null player from
     * MediaPlayer.create makes start throw, and the catch logs it.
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

    public void stopPlaying() {
        if(mp != null){
            mp.stop();
            mp.release();
            mp = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer when one exists and releases the media player.
        super.onDestroy();
        if (yourCountDownTimer != null) {
            yourCountDownTimer.cancel();
        }
        stopPlaying();
    }
}
