/*
 * Collects the settings for splitting players into teams: player count, players per team, team
 * count, a same-or-different-rate choice and a repeat checkbox. On creation it applies the stored
 * language, reports a screen view, loads a native ad unless ads were removed, and fills the fields
 * from the "Pref_MakeTeams" store. Text watchers keep team count and players per team in step
 * through updateteams, each reacting only while its own field has focus, so a value written into
 * another field does not trigger a recalculation back. The select-players button validates through
 * checkfields and checkRules, saves the fields and passes them to the next screen.
 */
package com.telrovex.smartdraw;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Locale;

public class AddDrawMakeTeams extends AppCompatActivity {

    private Toolbar toolbar;
    EditText etLotteryName, etPlayerPerTeam, etPlayersCount, etTeamCount;
    CheckBox chkAllowRepeat;
    ImageButton btnBack,btnTeams;
    Spinner spDiffRate;
    Button btnSelectPlayers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The "LANG" preference defaults to "en"; "ru" gets an explicit country, any other code is
        // used as a bare language, and the configuration is updated before setContentView so the
        // inflated layout picks up that locale's strings.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        String Lang = prefs.getString("LANG", "en");
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        if(Lang.equals("ru")) {
            conf.setLocale(new Locale("ru", "RU"));
        }
        else {
            conf.setLocale(new Locale(Lang));
        }
            res.updateConfiguration(conf, dm);
            setContentView(R.layout.activity_add_draw_maketeams);

        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker mTracker = application.getTracker(AnalyticsApplication.TrackerName.APP_TRACKER);
        mTracker.setScreenName("CreateTeams");
        mTracker.send(new HitBuilders.AppViewBuilder().build());

        // A resource boolean decides whether this screen is locked to portrait, so the choice can
        // differ per device configuration.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        SharedPreferences settings0 = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Any nonzero "remove_ads" value skips ad loading entirely; the ad view is only made
        // visible from a loaded-ad callback.
        long noads = settings0.getLong("remove_ads", 0);
        if (noads == 0) { // show ads
        final TemplateView nativeAdvanced = findViewById(R.id.nativeAdvanced);
        AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.ads_native_ads))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // Show the ad.
                        NativeTemplateStyle styles = new
                                NativeTemplateStyle.Builder().build();

                        TemplateView template = findViewById(R.id.nativeAdvanced);
                        template.setStyles(styles);
                        template.setNativeAd(nativeAd);
                        nativeAdvanced.setVisibility(View.VISIBLE);
                    }
                })
                .withAdListener(new AdListener() {
                    // A failure on the first ad unit triggers exactly one retry on the alternate
                    // unit; the retry loader has no failure listener, so a second failure ends the
                    // attempts.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Retry with the alternate ad unit.

                        AdLoader adLoader = new AdLoader.Builder(AddDrawMakeTeams.this, getString(R.string.ads_native_ads_alt))
                                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                                    @Override
                                    public void onNativeAdLoaded(NativeAd nativeAd) {
                                        // Show the ad.
                                        NativeTemplateStyle styles = new
                                                NativeTemplateStyle.Builder().build();

                                        TemplateView template = findViewById(R.id.nativeAdvanced);
                                        template.setStyles(styles);
                                        template.setNativeAd(nativeAd);
                                        nativeAdvanced.setVisibility(View.VISIBLE);
                                    }
                                })
                                .build();
                        AdRequest adRequestt = new AdRequest.Builder().build();
                        adLoader.loadAd(adRequestt);
                    }

                })
                .build();
        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);}

        spDiffRate = findViewById(R.id.spDiffRate);
        fillDiffRate();
        spDiffRate.setSelection(1);
        etLotteryName = findViewById(R.id.etLotteryName);
        etPlayersCount = findViewById(R.id.etPlayersCount);
        etPlayerPerTeam = findViewById(R.id.etPlayerPerTeam);
        etTeamCount = findViewById(R.id.etTeamCount);
        chkAllowRepeat = findViewById(R.id.chkAllowRepeat);
        btnBack = findViewById(R.id.btnBack);
        btnTeams = findViewById(R.id.btnTeams);

        SharedPreferences settings = getSharedPreferences("Pref_MakeTeams", Context.MODE_PRIVATE);
        String PlayerCount = settings.getString("PlayerCount", "3");
        String PlayerPerTeams = settings.getString("PlayerPerTeams", "1");
        String TeamsCount = settings.getString("TeamsCount", "3");
        // Defaults when nothing was saved: 3 players, 1 per team, 3 teams, the second spinner
        // entry, and repeats not allowed.
        int DiffRate = settings.getInt("DiffRate", 1);
        int AllowRepeat = settings.getInt("AllowRepeat", 0);

        etPlayersCount.setText(PlayerCount);
        etPlayerPerTeam.setText(PlayerPerTeams);
        etTeamCount.setText(TeamsCount);
        spDiffRate.setSelection(DiffRate);

        boolean AllowRepeatBool;
        if (AllowRepeat == 0) {
            AllowRepeatBool = false;
        } else {
            AllowRepeatBool = true;
        }

        chkAllowRepeat.setChecked(AllowRepeatBool);

        // Blank fields count as 0 here; if fewer players than players per team are set, the team
        // count is forced to "0".
        int playersCountInt = etPlayersCount.getText().toString().trim().equals("") ? 0 : Integer.parseInt(etPlayersCount.getText().toString());
                int playersPerTeamInt = etPlayerPerTeam.getText().toString().trim().equals("") ? 0 : Integer.parseInt(etPlayerPerTeam.getText().toString());

        if (playersCountInt < playersPerTeamInt) {
            etTeamCount.setText("0");
        }
        // Repeats the player-count watcher's recalculation once at start-up, but only when the
        // player field already holds focus.
        if(this.getCurrentFocus() == etPlayersCount) {
            if(checkfields(1)==0) {
                if (!etPlayersCount.getText().toString().trim().equals("")) {
                    updateteams(0);
                }
            }
        }

        btnSelectPlayers = findViewById(R.id.btnSelectPlayers);
        btnSelectPlayers.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Blank or zero fields are rejected first, then the minimums in checkRules; only
                // after both pass are the fields saved and the next screen opened.
                if (checkfields(2) == 0) {
                    if (checkRules() == 0) {

                        SavePrefs();
                        SelectPlayers();
                    }

                }
            }
        });

        etPlayersCount.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // The "0" teams reset below runs whatever field has focus; the recalculation only
                // runs while this field is focused, players per team is non-blank and nonzero (the
                // divisor in updateteams(0)), and the player count itself is non-blank.
                int playersCountInt = etPlayersCount.getText().toString().trim().equals("") ? 0 : Integer.parseInt(etPlayersCount.getText().toString());
                        int playersPerTeamInt = etPlayerPerTeam.getText().toString().trim().equals("") ? 0 : Integer.parseInt(etPlayerPerTeam.getText().toString());

                if (playersCountInt < playersPerTeamInt) {
                    etTeamCount.setText("0");
                }
                if (AddDrawMakeTeams.this.getCurrentFocus() == etPlayersCount) {
                    if(checkfields(1)==0) {
                        if (!etPlayersCount.getText().toString().trim().equals("")) {
                            updateteams(0);
                        }
                }
                }


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

        });

        etPlayerPerTeam.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // checkfields(1) validates this same field, which is the divisor when
                // updateteams(0) recomputes the team count.
                if (AddDrawMakeTeams.this.getCurrentFocus() == etPlayerPerTeam) {
                    if(checkfields(1)==0) {
                    if (!etPlayerPerTeam.getText().toString().trim().equals("")) {
                        updateteams(0);
                    }}
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

        });

        etTeamCount.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // checkfields(0) validates the team count, the divisor when updateteams(1)
                // recomputes players per team.
                if (AddDrawMakeTeams.this.getCurrentFocus() == etTeamCount) {
                    if(checkfields(0)==0) {
                    if (!etTeamCount.getText().toString().trim().equals("")) {
                        updateteams(1);
                    }
                }}
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

        });


        // Leaving or entering any of the three fields turns every blank field into "0", so later
        // parsing finds a number; these writes land in fields without focus, so their watchers
        // skip recalculation.
        etPlayersCount.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateblank();
            }
        });

        etPlayerPerTeam.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateblank();
            }
        });

        etTeamCount.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateblank();
            }
        });

        btnBack.setOnClickListener(view -> onBackPressed());

        btnTeams.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The team count is read at click time, without running checkfields or checkRules
                // first.
                Intent intent = new Intent(AddDrawMakeTeams.this, TeamsList_List.class);
                // Sends the team count as currently shown in the field; a blank field, not yet
                // turned to "0" by a focus change, counts as 0.
                intent.putExtra("NumberofTeams", etTeamCount.getText().toString().trim().equals("") ? 0 : Integer.parseInt(etTeamCount.getText().toString()));
                startActivity(intent);
                overridePendingTransition(R.anim.grow_from_top, R.anim.fade_out);
            }
        });

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is replaced with what LocaleHelper.onAttach returns before the activity
        // uses it.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onBackPressed()
    {
        // The keyboard is closed using whichever view still has focus, then the activity finishes
        // with a fade-in and slide-out transition.
        super.onBackPressed();
        closeKeyboard();
        AddDrawMakeTeams.this.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.slide_out);
    }

    /**
     * Mode 1 checks only players per team, mode 0 only team count, mode 2 all three; any other
     * mode checks nothing. The result is the number of failing fields (0 to 3), so 0 means every
     * checked field passed, and each failing field shows its own error.
     */
    private int checkfields(int mode) {
        int x = 0;
        int y = 0;
        int z = 0;
        if (mode == 1) {
            x = checkEditText(etPlayerPerTeam);

        } else if (mode == 2) {
            y=checkEditText(etPlayersCount);
            z = checkEditText(etTeamCount);
           x= checkEditText(etPlayerPerTeam);
        } else if (mode == 0) {
            z = checkEditText(etTeamCount);
        }


        return x + y + z;
    }

    /**
     * Returns 1 when the field is blank or only zeros ("0", "00"), otherwise 0, and shows the
     * error on the field itself.
     */
    private int checkEditText(EditText editText) {
        int result = 0;


        // The two checks cannot both hit: a blank string does not match "0+". Text such as "00"
        // fails as zero, while "007" passes.
        if (editText.getText().toString().trim().equals("")) {
            result = 1;
            editText.setError("This Field Is Mandatory");
        }
        if (editText.getText().toString().trim().matches("0+")) {
            editText.setError("Can't Be Zero");
            result = 1;
        }
        return result;

    }

    private int checkRules() {
        // Relies on checkfields(2) having passed, so both fields hold digits. Players are checked
        // first and only one error is reported per call; with 2 players and 1 team, only the
        // players error appears.
        int players = Integer.parseInt(etPlayersCount.getText().toString().trim());
        int teams = Integer.parseInt(etTeamCount.getText().toString().trim());


        if (players < 3) {
            etPlayersCount.setError("Players Cant Be Less Than 3");
            Toast.makeText(AddDrawMakeTeams.this, "Players Cant Be Less Than 3", Toast.LENGTH_SHORT).show();
            return 1;
        } else if (teams < 2) {
            etTeamCount.setError("Teams Cant Be Less Than 2");
            Toast.makeText(AddDrawMakeTeams.this, "Teams Cant Be Less Than 2", Toast.LENGTH_SHORT).show();
            return 1;

        }
        return 0;
    }

    /**
     * Only blank fields are touched; fields already holding a value, even "0", are left unchanged.
     */
    private void updateblank() {

        if (etPlayerPerTeam.getText().toString().trim().equals("")) {
            etPlayerPerTeam.setText("0");
        }

        if (etPlayersCount.getText().toString().trim().equals("")) {
            etPlayersCount.setText("0");
        }

        if (etTeamCount.getText().toString().trim().equals("")) {
            etTeamCount.setText("0");
        }

    }

    /**
     * Mode 0 derives the team count as players divided by players per team; mode 1 derives players
     * per team as players divided by teams. Both round half up: 10 players at 4 per team gives
     * 10/4 = 2, remainder 2, and 2/4 = 0.5, so 3 teams; 10 players at 3 per team gives 3,
     * remainder 1, and 1/3 is about 0.33, so 3 teams.
     */
    private void updateteams(int iFocus) {

        // All three fields are parsed, including the one about to be overwritten, so each must
        // hold digits; callers have already ruled out a blank or zero divisor.
        int iCreateTeams_TeamCount = Integer.parseInt(etTeamCount.getText().toString());
        int iCreateTeams_PlayerPerTeam = Integer.parseInt(etPlayerPerTeam.getText().toString());
        int iCreateTeams_PlayerCount = Integer.parseInt(etPlayersCount.getText().toString());
        int iRoundedCount;
        if (iFocus == 0) {
            iRoundedCount = iCreateTeams_PlayerCount / iCreateTeams_PlayerPerTeam;
            double decimal = (double) (iCreateTeams_PlayerCount % iCreateTeams_PlayerPerTeam) / iCreateTeams_PlayerPerTeam;
            if (decimal >= 0.5) {
                iRoundedCount++;
            }

            // The derived field is only written when its value changes, which avoids an extra text
            // change when the numbers already agree.
            if (iCreateTeams_TeamCount == iRoundedCount) {

            } else {
                etTeamCount.setText(String.valueOf(iRoundedCount));
            }

        } else if (iFocus == 1) {

            iRoundedCount = iCreateTeams_PlayerCount / iCreateTeams_TeamCount;

            double decimal = (double) (iCreateTeams_PlayerCount % iCreateTeams_TeamCount) / iCreateTeams_TeamCount;
            if (decimal >= 0.5) {
                iRoundedCount++;
            }

            if (iRoundedCount == iCreateTeams_PlayerPerTeam) {

            } else {
                etPlayerPerTeam.setText(String.valueOf(iRoundedCount));
            }
        }
    }

    public void SelectPlayers() {

        // If more teams than players are set, the team field is clamped to the player count before
        // the extras are read, so 5 players with 8 teams sends 5 teams. The saved preferences were
        // written before this clamp and keep the entered team count.
        int players = Integer.parseInt(etPlayersCount.getText().toString().trim());
        int teams = Integer.parseInt(etTeamCount.getText().toString().trim());



        if (teams > players) {
            etTeamCount.setText(etPlayersCount.getText().toString().trim());
        }


        Intent intent = new Intent(AddDrawMakeTeams.this, SelectPlayersNew.class);

        intent.putExtra("PlayersCount", Integer.parseInt(etPlayersCount.getText().toString()));
        intent.putExtra("TeamsCount", Integer.parseInt(etTeamCount.getText().toString()));
        intent.putExtra("PlayerPerTeam", Integer.parseInt(etPlayerPerTeam.getText().toString()));
        // For an ArrayAdapter the item id equals the position, so this sends 0 for the same-rate
        // entry and 1 for different rates.
        intent.putExtra("SameRate", (int) spDiffRate.getSelectedItemId());
        intent.putExtra("AllowRepeat", chkAllowRepeat.isChecked() ? 1 : 0);

        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Counts are stored as the raw field strings and the spinner and checkbox as ints, under the
     * keys onCreate reads back; commit writes synchronously before the next screen starts.
     */
    public void SavePrefs() {
        SharedPreferences settings = getSharedPreferences("Pref_MakeTeams", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("PlayerCount", etPlayersCount.getText().toString());
        editor.putString("PlayerPerTeams", etPlayerPerTeam.getText().toString());
        editor.putString("TeamsCount", etTeamCount.getText().toString());
        editor.putInt("DiffRate", spDiffRate.getSelectedItemPosition());
        editor.putInt("AllowRepeat", chkAllowRepeat.isChecked() ? 1 : 0);
        editor.commit();
    }

    /**
     * Entry order matters: position 0 is same rate and position 1 is different rates, which both
     * the saved DiffRate and the SameRate extra depend on.
     */
    private void fillDiffRate() {
        ArrayList<String> arrayList = new ArrayList<>();

        arrayList.add(getString(R.string.CreateTeams_SameRate));
        arrayList.add(getString(R.string.CreateTeams_DifferentRates));
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, arrayList);

        arrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        spDiffRate.setAdapter(arrayAdapter);
    }

    private void closeKeyboard()
    {
        // Hiding the keyboard needs a focused view's window token, so nothing happens when no view
        // has focus.
        InputMethodManager imm = (InputMethodManager)getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
