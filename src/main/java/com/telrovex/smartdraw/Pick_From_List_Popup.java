/*
 * Runs a short on-screen draw that cycles through names from the intent, then shows the picked
 * one. onCreate applies the saved language, builds ResultCount rows (one) with view ids starting
 * at 1000, and reads a duration from "TransSpeed". With zero it shows "RandNumResult" at once.
 * Otherwise a CountDownTimer shuffles and shows the "RandomList" array on each tick, and shows
 * "RandNumResult" when it finishes. Both paths then play the result sound through trueAnswer. The
 * timer is cancelled on back press and in onDestroy, which also releases the player.
 */
package com.telrovex.smartdraw;

import android.content.Context;
import android.content.SharedPreferences;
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;
import java.util.Random;

public class Pick_From_List_Popup extends AppCompatActivity {
    MediaPlayer mp;
    LinearLayout llPopupResults;
    LinearLayout llResultArea;
    String result_text;
    /**
     * Number of result rows; each row's TextView id is its index plus 1000, and that is how both
     * display paths find it with findViewById.
     */
    int ResultCount=1;
    CountDownTimer yourCountDownTimer;
    /**
     * Offset in ms that gates shuffling; onCreate sets it to 10 and each shuffle multiplies it by
     * 1.5, truncated to int.
     */
    int inc=50;
    SharedPreferences mSharedPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //--begin Language
        mSharedPreference = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        String lang = mSharedPreference.getString("LANG", "en");
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        android.content.res.Configuration conf = resources.getConfiguration();

        if(lang.equals("ru")) {
            conf.setLocale(new Locale("ru", "RU"));
        }
        else
        {
            conf.setLocale(new Locale(lang));
        }
        resources.updateConfiguration(conf, dm);
        //--end Language

        setContentView(R.layout.pickfromlist_popup);

        llPopupResults=(LinearLayout)findViewById(R.id.llPopupResults);

        llResultArea=(LinearLayout)findViewById(R.id.llResultArea);

        ResultCount=1;
        // Rows must exist before the display code runs, since it looks them up by id 1000 onward.
        for (int i=0;i<ResultCount;i++) {
            llResultArea.addView(CreateNewTextView(this,i,"",20));
        }

        inc=10;

        // "TransSpeed" is in seconds (default 2), so the default gives 2000 ms.
        final int countTime = mSharedPreference.getInt("TransSpeed",2) * 1000;

        // No animation: the one "RandNumResult" string is shown at once.
        if (countTime==0) {
            // The result_bg2 background marks the final result, the same as in onFinish.
            llPopupResults.setBackgroundColor(getResources().getColor(R.color.result_bg2));

            String [] strRandNumResult={getIntent().getStringExtra("RandNumResult")};

            result_text = "";
            for (int i=0;i<ResultCount;i++) {
                result_text = result_text + System.getProperty("line.separator") + strRandNumResult[i];
                TextView tvRanadomNumber=(TextView)findViewById(i+1000);
                tvRanadomNumber.setTextColor(getResources().getColor(R.color.white));

                float rndtextSize=62;
                if (strRandNumResult[i].length()<=6) {
                    rndtextSize=62;
                }
                else if (strRandNumResult[i].length()<=12) {
                    rndtextSize=48;
                }
                else {
                    rndtextSize=30;
                }
                tvRanadomNumber.setTextSize(rndtextSize);
                tvRanadomNumber.setText(strRandNumResult[i]);
            }
            trueAnswer();

        }
        else {

            // Runs 380 ms past countTime and ticks every 200 ms; with 2000 ms that is about 12
            // ticks.
            yourCountDownTimer = new CountDownTimer(countTime + 380, 200) {
                public void onTick(long millisUntilFinished) {

                    // The array is read from the intent again on each tick.
                    String[] list_string = getIntent().getStringArrayExtra("RandomList");

                    // Shuffles once the remaining time falls to countTime minus inc. Trace at 2000
                    // ms: ticks near 2380 and 2180 show the list unshuffled; at 1980 (≤ 1990) it
                    // shuffles and inc becomes 15; at 1780 (≤ 1985) it shuffles again and inc
                    // becomes 22. inc then grows 33, 49, 73 and so on, while the remaining time
                    // drops faster, so each later tick also shuffles.
                    if (millisUntilFinished<=(countTime-inc)) {
                    shuffleArray(list_string);
                        inc=(int)(inc*1.5);
                    }

                    // Same length bands as onFinish: up to 6 chars gives 62 sp, up to 12 gives 48
                    // sp, else 30 sp; for example "Alexander" (9 chars) gets 48 sp.
                    for (int i = 0; i < ResultCount; i++) {
                        result_text = result_text + System.getProperty("line.separator") + list_string[i];
                        TextView tvRanadomNumber = (TextView) findViewById(i + 1000);
                        tvRanadomNumber.setTextColor(getResources().getColor(R.color.white));

                        float rndtextSize = 62;
                        if (list_string[i].length() <= 6) {
                            rndtextSize = 62;
                        } else if (list_string[i].length() <= 12) {
                            rndtextSize = 48;
                        } else {
                            rndtextSize = 30;
                        }
                        tvRanadomNumber.setTextSize(rndtextSize);
                        tvRanadomNumber.setText(list_string[i]);
                    }

                }
                public void onFinish() {

                    // A background colour change tells the user that the cycling has stopped.
                    llPopupResults.setBackgroundColor(getResources().getColor(R.color.result_bg2));

                    // "RandNumResult" is the one picked name, sent as a string.
                    String pickedName=getIntent().getStringExtra("RandNumResult");

                    result_text = "";
                    for (int i=0;i<ResultCount;i++) {
                        result_text = result_text + System.getProperty("line.separator") + pickedName;
                        TextView tvRanadomNumber=(TextView)findViewById(i+1000);
                        tvRanadomNumber.setTextColor(getResources().getColor(R.color.white));

                        float rndtextSize=62;
                        if (pickedName.length()<=6) {
                            rndtextSize=62;
                        }
                        else if (pickedName.length()<=12) {
                            rndtextSize=48;
                        }
                        else {
                            rndtextSize=30;
                        }
                        tvRanadomNumber.setTextSize(rndtextSize);
                        tvRanadomNumber.setText(pickedName);
                    }
                    // The sound plays once, after the final name is on screen.
                    trueAnswer();
                }
            }.start();
        }

        Button btnCancel = (Button) findViewById(R.id.btnClose);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing goes through onBackPressed so that a running timer is also cancelled.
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
        finish();
        // Stops further ticks and onFinish from writing to the views while the activity closes.
        if (yourCountDownTimer!=null) {
            yourCountDownTimer.cancel();
        }
    }

    /**
     * Bold, single-line, centred row with id index + 1000, full width and wrap height.
     * The size given here is in px; the later setTextSize(float) calls use sp.
     */
    private TextView CreateNewTextView(Context context, Integer id, String text, float textsize) {
        final TextView new_tv= new TextView(context);
        new_tv.setId(id.intValue() + 1000);
        new_tv.setText(text);
        new_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize);
        new_tv.setTypeface(new_tv.getTypeface(), Typeface.BOLD);
        new_tv.setTextColor(getResources().getColor(R.color.white));
        new_tv.setMaxLines(1);
        new_tv.setBackgroundColor(getResources().getColor(R.color.transperent));
        final LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity= Gravity.CENTER;
        new_tv.setLayoutParams(layoutParams);
        new_tv.setGravity(Gravity.CENTER);

        return  new_tv;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public static float dpToPx(float dp, Context context) {
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    private int getRandom() {
        Random random = new Random();
        // Random.nextInt needs a positive bound, so a missing or zero "RandomListCount" (default
        // 0) throws IllegalArgumentException; otherwise the result is in 0 to count minus 1.
        return random.nextInt(getIntent().getIntExtra("RandomListCount",0));
    }

    private static void shuffleArray(String[] ar)
    {
        Random rnd = new Random();
        // In-place Fisher–Yates: from the last index down to 1, each slot swaps with a random
        // index in 0..i, so for length 3 index 2 swaps with 0..2 and index 1 swaps with 0..1.
        // Arrays of length 0 or 1 are left as they are.
        for (int i = ar.length - 1; i > 0; i--)
        {
            int index = rnd.nextInt(i + 1);
            // Simple swap
            String temp = ar[index];
            ar[index] = ar[i];
            ar[i] = temp;
        }
    }
    /**
     * Same sound rules as the other popups: it plays only if "SoundOn" is set, uses the
     * "ResultSound" id (default R.raw.result), and logs any failure.
     */
    public void trueAnswer() {
        if(mSharedPreference.getBoolean("SoundOn",true)) {

            stopPlaying();
            try {
                mp = MediaPlayer.create(this, mSharedPreference.getInt("ResultSound",R.raw.result));
                mp.start();
            } catch(Exception e) {
                Log.e("ERROR", e.toString());
            }
        }
    }
    public void stopPlaying() {
        if (mp!=null) {
            mp.stop();
            mp.release();
            // Clearing the field lets stopPlaying run again, for example from onDestroy, without
            // touching a player that is already released.
            mp = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling here keeps onFinish from playing a sound or updating views after destroy;
        // stopPlaying then frees the player.
        super.onDestroy();
        if (yourCountDownTimer != null) {
            yourCountDownTimer.cancel();
        }
        stopPlaying();
    }
}
