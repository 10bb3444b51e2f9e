/*
 * Robolectric tests cover the Settings screen's language, result sound, animation time and day or
 * night mode, all kept in the default shared preferences, and how other screens follow them. A
 * language choice is stored and Settings restarts itself in that locale; a resource check compares
 * string names across the language folders. Every MediaPlayer created is recorded, so tests can
 * see which raw sound started. AppCompat's night mode is static, so its list of screens is cleared
 * before each test and the default mode restored after.
 */
package com.telrovex.smartdraw;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

@RunWith(RobolectricTestRunner.class)
public class SettingsLanguagesTest {

    /**
     * Players in creation order; tests index into it, e.g. the second player made in a test is
     * played.get(1).
     */
    private final List<MediaPlayer> played = new ArrayList<MediaPlayer>();

    @Before
    public void forgetScreensOfEarlierTests() throws Exception {
        // AppCompat recreates every screen it knows of when the night mode changes; screens that
        // earlier tests left open would be recreated too, so only this test's screens are kept.
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        // A private static field, read by reflection with null as the instance.
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
    }

    @Before
    public void recordPlayers() {
        // Robolectric's MediaPlayer prepares only sources it knows; every raw sound gets a length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // The listener keeps the MediaPlayer itself, so playing() can read its shadow later.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> played.add(player));
    }

    @After
    public void resetNightMode() {
        // The default night mode is static and outlives a test in this process, so it goes back to
        // follow-system before the next one.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private Settings openSettingsFromMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnSettings).performClick();
        return Robolectric.buildActivity(Settings.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * getCreatedFromResId gives the resource a drawable was loaded from, so icons and backgrounds
     * are compared by resource id.
     */
    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static int background(Settings settings, int id) {
        Drawable background = settings.findViewById(id).getBackground();
        return shadowOf(background).getCreatedFromResId();
    }

    /**
     * Fails unless the player has been started, then gives the raw resource it plays.
     */
    private static int playing(MediaPlayer player) {
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        return shadowOf(player).getSourceResId();
    }

    /**
     * French is stored as "fr" and Settings starts itself again; the new instance has the French
     * button checked and French labels. Back finishes it and starts MainActivity with CLEAR_TOP;
     * the menu, and Rate_Activity opened afterwards, show French text, so the stored language
     * reaches screens other than Settings.
     */
    @Test
    public void chosenLanguageShowsOnSettingsAndOnEveryScreenOpenedAfter_BackReturnsToMenu() {
        Settings settings = openSettingsFromMenu();
        settings.findViewById(R.id.rdFr).performClick();
        assertEquals("fr", prefs().getString("LANG", null));

        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(Settings.class.getName(), restart.getComponent().getClassName());
        Settings french = Robolectric.buildActivity(Settings.class, restart).setup().get();
        assertTrue(((RadioButton) french.findViewById(R.id.rdFr)).isChecked());
        assertEquals("Son du résultat", ((Switch) french.findViewById(R.id.swSound)).getText().toString());

        french.findViewById(R.id.btnBack).performClick();
        assertTrue(french.isFinishing());
        Intent back = shadowOf(french).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        MainActivity menu = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        assertEquals("Paramètres", ((Button) menu.findViewById(R.id.btnSettings)).getText().toString());
        assertEquals("Dés et pièces", ((Button) menu.findViewById(R.id.btnDice)).getText().toString());

        Rate_Activity rate = Robolectric.buildActivity(Rate_Activity.class).setup().get();
        assertEquals("Noter maintenant", ((Button) rate.findViewById(R.id.btnRateRnds)).getText().toString());
    }

    /**
     * Each button stores its code, and the Settings built from the intent the click started checks
     * that button, runs in that locale and loads that language's title. Russian carries the
     * country RU; the other ten codes give a language-only locale.
     */
    @Test
    public void eachLanguageButtonStoresItsCodeAndRestartsInThatLocale() {
        int[] buttons = {R.id.rdEn, R.id.rdFr, R.id.rdAr, R.id.rdPt, R.id.rdEs, R.id.rdIt,
                R.id.rdZh, R.id.rdTr, R.id.rdDe, R.id.rdRu, R.id.rdHi};
        String[] codes = {"en", "fr", "ar", "pt", "es", "it", "zh", "tr", "de", "ru", "hi"};
        String[] settingsTitles = {"Settings", "Paramètres", "الإعدادات", "Configurações", "Ajustes",
                "Impostazioni", "设置", "Ayarlar", "Einstellungen", "Настройки", "सेटिंग्स"};
        Settings settings = openSettingsFromMenu();
        for (int i = 0; i < buttons.length; i++) {
            settings.findViewById(buttons[i]).performClick();
            assertEquals(codes[i], prefs().getString("LANG", null));
            settings = Robolectric.buildActivity(Settings.class, shadowOf(settings).getNextStartedActivity()).setup().get();
            assertTrue(codes[i], ((RadioButton) settings.findViewById(buttons[i])).isChecked());
            Locale locale = settings.getResources().getConfiguration().getLocales().get(0);
            assertEquals(codes[i].equals("ru") ? new Locale("ru", "RU") : new Locale(codes[i]), locale);
            assertEquals(settingsTitles[i], settings.getString(R.string.Main_Settings));
        }
        // A code that matches no button checks English.
        prefs().edit().putString("LANG", "xx").commit();
        settings = Robolectric.buildActivity(Settings.class).setup().get();
        assertTrue(((RadioButton) settings.findViewById(R.id.rdEn)).isChecked());
    }

    @Test
    public void everyTranslatableStringHasATranslationInEachLanguage() throws Exception {
        // English yields only its translatable names; each of the ten language folders must hold
        // exactly that set, so a missing or extra name fails with the language code as the
        // message.
        Set<String> english = stringNames("values", true);
        for (String code : new String[]{"fr", "ar", "pt", "es", "it", "zh", "tr", "de", "ru", "hi"}) {
            assertEquals(code, english, stringNames("values-" + code, false));
        }
    }

    private static Set<String> stringNames(String folder, boolean translatableOnly) throws Exception {
        // The path is relative to the working directory, so the check must run from the module
        // folder that holds src/main/res.
        NodeList strings = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/res/" + folder + "/strings.xml")).getElementsByTagName("string");
        Set<String> names = new TreeSet<String>();
        for (int i = 0; i < strings.getLength(); i++) {
            Element string = (Element) strings.item(i);
            // A string without a translatable attribute reads as "" and counts; only "false"
            // excludes it, and the language folders count every string.
            if (!translatableOnly || !"false".equals(string.getAttribute("translatable"))) {
                names.add(string.getAttribute("name"));
            }
        }
        return names;
    }

    /**
     * Choosing sound 3 stores R.raw.sound3 and the play button starts it; a new Settings shows it
     * checked. With the switch off, SoundOn is false and neither the play button nor a result
     * popup given 3 s creates another player, so played keeps one entry. Switched back on, the
     * popup plays sound 3.
     */
    @Test
    public void chosenSoundIsStoredRestoredAndPlayed_SwitchSilencesResultSounds() {
        Settings settings = openSettingsFromMenu();
        settings.findViewById(R.id.rdSound3).performClick();
        assertEquals(R.raw.sound3, prefs().getInt("ResultSound", 0));
        settings.findViewById(R.id.btnPlaySound).performClick();
        assertEquals(R.raw.sound3, playing(played.get(0)));

        settings = Robolectric.buildActivity(Settings.class).setup().get();
        assertTrue(((RadioButton) settings.findViewById(R.id.rdSound3)).isChecked());

        Switch sound = (Switch) settings.findViewById(R.id.swSound);
        sound.performClick();
        assertFalse(prefs().getBoolean("SoundOn", true));
        settings.findViewById(R.id.btnPlaySound).performClick();
        showNumberResult();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, played.size());
        settings = Robolectric.buildActivity(Settings.class).setup().get();
        assertFalse(((Switch) settings.findViewById(R.id.swSound)).isChecked());

        ((Switch) settings.findViewById(R.id.swSound)).performClick();
        showNumberResult();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(R.raw.sound3, playing(played.get(1)));
    }

    @Test
    public void eachSoundButtonStoresItsRawSound() {
        // rdSound1 maps to R.raw.result, the others to their numbered sounds. Each choice is
        // played right away, so player i belongs to button i.
        int[] buttons = {R.id.rdSound2, R.id.rdSound4, R.id.rdSound1};
        int[] sounds = {R.raw.sound2, R.raw.sound4, R.raw.result};
        Settings settings = openSettingsFromMenu();
        for (int i = 0; i < buttons.length; i++) {
            settings.findViewById(buttons[i]).performClick();
            assertEquals(sounds[i], prefs().getInt("ResultSound", 0));
            settings.findViewById(R.id.btnPlaySound).performClick();
            assertEquals(sounds[i], playing(played.get(i)));
        }
        // A stored id that is none of the four sounds checks the first.
        prefs().edit().putInt("ResultSound", R.raw.result + 100).commit();
        settings = Robolectric.buildActivity(Settings.class).setup().get();
        assertTrue(((RadioButton) settings.findViewById(R.id.rdSound1)).isChecked());
    }

    // The random number popup as AddDrawRandomNum opens it with one result, 7.
    private Num_Result_Popup showNumberResult() {
        // The extras mirror a timer draw; 7 is outside the pool list yet is what the popup ends
        // on, in the view with id 1000.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Num_Result_Popup.class);
        intent.putExtra("DrawType", "RandomNum");
        intent.putExtra("RandomListCount", 3);
        intent.putExtra("RandomList", new String[]{"1", "2", "3"});
        intent.putExtra("ResultCount", 1);
        intent.putExtra("RandNumResult", new String[]{"7"});
        return Robolectric.buildActivity(Num_Result_Popup.class, intent).setup().get();
    }

    @Test
    public void animationTimeIsStoredInSecondsAndTheResultPopupFollowsIt() {
        Settings settings = openSettingsFromMenu();
        SeekBar seekBar = (SeekBar) settings.findViewById(R.id.sbTransSpeed);
        TextView label = (TextView) settings.findViewById(R.id.txtTransSpeed);
        seekBar.setProgress(0);
        assertEquals(0, prefs().getInt("TransSpeed", -1));
        assertEquals(" Off ", label.getText().toString());
        TextView result = (TextView) showNumberResult().findViewById(1000);
        assertEquals("7", result.getText().toString());

        seekBar.setProgress(3);
        assertEquals(3, prefs().getInt("TransSpeed", -1));
        assertEquals("3 sec", label.getText().toString());
        result = (TextView) showNumberResult().findViewById(1000);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertFalse("7".equals(result.getText().toString()));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("7", result.getText().toString());

        settings = Robolectric.buildActivity(Settings.class).setup().get();
        assertEquals(3, ((SeekBar) settings.findViewById(R.id.sbTransSpeed)).getProgress());
        assertEquals("3 sec", ((TextView) settings.findViewById(R.id.txtTransSpeed)).getText().toString());
    }

    @Test
    public void freshInstallDefaults() {
        Settings settings = openSettingsFromMenu();
        assertEquals("en", prefs().getString("LANG", null));
        assertTrue(((RadioButton) settings.findViewById(R.id.rdEn)).isChecked());
        assertTrue(((RadioButton) settings.findViewById(R.id.rdSound1)).isChecked());
        assertTrue(((Switch) settings.findViewById(R.id.swSound)).isChecked());
        assertEquals(2, ((SeekBar) settings.findViewById(R.id.sbTransSpeed)).getProgress());
        assertEquals("2 sec", ((TextView) settings.findViewById(R.id.txtTransSpeed)).getText().toString());
        assertEquals(0, ((Spinner) settings.findViewById(R.id.spAppMode)).getSelectedItemPosition());
        assertEquals(R.drawable.button_mode_settings, background(settings, R.id.btnAuto));
        settings.findViewById(R.id.btnPlaySound).performClick();
        assertEquals(R.raw.result, playing(played.get(0)));
    }

    /**
     * AppMode codes: 2 is dark and MODE_NIGHT_YES, 1 is light and MODE_NIGHT_NO, 0 is auto and
     * follow-system. Idling lets the mode change be applied, and the screen is fetched from the
     * controller again afterwards. Dark highlights its own button, dims Auto and switches icons to
     * white; light highlights itself and uses black icons.
     */
    @Test
    public void darkAndLightButtonsStoreApplyAndHighlightTheMode() {
        ActivityController<Settings> controller = Robolectric.buildActivity(Settings.class).setup();
        controller.get().findViewById(R.id.btnDark).performClick();
        shadowOf(getMainLooper()).idle();
        Settings dark = controller.get();
        assertEquals(2, prefs().getInt("AppMode", -1));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(R.drawable.button_mode_settings, background(dark, R.id.btnDark));
        assertEquals(R.drawable.button_mode_settings2, background(dark, R.id.btnAuto));
        assertEquals(R.mipmap.ic_language_white, icon((ImageView) dark.findViewById(R.id.imgLanguage)));
        assertEquals(R.mipmap.ic_light_white, icon((ImageButton) dark.findViewById(R.id.btnLight)));

        dark.findViewById(R.id.btnLight).performClick();
        shadowOf(getMainLooper()).idle();
        Settings light = controller.get();
        assertEquals(1, prefs().getInt("AppMode", -1));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertEquals(R.drawable.button_mode_settings, background(light, R.id.btnLight));
        assertEquals(R.mipmap.ic_language_black, icon((ImageView) light.findViewById(R.id.imgLanguage)));
        assertEquals(R.mipmap.ic_dark_black, icon((ImageButton) light.findViewById(R.id.btnDark)));

        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM); // a new start
        // MainActivity applies the stored AppMode 1 when it starts, so light mode returns.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    /**
     * Spinner position 2 does what the dark button does, including highlighting it. Auto stores 0,
     * follows the system, moves the spinner back to 0 and gives the dark button its black icon.
     */
    @Test
    public void spinnerAndAutoButtonStoreTheModeAsTheOtherButtonsDo() {
        ActivityController<Settings> controller = Robolectric.buildActivity(Settings.class).setup();
        ((Spinner) controller.get().findViewById(R.id.spAppMode)).setSelection(2);
        shadowOf(getMainLooper()).idle();
        assertEquals(2, prefs().getInt("AppMode", -1));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(R.drawable.button_mode_settings, background(controller.get(), R.id.btnDark));
        assertEquals(2, ((Spinner) controller.get().findViewById(R.id.spAppMode)).getSelectedItemPosition());

        controller.get().findViewById(R.id.btnAuto).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, prefs().getInt("AppMode", -1));
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
        assertEquals(0, ((Spinner) controller.get().findViewById(R.id.spAppMode)).getSelectedItemPosition());
        assertEquals(R.drawable.button_mode_settings, background(controller.get(), R.id.btnAuto));
        assertEquals(R.mipmap.ic_dark_black, icon((ImageButton) controller.get().findViewById(R.id.btnDark)));

        // A stored mode is applied when Settings opens.
        prefs().edit().putInt("AppMode", 1).commit();
        Robolectric.buildActivity(Settings.class).setup();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }
}
