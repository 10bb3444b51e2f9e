/*
 * Robolectric tests cover the rating prompt AppRater_AfterResult can start after a result, and the
 * screen-view hits screens send to the app tracker. The prompt's state lives in the "apprater"
 * preferences: a result count, a first-launch time, a remind-later count and a "dontshowagain"
 * flag. Days pass by moving the stored first-launch time back, and a prompt is a Rate_Activity
 * start carrying FromResult 1, whose buttons open the store, postpone or stop further prompts.
 */
package com.telrovex.smartdraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RatingPromptAndAnalyticsTest {

    /**
     * Milliseconds in a day, as a long, so products such as days * DAY are computed in long.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private SharedPreferences rater() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
    }

    // Counts one result as the draws do; gives the Rate_Activity start it makes, or null.
    private Intent countResult(Activity screen) {
        AppRater_AfterResult.app_launched(screen);
        Intent next = shadowOf(screen).getNextStartedActivity();
        // Takes one started activity only; anything else found there counts as no prompt.
        return next == null || !next.getComponent().getClassName().equals(Rate_Activity.class.getName()) ? null : next;
    }

    // Moves the first launch the given number of days back from the stored one.
    private void daysPass(int days) {
        // Subtracts from the stored first launch, so it must follow a result that stored one; with
        // none stored it subtracts from 0. E.g. daysPass(4) after roll 1 makes the first launch
        // four days old.
        rater().edit().putLong("date_firstlaunch", rater().getLong("date_firstlaunch", 0) - days * DAY).commit();
    }

    /**
     * With the first launch four days back, every roll opens Dice_Popup and only the seventh also
     * opens Rate_Activity; entries record roll number plus short class name to show that order.
     */
    @Test
    public void promptOpensAfterSevenRollsAndThreeDays_RateOpensTheStoreAndStopsIt() {
        Activity dice = Robolectric.buildActivity(AddDrawDice.class).setup().get();
        ShadowActivity shadow = shadowOf(dice);
        List<String> started = new ArrayList<String>();
        Intent prompt = null;
        for (int roll = 1; roll <= 7; roll++) {
            dice.findViewById(R.id.btnDice).performClick();
            if (roll == 1) {
                daysPass(4);
            }
            for (Intent next = shadow.getNextStartedActivity(); next != null; next = shadow.getNextStartedActivity()) {
                started.add(roll + next.getComponent().getShortClassName());
                if (next.getComponent().getClassName().equals(Rate_Activity.class.getName())) {
                    prompt = next;
                }
            }
        }
        assertEquals("[1.Dice_Popup, 2.Dice_Popup, 3.Dice_Popup, 4.Dice_Popup, 5.Dice_Popup, 6.Dice_Popup, "
                + "7.Dice_Popup, 7.Rate_Activity]", started.toString());
        assertEquals(1, prompt.getIntExtra("FromResult", 0));

        Activity rate = Robolectric.buildActivity(Rate_Activity.class, prompt).setup().get();
        // Opened from a result, No thanks is hidden and Remind later shown. Rate starts a view
        // intent for the store page, finishes and sets dontshowagain, after which 14 more rolls
        // start only Dice_Popup.
        assertEquals(View.GONE, rate.findViewById(R.id.btnNoThnks).getVisibility());
        assertEquals(View.VISIBLE, rate.findViewById(R.id.btnRemindLater).getVisibility());
        rate.findViewById(R.id.btnRateRnds).performClick();
        Intent store = shadowOf(rate).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.telrovex.smartdraw", store.getDataString());
        assertTrue(rate.isFinishing());
        assertTrue(rater().getBoolean("dontshowagain", false));

        for (int roll = 0; roll < 14; roll++) {
            dice.findViewById(R.id.btnDice).performClick();
            assertEquals(Dice_Popup.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
            assertNull(shadow.getNextStartedActivity());
        }
    }

    @Test
    public void promptWaitsForBothCountsAndRemindLaterRestartsTheWaitTwiceAsLong() {
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Six days, but fewer than seven results.
        for (int result = 1; result <= 6; result++) {
            assertNull(countResult(screen));
            daysPass(1);
        }
        // Seven results, but two days.
        rater().edit().putLong("date_firstlaunch", System.currentTimeMillis() - 2 * DAY).commit();
        assertNull(countResult(screen));
        // The eighth result, with three days passed, is the first to prompt.
        daysPass(1);
        Intent prompt = countResult(screen);
        assertEquals(1, prompt.getIntExtra("FromResult", 0));

        long clicked = System.currentTimeMillis();
        Activity rate = Robolectric.buildActivity(Rate_Activity.class, prompt).setup().get();
        // Remind later stores RemindLater_count 2, restarts the wait from the click time and
        // leaves prompts allowed.
        rate.findViewById(R.id.btnRemindLater).performClick();
        assertTrue(rate.isFinishing());
        assertEquals(2, rater().getLong("RemindLater_count", 0));
        assertTrue(rater().getLong("date_firstlaunch", 0) >= clicked);
        assertFalse(rater().getBoolean("dontshowagain", false));

        // Now 14 results and 6 days are needed: results 9 to 13 after a week, then 14 after 5 days.
        daysPass(7);
        for (int result = 9; result <= 13; result++) {
            assertNull(countResult(screen));
        }
        rater().edit().putLong("date_firstlaunch", System.currentTimeMillis() - 5 * DAY).commit();
        assertNull(countResult(screen));
        // Two more days make seven, so result 15 prompts.
        daysPass(2);
        assertTrue(countResult(screen) != null);
    }

    @Test
    public void noThanksStopsEveryLaterPrompt() {
        // Opened without extras, Rate_Activity shows No thanks. After it, even 50 results and a
        // first launch at millisecond 1 give no prompt, and the count stays 50, so results are no
        // longer counted.
        Activity rate = Robolectric.buildActivity(Rate_Activity.class).setup().get();
        assertEquals(View.VISIBLE, rate.findViewById(R.id.btnNoThnks).getVisibility());
        rate.findViewById(R.id.btnNoThnks).performClick();
        assertTrue(rate.isFinishing());
        assertTrue(rater().getBoolean("dontshowagain", false));

        rater().edit().putLong("result_count", 50).putLong("date_firstlaunch", 1).commit();
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(countResult(screen));
        assertEquals(50, rater().getLong("result_count", 0));
    }

    @Test
    public void everyReportingScreenSendsItsNameToTheAppTracker() {
        // Each listed screen sends one screenview hit naming itself under "&cd"; both roulette
        // screens use "Roulette". Hits accumulate across the loop, so size i + 1 shows exactly one
        // hit per screen.
        Class<?>[] screens = {AddDrawRandomNum.class, AddDrawDice.class, AddDrawMakeTeams.class,
                AddDrawRouletteNew.class, AddDrawRoulette.class, SelectPlayersNew.class, TeamsList_List.class};
        String[] names = {"RandomNumber", "Dice", "CreateTeams", "Roulette", "Roulette", "SelectPlayers", "Teams Naming"};
        AnalyticsApplication application = (AnalyticsApplication) RuntimeEnvironment.getApplication();
        List<Map<String, String>> hits = application.getTracker(AnalyticsApplication.TrackerName.APP_TRACKER).getHits();
        for (int i = 0; i < screens.length; i++) {
            // The extras AddDrawMakeTeams sends to SelectPlayersNew and TeamsList_List.
            Intent intent = new Intent(application, screens[i]);
            intent.putExtra("PlayersCount", 4);
            intent.putExtra("TeamsCount", 2);
            intent.putExtra("PlayerPerTeam", 2);
            intent.putExtra("SameRate", 1);
            intent.putExtra("NumberofTeams", 2);
            Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup();
            assertEquals(i + 1, hits.size());
            assertEquals(names[i], hits.get(i).get("&cd"));
            assertEquals("screenview", hits.get(i).get("&t"));
        }
    }
}
