/*
 * Exercises the team draw under Robolectric from filled player rows to the revealed results.
 * SelectPlayersNew rows are filled and drawn, and the stored draw is read back through DBAdapter
 * and checked for a fair split. TeamResults reveals teams and players with timing driven by the
 * main looper, and Share and Save go through BuyVIP unless remove_ads is set. The static helpers
 * come from TeamsSetupTest. Before each test, FileProvider's root cache is emptied and the
 * save-list prompt is turned off so that a draw click leads straight to TeamResults.
 */
package com.telrovex.smartdraw;

import static com.telrovex.smartdraw.TeamsSetupTest.drawButton;
import static com.telrovex.smartdraw.TeamsSetupTest.idle;
import static com.telrovex.smartdraw.TeamsSetupTest.players;
import static com.telrovex.smartdraw.TeamsSetupTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The team draw itself (Ballot), TeamResults, and the older SelectPlayers with its adapter. */
@RunWith(RobolectricTestRunner.class)
public class TeamsDrawTest {

    /**
     * The cache is read through reflection on the private field sCache; if that field is not
     * there, getDeclaredField throws and every test fails before it starts.
     */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // FileProvider keeps the roots of the first data folder it saw in a static cache, while
        // each Robolectric test has a data folder of its own.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * The application context behind DBAdapter and every preference read here; Robolectric gives
     * each test a fresh one, so the database starts empty and the first draw gets DrawID 1.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void saveListPromptHidden() {
        // commit() writes synchronously, so ShowAutoSave is already false when the screens are
        // built and read it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("ShowAutoSave", false).commit();
    }

    /** Fills the rows of the screen with names and rates, draws, and returns the stored draw. */
    private List<PlayersList> draw(SelectPlayersNew screen, int[] rates) {
        // Row ids follow a fixed pattern: 2000 + row is the name field and 4000 + row the rate
        // spinner, with rows counted from 1. The length of rates sets how many rows are filled,
        // and rates[row - 1] is a spinner position; for example, new int[24] fills P1 to P24, all
        // at position 0.
        for (int row = 1; row <= rates.length; row++) {
            ((EditText) screen.findViewById(2000 + row)).setText("P" + row);
            ((Spinner) screen.findViewById(4000 + row)).setSelection(rates[row - 1]);
        }
        // drawButton finds the draw button as the second child of the parent of btnAddItem.
        drawButton(screen).performClick();
        // getNextStartedActivity takes the intent off the queue; if the draw started nothing it
        // returns null and the next line fails.
        Intent results = shadowOf(screen).getNextStartedActivity();
        assertEquals(TeamResults.class.getName(), results.getComponent().getClassName());
        // The -1 default matches no draw, so a missing DrawID extra yields no rows and the split
        // check then fails on the count.
        return new DBAdapter(app).getDrawPlayersLinkByID(results.getIntExtra("DrawID", -1));
    }

    /** Each player exactly once, in the given number of teams whose sizes differ by one at most. */
    private static Map<String, List<PlayersList>> assertSplit(List<PlayersList> drawn, int players, int teams, String prefix) {
        // Besides checking, the helper returns the players grouped by stored TeamName so callers
        // can inspect each team.
        Map<String, List<PlayersList>> byTeam = new HashMap<>();
        List<String> names = new ArrayList<>();
        for (PlayersList p : drawn) {
            // The player's name is the failure message, so a player placed twice is named in the
            // report.
            assertFalse(p.PlayerName, names.contains(p.PlayerName));
            names.add(p.PlayerName);
            byTeam.computeIfAbsent(p.TeamName, k -> new ArrayList<>()).add(p);
        }
        // Checks that every name from prefix + 1 up to prefix + players is present, so a dropped
        // player fails even when the total happens to match.
        for (int i = 1; i <= players; i++) assertTrue(prefix + i, names.contains(prefix + i));
        assertEquals(players, drawn.size());
        assertEquals(teams, byTeam.size());
        for (int t = 1; t <= teams; t++) {
            // Stored team names are expected to be "Team 1" to "Team n" even when the teams have
            // saved names. Sizes may differ from the integer quotient by one: 24 players in 2
            // teams must give 12 each, and 13 in 3 has a quotient of 4, so 4 or 5 passes.
            assertTrue(Math.abs(byTeam.get("Team " + t).size() - players / teams) <= 1);
        }
        return byTeam;
    }

    /**
     * Writes draw 1 into the database directly, with players A to D placed alternately in Team 1
     * and Team 2, and returns an intent that opens TeamResults on it. Each call inserts the same
     * rows, so a test calls it once and reuses the intent.
     */
    private static Intent storedDraw(Context app) {
        DBAdapter db = new DBAdapter(app);
        db.insertTeamDraw(1, 4, 2, 2, 0);
        db.insertDrawPlayersLink(1, "A", 2, "Team 1");
        db.insertDrawPlayersLink(1, "B", 2, "Team 2");
        db.insertDrawPlayersLink(1, "C", 2, "Team 1");
        db.insertDrawPlayersLink(1, "D", 2, "Team 2");
        return new Intent(app, TeamResults.class).putExtra("DrawID", 1);
    }

    @Test
    public void drawStoresTheTeamsAndResultsRevealThemUnderSavedNames() {
        DBAdapter db = new DBAdapter(app);
        // Saved team names apply by team number: Reds with icon 5 and Blues with icon 0, which the
        // results treat as no icon; team 3 has no saved row and keeps its default name.
        db.insertTeamsList(1, "Reds", 5, 0);
        db.insertTeamsList(2, "Blues", 0, 0);
        SelectPlayersNew screen = Robolectric.buildActivity(SelectPlayersNew.class,
                players(SelectPlayersNew.class, 6, 3, 2, 1)).setup().get();
        // Six players in three teams of two, with rates at positions 0 to 4 plus a second 2.
        assertSplit(draw(screen, new int[]{0, 1, 2, 3, 4, 2}), 6, 3, "P");
        Cursor header = db.dbHelper.getReadableDatabase().rawQuery(
                "Select NoOfPlayers, PlayersPerTeam, NoOfTeams, SameRate From CreateTeamDraw Where DrawID = ?", new String[]{"1"});
        assertTrue(header.moveToFirst());
        // The header stores 6 players, 2 per team, 3 teams and same-rate 1, all taken from the
        // extras that players() put on the intent.
        assertEquals("6 2 3 1", header.getInt(0) + " " + header.getInt(1) + " " + header.getInt(2) + " " + header.getInt(3));

        TeamResults results = Robolectric.buildActivity(TeamResults.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        LinearLayout list = results.findViewById(R.id.llTeamsList);
        // Nine rows means three per team: a header row at every index divisible by three, followed
        // by that team's two players.
        assertEquals(9, list.getChildCount());
        String[] headers = {"Reds", "Blues", "Team 3"};
        for (int t = 0; t < 3; t++) {
            LinearLayout row = (LinearLayout) list.getChildAt(t * 3);
            // The team name is the last child of the header row, since the icon, when there is
            // one, comes before it.
            assertEquals(headers[t], ((TextView) row.getChildAt(row.getChildCount() - 1)).getText().toString());
            assertEquals(t == 0, row.getChildAt(0) instanceof ImageView); // only Reds has an icon
            assertEquals(results.getResources().getColor(new int[]{R.color.color1, R.color.color2, R.color.color3}[t]),
                    ((ColorDrawable) row.getBackground()).getColor());
        }
        int shown = 0; // players are revealed one at a time, in list order
        // Runs the main looper one task at a time, stopping after 1000 tasks, and after each task
        // encodes the six player rows, headers skipped, as V for visible and - for hidden.
        for (int task = 0; task < 1000 && shown < 6; task++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            String rows = "";
            for (int i = 0; i < 9; i++) if (i % 3 != 0) rows += list.getChildAt(i).getVisibility() == View.VISIBLE ? "V" : "-";
            int now = rows.replace("-", "").length();
            // A "-V" in the string means a later row appeared before an earlier one, and more than
            // one new V means two players appeared in one task; for example "VV-V--" fails on the
            // first rule.
            assertTrue(rows, !rows.contains("-V") && now <= shown + 1);
            shown = now;
        }
        assertEquals(6, shown);
        // The apprater preferences' result_count is still 0 right after the reveal and becomes 1
        // only once 3000 ms more of looper time have passed.
        assertEquals(0, app.getSharedPreferences("apprater", 0).getLong("result_count", 0));
        idle(3000);
        assertEquals(1, app.getSharedPreferences("apprater", 0).getLong("result_count", 0));
    }

    @Test
    public void drawPlacesEveryPlayerOnceAndSpreadsRates() {
        AddDrawMakeTeams setUp = Robolectric.buildActivity(AddDrawMakeTeams.class).setup().get();
        // Players per team is typed before the player count, so the team count is recomputed from
        // both: 24 players at 10 per team gives 2 teams.
        type(setUp, setUp.findViewById(R.id.etPlayerPerTeam), "10");
        type(setUp, setUp.findViewById(R.id.etPlayersCount), "24");
        ((Spinner) setUp.findViewById(R.id.spDiffRate)).setSelection(0);
        setUp.findViewById(R.id.btnSelectPlayers).performClick();
        Intent select = shadowOf(setUp).getNextStartedActivity();
        assertEquals(2, select.getIntExtra("TeamsCount", -1)); // 24 / 10 = 2.4
        SelectPlayersNew screen = Robolectric.buildActivity(SelectPlayersNew.class, select).setup().get();
        // Spinner position 0 hides the per-row rate spinners; their positions are still read,
        // which is why draw() gets an array of zeros.
        assertEquals(View.GONE, screen.findViewById(4001).getVisibility());
        assertSplit(draw(screen, new int[24]), 24, 2, "P");

        SelectPlayersNew rated = Robolectric.buildActivity(SelectPlayersNew.class,
                players(SelectPlayersNew.class, 9, 3, 3, 1)).setup().get();
        // Nine players in three teams of three, with each of the positions 0, 2 and 4 given to
        // three players.
        Map<String, List<PlayersList>> teams = assertSplit(draw(rated, new int[]{4, 0, 2, 0, 4, 2, 2, 4, 0}), 9, 3, "P");
        for (List<PlayersList> team : teams.values()) {
            int sum = 0;
            // Each rate sets its own bit (position 0 gives 1, 2 gives 4, 4 gives 16), so 21 comes
            // only from one of each; two Excellent and one Bad would sum to 1 + 1 + 16 = 18.
            for (PlayersList p : team) sum += 1 << p.PlayerRate;
            assertEquals(1 + 4 + 16, sum); // one Excellent, one Intermediate and one Bad in each team
        }
    }

    @Test
    public void resultsResetAndPicturesStayBehindVip() throws Exception {
        Intent draw = storedDraw(app);
        TeamResults results = Robolectric.buildActivity(TeamResults.class, draw).setup().get();
        // Reset finishes TeamResults without starting another screen.
        results.findViewById(R.id.btnReset).performClick();
        assertTrue(results.isFinishing());

        TeamResults unpaid = Robolectric.buildActivity(TeamResults.class, draw).setup().get();
        // The wait lets the reveal of the four players end; the paid screen below shows that Share
        // is refused until it has.
        idle(3000);
        String[] clicks = {"Share", "Save"};
        int[] buttons = {R.id.btnShare, R.id.btnSave};
        for (int i = 0; i < 2; i++) {
            unpaid.findViewById(buttons[i]).performClick();
            Intent buy = shadowOf(unpaid).getNextStartedActivity();
            assertEquals(BuyVIP.class.getName(), buy.getComponent().getClassName());
            assertEquals(clicks[i], buy.getStringExtra("ClickType"));
            // The BuyVIP screen is built from the very intent TeamResults started, so it receives
            // the ClickType extra.
            BuyVIP vip = Robolectric.buildActivity(BuyVIP.class, buy).setup().get();
            vip.findViewById(R.id.btnBuy).performClick();
            idle(1000);
            assertTrue(vip.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(vip).getResultCode());
            // receiveResult hands the cancelled result back to TeamResults, which then must
            // neither start a screen nor ask for a permission.
            shadowOf(unpaid).receiveResult(buy, shadowOf(vip).getResultCode(), shadowOf(vip).getResultIntent());
            assertNull(shadowOf(unpaid).getNextStartedActivity());
            assertNull(shadowOf(unpaid).getLastRequestedPermission());
        }

        // With remove_ads at 1 in the default preferences, a newly built TeamResults skips BuyVIP
        // for both buttons.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("remove_ads", 1).commit();
        TeamResults paid = Robolectric.buildActivity(TeamResults.class, draw).setup().get();
        paid.findViewById(R.id.btnShare).performClick();
        // The same Share click before the reveal has run only shows a toast and starts nothing.
        assertEquals("Wait Till Draw Finishes", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(paid).getNextStartedActivity());
        idle(3000);
        paid.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(paid).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared picture is served by the FileProvider from images/image.png in the cache
        // folder, and the next check shows the file is not empty.
        assertEquals("content://com.telrovex.smartdraw.fileprovider/images/image.png",
                String.valueOf((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)));
        assertTrue(new File(paid.getCacheDir(), "images/image.png").length() > 0);

        paid.findViewById(R.id.btnSave).performClick();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Save asks for read and write storage together; the test grants both and then calls the
        // result callback by hand with request code 1.
        assertEquals(List.of(storage), List.of(shadowOf(paid).getLastRequestedPermission().requestedPermissions));
        shadowOf(paid.getApplication()).grantPermissions(storage);
        paid.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The picture lands in a RandomGenerator folder under external storage, which must hold
        // exactly one file after one save.
        File[] pictures = new File(Environment.getExternalStorageDirectory(), "RandomGenerator").listFiles();
        assertEquals(1, pictures.length);
        assertTrue(pictures[0].length() > 0);
        try (FileInputStream in = new FileInputStream(pictures[0])) {
            // 0xFF followed by 0xD8 is the start-of-image marker that opens every JPEG file.
            assertEquals(0xFF, in.read()); // a JPEG, as its name says
            assertEquals(0xD8, in.read());
        }
    }

    @Test
    public void olderSelectPlayersDrawsIntoResultsAndAdapterShowsBothRowKinds() {
        // The older screen with 24 players in 2 teams of 10; names are added one at a time through
        // a single field and the add button.
        SelectPlayers screen = Robolectric.buildActivity(SelectPlayers.class,
                players(SelectPlayers.class, 24, 2, 10, 1)).setup().get();
        assertEquals(screen.getString(R.string.activity_select_Players),
                ((TextView) screen.findViewById(R.id.titleText)).getText().toString());
        assertTrue(screen.getSupportActionBar() != null);
        ListView list = screen.findViewById(R.id.lvPlayerList);
        EditText name = screen.findViewById(R.id.etPlayerName);
        for (int i = 1; i <= 24; i++) {
            name.setText("Q" + i);
            screen.findViewById(R.id.imgAddPlayer).performClick();
        }
        assertEquals(24, list.getCount());
        // Each added name lowers the remaining count, so it reads 0 once all 24 are in.
        assertEquals("0", ((TextView) screen.findViewById(R.id.tvRemainingPlayers)).getText().toString());
        // idle(0) runs the tasks already due, so the list has laid out its rows before their trash
        // buttons are found.
        idle(0);
        list.getChildAt(0).findViewById(R.id.cell_trash_button).performClick(); // two deletes overlap
        list.getChildAt(2).findViewById(R.id.cell_trash_button).performClick();
        idle(500);
        // Positions 0 and 2 were read before the first removal had finished, so the deleted
        // players are Q1 and Q3 and Q2 and Q4 move up.
        assertEquals("Q2 Q4", ((TextView) list.getChildAt(0).findViewById(R.id.tvPlayerName)).getText() + " "
                + ((TextView) list.getChildAt(1).findViewById(R.id.tvPlayerName)).getText());
        assertEquals("2", ((TextView) screen.findViewById(R.id.tvRemainingPlayers)).getText().toString());
        for (String again : new String[]{"Q1", "Q3"}) {
            name.setText(again);
            screen.findViewById(R.id.imgAddPlayer).performClick();
        }
        // The button bar is the last child of the list's parent; its children 0, 1 and 2 are used
        // as load, save and draw.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) list.getParent()).getChildAt(((ViewGroup) list.getParent()).getChildCount() - 1);
        buttons.getChildAt(1).performClick(); // save and load open the list screens with their extras
        // These builds only check that the list screens start from the extras the older screen
        // passes.
        Robolectric.buildActivity(SavePlayersList_List.class, shadowOf(screen).getNextStartedActivity()).setup();
        buttons.getChildAt(0).performClick();
        Robolectric.buildActivity(PlayersList_List.class, shadowOf(screen).getNextStartedActivity()).setup();
        buttons.getChildAt(2).performClick();
        Intent results = shadowOf(screen).getNextStartedActivity();
        assertEquals(TeamResults.class.getName(), results.getComponent().getClassName());
        assertSplit(new DBAdapter(app).getDrawPlayersLinkByID(results.getIntExtra("DrawID", -1)), 24, 2, "Q");

        PlayerInTeamsListAdabter adapter = new PlayerInTeamsListAdabter(screen);
        // One header for Team 1 followed by one player row, so position 0 is the header view and
        // position 1 the player view.
        adapter.addSectionHeaderItem("Team 1", 1);
        adapter.addItem("Q1", 0);
        View header = adapter.getView(0, null, list);
        View player = adapter.getView(1, null, list);
        assertEquals("Team 1 Q1", ((TextView) header.findViewById(R.id.tvPlayerName)).getText() + " "
                + ((TextView) player.findViewById(R.id.tvPlayerName)).getText());
        assertTrue(((TextView) header.findViewById(R.id.tvPlayerName)).getTextSize()
                > ((TextView) player.findViewById(R.id.tvPlayerName)).getTextSize()); // teams_result_teams_list is the bigger one
        // Both row kinds contain llListHeader; it is shown only in the header row.
        assertEquals(View.VISIBLE, header.findViewById(R.id.llListHeader).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.llListHeader).getVisibility());
    }
}
