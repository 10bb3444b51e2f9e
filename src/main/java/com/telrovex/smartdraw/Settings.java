/*
 * Settings screen that reads and writes the user's language, sound, result sound, transition speed
 * and light or dark mode in the default SharedPreferences. onCreate applies the stored language to
 * the resources before inflating the layout. It then sets each widget from its stored value and
 * attaches listeners that write changes back through one shared editor with commit. Choosing a
 * language stores LANG and restarts this screen, while the spinner and the three mode buttons both
 * store AppMode and call configAppMode to apply the night mode and recolour the icons. A single
 * MediaPlayer field plays the preview sound and is released before each new play and on destroy.
 */
package com.telrovex.smartdraw;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Settings extends AppCompatActivity{

    // Variable declaration ******************************************************

    SharedPreferences prefs;
    /**
     * One editor is made in onCreate and reused by every listener; each write is followed by
     * commit, so the value is saved synchronously before the handler returns.
     */
    SharedPreferences.Editor editor;

    /**
     * Holds at most one player at a time; it is null until the first preview and again after
     * stopPlaying releases it.
     */
    MediaPlayer mp;

    CommonFunc cfun;
    Context context;

    ImageButton btnBack, btnLight, btnDark;
    ImageView btnPlaySound;

    ImageView imgLanguage, imgSound, imgAnimation;

    SeekBar sbTransSpeed;
    TextView txtTransSpeed;

    Button btnAuto;
    Spinner spAppMode;

    RadioButton rdEn, rdFr, rdAr, rdPt, rdEs, rdIt, rdZh, rdTr, rdDe, rdRu, rdHi;
    RadioButton rdSound1, rdSound2, rdSound3, rdSound4;

    //-----------------------------------------------------------------------------



    // ****************************************************************************************
    // Initialization of activity
    // ****************************************************************************************
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get user saved locale
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // LANG defaults to "en" when nothing is stored, so a first run shows English and checks
        // rdEn.
        String LocalCode = sharedPref.getString("LANG", "en");

        // Set it as current locale
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();

        // Only Russian gets a country as well as a language; every other code builds a
        // language-only Locale, for example "fr" becomes new Locale("fr").
        if (LocalCode.equals("ru")){
            conf.setLocale(new Locale("ru", "RU"));
        } else {
            conf.setLocale(new Locale(LocalCode));
        }

        // Enforces the current locale in this activity
        res.updateConfiguration(conf, dm);

        // The locale update above has to come before the layout is inflated, or the strings in the
        // layout would be resolved with the previous language.
        setContentView(R.layout.activity_settings);

        // The portrait_only flag is a resource boolean, so it can differ by device configuration;
        // when it is false the orientation is left free.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Initialise variables
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Editing starts here and is shared by all handlers below, which is why prefs must be set
        // before any listener can fire.
        editor = prefs.edit();

        cfun = new CommonFunc(Settings.this);

        btnAuto = (Button) findViewById(R.id.btnAuto);
        btnLight = (ImageButton) findViewById(R.id.btnLight);
        btnDark = (ImageButton) findViewById(R.id.btnDark);

        rdEn = (RadioButton) findViewById(R.id.rdEn);
        rdFr = (RadioButton) findViewById(R.id.rdFr);
        rdAr = (RadioButton) findViewById(R.id.rdAr);
        rdPt = (RadioButton) findViewById(R.id.rdPt);
        rdEs = (RadioButton) findViewById(R.id.rdEs);
        rdIt = (RadioButton) findViewById(R.id.rdIt);
        rdZh = (RadioButton) findViewById(R.id.rdZh);
        rdTr = (RadioButton) findViewById(R.id.rdTr);
        rdDe = (RadioButton) findViewById(R.id.rdDe);
        rdRu = (RadioButton) findViewById(R.id.rdRu);
        rdHi = (RadioButton) findViewById(R.id.rdHi);

        // Needs the eleven language radio buttons found above; any code that matches none of the
        // cases falls back to checking English.
        getLang(LocalCode);

        Switch swSound = (Switch) findViewById(R.id.swSound);

        rdSound1 = (RadioButton) findViewById(R.id.rdSound1);
        rdSound2 = (RadioButton) findViewById(R.id.rdSound2);
        rdSound3 = (RadioButton) findViewById(R.id.rdSound3);
        rdSound4 = (RadioButton) findViewById(R.id.rdSound4);

        // App modes
        spAppMode = (Spinner) findViewById(R.id.spAppMode);

        btnPlaySound = (ImageView) findViewById(R.id.btnPlaySound);

        imgLanguage = (ImageView) findViewById(R.id.imgLanguage);
        imgSound = (ImageView) findViewById(R.id.imgSound);
        imgAnimation = (ImageView) findViewById(R.id.imgAnimation);

        // Select current mode
        fillAppMode();
        spAppMode.setSelection(prefs.getInt("AppMode", 0));
        configAppMode();

        spAppMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // Positions follow the fillAppMode order: 1 is Light and 2 is Dark. Position 0, or
                // any other, follows the system. The choice is stored as AppMode, as changeAppMode
                // does, so the buttons and a recreated screen keep it.
                if (position == 1){
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                } else if (position == 2){
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                } else {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                }
                editor.putInt("AppMode", position);
                editor.commit();
                configAppMode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // SoundOn defaults to true, so sound is on until the user turns it off.
        if (prefs.getBoolean("SoundOn", true)){
            swSound.setChecked(true);
        } else {
            swSound.setChecked(false);
        }

        // if sound switch is on or off
        swSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Reads the switch itself rather than the callback flag; both hold the same
                // checked state here, and either way SoundOn ends up matching the switch.
                if (swSound.isChecked()){
                    editor.putBoolean("SoundOn", true);
                } else {
                    editor.putBoolean("SoundOn", false);
                }

                editor.commit();
            }
        });

        btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow takes the same path as the system back key, so both return to
                // MainActivity the same way.
                onBackPressed();
            }
        });

        // When sound play button clicked
        btnPlaySound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trueAnswer();
            }
        });

        // The stored sound number selects one of the four sound radios; values outside 0 to 3 show
        // the first one.
        getSound(cfun.getResultSoundNo());

        sbTransSpeed = (SeekBar) findViewById(R.id.sbTransSpeed);
        txtTransSpeed = (TextView) findViewById(R.id.txtTransSpeed);

        // TransSpeed defaults to 2, so a first run shows the bar at 2 and the label "2 sec".
        sbTransSpeed.setProgress(sharedPref.getInt("TransSpeed", 2));

        // Zero means transitions are turned off, so the label shows " Off " instead of "0 sec".
        if (sharedPref.getInt("TransSpeed", 2) > 0 ){
            txtTransSpeed.setText(String.valueOf(sharedPref.getInt("TransSpeed", 2)) + " sec");
        } else {
            txtTransSpeed.setText(" Off ");
        }

        // Every change of progress is committed at once, dragging included, so the stored value
        // always matches the bar's position.
        sbTransSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                // Set Animation speed and store in settings
                editor.putInt("TransSpeed", i);
                editor.commit();

                // Same labelling as in onCreate: progress 3 shows "3 sec" and progress 0 shows "
                // Off ".
                if (i > 0 ){
                    txtTransSpeed.setText((String.valueOf(i)) + " sec");
                } else {
                    txtTransSpeed.setText( " Off " );
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    //-----------------------------------------------------------------------------

    // ****************************************************************************************
    // Other system functions, back button and change locale of activity
    // ****************************************************************************************
    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is passed through LocaleHelper before the activity uses it, so the
        // locale is handled here as well as in onCreate.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onBackPressed() {

        // super finishes this activity first; MainActivity is then started with CLEAR_TOP, so an
        // existing MainActivity instance in the task is brought forward and the activities above
        // it are cleared, rather than a new copy being stacked.
        super.onBackPressed();

        Intent selectScreen = new Intent(Settings.this, MainActivity.class);
        selectScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(selectScreen);

        // Overrides the default animation with a fade-in for the screen that appears and a
        // slide-out for this one.
        overridePendingTransition(R.anim.fade_in, R.anim.slide_out);

    }
    //-----------------------------------------------------------------------------


    // ****************************************************************************************
    // Get language code from language name with accents
    // ****************************************************************************************
    private String GetLangCode(String langName){

        // Any name that matches no case is returned as an empty string.
        String langCode = "";

        swlang:
        switch (langName) {

            case "English":
                langCode = "en";
                break swlang;
            case "Français":
                langCode = "fr";
                break swlang;
            case "عربي":
                langCode = "ar";
                break swlang;
            case "Portugues":
                langCode = "pt";
                break swlang;
            case "Español":
                langCode = "es";
                break swlang;
            case "Italiano":
                langCode = "it";
                break swlang;
            case "中文":
                langCode = "zh";
                break swlang;
            case "Türk":
                langCode = "tr";
                break swlang;
            case "Deutsch":
                langCode = "de";
                break swlang;
            case "русский":
                langCode = "ru";
                break swlang;
            case "हिन्दी":
                langCode = "tr";
                break swlang;

        }

        return langCode;
    }

    //-----------------------------------------------------------------------------


    // ****************************************************************************************
    // Get language name with accents from code
    // ****************************************************************************************
    private String GetLangName(String langCode){

        // Any code that matches no case is returned as an empty string.
        String langName = "";

        swlang:
        switch (langCode) {

            case "en":
                langName = "English";
                break swlang;
            case "fr":
                langName = "Français";
                break swlang;
            case "ar":
                langName = "عربي";
                break swlang;
            case "pt":
                langName = "Portugues";
                break swlang;
            case "es":
                langName = "Español";
                break swlang;
            case "it":
                langName = "Italiano";
                break swlang;
            case "zh":
                langName = "中文";
                break swlang;
            case "tr":
                langName = "Türk";
                break swlang;
            case "de":
                langName = "Deutsch";
                break swlang;
            case "ru":
                langName = "русский";
                break swlang;
            case "hi":
                langName = "हिन्दी";
                break swlang;
        }

        return langName;
    }

    //-----------------------------------------------------------------------------


    // ****************************************************************************************
    // Check the radio button of the given language code
    // ****************************************************************************************
    private void getLang(String langCode){

        // The radios are only set checked here and store nothing, so this call makes no preference
        // change.
        swlang:
        switch (langCode) {

            case "en":
                rdEn.setChecked(true);
                break swlang;
            case "fr":
                rdFr.setChecked(true);
                break swlang;
            case "ar":
                rdAr.setChecked(true);
                break swlang;
            case "pt":
                rdPt.setChecked(true);
                break swlang;
            case "es":
                rdEs.setChecked(true);
                break swlang;
            case "it":
                rdIt.setChecked(true);
                break swlang;
            case "zh":
                rdZh.setChecked(true);
                break swlang;
            case "tr":
                rdTr.setChecked(true);
                break swlang;
            case "de":
                rdDe.setChecked(true);
                break swlang;
            case "ru":
                rdRu.setChecked(true);
                break swlang;
            case "hi":
                rdHi.setChecked(true);
                break swlang;

            default:
                rdEn.setChecked(true);
                break swlang;
        }
    }

    //-----------------------------------------------------------------------------



    // ****************************************************************************************
    // asign ratio button to language code and change it
    // ****************************************************************************************
    public void ChangeLanguageRad(View radioButton){

        // Maps the clicked radio's id to its code, then stores it in LANG; an id not listed falls
        // back to "en".
        String langCode = "";

        // get radion button clicked
        swLang:
        switch (radioButton.getId()) {
            case R.id.rdEn:
                langCode = "en";
                break swLang;
            case R.id.rdFr:
                langCode = "fr";
                break swLang;
            case R.id.rdAr:
                langCode = "ar";
                break swLang;
            case R.id.rdPt:
                langCode = "pt";
                break swLang;
            case R.id.rdEs:
                langCode = "es";
                break swLang;
            case R.id.rdIt:
                langCode = "it";
                break swLang;
            case R.id.rdZh:
                langCode = "zh";
                break swLang;
            case R.id.rdTr:
                langCode = "tr";
                break swLang;
            case R.id.rdDe:
                langCode = "de";
                break swLang;
            case R.id.rdRu:
                langCode = "ru";
                break swLang;
            case R.id.rdHi:
                langCode = "hi";
                break swLang;
            default:
                langCode = "en";
                break swLang;
        }

        // Store selected language in settings
        editor.putString("LANG", langCode);
        editor.commit();

        // Get user saved locale
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Reads LANG back from the preferences just committed, so LocaleHelper gets the same code
        // that was stored.
        String LocalCode = sharedPref.getString("LANG", "en");

        // Set it as current locale
        LocaleHelper.setLocale(this, LocalCode);

        // restart activity with new locale
        Intent selectScreen = new Intent(Settings.this, Settings.class);
        // Starts a fresh Settings with CLEAR_TOP, so the existing instance on the stack is cleared
        // rather than a second one being stacked; the new onCreate then applies the new locale to
        // every label.
        selectScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(selectScreen);
    }

    //-----------------------------------------------------------------------------

    // ****************************************************************************************
    // get selected sound
    // ****************************************************************************************
    private void getSound(int soundNo){

        // Index 0 to 3 maps to rdSound1 to rdSound4; for example 2 checks rdSound3.
        switch (soundNo) {

            case 0:

                rdSound1.setChecked(true);

                break;

            case 1:

                rdSound2.setChecked(true);

                break;

            case 2:

                rdSound3.setChecked(true);

                break;

            case 3:

                rdSound4.setChecked(true);

                break;
            // Unknown numbers check the first sound, so one sound radio is always shown as
            // selected.
            default:

                rdSound1.setChecked(true);

        }
    }

    //-----------------------------------------------------------------------------


    // ****************************************************************************************
    // assign sound code to selected radio button for sound
    // ****************************************************************************************
    public void checkSound(View radioButton){

        // The inverse of getSound: rdSound1 to rdSound4 map to codes 0 to 3, and any other view id
        // is saved as 0, the same as rdSound1.
        switch (radioButton.getId()) {

            case R.id.rdSound2:

                cfun.setResultSoundCode(1);

                break;

            case R.id.rdSound3:

                cfun.setResultSoundCode(2);

                break;

            case R.id.rdSound4:

                cfun.setResultSoundCode(3);

                break;

            case R.id.rdSound1:
            default:

                cfun.setResultSoundCode(0);

                break;
        }
    }

    //-----------------------------------------------------------------------------


    // ****************************************************************************************
    // If correct answer sound
    // ****************************************************************************************
    public void trueAnswer(){

        // With sound switched off the preview does nothing; SoundOn defaults to true.
        if (prefs.getBoolean("SoundOn", true)){

            // stop playing if already playing
            stopPlaying();

            try {
                // ResultSound is read as a raw resource id, with R.raw.result used when nothing is
                // stored.
                mp = MediaPlayer.create(Settings.this, prefs.getInt("ResultSound", R.raw.result));
                mp.start();
            } catch (Exception ex){
                // If MediaPlayer.create fails it returns null, so start throws; that exception,
                // like any other here, is only logged and the screen keeps running.
                Log.e("ERROR", ex.toString());
            }
        }
    }

    //-----------------------------------------------------------------------------


    // ****************************************************************************************
    // Stop sound
    // ****************************************************************************************
    public void stopPlaying(){

        if (mp != null){
            mp.stop();
            mp.release();
            // Setting the field to null makes a repeat call a no-op, so stopPlaying is safe to
            // call before each play and again in onDestroy.
            mp = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player when the screen goes away, so no sound keeps playing after leaving
        // settings.
        stopPlaying();
    }
    //-----------------------------------------------------------------------------

    //-----------------------------------------------------------------------------
    // Fill spinner for app modes
    // ****************************************************************************************
    private void fillAppMode() {

        // The order of these entries defines the positions 0 = auto, 1 = light, 2 = dark that the
        // spinner listener, changeAppMode and configAppMode all rely on.
        List<String> appModeList = new ArrayList<String>();

        appModeList.add(getString(R.string.Settings_Auto));
        appModeList.add(getString(R.string.Settings_Light));
        appModeList.add(getString(R.string.Settings_Dark));

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(Settings.this, R.layout.spinner_item, appModeList);
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spAppMode.setAdapter(dataAdapter);


    }

    //-----------------------------------------------------------------------------

    //-----------------------------------------------------------------------------
    // Change application mode (Light, Dark or auto)
    // ****************************************************************************************
    public void changeAppMode(View button){

        // btnLight gives 1, btnDark gives 2, and any other view, btnAuto included, gives 0,
        // matching the spinner positions.
        int appMode = 0;

        swMode:
        switch (button.getId()) {

            case R.id.btnLight:

                appMode = 1;
                break swMode;

            case R.id.btnDark:

                appMode = 2;
                break swMode;

            default:

                appMode = 0;
                break swMode;
        }

        // Store in settings
        editor.putInt("AppMode", appMode);
        editor.commit();
        // Moving the spinner keeps it in step with the buttons; when this selection fires the
        // spinner listener, it stores the same position again.
        spAppMode.setSelection(appMode);

        configAppMode();

    }

    //-----------------------------------------------------------------------------

    //-----------------------------------------------------------------------------
    // Change application mode
    // ****************************************************************************************
    private void configAppMode() {

        // Reads the stored mode rather than a parameter, so callers must commit AppMode before
        // calling this.
        int appMode = 0;

        // Get settings
        appMode = prefs.getInt("AppMode", 0);

        // Set all to default
        btnAuto.setBackground(getResources().getDrawable(R.drawable.button_mode_settings2));
        btnLight.setBackground(getResources().getDrawable(R.drawable.button_mode_settings2));
        btnDark.setBackground(getResources().getDrawable(R.drawable.button_mode_settings2));

        // Change app night mode as per settings
        if (appMode == 1){
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else if (appMode == 2){
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }

        // Get curren app night mode
        int nightModeFlags = getResources().getConfiguration().uiMode &
                Configuration.UI_MODE_NIGHT_MASK;

        // Change icon as per mode
        switch (nightModeFlags) {
            // In a night configuration every icon and the auto label are switched to their white
            // variants.
            case Configuration.UI_MODE_NIGHT_YES:

                btnAuto.setTextColor(getResources().getColor(R.color.white));
                btnDark.setImageResource(R.mipmap.ic_dark_white);
                btnLight.setImageResource(R.mipmap.ic_light_white);
                btnPlaySound.setImageResource(R.mipmap.ic_play_button_white);

                imgLanguage.setImageResource(R.mipmap.ic_language_white);
                imgSound.setImageResource(R.mipmap.ic_sound_white);
                imgAnimation.setImageResource(R.mipmap.ic_trans_speed_white);

                break;

            case Configuration.UI_MODE_NIGHT_NO:


            // Day and undefined configurations both fall through to the black icons and label.
            case Configuration.UI_MODE_NIGHT_UNDEFINED:

                btnAuto.setTextColor(getResources().getColor(R.color.black));
                btnDark.setImageResource(R.mipmap.ic_dark_black);
                btnLight.setImageResource(R.mipmap.ic_light_black);
                btnPlaySound.setImageResource(R.mipmap.ic_play_button);

                imgLanguage.setImageResource(R.mipmap.ic_language_black);
                imgSound.setImageResource(R.mipmap.ic_sound);
                imgAnimation.setImageResource(R.mipmap.ic_trans_speed);

                break;
        }

        // The highlight for the chosen mode is applied last, so it overrides the colours set
        // above; for example AppMode 1 in a night configuration first makes every icon white, then
        // gives btnLight the highlighted background and the white light icon.
        if (appMode == 1){
            btnLight.setBackground(getResources().getDrawable(R.drawable.button_mode_settings));
            btnLight.setImageResource(R.mipmap.ic_light_white);
        } else if (appMode == 2){
            btnDark.setBackground(getResources().getDrawable(R.drawable.button_mode_settings));
            btnDark.setImageResource(R.mipmap.ic_dark_white);
        } else {
            btnAuto.setBackground(getResources().getDrawable(R.drawable.button_mode_settings));
            btnAuto.setTextColor(getResources().getColor(R.color.white));
        }
    }

    //-----------------------------------------------------------------------------

}
