/*
 * Runs an earlier popup for the "DiceResult" dice using the same popup_dice layout. A 1-second
 * CountDownTimer ticking every 150 ms writes the sum of fresh random values into tvTotalDice, then
 * writes the sum of the real results when it finishes. The face image lists are built and passed
 * to fillGridView, whose body is empty, so only the total text changes on screen.
 */
package com.telrovex.smartdraw;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Dice_Popup_old extends AppCompatActivity {
	private GridView gridView;
	private GridViewAdapter gridAdapter;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		SharedPreferences mSharedPreference = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		//Get preferred language
		String localLanguage = mSharedPreference.getString("LANG", "en");
		//set language
		LocaleHelper.setLocale(Dice_Popup_old.this, localLanguage);
		
		setContentView(R.layout.popup_dice);

		LinearLayout llPopupDice = (LinearLayout) findViewById(R.id.llPopupDice);
		
		
		
		// The timer is a local variable and is never cancelled, so its ticks and onFinish still
		// run after the close button calls finish.
		CountDownTimer yourCountDownTimer = new CountDownTimer(1000,150) {

		     public void onTick(long millisUntilFinished) {


					int[] rolledDice;
					
					rolledDice = RandomDice(getIntent().getIntArrayExtra("DiceResult").length);

					List<Integer> diceArray = new ArrayList<>();

					int totalD = 0;
					for (int i=0; i<rolledDice.length; ++i) {
					    diceArray.add(GetImage(rolledDice[i]));
					    // The total is recomputed from scratch on each tick, so it always matches
					    // that tick's random values.
					    totalD = totalD + rolledDice[i];
					}

					fillGridView(diceArray);
					
					TextView tvTotalDice = (TextView) findViewById(R.id.tvTotalDice);
					tvTotalDice.setText(String.valueOf(totalD));


		     }

		     // Shows the sum of the real DiceResult values; for example, [2, 6, 4] gives 12.
		     public void onFinish() {


					int[] finalDice;
					finalDice = getIntent().getIntArrayExtra("DiceResult");

					List<Integer> diceArray = new ArrayList<>();

					int totalD = 0;
					for (int i=0; i<finalDice.length; ++i) {
					    diceArray.add(GetImage(finalDice[i]));
					    totalD = totalD + finalDice[i];
					}

			        fillGridView(diceArray);
			        
						TextView tvTotalDice = (TextView) findViewById(R.id.tvTotalDice);
						tvTotalDice.setText(String.valueOf(totalD));


		     }
		  }.start();
		
		
		Button btnClose = (Button) findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
				
			}
		});
	}
	
	
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(LocaleHelper.onAttach(newBase));
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();

		finish();

		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		

	
	}
	

	public static float dpToPx(float dp, Context context){
	    // Converts dp to pixels with the density ratio over 160; for example, 8 dp at 320 dpi
	    // gives 16 px.
	    return dp * ((float)context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT );
	}

    /**
     *
     * @param count  Nb of the dice to be rolled
     * @return Values for "count" dices, range [1-6]
     */

  public int[] RandomDice(int count) {
	Random rand = new Random();
	int[] result = new int[count];
		for(int i=0; i < count; i++){
			// Each entry is nextInt(6) + 1, which lies in 1..6.
			result[i] = rand.nextInt((6 - 1) + 1) + 1;
		}
		return result;
	}

    /**
     * Round up an integer division (no floats)
     */
   static public long roundUp(long num, long den) {
        // Rounds the quotient's magnitude up and keeps its sign, so 9 / 4 gives 3 and -9 / 4 gives
        // -3.
        return (num > 0 ? 1 : -1) * (den <= 0 ? -1 : 1) * (Math.abs(num) + Math.abs(den) - 1) / Math.abs(den);

    }

   private void fillGridView(List<Integer> images) {
   }


	/**
	 * Returns the mipmap id for faces 1..6 and 0 for any other value.
	 */
	public int GetImage(int face) {
		

		int result;
		switch(face) {
		case 1:

	        	result = R.mipmap.dice_1;

			break;
			
		case 2:

        	result = R.mipmap.dice_2;

		break;
		

		case 3:

        	result = R.mipmap.dice_3;

		break;
		
		case 4:

        	result = R.mipmap.dice_4;

		break;
		

		case 5:

        	result = R.mipmap.dice_5;

		break;
		
		case 6:

        	result = R.mipmap.dice_6;

		break;

		default:
        	result = 0;
		}
		return result;
	}
}
