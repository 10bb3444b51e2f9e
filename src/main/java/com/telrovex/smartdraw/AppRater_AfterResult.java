/*
 * Meant to be called once per shown result. Each call bumps the stored counter, stamps the
 * first-call time if none is stored, and saves both before deciding whether to open the rating
 * screen.
 */
package com.telrovex.smartdraw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Counts results in the "apprater" preferences and opens Rate_Activity once enough results and
 * days since date_firstlaunch have passed. Each "remind later" (RemindLater_count) multiplies
 * both waits; dontshowagain stops the prompt for good.
 */
public class AppRater_AfterResult {
    private final static int DAYS_UNTIL_PROMPT = 3;
    private final static int RESULTS_UNTIL_PROMPT = 7;

    public static void app_launched(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();

        long result_count = prefs.getLong("result_count", 0) + 1;
        editor.putLong("result_count", result_count);

        long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }
        // Saved before the check, so the new count and first date persist whether or not the
        // prompt opens.
        editor.commit();

        long remindLater_count = prefs.getLong("RemindLater_count", 1);
        // With RemindLater_count 1 the prompt needs 7 results and 3 days (259,200,000 ms); with 2
        // it needs 14 results and 6 days. The 24L keeps the millisecond product in long
        // arithmetic.
        if (result_count >= RESULTS_UNTIL_PROMPT * remindLater_count
                && System.currentTimeMillis() >= date_firstLaunch + DAYS_UNTIL_PROMPT * remindLater_count * 24L * 60 * 60 * 1000) {
            Intent intent = new Intent(mContext, Rate_Activity.class);
            intent.putExtra("FromResult", 1);
            // Starting an activity from a Context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(mContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
        }
    }
}
