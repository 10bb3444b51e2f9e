/*
 * Applies the stored language, shows the promoted app's name and offers two buttons: Install
 * builds a store search for that name, and Close just finishes.
 */
package com.telrovex.smartdraw;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

/**
 * Names the app that Roulette's promo image advertises (AppName 1) and opens the store on a search
 * for it.
 */
public class Install_App_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The language is applied to the resources before setContentView, so the layout and the
        // getString call below use it; "ru" becomes ru_RU.
        String lang = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("LANG", "en");
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        if (lang.equals("ru"))
            conf.setLocale(new Locale("ru", "RU"));
        else
            conf.setLocale(new Locale(lang));
        res.updateConfiguration(conf, dm);
        setContentView(R.layout.activity_install_app);

        // AppName 1 is the only app promoted.
        final String appName = getString(R.string.InstallApp_Name1);
        TextView tvAppName = (TextView) findViewById(R.id.tvAppName);
        tvAppName.setText(appName);

        Button btnInstall = (Button) findViewById(R.id.btnInstall);
        btnInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The market: scheme is handled by an installed store app. Uri.encode escapes
                    // the name so spaces and symbols survive in the query; for example, a space
                    // becomes %20.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + Uri.encode(appName))));
                } catch (ActivityNotFoundException e) {
                    // When no app handles market: links, the same search opens as a web address.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=" + Uri.encode(appName))));
                }
            }
        });

        Button btnClose = (Button) findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // LocaleHelper also wraps the base Context, so resources created from it follow the stored
        // language too.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
