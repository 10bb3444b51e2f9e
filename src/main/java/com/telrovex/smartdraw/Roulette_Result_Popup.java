/*
 * Shows the wheel's result, passed in the "RouletteResult" intent extra, in a popup with a close
 * button and an optional sound. onCreate applies the language saved under "LANG" to the resources
 * before inflating the layout, sizes the text by its length, then calls trueAnswer to play the
 * sound. stopPlaying releases the player both before a new one is made and in onDestroy.
 */
package com.telrovex.smartdraw;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

public class Roulette_Result_Popup extends AppCompatActivity {

    SharedPreferences mSharedPreference;
    LinearLayout llPopupResults;
    MediaPlayer mp;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSharedPreference = PreferenceManager .getDefaultSharedPreferences(getBaseContext());
        String currentLanguage = mSharedPreference.getString("LANG", "en");

        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();

        // Russian gets an explicit RU country; any other code is used as a bare language, with
        // "en" as the default.
        if (currentLanguage.equals("ru")) {
            conf.setLocale(new Locale("ru", "RU"));
        } else {
            conf.setLocale(new Locale(currentLanguage));
        }

        // Runs before setContentView so the layout's strings resolve in the chosen language.
        res.updateConfiguration(conf, dm);
        setContentView(R.layout.popup_roulette_result);
        this.llPopupResults = (LinearLayout) findViewById(R.id.llPopupResults);
        TextView tvResult = (TextView) findViewById(R.id.tvResult);
        this.llPopupResults.setBackgroundColor(getResources().getColor(R.color.result_bg2));
        tvResult.setTextColor(getResources().getColor(R.color.white));
        tvResult.setText(getIntent().getStringExtra("RouletteResult"));

        // Shorter results get larger text: up to 6 characters 62sp, up to 12 characters 48sp,
        // anything longer 30sp.
        if(tvResult.getText().length() <= 6)
        {
            tvResult.setTextSize(62);
        }
        else if(tvResult.getText().length() <= 12)
        {
            tvResult.setTextSize(48);
        }
        else
        {
            tvResult.setTextSize(30);
        }

        Button btnClose = (Button) findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Roulette_Result_Popup.this.finish();
            }
        });
        trueAnswer();
    }


    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    /**
     * Plays the result sound only when "SoundOn" is true, which is the default. The sound resource
     * id comes from "ResultSound", with R.raw.result as the fallback, and any previous player is
     * released first.
     */
    public void trueAnswer() {
        if (mSharedPreference.getBoolean("SoundOn", true)) {
            stopPlaying();
            try {
                mp = MediaPlayer.create(this, mSharedPreference.getInt("ResultSound", R.raw.result));
                mp.start();
            } catch (Exception e) {
                Log.e("ERROR", e.toString());
            }
        }
    }

    public void stopPlaying() {
        // The null check and the reset to null make a second call do nothing.
        if (mp != null) {
            mp.stop();
            this.mp.release();
            mp = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlaying();
    }
}
