/*
 * Drives the names screen, the save prompt, the wheel, the pick popup and the saved-list screens
 * through Robolectric as a user would, checking started screens, extras, toasts and what the
 * database holds. Rows on the names screen are reached by numeric view ids: 1000 plus the row
 * number for its label, 2000 plus it for the name field and 3000 plus it for the delete button.
 * Screens asked for a result are built from the queued intent with start and answered with
 * giveBack. Each such step must therefore click, take the queued intent, act on the new screen,
 * then hand its result back, in that order. The wheel is checked by drawing frames into a canvas
 * that records every text drawn.
 */
package com.telrovex.smartdraw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 6: the names screen, the wheel, the pick popup and the saved lists, as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class NamesWheelTest {

    /**
     * Opened on the application context, so it sees the same store the screens use; tests seed
     * lists through it before opening a screen and read saved lists back afterwards.
     */
    private final DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());

    /** Opens the names screen the way MainActivity's menu does. */
    private AddDrawRouletteNew openNames() {
        // The main menu is built fresh on each call, and the names screen is built from the intent
        // the roulette button queued, so it receives exactly the extras the menu sends.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnRoulette).performClick();
        return Robolectric.buildActivity(AddDrawRouletteNew.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Types the names into rows 1..n, adding rows with btnAddItem as needed. */
    private static void type(AddDrawRouletteNew names, String... players) {
        // Row numbers start at 1, and each btnAddItem click is expected to add exactly the next
        // row. On a fresh screen with two rows, typing three names clicks it once, for row 3, and
        // rows past the last typed name are left as they are.
        for (int i = 1; i <= players.length; i++) {
            if (names.findViewById(i + 2000) == null) names.findViewById(R.id.btnAddItem).performClick();
            ((EditText) names.findViewById(i + 2000)).setText(players[i - 1]);
        }
    }

    /**
     * Works for any TextView, including the row labels at 1000 plus n and the name fields at 2000
     * plus n; a missing id fails with a NullPointerException on getText.
     */
    private static String field(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void clickText(Activity a, int text) {
        // Clicks the first view the decor view reports for the given string resource; if none is
        // found, get(0) throws IndexOutOfBoundsException and the test fails there.
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, a.getString(text), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms, running each task posted to it that falls due
        // within that span; idle(0) runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Starts the screen a caller asked for. */
    private static <T extends Activity> T start(Intent asked, Class<T> screen) {
        // Fails at once if the caller aimed at another class, then builds the asked screen with
        // the caller's own intent so its extras arrive unchanged.
        assertEquals(screen.getName(), asked.getComponent().getClassName());
        return Robolectric.buildActivity(screen, asked).setup().get();
    }

    /** Hands the finished screen's result back to its caller. */
    private static void giveBack(Activity caller, IntentForResult asked, Activity done) {
        // The finished screen must already have called finish. Its result code and result intent
        // are then delivered to the caller, matched to the request by asked.intent, as a return
        // from startActivityForResult would be.
        assertTrue(done.isFinishing());
        shadowOf(caller).receiveResult(asked.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    private List<String> savedList(String name) {
        // Collects the players of every stored list whose name equals name exactly, in the order
        // the database returns them. It returns an empty list when no list has that name and
        // merges the players if two lists share it.
        List<String> players = new ArrayList<>();
        for (PlayersListList list : db.getPlayerList()) {
            if (list.PlayersListName.equals(name)) {
                for (PlayersListDetailsList p : db.getPlayerListDetailsByID(list.PlayersListID)) players.add(p.PlayerName);
            }
        }
        return players;
    }

    private static long results() {
        // Reads result_count from the apprater preferences, 0 when unset; the wheel tests use it
        // to count how many spin results were recorded.
        return RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0).getLong("result_count", 0);
    }

    // ---- the wheel: RouletteView is drawn on a canvas that records its texts, frame by frame

    private final List<String> drawn = new ArrayList<>();
    /**
     * A 320 by 480 canvas whose drawText(String, float, float, Paint) paints nothing and only
     * appends the text to drawn, so the list holds, in draw order, each text drawn through that
     * overload.
     */
    private final Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)) {
        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            drawn.add(text);
        }
    };

    private RouletteView wheel(Roulette roulette) {
        // Takes the first child of llCanvas as the wheel and draws one frame, so drawn already
        // holds the first frame's texts when the caller gets the view.
        RouletteView view = (RouletteView) ((LinearLayout) roulette.findViewById(R.id.llCanvas)).getChildAt(0);
        frame(view);
        return view;
    }

    private void frame(RouletteView view) {
        // drawn is cleared first, so after each call it holds only this frame's texts and its last
        // entry is the last text drawn.
        drawn.clear();
        view.draw(canvas);
    }

    private static void touch(RouletteView view, int action, float x, float y) {
        // Down time and event time are both the current uptime and the meta state is 0; going
        // through dispatchTouchEvent lets the view's own touch handling see the event.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Draws frames until the wheel stops and returns the result text shown under it. */
    private String untilStopped(RouletteView view) {
        // At most 3000 frames are drawn while showResult is false, then one more frame draws the
        // result and its last text is returned. If the wheel never stops within that budget, the
        // last text of a moving frame comes back and the caller's assertion fails.
        for (int i = 0; i < 3000 && !view.showResult; i++) frame(view);
        frame(view);
        return drawn.get(drawn.size() - 1);
    }

    /** The name in the segment that the top pointer (270 degrees) points at. */
    private static String underPointer(RouletteView view) {
        // Java's % keeps the sign, so the angle is taken modulo 360, shifted by 360 and taken
        // modulo 360 again to land in 0 up to 360; the index is that angle over the segment width,
        // floored. With four names and _randomAngle 300: 270 minus 300 is -30, -30 % 360 is -30,
        // plus 360 gives 330, and 330 / 90 = 3.67 floors to index 3.
        double at = ((270 - view._randomAngle) % 360 + 360) % 360;
        return view.Strings[(int) (at / (360.0 / view.Strings.length))];
    }

    @Test
    public void job1_rowsAreAddedNumberedFocusedDeletedAndSuggestSavedPlayers() {
        // A saved player, so the autocomplete field of a new row can suggest it.
        db.insertPlayer("Zoe", 1);
        AddDrawRouletteNew names = openNames();
        LinearLayout rows = names.findViewById(R.id.llPlayersList);
        assertEquals(2, rows.getChildCount());
        assertEquals("", field(names, 2001) + field(names, 2002));

        // A fresh screen starts with two empty rows; the added row is numbered 3, takes focus and
        // offers saved players as suggestions.
        names.findViewById(R.id.btnAddItem).performClick();
        assertEquals(3, rows.getChildCount());
        assertEquals("3", field(names, 1003));
        assertTrue(names.findViewById(2003).isFocused());
        AutoCompleteTextView added = names.findViewById(2003);
        assertEquals("Zoe", added.getAdapter().getItem(0));

        type(names, "Ann", "Bob", "Cy");
        // Deleting row 2 is checked only after 500 ms of looper time; by then Cy has moved up into
        // row 2 and its label is renumbered.
        names.findViewById(3002).performClick();
        idle(500);
        assertEquals(2, rows.getChildCount());
        assertEquals("2", field(names, 1002));
        assertEquals("Ann Cy", field(names, 2001) + " " + field(names, 2002));
    }

    @Test
    public void rowRenumbering_keepsRowsIdsAndDrawnNamesInStep() {
        // ShowAutoSave is turned off before the screen opens, so the spin below is expected to
        // start the draw with no save prompt first.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("ShowAutoSave", false).commit();
        AddDrawRouletteNew names = openNames();
        type(names, "Ann", "Bob", "Cy", "Dan");
        names.findViewById(3001).performClick(); // the first row
        idle(500);
        names.findViewById(3003).performClick(); // now the last row (Dan)
        idle(500);
        // After the first delete, the ids follow the new positions: Bob and Cy sit at 2001 and
        // 2002 with labels 1 and 2, and no delete button with id 3003 is left once only two rows
        // remain.
        assertEquals("1 Bob 2 Cy", field(names, 1001) + " " + field(names, 2001) + " " + field(names, 1002) + " " + field(names, 2002));
        assertNull(names.findViewById(3003));

        // A row added after deletes gets the next number, 3, not a number left over from removed
        // rows.
        names.findViewById(R.id.btnAddItem).performClick();
        assertEquals("3", field(names, 1003));
        type(names, "Bob", "Cy", "Eve");
        clickText(names, R.string.Roulette_Spin);
        Intent draw = shadowOf(names).getNextStartedActivity();
        // The draw intent carries the names in row order, their count and one of them as the
        // preset result.
        assertArrayEquals(new String[]{"Bob", "Cy", "Eve"}, draw.getStringArrayExtra("RandomList"));
        assertEquals(3, draw.getIntExtra("RandomListCount", 0));
        assertTrue(Arrays.asList("Bob", "Cy", "Eve").contains(draw.getStringExtra("RandNumResult")));
    }

    @Test
    public void job2_spinPromptsSavesStoresPlayersOnceAndWheelShowsNameUnderPointer() {
        AddDrawRouletteNew names = openNames();
        type(names, "Ann", "Bob", "Cy");
        clickText(names, R.string.Roulette_Spin);
        // With default preferences, the spin first asks for the save prompt, with request code 3.
        IntentForResult asked = shadowOf(names).getNextStartedActivityForResult();
        assertEquals(3, asked.requestCode);
        SavePlayersList_Popup prompt = start(asked.intent, SavePlayersList_Popup.class);
        ((EditText) prompt.findViewById(R.id.etPlayerListName)).setText("Trio");
        prompt.findViewById(R.id.btnSave).performClick();
        giveBack(names, asked, prompt);

        // Accepting the prompt stores the list under the typed name in row order and each player
        // exactly once, and the Roulette draw starts after the result comes back.
        assertEquals(Arrays.asList("Ann", "Bob", "Cy"), savedList("Trio"));
        for (String player : new String[]{"Ann", "Bob", "Cy"}) assertEquals(1, db.getPlayerByName(player).size());
        Intent draw = shadowOf(names).getNextStartedActivity();
        assertEquals(Roulette.class.getName(), draw.getComponent().getClassName());

        clickText(names, R.string.Roulette_Spin); // no prompt the second time
        assertEquals(Roulette.class.getName(), shadowOf(names).getNextStartedActivity().getComponent().getClassName());
        // The second spin adds no second copy of Ann.
        assertEquals(1, db.getPlayerByName("Ann").size());

        // The wheel is built from the first spin's draw intent.
        RouletteView view = wheel(Robolectric.buildActivity(Roulette.class, draw).setup().get());
        assertEquals(9, view.Strings.length);
        touch(view, MotionEvent.ACTION_DOWN, view._canvasCenterX, view._canvasCenterY); // the hub
        touch(view, MotionEvent.ACTION_UP, view._canvasCenterX, view._canvasCenterY);
        // A down and up at the centre with no drag starts the spin. The text shown once it stops
        // must be the name under the top pointer, and exactly one result is counted.
        String shown = untilStopped(view);
        assertEquals(underPointer(view), shown);
        assertEquals(1, results());
    }

    @Test
    public void promptRules_cancelGoesOn_usedNameRefused_checkBoxHidesIt_fewerThanTwoRefused() {
        db.insertPlayerList(1, "Used");
        db.insertPlayerListDetails(1, "Zoe", 1);
        AddDrawRouletteNew names = openNames();
        type(names, "Ann", "Bob");
        clickText(names, R.string.Roulette_Spin);
        IntentForResult asked = shadowOf(names).getNextStartedActivityForResult();
        SavePlayersList_Popup prompt = start(asked.intent, SavePlayersList_Popup.class);
        EditText name = prompt.findViewById(R.id.etPlayerListName);
        // The spaces around the name do not avoid the clash with the stored list Used; the prompt
        // stays open with an error on the field.
        name.setText(" Used ");
        prompt.findViewById(R.id.btnSave).performClick();
        assertEquals("Player List Name Already Exists", name.getError().toString());
        assertFalse(prompt.isFinishing());
        ((CheckBox) prompt.findViewById(R.id.chkHideMsg)).performClick();
        prompt.findViewById(R.id.btnCancel).performClick();
        giveBack(names, asked, prompt);
        assertEquals(Roulette.class.getName(), shadowOf(names).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, db.getPlayerList().size());
        assertEquals(1, db.getPlayerByName("Bob").size());

        AddDrawRouletteNew again = openNames(); // the check box hid the prompt for good
        type(again, "Ann", "Bob");
        clickText(again, R.string.Roulette_PickFromList);
        assertEquals(Pick_From_List_Popup.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        again.findViewById(3002).performClick();
        idle(500);
        // Earlier starts are still queued on the application; clearing them lets the null check
        // below see only what this spin starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        clickText(again, R.string.Roulette_Spin);
        // With one row left, the spin is refused with a toast and nothing is started.
        assertEquals("Names Can't Be Less Than 2", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void wheelRules_segmentsPerName_flingSpins_resultForAngle_appRaterOncePerSpin() {
        // Eight names are put straight into a Roulette intent, without the names screen.
        Intent eight = new Intent(RuntimeEnvironment.getApplication(), Roulette.class)
                .putExtra("RandomList", new String[]{"A", "B", "C", "D", "E", "F", "G", "H"});
        RouletteView view = wheel(Robolectric.buildActivity(Roulette.class, eight).setup().get());
        // With eight names, the first frame draws each name once in order and then the Spin label,
        // so there is one segment per name.
        assertEquals(Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "Spin"), drawn);

        // top is 120 pixels above the centre, where both drags start.
        float top = view._canvasCenterY - 120;
        touch(view, MotionEvent.ACTION_DOWN, view._canvasCenterX, top); // a fling from 12 to 3 o'clock
        touch(view, MotionEvent.ACTION_MOVE, view._canvasCenterX + 110, view._canvasCenterY - 10);
        touch(view, MotionEvent.ACTION_UP, view._canvasCenterX + 110, view._canvasCenterY - 10);
        // Right after the fling the wheel is still turning, so no result is shown yet.
        assertFalse(view.showResult);
        assertEquals(underPointer(view), untilStopped(view));
        assertEquals(1, results());

        // a small drag of the stopped wheel redraws it but is no new result
        touch(view, MotionEvent.ACTION_DOWN, view._canvasCenterX, top);
        // Each one-pixel move is followed by a drawn frame, as a slow drag would be; after release
        // the result stays shown and the count stays at 1.
        for (int dx = 1; dx <= 4; dx++) {
            touch(view, MotionEvent.ACTION_MOVE, view._canvasCenterX + dx, top);
            frame(view);
        }
        touch(view, MotionEvent.ACTION_UP, view._canvasCenterX + 4, top);
        frame(view);
        assertTrue(view.showResult);
        assertEquals(1, results());

        String[] four = {"N", "E", "S", "W"};
        // The second argument is the pointer angle in the wheel's frame, as at in underPointer
        // before wrapping, and each of the four names spans 90 degrees. 270 - 100 is 170, inside
        // E's span of 90 to 180. Both 0 and 360 fall to N. 270 - 280.5 is -10.5, which wraps to
        // 349.5, inside W's span of 270 to 360.
        assertEquals("E", view.getResult(four, 270 - 100));
        assertEquals("N", view.getResult(four, 0));
        assertEquals("E", view.getResult(four, 90));
        assertEquals("W", view.getResult(four, 270 - 280.5));
        assertEquals("N", view.getResult(four, 360));
    }

    @Test
    public void job3_pickFromListShufflesThenShowsPickedNameWithSound_atBothSpeeds() {
        // The result sound is registered with ShadowMediaPlayer under its android.resource URI,
        // with a 60 second duration and no preparation delay, so the popup's player can load and
        // play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.telrovex.smartdraw/" + R.raw.result),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        AddDrawRouletteNew names = openNames();
        type(names, "Ann", "Bob", "Cy");
        clickText(names, R.string.Roulette_PickFromList);
        IntentForResult asked = shadowOf(names).getNextStartedActivityForResult();
        SavePlayersList_Popup prompt = start(asked.intent, SavePlayersList_Popup.class);
        prompt.findViewById(R.id.btnCancel).performClick();
        giveBack(names, asked, prompt);
        // After the prompt is cancelled, the pick popup is started with one of the three names as
        // the preset pick.
        Intent pick = shadowOf(names).getNextStartedActivity();
        String picked = pick.getStringExtra("RandNumResult");
        List<String> all = Arrays.asList("Ann", "Bob", "Cy");
        assertTrue(all.contains(picked));

        Pick_From_List_Popup popup = start(pick, Pick_From_List_Popup.class);
        // For two seconds, sampled every 200 ms, the text at id 1000 shows one of the names while
        // it shuffles. After one more second it has settled on the preset pick and the result
        // sound plays.
        for (int t = 0; t < 10; t++) {
            idle(200);
            assertTrue(all.contains(field(popup, 1000)));
        }
        idle(1000);
        assertEquals(picked, field(popup, 1000));
        assertEquals(R.raw.result, shadowOf(popup.mp).getSourceResId());
        assertTrue(popup.mp.isPlaying());

        // With TransSpeed set to 0, a newly started popup shows the pick and plays the sound at
        // once, with no looper time passing.
        PreferenceManager.getDefaultSharedPreferences(names).edit().putInt("TransSpeed", 0).commit();
        Pick_From_List_Popup quick = start(pick, Pick_From_List_Popup.class);
        assertEquals(picked, field(quick, 1000));
        assertTrue(quick.mp.isPlaying());
    }

    @Test
    public void job4_saveListRefusesEmptyAndUsedNamesAndStoresANewOne() {
        db.insertPlayerList(1, "Used");
        db.insertPlayerListDetails(1, "Zoe", 1);
        AddDrawRouletteNew names = openNames();
        type(names, "Ann", "Bob");
        names.findViewById(R.id.btnSave).performClick();
        IntentForResult asked = shadowOf(names).getNextStartedActivityForResult();
        // The save screen is told which screen asked through the SaveScreen extra.
        assertEquals("Roulette", asked.intent.getStringExtra("SaveScreen"));
        SavePlayersList_List save = start(asked.intent, SavePlayersList_List.class);
        EditText name = save.findViewById(R.id.etPlayerListName);
        // Blank and used names each leave an error on the field and keep the screen open; the
        // spaces around Pair are dropped, since the list is then found under Pair.
        name.setText("  ");
        save.findViewById(R.id.btnSave).performClick();
        assertEquals("Please Enter Player List Name", name.getError().toString());
        name.setText("Used");
        save.findViewById(R.id.btnSave).performClick();
        assertEquals("Player List Name Already Exists", name.getError().toString());
        assertFalse(save.isFinishing());
        name.setText(" Pair ");
        save.findViewById(R.id.btnSave).performClick();
        giveBack(names, asked, save);

        // Saving confirms with a toast, stores the rows in order and stores Ann only once.
        assertEquals("Player List Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Ann", "Bob"), savedList("Pair"));
        assertEquals(1, db.getPlayerByName("Ann").size());
        clickText(names, R.string.Roulette_Spin); // the prompt no longer comes first
        assertEquals(Roulette.class.getName(), shadowOf(names).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void job5_loadListShowsCountsReplacesRowsAndLongPressDeletes() {
        // Two lists are seeded: id 1 named Pair with two players, and id 2 named Trio with three.
        db.insertPlayerList(1, "Pair");
        db.insertPlayerListDetails(1, "Ann", 1);
        db.insertPlayerListDetails(1, "Bob", 1);
        db.insertPlayerList(2, "Trio");
        for (String player : new String[]{"Cy", "Dan", "Eve"}) db.insertPlayerListDetails(2, player, 1);
        AddDrawRouletteNew names = openNames();
        names.findViewById(R.id.btnLoad).performClick();
        IntentForResult asked = shadowOf(names).getNextStartedActivityForResult();
        assertEquals("Roulette", asked.intent.getStringExtra("LoadScreen"));
        PlayersList_List load = start(asked.intent, PlayersList_List.class);
        ListView lists = load.findViewById(R.id.lvPlayersList);
        // The rows show the stored lists with their player counts, with Trio at position 1.
        assertEquals(2, lists.getChildCount());
        assertEquals("Trio", ((TextView) lists.getChildAt(1).findViewById(R.id.tvPlayerListName)).getText().toString());
        assertEquals("Players: 3", ((TextView) lists.getChildAt(1).findViewById(R.id.tvPlayersCount)).getText().toString());

        lists.performItemClick(lists.getChildAt(1), 1, 0); // chosen, then the list above it goes
        // The long press is answered No first and Yes second, so the single deletion checked below
        // shows that only Yes removes list 1 and its details.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            lists.getOnItemLongClickListener().onItemLongClick(lists, lists.getChildAt(0), 0, 0);
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(load.getString(R.string.playerlist_msg_delete), shadowOf(ask).getMessage().toString());
            ask.getButton(button).performClick();
            // idle(0) runs any work the answer posted before the next long press or the checks.
            idle(0);
        }
        assertEquals(1, lists.getCount());
        assertEquals(0, db.getPlayerListDetailsByID(1).size());
        assertEquals(0, db.getPlayerListByID(1).size());

        load.findViewById(R.id.btnSelect).performClick(); // nothing chosen now
        assertFalse(load.isFinishing());
        // Choosing the remaining list, now at position 0, and selecting it sends it back to the
        // names screen.
        lists.performItemClick(lists.getChildAt(0), 0, 0);
        load.findViewById(R.id.btnSelect).performClick();
        giveBack(names, asked, load);
        // Loading replaces the two starting rows with the list's three players in order, and the
        // next added row is numbered 4.
        assertEquals(3, ((LinearLayout) names.findViewById(R.id.llPlayersList)).getChildCount());
        assertEquals("Cy Dan Eve", field(names, 2001) + " " + field(names, 2002) + " " + field(names, 2003));
        names.findViewById(R.id.btnAddItem).performClick();
        assertEquals("4", field(names, 1004));
    }

    @Test
    public void savedListRoundTrip_namesComeBackInOrderOnANewScreen() {
        // A list saved on one names screen is loaded on a second, fresh one.
        AddDrawRouletteNew first = openNames();
        type(first, "Ann", "Bob", "Cy");
        first.findViewById(R.id.btnSave).performClick();
        IntentForResult asked = shadowOf(first).getNextStartedActivityForResult();
        SavePlayersList_List save = start(asked.intent, SavePlayersList_List.class);
        ((EditText) save.findViewById(R.id.etPlayerListName)).setText("Trio");
        save.findViewById(R.id.btnSave).performClick();
        giveBack(first, asked, save);

        AddDrawRouletteNew second = openNames();
        second.findViewById(R.id.btnLoad).performClick();
        asked = shadowOf(second).getNextStartedActivityForResult();
        PlayersList_List load = start(asked.intent, PlayersList_List.class);
        ListView lists = load.findViewById(R.id.lvPlayersList);
        lists.performItemClick(lists.getChildAt(0), 0, 0);
        load.findViewById(R.id.btnSelect).performClick();
        giveBack(second, asked, load);
        // The loaded names come back in the order they were typed and a toast confirms the import;
        // the spin then goes straight to the draw with the names in that order.
        assertEquals("Player List Imported", ShadowToast.getTextOfLatestToast());
        assertEquals("Ann Bob Cy", field(second, 2001) + " " + field(second, 2002) + " " + field(second, 2003));
        clickText(second, R.string.Roulette_Spin); // loading also drops the prompt
        assertArrayEquals(new String[]{"Ann", "Bob", "Cy"}, shadowOf(second).getNextStartedActivity().getStringArrayExtra("RandomList"));
    }

    @Test
    public void job6_promoImageOpensInstallScreenWhichOpensStore_andHidesAfterFiveSeconds() {
        // Two names are enough to build the wheel screen directly.
        Intent draw = new Intent(RuntimeEnvironment.getApplication(), Roulette.class).putExtra("RandomList", new String[]{"A", "B"});
        Roulette roulette = Robolectric.buildActivity(Roulette.class, draw).setup().get();
        View promo = roulette.findViewById(R.id.imgSuperRoulette);
        promo.performClick();
        Intent install = shadowOf(roulette).getNextStartedActivity();
        // The promo starts the install screen with AppName 1, which shows Super Roulette; its
        // install button opens a market search for that name.
        assertEquals(1, install.getIntExtra("AppName", 0));
        Install_App_Activity screen = start(install, Install_App_Activity.class);
        assertEquals("Super Roulette", field(screen, R.id.tvAppName));
        screen.findViewById(R.id.btnInstall).performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://search?q=Super%20Roulette", store.getDataString());

        // The promo is still shown after 4.9 seconds of looper time and gone by 5.1, so it hides
        // somewhere between the two.
        idle(4900);
        assertEquals(View.VISIBLE, promo.getVisibility());
        idle(200);
        assertEquals(View.GONE, promo.getVisibility());
    }
}
