/*
 * Lets the user pick a saved player list, or delete one, and returns the chosen list's ID to the
 * caller. onCreate applies the saved language and sizes the window after its first layout. It then
 * loads the lists from DBAdapter into playersListArrayList and shows them through a SimpleAdapter
 * in the same order, so a row position indexes that list. A tap stores the position in
 * SelectedItem, and a long press asks before deleting. Select returns "PlayerListID" with
 * RESULT_OK; Cancel and back close with a fade and shrink transition.
 */
package com.telrovex.smartdraw;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayersList_List extends AppCompatActivity {
    LinearLayout llPlayersList;
    DBAdapter dbAdapter;
    ListView listView;
    Button btnSelect;
    Button btnCancel;
    /**
     * -1 means nothing is chosen yet; Select does nothing until a row is tapped.
     */
    int SelectedItem=-1;
    PlayersListList playersListList = new PlayersListList();
    /**
     * Kept in the same order as the rows on screen, so list positions index it directly.
     */
    List<PlayersListList> playersListArrayList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //--begin Language
        SharedPreferences mSharedPreference = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        String lang = mSharedPreference.getString("LANG", "en");
        LocaleHelper.setLocale(this, lang);
        //-- end Language

        setContentView(R.layout.players_list);

        llPlayersList=(LinearLayout)findViewById(R.id.llPlayersList);

        // Runs once after the first layout, then removes itself so the window resize does not
        // re-trigger it.
        llPlayersList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                int height=llPlayersList.getHeight();
                llPlayersList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                int width = displayMetrics.widthPixels;
                // The width is 80% of the screen, capped at 400 dp. For example, 1080 px at 420
                // dpi gives 864 px, under the 1050 px cap, so 864 is used; 1600 px at 160 dpi
                // gives 1280, over the cap, so 400 px is used.
                if (width*0.8>convertDpToPixel(400,PlayersList_List.this)) {
                    width=(int)convertDpToPixel(400,PlayersList_List.this);
                } else {
                    width=(int)(width*0.8);
                }

                // The height keeps the measured height of the layout.
                getWindow().setLayout(width,height);
                getWindow().getAttributes().windowAnimations = R.style.Animations_PopDownMenu_Center;
            }
        });

        dbAdapter = new DBAdapter(this);

        listView=(ListView)findViewById(R.id.lvPlayersList);
        btnSelect=(Button)findViewById(R.id.btnSelect);
        btnCancel=(Button)findViewById(R.id.btnCancel);

        playersListArrayList=dbAdapter.getPlayerList();

        fillListView(playersListArrayList);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // This only records the position; nothing is returned until Select is pressed.
                SelectedItem=position;
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
                AlertDialog.Builder builder = new AlertDialog.Builder(PlayersList_List.this);
                builder.setMessage(getString(R.string.playerlist_msg_delete));

                builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Removes the list and its detail rows, then reloads, so positions in
                        // playersListArrayList again match the rows shown. The rows move, so the
                        // choice is dropped.
                        dbAdapter.DeletePlayerList(playersListArrayList.get(i).PlayersListID);
                        dbAdapter.DeletePlayerListDetails(playersListArrayList.get(i).PlayersListID);
                        playersListArrayList=dbAdapter.getPlayerList();
                        fillListView(playersListArrayList);
                        SelectedItem=-1;
                    }
                });
                builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                builder.create().show();
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        // The "LoadScreen" extra picks the Select button background: button_tab2 for "Roulette",
        // button_tab5 otherwise.
        if (getIntent().getStringExtra("LoadScreen").equals("Roulette")) {
            btnSelect.setBackgroundResource(R.drawable.button_tab2);
        }
        else {
            btnSelect.setBackgroundResource(R.drawable.button_tab5);
        }

        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap with no selection is ignored.
                if (SelectedItem>=0) {
                    Intent res = new Intent();
                    res.putExtra("PlayerListID",playersListArrayList.get(SelectedItem).PlayersListID);
                    // The result is set before onBackPressed finishes the activity, so the caller
                    // receives the ID with RESULT_OK.
                    setResult(RESULT_OK,res);
                    onBackPressed();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel sets no result, so the caller gets RESULT_CANCELED.
                onBackPressed();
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
        // Replaces the default exit animation with fade_in and shrink_from_bottom.
        overridePendingTransition(R.anim.fade_in,R.anim.shrink_from_bottom);
    }

    public static float convertDpToPixel(float dp, Context context) {
        // Scales by densityDpi / 160; 400 dp at 420 dpi gives 1050 px.
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    public void fillListView(List<PlayersListList> playersListArrayList) {
        // The keys "PlayersListName" and "PlayersCount" feed the two TextViews and must match the
        // keys set in ConverttoArrayList; a new adapter is set on every call, so a reload replaces
        // all rows.
        SimpleAdapter adapter = new SimpleAdapter(this, ConverttoArrayList(playersListArrayList), R.layout.playerlist_list,
                new String[]{"PlayersListName", "PlayersCount"},new int[]{R.id.tvPlayerListName, R.id.tvPlayersCount});
        listView.setAdapter(adapter);
    }

    public ArrayList<Map<String,Object>> ConverttoArrayList(List<PlayersListList> playersListArrayList) {
        ArrayList<Map<String,Object>> itemData = new ArrayList<>();
        for (int i=0;i<playersListArrayList.size();i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("PlayersListName",playersListArrayList.get(i).PlayersListName);
            // The count text is the localized label with the number appended directly, so a list
            // of five players shows the label followed by 5.
            item.put("PlayersCount", getString(R.string.playerlist_PlayersCount)+playersListArrayList.get(i).PlayerCount);
            itemData.add(item);
        }
        return itemData;
    }
}
