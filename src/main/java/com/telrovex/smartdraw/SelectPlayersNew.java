/*
 * Collects a fixed number of player names, with optional skill ratings, in rows built at runtime,
 * then draws random teams and opens TeamResults with the stored draw. Each row n is a horizontal
 * layout with id n, and its label, name field, delete button and rating spinner use ids n+1000,
 * n+2000, n+3000 and n+4000. MaxItem counts the rows, and playersListDetailsArrayList keeps one
 * entry per row at index n-1, so adding, removing and renumbering must update views, counter and
 * list together. Saved lists are loaded and saved through child activities whose results come back
 * in onActivityResult under request codes 1, 2 and 3. A draw reads the fields into the list,
 * copies them into playersArrayList, shuffles them and may sort them by rating, deals them round
 * by round to teams in shuffled order, and records everything through DBAdapter.
 */
package com.telrovex.smartdraw;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Most settings come from the launching intent's extras (PlayersCount, TeamsCount, PlayerPerTeam,
 * SameRate), which are reread from getIntent() at each use rather than cached; only PlayersCount
 * is also copied into a field.
 */
public class SelectPlayersNew extends AppCompatActivity {

    /**
     * Number of names the draw needs, from the PlayersCount extra; AddItem refuses to grow past it
     * and getRemainingPlayers counts down toward it.
     */
    int PlayersCount;
    ScrollView scrollView;
    LinearLayout llPlayersList;
    TextView tvRemainingPlayers;
    ImageView btnBack, btnSave, btnLoad, btnTeams, btnAddItem;
    DBAdapter dbAdapter;
    PlayersListDetailsList playersListDetailsList = new PlayersListDetailsList();
    /**
     * One entry per visible row, row n at index n-1. CreateNewView appends a blank entry,
     * SavePlayers rebuilds the list from the fields, and a load replaces it wholesale.
     */
    List<PlayersListDetailsList> playersListDetailsArrayList = new ArrayList<>();
    private Toolbar toolbar ;
    /**
     * Suggestion source shared by every name field, built once in onCreate from the names of the
     * players stored in the database.
     */
    ArrayAdapter adapter;
    /**
     * Scratch reference, reassigned each time a row's spinner is looked up by id.
     */
    Spinner spRate;
    PlayersList playersList = new PlayersList();
    /**
     * Working copy used by a draw; after CreateTeams each entry also carries its team name.
     */
    ArrayList<PlayersList> playersArrayList = new ArrayList<>();
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    /**
     * Number of rows on screen. Rows are numbered 1..MaxItem without gaps, so this is also the id
     * of the last row.
     */
    int MaxItem = 0;
    static final int ANIMATION_DURATION = 200;
    /**
     * When true, Ballot first opens the save popup; read from the ShowAutoSave preference and set
     * to false after any load, save or draw that goes through onActivityResult.
     */
    boolean AutoSave = true;

    /**
     * Set by the load callback and back to null after a failed load or once shown, so CreateRandom
     * shows each loaded ad at most once.
     */
    InterstitialAd mInterstitialAd;
    /**
     * Zero means ads are on; any other stored value skips both loading and showing the
     * interstitial.
     */
    long remove_ads;

    public SelectPlayersNew() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Update Language
        String Languange = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("LANG", "en");
        // Russian gets an explicit RU region, and any other code is used as a bare language. The
        // configuration is updated before setContentView so the inflated layout and strings use
        // the chosen language.
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = res.getConfiguration();
        if (Languange.equals("ru")) {
            conf.setLocale(new Locale("ru", "RU"));
        } else {
            conf.setLocale(new Locale(Languange));
        }
        res.updateConfiguration(conf, dm);

        setContentView(R.layout.activity_select_players_new);

        // Get tracker.
        Tracker t = ((AnalyticsApplication) getApplication()).getTracker(
                AnalyticsApplication.TrackerName.APP_TRACKER);
        // Set screen name.
        t.setScreenName("SelectPlayers");
        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());

        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        editor = prefs.edit();
        // Read once here and checked again in CreateRandom before showing an ad.
        remove_ads = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getLong("remove_ads", 0);

        // init ads
        if (remove_ads == 0) {
            // The ad loads in the background; CreateRandom shows it only if it has arrived by the
            // time a draw runs.
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this, getString(R.string.ads_interstitial),adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            mInterstitialAd = interstitialAd;
                            Log.i("AdsState", "onAdLoaded");
                        }
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            Log.d("AdsState", loadAdError.toString());
                            mInterstitialAd = null;
                        }
                    });

        }

        // Missing preference means the save popup is offered.
        AutoSave = prefs.getBoolean("ShowAutoSave", true);

        Intent mIntent = getIntent();
        // With no extra the count is 0, so no rows are built and the remaining count shows 0.
        PlayersCount = mIntent.getIntExtra("PlayersCount",0);
        scrollView = (ScrollView) findViewById(R.id.scroll);
        llPlayersList = (LinearLayout) findViewById(R.id.llPlayersList);
        tvRemainingPlayers = (TextView) findViewById(R.id.tvRemainingPlayers);

        btnBack = (ImageButton) findViewById(R.id.btnBack);

        btnSave = (ImageButton) findViewById(R.id.btnSave);
        btnLoad = (ImageButton) findViewById(R.id.btnLoad);
        btnTeams = (ImageButton) findViewById(R.id.btnTeams);

        dbAdapter = new DBAdapter(this);

        List<PlayersList> players = dbAdapter.getPlayers();

        ArrayList<String> names = new ArrayList<>();

        for (int i = 0; i < players.size(); i++){
            names.add(players.get(i).PlayerName.toString());
        }

        // Built before any row exists because CreateNewView and CreateExistingView attach this
        // adapter to each name field.
        adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, names);

        btnAddItem = (ImageButton) findViewById(R.id.btnAddItem);
        btnAddItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddItem();

                // AddItem has already raised MaxItem when it added a row, so this finds the new
                // row's name field; when the list was full it is the last existing field instead.
                EditText et = (EditText) findViewById(GetMaxItem()+2000);
                et.requestFocus();
            }
        });


        // Each row must be attached to llPlayersList before fillPlayerRate, which finds the
        // spinner through the activity's view tree. Selection 2 is the third rating entry,
        // Intermediate.
        for (int i=1;i<=PlayersCount;i++){
            llPlayersList.addView(CreateNewView(SelectPlayersNew.this,i));
            fillPlayerRate(i + 4000);
            spRate = (Spinner) findViewById(i + 4000);
            spRate.setSelection(2);
        }
        // The screen starts full, so the remaining count is 0 and AddItem refuses until a row is
        // deleted.
        MaxItem = PlayersCount;
        getRemainingPlayers();


        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // At least two entries are required. The list size tracks the row count, so empty
                // name fields still count here.
                if (playersListDetailsArrayList.size()>=2) {

                    Intent intent = new Intent(SelectPlayersNew.this, SavePlayersList_List.class);
                    intent.putExtra("SaveScreen", "Teams");
                    // Request code 2 returns to the save branch of onActivityResult, which stores
                    // the list under the chosen name.
                    startActivityForResult(intent, 2);
                    SelectPlayersNew.this.overridePendingTransition(R.anim.grow_from_top, R.anim.fade_out);
                } else {
                    Toast.makeText(SelectPlayersNew.this, "Please Complete Player List", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(SelectPlayersNew.this, PlayersList_List.class);
                intent.putExtra("LoadScreen", "Teams");
                // Request code 1 returns to the load branch of onActivityResult, which replaces
                // every row.
                startActivityForResult(intent, 1);
                SelectPlayersNew.this.overridePendingTransition(R.anim.grow_from_top, R.anim.fade_out);
            }
        });

        btnTeams.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectPlayersNew.this, TeamsList_List.class);
                // Forwards the TeamsCount extra under a different key, defaulting to 2.
                intent.putExtra("NumberofTeams", getIntent().getIntExtra("TeamsCount",2));
                startActivity(intent);
                SelectPlayersNew.this.overridePendingTransition(R.anim.grow_from_top, R.anim.fade_out);
            }
        });
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.slide_out);
    }

    /**
     * Rebuilds playersListDetailsArrayList from the on-screen fields, reading name text and
     * spinner position for rows 1..MaxItem. It also adds any new name to the stored players. Save
     * and draw paths call it first so they work on what the user typed rather than on the blank
     * placeholders.
     */
    public void SavePlayers(){
        playersListDetailsArrayList.clear();

        AutoCompleteTextView et;

        for(int x=0;x<GetMaxItem();x++){
            et = (AutoCompleteTextView) findViewById(x+1+2000);
            spRate = (Spinner) findViewById(x+1+4000);

            PlayersListDetailsList playersListDetailsList = new PlayersListDetailsList();

            playersListDetailsList.PlayersListID = dbAdapter.getPlayerListMaxID();

            playersListDetailsList.PlayerName = et.getText().toString();

            // The spinner position is stored as the rate, so 0 is Excellent and 4 is Bad, in the
            // order set by fillPlayerRate.
            playersListDetailsList.PlayerRate =  spRate.getSelectedItemPosition();

            playersListDetailsArrayList.add(playersListDetailsList);

            // A name is stored as a player only when no stored player already has it, so repeated
            // saves do not duplicate players. Index x is the entry added just above, because the
            // list was cleared before the loop.
            if(dbAdapter.getPlayerByName(playersListDetailsArrayList.get(x).PlayerName).size() == 0){
                dbAdapter.insertPlayer(playersListDetailsArrayList.get(x).PlayerName,
                        playersListDetailsArrayList.get(x).PlayerRate
                );
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);

        // Code 1 is a load from PlayersList_List, 2 a save started by the save button, and 3 the
        // save popup opened by Ballot before a draw.
        switch (requestCode) {


            case 1:
                if (resultCode == RESULT_OK) { // Load Players List
                    // Rows are removed from the highest id down because RemoveItembyID deletes
                    // list entry resid-1 without renumbering. With 3 entries, ids 3, 2, 1 remove
                    // indexes 2, 1, 0, each still valid when reached.
                    for(int i=playersListDetailsArrayList.size(); i > 0 ; i--) {
                        RemoveItembyID(i);
                    }

                    if (playersListDetailsArrayList.size() > 0) {
                        playersListDetailsArrayList.clear();
                    }

                    // The loaded entries become the list itself, so CreateExistingView below must
                    // not append to it. PlayerListID defaults to 1 if the result carries none.
                    playersListDetailsArrayList = dbAdapter.getPlayerListDetailsByID(resultIntent.getIntExtra("PlayerListID",1) );

                    // MaxItem is left alone during the removals and reset here; the loop leaves it
                    // equal to the loaded count.
                    MaxItem = 0;

                    for (int i = 0; i < playersListDetailsArrayList.size(); i++) {
                        llPlayersList.addView(CreateExistingView(SelectPlayersNew.this, i + 1,
                                playersListDetailsArrayList.get(i).PlayerName,
                                playersListDetailsArrayList.get(i).PlayerRate ));
                        // The spinner is filled only after the row is attached, and the stored
                        // rate is then used directly as the selection index.
                        fillPlayerRate(i + 1 + 4000);
                        spRate = (Spinner) findViewById(i + 1 + 4000);
                        spRate.setSelection(playersListDetailsArrayList.get(i).PlayerRate);
                        MaxItem = i + 1;
                    }
                    Toast.makeText(SelectPlayersNew.this, "Player List Imported", Toast.LENGTH_SHORT).show();
                    getRemainingPlayers();
                    // After a load, Ballot draws straight away instead of offering to save.
                    AutoSave = false;
                }
                break;

            case 2:
                if (resultCode == RESULT_OK) { // Save Players List
                        // Refreshes the list from the fields so the saved list holds what is
                        // currently typed, not the loaded or blank entries.
                        SavePlayers();
                    // The same id is used for the list header and for every detail row written
                    // below, which ties them together.
                    Integer MaxPLID = dbAdapter.getPlayerListMaxID();
                    dbAdapter.insertPlayerList(MaxPLID, resultIntent.getStringExtra("PlayerListName"));
                    for (int i = 0; i < playersListDetailsArrayList.size(); i++) {
                        dbAdapter.insertPlayerListDetails(MaxPLID, playersListDetailsArrayList.get(i).PlayerName,
                                playersListDetailsArrayList.get(i).PlayerRate);
                    }
                    Toast.makeText(SelectPlayersNew.this, "Player List Saved", Toast.LENGTH_SHORT).show();
                    getRemainingPlayers();
                    AutoSave = false;
                }
                break;

            case 3:
                if(resultCode == RESULT_OK) { // Save Players List
                    // Same save as code 2, followed by a draw because this popup was opened from
                    // Ballot.
                    SavePlayers();
                    Integer MaxPLID = dbAdapter.getPlayerListMaxID();
                    dbAdapter.insertPlayerList(MaxPLID, resultIntent.getStringExtra("PlayerListName"));
                    for (int i = 0; i < playersListDetailsArrayList.size(); i++) {
                        dbAdapter.insertPlayerListDetails(MaxPLID, playersListDetailsArrayList.get(i).PlayerName,
                                playersListDetailsArrayList.get(i).PlayerRate);
                    }
                    Toast.makeText(SelectPlayersNew.this, "Player List Saved", Toast.LENGTH_SHORT).show();
                    getRemainingPlayers();
                    // CreateRandom calls SavePlayers again, which rereads the unchanged fields
                    // before drawing.
                    CreateRandom();
                    AutoSave = false;
                }
                else if (resultCode == RESULT_CANCELED) {
                    // Dismissing the popup without saving still goes on to the draw.
                    CreateRandom();
                    AutoSave = false;
                }
                break;
        }
    }

    /**
     * Builds an empty row numbered id: label, name field, optional rating spinner and delete
     * button. It also appends a blank entry with rate 2 so the list stays the same length as the
     * rows. The caller attaches the row and then fills the spinner.
     */
    private LinearLayout CreateNewView(Context c, Integer id){

        LinearLayout llLayout = new LinearLayout(c);
        llLayout.setId(id);

        LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        llLayoutParams.setMargins(10, 10, 10, 5);

        llLayout.setLayoutParams(llLayoutParams);

        llLayout.setOrientation(LinearLayout.HORIZONTAL);

        //=========== Text View Settings ==================

        final TextView tvView = new TextView(c);
        tvView.setId(id + 1000);

        tvView.setText(String.valueOf(id));

        // The dimension is already in pixels, so the text size is set in pixel units to avoid
        // scaling it twice.
        float fLayoutTextSize = getResources().getDimensionPixelSize(R.dimen.layout_text);
        tvView.setTextSize(TypedValue.COMPLEX_UNIT_PX,fLayoutTextSize);

        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        tvParams.setMargins(0,0,10,0);

        tvView.setLayoutParams(tvParams);

        //=========== Player Name Settings ==================

        final AutoCompleteTextView actvView = new AutoCompleteTextView(c);
        actvView.setId(id + 2000);

        actvView.setMaxLines(1);
        actvView.setSingleLine(true);

        actvView.setTextSize(TypedValue.COMPLEX_UNIT_PX , fLayoutTextSize);
        actvView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        // Names are capped at 25 characters.
        actvView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(25) });
        // Width 0 with weights 2 and 1 splits the free width two to one between name and spinner;
        // a GONE spinner takes no space, so the name field then gets all of it.
        LinearLayout.LayoutParams actvViewParams = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 2);
        actvView.setLayoutParams(actvViewParams);
        actvView.setGravity(Gravity.CENTER_HORIZONTAL);

        actvView.setAdapter(adapter);
        // Suggestions appear after the first typed character.
        actvView.setThreshold(1);

        //=========== Spinner Settings ==================

        final Spinner spView = new Spinner(c);
        spView.setId(id + 4000);
        LinearLayout.LayoutParams spViewParams = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        spView.setLayoutParams(spViewParams);
        spView.setGravity(Gravity.CENTER_HORIZONTAL);

        // This defaults to 0, so without the extra the spinner is hidden and every player keeps
        // the Intermediate rate set below. SortArrayList reads the same extra with a default of 1.
        int SameRate = getIntent().getIntExtra("SameRate",0);

        if (SameRate == 0){
            spView.setVisibility(View.GONE);
        }

        //=========== Image Button Settings ==================

        final ImageButton imgDelete = new ImageButton(c);
        imgDelete.setId(id + 3000);
        imgDelete.setImageResource(R.mipmap.ic_delete_white_48dp);
        imgDelete.setBackgroundResource(R.drawable.red_round_button);
        imgDelete.setScaleType(ImageView.ScaleType.FIT_CENTER);


        imgDelete.setPadding(5,5,5,5);

        // The button is passed in so RemoveItem can recover the row number from its id, which is
        // id+3000.
        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RemoveItem(imgDelete);
            }
        });

        LinearLayout.LayoutParams imgDeleteParams = new LinearLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.button_size),
                getResources().getDimensionPixelSize(R.dimen.button_size));

        imgDelete.setLayoutParams(imgDeleteParams);

        llLayout.addView(tvView);
        llLayout.addView(actvView);
        llLayout.addView(spView);
        llLayout.addView(imgDelete);

        // Add player to the list with the default rate Intermediate

        PlayersListDetailsList playersListDetailsList = new PlayersListDetailsList();
        // Placeholder with an empty name and Intermediate rate (index 2); SavePlayers overwrites
        // it from the fields before any save or draw.
        playersListDetailsList.PlayersListID = dbAdapter.getPlayerListMaxID();
        playersListDetailsList.PlayerName = "";
        playersListDetailsList.PlayerRate = 2;
        playersListDetailsArrayList.add(playersListDetailsList);

        return llLayout;
    }
    /**
     * Builds the same row as CreateNewView with the name already filled in. It does not touch
     * playersListDetailsArrayList, because the load path has already filled it. The rate argument
     * is not applied here; the caller selects it after fillPlayerRate.
     */
    private LinearLayout CreateExistingView(Context c, Integer id, String name, Integer rate){

        LinearLayout llLayout = new LinearLayout(c);
        llLayout.setId(id);

        LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        llLayoutParams.setMargins(10, 10, 10, 5);

        llLayout.setLayoutParams(llLayoutParams);

        llLayout.setOrientation(LinearLayout.HORIZONTAL);

        //=========== Text View Settings ==================

        final TextView tvView = new TextView(c);
        tvView.setId(id + 1000);

        tvView.setText(String.valueOf(id));

        float fIDTextSize = getResources().getDimensionPixelSize(R.dimen.layout_text);
        tvView.setTextSize(TypedValue.COMPLEX_UNIT_PX,fIDTextSize);

        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        tvParams.setMargins(0,0,10,0);

        tvView.setLayoutParams(tvParams);

        //=========== Player Name Settings ==================

        final AutoCompleteTextView actvView = new AutoCompleteTextView(c);
        actvView.setId(id + 2000);

        actvView.setMaxLines(1);
        actvView.setSingleLine(true);

        actvView.setTextSize(TypedValue.COMPLEX_UNIT_PX , fIDTextSize);
        actvView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        actvView.setText(name);

        actvView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(25) });
        LinearLayout.LayoutParams actvViewParams = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 2);
        actvView.setLayoutParams(actvViewParams);
        actvView.setGravity(Gravity.CENTER_HORIZONTAL);

        actvView.setAdapter(adapter);
        actvView.setThreshold(1);

        //=========== Spinner Settings ==================

        final Spinner spView = new Spinner(c);
        spView.setId(id + 4000);
        LinearLayout.LayoutParams spViewParams = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        spView.setLayoutParams(spViewParams);
        spView.setGravity(Gravity.CENTER_HORIZONTAL);

        int SameRate = getIntent().getIntExtra("SameRate",0);

        if (SameRate == 0){
            spView.setVisibility(View.GONE);
        }

        //=========== Image Button Settings ==================

        final ImageButton imgDelete = new ImageButton(c);
        imgDelete.setId(id + 3000);
        imgDelete.setImageResource(R.mipmap.ic_delete_white_48dp);
        imgDelete.setBackgroundResource(R.drawable.red_round_button);
        imgDelete.setScaleType(ImageView.ScaleType.FIT_CENTER);


        imgDelete.setPadding(5,5,5,5);

        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RemoveItem(imgDelete);
            }
        });

        LinearLayout.LayoutParams imgDeleteParams = new LinearLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.button_size),
                getResources().getDimensionPixelSize(R.dimen.button_size));

        imgDelete.setLayoutParams(imgDeleteParams);

        llLayout.addView(tvView);
        llLayout.addView(actvView);
        llLayout.addView(spView);
        llLayout.addView(imgDelete);

        return llLayout;
    }

    /**
     * Collapses a row with an animation, then deletes its views and list entry and shifts every
     * later row down by one number. Ids stay contiguous from 1 to MaxItem, which every id-based
     * lookup in this class relies on.
     */
    public void RemoveItem(View v) {
        // Subtracting the delete button's offset gives the row number, which is also the layout's
        // id.
        final int id = (v.getId() - 3000);

        // All delete buttons stay disabled until the animation ends, so a second delete cannot
        // start while ids are about to be renumbered.
        for (int i = 1; i <= GetMaxItem(); i++) {
            final ImageButton imgBtn = (ImageButton)findViewById(i + 3000);
            imgBtn.setEnabled(false);
        }

        Animation.AnimationListener listener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {

                // Ids are looked up again at the end of the animation; no renumbering can have
                // happened in between because the buttons were disabled.
                final LinearLayout lo = (LinearLayout) findViewById(id);
                final TextView tvView = (TextView) findViewById(id + 1000);
                final AutoCompleteTextView actvView = (AutoCompleteTextView) findViewById(id + 2000);
                final Spinner spView = (Spinner) findViewById(id + 4000);
                final ImageButton imgDelete = (ImageButton) findViewById(id + 3000);


                ((ViewManager) tvView.getParent()).removeView(tvView);
                ((ViewManager) actvView.getParent()).removeView(actvView);
                ((ViewManager) spView.getParent()).removeView(spView);
                ((ViewManager) imgDelete.getParent()).removeView(imgDelete);
                ((ViewManager) lo.getParent()).removeView(lo);
                // Row id maps to list index id-1, so removing it keeps later entries lined up with
                // their rows after renumbering.
                playersListDetailsArrayList.remove(id - 1);

                // Renumber the rows that follow the removed one
                for(int i = id + 1;i<=GetMaxItem();i++) {

                    // The loop bound still uses the old MaxItem. With 5 rows and row 2 deleted,
                    // rows 3, 4 and 5 become 2, 3 and 4, with child ids and label text shifted by
                    // one.
                    final LinearLayout lo1 = (LinearLayout) findViewById(i);
                    final TextView tvView1 = (TextView) findViewById(i + 1000);
                    final AutoCompleteTextView actvView1 = (AutoCompleteTextView) findViewById(i + 2000);
                    final Spinner spView1 = (Spinner) findViewById(i + 4000);
                    final ImageButton imgDelete1 = (ImageButton) findViewById(i + 3000);

                    lo1.setId(i - 1);
                    tvView1.setId(i + 1000 - 1);
                    actvView1.setId(i + 2000 - 1);
                    spView1.setId(i + 4000 - 1);
                    imgDelete1.setId(i + 3000 - 1);

                    tvView1.setText(String.valueOf(i - 1));

                }

                // Lowered only after renumbering, so the loop above still reached the old last
                // row.
                UpdateMaxItem(-1);
                getRemainingPlayers();

                // Re-enables exactly the buttons that remain, now numbered 1..MaxItem.
                for (int i = 1; i <= GetMaxItem(); i++) {
                    final ImageButton imgBtn = (ImageButton)findViewById(i + 3000);
                    imgBtn.setEnabled(true);
                }
            }
        };
        // The actual removal runs in the listener's onAnimationEnd, after the row has shrunk to
        // nothing.
        collapse((LinearLayout) findViewById(id), listener);

    }

    /**
     * Appends one blank row if fewer than PlayersCount exist; otherwise shows a message and
     * changes nothing.
     */
    public void AddItem() {
        if (GetMaxItem() < PlayersCount) {
            // Raised first so the new row's id equals the new MaxItem and continues the 1..MaxItem
            // numbering.
            UpdateMaxItem(1);
            llPlayersList.addView(CreateNewView(SelectPlayersNew.this,GetMaxItem()));
            fillPlayerRate(GetMaxItem() + 4000);
            spRate = (Spinner) findViewById(GetMaxItem() + 4000);
            spRate.setSelection(2);

            // Scrolling by the whole container height moves the view toward the bottom, where the
            // new row was added.
            scrollView.smoothScrollBy(0, llPlayersList.getHeight());

            AutoCompleteTextView et = (AutoCompleteTextView) findViewById(GetMaxItem() + 2000);
            et.requestFocus();
            getRemainingPlayers();
        } else {
            Toast.makeText(SelectPlayersNew.this, "Can't Add More Than " +
                    String.valueOf(PlayersCount) + " Names", Toast.LENGTH_SHORT ).show();
        }
    }

    /**
     * Removes row resid and its list entry at once, with no animation, renumbering or MaxItem
     * change. The load path calls it from the highest id down and resets MaxItem afterwards.
     */
    public void RemoveItembyID(int resid) {

        final LinearLayout lo = (LinearLayout) findViewById(resid);
        final TextView tvView = (TextView) findViewById(resid + 1000);
        final AutoCompleteTextView actvView = (AutoCompleteTextView) findViewById(resid + 2000);
        final Spinner spView = (Spinner) findViewById(resid + 4000);
        final ImageButton imgDelete = (ImageButton) findViewById(resid + 3000);


        ((ViewManager) tvView.getParent()).removeView(tvView);
        ((ViewManager) actvView.getParent()).removeView(actvView);
        ((ViewManager) spView.getParent()).removeView(spView);
        ((ViewManager) imgDelete.getParent()).removeView(imgDelete);
        ((ViewManager) lo.getParent()).removeView(lo);
        playersListDetailsArrayList.remove(resid - 1);
        getRemainingPlayers();
    }

    private int GetMaxItem() {
        return MaxItem;
    }

    private void UpdateMaxItem(int i) {
        MaxItem = MaxItem + i;
    }

    /**
     * Shrinks v from its measured height to zero over ANIMATION_DURATION milliseconds, then hides
     * it; the listener, if any, gets the end callback.
     */
    private void collapse(final View v, Animation.AnimationListener listener) {
        // Captured once, so each frame scales from the starting height rather than from the height
        // of the previous frame.
        final int initialHeight = v.getMeasuredHeight();

        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At the last frame the view is hidden instead of set to height 0. Earlier frames
                // set height to initial minus initial times progress; for 120 px at progress 0.25
                // that is 120 - 30 = 90 px.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Tells the animation framework that this animation resizes the view, not only
                // redraws it.
                return true;
            }
        };
        if(listener!=null){
            anim.setAnimationListener(listener);
        }
        anim.setDuration(ANIMATION_DURATION);
        v.startAnimation(anim);
    }


    /**
     * Starts the same load screen as the load button, without the LoadScreen extra or transition;
     * the result arrives under request code 1.
     */
    public void GetPlayersFromPL(View view) {

        Intent intent = new Intent(SelectPlayersNew.this, PlayersList_List.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Same two-entry check and save screen as the save button, without the SaveScreen extra; the
     * result arrives under request code 2.
     */
    public void SavePlayersList(View view) {

        if (playersListDetailsArrayList.size()>=2) {

            Intent intent = new Intent(SelectPlayersNew.this, SavePlayersList_List.class);
            startActivityForResult(intent, 2);
        } else {
            Toast.makeText(SelectPlayersNew.this, "Please Complete Player List", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rereads the PlayersCount extra, shows target minus rows on screen, and returns it. For a
     * target of 10 with 8 rows it shows and returns 2.
     */
    private int getRemainingPlayers() {
        Intent mIntent = getIntent();
        int expectedCount = mIntent.getIntExtra("PlayersCount",0);
        tvRemainingPlayers.setText(String.valueOf(expectedCount - GetMaxItem()));
        return expectedCount - GetMaxItem();
    }

    /**
     * Draws teams only when the row count exactly matches the target. When AutoSave is on, it
     * first opens the save popup, and the draw then happens in the code 3 branch of
     * onActivityResult.
     */
    public void Ballot(View view){
        if (getRemainingPlayers() == 0) {

            if (AutoSave){
                Intent intent = new Intent(SelectPlayersNew.this, SavePlayersList_Popup.class);
                intent.putExtra("SaveScreen","Teams");
                startActivityForResult(intent, 3);
                SelectPlayersNew.this.overridePendingTransition(R.anim.grow_from_top,R.anim.fade_out);
            } else {
                CreateRandom();
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.CreateTeams_CompleteSet),
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * SavePlayers must run first so the list holds the typed names, then SortArrayList builds
     * playersArrayList and CreateTeams deals and stores it. The ad is shown after CreateTeams has
     * started TeamResults.
     */
    private void CreateRandom(){

        SavePlayers();
        SortArrayList();
        CreateTeams();
        if (remove_ads == 0) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
                mInterstitialAd = null; // an interstitial shows only once
            }
        }
    }

    /**
     * Returns a value from min to max, both included: for 1 and 6, nextInt(6) gives 0..5 and
     * adding 1 gives 1..6.
     */
    private int getRandomNumber(int min,int max) {
        return (new Random()).nextInt((max - min) + 1) + min;
    }

    /**
     * Copies name and rate from every list entry into fresh PlayersList objects, so the draw can
     * give them team names without changing the saved entries.
     */
    private void SortArrayList(){
        playersArrayList.clear();

        for(int i = 0; i < playersListDetailsArrayList.size(); i++){
            playersList = new PlayersList();
            playersList.PlayerName = playersListDetailsArrayList.get(i).PlayerName;
            playersList.PlayerRate = playersListDetailsArrayList.get(i).PlayerRate;
            playersArrayList.add(playersList);
        }

        // Shuffling before the stable sort leaves players with equal rates in random order, so
        // repeated draws with the same ratings can differ.
        Collections.shuffle(playersArrayList);

        // The default here is 1, so without the extra the players are sorted by rate.
        int SameRate = getIntent().getIntExtra("SameRate",1);

        if (SameRate == 1) {
            // Sorts by ascending rate index, putting Excellent (0) first and Bad (4) last, so each
            // dealing round in CreateTeams takes players of neighbouring ratings.
            Collections.sort(playersArrayList, new Comparator<PlayersList>() {

                @Override
                public int compare(PlayersList player1, PlayersList player2) {
                    if (player1.PlayerRate > player2.PlayerRate)
                        return 1;
                    else if (player1.PlayerRate < player2.PlayerRate)
                        return -1;
                    else
                        return 0;
                }
            });
        }
    }

    /**
     * Records a new draw and deals playersArrayList to TeamsCount teams in rounds. Each round
     * gives one player to each team in a freshly shuffled team order, then TeamResults is opened
     * with the draw id.
     */
    private void CreateTeams(){
        Intent intent = getIntent();
        // Both default to 1 when the extras are missing. PlayerPerTeam is only stored with the
        // draw and does not limit the dealing, which goes by list size.
        int TeamsCount= intent.getIntExtra("TeamsCount",1);
        int NumberofPlayers = intent.getIntExtra("PlayerPerTeam",1);
        String[] Teams = new String[TeamsCount];
        int[] ar = new int[TeamsCount];

        int TeamDrawID = dbAdapter.getTeamDrawMaxID();

        // The draw header stores the target player count, players per team, team count and
        // SameRate flag under TeamDrawID; each dealt player is then linked to that same id.
        dbAdapter.insertTeamDraw(TeamDrawID, getIntent().getIntExtra("PlayersCount",1),
                NumberofPlayers, TeamsCount, getIntent().getIntExtra("SameRate",1));

        // Each round hands one player to every team in shuffled team order
        for(int i =0;i * TeamsCount < playersArrayList.size() ;i++) {
            // Team slots 0..T-1 and their labels, the team string resource followed by numbers
            // 1..T, are rebuilt each round before the slot order is shuffled.
            for (int t = 0; t < TeamsCount; t++) {
                ar[t] = t;
                Teams[t] = getString(R.string.SelectPlayers_Team) + String.valueOf(t + 1);
            }

            // Shuffling the slot order each round means the first, and within a sorted list
            // usually strongest, player of a round goes to a random team.
            ar = shuffleArray(ar);

            int playerIndex ;

            for (int x = 0; x < ar.length; x++) {
                playersList = new PlayersList();

                // With 7 players and 3 teams, rounds 0, 1 and 2 cover indexes 0-2, 3-5 and 6. In
                // the last round indexes 7 and 8 fail the check, so one team gets 3 players and
                // the others 2, and sizes never differ by more than one.
                playerIndex = (i * TeamsCount) + x;

                if (playerIndex < playersArrayList.size()){
                    playersList.PlayerName = playersArrayList.get(playerIndex).PlayerName;
                    playersList.PlayerRate = playersArrayList.get(playerIndex).PlayerRate;
                    playersList.TeamName = Teams[ar[x]];

                    // The entry is replaced with a copy carrying its team name, then stored as a
                    // link to this draw.
                    playersArrayList.set(playerIndex, playersList);
                    dbAdapter.insertDrawPlayersLink(TeamDrawID, playersArrayList.get(playerIndex).PlayerName,
                            playersArrayList.get(playerIndex).PlayerRate, Teams[ar[x]]);
                }
            }
        }

        Intent teamint = new Intent(SelectPlayersNew.this, TeamResults.class);
        // TeamResults gets only the draw id and reads the teams from the records just written.
        teamint.putExtra("DrawID", TeamDrawID );
        startActivity(teamint);

        SelectPlayersNew.this.overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
    }

    /**
     * In-place Fisher-Yates shuffle: every position from the end down is swapped with a random
     * position at or below it, which makes each ordering equally likely. The same array is
     * returned.
     */
    static int[] shuffleArray(int[] ar)
    {
        Random rnd = new Random();

        for (int i = ar.length - 1; i >= 0; i--)
        {
            // nextInt(i + 1) ranges over 0..i, so at i = 0 the element is swapped with itself.
            int index = rnd.nextInt(i + 1);
            // Simple swap
            int a = ar[index];
            ar[index] = ar[i];
            ar[i] = a;
        }
        return ar;
    }

    /**
     * Fills the spinner with the given id with the five rating labels; the spinner must already be
     * attached to the activity's views for findViewById to find it.
     */
    private void fillPlayerRate(int id){
        Spinner spinner = (Spinner) findViewById(id);

        List<String> list = new ArrayList<String>();

        // Order matters: position 0 Excellent through 4 Bad is the rate stored for each player,
        // and position 2, Intermediate, is the default used elsewhere.
        list.add(getString(R.string.SelectPlayers_Excellent));
        list.add(getString(R.string.SelectPlayers_Good));
        list.add(getString(R.string.SelectPlayers_Intermediate));
        list.add(getString(R.string.SelectPlayers_Fair));
        list.add(getString(R.string.SelectPlayers_Bad));

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                R.layout.spinner_item, list);
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        spinner.setAdapter(dataAdapter);
    }
}
