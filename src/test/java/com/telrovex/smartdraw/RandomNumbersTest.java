/*
 * Robolectric tests drive the random number screen, AddDrawRandomNum, from the menu through its
 * two result popups and its history list, and check what it stores in "Pref_Numbers". Helpers seed
 * saved settings, open the screen through the menu button, click the ballot button, read the
 * intent it started and advance the main looper's clock so timed popups finish. A timer draw
 * starts Num_Result_Popup with the pool and results as extras. A tap draw starts Num_By_Tap_Popup
 * for a result that comes back to the screen. Stored history is a bracketed list in which -1
 * closes each draw.
 */
package com.telrovex.smartdraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class RandomNumbersTest {
    /**
     * History and clipboard text are compared against strings joined with the system line
     * separator, so the expectations hold on whichever host runs the tests.
     */
    private static final String NL = System.getProperty("line.separator");

    /**
     * Helpers that touch preferences use this one application context; the first test relies on
     * each test starting with no saved preferences, as Robolectric provides.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The file the draw screen restores its settings and history from; mode 0 is private access.
     */
    private SharedPreferences numberPrefs() {
        return app.getSharedPreferences("Pref_Numbers", 0);
    }

    /**
     * Writes the settings the screen reads when it opens; a null history leaves "ResultList"
     * untouched, so whatever is already stored, or the screen's empty default, stays. commit
     * writes synchronously, so the values are in place before the next openDrawScreen.
     */
    private void saveDrawSettings(int min, int max, int count, boolean byTimer, boolean repeat, String history) {
        SharedPreferences.Editor editor = numberPrefs().edit().putInt("MinNum", min).putInt("MaxNum", max)
                .putInt("ResultCount", count).putBoolean("ByTimer", byTimer).putBoolean("RepeatResult", repeat);
        if (history != null) editor.putString("ResultList", history);
        editor.commit();
    }

    /** Opens the draw screen the way MainActivity's btnRandomNumbers does. */
    private AddDrawRandomNum openDrawScreen() {
        // setup takes the menu through create, start and resume so its button exists and can be
        // clicked.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnRandomNumbers).performClick();
        // The click only records the intent; building the draw screen from it gives the screen
        // exactly the extras the menu sent.
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(AddDrawRandomNum.class, next).setup().get();
    }

    /**
     * Runs the main looper's queued tasks while moving its virtual clock forward by millis; the
     * popup spin, delayed saves and dialog dismissals in these tests happen only when this is
     * called.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /**
     * Returns the activity the ballot click started, or null when the click started nothing, as
     * with a validation toast or the out-of-numbers dialog.
     */
    private static Intent draw(AddDrawRandomNum screen) {
        screen.findViewById(R.id.btnBallot).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Result views in both popups carry ids from 1000 upward, one per result, so two results are
     * read from ids 1000 and 1001.
     */
    private static List<String> shownResults(Activity popup, int count) {
        List<String> shown = new ArrayList<>();
        for (int idx = 0; idx < count; idx++) shown.add(text(popup, 1000 + idx));
        return shown;
    }

    /**
     * Pool entries travel as decimal strings, so the expected pool is built the same way;
     * rangeOf(1, 3) is ["1", "2", "3"], both ends included.
     */
    private static List<String> rangeOf(int min, int max) {
        List<String> range = new ArrayList<>();
        for (int i = min; i <= max; i++) range.add(String.valueOf(i));
        return range;
    }

    /**
     * The rater counts draws, not drawn numbers: one timer draw of two numbers leaves this at 1.
     */
    private long resultsToldToAppRater() {
        return app.getSharedPreferences("apprater", 0).getLong("result_count", 0);
    }

    /**
     * A fresh install opens with one result, the range 1 to 100, timer mode, repeats on and an
     * empty history text padded with a space on each side.
     */
    @Test
    public void openingRestoresSavedSettingsAndHistoryNewestFirst() {
        AddDrawRandomNum fresh = openDrawScreen();
        assertEquals("1", text(fresh, R.id.etResultCnt));
        assertEquals("1", text(fresh, R.id.etMinNum));
        assertEquals("100", text(fresh, R.id.etMaxNum));
        assertTrue(((RadioButton) fresh.findViewById(R.id.rdTimer)).isChecked());
        assertTrue(((CheckBox) fresh.findViewById(R.id.chkRepeatResults)).isChecked());
        assertEquals(" " + app.getString(R.string.RandomNumber_Empty) + " ", text(fresh, R.id.tvLastResults));

        saveDrawSettings(5, 9, 3, false, false, "[5,6,-1,9,-1]");
        AddDrawRandomNum screen = openDrawScreen();
        assertEquals("3", text(screen, R.id.etResultCnt));
        assertEquals("5", text(screen, R.id.etMinNum));
        assertEquals("9", text(screen, R.id.etMaxNum));
        assertTrue(((RadioButton) screen.findViewById(R.id.rdTap)).isChecked());
        assertFalse(((CheckBox) screen.findViewById(R.id.chkRepeatResults)).isChecked());
        // The stored "[5,6,-1,9,-1]" splits into draws at each -1; the newest draw comes first,
        // and the numbers within a draw are listed last to first, joined by " ,", so 5 and 6
        // become " ,6 ,5" below "9".
        assertEquals("9" + NL + " ,6 ,5", text(screen, R.id.tvLastResults));
    }

    @Test
    public void timerDrawSpinsThenShowsPlaysCopiesAndSavesTheResults() {
        // The popup reads the chosen sound from the default preferences; registering media info
        // for that raw resource's URI lets ShadowMediaPlayer prepare it, and the listener keeps
        // every player created, so players shows whether and what was played.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);
        settings.edit().putInt("ResultSound", R.raw.sound3).commit();
        String soundUri = "android.resource://" + app.getPackageName() + "/" + R.raw.sound3;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(soundUri), new ShadowMediaPlayer.MediaInfo());
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        saveDrawSettings(1, 100, 1, true, true, "[50,-1]");

        AddDrawRandomNum screen = openDrawScreen();
        // The typed 2 replaces the stored count of 1, and it is this typed count that is saved
        // later.
        type(screen, R.id.etResultCnt, "2");
        Intent popupIntent = draw(screen);
        assertEquals(Num_Result_Popup.class.getName(), popupIntent.getComponent().getClassName());
        assertEquals("RandomNum", popupIntent.getStringExtra("DrawType"));
        // With repeats on the whole range is the pool: 100 entries, 1 through 100 in order.
        assertEquals(100, popupIntent.getIntExtra("RandomListCount", 0));
        assertEquals(rangeOf(1, 100), Arrays.asList(popupIntent.getStringArrayExtra("RandomList")));
        assertEquals(2, popupIntent.getIntExtra("ResultCount", 0));
        String[] results = popupIntent.getStringArrayExtra("RandNumResult");
        // The results are random, so only their membership in the pool is checked.
        assertTrue(rangeOf(1, 100).containsAll(Arrays.asList(results[0], results[1])));
        assertEquals(1, resultsToldToAppRater());

        Num_Result_Popup popup = Robolectric.buildActivity(Num_Result_Popup.class, popupIntent).setup().get();
        View copy = popup.findViewById(R.id.imgCopyResults);
        // At 1.5 s the popup is still cycling pool numbers; one more second, 2.5 s in all, and it
        // has stopped on the drawn results, switched background and started the chosen sound once.
        idle(1500);
        // still spinning through the pool: the shuffle background, no copy icon, no sound
        assertTrue(rangeOf(1, 100).containsAll(shownResults(popup, 2)));
        assertEquals(app.getColor(R.color.colorCenter),
                ((ColorDrawable) popup.findViewById(R.id.llPopupResults).getBackground()).getColor());
        assertEquals(View.INVISIBLE, copy.getVisibility());
        assertTrue(players.isEmpty());

        idle(1000);
        assertEquals(Arrays.asList(results[0], results[1]), shownResults(popup, 2));
        assertEquals(app.getColor(R.color.result_bg1),
                ((ColorDrawable) popup.findViewById(R.id.llPopupResults).getBackground()).getColor());
        assertEquals(1, players.size());
        assertEquals(R.raw.sound3, players.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        // Copy puts each result on its own line, each preceded by a line separator, e.g. NL + a +
        // NL + b.
        copy.performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(NL + results[0] + NL + results[1], clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        popup.findViewById(R.id.btnClose).performClick();
        assertTrue(popup.isFinishing());
        // After the popup closes and the looper runs on, the screen shows the new draw, reversed,
        // above the old "50", and the stored list gains the draw in drawn order followed by -1:
        // "[50,-1,a,b,-1]".
        idle(1000);
        assertEquals(results[1] + " ," + results[0] + NL + " ,50", text(screen, R.id.tvLastResults));
        assertEquals("[50,-1," + results[0] + "," + results[1] + ",-1]", numberPrefs().getString("ResultList", null));
        assertEquals(2, numberPrefs().getInt("ResultCount", 0));
    }

    /**
     * Without repeats, drawn numbers leave the pool and the stored history carries that across a
     * reopen. Range 1 to 3 with two results leaves one number, so the restarted screen draws one
     * result, though two were asked for, from a pool holding just that number.
     */
    @Test
    public void withoutRepeatsDrawnNumbersLeaveThePoolAcrossRestartsUntilReset() {
        saveDrawSettings(1, 3, 2, true, false, null);
        AddDrawRandomNum screen = openDrawScreen();
        String[] first = draw(screen).getStringArrayExtra("RandNumResult");
        assertNotEquals(first[0], first[1]);
        // Lets the screen's pending timed work run before the next step.
        idle(3200);

        AddDrawRandomNum restarted = openDrawScreen();
        Intent last = draw(restarted);
        assertEquals(1, last.getIntExtra("ResultCount", 0));
        Set<String> all = new HashSet<>(Arrays.asList(first[0], first[1], last.getStringArrayExtra("RandNumResult")[0]));
        assertEquals(new HashSet<>(rangeOf(1, 3)), all);
        assertEquals(Arrays.asList(last.getStringArrayExtra("RandNumResult")[0]), Arrays.asList(last.getStringArrayExtra("RandomList")));
        idle(3200);

        // the pool is empty: the timer draw offers Reset or Cancel
        assertNull(draw(restarted));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.RandomNumber_msgOutOfNumbers), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertFalse(dialog.isShowing());
        assertNull(draw(restarted));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(3, draw(restarted).getIntExtra("RandomListCount", 0));
        idle(3200);

        // and the tap draw says so in a message
        saveDrawSettings(1, 1, 1, false, false, "[1,-1]");
        // Range 1 to 1 with "1" already in the history leaves nothing to draw, so the tap mode
        // starts no popup.
        AddDrawRandomNum tapScreen = openDrawScreen();
        tapScreen.findViewById(R.id.btnBallot).performClick();
        assertNull(shadowOf(tapScreen).getNextStartedActivity());
        assertEquals(app.getString(R.string.RandomNumber_msgOutOfNumbers), ShadowToast.getTextOfLatestToast());
    }

    /**
     * RandomListCount equals the count of numbers in the range, 3000 for 1 to 3000. For 0 to 3000
     * the results and the pool extra are only checked to lie within the range, over two rounds of
     * nine results.
     */
    @Test
    public void aSpanOf3000OrMoreIsDrawnStraightFromTheRangeAndSaved() {
        saveDrawSettings(1, 3000, 1, true, false, null);
        assertEquals(3000, draw(openDrawScreen()).getIntExtra("RandomListCount", 0));
        idle(3200);

        saveDrawSettings(0, 3000, 9, true, false, null);
        AddDrawRandomNum screen = openDrawScreen();
        List<String> range = rangeOf(0, 3000);
        for (int round = 0; round < 2; round++) {
            Intent popupIntent = draw(screen);
            assertEquals(9, popupIntent.getIntExtra("ResultCount", 0));
            String[] results = popupIntent.getStringArrayExtra("RandNumResult");
            assertTrue(range.containsAll(Arrays.asList(results)));
            assertTrue(range.containsAll(Arrays.asList(popupIntent.getStringArrayExtra("RandomList"))));
            idle(3200);
        }
        // the two wide draws come before the first one, also after a restart
        String shown = text(screen, R.id.tvLastResults);
        assertEquals(3, shown.split(NL).length);
        assertEquals(shown, text(openDrawScreen(), R.id.tvLastResults));
    }

    @Test
    public void tapDrawStopsOnTheShownNumbersAndReturnsThem() {
        saveDrawSettings(1, 5, 2, false, false, null);
        AddDrawRandomNum screen = openDrawScreen();
        screen.findViewById(R.id.btnBallot).performClick();
        // A tap draw is started for a result, carrying the count and the full pool 1 to 5.
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Num_By_Tap_Popup.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("ResultCount", 0));
        assertEquals(rangeOf(1, 5), Arrays.asList(started.getStringArrayExtra("RandomList")));

        Num_By_Tap_Popup popup = Robolectric.buildActivity(Num_By_Tap_Popup.class, started).setup().get();
        // After 0.5 s the popup is still cycling, with the tap hint shown and copy hidden. A tap
        // on the result area stops it; with repeats off the two numbers differ, and 2 s later they
        // are unchanged while the hint is gone and copy shows.
        idle(500);
        assertEquals(View.VISIBLE, popup.findViewById(R.id.txtTapToStop).getVisibility());
        assertEquals(View.INVISIBLE, popup.findViewById(R.id.imgCopyResults).getVisibility());
        popup.findViewById(R.id.llResultArea).performClick();
        List<String> shown = shownResults(popup, 2);
        assertTrue(rangeOf(1, 5).containsAll(shown));
        assertNotEquals(shown.get(0), shown.get(1));
        idle(2000);
        assertEquals(shown, shownResults(popup, 2));
        assertEquals(View.GONE, popup.findViewById(R.id.txtTapToStop).getVisibility());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.imgCopyResults).getVisibility());

        // Close finishes with RESULT_OK and the shown numbers under "ResultList"; receiveResult
        // hands that to the screen, which adds the draw to its history last number first.
        popup.findViewById(R.id.btnClose).performClick();
        assertTrue(popup.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
        Intent data = shadowOf(popup).getResultIntent();
        assertEquals(shown, Arrays.asList(data.getStringArrayExtra("ResultList")));
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, data);
        assertEquals(shown.get(1) + " ," + shown.get(0), text(screen, R.id.tvLastResults));

        // The next pool is 1 to 5 minus the two shown, in ascending order, both on the same screen
        // and after a reopen, so the reduced pool is stored.
        List<String> left = new ArrayList<>(rangeOf(1, 5));
        left.removeAll(shown);
        screen.findViewById(R.id.btnBallot).performClick();
        assertEquals(left, Arrays.asList(shadowOf(screen).getNextStartedActivityForResult().intent.getStringArrayExtra("RandomList")));
        AddDrawRandomNum restarted = openDrawScreen();
        assertEquals(shown.get(1) + " ," + shown.get(0), text(restarted, R.id.tvLastResults));
        restarted.findViewById(R.id.btnBallot).performClick();
        assertEquals(left, Arrays.asList(shadowOf(restarted).getNextStartedActivityForResult().intent.getStringArrayExtra("RandomList")));
    }

    /**
     * The plus and minus images keep the count between 1 and 9: from 1, plus gives 2 and minus
     * twice stops at 1; at 9 plus stays 9. A typed 12 steps down to 8, and an empty field steps up
     * to 2, as if it held 1.
     */
    @Test
    public void countStepperKeepsOneToNineAndFocusFallsBackToOne() {
        AddDrawRandomNum screen = openDrawScreen();
        View dec = screen.findViewById(R.id.imgDecNum);
        View inc = screen.findViewById(R.id.imgIncNum);
        inc.performClick();
        assertEquals("2", text(screen, R.id.etResultCnt));
        dec.performClick();
        dec.performClick();
        assertEquals("1", text(screen, R.id.etResultCnt));
        type(screen, R.id.etResultCnt, "9");
        inc.performClick();
        assertEquals("9", text(screen, R.id.etResultCnt));
        type(screen, R.id.etResultCnt, "12");
        dec.performClick();
        assertEquals("8", text(screen, R.id.etResultCnt));
        type(screen, R.id.etResultCnt, "");
        inc.performClick();
        assertEquals("2", text(screen, R.id.etResultCnt));

        // When the count field loses focus, moved here to the minimum field, a value outside 1 to
        // 9 or an empty field becomes 1, e.g. 15 and 0 both give 1, while 7 stays.
        EditText count = (EditText) screen.findViewById(R.id.etResultCnt);
        String[][] typedAndKept = {{"15", "1"}, {"0", "1"}, {"", "1"}, {"7", "7"}};
        for (String[] pair : typedAndKept) {
            assertTrue(count.requestFocus());
            count.setText(pair[0]);
            assertTrue(screen.findViewById(R.id.etMinNum).requestFocus());
            assertEquals(pair[1], count.getText().toString());
        }
    }

    /**
     * Three rounds, one per trigger: the Reset button, editing the maximum even to its current
     * value 3, and toggling the repeat box. Each clears the history "[2,-1]", rebuilds the full
     * pool 1 to 3 and stores the empty history. The toast text is compared as a literal, so it
     * matches the default English strings.
     */
    @Test
    public void resetAndEditsRebuildThePoolAndClearTheHistory() {
        for (int i = 0; i < 3; i++) {
            saveDrawSettings(1, 3, 1, false, false, "[2,-1]");
            AddDrawRandomNum screen = openDrawScreen();
            assertEquals("2", text(screen, R.id.tvLastResults));
            if (i == 0) screen.findViewById(R.id.btnReset).performClick();
            else if (i == 1) type(screen, R.id.etMaxNum, "3");
            else ((CheckBox) screen.findViewById(R.id.chkRepeatResults)).performClick();
            assertEquals(" " + app.getString(R.string.RandomNumber_Empty) + " ", text(screen, R.id.tvLastResults));
            screen.findViewById(R.id.llLastResults).performClick();
            assertEquals("There is no result yet", ShadowToast.getTextOfLatestToast());
            screen.findViewById(R.id.btnBallot).performClick();
            assertEquals(rangeOf(1, 3), Arrays.asList(shadowOf(screen).getNextStartedActivityForResult().intent.getStringArrayExtra("RandomList")));
            AddDrawRandomNum reopened = openDrawScreen(); // the cleared history was stored too
            assertEquals(" " + app.getString(R.string.RandomNumber_Empty) + " ", text(reopened, R.id.tvLastResults));
        }
    }

    @Test
    public void historyListShowsDrawnNumbersByAppearanceOrByValue() {
        // With no history, tapping the history area shows a toast and starts nothing.
        AddDrawRandomNum empty = openDrawScreen();
        empty.findViewById(R.id.llLastResults).performClick();
        assertNull(shadowOf(empty).getNextStartedActivity());
        assertEquals("There is no result yet", ShadowToast.getTextOfLatestToast());

        // By appearance the list follows the stored order, oldest draw first, so
        // "[7,3,-1,10,-1,5,-1]" gives 7, 3, 10, 5, unlike the screen's newest-first text. By value
        // it sorts numerically, so 10 comes after 7. The selected option gets the selected border
        // drawable and the other the plain one.
        saveDrawSettings(1, 10, 1, true, true, "[7,3,-1,10,-1,5,-1]");
        AddDrawRandomNum screen = openDrawScreen();
        screen.findViewById(R.id.llLastResults).performClick();
        Intent listIntent = shadowOf(screen).getNextStartedActivity();
        NumberResult_List list = Robolectric.buildActivity(NumberResult_List.class, listIntent).setup().get();
        View byAppear = list.findViewById(R.id.llOrdByAppear);
        View byValue = list.findViewById(R.id.llOrdByVal);
        assertEquals(Arrays.asList("7", "3", "10", "5"), listed(list));
        assertEquals(R.drawable.activity_rounded_border_selected, shadowOf(byAppear.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.activity_rounded_border, shadowOf(byValue.getBackground()).getCreatedFromResId());

        byValue.performClick();
        assertEquals(Arrays.asList("3", "5", "7", "10"), listed(list));
        assertEquals(R.drawable.activity_rounded_border_selected, shadowOf(byValue.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.activity_rounded_border, shadowOf(byAppear.getBackground()).getCreatedFromResId());

        byAppear.performClick();
        assertEquals(Arrays.asList("7", "3", "10", "5"), listed(list));
        assertEquals(R.drawable.activity_rounded_border_selected, shadowOf(byAppear.getBackground()).getCreatedFromResId());
    }

    /**
     * Builds each row from the adapter instead of the list's child views, so every entry counts,
     * including ones a laid-out list would not show.
     */
    private static List<String> listed(NumberResult_List list) {
        ListView listView = (ListView) list.findViewById(R.id.lvResultList);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            View row = listView.getAdapter().getView(i, null, listView);
            rows.add(((TextView) row.findViewById(R.id.tvItemName)).getText().toString());
        }
        return rows;
    }

    /**
     * For an empty or non-numeric minimum or maximum, in both modes, the click shows exactly one
     * validation toast, starts nothing and counts no result. Typing into the fields clears the
     * stored history to "[]", and the saved minimum stays 1.
     */
    @Test
    public void emptyOrNonNumericRangeShowsValidationAndDrawsNothing() {
        saveDrawSettings(1, 10, 1, true, true, "[4,-1]");
        String[][] ranges = {{"", "10"}, {"1", ""}, {"x", "10"}, {"1", "-"}};
        for (boolean byTimer : new boolean[]{true, false}) {
            for (String[] range : ranges) {
                AddDrawRandomNum screen = openDrawScreen();
                screen.findViewById(byTimer ? R.id.rdTimer : R.id.rdTap).performClick();
                type(screen, R.id.etMinNum, range[0]);
                type(screen, R.id.etMaxNum, range[1]);
                int toasts = ShadowToast.shownToastCount();
                screen.findViewById(R.id.btnBallot).performClick();
                assertEquals(toasts + 1, ShadowToast.shownToastCount());
                assertEquals(app.getString(R.string.RandomNumber_validation), ShadowToast.getTextOfLatestToast());
                assertNull(shadowOf(screen).getNextStartedActivity());
                idle(3200);
                assertEquals(0, resultsToldToAppRater());
                assertEquals("[]", numberPrefs().getString("ResultList", null)); // cleared by the edits, not drawn into
                assertEquals(1, numberPrefs().getInt("MinNum", 0));
            }
        }
    }

    /**
     * With speed 0 and sound off, the single result shows as soon as the popup is set up, with
     * copy already visible, and no player is created even after 3 s. Media info for the default
     * result sound is registered so that a player, if one were created, could prepare.
     */
    @Test
    public void resultPopupWithoutSpinTimeShowsAtOnceAndStaysSilentWithSoundOff() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("TransSpeed", 0).putBoolean("SoundOn", false).commit();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.result),
                new ShadowMediaPlayer.MediaInfo());
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Intent popupIntent = draw(openDrawScreen());
        Num_Result_Popup popup = Robolectric.buildActivity(Num_Result_Popup.class, popupIntent).setup().get();
        assertEquals(Arrays.asList(popupIntent.getStringArrayExtra("RandNumResult")[0]), shownResults(popup, 1));
        assertEquals(View.VISIBLE, popup.findViewById(R.id.imgCopyResults).getVisibility());
        idle(3000);
        assertTrue(players.isEmpty());
    }
}
