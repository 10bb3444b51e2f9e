/*
 * Exercises the screens that set up a team draw and holds static helpers also used by
 * TeamsDrawTest. AddDrawMakeTeams is checked for its count arithmetic, field errors and the
 * choices it stores in preferences. SelectPlayersNew is checked for its numbered rows, name
 * suggestions, removal, and saving and loading named lists. TeamsList_List is checked with
 * TeamsLogos for naming, icons, random names and reset. Each screen is built as its own
 * Robolectric activity, so a result is carried back by passing the child's result code and intent
 * to receiveResult on the screen that started it.
 */
package com.telrovex.smartdraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Setting up a team draw: AddDrawMakeTeams, SelectPlayersNew and TeamsList_List. */
@RunWith(RobolectricTestRunner.class)
public class TeamsSetupTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Moves the paused main looper's clock forward by ms and runs every task due by then; idle(0)
     * runs only the tasks already due.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Builds the extras the player screens read: player count, team count, players per team and
     * same-rate, with AllowRepeat always 0.
     */
    static Intent players(Class<?> screen, int players, int teams, int perTeam, int sameRate) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("PlayersCount", players)
                .putExtra("TeamsCount", teams).putExtra("PlayerPerTeam", perTeam)
                .putExtra("SameRate", sameRate).putExtra("AllowRepeat", 0);
    }

    /**
     * Found by position, as the second child of the parent of btnAddItem, so it depends on the
     * order of that layout.
     */
    static View drawButton(SelectPlayersNew screen) {
        return ((ViewGroup) screen.findViewById(R.id.btnAddItem).getParent()).getChildAt(1);
    }

    /** Types as a user does: the field takes the focus first. */
    static void type(AddDrawMakeTeams screen, EditText field, String text) {
        field.requestFocus();
        // Focus is set both on the view and in the activity's shadow before the text changes; the
        // blank-team test relies on the field still being focused when the button is clicked.
        shadowOf(screen).setCurrentFocus(field);
        field.setText(text);
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void setUpRestoresFieldsRecomputesCountsAndKeepsChoices() {
        // The values stored by an earlier visit, written with commit() so the screen reads them
        // when it starts.
        app.getSharedPreferences("Pref_MakeTeams", Context.MODE_PRIVATE).edit().putString("PlayerCount", "10")
                .putString("PlayerPerTeams", "5").putString("TeamsCount", "2").putInt("DiffRate", 0)
                .putInt("AllowRepeat", 1).commit();
        AddDrawMakeTeams screen = Robolectric.buildActivity(AddDrawMakeTeams.class).setup().get();
        EditText players = screen.findViewById(R.id.etPlayersCount);
        EditText perTeam = screen.findViewById(R.id.etPlayerPerTeam);
        EditText teams = screen.findViewById(R.id.etTeamCount);
        assertEquals("10 5 2", players.getText() + " " + perTeam.getText() + " " + teams.getText());
        assertEquals(0, ((Spinner) screen.findViewById(R.id.spDiffRate)).getSelectedItemPosition());
        assertTrue(((CheckBox) screen.findViewById(R.id.chkAllowRepeat)).isChecked());

        // Counts are rounded to the nearest whole number, halves up: 13 / 5 = 2.6 gives 3 teams.
        type(screen, players, "13");
        assertEquals("3", teams.getText().toString()); // 13 / 5 = 2.6
        type(screen, perTeam, "");
        teams.requestFocus();
        assertEquals("0", perTeam.getText().toString()); // blank turned to 0 as the focus moved on
        type(screen, teams, "4");
        assertEquals("3", perTeam.getText().toString()); // 13 / 4 = 3.25
        type(screen, perTeam, "4");
        assertEquals("3", teams.getText().toString()); // 13 / 4 = 3.25
        type(screen, teams, "2");
        // The choices made after the last count change, same-rate at position 1 and repeats off,
        // are checked in the extras and in what a new screen restores.
        assertEquals("7", perTeam.getText().toString()); // 13 / 2 = 6.5, half up
        ((Spinner) screen.findViewById(R.id.spDiffRate)).setSelection(1);
        ((CheckBox) screen.findViewById(R.id.chkAllowRepeat)).setChecked(false);

        screen.findViewById(R.id.btnSelectPlayers).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SelectPlayersNew.class.getName(), next.getComponent().getClassName());
        // The intent carries 13 players, 2 teams, 7 per team, SameRate 1 from spinner position 1,
        // and AllowRepeat 0 from the cleared check box.
        assertEquals("13 2 7 1 0", next.getIntExtra("PlayersCount", -1) + " " + next.getIntExtra("TeamsCount", -1) + " "
                + next.getIntExtra("PlayerPerTeam", -1) + " " + next.getIntExtra("SameRate", -1) + " "
                + next.getIntExtra("AllowRepeat", -1));
        AddDrawMakeTeams again = Robolectric.buildActivity(AddDrawMakeTeams.class).setup().get();
        // A new screen restores the values saved by the click, including the unchecked box; the
        // team count is not compared here.
        assertEquals("13 7 1 false", text(again, R.id.etPlayersCount) + " " + text(again, R.id.etPlayerPerTeam) + " "
                + ((Spinner) again.findViewById(R.id.spDiffRate)).getSelectedItemPosition() + " "
                + ((CheckBox) again.findViewById(R.id.chkAllowRepeat)).isChecked());
    }

    @Test
    public void mistakesShowOnTheirFieldAndDrawNothing() {
        AddDrawMakeTeams screen = Robolectric.buildActivity(AddDrawMakeTeams.class).setup().get();
        EditText players = screen.findViewById(R.id.etPlayersCount);
        EditText perTeam = screen.findViewById(R.id.etPlayerPerTeam);
        EditText teams = screen.findViewById(R.id.etTeamCount);
        // Each case gives the texts of the three fields, the field that should carry the error,
        // and the error text.
        String[][] cases = { // players, per team, teams, field in error, message
                {"", "1", "3", "players", "This Field Is Mandatory"},
                {"3", "0", "3", "perTeam", "Can't Be Zero"},
                {"2", "1", "2", "players", "Players Cant Be Less Than 3"},
                {"5", "5", "1", "teams", "Teams Cant Be Less Than 2"}};
        for (String[] c : cases) {
            EditText field = c[3].equals("players") ? players : c[3].equals("perTeam") ? perTeam : teams;
            players.setText(c[0]);
            perTeam.setText(c[1]);
            teams.setText(c[2]);
            // The error is cleared before each click so that an error left over from the previous
            // case cannot make this case pass.
            field.setError(null);
            screen.findViewById(R.id.btnSelectPlayers).performClick();
            assertEquals(c[4], String.valueOf(field.getError()));
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
        players.setText("3");
        perTeam.setText("1");
        teams.setText("5");
        screen.findViewById(R.id.btnSelectPlayers).performClick();
        // The intent carries 3 teams rather than the typed 5, matching 3 players at 1 per team.
        assertEquals(3, shadowOf(screen).getNextStartedActivity().getIntExtra("TeamsCount", -1));
    }

    @Test
    public void zeroCountsStopWithAnErrorAndABlankTeamCountOpensNoTeams() {
        AddDrawMakeTeams screen = Robolectric.buildActivity(AddDrawMakeTeams.class).setup().get();
        EditText perTeam = screen.findViewById(R.id.etPlayerPerTeam);
        EditText teams = screen.findViewById(R.id.etTeamCount);
        // "00" reads as zero, and the error shows on the field as it is typed, before any click.
        type(screen, teams, "00"); // would divide the players by zero teams
        assertEquals("Can't Be Zero", String.valueOf(teams.getError()));
        type(screen, perTeam, "00");
        assertEquals("Can't Be Zero", String.valueOf(perTeam.getError()));
        type(screen, teams, ""); // still focused: not yet turned to "0"
        screen.findViewById(R.id.btnTeams).performClick();
        // A blank team count that still has the focus reaches the intent as 0 teams.
        assertEquals(0, shadowOf(screen).getNextStartedActivity().getIntExtra("NumberofTeams", -1));
    }

    @Test
    public void playerRowsSuggestRateAddRemoveAndCountWhatIsMissing() {
        // A saved player whose name the rows can suggest.
        new DBAdapter(app).insertPlayer("Zoe", 0);
        SelectPlayersNew screen = Robolectric.buildActivity(SelectPlayersNew.class,
                players(SelectPlayersNew.class, 4, 2, 2, 1)).setup().get();
        for (int row = 1; row <= 4; row++) {
            // Row ids: 1000 + row is the number label, 2000 + row the name, 3000 + row the remove
            // button and 4000 + row the rate spinner.
            assertEquals(String.valueOf(row), text(screen, 1000 + row));
            ((EditText) screen.findViewById(2000 + row)).setText("P" + row);
            Spinner rate = screen.findViewById(4000 + row);
            assertEquals(5, rate.getCount());
            assertEquals(View.VISIBLE, rate.getVisibility());
        }
        Spinner rate = screen.findViewById(4001);
        // The five rates run from Excellent at position 0 to Bad at position 4, and a new row
        // starts on Intermediate.
        assertEquals("Excellent Intermediate Bad", rate.getItemAtPosition(0) + " " + rate.getSelectedItem() + " "
                + rate.getItemAtPosition(4));
        AutoCompleteTextView name = screen.findViewById(2001);
        name.setText("Zo");
        // The suggestion list fills only after looper time passes, and "Zo" matches the one saved
        // player.
        idle(100);
        assertEquals("1 Zoe", name.getAdapter().getCount() + " " + name.getAdapter().getItem(0));
        assertEquals("0", text(screen, R.id.tvRemainingPlayers));

        // Removing row 2 renumbers the rows below it after the wait: P3 moves to row 2 and P4 to
        // row 3, and one player is missing.
        screen.findViewById(3002).performClick();
        idle(1000);
        assertEquals("1", text(screen, R.id.tvRemainingPlayers));
        assertEquals("2 P3 3 P4", text(screen, 1002) + " " + text(screen, 2002) + " " + text(screen, 1003) + " "
                + text(screen, 2003));
        drawButton(screen).performClick();
        // The draw refuses while the set is incomplete, with a toast and no started screen.
        assertEquals(screen.getString(R.string.CreateTeams_CompleteSet), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        screen.findViewById(R.id.btnAddItem).performClick();
        assertEquals("4 0", text(screen, 1004) + " " + text(screen, R.id.tvRemainingPlayers));
        // A fourth row can be added back, but a fifth is refused because the screen was opened for
        // 4 players.
        screen.findViewById(R.id.btnAddItem).performClick();
        assertEquals("Can't Add More Than 4 Names", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playersSavedAndLoadedAsNamedListAndPromptedBeforeDraw() {
        SelectPlayersNew screen = Robolectric.buildActivity(SelectPlayersNew.class,
                players(SelectPlayersNew.class, 3, 2, 2, 1)).setup().get();
        for (int row = 1; row <= 3; row++) {
            ((EditText) screen.findViewById(2000 + row)).setText("P" + row);
            ((Spinner) screen.findViewById(4000 + row)).setSelection(row);
        }
        screen.findViewById(R.id.btnSave).performClick();
        Intent save = shadowOf(screen).getNextStartedActivity();
        assertEquals("Teams", save.getStringExtra("SaveScreen"));
        SavePlayersList_List saveList = Robolectric.buildActivity(SavePlayersList_List.class, save).setup().get();
        ((EditText) saveList.findViewById(R.id.etPlayerListName)).setText("Friday");
        saveList.findViewById(R.id.btnSave).performClick();
        // The save screen's result is passed back, and only then does the player screen show its
        // saved toast.
        shadowOf(screen).receiveResult(save, shadowOf(saveList).getResultCode(), shadowOf(saveList).getResultIntent());
        assertEquals("Player List Saved", ShadowToast.getTextOfLatestToast());

        SelectPlayersNew other = Robolectric.buildActivity(SelectPlayersNew.class,
                players(SelectPlayersNew.class, 4, 2, 2, 1)).setup().get();
        other.findViewById(R.id.btnLoad).performClick();
        Intent load = shadowOf(other).getNextStartedActivity();
        assertEquals("Teams", load.getStringExtra("LoadScreen"));
        PlayersList_List loadList = Robolectric.buildActivity(PlayersList_List.class, load).setup().get();
        // The list saved above is the only one, so item 0 is selected.
        shadowOf((ListView) loadList.findViewById(R.id.lvPlayersList)).performItemClick(0);
        loadList.findViewById(R.id.btnSelect).performClick();
        shadowOf(other).receiveResult(load, shadowOf(loadList).getResultCode(), shadowOf(loadList).getResultIntent());
        for (int row = 1; row <= 3; row++) {
            assertEquals("P" + row, text(other, 2000 + row));
            assertEquals(row, ((Spinner) other.findViewById(4000 + row)).getSelectedItemPosition());
        }
        // Loading three players into a screen opened for four leaves three rows, and one player is
        // counted as missing.
        assertNull(other.findViewById(2004));
        assertEquals("1", text(other, R.id.tvRemainingPlayers));

        // the prompt before a draw, hidden for the next draws by its check box
        SelectPlayersNew first = Robolectric.buildActivity(SelectPlayersNew.class,
                players(SelectPlayersNew.class, 2, 2, 1, 0)).setup().get();
        // ShowAutoSave was not turned off in this test, so the first draw opens the save prompt
        // instead of the results.
        drawButton(first).performClick();
        Intent prompt = shadowOf(first).getNextStartedActivity();
        assertEquals(SavePlayersList_Popup.class.getName(), prompt.getComponent().getClassName());
        assertEquals("Teams", prompt.getStringExtra("SaveScreen"));
        SavePlayersList_Popup popup = Robolectric.buildActivity(SavePlayersList_Popup.class, prompt).setup().get();
        ((CheckBox) popup.findViewById(R.id.chkHideMsg)).setChecked(true);
        popup.findViewById(R.id.btnCancel).performClick();
        // Cancelling with the hide box ticked lets the draw go on to TeamResults, and a later
        // screen then draws without the prompt.
        shadowOf(first).receiveResult(prompt, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
        assertEquals(TeamResults.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        SelectPlayersNew next = Robolectric.buildActivity(SelectPlayersNew.class,
                players(SelectPlayersNew.class, 2, 2, 1, 0)).setup().get();
        drawButton(next).performClick();
        assertEquals(TeamResults.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void teamsNamedWithIconsRandomNamesResetAndSaved() {
        AddDrawMakeTeams setUp = Robolectric.buildActivity(AddDrawMakeTeams.class).setup().get();
        setUp.findViewById(R.id.btnTeams).performClick();
        // With fields left at their defaults, the setup screen opens the team list for 3 teams.
        assertEquals(3, shadowOf(setUp).getNextStartedActivity().getIntExtra("NumberofTeams", -1));
        SelectPlayersNew select = Robolectric.buildActivity(SelectPlayersNew.class,
                players(SelectPlayersNew.class, 6, 3, 2, 0)).setup().get();
        select.findViewById(R.id.btnTeams).performClick();
        Intent open = shadowOf(select).getNextStartedActivity();
        assertEquals(TeamsList_List.class.getName(), open.getComponent().getClassName());
        assertEquals(3, open.getIntExtra("NumberofTeams", -1));

        TeamsList_List teams = Robolectric.buildActivity(TeamsList_List.class, open).setup().get();
        RecyclerView list = teams.findViewById(R.id.rvTeams);
        assertEquals(3, list.getAdapter().getItemCount());
        // Row 1 holds the second team, whose default name is "Team 2".
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Team 2", ((EditText) row.findViewById(R.id.etTeamName)).getText().toString());
        ((EditText) row.findViewById(R.id.etTeamName)).setText("Owls");
        row.findViewById(R.id.imgTeamIcon).performClick();
        Intent pick = shadowOf(teams).getNextStartedActivity();
        TeamsLogos logos = Robolectric.buildActivity(TeamsLogos.class, pick).setup().get();
        RecyclerView grid = logos.findViewById(R.id.rvTeamsLogos);
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(24, grid.getAdapter().getItemCount());
        // The logo grid marks the current icon, 0 for a new team, as selected at position 0.
        assertTrue(grid.findViewHolderForAdapterPosition(0).itemView.isSelected());
        // The grid position becomes the team's icon number, so position 6 saves icon 6.
        grid.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.imgTeamLogo).performClick();
        shadowOf(teams).receiveResult(pick, shadowOf(logos).getResultCode(), shadowOf(logos).getResultIntent());
        teams.findViewById(R.id.btnSave).performClick();
        assertTrue(teams.isFinishing());
        List<TeamsListList> saved = new DBAdapter(app).getTeamsList();
        // Save writes all three teams, so the untouched ones are stored with their default names
        // and icon 0.
        assertEquals("Team 1 0 Owls 6 Team 3 0", saved.get(0).TeamName + " " + saved.get(0).TeamIcon + " "
                + saved.get(1).TeamName + " " + saved.get(1).TeamIcon + " " + saved.get(2).TeamName + " " + saved.get(2).TeamIcon);

        TeamsList_List reopened = Robolectric.buildActivity(TeamsList_List.class, open).setup().get();
        assertEquals("Owls", reopened.teamsList.get(1).TeamName);
        reopened.findViewById(R.id.btnRandomNames).performClick();
        idle(100);
        for (TeamsListList team : reopened.teamsList) {
            // Random names replace every name, including the one typed by hand, and give each team
            // an icon above 0.
            assertTrue(team.TeamName, !team.TeamName.startsWith("Team ") && !team.TeamName.equals("Owls") && team.TeamIcon > 0);
        }
        ((RecyclerView) reopened.findViewById(R.id.rvTeams)).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.imgTeamIcon).performClick();
        // Opening the logos again passes the team's current icon as LogoID.
        assertEquals(reopened.teamsList.get(0).TeamIcon, shadowOf(reopened).getNextStartedActivity().getIntExtra("LogoID", -1));
        reopened.findViewById(R.id.btnReset).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        for (int i = 0; i < 3; i++) {
            assertEquals("Team " + (i + 1) + " 0", reopened.teamsList.get(i).TeamName + " " + reopened.teamsList.get(i).TeamIcon);
        }
    }

    @Test
    public void longTeamListGivesDistinctRandomNamesAndKeepsThemWhileScrolling() {
        TeamsList_List teams = Robolectric.buildActivity(TeamsList_List.class,
                new Intent(app, TeamsList_List.class).putExtra("NumberofTeams", 99)).setup().get();
        teams.findViewById(R.id.btnRandomNames).performClick();
        idle(100);
        Set<String> names = new HashSet<>();
        Set<Integer> icons = new HashSet<>();
        for (TeamsListList team : teams.teamsList) {
            names.add(team.TeamName);
            assertTrue(team.TeamIcon >= 1 && team.TeamIcon <= 23);
            // Icons range from 1 to 23; the first 23 teams must use all 23 of them, which the set
            // size below confirms.
            if (team.TeamID <= 23) icons.add(team.TeamIcon); // no icon repeats before all 23 are used
        }
        assertEquals(99, names.size());
        assertEquals(23, icons.size());
        String first = teams.teamsList.get(0).TeamName;

        RecyclerView list = teams.findViewById(R.id.rvTeams);
        // Fewer views than teams means the RecyclerView binds rows again while scrolling.
        assertTrue(list.getChildCount() < 99); // rows are recycled
        list.scrollToPosition(98);
        idle(100);
        list.scrollToPosition(0);
        idle(100);
        names.clear();
        for (TeamsListList team : teams.teamsList) names.add(team.TeamName);
        // After scrolling to the end and back, the names are still distinct and the first is
        // unchanged, so binding a reused row does not overwrite the list.
        assertEquals(99, names.size());
        assertEquals(first, teams.teamsList.get(0).TeamName);
        ((EditText) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.etTeamName)).setText("Owls");
        // Text typed into a row is written straight into teamsList.
        assertEquals("Owls", teams.teamsList.get(0).TeamName);
    }
}
