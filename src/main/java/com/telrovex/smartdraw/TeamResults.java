/*
 * Shows the outcome of one draw as coloured team blocks, reveals the players one at a time with
 * slide-in animations, and lets the user save or share a picture of the finished list. onCreate
 * loads the teams and the draw's entries from DBAdapter and orders them so that each team's
 * rating-0 entry comes first as its header, followed by its players in rating order. fillListView
 * and CreateNewView then build one row per entry, and each row's view id equals its index. A
 * CountDownTimer walks those ids and shows the hidden player rows, and the finishDraw flag it sets
 * gates SaveClick and ShareImage. Saving and sharing need remove_ads to be 1, or else a successful
 * return from BuyVIP; saving also needs both storage permissions, which arrive through
 * onRequestPermissionsResult.
 */
package com.telrovex.smartdraw;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class TeamResults extends AppCompatActivity {

    private Toolbar toolbar;
    SharedPreferences mSharedPreference;

    LinearLayout llTeamsList;
    ImageView btnBack, btnSave, btnShare, btnReset;
    CommonFunc cf;
    /**
     * LayoutWidth is the horizontal start offset of each slide-in, and its sign flips on every
     * tick; count is the index of the row that the next tick handles, starting at -1.
     */
    int LayoutWidth, count;
    CountDownTimer drawCDT;
    long remove_ads;

    DBAdapter dbAdapter = new DBAdapter(this);
    PlayersList playersList = new PlayersList();
    ProgressDialog pd;

    List<PlayersList> playersArrayList = new ArrayList<>();
    /**
     * Stays 0 while rows are still being revealed and becomes 1 when the reveal is done; SaveClick
     * and ShareImage refuse to run until then.
     */
    int finishDraw = 0;

    List<TeamsListList> tmLst = new ArrayList<>();

    /**
     * Backgrounds for header rows. borderColor below holds the drawables for player rows, and both
     * arrays are picked by the same (teamID - 1) % 10 index.
     */
    int[] headColor = new int[]{ R.color.color1, R.color.color2, R.color.color3, R.color.color4, R.color.color5,
            R.color.color6, R.color.color7, R.color.color8,  R.color.color9, R.color.color10};

    int[] borderColor = new int[]{ R.drawable.team1_result_border, R.drawable.team2_result_border, R.drawable.team3_result_border,
            R.drawable.team4_result_border, R.drawable.team5_result_border,
            R.drawable.team6_result_border, R.drawable.team7_result_border, R.drawable.team8_result_border,
            R.drawable.team9_result_border, R.drawable.team10_result_border};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSharedPreference = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        String lang = mSharedPreference.getString("LANG", "en");
        final Resources res = getResources();
        // Change locale settings in the app.
        final DisplayMetrics dm = res.getDisplayMetrics();
        final android.content.res.Configuration conf = res.getConfiguration();
        // Russian gets an explicit RU country; other codes set only the language. This runs before
        // setContentView, so the layout inflates with the chosen strings.
        if (lang.equals("ru")) {
            conf.setLocale(new Locale("ru", "RU"));
        } else {
            conf.setLocale(new Locale(lang));
        }
        res.updateConfiguration(conf, dm);
        setContentView(R.layout.activity_team_results);

        cf = new CommonFunc(this);
        // A value of 1 lets Save and Share run directly, without opening BuyVIP first.
        remove_ads = mSharedPreference.getLong("remove_ads", 0);

        pd = new ProgressDialog(this);

        llTeamsList = (LinearLayout) findViewById(R.id.llTeamsList);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnSave = (ImageView) findViewById(R.id.btnSave);
        btnShare = (ImageView) findViewById(R.id.btnShare);
        btnReset = (ImageView) findViewById(R.id.btnReset);

        // fillListView and CreateNewView read this list at index team number minus one.
        tmLst = dbAdapter.getTeamsList();

        // Draw 1 is used when the intent carries no DrawID extra.
        int draw_ID = getIntent().getIntExtra("DrawID", 1);
        playersArrayList =  dbAdapter.getDrawPlayersLinkByID2(draw_ID);
        // The shuffle comes first so that players with equal rating end in random order, because
        // both sorts below are stable and keep that order.
        Collections.shuffle(playersArrayList);

        //Sort players by rating
        Collections.sort(playersArrayList, new Comparator<PlayersList>() {
            @Override
            public int compare(final PlayersList object1, final PlayersList object2) {
                // Ascending rating, so the rating-0 header entry comes before the players of the
                // same team.
                return object1.PlayerRate - object2.PlayerRate;
            }
        });

        //Sort players by team

        Collections.sort(playersArrayList, new Comparator<PlayersList>() {
            // This pass is stable, so within each team the entries keep the rating order from the
            // pass above, with the header first.
            @Override
            public int compare(final PlayersList object1, final PlayersList object2) {
                // Shorter names first, as the query orders them, so "Team 9" precedes "Team 10".
                int byLength = object1.TeamName.length() - object2.TeamName.length();
                return byLength != 0 ? byLength : object1.TeamName.compareTo(object2.TeamName);
            }
        });

        // The rows must exist before the timer starts, because each tick looks them up by id.
        fillListView(playersArrayList);

        ViewTreeObserver viewTreeObserver = llTeamsList.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The extra 50 px makes the slide-in start fully outside the list. Read once, as
                // each reveal lays the list out again and would undo the alternating sign.
                llTeamsList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                LayoutWidth = llTeamsList.getWidth() + 50;
            }
        });

        // Starting at -1 means the first tick only flips the sign and advances the index, so row 0
        // appears on the second tick.
        count = -1;
        // Example: 8 entries give 460 + 8 * 220 = 2220 ms, with a tick about every 100 ms and one
        // row index handled per tick.
        long drawTimer = 460 + (220 * playersArrayList.size());

        drawCDT = new CountDownTimer(drawTimer, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Alternate the slide-in direction for each revealed player
                LayoutWidth = LayoutWidth * -1;

                // Header rows (rating 0) are already visible, so they are skipped, but they still
                // use up a tick.
                if (count > -1 && count < playersArrayList.size()) {
                    if (playersArrayList.get(count).PlayerRate != 0) {
                        // This works because CreateNewView gives each row its list index as its
                        // id.
                        LinearLayout v = (LinearLayout) findViewById(count);
                        v.setVisibility(View.VISIBLE);

                        // The row moves from +LayoutWidth or -LayoutWidth to its place;
                        // setFillAfter keeps it at the end position.
                        TranslateAnimation animation = new TranslateAnimation(LayoutWidth, 0, 0, 0);
                        animation.setDuration(200);
                        animation.setFillAfter(true);
                        v.startAnimation(animation);
                    }
                }
                // The flag goes up as soon as count has passed the list size, well before the
                // timer ends. With 8 entries that happens once count reaches 9, at about 1 s into
                // the 2220 ms run.
                if (count > (playersArrayList.size())) {
                    finishDraw = 1;
                }

                count++;
            }

            @Override
            public void onFinish() {
                // This sets the flag again in case the ticks never carried count past the list
                // size.
                finishDraw = 1;
                AppRater_AfterResult.app_launched(TeamResults.this);
            }
        };
        drawCDT.start();

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The permission answer comes back in onRequestPermissionsResult with code 1,
                // which leads to SaveClick.
                if (remove_ads == 1) {
                    ActivityCompat.requestPermissions
                            (TeamResults.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

                } else {
                    Intent buyVIP = new Intent(TeamResults.this, BuyVIP.class);
                    // Pass key-value pair to BuyVIP.class
                    buyVIP.putExtra("ClickType", "Save");
                    buyVIP.putExtra("FromMain", 0);
                    // Request code 1 marks the save path in onActivityResult, and code 2 below
                    // marks the share path.
                    startActivityForResult(buyVIP, 1);

                    overridePendingTransition(R.anim.grow_from_top, R.anim.fade_out);
                }
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (remove_ads == 1) {
                    ShareImage(TeamResults.this);
                } else {
                    Context c = TeamResults.this;
                    Intent buyVIP = new Intent(TeamResults.this, BuyVIP.class);
                    // Pass key-value pair to BuyVIP.class
                    buyVIP.putExtra("ClickType", "Share");
                    buyVIP.putExtra("FromMain", 0);
                    startActivityForResult(buyVIP, 2);

                    overridePendingTransition(R.anim.grow_from_top, R.anim.fade_out);
                }
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset closes this screen with the same transition as going back.
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.slide_out);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return from BuyVIP for Save goes on to the same permission request as the
        // direct path; any other result code does nothing.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {

                ActivityCompat.requestPermissions
                        (TeamResults.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                ShareImage(TeamResults.this);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.slide_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops any tick from looking up rows after the activity is destroyed.
        drawCDT.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // The value is read again so that a remove_ads change made while another screen was in
        // front applies when this one returns.
        remove_ads = sharedPreference.getLong("remove_ads", 0);
    }

    public void fillListView(List<PlayersList> pList) {
        int teamID;
        String teamName;

        for (int i = 0; i < pList.size(); i++) {
            // The team number is the name's digits run together, so "Team 12" gives 12. A name
            // with no digits makes Integer.valueOf throw NumberFormatException.
            teamID = Integer.valueOf(pList.get(i).TeamName.replaceAll("[\\D]", ""));
            // A team number beyond tmLst falls back to the entry's own PlayerName for the header
            // text.
            if (teamID <= (tmLst.size())) teamName = tmLst.get(teamID - 1).TeamName;
            else teamName = pList.get(i).PlayerName;

            // Entries rated 0 become visible header rows (flag 0) with the team name; every other
            // entry becomes a hidden player row (flag 1).
            if (pList.get(i).PlayerRate == 0)
                llTeamsList.addView(CreateNewView(this, i, teamID, teamName, 0));
            else
                llTeamsList.addView(CreateNewView(this, i, teamID, pList.get(i).PlayerName, 1));
        }
    }

    /**
     * Builds one row. With flag 1 it is a hidden player row with a border drawable and 18sp text;
     * with flag 0 it is a visible header with a colour, an optional icon and 22sp text.
     */
    private LinearLayout CreateNewView(Context Context, Integer Id, int teamID,
                                     String PlayerName, Integer flag) {
        LinearLayout LLTeam = new LinearLayout(Context);
        LLTeam.setId(Id);

        if (flag==1) {
            LLTeam.setVisibility(View.GONE);
            // Colours repeat every ten teams: team 1 uses index 0 and team 13 uses index 2.
            LLTeam.setBackground(getResources().getDrawable(borderColor[(teamID - 1) % 10]));

        } else LLTeam.setBackgroundResource(headColor[(teamID - 1) % 10]);

        LinearLayout.LayoutParams LLTeamParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Player rows get no top margin so they sit directly under their header; headers get the
        // dimension's spacing from the team above.
        int topMarginPx = flag == 1 ? 0 : (int) getResources().getDimension(R.dimen.teamResult_topMargin);
        int marginPx = (int) getResources().getDimension(R.dimen.teamResult_Margin);
        LLTeamParams.setMargins(marginPx, topMarginPx, marginPx, 0);
        LLTeam.setLayoutParams(LLTeamParams);
        LLTeam.setGravity(Gravity.CENTER);

        LLTeam.setOrientation(LinearLayout.HORIZONTAL);

        // An icon appears only for teams inside tmLst whose TeamIcon is above 0, and it is added
        // only to header rows.
        if (teamID <= tmLst.size()) {
            if (tmLst.get(teamID - 1).TeamIcon > 0) {
                ImageView IV = new ImageView(Context);
                IV.setId(Id + 2000);
                IV.setImageResource(cf.getTeamIcon(tmLst.get(teamID - 1).TeamIcon));
                IV.setScaleType(ImageView.ScaleType.FIT_CENTER);
                IV.setPadding(5, 5, 5, 5);

                LinearLayout.LayoutParams IVLayoutParms = new LinearLayout.LayoutParams(
                        getResources().getDimensionPixelSize(R.dimen.button_size), // width in pixels
                        getResources().getDimensionPixelSize(R.dimen.button_size)); // height in pixels

                IV.setLayoutParams(IVLayoutParms);

                if (flag==0) LLTeam.addView(IV);
            }
        }

        TextView TVPlayerName = new TextView(Context);
        // The text and the icon take ids offset by 1000 and 2000 from the row's own id, which is
        // the value the timer looks up.
        TVPlayerName.setId(Id + 1000);
        TVPlayerName.setText(String.valueOf(Id));
        TVPlayerName.setTextSize(TypedValue.COMPLEX_UNIT_SP, (flag == 1) ? 18f : 22f);
        TVPlayerName.setTextColor(getResources().getColor(R.color.black));

        LinearLayout.LayoutParams TVPlayerNameParms = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        TVPlayerNameParms.setMargins(10, 10, 10, 10);

        TVPlayerName.setMaxLines(1);
        TVPlayerName.setLayoutParams(TVPlayerNameParms);
        TVPlayerName.setText(PlayerName);
        TVPlayerName.setGravity(Gravity.CENTER);

        LLTeam.addView(TVPlayerName);

        return LLTeam;
    }

    public void SaveClick() {
        if (finishDraw == 1) {
            pd.setMessage("saving your image");
            pd.show();
            File imagePath = saveBitMap(TeamResults.this, ((LinearLayout) findViewById(R.id.llTeamsList)));
            // A null result means the folder or the file could not be written. Either way it is
            // only logged, and the success toast comes from saveBitMap.
            if (imagePath != null) {
                pd.cancel();
                Log.i("TAG", "Drawing saved to the gallery!");
            } else {
                pd.cancel();
                Log.i("TAG", "Oops! Image could not be saved.");
            }
        } else {
            Toast.makeText(TeamResults.this, "Wait Till Draw Finishes", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Writes the view as an image under RandomGenerator on external storage, named by the current
     * time to the second. Returns null when the folder cannot be created or the image cannot be
     * written.
     */
    private File saveBitMap(Context context, View drawView) {

        Calendar cal = Calendar.getInstance();
        // A fixed locale keeps the file name's date format independent of the app language.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        String datetime = sdf.format(cal.getTime());

        File pictureFileDir = null;
        String fName = "RandomGenerator-" + datetime + ".jpg";
        String fDir = Environment.getExternalStorageDirectory().toString() + "/RandomGenerator";
        pictureFileDir = new File(fDir);

        // The folder is created only once; if it cannot be made, the method returns null and
        // nothing is written.
        if (!pictureFileDir.exists()) {
            boolean isDirectoryCreated = pictureFileDir.mkdirs();
            if (!isDirectoryCreated) {
                Log.i("TAG", "Can't create directory to save the image");
                return null;
            }
        }

        String filename = pictureFileDir.getPath() + File.separator + fName;
        File pictureFile = new File(filename);
        Bitmap bitmap = getBitmapFromView(drawView);

        try {
            pictureFile.createNewFile();
            FileOutputStream oStream = new FileOutputStream(pictureFile);
            // The image is written as JPEG at the highest quality setting, 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, oStream);
            oStream.flush();
            oStream.close();
            Toast.makeText(TeamResults.this, "Image Saved in RandomGenerator/RandomGenerator-" + datetime + ".jpg", Toast.LENGTH_SHORT).show();

        } catch (IOException e) {
            e.printStackTrace();
            Log.i("TAG", "There was an issue saving the image.");
            return null;
        }

        // Scanning after the write lets media apps list the new image.
        scanGallery(context, pictureFile.getAbsolutePath());
        return pictureFile;
    }

    private Bitmap getBitmapFromView(View view) {
        // The view must already be laid out, since a width or height of 0 makes createBitmap
        // throw.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        // The background, or plain white if there is none, is painted first so that areas the
        // children leave unpainted are not transparent.
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return returnedBitmap;
    }

    private void scanGallery(Context cntx, String path) {
        try {
            // The completion callback does nothing. Any exception is logged and swallowed, and the
            // file stays saved.
            MediaScannerConnection.scanFile(cntx, new String[]{path}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("TAG", "There was an issue scanning gallery.");
        }
    }

    public void ShareImage(Context context) {
        if (finishDraw == 1) {
            File imagePath;
            try {
                // Each share writes cache/images/image.png again, replacing the last one; this
                // folder must be covered by the FileProvider's configured paths.
                imagePath = new File(context.getCacheDir(), "images");
                Bitmap image = getBitmapFromView((LinearLayout) findViewById(R.id.llTeamsList));

                imagePath.mkdirs();
                FileOutputStream fileOutputStream = new FileOutputStream(imagePath + "/image.png");
                image.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                // If the write fails, the method returns without a message and without starting a
                // share.
                return;
            }

            imagePath = new File(context.getCacheDir(), "images");

            // The authority must match the one declared for the app's FileProvider, or
            // getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(context, "com.telrovex.smartdraw.fileprovider", new File(imagePath, "image.png"));
            if (uri != null) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // This grants the receiving app read access to the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, context.getContentResolver().getType(uri));
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.putExtra(Intent.EXTRA_TEXT, "Created By Random Generator: " + " https://play.google.com/store/apps/details?id=com.telrovex.smartdraw");
                context.startActivity(Intent.createChooser(intent, "Choose an app"));
            }

        } else {
            Toast.makeText(TeamResults.this, "Wait Till Draw Finishes", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1: {
                // Indexes 0 and 1 follow the order of the two permissions requested, read then
                // write. An empty result, as from a cancelled request, takes the else branch.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    SaveClick();

                } else {
                    Toast.makeText(TeamResults.this, "Permission deny to read your External storage", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default: {

            }

        }
    }
}
