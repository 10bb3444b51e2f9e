/*
 * Starts the main menu under Robolectric and clicks each of its five buttons in turn. It checks
 * that every click starts the screen class paired with that button, then builds that screen
 * through setup with the intent it was given. The buttons and screens arrays are matched by index,
 * so a new menu entry needs both arrays extended at the same position.
 */
package com.telrovex.smartdraw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachMenuButtonOpensItsScreen() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] buttons = {R.id.btnRandomNumbers, R.id.btnDice, R.id.btnMakeTeams, R.id.btnRoulette, R.id.btnSettings};
        Class<?>[] screens = {AddDrawRandomNum.class, AddDrawDice.class, AddDrawMakeTeams.class, AddDrawRouletteNew.class, Settings.class};
        for (int i = 0; i < buttons.length; i++) {
            ((Button) main.findViewById(buttons[i])).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass reads only the
            // start caused by that pass's click.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // the screen the menu opens starts as a user would see it
            Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup();
        }
    }
}
