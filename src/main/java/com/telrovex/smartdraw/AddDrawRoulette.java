/*
 * Lets the user build a list of player names, draw one at random and hand the result to the
 * Roulette screen. Names live in the static mAnimList, which MyAnimListAdapter shows in an
 * animated ListView. addItems appends names, a row's trash or edit button collapses the row before
 * removing its entry, and onActivityResult either replaces the list with a stored player list
 * (request 1) or saves the current names as a new one (request 2). Ballot stores new names through
 * DBAdapter, picks the winner and starts Roulette. The UI locale and the ad preference are read
 * from default SharedPreferences in onCreate, before the layout is inflated.
 */
package com.telrovex.smartdraw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Activity behind the roulette draw setup screen; its callbacks and row listeners all work on the
 * shared static mAnimList.
 */
public class AddDrawRoulette extends AppCompatActivity {

    DBAdapter db;
    TextView tvNoData;
    /**
     * Ad flag read from preferences; 0 means ads are on, and only then is mInterstitialAd created,
     * so every use of the ad must be guarded by the same check.
     */
    long remove_ads;
    private Toolbar toolbar;

    PlayersListDetailsList pLDL = new PlayersListDetailsList();
    List<PlayersListDetailsList> pLDL_List = new ArrayList<PlayersListDetailsList>();
    //################################Animated List ########
    private MyAnimListAdapter mMyAnimListAdapter;
    ListView myListView;
    static final int ANIMATION_DURATION = 200;
    /**
     * Static, so the names outlive this activity instance and survive a rotation or re-creation;
     * onBackPressed is the only place that empties it when the screen is left.
     */
    private static List<MyCell> mAnimList = new ArrayList<MyCell>();

    AutoCompleteTextView etPlayerName;

    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale must be applied before setContentView, otherwise the inflated layout and
        // getString calls would still use the old language.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        String lang = sp.getString("LANG", "en");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            // Russian gets an explicit RU country, while any other stored code, such as "en",
            // becomes a language-only Locale.
            if (lang.equals("ru")) {
                conf.setLocale(new Locale("ru", "RU"));
            } else {
                conf.setLocale(new Locale(lang));
            }
            res.updateConfiguration(conf, dm);
        } else {
            // Below API 17, Configuration.setLocale is unavailable, so the change is left to
            // LocaleHelper.
            LocaleHelper.setLocale(AddDrawRoulette.this, lang);
        }

        setContentView(R.layout.activity_add_draw_roulette);

        Tracker mTracker = ((AnalyticsApplication) getApplication()).getTracker(AnalyticsApplication.TrackerName.APP_TRACKER);
        mTracker.setScreenName("Roulette");
        mTracker.send(new HitBuilders.AppViewBuilder().build());

        //############# PortraitMode Lock ####################################
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        //############## Read ads preferences #################
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // The default of 0 keeps ads on until some other code stores a non-zero value under this
        // key.
        remove_ads = prefs.getLong("remove_ads", 0);

        if (remove_ads == 0) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.ads_interstitial_randomnum));
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mInterstitialAd.loadAd(adRequest);
        }

        db = new DBAdapter(this);

        //##### Declaring the Animated list & Adapter
        mMyAnimListAdapter = new MyAnimListAdapter(this, R.layout.chain_cell, mAnimList);
        myListView = (ListView) findViewById(R.id.lvPlayerList);
        myListView.setAdapter(mMyAnimListAdapter);

        ImageView imgAddPlayer = (ImageView) findViewById(R.id.imgAddPlayer);

        etPlayerName = (AutoCompleteTextView) findViewById(R.id.etPlayerName);

        // Names already stored in the database feed the autocomplete, so suggestions appear after
        // one typed character (threshold 1).
        List<PlayersList> pList = db.getPlayers();

        List<String> listEntries = new ArrayList<String>();
        for (int i = 0; i < pList.size(); i++) {
            listEntries.add(pList.get(i).PlayerName.toString());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listEntries);
        etPlayerName.setAdapter(adapter);
        etPlayerName.setThreshold(1);

        tvNoData = (TextView) findViewById(R.id.tvNoData);

        // The list may already hold names carried over in the static list, so the empty-state
        // placeholder is chosen from its current size.
        if (mAnimList.size() <= 0) {
            tvNoData.setVisibility(View.VISIBLE);
        } else {
            tvNoData.setVisibility(View.GONE);
        }

        // Stops a scrolling parent from taking over the gesture, so the list can scroll on its
        // own; returning false still lets the list handle the touch.
        myListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleHelper so the stored language is applied from the
        // start of the activity.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_draws, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_back) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Emptying the static list here makes the next visit start blank; finish() is called
        // directly instead of the default back handling.
        mAnimList.clear();
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the import started by GetPlayersFromPL: the returned list ID (default 1 if
        // absent) is loaded and replaces every current name.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                pLDL_List = db.getPlayerListDetailsByID(data.getIntExtra("PlayerListID", 1));

                mAnimList.clear();
                mMyAnimListAdapter.notifyDataSetChanged();


                for (int i = 0; i < pLDL_List.size(); i++) {

                    MyCell cell = new MyCell();
                    cell.name = pLDL_List.get(i).PlayerName;
                    mAnimList.add(cell);

                    mMyAnimListAdapter.notifyDataSetChanged();
                    tvNoData.setVisibility(View.GONE);

                }
                Toast toast = Toast.makeText(this, "Player List Imported", Toast.LENGTH_SHORT);
                toast.show();
            }
        }
        // Request 2 is the save started by SavePlayersList: the ID returned by getPlayerListMaxID
        // is used both for the list row and for each of its name rows, each inserted with flag 1.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {

                Integer pID = db.getPlayerListMaxID();
                db.insertPlayerList(pID, data.getStringExtra("PlayerListName"));
                for (int i = 0; i < mAnimList.size(); i++) {
                    db.insertPlayerListDetails(pID, mAnimList.get(i).name, 1);
                }

                Toast toast = Toast.makeText(this, "Player List Saved", Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }
    //##################################################
    //# Go to Players List
    //################################################
    public void GetPlayersFromPL(View view) {
        Intent open_playerlist_view = new Intent(AddDrawRoulette.this, PlayersList_List.class);
        open_playerlist_view.putExtra("LoadScreen", "Roulette");

        // Request code 1 routes the result to the import branch of onActivityResult.
        startActivityForResult(open_playerlist_view, 1);
    }

    public void SavePlayersList(View view) {
        // At least two names are needed before a list can be saved; for example, one name only
        // shows the toast.
        if (mAnimList.size() >= 2) {
            Intent save_playerlist_view = new Intent(AddDrawRoulette.this, SavePlayersList_List.class);
            save_playerlist_view.putExtra("SaveScreen", "Roulette");

            startActivityForResult(save_playerlist_view, 2);
        } else {

            Toast toast = Toast.makeText(this, "Please Complete Player List", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    //################ Functions of ArrayList #########################
    private void deleteCell(final View v, final int index) {
        // Both buttons are disabled at once, so a second tap during the 200 ms collapse cannot
        // start another removal of the same row.
        final ViewHolder vh = (ViewHolder) v.getTag();
        vh.editButton.setEnabled(false);
        vh.imageButton.setEnabled(false);
        // index is the adapter position captured when the row was bound. The cell is taken now,
        // as an earlier removal ending first would shift the indexes.
        final MyCell cell = mAnimList.get(index);
        final Animation.AnimationListener al = new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                // The item is removed only after the collapse animation ends.
                mAnimList.remove(cell);

                // Force a fresh row view the next time this one is recycled
                vh.needInflate = true;

                // Refreshes the list after removal, and the placeholder returns only when the last
                // name is gone.
                mMyAnimListAdapter.notifyDataSetChanged();
                if (mAnimList.size() == 0) {
                    tvNoData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        };
        collapse(v, al);
    }

    public void addItems(View view) {
        // A name that is blank after trimming is rejected; otherwise the trimmed text is what gets
        // stored.
        if (etPlayerName.getText().toString().trim().equals("")) {
            etPlayerName.setError("Please Enter Player Name");
        } else {

            // Duplicates are matched ignoring case and outer spaces, so " ann" is refused when
            // "Ann" is already listed.
            if ((PlayerExists(etPlayerName.getText().toString())) == 0) {
                MyCell cell = new MyCell();
                cell.name = etPlayerName.getText().toString().trim();
                mAnimList.add(cell);

                mMyAnimListAdapter.notifyDataSetChanged();
                etPlayerName.setText("");

                tvNoData.setVisibility(View.GONE);
            } else {
                etPlayerName.setError("Player Already Exist");
            }
        }
    }

    public void Ballot(View view) {

        int min = 0;
        // max is the last row index and range equals max because min is 0, so the draw needs at
        // least two rows: with 3 rows, max is 2 and the winner index falls in 0..2.
        int max = myListView.getCount() - 1;
        int range = max + min;

        if (range > 0) {

            // New names are written to the database first, so they appear in the autocomplete the
            // next time the screen opens.
            SavePlayers();

            // The winner is decided here; Roulette receives it as RandNumResult together with the
            // full name array and its count.
            String RandNumResult = mAnimList.get(getRandomNumber(0, max)).name;

            String[] res = new String[mAnimList.size()];
            for (int i = 0; i < mAnimList.size(); i++) {
                res[i] = String.valueOf(mAnimList.get(i).name);
            }

            Intent intent = new Intent(this, Roulette.class);
            intent.putExtra("DrawType", "RandomName");
            intent.putExtra("RandNumResult", RandNumResult);
            //##################### Array of Strings to be passed #############
            intent.putExtra("RandomListCount", mAnimList.size());
            intent.putExtra("RandomList", res);
            //#############################################
            startActivity(intent);
            //######## Ads need to be shown here #################################
            if (remove_ads == 0) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        } else {
            Toast tExitInfo = Toast.makeText(AddDrawRoulette.this, "Please Enter Players", Toast.LENGTH_SHORT);
            tExitInfo.show();
            etPlayerName.isFocused();
        }
    }

    public void SavePlayers() {
        // Only names that getPlayerByName cannot find are inserted, so repeated draws do not
        // duplicate players.
        for (int x = 0; x < mAnimList.size(); x++) {
            if (db.getPlayerByName(mAnimList.get(x).name).size() == 0) {
                db.insertPlayer(mAnimList.get(x).name, 1);
            }
        }
    }

    public void SaveDraw(String DName) {

        // The draw name is "RandomDraw " followed by the current maximum draw ID plus one; with a
        // maximum of 4 it becomes "RandomDraw 5", stored with type 2 and today's date as
        // yyyy-MM-dd.
        String n = "RandomDraw " + String.valueOf(db.getMaxDrawID() + 1);

        Date c = Calendar.getInstance().getTime();

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(c);

        db.insertDraw(n, 2, formattedDate, DName);
    }
    // Random integer between min and max, both inclusive
    private int getRandomNumber(int min, int max) {
        Random r = new Random();
        // nextInt takes an exclusive bound, so adding 1 makes max reachable: min 0 and max 2 give
        // nextInt(3), which yields 0, 1 or 2. max below min gives a bound of 0 or less, which
        // nextInt rejects with an exception.
        return r.nextInt((max - min) + 1) + min;
    }

    private int PlayerExists(String pName) {
        int exist = 0;
        // The row count equals mAnimList.size() because the adapter is backed by that list. The
        // loop keeps scanning after a match and returns 1 for found and 0 otherwise.
        for (int x = 0; x < myListView.getCount(); x++) {
            if (mAnimList.get(x).name.toLowerCase().trim().equals(pName.toLowerCase().trim())) {
                exist = 1;
            }
        }
        return exist;
    }
    //######## List Animations #############################
    private static class MyCell {
        public String name;
    }

    private void collapse(final View v, Animation.AnimationListener al) {
        // The height is measured once at the start, and the row shrinks linearly from it; for a
        // 120 px row, it is 60 px at interpolatedTime 0.5.
        final int initialHeight = v.getMeasuredHeight();

        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At the final frame the row is hidden rather than left at height 0, so it takes
                // no space before the listener removes its entry.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Returning true tells the framework that the animation resizes the view, so
                // layout is redone on each frame.
                return true;
            }
        };

        if (al != null) {
            anim.setAnimationListener(al);
        }
        anim.setDuration(ANIMATION_DURATION);
        v.startAnimation(anim);
    }

    private void expand(final View v, Animation.AnimationListener al) {
        final int initialHeight = v.getMeasuredHeight();

        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Grows the row from 0 to its measured height; a 120 px row is 30 px at
                // interpolatedTime 0.25.
                v.getLayoutParams().height = (int) (initialHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        if (al != null) {
            anim.setAnimationListener(al);
        }
        anim.setDuration(ANIMATION_DURATION);
        v.startAnimation(anim);
    }

    //####### The Custom Adapter For the Animated List #######
    public class MyAnimListAdapter extends ArrayAdapter<MyCell> {
        private LayoutInflater mInflater;
        private int resId;

        public MyAnimListAdapter(Context context, int layoutResourceId, List<MyCell> objects) {
            super(context, layoutResourceId, objects);

            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            resId = layoutResourceId;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View myView = convertView;
            // Each row is taken from mAnimList by position, the same list that deleteCell removes
            // from.
            final MyCell cell = getItem(position);
            if (convertView == null) {
                myView = mInflater.inflate(R.layout.chain_cell, parent, false);
                setViewHolder(myView);
            } else {
                // A recycled row that was collapsed has a changed height or is GONE, so
                // needInflate forces a fresh view instead of reusing it.
                if (((ViewHolder) myView.getTag()).needInflate) {
                    myView = mInflater.inflate(R.layout.chain_cell, parent, false);
                    setViewHolder(myView);
                }
            }

            ViewHolder vh = (ViewHolder) myView.getTag();
            vh.text.setText(cell.name);

            //########## Deleting #################################
            final View convView = myView;
            vh.imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteCell(convView, position);
                }
            });
            //####### Editing #####################################
            vh.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Editing puts the name back in the input field and then removes the row, so
                    // the user changes it and adds it again through addItems.
                    etPlayerName.setText(cell.name);

                    deleteCell(convView, position);

                }
            });
            return myView;
        }

        private void setViewHolder(View v) {
            // Caches the row's child views on its tag, so getView and deleteCell can reach them
            // without a new lookup; a freshly inflated row starts with needInflate false.
            ViewHolder vh = new ViewHolder();
            vh.text = (TextView) v.findViewById(R.id.cell_name_textview);
            vh.imageButton = (ImageButton) v.findViewById(R.id.cell_trash_button);
            vh.editButton = (ImageButton) v.findViewById(R.id.cell_edit_button);
            vh.needInflate = false;
            v.setTag(vh);
        }
    }

    /**
     * Per-row holder stored as the view tag; needInflate is set by deleteCell and read by getView
     * to decide whether the row can be reused.
     */
    private class ViewHolder {
        public TextView text;
        public ImageButton imageButton, editButton;
        public boolean needInflate;
    }
}
