/*
 * Lets the user type a list of names, one per row, then draws one of them at random and opens a
 * roulette screen or a pick-from-list popup with the result. Rows are built in code and kept in
 * step with playersListDetailsArrayList, whose entry at index n-1 belongs to row n, while MaxItem
 * counts the rows; adding, removing and loading rows must update all three together. Name lists
 * can be loaded from or saved to the database through child activities, whose results arrive in
 * onActivityResult under request codes 1, 2 and 3. Before a draw, an optional save popup runs
 * first and the draw continues when it returns. An interstitial ad is shown when one has loaded
 * and ads are not removed.
 */
package com.telrovex.smartdraw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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
import android.view.ViewManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Each row n uses fixed view ids: the row layout is n, its number label n+1000, its name field
 * n+2000 and its delete button n+3000. Code finds the parts of a row by this arithmetic, so rows
 * must stay numbered 1 to MaxItem with no gaps.
 */
public class AddDrawRouletteNew extends AppCompatActivity {

    private Toolbar toolbar;
    ScrollView scrollView;
    LinearLayout llPlayersList;
    ImageView btnAddItem, btnLoad, btnSave, btnBack;
    PlayersListDetailsList playersListDetailsList = new PlayersListDetailsList();
    /**
     * Holds one entry per on-screen row, in row order; names here are refreshed from the text
     * fields only by SavePlayers, so they can lag behind what is typed until then.
     */
    List<PlayersListDetailsList> playersListDetailsArrayList = new ArrayList<PlayersListDetailsList>();
    DBAdapter dbAdapter;
    /**
     * Number of rows currently shown, which is also the highest row id in use; CreateNewView does
     * not change it, so callers adjust it themselves.
     */
    int MaxItem = 0;
    /**
     * Suggestion source shared by every name field, filled once in onCreate with the names stored
     * in the player table.
     */
    ArrayAdapter adapter;
    /**
     * Length in milliseconds of the row collapse animation in collapse.
     */
    static final int ANIMATION_DURATION = 200;
    /**
     * Null until an ad loads, and set back to null after it is shown or when loading fails, so
     * each loaded ad is shown at most once.
     */
    InterstitialAd mInterstitialAd;
    /**
     * When true, a draw first opens the save popup under request 3; read from the ShowAutoSave
     * preference and turned off once a list is loaded or saved, or the popup returns OK or
     * canceled.
     */
    boolean AutoSave = true;
    SharedPreferences.Editor editor;
    SharedPreferences prefs;
    /**
     * Preference value read once in onCreate; zero means ads are loaded and shown, and any other
     * value skips both.
     */
    long remove_ads;
    /**
     * Chooses the screen CreateRandom opens: true for the roulette, false for the pick-from-list
     * popup; Ballot or PickFromList sets it before any path reaches CreateRandom.
     */
    Boolean isRoulette;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The saved language code, defaulting to "en", is applied to the resource configuration
        // before setContentView so the inflated layout and strings use it; "ru" gets an explicit
        // RU country, other codes only a language.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        String lang = sp.getString("LANG", "en");


        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = res.getConfiguration();
        if (lang.equals("ru")) {
            conf.setLocale(new Locale("ru", "RU"));
        } else {
            conf.setLocale(new Locale(lang));
        }
        res.updateConfiguration(conf, dm);

        setContentView(R.layout.activity_add_draw_roulette_new);

        // Reports a screen view named Roulette to the app's analytics tracker each time the
        // activity is created.
        Tracker t = ((AnalyticsApplication) this.getApplication()).getTracker(AnalyticsApplication.TrackerName.APP_TRACKER);
        t.setScreenName("Roulette");
        t.send(new HitBuilders.AppViewBuilder().build());

        // Devices whose resources set portrait_only are locked to portrait.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        remove_ads = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getLong("remove_ads", 0);

        // The interstitial is requested only while ads are not removed; loading is asynchronous,
        // so mInterstitialAd stays null until onAdLoaded runs, and a draw started before then
        // shows no ad.
        if (remove_ads == 0) {
            AdRequest adRequest = new AdRequest.Builder().build();

            InterstitialAd.load(this, getString(R.string.ads_interstitial_randomnum), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    mInterstitialAd = interstitialAd;
                    Log.i("AdsState", "onAdLoaded");

                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.d("AdsState", loadAdError.toString());
                    mInterstitialAd = null;
                }
            });


        }

        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        editor = prefs.edit();

        // Save-before-draw defaults to on when the preference has never been written.
        AutoSave = prefs.getBoolean("ShowAutoSave", true);

        scrollView = (ScrollView) findViewById(R.id.scroll);
        llPlayersList = (LinearLayout) findViewById(R.id.llPlayersList);
        dbAdapter = new DBAdapter(this);
        // Copies every stored player name into a plain list for the autocomplete adapter; this
        // must happen before any row is created because each name field attaches this adapter.
        List<PlayersList> playerListData = dbAdapter.getPlayers();
        ArrayList list = new ArrayList();
        for (int counter = 0; counter < playerListData.size(); counter++) {
            list.add(playerListData.get(counter).PlayerName.toString());
        }

        adapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_list_item_1, list);
        btnAddItem = (ImageButton) findViewById(R.id.btnAddItem);
        btnAddItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddItem();
                // AddItem already focuses the new row; when the 50-row limit stops it, this line
                // instead focuses the name field of the current last row.
                AutoCompleteTextView input = findViewById(GetMaxItem() + 2000);
                input.requestFocus();
            }
        });

        // The screen starts with two empty rows, the minimum a draw accepts; each CreateNewView
        // call also appends a blank list entry, so the list holds two entries here.
        llPlayersList.addView(CreateNewView(this, 1));
        llPlayersList.addView(CreateNewView(this, 2));

        // Set by hand because CreateNewView leaves the counter alone; after this, rows 1 and 2,
        // the list and MaxItem agree.
        MaxItem = 2;

        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnSave = (ImageView) findViewById(R.id.btnSave);
        btnLoad = (ImageView) findViewById(R.id.btnLoad);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnSave.setOnClickListener(v -> {

            // Checks the number of rows, not whether names are filled in; request code 2 leads to
            // the save branch of onActivityResult.
            if (playersListDetailsArrayList.size() >= 2) {
                Intent intent = new Intent(this, SavePlayersList_List.class);
                intent.putExtra("SaveScreen", "Roulette");
                startActivityForResult(intent, 2);
                overridePendingTransition(R.anim.grow_from_top, R.anim.fade_out);
            } else {
                Toast.makeText(this, "Please Complete Player List", Toast.LENGTH_SHORT).show();
            }

        });

        // Request code 1 lets onActivityResult replace the current rows with the chosen stored
        // list.
        btnLoad.setOnClickListener(v -> {
            startActivityForResult(new Intent(this, PlayersList_List.class)
                            .putExtra("LoadScreen", "Roulette"),
                    1);
            overridePendingTransition(R.anim.grow_from_top, R.anim.fade_out);
        });

    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        // Only defers to the superclass; no view is rebuilt here.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Passes the base context through LocaleHelper.onAttach before the activity attaches it.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Returns the height in pixels taken by system bars by subtracting the usable display height
     * from the real display height, or zero when the two match; for example, a real height of 2340
     * and a usable height of 2200 give 140.
     */
    public static int getSoftButtonsBarSizePort(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight)
            return realHeight - usableHeight;
        else
            return 0;
    }

    @Override
    public void onBackPressed() {
        // Hides the soft keyboard before finishing so it goes away with the screen, then plays the
        // fade-in and slide-out transition.
        closeKeyboard();
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.slide_out);
    }

    /**
     * Builds one blank row with id intID: a number label, a single-line name field with
     * autocomplete, and a round delete button. It also appends a matching blank entry to
     * playersListDetailsArrayList, so every call grows the list by one, and the caller must add
     * the returned view and keep MaxItem in step.
     */
    private LinearLayout CreateNewView(Context context, Integer intID) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setId(intID);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(10, 10, 10, 5);
        linearLayout.setLayoutParams(params);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView textView = new TextView(context);
        textView.setId(intID + 1000);
        textView.setText(String.valueOf(intID));
        int text_size = getResources().getDimensionPixelSize(R.dimen.layout_text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size);
        LinearLayout.LayoutParams lyParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        lyParam.setMargins(0, 0, 10, 0);
        textView.setLayoutParams(lyParam);

        AutoCompleteTextView input = new AutoCompleteTextView(context);
        input.setId(intID + 2000);
        input.setMaxLines(1);
        input.setSingleLine(true);
        input.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size);
        // Capitalizes words as they are typed; the length filter caps each name at 25 characters.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});
        // Zero width with weight 1 lets the name field take all the width left between the label
        // and the delete button.
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1.0f
        );
        input.setLayoutParams(params2);
        input.setGravity(Gravity.CENTER_HORIZONTAL);
        input.setAdapter(adapter);
        // Suggestions appear after a single typed character.
        input.setThreshold(1);

        final ImageButton imgDelete = new ImageButton(context);
        imgDelete.setId(intID + 3000);
        imgDelete.setImageResource(R.mipmap.ic_delete_white_48dp);
        imgDelete.setBackgroundResource(R.drawable.red_round_button);
        imgDelete.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imgDelete.setPadding(5, 5, 5, 5);
        // The listener passes the button itself so RemoveItem reads the row number from its
        // current id, which shifts when an earlier row is removed.
        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RemoveItem(imgDelete);
            }
        });
        int circle_box = getResources().getDimensionPixelSize(R.dimen.circle_box);
        imgDelete.setLayoutParams(new LinearLayout.LayoutParams(circle_box, circle_box));

        linearLayout.addView(textView);
        linearLayout.addView(input);
        linearLayout.addView(imgDelete);

        // New entries start with an empty name and rate 2 and take their list id from
        // getPlayerListMaxID; the name is filled in later by SavePlayers.
        PlayersListDetailsList playersListDetailsList = new PlayersListDetailsList();
        playersListDetailsList.PlayersListID = dbAdapter.getPlayerListMaxID();
        playersListDetailsList.PlayerName = "";
        playersListDetailsList.PlayerRate = 2;
        playersListDetailsArrayList.add(playersListDetailsList);

        return linearLayout;
    }

    /**
     * Builds the same row as CreateNewView with the name already filled in, but adds nothing to
     * playersListDetailsArrayList, because its caller in onActivityResult has already replaced
     * that list with the loaded entries.
     */
    private LinearLayout CreateExistingView(Context context, Integer intID, String strPlayerName, Integer intPlayerRate) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setId(intID);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(10, 10, 10, 5);

        linearLayout.setLayoutParams(params);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView textView = new TextView(context);
        textView.setId(intID + 1000);
        textView.setText(String.valueOf(intID));
        int text_size = getResources().getDimensionPixelSize(R.dimen.layout_text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size);
        LinearLayout.LayoutParams lyParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        lyParam.setMargins(0, 0, 10, 0);
        textView.setLayoutParams(lyParam);

        AutoCompleteTextView input = new AutoCompleteTextView(context);
        input.setId(intID + 2000);
        input.setMaxLines(1);
        input.setSingleLine(true);
        input.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        input.setText(strPlayerName);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1.0f
        );
        input.setLayoutParams(params2);
        input.setGravity(Gravity.CENTER_HORIZONTAL);
        input.setAdapter(adapter);
        input.setThreshold(1);

        final ImageButton imgDelete = new ImageButton(context);
        imgDelete.setId(intID + 3000);
        imgDelete.setImageResource(R.mipmap.ic_delete_white_48dp);
        imgDelete.setBackgroundResource(R.drawable.red_round_button);
        imgDelete.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imgDelete.setPadding(5, 5, 5, 5);
        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RemoveItem(imgDelete);
            }
        });
        int circle_box = getResources().getDimensionPixelSize(R.dimen.circle_box);
        imgDelete.setLayoutParams(new LinearLayout.LayoutParams(circle_box, circle_box));

        linearLayout.addView(textView);
        linearLayout.addView(input);
        linearLayout.addView(imgDelete);

        return linearLayout;
    }

    /**
     * Adds a row only while fewer than 50 exist: at MaxItem 49 the counter goes to 50 and row 50
     * is created, and at 50 a toast is shown instead.
     */
    public void AddItem() {
        if (GetMaxItem() <= 49) {
            // The counter is raised first so the new row gets the next free id, which is MaxItem
            // after the increment.
            UpdateMaxItem(1);
            llPlayersList.addView(CreateNewView(this, GetMaxItem()));
            // Scrolls by the list's current height, which is enough to bring the new last row into
            // view.
            scrollView.smoothScrollBy(0, llPlayersList.getHeight());
            AutoCompleteTextView input = findViewById(GetMaxItem() + 2000);
            input.requestFocus();
        } else {
            Toast.makeText(this, "Cant Add More Than 50 Names", Toast.LENGTH_SHORT).show();
        }

    }

    private int GetMaxItem() {
        return MaxItem;
    }

    private void UpdateMaxItem(int Qty) {
        MaxItem = MaxItem + Qty;
    }

    /**
     * Removes the row whose delete button was pressed. It collapses the row, then in
     * onAnimationEnd drops its views and list entry and moves every later row down by one id, so
     * ids stay 1 to MaxItem.
     */
    public void RemoveItem(View view) {

        // The row number comes from the button id; for example, button 3004 belongs to row 4.
        final int id = view.getId() - 3000;

        // All delete buttons are disabled during the collapse so no second removal starts while
        // ids are about to shift; onAnimationEnd enables them again.
        for (int i = 1; i <= GetMaxItem(); i++) {
            ImageButton imageButton = (ImageButton) findViewById(i + 3000);
            imageButton.setEnabled(false);
        }

        Animation.AnimationListener collapseListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The label, field and button are detached from the row before the row itself is
                // removed from the list layout.
                LinearLayout removeLayout = findViewById(id);
                TextView txtView = findViewById(id + 1000);
                AutoCompleteTextView input = findViewById(id + 2000);
                ImageButton imageButton = (ImageButton) findViewById(id + 3000);
                ((ViewManager) txtView.getParent()).removeView(txtView);
                ((ViewManager) input.getParent()).removeView(input);
                ((ViewManager) imageButton.getParent()).removeView(imageButton);
                ((ViewManager) removeLayout.getParent()).removeView(removeLayout);

                // Row id maps to list index id-1, so removing row 4 drops entry 3, and later
                // entries move down to match the renumbered rows.
                playersListDetailsArrayList.remove(id - 1);

                // Renumber the rows below the removed one
                for (int rcount = id + 1; rcount <= GetMaxItem(); rcount++) {
                    LinearLayout nextLayout = findViewById(rcount);
                    TextView nexttxtView = findViewById(rcount + 1000);
                    AutoCompleteTextView nextinput = findViewById(rcount + 2000);
                    ImageButton nextimageButton = (ImageButton) findViewById(rcount + 3000);
                    // Each later row takes the id one lower; removing row 2 of 4 turns rows 3 and
                    // 4 into rows 2 and 3 and relabels their numbers.
                    int itemID = rcount - 1;
                    nextLayout.setId(itemID);
                    nexttxtView.setId(itemID + 1000);
                    nextinput.setId(itemID + 2000);
                    nextimageButton.setId(itemID + 3000);
                    nexttxtView.setText(String.valueOf(itemID));
                }

                // The counter drops only after the renumbering loop, which needs the old MaxItem
                // to reach the last row.
                UpdateMaxItem(-1);
                for (int i = 1; i <= GetMaxItem(); i++) {
                    ImageButton imageButtonupdate = (ImageButton) findViewById(i + 3000);
                    imageButtonupdate.setEnabled(true);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };

        // The row is removed only when the collapse animation ends; until then it stays in the
        // layout while it shrinks.
        collapse((LinearLayout) findViewById(id), collapseListener);

    }

    /**
     * Removes the views of row id and its list entry at index id-1 without renumbering later rows
     * or changing MaxItem. Ids stay consistent only when id is the last row, as in the load branch
     * of onActivityResult, which removes rows from the highest id down.
     */
    public void RemoveItembyID(int id) {

        LinearLayout removeLayout = findViewById(id);
        TextView txtView = findViewById(id + 1000);
        AutoCompleteTextView playerName = findViewById(id + 2000);
        ImageButton imageButton = (ImageButton) findViewById(id + 3000);
        ((ViewManager) txtView.getParent()).removeView(txtView);
        ((ViewManager) playerName.getParent()).removeView(playerName);
        ((ViewManager) imageButton.getParent()).removeView(imageButton);
        ((ViewManager) removeLayout.getParent()).removeView(removeLayout);

        playersListDetailsArrayList.remove(id - 1);

    }

    //Resize animation for collapse view
    private void collapse(final View v, Animation.AnimationListener listener) {
        // The collapse starts from the height measured in the last layout pass.
        final int initialHeight = v.getMeasuredHeight();

        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At the end the view is hidden with GONE rather than left at height zero. Before
                // that, its height shrinks in step with progress: an initial height of 120 at
                // progress 0.25 gives 90.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            // Reporting that bounds change makes the parent lay out again during the collapse, so
            // rows below move up smoothly.
            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        if (listener != null) {
            anim.setAnimationListener(listener);
        }

        anim.setDuration(ANIMATION_DURATION);
        v.startAnimation(anim);
    }

    /**
     * Hides the soft keyboard only when some view holds focus, since the window token comes from
     * that view.
     */
    private void closeKeyboard() {
        InputMethodManager inputManager =
                (InputMethodManager) getApplicationContext().getSystemService(
                        INPUT_METHOD_SERVICE);

        View v = getCurrentFocus();
        if (v != null)
            inputManager.hideSoftInputFromWindow(
                    v.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Inserts one player-list record per entry, pairing each entry's PlayersListID with the text
     * typed in row n+1.
     */
    private void saveList(List<PlayersListDetailsList> playersFromInput) {

        for (int n = 0; n < playersFromInput.size(); n++) {
            AutoCompleteTextView txtView = findViewById(n + 1 + 2000);
            dbAdapter.insertPlayerList(playersFromInput.get(n).PlayersListID, txtView.getText().toString());
        }
    }

    /**
     * Returns 0 when at least two rows exist and 1 otherwise, showing a toast in that case; empty
     * name fields still count as rows.
     */
    private int CheckFields() {
        int flag = 0;
        if (playersListDetailsArrayList.size() < 2) {
            flag = 1;
            Toast.makeText(this, "Names Can't Be Less Than 2", Toast.LENGTH_LONG).show();
        }

        return flag;
    }

    /**
     * Starts a roulette draw. After the row check, it either opens the save popup, whose result
     * under request 3 runs the draw, or draws at once when AutoSave is off.
     */
    public void Ballot(View view) {

        isRoulette = true;

        if (CheckFields() == 0) {

            if (AutoSave) {
                Intent intent = new Intent(this, SavePlayersList_Popup.class);
                intent.putExtra("SaveScreen", "Roulette");
                startActivityForResult(intent, 3);
                overridePendingTransition(R.anim.grow_from_top, R.anim.fade_out);
            } else {
                CreateRandom();
            }
        }
        // This ad check runs whether or not the row check passed.
        if (remove_ads == 0) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
                mInterstitialAd = null; // an interstitial shows only once
            }
        }
    }

    /**
     * Follows the same flow as Ballot but leads to the pick-from-list popup; here isRoulette is
     * set only once the row check passes.
     */
    public void PickFromList(View view) {
        if (CheckFields() == 0) {

            isRoulette = false;

            if (AutoSave) {
                Intent intent = new Intent(this, SavePlayersList_Popup.class);
                intent.putExtra("SaveScreen", "Roulette");
                startActivityForResult(intent, 3);
                overridePendingTransition(R.anim.grow_from_top, R.anim.fade_out);
            } else {
                CreateRandom();
            }
        }
        if (remove_ads == 0) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
                mInterstitialAd = null; // an interstitial shows only once
            }
        }
    }

    /**
     * Draws one row at random and opens the result screen with the winner and all names.
     */
    private void CreateRandom() {

        String[] arrayString = null;
        String RandomName;
        // maxitems is the last valid index, so maxitems > 0 means at least two entries. An empty
        // list gives -1 and also shows the toast.
        int maxitems = playersListDetailsArrayList.size() - 1;


        if (maxitems > 0) {

            // Field text is copied into the list first, so the name drawn and the names sent are
            // what is on screen now, not the blanks or loaded names held before.
            SavePlayers();
            // getRandomNumber includes both ends, so with five entries maxitems is 4 and any index
            // from 0 to 4 can win.
            int NumResult = getRandomNumber(0, maxitems);
            RandomName = playersListDetailsArrayList.get(NumResult).PlayerName;


            // The whole list is sent along with the winner so the result screen can show every
            // name.
            arrayString = new String[playersListDetailsArrayList.size()];
            for (int n = 0; n < playersListDetailsArrayList.size(); n++) {
                arrayString[n] = String.valueOf(playersListDetailsArrayList.get(n).PlayerName);
            }

            Intent intent;

            if (isRoulette) {
                intent = new Intent(this, Roulette.class);
            } else {
                intent = new Intent(this, Pick_From_List_Popup.class);
            }
            // DrawType is always RandomName from this screen; the result screen also receives the
            // winner, the entry count and the name array.
            intent.putExtra("DrawType", "RandomName");
            intent.putExtra("RandNumResult", RandomName);
            intent.putExtra("RandomListCount", playersListDetailsArrayList.size());
            intent.putExtra("RandomList", arrayString);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else {
            Toast.makeText(this, "Please Enter More Players", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies each field's text into the matching list entry, row i+1 to index i. It adds a name to
     * the player table when getPlayerByName finds no match, so repeated draws do not insert the
     * same name twice; empty fields are handled like any other name.
     */
    public void SavePlayers() {
        for (int i = 0; i < playersListDetailsArrayList.size(); i++) {
            AutoCompleteTextView txtView = findViewById(i + 1 + 2000);
            playersListDetailsArrayList.get(i).PlayerName = txtView.getText().toString();
            List<PlayersList> SavedPlayers = dbAdapter.getPlayerByName(playersListDetailsArrayList.get(i).PlayerName);
            if (SavedPlayers.size() == 0) {
                dbAdapter.insertPlayer(playersListDetailsArrayList.get(i).PlayerName, 1);
            }
        }
    }

    /**
     * Returns a value from min to max inclusive; nextInt excludes its bound, so max-min+1 is
     * passed, and min 0 with max 4 calls nextInt(5).
     */
    private int getRandomNumber(int min, int max) {
        return (new Random()).nextInt((max - min) + 1) + min;
    }

    /**
     * Opens the stored-list picker with request code 1, without the LoadScreen extra or transition
     * that the load button sends.
     */
    public void GetPlayersFromPL(View view) {
        startActivityForResult(new Intent(this, PlayersList_List.class),
                1);

    }

    /**
     * Matches the save button handler but sends no SaveScreen extra and plays no transition.
     */
    public void SavePlayersList(View view) {
        if (playersListDetailsArrayList.size() >= 2) {
            startActivityForResult(new Intent(this, SavePlayersList_List.class),
                    2);
        } else {
            Toast.makeText(this, "Please Complete Player List", Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 loads a stored list, 2 saves the current rows as a new list, and 3 saves or
        // skips after the save popup and then draws.
        switch (requestCode) {
            case (1): {
                if (resultCode == Activity.RESULT_OK) {

                    //Remove Items from screen one by one
                    int current_players = playersListDetailsArrayList.size();
                    // Removes rows from the last id down. RemoveItembyID does not renumber and
                    // removes list index id-1, so going downward keeps each index in range and
                    // empties both the screen and the list.
                    for (int rcount = current_players; rcount >= 1; rcount--) {
                        RemoveItembyID(rcount);
                    }

                    //Remove all items from existing arraylist
                    if (playersListDetailsArrayList.size() > 0) {
                        playersListDetailsArrayList.clear();
                    }

                    //Get new players from db
                    playersListDetailsArrayList = dbAdapter.getPlayerListDetailsByID(data.getIntExtra("PlayerListID", 1));

                    // MaxItem restarts at zero and ends equal to the loaded list size, with row
                    // indx+1 showing entry indx, which restores the pairing of rows and list.
                    MaxItem = 0;

                    for (int indx = 0; indx < playersListDetailsArrayList.size(); indx++) {
                        llPlayersList.addView(CreateExistingView(this, indx + 1,
                                playersListDetailsArrayList.get(indx).PlayerName, 1));
                        MaxItem = indx + 1;
                    }

                    Toast.makeText(this, "Player List Imported", Toast.LENGTH_SHORT).show();

                    // Loading turns off the save popup for later draws on this screen.
                    AutoSave = false;
                }
                break;
            }
            case (2): {
                if (resultCode == Activity.RESULT_OK) {
                    //Save new players from Input
                    SavePlayers();

                    //get new MaxID
                    Integer newMaxID = dbAdapter.getPlayerListMaxID();

                    // The value from getPlayerListMaxID is used as the id of the new list record
                    // and of each detail record, which ties the saved names to that list.
                    dbAdapter.insertPlayerList(newMaxID, data.getStringExtra("PlayerListName"));

                    for (int indx = 0; indx < playersListDetailsArrayList.size(); indx++) {
                        dbAdapter.insertPlayerListDetails(newMaxID, playersListDetailsArrayList.get(indx).PlayerName, 1);
                    }

                    Toast.makeText(this, "Player List Saved", Toast.LENGTH_SHORT).show();

                    AutoSave = false;
                }
                break;
            }
            case (3): {
                if (resultCode == Activity.RESULT_OK) {
                    //Save new players from Input
                    SavePlayers();

                    //get new MaxID
                    Integer newMaxID = dbAdapter.getPlayerListMaxID();

                    dbAdapter.insertPlayerList(newMaxID, data.getStringExtra("PlayerListName"));

                    for (int indx = 0; indx < playersListDetailsArrayList.size(); indx++) {
                        dbAdapter.insertPlayerListDetails(newMaxID, playersListDetailsArrayList.get(indx).PlayerName, 1);
                    }

                    Toast.makeText(this, "Player List Saved", Toast.LENGTH_SHORT).show();

                    // The draw runs after saving, so it uses the names SavePlayers just copied
                    // from the fields.
                    CreateRandom();

                    AutoSave = false;
                } else if (resultCode == RESULT_CANCELED) {
                    // Closing the popup with cancel still runs the draw, only without saving, and
                    // the popup is not offered again on this screen.
                    CreateRandom();
                    AutoSave = false;
                }
                break;
            }
        }
    }

}
