/*
 * Shows a roulette wheel built from the entries passed in RandomList, after applying the saved
 * language and, where the portrait_only resource is true, locking to portrait. The entries are
 * repeated until there are at least eight. A RouletteView is created once llCanvas has been laid
 * out, sized as a square that fits inside it and centred horizontally. A promo image opens
 * Install_App_Activity when tapped and shrinks away after five seconds, and back closes the screen
 * with a fade and slide transition.
 */
package com.telrovex.smartdraw;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.Locale;

public class Roulette extends AppCompatActivity {
    String[] randomList;
    ImageButton btnBack;
    private Toolbar toolbar;
    ArrayList<String> arrayList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String lang = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("LANG", "en");
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        if(lang.equals("ru"))
            conf.setLocale(new Locale("ru", "RU"));
        else
            conf.setLocale(new Locale(lang));
        res.updateConfiguration(conf, dm);
        setContentView(R.layout.activity_roulette);
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        randomList = getIntent().getStringArrayExtra("RandomList");
        for (int i = 0; i <randomList.length ; i++)arrayList.add(randomList[i]);
        int previousCount = randomList.length;
        // The whole original list is appended again until the size reaches at least 8, so short
        // lists overshoot: 3 entries grow to 6 and then to 9, while 8 or more entries stay as they
        // are.
        while (arrayList.size()<8) {
            for (int i = 0; i < previousCount; i++) {
                arrayList.add(randomList[i]);
            }
        }
        // The padded list is copied back into randomList, which the layout listener later hands to
        // RouletteView.
        randomList = new String[arrayList.size()];
        for (int i = 0; i <randomList.length ; i++)randomList[i] = arrayList.get(i);
        final LinearLayout canvas = (LinearLayout)findViewById(R.id.llCanvas);
        //====This will execute after the oncreate method returns, and we know the bounds of the linear layout llCanvas.
        canvas.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int h = canvas.getHeight();
                int w = canvas.getWidth();//here in roulette view we have two parts..1st linear layout and 2nd roulette view.
                //so we need to create a square roullete view. so check if height is more , adjust the padding to center the roulette view.
                canvas.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The wheel side is the shorter canvas side and the padding is half of any extra
                // width: a 1080 × 800 canvas gives a side of 800 and a left padding of 140, while
                // a canvas taller than it is wide gives a padding of 0.
                int devicewidth = (canvas.getWidth()<=canvas.getHeight()?canvas.getWidth():canvas.getHeight());
                int leftPadding = Math.max((w-h)/2,0);
                final RouletteView rtv = new RouletteView(Roulette.this,devicewidth,leftPadding,randomList);//Context,layout width,left padding(to center roulette view on large screen)
                canvas.addView(rtv);
            }
        });

        //======btn Back Clicked
        btnBack = (ImageButton)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        final ImageView imgSuperRoulette = (ImageView) findViewById(R.id.imgSuperRoulette);
        imgSuperRoulette.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Roulette.this, Install_App_Activity.class);
                // AppName 1 is the only extra passed to the install screen.
                intent.putExtra("AppName",1);
                startActivity(intent);
            }
        });
        // Hide the promo image after five seconds
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        // Runs on the main thread, because the Handler was created in onCreate
                        // with that thread's looper, so the image view can be changed here.
                        Animation shrinkAnim = AnimationUtils.loadAnimation( Roulette.this, R.anim.shrink_from_top );
                        imgSuperRoulette.startAnimation(shrinkAnim);
                        imgSuperRoulette.setVisibility(View.GONE);
                    }
                }, 5000);
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish follows the back handling, and overridePendingTransition, called after finish,
        // replaces the exit animation with fade_in and slide_out.
        finish();
        overridePendingTransition(R.anim.fade_in,R.anim.slide_out);
    }
}
