/*
 * Shows a small dialog-style screen that asks for a player list name and hands it back to the
 * calling screen. onCreate applies the saved language first, then inflates the layout, sizes the
 * window once layout has run, picks the Save button background from the caller, and wires both
 * buttons. Save checks the trimmed name against the database and sets RESULT_OK with the name only
 * when no clash is reported; Cancel just closes. Both buttons close through onBackPressed, so
 * every exit plays the same animation.
 */
package com.telrovex.smartdraw;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

public class SavePlayersList_List extends AppCompatActivity {
	
	LinearLayout llSavePlayersList;
	DBAdapter dbAdapter;
	Button btnCancel, btnSave;
	EditText etPlayerListName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// A missing LANG preference falls back to English. "ru" gets an explicit RU country, and
		// any other code is used as a bare language, e.g. "de" becomes Locale("de").
		String strLang = prefs.getString("LANG", "en");
		Resources res = getResources();
		// Change locale settings in the app.
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		if (strLang.equals("ru")){
			conf.setLocale(new Locale("ru","RU"));
		}else {
			conf.setLocale(new Locale(strLang));
		}
		// This runs before setContentView, so the layout's strings are inflated in the chosen
		// language.
		res.updateConfiguration(conf, dm);
		
		setContentView(R.layout.save_players_list);
		
		llSavePlayersList = (LinearLayout)findViewById(R.id.llSavePlayersList);

		// Get Layout view
		ViewTreeObserver vto = llSavePlayersList.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
		    // Runs after the first layout pass, when the measured height is known. The listener
		    // removes itself, so the window is resized only once.
		    public void onGlobalLayout()
		    {
		        @SuppressWarnings("deprecation")
					int height = llSavePlayersList.getHeight();
					llSavePlayersList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		        
		        DisplayMetrics displaymetrics = new DisplayMetrics();
		        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		        // E.g. a 2560px screen at 320dpi: the cap is 800px and 80% is 2048px, so the width
		        // becomes 800px. On a 1080px screen at 420dpi the cap is 1050px and 80% is 864px,
		        // so 864px is used. The height stays at the measured layout height.
		        int screenWidth = displaymetrics.widthPixels;
		
		        // Window width is 80% of the screen, capped at 400dp
		        getWindow().setLayout((int) ((screenWidth*0.80 > convertDpToPixel(400, SavePlayersList_List.this)) ? (convertDpToPixel(400, SavePlayersList_List.this)) : (screenWidth*0.80)), height);
		        
		        getWindow().getAttributes().windowAnimations = R.style.Animations_PopDownMenu_Center;
		        getWindow().setGravity(Gravity.CENTER_VERTICAL);
		    }
		});
		
		// Create Database Adapter
		dbAdapter = new DBAdapter(this);
		
		// Assigning Views
		btnSave = (Button)findViewById(R.id.btnSave);
		btnCancel = (Button)findViewById(R.id.btnCancel);
		etPlayerListName = (EditText)findViewById(R.id.etPlayerListName);
		
		// Check which screen is calling this
		String strSaveScreen = getIntent().getStringExtra("SaveScreen");
		// The caller must supply a SaveScreen extra; getStringExtra returns null when it is
		// absent, and equals would then throw. Only "Roulette" gets button_tab2, and every other
		// value gets button_tab5.
		if (strSaveScreen.equals("Roulette")){
			btnSave.setBackgroundResource(R.drawable.button_tab2);
		}else{
			btnSave.setBackgroundResource(R.drawable.button_tab5);			
		}

		/* 
		** Click listener for Save button
		*/
		btnSave.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// Whitespace-only input counts as empty, so "   " shows the error and the screen
				// stays open.
				if (etPlayerListName.getText().toString().trim().equals("")){
					etPlayerListName.setError("Please Enter Player List Name");
				}else{					
					int iPlayerListExists = dbAdapter.getPlayerListExists(etPlayerListName.getText().toString().trim());
					// Any nonzero result is treated as a name clash. The trimmed text is used for
					// both the check and the result, e.g. "  Team A " becomes "Team A".
					if (iPlayerListExists == 0){
						Intent i = new Intent();
						i.putExtra("PlayerListName",etPlayerListName.getText().toString().trim());
						// The caller reads the trimmed name from PlayerListName.
						setResult(RESULT_OK, i);
						onBackPressed();
					}else{
						etPlayerListName.setError("Player List Name Already Exists");
					}
				}
			}
		});		
		
		/* 
		** Click listener for Cancel button
		*/
		btnCancel.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// No result is set here, so the caller receives the activity default:
				// RESULT_CANCELED with no data.
				onBackPressed();
			}
		});
		
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(LocaleHelper.onAttach(base));
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Replaces the default exit animation with a fade-in and a shrink toward the bottom.
		overridePendingTransition(R.anim.fade_in, R.anim.shrink_from_bottom);
	}

	/**
	 * Scales dp by densityDpi over DENSITY_DEFAULT (160), e.g. 400dp at 480dpi gives 400 × 3 =
	 * 1200px.
	 */
	public static float convertDpToPixel(float dp, Context context){
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    return dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
	}

}
