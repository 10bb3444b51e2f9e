/*
 * Shows the string passed in the intent extra "RandNumResult" in a fixed-width popup window.
 * onCreate first applies the language saved under "LANG", then inflates the layout. After the
 * first layout pass it sizes the window once and scales the text to the string's length. The close
 * button calls finish(). trueAnswer plays the result sound chosen in preferences after stopPlaying
 * stops and releases any current player.
 */
package com.telrovex.smartdraw;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

public class Password_Popup extends AppCompatActivity {
    /**
     * Player for the result sound; it stays null until trueAnswer creates one.
     */
    MediaPlayer mp;
    SharedPreferences mSharedPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //--begin Language
        mSharedPreference = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Falls back to "en" when no language is saved; "ru" gets the RU region, and any other
        // code gets a language-only Locale.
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
        // Applied before setContentView so the strings in the inflated layout resolve in the
        // chosen locale.
        resources.updateConfiguration(conf, dm);
        //--end Language

        setContentView(R.layout.popup_password);

        final LinearLayout Layout=(LinearLayout) findViewById(R.id.llPopupPassword);

        // Runs after the first layout pass, when the content's real height is known.
        Layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                int width=Layout.getWidth();
                // The window height is the measured content height plus 70 px.
                int height=Layout.getHeight()+70;
                // Removed at once, because setLayout lays the view out again and would otherwise
                // fire this listener repeatedly.
                Layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The width is always 300 dp whatever was measured; at 480 dpi that is 900 px.
                width=(int) dpToPx(300,Password_Popup.this);
                getWindow().setLayout(width, height);
                WindowManager.LayoutParams wmlp = getWindow().getAttributes();
                wmlp.windowAnimations = R.style.Animations_PopDownMenu_Center;
            }
        });

        TextView tvRandomNum=(TextView)findViewById(R.id.tvRandomNum);
        TextView tvRandomLabel=(TextView)findViewById(R.id.tvRandomLable);
        tvRandomNum.setText(getIntent().getStringExtra("RandNumResult"));
        float rndtextSize=62;
        // Length bands: up to 6 chars gives 62 sp, 7 to 12 chars gives 42 sp, longer gives 22 sp;
        // for example "1234567" (7 chars) gets 42 sp.
        if (tvRandomNum.getText().length()<=6) {
            rndtextSize=62;
        }
        else if (tvRandomNum.getText().length()<=12) {
            rndtextSize=42;
        }
        else {
            rndtextSize=22;
        }
        tvRandomNum.setTextSize(rndtextSize);

        Button btnCancel = (Button) findViewById(R.id.btnClose);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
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
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public static float dpToPx(float dp, Context context) {
        // Scales by densityDpi / 160 (DENSITY_DEFAULT); 300 dp at 240 dpi gives 300 * 1.5 = 450
        // px.
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }
    public void trueAnswer() {
        // Plays only when "SoundOn" is true (default true); the raw resource id comes from
        // "ResultSound", defaulting to R.raw.result.
        if(mSharedPreference.getBoolean("SoundOn",true)) {

            stopPlaying();
            try {
                mp = MediaPlayer.create(this, mSharedPreference.getInt("ResultSound",R.raw.result));
                mp.start();
            } catch(Exception e) {
                // Any exception, including a null player returned by MediaPlayer.create, is logged
                // and not rethrown.
                Log.e("ERROR", e.toString());
            }
        }
    }
    public void stopPlaying() {
        // Nothing to stop before the first sound has been created.
        if (mp!=null) {
            mp.stop();
            mp.release();
        }
    }
}
