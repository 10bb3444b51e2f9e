/*
 * Shows one to four draw results in a popup, optionally after a shuffling animation, then plays a
 * result sound and lets the user copy the results. The caller passes ResultCount, DrawType, the
 * final values in RandNumResult and, for the animation, a pool in RandomList with RandomListCount.
 * When the TransSpeed setting is 0 the final values appear at once; otherwise a CountDownTimer
 * flips through shuffled pool entries and shows the final values in onFinish. Both paths build
 * result_text for the copy icon and call trueAnswer, and onBackPressed and onDestroy cancel the
 * timer and release the player.
 */
package com.telrovex.smartdraw;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;
import java.util.Random;

public class Result_Popup extends AppCompatActivity {
    /**
     * Final results joined with the platform line separator; it is filled only when the final
     * values are shown, which is also when the copy icon becomes visible.
     */
    String result_text;
    int ResultCount = 1;
    /**
     * Offset for the shuffle threshold in the timer ticks; onCreate resets it to 10 and each
     * shuffle grows it by half.
     */
    int inc = 50;
    CountDownTimer yourCountDownTimer;
    SharedPreferences mSharedPreference;
    LinearLayout llPopupResults;
    MediaPlayer mp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSharedPreference = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        String lang = mSharedPreference.getString("LANG", "en");
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        if(lang.equals("ru"))
            conf.setLocale(new Locale("ru", "RU"));
        else
            conf.setLocale(new Locale(lang));
        res.updateConfiguration(conf, dm);
        setContentView(R.layout.popup_result);
        llPopupResults = (LinearLayout)findViewById(R.id.llPopupResults);

        TextView tvRandomNum = (TextView) findViewById(R.id.tvRandomNum);
        TextView tvRandomNum2 = (TextView) findViewById(R.id.tvRandomNum2);
        TextView tvRandomNum3 = (TextView) findViewById(R.id.tvRandomNum3);
        TextView tvRandomNum4 = (TextView) findViewById(R.id.tvRandomNum4);
        TextView tvRandomLabel = (TextView) findViewById(R.id.tvRandomLable);
        final ImageView imgCopyResults = (ImageView) findViewById(R.id.imgCopyResults);
        // ResultCount decides how many of the four result views are made visible; a missing extra
        // counts as one result.
        ResultCount = getIntent().getIntExtra("ResultCount",1);
        if(ResultCount>1) {
            tvRandomNum2.setVisibility(View.VISIBLE);
        }
        if(ResultCount>2) {
            tvRandomNum3.setVisibility(View.VISIBLE);
        }
        if(ResultCount>3) {
            tvRandomNum4.setVisibility(View.VISIBLE);
        }
        // DrawType has to be present, since equals is called on it; only RandomName selects the
        // name label and every other type gets the number label.
        if(getIntent().getStringExtra("DrawType").equals("RandomName"))
            tvRandomLabel.setText(getString(R.string.Result_NameLabel));
        else
            tvRandomLabel.setText(getString(R.string.Result_NumLabel));


        inc = 10;
        //======== Read Setting Value
        int countTime = ((mSharedPreference.getInt("TransSpeed", 2)) * 1000);

        // countTime is TransSpeed seconds in milliseconds (the default 2 gives 2000); a value of 0
        // skips the animation and shows the final values straight away.
        if (countTime == 0) {
            if(getIntent().getStringExtra("DrawType").equals("RandomPassword")) {
                llPopupResults.setBackgroundColor(getResources().getColor(R.color.result_bg4));
            }else {
                llPopupResults.setBackgroundColor(getResources().getColor(R.color.trans_blue));
            }
            tvRandomNum.setTextColor(getResources().getColor(R.color.white));
            tvRandomNum2.setTextColor(getResources().getColor(R.color.white));
            tvRandomNum3.setTextColor(getResources().getColor(R.color.white));
            tvRandomNum4.setTextColor(getResources().getColor(R.color.white));
            String[] random = getIntent().getStringArrayExtra("RandNumResult");
            tvRandomNum.setText((result_text = random[0]));
            // Font size steps down with length: up to 6 characters gets 62, up to 12 gets 48 and
            // longer gets 30, so "1234567" with 7 characters gets 48.
            tvRandomNum.setTextSize(tvRandomNum.getText().length() <= 6 ? 62 : (tvRandomNum.getText().length() <= 12 ? 48 : 30));
            if(ResultCount>1) {
                // Each further result is appended after a line separator, so three results copy as
                // three lines.
                result_text+=System.getProperty("line.separator")+random[1];
                tvRandomNum2.setText(random[1]);
                tvRandomNum2.setTextSize(tvRandomNum2.getText().length() <=6 ? 62 : (tvRandomNum2.getText().length() <= 12 ? 48 : 30));
            }
            if(ResultCount>2) {
                result_text+=System.getProperty("line.separator")+ random[2];
                tvRandomNum3.setText(random[2]);
                tvRandomNum3.setTextSize(tvRandomNum3.getText().length() <=6 ? 62 : (tvRandomNum3.getText().length() <= 12 ? 48 : 30));
            }
            if(ResultCount>3) {
                result_text+=System.getProperty("line.separator")+ random[3];
                tvRandomNum4.setText(random[3]);
                tvRandomNum4.setTextSize(tvRandomNum4.getText().length() <=6 ? 62 : (tvRandomNum4.getText().length() <= 12 ? 48 : 30));
            }
            imgCopyResults.setVisibility(View.VISIBLE);
            trueAnswer();
        } else {
            // Runs 100 ms longer than countTime and ticks every 200 ms, so a 2000 ms setting gives
            // about eleven ticks before onFinish.
            yourCountDownTimer = new CountDownTimer(countTime + 100, 200) {
                public void onTick(long millisUntilFinished) {
                    int RandomListCount = getIntent().getIntExtra("RandomListCount",0);
                    String[] random = getIntent().getStringArrayExtra("RandomList");
                    // A tick shuffles only once the remaining time is at or below countTime minus
                    // inc. With countTime 2000 the first tick, near 2100 ms, does not shuffle, and
                    // the next, near 1900 ms, does and raises inc to 15. After that inc goes to
                    // 22, 33, 49 and so on while the remaining time drops 200 ms per tick, so in
                    // this case every later tick also shuffles.
                    if (millisUntilFinished <= countTime - inc) {
                        shuffleArray(random);
                        // inc is an int, so the compound assignment truncates: 15 × 1.5 = 22.5 is
                        // stored as 22.
                        inc *= 1.5;
                    }
                    tvRandomNum.setText(random[0]);
                    tvRandomNum.setTextSize(random[0].length() <=6 ? 62 : (random[0].length() <= 12 ? 48 : 30));
                    // During the animation the filled slots follow the pool size RandomListCount,
                    // while the final values in onFinish follow ResultCount.
                    if(RandomListCount>1) {
                        tvRandomNum2.setText(random[1]);
                        tvRandomNum2.setTextSize(random[1].length() <=6 ? 62 : (random[1].length() <= 12 ? 48 : 30));
                    }
                    if(RandomListCount>2) {
                        tvRandomNum3.setText(random[2]);
                        tvRandomNum3.setTextSize(random[2].length() <=6 ? 62 : (random[2].length() <= 12 ? 48 : 30));
                    }
                    if(RandomListCount>3) {
                        tvRandomNum4.setText(random[3]);
                        tvRandomNum4.setTextSize(random[3].length() <=6 ? 62 : (random[3].length() <= 12 ? 48 : 30));
                    }
                }
                // Replaces the flickering values with the final ones and applies the same colours,
                // text sizes, copy icon and sound as the instant path.
                public void onFinish() {
                    if (getIntent().getStringExtra("DrawType").equals("RandomPassword")) {
                        llPopupResults.setBackgroundColor(getResources().getColor(R.color.result_bg4));
                    } else {
                        llPopupResults.setBackgroundColor(getResources().getColor(R.color.trans_blue));
                    }
                    tvRandomNum.setTextColor(getResources().getColor(R.color.white));
                    tvRandomNum2.setTextColor(getResources().getColor(R.color.white));
                    tvRandomNum3.setTextColor(getResources().getColor(R.color.white));
                    tvRandomNum4.setTextColor(getResources().getColor(R.color.white));
                    String[] random = getIntent().getStringArrayExtra("RandNumResult");
                    result_text = random[0];
                    tvRandomNum.setText(random[0]);
                    tvRandomNum.setTextSize(tvRandomNum.getText().length() <=6 ? 62 : (tvRandomNum.getText().length() <= 12 ? 48 : 30));
                    if(ResultCount>1) {
                        result_text+=System.getProperty("line.separator")+random[1];
                        tvRandomNum2.setText(random[1]);
                        tvRandomNum2.setTextSize(tvRandomNum2.getText().length() <=6 ? 62 : (tvRandomNum2.getText().length() <= 12 ? 48 : 30));
                    }
                    if(ResultCount>2) {
                        result_text+=System.getProperty("line.separator")+random[2];
                        tvRandomNum3.setText(random[2]);
                        tvRandomNum3.setTextSize(tvRandomNum3.getText().length() <=6 ? 62 : (tvRandomNum3.getText().length() <= 12 ? 48 : 30));
                    }
                    if(ResultCount>3) {
                        result_text+=System.getProperty("line.separator")+random[3];
                        tvRandomNum4.setText(random[3]);
                        tvRandomNum4.setTextSize(tvRandomNum4.getText().length() <=6 ? 62 : (tvRandomNum4.getText().length() <= 12 ? 48 : 30));
                    }
                    imgCopyResults.setVisibility(View.VISIBLE);
                    trueAnswer();
                }
            }.start();
        }

        Button btnClose = (Button)findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        imgCopyResults.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies result_text as plain text under the label "Result Text", then confirms
                // with a short toast.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Result Text",result_text);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(Result_Popup.this,"Result Copied", Toast.LENGTH_SHORT).show();
            }
        });
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }
    @Override
    public void onBackPressed()
    {
        // Cancelling the timer stops a pending onFinish from showing results and playing the sound
        // after the popup has been closed.
        super.onBackPressed();
        finish();
        if (yourCountDownTimer!=null)
            yourCountDownTimer.cancel();
    }
    @Override
    protected void onResume()
    {
        super.onResume();
    }
    public static float dpToPx(float dp, Context context) {
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    private int getRandom()
    {
        int RandomListCount = getIntent().getIntExtra("RandomListCount",0);
        Random rand = new Random();
        return rand.nextInt(RandomListCount);
    }
    /**
     * Fisher–Yates shuffle in place: walking down from the last index, each position swaps with a
     * random index at or below it, so every ordering is equally likely.
     */
    private static void shuffleArray(String[] array)
    {
        int index;
        Random random = new Random();
        for (int i = array.length - 1; i > 0; i--)
        {
            index = random.nextInt(i + 1);
            String temp = array[index];
            array[index] = array[i];
            array[i] = temp;
        }
    }

    /**
     * Plays only while SoundOn is set, which it is by default. The sound resource id comes from
     * ResultSound and falls back to R.raw.result. Any earlier player is released first, and
     * failures, including create returning null, are logged instead of thrown.
     */
    public void trueAnswer(){
        if(mSharedPreference.getBoolean("SoundOn",true)) {
            stopPlaying();//stop previous playing...
            try {
                mp = MediaPlayer.create(this, mSharedPreference.getInt("ResultSound", R.raw.result));
                mp.start();
            }catch (Exception ex){
                Log.e("ERROR",ex.toString());
            }
        }
    }
    /**
     * Stops and releases the current player and clears mp, so a second call does nothing.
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
