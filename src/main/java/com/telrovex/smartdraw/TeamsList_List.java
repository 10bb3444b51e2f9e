/*
 * Lets the user name and pick logos for a fixed number of teams, then saves the list to the
 * database. On start it reads the team count from the launching intent and fills one entry per
 * team, taking saved names and icons where they exist and "Team n" with icon 0 otherwise. Every
 * change (random fill, reset, logo pick) rewrites the shared teamsList and rebuilds the
 * RecyclerView through fillListView. Logo picks open TeamsLogos for a result and write the
 * returned logo into the entry at the returned position. Name edits arrive through
 * onTeamNameChange and change the list in place. Save replaces all stored rows with the current
 * list and closes the screen.
 */
package com.telrovex.smartdraw;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Receives two callbacks from the row adapter: logo clicks, which start the logo picker, and name
 * edits, which update teamsList.
 */
public class TeamsList_List extends AppCompatActivity implements TeamsAdapter.OnTeamsListener{

    DBAdapter dbAdapter;

    ImageButton btnReset, btnSave,btnRandom;
    RecyclerView rvTeams;
    LinearLayout llTeamsList;
    /**
     * Holds the team list shown on screen; the adapter gets this same list, and Save writes it to
     * the database.
     */
    List<TeamsListList> teamsList = new ArrayList<TeamsListList>();

    /**
     * Team count from the launching intent (default 2); every rebuild makes exactly this many
     * entries.
     */
    int NumberOfTeams = 0;

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity is started.
     */
    ActivityResultLauncher<Intent> startForResult = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {

                    if (result != null && result.getResultCode() == RESULT_OK) {
                        // TeamsLogos puts its KEY_NAME extra only when a logo was tapped, so -1
                        // means nothing was chosen and the entry is left as it was.
                        if (result.getData() != null
                                && result.getData().getIntExtra(TeamsLogos.KEY_NAME, -1) != -1) {
                            // SrNo is the row position sent out in onTeamsLogoClick and echoed
                            // back by TeamsLogos, so it indexes teamsList directly.
                            int SrNo = result.getData().getIntExtra("SrNo", 0);
                            int logoId = result.getData().getIntExtra(TeamsLogos.KEY_NAME, 0);
                            teamsList.get(SrNo).TeamIcon = logoId;
                            fillListView(teamsList);
                        }
                    }
                }
            }
    );
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the saved "LANG" preference before setContentView so the layout is inflated with
        // that language's strings.
        LocaleHelper.setLocale(this,PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("LANG", "en"));
        setContentView(R.layout.activity_teams_list);

        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker mTracker = application.getTracker(AnalyticsApplication.TrackerName.APP_TRACKER);
        mTracker.setScreenName("Teams Naming");
        mTracker.send(new HitBuilders.AppViewBuilder().build());


        llTeamsList = (LinearLayout)findViewById(R.id.llTeamsList);
        llTeamsList.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Sizes the window after the first layout pass. Height is the smaller of
                        // the content height and 500dp. Width is 80% of the screen, capped at
                        // 400dp. Example: at 420dpi the cap is 1050px, and a 1080px-wide screen
                        // gives 864px, which stays under the cap.
                        int maxHeight = (int) convertDpToPixel(500, TeamsList_List.this);
                        int maxWidth = (int) convertDpToPixel(400,TeamsList_List.this);
                        int layoutHeight = llTeamsList.getHeight();

                        int windowHeight = Math.min(layoutHeight, maxHeight);
                        // Removed right away so that setLayout below, which causes a new layout
                        // pass, does not run this listener again.
                        llTeamsList.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                        DisplayMetrics displaymetrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay()
                                .getMetrics(displaymetrics);
                        int screenWidth = displaymetrics.widthPixels;

                        double d = screenWidth * 0.8;
                        if (d > maxWidth) {
                            d = maxWidth;
                        }
                        getWindow().setLayout(
                                (int) (d),
                                (windowHeight));
                        getWindow().setGravity(Gravity.CENTER);
                    }
                });

        dbAdapter = new DBAdapter(TeamsList_List.this);
        rvTeams = (RecyclerView)findViewById(R.id.rvTeams);
        btnReset = (ImageButton)findViewById(R.id.btnReset);
        btnSave = (ImageButton)findViewById(R.id.btnSave);
        btnRandom = (ImageButton)findViewById(R.id.btnRandomNames);
        NumberOfTeams = getIntent().getIntExtra("NumberofTeams",2);
        List<TeamsListList> listTeams = dbAdapter.getTeamsList();
        // Saved rows are matched by index. If 3 rows are stored and 5 teams are asked for, teams
        // 1–3 keep their stored name and icon and teams 4–5 get "Team 4" and "Team 5" with icon 0.
        for (int i =0;i<NumberOfTeams;i++){
            TeamsListList team = new TeamsListList();
            team.TeamID = i+1;
            if (listTeams.size()>i){
                team.TeamName = listTeams.get(i).TeamName;
                team.TeamIcon = listTeams.get(i).TeamIcon;
            }else{
                team.TeamName = "Team "+String.valueOf(i+1);
                team.TeamIcon = 0;
            }
            teamsList.add(team);
        }
        fillListView(teamsList);
        btnRandom.setOnClickListener((v)->{
            RandomTeamsNames();
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder mDialog = new AlertDialog.Builder(TeamsList_List.this);
                mDialog.setMessage("Are you sure you want to reset ?");
                mDialog.setPositiveButton(getString(R.string.yes), (dialog, which) -> {
                    TeamsNamesByNumbers();
                });
                mDialog.setNegativeButton(getString(R.string.no), (dialog, which) -> {

                });

                final AlertDialog alertDialog = mDialog.create();
                alertDialog.show();

                // The buttons are fetched after show(), because the dialog's buttons only exist
                // once it has been shown.
                final Button alertPositiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                alertPositiveButton.setTextColor(getResources().getColor(R.color.red));

                final Button alertNegativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                alertNegativeButton.setTextColor(getResources().getColor(R.color.green));


            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SaveTeams runs before onBackPressed so the rows are stored before the activity
                // finishes.
                SaveTeams(teamsList);
                onBackPressed();
            }
        });
    }
    @Override
    public void onBackPressed() {
        // Runs finish() and then sets the exit animation in place of the default transition.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.fade_in,R.anim.shrink_from_bottom);
    }
    /**
     * Scales dp by densityDpi / 160, the default density. For example, 500dp at 320dpi gives
     * 1000px.
     */
    public static float convertDpToPixel(float dp, Context context){
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }
    /**
     * Builds a new adapter over the given list each time, so the whole list is rebound instead of
     * single rows being updated.
     */
    public void fillListView(List<TeamsListList> listTeams){
        TeamsAdapter teamsAdapter = new TeamsAdapter(this,listTeams,this);
        rvTeams.setLayoutManager(new LinearLayoutManager(this));
        rvTeams.setAdapter(teamsAdapter);
    }
    public void RandomTeamsNames(){
        String[] TeamNames = {
                "Valkyries",
                "Mavericks",
                "Titans",
                "Cyclones",
                "Dragons",
                "Eclipsers",
                "Phantoms",
                "Warriors",
                "Voyagers",
                "Pioneers",
                "Ravagers",
                "Sentinels",
                "Rangers",
                "Outlaws",
                "Legends",
                "Comets",
                "Heros",
                "Gladiators",
                "Paladins",
                "Vikings",
                "Captains",
                "Patriots",
                "Nomads",
                "Guardians",
                "Knights",
                "Generals",
                "Majestics",
                "Barons",
                "Chargers",
                "Monarchs",
                "Navigators",
                "Commanders",
                "Archers",
                "Neptunes",
                "Trojans",
                "Spartans",
                "Dynamos",
                "Avengers",
                "Panthers",
                "Cobras",
                "Falcons",
                "Lions",
                "Sharks",
                "Wizards",
                "Giants",
                "Hawks",
                "Tigers",
                "Bulldogs",
                "Stallions",
                "Wolves",
                "Pirates",
                "Ninjas",
                "Samurais",
                "Mystics",
                "Phoenix",
                "Glory",
                "Honor",
                "Prestige",
                "Valor",
                "Victory",
                "Zealots",
                "Rebels",
                "Aces",
                "Blazers",
                "Demons",
                "Empires",
                "Forces",
                "Grizzlies",
                "Hurricanes",
                "Infernos",
                "Jaguars",
                "Kings",
                "Lynx",
                "Miracles",
                "Nobles",
                "Orcas",
                "Pythons",
                "Quakes",
                "Raptors",
                "Sovereigns",
                "Tempests",
                "Unicorns",
                "Vortex",
                "Warlocks",
                "Xenons",
                "Yankees",
                "Zeniths",
                "Apex",
                "Blitz",
                "Catalysts",
                "Dynamo",
                "Eclipse",
                "Fusion",
                "Gale",
                "Helix",
                "Ivory",
                "Jade",
                "Karma",
                "Legacy",
        };
        // A mutable copy, so each chosen name can be removed and no name repeats within one draw.
        List<String> sourceList = new ArrayList<>(Arrays.asList(TeamNames));


        // The logo pool holds indexes 0–22; adding 1 later gives icons 1–23. Icon 0 is what reset
        // and the defaults use.
        List<Integer> sourceListInt = new ArrayList<>();
        for (int i = 0; i < 23; i++) {
            sourceListInt.add(i);
        }
        // Replaces every entry, including names the user typed in, before drawing new names and
        // logos for NumberOfTeams teams.
        teamsList.clear();
        for (int i = 0; i < NumberOfTeams; i++) {

            // Refill the logo pool once every logo has been used
            if (sourceListInt.size() == 0) {
                for (int a = 0; a < 23; a++) {
                    sourceListInt.add(a);
                }
            }

            Random rand = new Random();
            // A name and a logo are drawn separately from the two pools, then both are removed.
            // For example, with 25 teams the first 23 teams get distinct logos, the pool is
            // refilled, and teams 24–25 draw from it again.
            int indexName = rand.nextInt(sourceList.size());

            int indexInt = rand.nextInt(sourceListInt.size());

            TeamsListList team = new TeamsListList();
            team.TeamID = i+1;
            team.TeamName = sourceList.get(indexName);
            team.TeamIcon = sourceListInt.get(indexInt) + 1;
            teamsList.add(team);

            sourceList.remove(indexName);
            sourceListInt.remove(indexInt);
        }
        fillListView(teamsList);
    }
    /**
     * Brings back the "Team n" names with icon 0 for the intent's team count. It ignores saved
     * rows, and the database is not changed until Save.
     */
    public void TeamsNamesByNumbers(){
        teamsList.clear();
        NumberOfTeams = getIntent().getIntExtra("NumberofTeams",2);
        for (int i =0;i<NumberOfTeams;i++){
            TeamsListList team = new TeamsListList();
            team.TeamID = i+1;
            team.TeamName = "Team "+String.valueOf(i+1);
            team.TeamIcon =0;
            teamsList.add(team);
        }
        fillListView(teamsList);
    }
    /**
     * Deletes all stored rows first and then inserts one row per entry, so what is stored ends up
     * matching exactly what is on screen, removed teams included.
     */
    public void SaveTeams(List<TeamsListList> TeamsList){
        dbAdapter.DeleteTeamsList();
        for (int i=0;i<TeamsList.size();i++){
            dbAdapter.insertTeamsList(TeamsList.get(i).TeamID,
                    TeamsList.get(i).TeamName,
                    TeamsList.get(i).TeamIcon,
                    TeamsList.get(i).TeamColor);
        }
        Toast.makeText(this, "Saved", Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends the row position as SrNo and the current logo as LogoID. TeamsLogos opens with that
     * logo selected and sends SrNo back with the chosen logo.
     */
    @Override
    public void onTeamsLogoClick(int position,int logoIndex) {

        Intent intent = new Intent(TeamsList_List.this, TeamsLogos.class);
        intent.putExtra("SrNo",position);
        intent.putExtra("LogoID",logoIndex);
        startForResult.launch(intent);
        overridePendingTransition(R.anim.grow_from_top, R.anim.fade_out);

    }

    /**
     * Updates the entry in place without calling fillListView, so the list is not rebound while
     * the user is typing.
     */
    @Override
    public void onTeamNameChange(int srNo, String teamName) {
        teamsList.get(srNo).TeamName = teamName;
    }
}
