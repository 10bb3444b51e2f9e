/*
 * Applies the stored night mode and language, then wires each menu button to start one screen with
 * a fade transition. It keeps no state of its own.
 */
package com.telrovex.smartdraw;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import java.util.Locale;

/**
 * The launcher: a menu that opens the four draws and Settings.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The light or dark mode stored in Settings applies from the start
        int appMode = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getInt("AppMode", 0);
        // AppMode 1 forces light, 2 forces dark, and 0 or any other value follows the system
        // setting.
        if (appMode == 1) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else if (appMode == 2) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
        // The night mode is set before super.onCreate, so it already holds when AppCompat sets up
        // this activity.
        super.onCreate(savedInstanceState);

        // This is the same language step as the other screens: resources are updated before
        // setContentView, so the menu labels load in the stored language.
        String lang = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("LANG", "en");
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        if (lang.equals("ru"))
            conf.setLocale(new Locale("ru", "RU"));
        else
            conf.setLocale(new Locale(lang));
        res.updateConfiguration(conf, dm);
        setContentView(R.layout.activity_main);

        openOnClick((Button) findViewById(R.id.btnRandomNumbers), AddDrawRandomNum.class);
        openOnClick((Button) findViewById(R.id.btnDice), AddDrawDice.class);
        openOnClick((Button) findViewById(R.id.btnMakeTeams), AddDrawMakeTeams.class);
        openOnClick((Button) findViewById(R.id.btnRoulette), AddDrawRouletteNew.class);
        openOnClick((Button) findViewById(R.id.btnSettings), Settings.class);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // As in every screen, LocaleHelper wraps the base Context with the stored language.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * The target class is captured as final, so each listener keeps its own screen. The fade pair
     * is applied right after startActivity, as overridePendingTransition requires.
     */
    private void openOnClick(Button button, final Class<?> screen) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, screen));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
    }
}
