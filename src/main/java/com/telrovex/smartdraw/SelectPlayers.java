/*
 * Collects player names, each with an optional skill rate, splits them into teams and opens the
 * results screen. The players live in the static mAnimList, which the list adapter shows. Adding,
 * deleting, importing and saving a player list all change that list and then call
 * getRemainingPlayers, which recomputes how many players are still needed from the PlayersCount
 * extra. Ballot runs only when that count is zero: SortArrayList copies and orders the players,
 * then CreateTeams deals them out row by row, stores the draw through DBAdapter and starts
 * TeamResults. Intent extras from the launching screen, such as SameRate, AllowRepeat and
 * TeamsCount, shape each step.
 */
package com.telrovex.smartdraw;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class SelectPlayers extends AppCompatActivity {

    /**
     * Static, so entries stay for as long as the process lives and are shared by every instance of
     * this activity; onCreate checks its size for that reason.
     */
    private static List<MyCell> mAnimList = new ArrayList<MyCell>();

    ListView myListView;
    EditText etPlayerName;
    Spinner spPlayerRate;
    ImageView imgAddPlayer;
    TextView tvRemainingPlayers, tvPlayerRate;
    TextView tvNoData;

    LinearLayout llPlayerRate;

    private MyAnimListAdapter mMyAnimListAdapter;
    static final int ANIMATION_DURATION = 200;

    private Toolbar toolbar;
    /**
     * Scratch object that SortArrayList and CreateTeams overwrite each time they build an entry
     * for playersArrayList.
     */
    PlayersList playersList = new PlayersList();
    ArrayList<PlayersList> playersArrayList = new ArrayList<PlayersList>();
    /**
     * Written only by getRemainingPlayers; Ballot starts a draw only when it is exactly zero.
     */
    int RemainingPlayers = 0;


    DBAdapter dbAdapter = new DBAdapter(this);
    List<PlayersListDetailsList> playersListDetailsArrayList = new ArrayList<PlayersListDetailsList>();

    InterstitialAd interstitialAd;
    /**
     * Read from preferences in onCreate; while it is zero an interstitial is created and loaded
     * here and shown later by Ballot.
     */
    long remove_ads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // The language is applied before setContentView, so the inflated layout and every
        // getString call use the chosen locale.
        String Lang = sp.getString("LANG", "en");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            android.content.res.Configuration conf = res.getConfiguration();
            // "ru" gets an explicit country, while any other code, such as the default "en", is
            // used as a bare language.
            if (Lang.equals("ru")) {
                conf.setLocale(new Locale("ru", "RU"));
            } else {
                conf.setLocale(new Locale(Lang));
            }
            res.updateConfiguration(conf, dm);
        } else {
            LocaleHelper.setLocale(this, Lang);
        }

        setContentView(R.layout.activity_select_players);

        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.headerText));
        toolbar.setTitle("");

        ImageView icon_logo = (ImageView) toolbar.findViewById(R.id.icon_logo);
        TextView titleText = (TextView) toolbar.findViewById(R.id.titleText);
        titleText.setText(getString(R.string.activity_select_Players));
        titleText.setVisibility(View.VISIBLE);
        icon_logo.setVisibility(View.GONE);

        setSupportActionBar(toolbar);

        // Ballot checks this same flag before it touches interstitialAd, which is only created
        // when the flag is zero.
        remove_ads = sp.getLong("remove_ads", 0);

        if (remove_ads == 0) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.ads_interstitial_randomnum));
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }

        mMyAnimListAdapter = new MyAnimListAdapter(this, R.layout.player_list_with_rate, mAnimList);

        myListView = (ListView) findViewById(R.id.lvPlayerList);
        myListView.setAdapter(mMyAnimListAdapter);


        imgAddPlayer = (ImageView) findViewById(R.id.imgAddPlayer);

        tvRemainingPlayers = (TextView) findViewById(R.id.tvRemainingPlayers);


        etPlayerName = (EditText) findViewById(R.id.etPlayerName);

        spPlayerRate = (Spinner) findViewById(R.id.spPlayerRate);

        etPlayerName.setText("");

        // The spinner needs its adapter before setSelection; position 1 is the second rate label
        // and is the default rate.
        fillPlayerRate();

        spPlayerRate.setSelection(1);

        llPlayerRate = (LinearLayout) findViewById(R.id.llPlayerRate);
        tvPlayerRate = (TextView) findViewById(R.id.tvPlayerRate);

        // A SameRate of 0 hides the rate controls, and every player then gets rate 1, which is the
        // spinner's fixed selection.
        if (getIntent().getIntExtra("SameRate", 1) == 0) {
            spPlayerRate.setEnabled(false);
            llPlayerRate.setVisibility(View.GONE);
            tvPlayerRate.setVisibility(View.GONE);
        } else {
            spPlayerRate.setEnabled(true);
            llPlayerRate.setVisibility(View.VISIBLE);
            tvPlayerRate.setVisibility(View.VISIBLE);
        }

        tvNoData = (TextView) findViewById(R.id.tvNoData);

        // The list can already hold players from an earlier visit because mAnimList is static.
        if (mAnimList.size() <= 0) {
            tvNoData.setVisibility(View.VISIBLE);
        } else {
            tvNoData.setVisibility(View.GONE);
        }


        getRemainingPlayers(0);


        // Stops a parent scroll container from taking over the gesture, so the player list can
        // scroll inside it.
        myListView.setOnTouchListener(new  View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent ev) {
                // Disallow ScrollView to intercept touch events.
                view.getParent().requestDisallowInterceptTouchEvent(true);

                // Returning false lets the ListView handle the touch normally.
                return false;
            }
        });


    }

    /**
     * Copies the root view's drawing cache into a bitmap while caching is on, then turns caching
     * back off.
     */
    public static Bitmap getScreenShot(View view) {
        View screenView = view.getRootView();
        screenView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(screenView.getDrawingCache());
        screenView.setDrawingCacheEnabled(false);
        return bitmap;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleHelper so resources match the saved language from the
        // start.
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

        switch (id) {
            // The menu's back item behaves like the system back button.
            case R.id.action_back: {

                onBackPressed();
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 comes from GetPlayersFromPL (import) and request 2 from SavePlayersList
        // (save); the result data is read only when the result is RESULT_OK.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // Falls back to list ID 1 if the picker returns no ID.
                int PlayerListID = data.getIntExtra("PlayerListID", 1);

                playersListDetailsArrayList = dbAdapter.getPlayerListDetailsByID(PlayerListID);

                // The import replaces the current players instead of appending to them.
                mAnimList.clear();
                mMyAnimListAdapter.notifyDataSetChanged();

                for (int i = 0; i < playersListDetailsArrayList.size(); i++) {
                    MyCell c = new MyCell();
                    c.name = playersListDetailsArrayList.get(i).PlayerName;

                    // With SameRate 0 the stored rate is ignored and set to 1, to match players
                    // added by hand while the spinner is disabled.
                    if(getIntent().getIntExtra("SameRate",1)==0)
                    {
                        c.rate = 1;
                    }else
                    {
                        c.rate = playersListDetailsArrayList.get(i).PlayerRate;
                    }

                    mAnimList.add(c);
                    mMyAnimListAdapter.notifyDataSetChanged();

                    tvNoData.setVisibility(View.GONE);
                }
                Toast.makeText(SelectPlayers.this, "Player List Imported", Toast.LENGTH_SHORT).show();
                getRemainingPlayers(0);
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                // The same ID is used for the list header row and for every player row written
                // below, which links them together.
                int PlayerListMaxID = dbAdapter.getPlayerListMaxID();
                String PlayerListName = data.getStringExtra("PlayerListName");

                dbAdapter.insertPlayerList(PlayerListMaxID, PlayerListName);

                for (int i = 0; i < mAnimList.size(); i++) {
                    dbAdapter.insertPlayerListDetails(PlayerListMaxID, mAnimList.get(i).name,mAnimList.get(i).rate);
                }
                Toast.makeText(SelectPlayers.this, "Player List Saved", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens the saved-list picker; its result comes back in onActivityResult with request code 1.
     */
    public void GetPlayersFromPL(View view) {
        Intent intent = new Intent(SelectPlayers.this, PlayersList_List.class);
        intent.putExtra("LoadScreen", "Teams");
        startActivityForResult(intent, 1);
    }

    public void SavePlayersList(View view) {

        // At least two players are needed before a list can be saved; the chosen name returns with
        // request code 2.
        if(mAnimList.size()>=2) {
            Intent intent = new Intent(SelectPlayers.this, SavePlayersList_List.class);
            intent.putExtra("SaveScreen", "Teams");
            startActivityForResult(intent, 2);
        }else
        {
            Toast.makeText(SelectPlayers.this, "Please Complete Player List", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Removes a row in two steps: a 200 ms collapse, then the removal from mAnimList in the
     * animation listener.
     */
    private void deleteCell(final View v, final int index) {

        final ViewHolder holder = (ViewHolder) v.getTag();
        // Disabling both buttons stops a second tap from starting another delete on the same row
        // while it collapses.
        holder.editButton.setEnabled(false);
        holder.imageButton.setEnabled(false);
        // The cell, not its index, is removed: an earlier removal ending first shifts the indexes.
        final MyCell cell = mAnimList.get(index);

        // MyCell does not override equals, so remove(cell) drops this exact object even when
        // AllowRepeat lets two players share a name.
        Animation.AnimationListener al = new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // 삭제
                mAnimList.remove(cell);
                // 재 활용 되니까 애니메이션 제거 표시
                holder.needInflate = true;
                // 갱신한다.
                mMyAnimListAdapter.notifyDataSetChanged();

                // Emptying the list brings back the no-data message.
                if (mAnimList.size() == 0) {
                    tvNoData.setVisibility(View.VISIBLE);
                }
                getRemainingPlayers(0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        };

        collapse(v, al);

        // The item is removed only when the 200 ms collapse ends, so the count is computed with
        // one player already subtracted, and again once it is removed.
        getRemainingPlayers(-1);
    }

    public void addItems(View v) {

        // A name that is blank after trimming is rejected; the name that is stored is not trimmed.
        if (etPlayerName.getText().toString().trim().equals("")) {
            etPlayerName.setError("Please Enter Player Name");
        } else if (PlayerExists(etPlayerName.getText().toString()) == 0 || getIntent().getIntExtra("AllowRepeat", 0) == 1) {
            MyCell c = new MyCell();
            c.name = etPlayerName.getText().toString();
            // The rate is the spinner position, 0 for the first label up to 4 for the last, and
            // the adapter later turns it back into a label.
            c.rate = spPlayerRate.getSelectedItemPosition();
            mAnimList.add(c);
            mMyAnimListAdapter.notifyDataSetChanged();
            etPlayerName.setText("");
            // Resets the inputs for the next player, with the rate back at the default position 1.
            spPlayerRate.setSelection(1);
            tvNoData.setVisibility(View.GONE);
        } else {
            etPlayerName.setError("Player Already Exist");
        }
        // Runs on every branch, so the counter is refreshed even when the input is rejected.
        getRemainingPlayers(0);

    }

    private void getRemainingPlayers(int plus_minus) {
        // For example, with PlayersCount 10 and 7 players listed this gives 3; during a delete,
        // plus_minus -1 gives 10 - 6 = 4. The result goes negative when there are more players
        // than PlayersCount.
        RemainingPlayers = getIntent().getIntExtra("PlayersCount", 0) - (mAnimList.size() + plus_minus);
        tvRemainingPlayers.setText(String.valueOf(RemainingPlayers));
    }

    public void Ballot(View view) {

        // Teams are created only when the listed players exactly match PlayersCount.
        if (RemainingPlayers == 0) {
            SortArrayList();
            CreateTeams();

            // The ad appears only if it has finished loading; the draw has already started either
            // way.
            if (remove_ads == 0) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }


        } else {
            Toast.makeText(this, "Please Enter Players", Toast.LENGTH_SHORT).show();
            etPlayerName.requestFocus();
        }

    }

    private int getRandomNumber(int min, int max) {
        // Both ends are included: min 1 and max 6 give nextInt(6) + 1, which is 1 to 6.
        return (new Random()).nextInt((max - min) + 1) + min;
    }

    /**
     * Returns 1 if any listed name matches after lowercasing and trimming both sides, else 0; the
     * scan continues past the first match.
     */
    private int PlayerExists(String name) {
        int exists = 0;
        for (int i = 0; i < myListView.getCount(); i++) {
            if (mAnimList.get(i).name.toLowerCase().trim().equals(name.toLowerCase().trim())) {
                exists = 1;
            }
        }

        return exists;
    }

    private static class ViewHolder {
        public TextView textName, textRate;
        ImageButton imageButton, editButton;
        /**
         * Set once the row's collapse has finished, so getView inflates a new view instead of
         * reusing this shrunk, hidden one.
         */
        public boolean needInflate;
    }

    // 세로 크기 조절 에니메이션 함수
    private void collapse(final View v, Animation.AnimationListener al) {
        // The height is measured once before the animation, and every frame scales down from that
        // fixed value.
        final int initialHeight = v.getMeasuredHeight();

        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the row is hidden rather than given height 0.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    ViewGroup.LayoutParams p = v.getLayoutParams();
                    // For example, an initial height of 120 at interpolatedTime 0.25 gives 120 -
                    // 30 = 90.
                    p.height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // 애니메이션이 끝나는 것을 알고 싶을 때.
        if (al != null) {
            // The listener is attached before start, so onAnimationEnd is delivered when the 200
            // ms run finishes.
            anim.setAnimationListener(al);
        }
        anim.setDuration(ANIMATION_DURATION); // 애니메이션 시간 200
        v.startAnimation(anim);
    }

    // Sort ArrayList
    private void SortArrayList() {
        // Rebuilt on each Ballot, so an earlier draw's entries do not carry over.
        playersArrayList.clear();

        for (int i = 0; i < mAnimList.size(); i++) {
            playersList = new PlayersList();
            playersList.PlayerName = mAnimList.get(i).name;
            playersList.PlayerRate = mAnimList.get(i).rate;
            playersArrayList.add(playersList);
        }

        // Shuffling first randomizes the order among players with equal rates, because
        // Collections.sort is stable and keeps that order.
        Collections.shuffle(playersArrayList);

        // With rates in use, an ascending sort puts rate 0 (the first spinner label) first, so
        // each row CreateTeams deals holds players of similar rate.
        if (getIntent().getIntExtra("SameRate", 1) == 1) {
            Collections.sort(playersArrayList, new Comparator<PlayersList>() {
                public int compare(PlayersList player1, PlayersList player2) {

                    if (player1.PlayerRate > player2.PlayerRate) {
                        return 1;
                    } else if (player1.PlayerRate < player2.PlayerRate) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
        }
    }

    // Create Teams

    private void CreateTeams() {

        // Only TeamsCount shapes the dealing; the player and per-team counts are only stored with
        // the draw.
        int teamCount = getIntent().getIntExtra("TeamsCount", 1);
        int playerCount = getIntent().getIntExtra("PlayerPerTeam", 1);
        int PlayersCount = getIntent().getIntExtra("PlayersCount", 1);
        int SameRate = getIntent().getIntExtra("SameRate", 1);
        int array[] = new int[teamCount];
        String[] sTeam = new String[teamCount];
        // This ID is used for the draw row, for every player link row and for the DrawID passed to
        // TeamResults.
        int TeamDrawMaxID = dbAdapter.getTeamDrawMaxID();

        dbAdapter.insertTeamDraw(TeamDrawMaxID, PlayersCount, playerCount, teamCount, SameRate);

        // Each row j takes the next teamCount players from the sorted list and gives one to every
        // team in random order, so each team gets one player from each rate tier. Rows run until
        // every player is handed out.
        for (int j = 0; j * teamCount < playersArrayList.size(); j++) {
            for (int i = 0; i < teamCount; i++) {
                // The team order is reset to 0..teamCount-1 before each row's shuffle, so every
                // row gets a fresh random order.
                array[i] = i;
                sTeam[i] = getString(R.string.SelectPlayers_Team) + String.valueOf(i + 1);
            }

            // For example, with 3 teams a shuffle to [2,0,1] sends the row's first player to Team
            // 3, the second to Team 1 and the third to Team 2.
            shuffleArray(array);

            for (int i = 0; i < array.length; i++) {
                playersList = new PlayersList();
                // Guards the last row, which is only partly filled when the player count is not a
                // full multiple of teamCount.
                if (j * teamCount + i < playersArrayList.size()) {
                    playersList.PlayerName = playersArrayList.get(j * (teamCount) + i).PlayerName;
                    playersList.PlayerRate = playersArrayList.get(j * (teamCount) + i).PlayerRate;
                    // The team label is stored on the new entry and in the link row, so the
                    // in-memory list and the database agree.
                    playersList.TeamName = sTeam[array[i]];
                    playersArrayList.set(j * (teamCount) + i, playersList);
                    dbAdapter.insertDrawPlayersLink(TeamDrawMaxID, playersArrayList.get(j * (teamCount) + i).PlayerName, playersArrayList.get(j * (teamCount) + i).PlayerRate, sTeam[array[i]]);
                }
            }
        }

        Intent intent = new Intent(SelectPlayers.this, TeamResults.class);
        intent.putExtra("DrawID", TeamDrawMaxID);
        startActivity(intent);
    }

    // Implementing Fisher–Yates shuffle
    static int[] shuffleArray(int[] ar) {
        // Runs the shuffle in place and returns the same array. Each i is swapped with a random
        // index from 0 to i; at i = 0 that index is always 0.
        Random rnd = new Random();
        for (int i = ar.length - 1; i >= 0; i--) {
            int index = rnd.nextInt(i + 1);
            // Simple swap
            int a = ar[index];
            ar[index] = ar[i];
            ar[i] = a;
        }
        return ar;
    }

    // 세로 크기 조절 에니메이션 함수
    private void expand(final View v, Animation.AnimationListener al) {
        // Grows from 0 up to the height measured when the animation starts.
        final int initialHeight = v.getMeasuredHeight();

        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // For example, at interpolatedTime 0.5 with a measured height of 80 the height is
                // set to 40.
                v.getLayoutParams().height = (int) (initialHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // 애니메이션이 끝나는 것을 알고 싶을 때.
        if (al != null) {
            anim.setAnimationListener(al);
        }

        anim.setDuration(ANIMATION_DURATION);
        v.startAnimation(anim);
    }

    /**
     * Binds each MyCell to a row with a name, a rate label, a delete button and an edit button,
     * reusing row views whenever they have not been collapsed.
     */
    public class MyAnimListAdapter extends ArrayAdapter<MyCell> {

        private LayoutInflater mInflater;
        private int resId;


        public MyAnimListAdapter(Context context, int textViewResourceId,
                                 List<MyCell> list) {
            super(context, textViewResourceId, list);

            resId = textViewResourceId;
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // position indexes the shared mAnimList that was passed to the constructor.
            final MyCell c = getItem(position);

            final View cellView;

            if (convertView == null) {
                cellView = mInflater.inflate(R.layout.player_list_with_rate,
                        parent, false);
                setViewHolder(cellView);
            }
            // 재사용할 수 있는 뷰가 들어왔지만, 애니메이션 수행중인 뷰라면..
            else if (((ViewHolder) convertView.getTag()).needInflate) {
                // A view that was collapsed keeps its shrunk height and hidden state, so a new one
                // is inflated instead of reused.
                cellView = mInflater.inflate(R.layout.player_list_with_rate,
                        parent, false);
                setViewHolder(cellView);
            } else {
                cellView = convertView;
            }

            // Every path above leaves a ViewHolder in the tag, because setViewHolder runs for each
            // newly inflated view.
            final ViewHolder holder = (ViewHolder) cellView.getTag();
            holder.textName.setText(c.name);
            // rate must be a valid spinner position, 0 to 4, or this lookup fails.
            holder.textRate.setText(spPlayerRate.getItemAtPosition(c.rate).toString());

            // The rate label is hidden on every row when the draw ignores rates.
            if (getIntent().getIntExtra("SameRate", 1) == 0) {
                holder.textRate.setVisibility(View.GONE);
            } else {
                holder.textRate.setVisibility(View.VISIBLE);
            }


            // The listeners are set again on each bind, replacing those from the row's earlier
            // item.
            holder.imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured when the row is bound, so it must still match the list
                    // when the delete starts.
                    deleteCell(cellView, position);
                }
            });

            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Edit copies the player back into the inputs and then deletes the row; the
                    // user saves the change by adding the player again.
                    etPlayerName.setText(c.name);
                    spPlayerRate.setSelection(c.rate);
                    deleteCell(cellView, position);

                }
            });

            return cellView;
        }

        // 뷰홀더 세팅.
        private void setViewHolder(View cellView) {
            // A new holder starts with needInflate false, which marks this view as fit for reuse.
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.textName = (TextView) cellView
                    .findViewById(R.id.tvPlayerName);
            viewHolder.textRate = (TextView) cellView
                    .findViewById(R.id.tvPlayerRate);

            viewHolder.imageButton = (ImageButton) cellView
                    .findViewById(R.id.cell_trash_button);

            viewHolder.editButton = (ImageButton) cellView
                    .findViewById(R.id.cell_edit_button);

            // 상태값 특정 상태가 아님.
            viewHolder.needInflate = false;

            // 뷰홀더 셋팅
            cellView.setTag(viewHolder);
        }


    }

    /**
     * One listed player: rate is a position in the rate spinner, not a score.
     */
    private static class MyCell {
        public String name;
        public int rate;
    }

    private void fillPlayerRate() {


        // The order here sets the rate values: index 0 is the first label and index 4 the last,
        // and SortArrayList sorts on those numbers.
        ArrayList list = new ArrayList();
        list.add(getString(R.string.SelectPlayers_Excellent));
        list.add(getString(R.string.SelectPlayers_Good));
        list.add(getString(R.string.SelectPlayers_Intermediate));
        list.add(getString(R.string.SelectPlayers_Fair));
        list.add(getString(R.string.SelectPlayers_Bad));

        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_item, list);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spPlayerRate.setAdapter(adapter);

    }

}
