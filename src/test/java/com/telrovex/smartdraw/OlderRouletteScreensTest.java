/*
 * Tests the list-based names screen AddDrawRoulette and three result popups under Robolectric,
 * opening each screen with only the extras it reads. The open helper points the given intent at
 * the screen class. add types a name, presses the add image and runs the tasks already due on the
 * main looper. row reads the name cell of a list row. The names test runs in one sequence through
 * adding, refusing, editing, deleting, drawing, saving, loading and leaving, so each step depends
 * on the list the step before left.
 */
package com.telrovex.smartdraw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Issue 6, job 7: the older wheel screens open with their extras and do their part. */
@RunWith(RobolectricTestRunner.class)
public class OlderRouletteScreensTest {

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent extras) {
        // setClass changes the intent passed in and returns it, so the caller's extras-only intent
        // becomes the launch intent.
        return Robolectric.buildActivity(screen, extras.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    private static void add(AddDrawRoulette screen, String name) {
        ((AutoCompleteTextView) screen.findViewById(R.id.etPlayerName)).setText(name);
        screen.findViewById(R.id.imgAddPlayer).performClick();
        // idle(0) lets any update the add posted run before the caller checks the list.
        idle(0);
    }

    private static void spin(Activity screen) {
        clickText(screen, R.string.Roulette_Spin);
    }

    private static void clickText(Activity screen, int text) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, screen.getString(text), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private static String row(ListView list, int position) {
        // getChildAt indexes the list's child views, which here are the laid-out rows.
        return ((TextView) list.getChildAt(position).findViewById(R.id.cell_name_textview)).getText().toString();
    }

    @Test
    public void addDrawRoulette_addsEditsDeletesNamesAndDrawsToRoulette() {
        AddDrawRoulette screen = open(AddDrawRoulette.class, new Intent());
        AutoCompleteTextView name = screen.findViewById(R.id.etPlayerName);
        ListView list = screen.findViewById(R.id.lvPlayerList);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvNoData).getVisibility());
        add(screen, " ");
        assertEquals("Please Enter Player Name", name.getError().toString());
        for (String player : new String[]{"Ann", "Bob", "Cy"}) add(screen, player);
        // A blank name, and a name that differs from Bob only in case and a trailing space, are
        // both refused, leaving three rows.
        add(screen, "bob ");
        assertEquals("Player Already Exist", name.getError().toString());
        assertEquals(3, list.getCount());
        assertEquals(View.GONE, screen.findViewById(R.id.tvNoData).getVisibility());

        list.getChildAt(1).findViewById(R.id.cell_edit_button).performClick(); // edit Bob
        idle(500);
        // Editing moves Bob's name into the input field and removes his row, leaving Ann and Cy.
        assertEquals("Bob", name.getText().toString());
        assertEquals("Ann Cy", row(list, 0) + " " + row(list, 1));
        name.setText("");
        list.getChildAt(0).findViewById(R.id.cell_trash_button).performClick(); // delete Ann
        idle(500);
        assertEquals(1, list.getCount());
        // With one name left, the spin is refused with a toast and no screen starts, so at least
        // two names are needed.
        spin(screen);
        assertEquals("Please Enter Players", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        add(screen, "Bo");
        spin(screen);
        // The draw gets the names in list order with one of them as the preset result, and the
        // added name is stored as a player once.
        Intent draw = shadowOf(screen).getNextStartedActivity();
        assertEquals(Roulette.class.getName(), draw.getComponent().getClassName());
        assertArrayEquals(new String[]{"Cy", "Bo"}, draw.getStringArrayExtra("RandomList"));
        assertTrue(Arrays.asList("Cy", "Bo").contains(draw.getStringExtra("RandNumResult")));
        assertEquals(1, new DBAdapter(screen).getPlayerByName("Bo").size());
        Robolectric.buildActivity(Roulette.class, draw).setup();
        add(screen, "Dan");
        add(screen, "Eve");
        // Both deletes use positions from before either removal: the rows were Cy, Bo, Dan and
        // Eve, so Cy and Dan go and Bo and Eve remain.
        list.getChildAt(0).findViewById(R.id.cell_trash_button).performClick(); // two deletes overlap
        list.getChildAt(2).findViewById(R.id.cell_trash_button).performClick();
        idle(500);
        assertEquals("Bo Eve", row(list, 0) + " " + row(list, 1));

        clickText(screen, R.string.Save); // the list screens open with the extras they read
        // Building each screen from the queued intent fails the test if that screen cannot start
        // with it.
        Robolectric.buildActivity(SavePlayersList_List.class, shadowOf(screen).getNextStartedActivity()).setup();
        clickText(screen, R.string.Load);
        Robolectric.buildActivity(PlayersList_List.class, shadowOf(screen).getNextStartedActivity()).setup();

        screen.onBackPressed(); // leaving empties the list for the next visit
        assertEquals(0, ((ListView) open(AddDrawRoulette.class, new Intent()).findViewById(R.id.lvPlayerList)).getCount());
    }

    @Test
    public void resultPopups_showTheirExtras_andResultPopupCopiesItsResults() {
        // The wheel result popup shows RouletteResult and finishes on close; the password popup
        // shows RandNumResult.
        Roulette_Result_Popup wheel = open(Roulette_Result_Popup.class, new Intent().putExtra("RouletteResult", "Bob"));
        assertEquals("Bob", text(wheel, R.id.tvResult));
        wheel.findViewById(R.id.btnClose).performClick();
        assertTrue(wheel.isFinishing());

        Password_Popup password = open(Password_Popup.class, new Intent().putExtra("RandNumResult", "k7Qz2p"));
        assertEquals("k7Qz2p", text(password, R.id.tvRandomNum));

        Result_Popup result = open(Result_Popup.class, new Intent().putExtra("DrawType", "RandomName")
                .putExtra("ResultCount", 2).putExtra("RandomList", new String[]{"Ann", "Bob", "Cy"})
                .putExtra("RandNumResult", new String[]{"Cy", "Ann"}));
        // For a RandomName draw with two results, the name label is used and the second result
        // field is visible.
        assertEquals(result.getString(R.string.Result_NameLabel), text(result, R.id.tvRandomLable));
        assertEquals(View.VISIBLE, result.findViewById(R.id.tvRandomNum2).getVisibility());
        // After 2.2 seconds of looper time, both results are shown in the given order and the copy
        // icon is visible. Copying puts them on the clipboard joined by the system line separator
        // and confirms with a toast.
        idle(2200);
        assertEquals("Cy Ann", text(result, R.id.tvRandomNum) + " " + text(result, R.id.tvRandomNum2));
        View copy = result.findViewById(R.id.imgCopyResults);
        assertEquals(View.VISIBLE, copy.getVisibility());
        copy.performClick();
        ClipboardManager clipboard = (ClipboardManager) result.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Cy" + System.getProperty("line.separator") + "Ann", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Result Copied", ShadowToast.getTextOfLatestToast());
    }
}
