/*
 * Drives the dice screen and its result popups under Robolectric, advancing the main looper's
 * clock to step through the rolling animation. Helpers read each grid face back as the drawable
 * resource its ImageView was created from, and turn it into a value through the DICE and COINS
 * tables. startPopup hooks the grid's first layout to record what the popup shows before any
 * animation step. throwOn takes the intent the screen started, so the popup runs with exactly the
 * values the screen chose.
 */
package com.telrovex.smartdraw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DiceAndCoinTest {

    @Before
    public void forgetFileProviderRoots() throws Exception {
        // FileProvider keeps the roots of the first data folder it saw in a static cache, while
        // each Robolectric test has a data folder of its own.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, hence setAccessible; because it is static, it is read with a null
        // instance.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
    /**
     * The index is the face value, so DICE[4] is the drawable for a four. The 0 at index 0 matches
     * an ImageView with no drawable, which valueOf skips by starting at 1.
     */
    static final int[] DICE = {0, R.mipmap.dice_1, R.mipmap.dice_2, R.mipmap.dice_3, R.mipmap.dice_4, R.mipmap.dice_5, R.mipmap.dice_6};
    /**
     * Index 1 is heads and 2 is tails, matching the values the popups receive in CoinResult.
     */
    static final int[] COINS = {0, R.mipmap.ic_coin_heads, R.mipmap.ic_coin_tails};
    /**
     * Listed in the order the save button requests them, because the requests are compared as
     * arrays.
     */
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** The faces each popup shows at the moment its grid is built. */
    final List<Integer> facesWhenBuilt = new ArrayList<>();

    /**
     * The app-wide settings the popups read, such as TransSpeed, SoundOn and remove_ads.
     */
    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * The dice screen's own file, holding DiceCount and DiceOrCoin.
     */
    static SharedPreferences dicePrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Pref_Dice", 0);
    }

    static void idle(long millis) {
        // Moves the main looper's clock forward and runs every task due by then, which is how the
        // tests step through timed animations.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int faceOf(Activity popup, int index) {
        // The popup gives its grid cells the ids 1000 + index, so cell 0 is 1000; an empty cell
        // yields 0.
        ImageView face = popup.findViewById(index + 1000);
        return face.getDrawable() == null ? 0 : shadowOf(face.getDrawable()).getCreatedFromResId();
    }

    /** The value a face shows (its index in faces), or -1 when it shows none of them. */
    static int valueOf(int[] faces, int face) {
        for (int value = 1; value < faces.length; value++) if (faces[value] == face) return value;
        return -1;
    }

    /** As MainActivity's btnDice opens it: no extras. */
    static AddDrawDice openScreen() {
        return Robolectric.buildActivity(AddDrawDice.class).setup().visible().get();
    }

    <T extends Activity> T startPopup(Class<T> popupClass, Intent intent, int count) {
        // Only create runs here, so the layout listener below is in place before the first layout
        // pass.
        ActivityController<T> controller = Robolectric.buildActivity(popupClass, intent).create();
        T popup = controller.get();
        // registered after the popup's own listener, so it runs right after the grid is built
        popup.findViewById(R.id.llDiceGrid).getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // The isEmpty guard keeps the first pass only; otherwise later layout passes during
            // the animation would add more faces.
            if (facesWhenBuilt.isEmpty()) for (int i = 0; i < count; i++) facesWhenBuilt.add(faceOf(popup, i));
        });
        // The remaining lifecycle makes the window visible, and idling the looper runs the first
        // layout and anything posted without delay.
        controller.start().postCreate(null).resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        return popup;
    }

    /** Clicks the screen's button and starts the popup it asks for with the intent it sent. */
    Activity throwOn(AddDrawDice screen, String extra, Class<? extends Activity> popupClass) {
        ((Button) screen.findViewById(R.id.btnDice)).performClick();
        // The started intent is taken from the shadow, so the popup gets the exact values the
        // screen drew, and their count sizes facesWhenBuilt.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(popupClass.getName(), intent.getComponent().getClassName());
        return startPopup(popupClass, intent, intent.getIntArrayExtra(extra).length);
    }

    static Intent popupIntent(Class<? extends Activity> popupClass, String extra, int[] values) {
        // Builds a popup intent directly, bypassing the screen, when a test needs fixed values.
        return new Intent(RuntimeEnvironment.getApplication(), popupClass).putExtra(extra, values);
    }

    static void playSoundsForAMinute() {
        // Every media source reports a 60 s duration and no preparation delay, so a result sound
        // is still STARTED when a test checks it.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @Test
    public void openingRestoresCountAndChoiceAndAttachesKeyboardWorkaround() {
        // Stored before create, so onCreate restores 7 coins.
        dicePrefs().edit().putInt("DiceCount", 7).putInt("DiceOrCoin", 1).commit();
        ActivityController<AddDrawDice> controller = Robolectric.buildActivity(AddDrawDice.class).create();
        AddDrawDice screen = controller.get();
        View content = ((FrameLayout) screen.findViewById(android.R.id.content)).getChildAt(0);
        // Height 1 is a marker: the check below can only see MATCH_PARENT if the keyboard
        // workaround's layout listener ran and reset it.
        content.getLayoutParams().height = 1;
        controller.start().postCreate(null).resume().visible();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("7", text(screen, R.id.etDiceCnt));
        assertTrue(((RadioButton) screen.findViewById(R.id.rdCoin)).isChecked());
        assertFalse(((RadioButton) screen.findViewById(R.id.rdDice)).isChecked());
        assertEquals(screen.getString(R.string.Dice_NumberOfCoins), text(screen, R.id.txtNumberOfDice));
        assertEquals(screen.getString(R.string.Dice_Toss), text(screen, R.id.btnDice));
        // the workaround sized the content on the first layout pass
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, content.getLayoutParams().height);
    }

    @Test
    public void choosingDiceOrCoinsChangesTheLabelsAndIsSaved() {
        AddDrawDice screen = openScreen();
        // Alternates coin and dice choices through both the images and the radio buttons; even
        // indexes pick coins.
        int[] views = {R.id.imgCoin, R.id.rdDice, R.id.rdCoin, R.id.imgDice};
        for (int i = 0; i < views.length; i++) {
            boolean coin = i % 2 == 0;
            screen.findViewById(views[i]).performClick();
            assertEquals(coin, ((RadioButton) screen.findViewById(R.id.rdCoin)).isChecked());
            assertEquals(!coin, ((RadioButton) screen.findViewById(R.id.rdDice)).isChecked());
            assertEquals(screen.getString(coin ? R.string.Dice_NumberOfCoins : R.string.Dice_NumberOfDices), text(screen, R.id.txtNumberOfDice));
            assertEquals(screen.getString(coin ? R.string.Dice_Toss : R.string.Dice_Dice), text(screen, R.id.btnDice));
            // DiceOrCoin is saved at once: 1 for coins, 0 for dice.
            assertEquals(coin ? 1 : 0, dicePrefs().getInt("DiceOrCoin", -1));
        }
    }

    @Test
    public void theCountStaysWithinOneToNineIsSavedAndOutOfRangeCountsAsOne() {
        AddDrawDice screen = openScreen();
        EditText count = screen.findViewById(R.id.etDiceCnt);
        // typed text, button, shown and saved count
        Object[][] steps = {{"4", R.id.imgIncNum, 5}, {"4", R.id.imgDecNum, 3}, {"9", R.id.imgIncNum, 9}, {"1", R.id.imgDecNum, 1},
                {"", R.id.imgIncNum, 2}, {"0", R.id.imgDecNum, 1}};
        // For example, 9 plus one stays 9 and 1 minus one stays 1. Empty text counts as 1, so plus
        // gives 2, and 0 minus one clamps to 1.
        for (Object[] step : steps) {
            count.setText((String) step[0]);
            screen.findViewById((Integer) step[1]).performClick();
            assertEquals(String.valueOf(step[2]), count.getText().toString());
            assertEquals(step[2], dicePrefs().getInt("DiceCount", -1));
        }
        // Starting from 12, the exact result is not pinned; the test checks only that the shown
        // count lies in 1..9 and is saved as shown.
        count.setText("12");
        screen.findViewById(R.id.imgIncNum).performClick();
        int shown = Integer.parseInt(count.getText().toString());
        assertTrue(shown >= 1 && shown <= 9);
        assertEquals(shown, dicePrefs().getInt("DiceCount", -1));
        // a typed count out of range, or none, throws one die and is saved as 1
        for (String typed : new String[]{"12", "0", ""}) {
            count.setText(typed);
            // Choosing dice is what saves the typed count here.
            screen.findViewById(R.id.rdDice).performClick();
            assertEquals(1, dicePrefs().getInt("DiceCount", -1));
            ((Button) screen.findViewById(R.id.btnDice)).performClick();
            // getNextStartedActivity also removes the intent, so each pass reads the intent of its
            // own click.
            assertEquals(1, shadowOf(screen).getNextStartedActivity().getIntArrayExtra("DiceResult").length);
        }
    }

    @Test
    public void rollingDiceShowsRollingFacesThenTheThrownFacesTheirSumAndTheSound() {
        playSoundsForAMinute();
        AddDrawDice screen = openScreen();
        ((EditText) screen.findViewById(R.id.etDiceCnt)).setText("3");
        Activity popup = throwOn(screen, "DiceResult", Dice_Popup.class);
        int[] values = popup.getIntent().getIntArrayExtra("DiceResult");
        assertEquals(3, values.length);
        assertEquals(3, facesWhenBuilt.size());
        // Every cell shows some die face from the first layout, before the result is placed.
        for (int face : facesWhenBuilt) assertTrue(valueOf(DICE, face) > 0);
        // No cell 1003 means the grid holds exactly three dice.
        assertNull(popup.findViewById(3 + 1000));

        idle(2000); // the default TransSpeed of 2 s is still rolling
        assertEquals("", text(popup, R.id.tvTotalDice));
        assertEquals(View.INVISIBLE, popup.findViewById(R.id.imgShareDice).getVisibility());
        // This makes 3 s in total, past the default roll, so the thrown faces, their sum, the
        // share and save buttons and the sound are all in place.
        idle(1000);
        int sum = 0;
        for (int i = 0; i < 3; i++) {
            assertTrue(values[i] >= 1 && values[i] <= 6);
            assertEquals(DICE[values[i]], faceOf(popup, i));
            sum += values[i];
        }
        assertEquals(String.valueOf(sum), text(popup, R.id.tvTotalDice));
        assertEquals(View.VISIBLE, popup.findViewById(R.id.imgShareDice).getVisibility());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.imgSaveDice).getVisibility());
        // mp is the popup's MediaPlayer; its shadow reports which raw resource it plays and in
        // what state.
        ShadowMediaPlayer sound = shadowOf(((Dice_Popup) popup).mp);
        assertEquals(R.raw.result, sound.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, sound.getState());
        // The dice screen shows the same sum as its last result.
        assertEquals(String.valueOf(sum), text(screen, R.id.tvLastDiceResult));
    }

    @Test
    public void tossingCoinsShowsCoinsThenTheThrownFacesWithHeadsAndTails() {
        AddDrawDice screen = openScreen();
        screen.findViewById(R.id.imgCoin).performClick();
        ((EditText) screen.findViewById(R.id.etDiceCnt)).setText("5");
        Activity popup = throwOn(screen, "CoinResult", Coin_Popup.class);
        int[] values = popup.getIntent().getIntArrayExtra("CoinResult");
        assertEquals(5, values.length);
        // every cell shows a coin from the start
        for (int face : facesWhenBuilt) assertTrue(valueOf(COINS, face) > 0);
        // At 1 s, mid-animation, every cell still shows one of the two coin faces.
        idle(1000);
        for (int i = 0; i < 5; i++) assertTrue(valueOf(COINS, faceOf(popup, i)) > 0);

        idle(2000);
        int tails = 0;
        for (int i = 0; i < 5; i++) {
            assertTrue(values[i] == 1 || values[i] == 2);
            assertEquals(COINS[values[i]], faceOf(popup, i));
            // Heads is 1 and tails 2, so value - 1 counts tails; for example, {2,1,2,2} gives 3
            // tails and the text H:1 T:3.
            tails += values[i] - 1;
        }
        String counts = "H:" + (5 - tails) + " T:" + tails;
        assertEquals(counts, text(popup, R.id.tvTotalDice));
        // The sum label is hidden for coins.
        assertEquals(View.GONE, popup.findViewById(R.id.tvDiceSum).getVisibility());
        assertEquals(counts, text(screen, R.id.tvLastDiceResult));
    }

    @Test
    public void withTransSpeedZeroTheResultShowsAtOnceAndHeadsAndTailsAreCounted() {
        // TransSpeed 0 skips the roll, and SoundOn false keeps the popup from creating a
        // MediaPlayer at all.
        prefs().edit().putInt("TransSpeed", 0).putBoolean("SoundOn", false).commit();
        playSoundsForAMinute();
        Dice_Popup dice = startPopup(Dice_Popup.class, popupIntent(Dice_Popup.class, "DiceResult", new int[]{1, 6, 3}), 3);
        idle(200);
        assertArrayEquals(new int[]{DICE[1], DICE[6], DICE[3]}, new int[]{faceOf(dice, 0), faceOf(dice, 1), faceOf(dice, 2)});
        // 1 + 6 + 3 = 10.
        assertEquals("10", text(dice, R.id.tvTotalDice));
        assertNull(dice.mp); // sound off

        Coin_Popup coins = startPopup(Coin_Popup.class, popupIntent(Coin_Popup.class, "CoinResult", new int[]{2, 1, 2, 2}), 4);
        idle(200);
        assertEquals(COINS[2], faceOf(coins, 0));
        assertEquals(COINS[1], faceOf(coins, 1));
        assertEquals("H:1 T:3", text(coins, R.id.tvTotalDice));
    }

    @Test
    public void withoutVipShareAndSaveOpenBuyVipWhichAnswersUnpaidAndNothingHappens() {
        // remove_ads is left unset, so both buttons go to BuyVIP.
        prefs().edit().putInt("TransSpeed", 0).commit();
        Activity[] popups = {startPopup(Dice_Popup.class, popupIntent(Dice_Popup.class, "DiceResult", new int[]{4, 2}), 2),
                startPopup(Coin_Popup.class, popupIntent(Coin_Popup.class, "CoinResult", new int[]{1, 2}), 2)};
        for (Activity popup : popups) {
            idle(200);
            int[] buttons = {R.id.imgShareDice, R.id.imgSaveDice};
            String[] types = {"Share", "Save"};
            int[] messages = {R.string.BuyVIP_Share, R.string.BuyVIP_Save};
            for (int i = 0; i < 2; i++) {
                popup.findViewById(buttons[i]).performClick();
                ShadowActivity.IntentForResult asked = shadowOf(popup).getNextStartedActivityForResult();
                assertEquals(BuyVIP.class.getName(), asked.intent.getComponent().getClassName());
                // Share asks with request code 2 and Save with 1, hence 2 - i.
                assertEquals(2 - i, asked.requestCode);
                assertEquals(types[i], asked.intent.getStringExtra("ClickType"));
                assertEquals(0, asked.intent.getIntExtra("FromMain", -1));

                // Billing cannot be reached under Robolectric, so tapping Buy ends in the
                // not-available Toast and RESULT_CANCELED.
                BuyVIP buyVip = Robolectric.buildActivity(BuyVIP.class, asked.intent).setup().get();
                assertEquals(buyVip.getString(messages[i]), text(buyVip, R.id.tvVIPMessage));
                ((Button) buyVip.findViewById(R.id.btnBuy)).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(buyVip.getString(R.string.BuyVIP_NotAvailable), ShadowToast.getTextOfLatestToast());
                assertTrue(buyVip.isFinishing());
                assertEquals(Activity.RESULT_CANCELED, shadowOf(buyVip).getResultCode());

                shadowOf(popup).clearNextStartedActivities();
                // Feeds the canceled result back; the popup must then neither start an activity
                // nor ask for storage.
                shadowOf(popup).receiveResult(asked.intent, shadowOf(buyVip).getResultCode(), shadowOf(buyVip).getResultIntent());
                assertNull(shadowOf(popup).getNextStartedActivity());
                assertNull(shadowOf(popup).getLastRequestedPermission());
            }
        }
        // Neither the flag nor the folder appears after all four refusals.
        assertEquals(0, prefs().getLong("remove_ads", 0));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "RandomGenerator").exists());
    }

    @Test
    public void withVipShareSendsThePictureAndSaveWritesAJpegOnceStorageIsGranted() throws Exception {
        // With remove_ads 1 the popup skips BuyVIP and acts directly.
        prefs().edit().putInt("TransSpeed", 0).putLong("remove_ads", 1).commit();
        File folder = new File(Environment.getExternalStorageDirectory(), "RandomGenerator");
        Activity[] popups = {startPopup(Dice_Popup.class, popupIntent(Dice_Popup.class, "DiceResult", new int[]{4, 2}), 2),
                startPopup(Coin_Popup.class, popupIntent(Coin_Popup.class, "CoinResult", new int[]{1, 2}), 2)};
        String[] names = {"RandomDice-", "RandomCoin-"};
        for (int p = 0; p < 2; p++) {
            Activity popup = popups[p];
            idle(200);
            popup.findViewById(R.id.imgShareDice).performClick();
            Intent chooser = shadowOf(popup).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            // The read grant lets the receiving app open the content URI.
            assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("com.telrovex.smartdraw.fileprovider", picture.getAuthority());
            assertEquals("images", picture.getPathSegments().get(0));
            // The URI's first segment is images, which maps to the images folder in the cache
            // directory; the shared file sits there under the URI's last segment.
            File shared = new File(new File(popup.getCacheDir(), "images"), picture.getLastPathSegment());
            try (InputStream in = new FileInputStream(shared)) {
                assertEquals(0x89, in.read()); // a PNG of the grid
            }

            // a refusal says so and writes nothing
            popup.findViewById(R.id.imgSaveDice).performClick();
            ShadowActivity.PermissionsRequest request = shadowOf(popup).getLastRequestedPermission();
            assertEquals(1, request.requestCode);
            assertArrayEquals(STORAGE, request.requestedPermissions);
            int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
            popup.onRequestPermissionsResult(1, STORAGE, denied);
            assertEquals("Permission deny to read your External storage", ShadowToast.getTextOfLatestToast());
            // p counts the files saved by earlier popups, so a refusal leaves the folder as it
            // was: absent, or holding p files.
            assertTrue(!folder.exists() || folder.list().length == p);

            popup.findViewById(R.id.imgSaveDice).performClick();
            // Granting in the shadow application first lets the popup's permission check pass when
            // the result arrives.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
            int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
            popup.onRequestPermissionsResult(shadowOf(popup).getLastRequestedPermission().requestCode, STORAGE, granted);
            File saved = null;
            // Files are picked by prefix, RandomDice- or RandomCoin-, because the dice popup's
            // file is already in the folder when the coin popup saves.
            for (File file : folder.listFiles()) if (file.getName().startsWith(names[p])) saved = file;
            assertTrue(saved.getName().endsWith(".jpg"));
            try (InputStream in = new FileInputStream(saved)) {
                // 0xFF 0xD8 are the two bytes every JPEG file starts with.
                assertEquals(0xFF, in.read());
                assertEquals(0xD8, in.read());
            }
            assertEquals("Image Saved in RandomGenerator/" + saved.getName(), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void oldDicePopupShowsChangingTotalsThenTheGivenTotalAndCloses() {
        Dice_Popup_old popup = Robolectric.buildActivity(Dice_Popup_old.class,
                popupIntent(Dice_Popup_old.class, "DiceResult", new int[]{2, 5, 6})).setup().get();
        for (int tick = 0; tick < 3; tick++) {
            // Every 150 ms the total is some sum of three dice, from 3 to 18.
            idle(150);
            int total = Integer.parseInt(text(popup, R.id.tvTotalDice));
            assertTrue(total >= 3 && total <= 18);
        }
        // After the ticks the given values settle: 2 + 5 + 6 = 13.
        idle(1000);
        assertEquals("13", text(popup, R.id.tvTotalDice));
        ((Button) popup.findViewById(R.id.btnClose)).performClick();
        assertTrue(popup.isFinishing());
    }
}
