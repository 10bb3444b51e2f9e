/*
 * Shows the rate-the-app prompt as a small window, after applying the saved language to the
 * resources. Each of the three buttons writes to the "apprater" preferences and then closes the
 * screen. Rating opens the store page and sets dontshowagain, remind-later restarts the
 * first-launch time and bumps a counter, and no-thanks sets dontshowagain. The window is resized
 * once its content has been laid out, and the no-thanks button is hidden when the caller passes
 * FromResult as 1.
 */
package com.telrovex.smartdraw;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

public class Rate_Activity extends AppCompatActivity {
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String lang = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("LANG", "en");
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // A stored "ru" gets the full ru_RU locale, while any other code becomes a language-only
        // locale; the configuration is updated before setContentView so the inflated layout uses
        // strings in that language.
        if(lang.equals("ru"))
            conf.setLocale(new Locale("ru", "RU"));
        else
            conf.setLocale(new Locale(lang));
        res.updateConfiguration(conf, dm);

        setContentView(R.layout.rate_activity);

        final LinearLayout llRateActivity = (LinearLayout) findViewById(R.id.llRateActivity);
        llRateActivity.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs after a layout pass, when the content height is known; the listener removes
                // itself so the window is sized only once, 350 dp wide and as tall as the content.
                int h = llRateActivity.getHeight();
                llRateActivity.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int width = (int)dpToPx(350,Rate_Activity.this);
                getWindow().setLayout(width, h);
                WindowManager.LayoutParams wmlp = getWindow().getAttributes();
                wmlp.windowAnimations = R.style.Animations_PopDownMenu_Center;

            }
        });
        // The "apprater" file is separate from the default preferences that hold LANG, and this
        // one editor is shared by all three click handlers.
        prefs = getBaseContext().getSharedPreferences("apprater", MODE_PRIVATE);
        editor = prefs.edit();

        Button btnRateRnds = (Button)findViewById(R.id.btnRateRnds);
        btnRateRnds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.telrovex.smartdraw")));
                onBackPressed();
            }
        });

        Button btnRemindLater = (Button)findViewById(R.id.btnRemindLater);
        btnRemindLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing count reads as 1, so the first press stores 2 and each later press
                // adds one, while date_firstlaunch is reset to the current time.
                Long RemindLater_count = prefs.getLong("RemindLater_count", 1)+1;
                editor.putLong("date_firstlaunch", System.currentTimeMillis());
                editor.putLong("RemindLater_count", RemindLater_count);
                editor.commit();
                onBackPressed();
            }
        });

        Button btnNoThnks = (Button)findViewById(R.id.btnNoThnks);
        // FromResult defaults to 0, so the no-thanks button stays visible unless the caller passes
        // 1.
        int FromResult = getIntent().getIntExtra("FromResult",0);
        if(FromResult==1) {
            btnNoThnks.setVisibility(View.GONE);
        }
        btnNoThnks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                onBackPressed();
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
        super.onBackPressed();
        finish();
    }
    @Override
    protected void onResume()
    {
        super.onResume();
    }
    /**
     * Scales by densityDpi over the 160-dpi baseline; for example 350 dp on a 480-dpi screen gives
     * 350 × 3 = 1050 px.
     */
    public static float dpToPx(float dp, Context context) {
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }
}
