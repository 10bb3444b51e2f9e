/*
 * Shows a dialog-style prompt that asks for a name to save the current player list under and
 * returns it to the caller. It also lets the user turn the prompt off for later. onCreate applies
 * the saved language, inflates the layout, sizes the window after layout, picks the Save
 * background from the caller and wires the controls. Save checks the trimmed name against the
 * database and returns it with RESULT_OK only when no clash is reported; Cancel returns
 * RESULT_CANCELED. The checkbox writes the ShowAutoSave preference as soon as it is toggled,
 * whichever button later closes the screen.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

public class SavePlayersList_Popup extends AppCompatActivity {
	
	LinearLayout llSavePlayersList;
	DBAdapter dbAdapter;
	SharedPreferences prefs;
	/**
	 * A single editor held for the activity's lifetime, which the checkbox listener reuses on each
	 * toggle.
	 */
	SharedPreferences.Editor editor;
	Button btnCancel, btnSave;
	EditText etPlayerListName;
	CheckBox chkHideMsg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// A missing LANG preference falls back to English. "ru" gets an explicit RU country, and
		// any other code is used as a bare language.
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
		// This runs before setContentView, so the layout inflates in the chosen language.
		res.updateConfiguration(conf, dm);
		
		setContentView(R.layout.save_players_popup);

		/** Load preferences saved in sharedPref **/
    	prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    	editor = prefs.edit();		
		
		llSavePlayersList = (LinearLayout)findViewById(R.id.llSavePlayersList);

		// Get Layout view
		ViewTreeObserver vto = llSavePlayersList.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
		    // Fires after layout, when the real height is known. It unregisters itself so the
		    // window is sized only once.
		    public void onGlobalLayout()
		    {
		        @SuppressWarnings("deprecation")
					int height = llSavePlayersList.getHeight();
					llSavePlayersList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		        
		        DisplayMetrics displaymetrics = new DisplayMetrics();
		        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		        // E.g. a 2560px screen at 320dpi: the cap is 800px and 80% is 2048px, so the width
		        // becomes 800px. At 1080px and 420dpi, 80% gives 864px, which is under the 1050px
		        // cap, so 864px is used.
		        int screenWidth = displaymetrics.widthPixels;
		
		        // Window width is 80% of the screen, capped at 400dp
		        getWindow().setLayout((int) ((screenWidth*0.80 > convertDpToPixel(400, SavePlayersList_Popup.this)) ? (convertDpToPixel(400, SavePlayersList_Popup.this)) : (screenWidth*0.80)), height);
		        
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
		chkHideMsg = (CheckBox)findViewById(R.id.chkHideMsg);
		
		// Check which screen is calling this
		String strSaveScreen = getIntent().getStringExtra("SaveScreen");
		// A SaveScreen extra is required; without it getStringExtra returns null and equals
		// throws. Any value other than "Roulette" gets button_tab5.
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
				// Trimming makes whitespace-only input count as empty, so the error shows and
				// nothing is returned.
				if (etPlayerListName.getText().toString().trim().equals("")){
					etPlayerListName.setError("Please Enter Player List Name");
				}else{					
					int iPlayerListExists = dbAdapter.getPlayerListExists(etPlayerListName.getText().toString().trim());
					// Any nonzero result is treated as an existing name, and the popup stays open
					// with an error.
					if (iPlayerListExists == 0){
						Intent i = new Intent();
						i.putExtra("PlayerListName",etPlayerListName.getText().toString().trim());
						// The trimmed name goes back as PlayerListName.
						setResult(RESULT_OK, i);
						onBackPressed();
					}else{
						etPlayerListName.setError("Player List Name Already Exists");
					}
				}
			}
		});		
		
		/* 
		** Click listener for CheckBox button
		*/
		chkHideMsg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
		  public void onCheckedChanged(CompoundButton option, boolean val){
			  /** Store whether the auto-save prompt should be shown again **/
			  if(chkHideMsg.isChecked()){
				  editor.putBoolean("ShowAutoSave", false);
			  }else{
			  	  editor.putBoolean("ShowAutoSave", true);
			  }
			  // commit writes synchronously, so the preference is stored before this listener
			  // returns.
			  editor.commit();
			}
		});
		
		/* 
		** Click listener for Cancel button
		*/
		btnCancel.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				Intent i = new Intent();
				// The empty Intent carries no name.
				setResult(RESULT_CANCELED, i);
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
		// Both Save and Cancel reach this point, so each close uses the fade-in and
		// shrink-from-bottom animation.
		overridePendingTransition(R.anim.fade_in, R.anim.shrink_from_bottom);
	}

	/**
	 * Converts using densityDpi over DENSITY_DEFAULT (160), e.g. 400dp at 240dpi gives 400 × 1.5 =
	 * 600px.
	 */
	public static float convertDpToPixel(float dp, Context context){
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    return dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
	}

}
