/*
 * Runs as a sized popup window that lets the user pick one of 24 team logos for the team whose
 * position arrives as SrNo. The incoming LogoID marks which item starts selected. A tap returns
 * RESULT_OK with SrNo echoed back and the tapped position under KEY_NAME, then closes. The caller
 * finds its row through SrNo and stores the returned position as that team's icon.
 */
package com.telrovex.smartdraw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

public class TeamsLogos extends AppCompatActivity implements TeamsLogoAdapter.OnTeamsLogoListener{
    final Activity activity = this;
    RecyclerView rvTeamsLogos;
    LinearLayout llTeamsLogos;
    /**
     * Result extra key for the chosen logo position; the same "LogoID" key is also read as input
     * for the starting selection.
     */
    static String KEY_NAME = "LogoID";
    int selectedItem = 0;
    int teamID = 0;

    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String LANG = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext()).getString("LANG", "en");
        Resources res = this.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // "ru" gets an explicit RU country, and any other code is used as a language-only locale.
        // The configuration is updated before setContentView so the layout uses the new resources.
        if (LANG.equals("ru")){
            conf.setLocale(new Locale("ru","RU"));
        }else{
            conf.setLocale(new Locale(LANG));
        }

        res.updateConfiguration(conf, dm);
        setContentView(R.layout.activity_teams_logos);

        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        editor = prefs.edit();

        llTeamsLogos = (LinearLayout)findViewById(R.id.llTeamsLogos);
        llTeamsLogos.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        // Height is the container's measured height minus 150px. Width is 70% of
                        // the screen, capped at 350dp. For example, at 320dpi the cap is 700px, so
                        // a 1080px-wide screen gets 700px rather than 756px.
                        int windowHeight = llTeamsLogos.getHeight()-150;

                        // Removed before setLayout so that the new layout pass this causes does
                        // not resize the window again.
                        llTeamsLogos.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                        DisplayMetrics displaymetrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay()
                                .getMetrics(displaymetrics);
                        int screenWidth = displaymetrics.widthPixels;

                        double d = screenWidth * 0.7;
                        if (d > TeamsLogos.convertDpToPixel(350,TeamsLogos.this)) {
                            d = TeamsLogos.convertDpToPixel(350,TeamsLogos.this);
                        }
                        getWindow().setLayout(
                                (int) (d),
                                (windowHeight));
                        getWindow().getAttributes().windowAnimations = R.style.Animations_PopDownMenu_Center;

                    }
                });
        rvTeamsLogos = (RecyclerView)findViewById(R.id.rvTeamsLogos);
        ArrayList<Integer> logosArrayList = new ArrayList<>();

        // Indexes 0–23, one per logo, and each is converted to an icon by the adapter.
        for(int i = 0;i<24;i++){
            logosArrayList.add(i);
        }
        // If the caller sends a value outside 0–23, no item shows as selected.
        selectedItem = getIntent().getIntExtra("LogoID",0);
        teamID = getIntent().getIntExtra("SrNo",0);
        TeamsLogoAdapter teamsLogoAdapter = new TeamsLogoAdapter(this,
                logosArrayList,
                selectedItem,
                this);

        rvTeamsLogos.setAdapter(teamsLogoAdapter);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.fade_in,R.anim.disappear);
    }

    public static float convertDpToPixel(float dp, Context context){
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    @Override
    public void onTeamsLogoClick(int selectedPosition) {
        selectedItem = selectedPosition;
        Intent resultIntent = new Intent();
        // SrNo is returned unchanged so the caller knows which team row to update.
        resultIntent.putExtra("SrNo",teamID);
        resultIntent.putExtra(KEY_NAME, selectedPosition);
        setResult(RESULT_OK, resultIntent);
        onBackPressed();
    }
}
