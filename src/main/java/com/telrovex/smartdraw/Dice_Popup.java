/*
 * Shows the dice values passed in the "DiceResult" int array extra as a grid of dice images in a
 * screenshot-blocked, locale-adjusted popup. onCreate picks a column count and size divisor. A
 * one-shot layout listener then builds rows and cells once the grid has a real width, giving each
 * die image the id i + 1000 so the animation methods can find it again. Unless TransSpeed is 0, a
 * CountDownTimer shows random faces on each tick and then flips every die to its final face. The
 * flip of die 0 started by animateLastDice also shows the total, plays the result sound and
 * reveals the share and save icons. Share and save run directly when the "remove_ads" preference
 * is 1; otherwise they run only after BuyVIP returns RESULT_OK, and saving also waits for both
 * storage permissions.
 */
package com.telrovex.smartdraw;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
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
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class Dice_Popup extends AppCompatActivity {

    ProgressDialog pd;
    MediaPlayer mp;
    ImageView imgShareDice, imgSaveDice;
    LinearLayout llPopupDice;
    /**
     * Number of dice, taken from the length of the DiceResult extra; it bounds the loops that
     * build and animate the grid.
     */
    int DiceCount = 0;
    /**
     * Dice per row, and the divisor applied to the grid width to get each die's side. These
     * defaults stay in force in portrait-only mode and for any dice count outside 1..9.
     */
    int colomnCount = 2;
    Double widthPer = 2.5;
    /**
     * Side in pixels of each square die image. It is computed inside the layout listener, so it is
     * 0 until the grid has been laid out.
     */
    int LayoutWidth;

    /**
     * Read once in onCreate. Only the exact value 1 lets share and save skip BuyVIP.
     */
    long remove_ads;

    /**
     * Stays null when TransSpeed is 0, which is why both cancel sites check for null.
     */
    CountDownTimer yourCountDownTimer;
    SharedPreferences mSharedPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window contents out of screenshots and off non-secure displays.
        getWindow().setFlags(    WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        mSharedPreference = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        String localLanguage = mSharedPreference.getString("LANG", "en");
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        // The locale is updated before setContentView so the inflated layout picks up strings for
        // the chosen language. "ru" gets an explicit RU country; any other code is used as a bare
        // language.
        if (localLanguage.equals("ru")) {
            config.setLocale(new Locale("ru", "RU"));
        } else {
            config.setLocale(new Locale(localLanguage));
        }
        resources.updateConfiguration(config, dm);

        setContentView(R.layout.popup_dice);

        llPopupDice = findViewById(R.id.llPopupDice);

        pd = new ProgressDialog(Dice_Popup.this);

        imgShareDice = findViewById(R.id.imgShareDice);
        imgSaveDice = findViewById(R.id.imgSaveDice);

        int[] diceResult;
        diceResult = getIntent().getIntArrayExtra("DiceResult");

        // When the portrait_only resource is true, the grid always uses 2 columns at width / 2.5,
        // whatever the dice count.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            colomnCount = 2;
            widthPer = 2.5;


        } else {
            // The layout depends on the dice count. For example, 5 dice give 3 columns at width /
            // 4.0 each, and 8 dice give 4 columns at width / 5.0. Counts not listed keep the field
            // defaults.
            switch (diceResult.length) {


                case 1:        // Case-1
                    colomnCount = 2;
                    widthPer = 2.5;
                    break;

                case 2:        // Case-2
                    colomnCount = 2;
                    widthPer = 2.5;
                    break;

                case 3:        // Case-3
                    colomnCount = 3;
                    widthPer = 4.0;
                    break;

                case 4:        // Case-4
                    colomnCount = 2;
                    widthPer = 2.5;
                    break;

                case 5:        // Case-5
                    colomnCount = 3;
                    widthPer = 4.0;
                    break;

                case 6:        // Case-6
                    colomnCount = 3;
                    widthPer = 4.0;
                    break;

                case 7:        // Case-7
                    colomnCount = 4;
                    widthPer = 5.0;
                    break;

                case 8:        // Case-8
                    colomnCount = 4;
                    widthPer = 5.0;
                    break;

                case 9:        // Case-9
                    colomnCount = 4;
                    widthPer = 5.0;
                    break;


            }
        }

        DiceCount = (getIntent().getIntArrayExtra("DiceResult").length);

        final LinearLayout llListLayout = (LinearLayout) findViewById(R.id.llDiceGrid);
        ViewTreeObserver vto = llListLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @SuppressWarnings("deprecation")
            public void onGlobalLayout() {

                // With a grid 1000 px wide and widthPer 4.0, each die is 250 px square. Three of
                // them use 750 px, and the rest is left for the 10 px cell margins.
                LayoutWidth = (int) Math.round(llListLayout.getWidth() / widthPer);

                for (int i = 0; i < DiceCount; i++) {

                    // A new horizontal row starts at the first die of each group. With 3 columns,
                    // dice 0, 3 and 6 create rows 5000, 5001 and 5002.
                    if (i % colomnCount == 0) {
                        LinearLayout secondLL = new LinearLayout(Dice_Popup.this);
                        secondLL.setId(i / colomnCount + 5000);

                        LinearLayout.LayoutParams secondLLParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        secondLLParams.setMargins(0, 0, 0, 0);
                        secondLL.setLayoutParams(secondLLParams);
                        secondLL.setBackgroundColor(getResources().getColor(R.color.transperent));
                        secondLL.setOrientation(LinearLayout.HORIZONTAL);
                        llListLayout.addView(secondLL);

                    }

                    // Finds the row for die i by the same id formula, so the row it needs always
                    // exists already. Row ids (5000 and up) must not collide with cell ids
                    // (0..count-1) or image ids (1000 and up).
                    LinearLayout rowLayout = (LinearLayout) findViewById(i / colomnCount + 5000);

                    LinearLayout cellLayout = CreateView(Dice_Popup.this, i, LayoutWidth);
                    rowLayout.addView(cellLayout);


                }

                // Removing the listener keeps the grid from being built again, because every later
                // layout pass would otherwise append another full set of rows.
                llListLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);


            }
        });


        // TransSpeed is in seconds with a default of 2, so the default rolling time is 2000 ms. A
        // value of 0 skips the rolling phase entirely.
        int setTransTime = mSharedPreference.getInt("TransSpeed", 2) * 1000;
        if (setTransTime == 0) {
            int[] finalDice;
            finalDice = getIntent().getIntArrayExtra("DiceResult");
            final List<Integer> diceArray = new ArrayList<>();

            for (int i = 0; i < finalDice.length; ++i) {
                diceArray.add(GetImage(finalDice[i]));
                // Only one of the two final-result branches runs per onCreate, so DiceSum ends up
                // as the plain sum of DiceResult; for example, [3, 5] gives 8.
                DiceSum = DiceSum + finalDice[i];
            }

            fillGridView(diceArray);
            // Die 0 is flipped a second time by animateLastDice. The end of that flip is what
            // reveals the total, the sound and the share and save icons.
            animateLastDice(0, diceArray.get(0));

        } else {
            // With the default 2 s, the timer runs for 2380 ms. It ticks every 400 ms, and
            // CountDownTimer fires its first tick as soon as it starts.
            final int setTransSpeed = setTransTime + 380;		//ajastin S,ms


            yourCountDownTimer = new CountDownTimer(setTransSpeed, 400) {

                public void onTick(long millisUntilFinished) {

                    getRandDice();

                }

                // This replaces the last random faces with the real results, using the same steps
                // as the TransSpeed 0 branch.
                public void onFinish() {

                    int[] finalDice;
                    finalDice = getIntent().getIntArrayExtra("DiceResult");
                    final List<Integer> diceArray = new ArrayList<>();

                    for (int i = 0; i < finalDice.length; ++i) {
                        diceArray.add(GetImage(finalDice[i]));
                        DiceSum = DiceSum + finalDice[i];
                    }

                    fillGridView(diceArray);
                    animateLastDice(0, diceArray.get(0));

                }
            }.start();

        }

        Button btnClose = (Button) findViewById(R.id.btnClose);

        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Closing goes through onBackPressed so that the timer is cancelled as well.
                onBackPressed();

            }
        });

        remove_ads = mSharedPreference.getLong("remove_ads", 0);

        imgShareDice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any value other than 1, including the default 0, opens BuyVIP with request code
                // 2. onActivityResult then shares only if BuyVIP returns RESULT_OK.
                if (remove_ads == 1) {
                    ShareImage(Dice_Popup.this);
                } else {
                    Intent intent = new Intent(Dice_Popup.this, BuyVIP.class);
                    intent.putExtra("ClickType", "Share");
                    intent.putExtra("FromMain", 0);
                    startActivityForResult(intent, 2);
                }
            }
        });


        imgSaveDice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                if (remove_ads == 1) {
                    // Saving is not done here. It happens in onRequestPermissionsResult, and only
                    // when request code 1 comes back with both permissions granted.
                    ActivityCompat.requestPermissions(Dice_Popup.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);


                } else {
                    Intent intent = new Intent(Dice_Popup.this, BuyVIP.class);
                    intent.putExtra("ClickType", "Save");
                    intent.putExtra("FromMain", 0);
                    startActivityForResult(intent, 1);


                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode,
                data);

        // Request code 1 belongs to Save and 2 to Share, matching the listeners in onCreate.
        // Cancelled results and any other codes are ignored.
        switch (requestCode) {
            case (1):
                if (resultCode == Activity.RESULT_OK) {

                    ActivityCompat.requestPermissions(Dice_Popup.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);


                }
                break;
            case (2):
                if (resultCode == Activity.RESULT_OK) {

                    ShareImage(Dice_Popup.this);


                }
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both grants are checked in the order they were requested (read, then write), and only
        // when both are granted does SaveClick run.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    // Permission is granted.
                    SaveClick();

                } else {

                    Toast.makeText(Dice_Popup.this, "Permission deny to read your External storage", Toast.LENGTH_SHORT).show();

                }

            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context comes from LocaleHelper.onAttach, alongside the direct configuration
        // update in onCreate.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
        // Cancelling the timer stops a pending onFinish from flipping dice and playing the sound
        // after the popup has been closed.
        if (yourCountDownTimer != null) {
            yourCountDownTimer.cancel();
        }


    }


    /**
     * Builds one grid cell: a vertical container with id equal to the die index, holding a
     * LayoutWidth-square ImageView with id index + 1000 that starts on a random face.
     */
    private LinearLayout CreateView(Context context, final Integer id, final int LayoutWidth) {

        LinearLayout cellLayout = new LinearLayout(context);
        cellLayout.setId(id);
        // A width of 0 with weight 1 makes the cells in a row share its width equally.
        LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        cellParams.setMargins(10, 10, 10, 10);
        cellLayout.setLayoutParams(cellParams);
        cellLayout.setBackgroundColor(getResources().getColor(R.color.transperent));
        cellLayout.setOrientation(LinearLayout.VERTICAL);
        cellLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        ImageView Dice = new ImageView(context);
        Dice.setId(id + 1000);
        Dice.setImageResource(GetImage(GenRand()));
        Dice.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The 60 px padding on each side shrinks the drawn face; a 400 px square leaves a 280 px
        // image area.
        Dice.setPadding(60, 60, 60, 60);
        LinearLayout.LayoutParams diceParams = new LinearLayout.LayoutParams(LayoutWidth, LayoutWidth);
        Dice.setLayoutParams(diceParams);
        Dice.setBackgroundColor(getResources().getColor(R.color.transperent));
        Dice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

            }
        });

        cellLayout.addView(Dice);

        return cellLayout;
    }


    /**
     * Starts a flip for die i with images.get(i), so the list needs at least DiceCount entries in
     * grid order.
     */
    private void fillGridView(List<Integer> images) {
        for (int i = 0; i < DiceCount; ++i) {
            animateDice(i, images.get(i));
        }
    }

    public static float dpToPx(float dp, Context context) {
        // DENSITY_DEFAULT is 160, so 10 dp at 480 dpi gives 10 * 3 = 30 px.
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * @param count Nb of the dice to be rolled
     * @return Values for "count" dices, range [1-6]
     */
    public int[] RandomDice(int count) {
        Random rand = new Random();
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            // nextInt(6) gives 0..5, so each entry lies in 1..6. A new Random is created on every
            // call.
            result[i] = rand.nextInt((6 - 1) + 1) + 1;
        }
        return result;
    }

    /**
     * Round up an integer division (no floats)
     */
    static public long roundUp(long num, long den) {
        // This rounds the magnitude of the quotient up and then applies the sign. For example, 7 /
        // 2 gives 4 and -7 / 2 gives -4, because (7 + 2 - 1) / 2 = 4.
        return (num > 0 ? 1 : -1) * (den <= 0 ? -1 : 1) * (Math.abs(num) + Math.abs(den) - 1) / Math.abs(den);
    }

    /**
     * Finds die id + 1000 and runs the fliphalf animator for 150 ms. When that ends, it sets the
     * new face and hands off to animateDice2 for the second half.
     */
    private void animateDice(final int id, final int result) {
        Handler h = new Handler();
        // Posting defers the view lookup and animation to a later message on this thread's looper
        // instead of running them inline.
        h.post(new Runnable() {
            @Override
            public void run() {
                ImageView imageView = (ImageView) findViewById(id + 1000);
                ObjectAnimator anim = (ObjectAnimator) AnimatorInflater.loadAnimator(Dice_Popup.this, R.animator.fliphalf);
                anim.setTarget(imageView);
                anim.setDuration(150);
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ((ImageView) findViewById(id + 1000)).setImageResource(result);
                        animateDice2(id);


                    }
                });
                anim.start();

            }
        });
    }

    /**
     * Same two-stage flip as animateDice. At its end it also switches the popup background, writes
     * DiceSum into tvTotalDice, plays the result sound and makes share and save visible.
     */
    private void animateLastDice(final int id, final int result) {
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
                ImageView imageView = (ImageView) findViewById(id + 1000);
                ObjectAnimator anim = (ObjectAnimator) AnimatorInflater.loadAnimator(Dice_Popup.this, R.animator.fliphalf);
                anim.setTarget(imageView);
                anim.setDuration(150);
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ((ImageView) findViewById(id + 1000)).setImageResource(result);
                        animateDice2(id);

                        llPopupDice.setBackgroundColor(getResources().getColor(R.color.result_bg3));
                        TextView tvTotalDice = (TextView) findViewById(R.id.tvTotalDice);
                        tvTotalDice.setText(String.valueOf(DiceSum));
                        trueAnswer();
                        imgShareDice.setVisibility(View.VISIBLE);
                        imgSaveDice.setVisibility(View.VISIBLE);

                    }
                });
                anim.start();


            }
        });
    }

    /**
     * Second stage of a flip: runs flipshalf for 150 ms on the same die, with no end action.
     */
    private void animateDice2(final int id) {
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
                ImageView imageView = (ImageView) findViewById(id + 1000);
                ObjectAnimator anim = (ObjectAnimator) AnimatorInflater.loadAnimator(Dice_Popup.this, R.animator.flipshalf);
                anim.setTarget(imageView);
                anim.setDuration(150);

                anim.start();


            }
        });
    }

    /**
     * One rolling tick: draws fresh random faces for as many dice as DiceResult holds and starts a
     * flip on each. Any exception raised while doing so is caught and ignored.
     */
    private void getRandDice() {

        try {

            int[] rolledDice;

            rolledDice = RandomDice(getIntent().getIntArrayExtra("DiceResult").length);

            final List<Integer> diceArray = new ArrayList<>();

            for (int i = 0; i < rolledDice.length; ++i) {
                diceArray.add(GetImage(rolledDice[i]));
            }

            fillGridView(diceArray);
        } catch (Exception e) {

        }

    }

    private int GenRand() {

        final int min = 1;
        final int max = 6;

        return new Random().nextInt((max - min) + 1) + min;
    }

    /**
     * Plays the result sound unless the "SoundOn" preference is false. The resource id comes from
     * "ResultSound", defaulting to R.raw.result.
     */
    public void trueAnswer() {
        boolean SoundFlag = mSharedPreference.getBoolean("SoundOn", true);
        if (SoundFlag) {
            // Any earlier player is released first, so only one MediaPlayer is held at a time.
            stopPlaying();
            try {

                mp = MediaPlayer.create(Dice_Popup.this, mSharedPreference.getInt("ResultSound", R.raw.result));
                mp.start();
            } catch (Exception e) {
                // MediaPlayer.create returns null when it cannot prepare the resource, so a failed
                // load ends here as a logged exception.
                Log.e("ERROR", e.toString());
            }

        }

    }

    /**
     * stop player
     */
    public void stopPlaying() {
        // Stops and releases the player, then clears the field so repeated calls (as from
        // onDestroy) do nothing.
        if (mp != null) {

            mp.stop();
            mp.release();
            mp = null;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (yourCountDownTimer != null) {
            yourCountDownTimer.cancel();
        }
        stopPlaying();
    }

    /**
     * Renders llDiceGrid to a bitmap, writes it as a PNG into the cache "images" folder, and
     * offers it through a send chooser as a FileProvider content URI.
     */
    public void ShareImage(final Context context) {

        File file = new File(context.getCacheDir(), "images");
        Bitmap bitmap;
        LinearLayout llDiceGrid = findViewById(R.id.llDiceGrid);
        bitmap = getBitmapFromView(llDiceGrid);

        try {
            file.mkdirs();
            // The fixed name DiceImage.png means each share overwrites the previous image.
            FileOutputStream fOut = new FileOutputStream(file + "/DiceImage.png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
            // If writing fails, the method returns before the chooser is shown.
            return;
        }

        File imagePath = new File(context.getCacheDir(), "images");

        // The authority string has to match a FileProvider declared for this app, and the "images"
        // cache folder has to be one of its shared paths.
        Uri uri = FileProvider.getUriForFile(context, "com.telrovex.smartdraw.fileprovider", new java.io.File(imagePath, "DiceImage.png"));

        if (uri != null) {

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // The read grant lets the receiving app open the content URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setDataAndType(uri, context.getContentResolver().getType(uri));
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Created By Random Generator: " + " https://play.google.com/store/apps/details?id=com.telrovex.smartdraw");
            context.startActivity(Intent.createChooser(shareIntent, "Choose an app"));

        }


    }


    /**
     * The view must already be laid out, because Bitmap.createBitmap throws for a zero width or
     * height.
     */
    private Bitmap getBitmapFromView(View view) {
        //Define a bitmap with the same size as the view.
        //CreateBitmap : Returns a mutable bitmap with the specified width and height
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        //Get the view's background
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        } else {
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        }
        // draw the view on the canvas
        view.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }

    /**
     * The save runs synchronously on the calling thread. The progress dialog is cancelled on both
     * outcomes, and the result is only logged; the success toast comes from saveBitMap.
     */
    public void SaveClick() {

        pd.setMessage("saving your image");
        pd.show();

        LinearLayout llImageGrid = findViewById(R.id.llDiceGrid);

        // saveBitMap returns null when the folder cannot be created or the image cannot be written.
        File file = saveBitMap(Dice_Popup.this, llImageGrid);    //which view you want to pass that view as parameter
        if (file != null) {
            pd.cancel();
            Log.i("TAG", "Drawing saved to the gallery!");
        } else {
            pd.cancel();
            Log.i("TAG", "Oops! Image could not be saved.");
        }

    }

    /**
     * Writes the grid as a JPEG at quality 100 into a RandomGenerator folder at the external
     * storage root, then asks the media scanner to index it. Returns the file, or null if the
     * folder or the write fails.
     */
    private File saveBitMap(Context context, View drawView) {

        Calendar now = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        // The name has one-second precision, so two saves within the same second get the same name
        // and the second overwrites the first.
        String currDT = formatter.format(now.getTime());

        String imgName = "RandomDice-" + currDT + ".jpg";

        File pictureFileDir = new File(Environment.getExternalStorageDirectory().toString() +
                "/RandomGenerator");

        if (!pictureFileDir.exists()) {
            boolean isDirectoryCreated = pictureFileDir.mkdirs();
            if (!isDirectoryCreated) {
                Log.i("TAG", "Can't create directory to save the image");
                return null;
            }
        }
        String filename = pictureFileDir.getPath() + File.separator + imgName;
        File pictureFile = new File(filename);
        Bitmap bitmap = getBitmapFromView(drawView);
        try {
            // createNewFile returns false for an existing file. FileOutputStream then truncates
            // and rewrites it.
            pictureFile.createNewFile();
            FileOutputStream oStream = new FileOutputStream(pictureFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, oStream);
            oStream.flush();
            oStream.close();
            Toast.makeText(this, "Image Saved in " + "RandomGenerator" + "/" + "RandomDice-" + currDT + ".jpg", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("TAG", "There was an issue saving the image.");
            return null;
        }
        // Scanning makes the new file visible to media and gallery apps without waiting for a
        // later system scan.
        scanGallery(context, pictureFile.getAbsolutePath());
        return pictureFile;
    }

    private void scanGallery(Context cntx, String path) {
        try {
            // A null MIME type array lets the scanner infer the type from the .jpg extension. The
            // completion callback does nothing.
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

    /**
     * Total of the final dice values, added up in the onFinish or TransSpeed 0 branch and shown by
     * animateLastDice.
     */
    int DiceSum = 0;

    /**
     * Maps a face value 1..6 to its mipmap resource id. Any other value returns 0.
     */
    public int GetImage(int face) {


        int result;
        switch (face) {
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
