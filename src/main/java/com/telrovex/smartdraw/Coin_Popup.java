/*
 * Shows a popup that flips a row-based grid of coin images and reports how many came up heads and
 * tails, taking the results from the "CoinResult" int array extra (1 for heads, 2 for tails).
 * After the first layout pass, a one-shot listener builds the grid, with square images sized from
 * the container width. A countdown timer then flips every coin to random faces on each tick, and
 * on finish it shows the real faces. The last step, animateLastCoin, fills in the totals, plays
 * the result sound and reveals share and save. Share and save each need the "remove_ads" flag to
 * be 1, or a successful return from BuyVIP; saving also needs both storage permissions to be
 * granted.
 */
package com.telrovex.smartdraw;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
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

public class Coin_Popup extends AppCompatActivity {

    /**
     * Number of coins, taken from the length of the result array; it bounds every loop over the
     * grid.
     */
    int CoinCount=0;
    int LayoutWidth;
    /**
     * Coins per grid row; together with widthPer it is chosen in onCreate from the orientation
     * resource and the coin count.
     */
    int colomnCount=2;
    /**
     * Divisor applied to the grid width to get each coin's square side, e.g. 1000 px / 2.5 gives
     * 400 px.
     */
    Double widthPer=2.5;
    SharedPreferences mSharedPreference;
    CountDownTimer yourCountDownTimer;
    MediaPlayer mp;
    LinearLayout llPopupCoin;
    ImageView imgShareCoin, imgSaveCoin;
    ProgressDialog pd;
    /**
     * Counts tails, because each result adds value minus one (0 for heads, 1 for tails); heads are
     * then CoinCount minus this.
     */
    int CoinSum=0;
    long remove_ads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        mSharedPreference = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        String language = mSharedPreference.getString("LANG", "en");

        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();

        // "ru" gets an explicit RU country, while every other stored code is used as a bare
        // language.
        if(language.equals("ru")) {
            conf.setLocale(new Locale("ru", "RU"));
        }else {
            conf.setLocale(new Locale(language));
        }

        res.updateConfiguration(conf, dm);
        // Reuses the dice popup layout, so the view ids keep their dice names and the dice-sum
        // text is hidden.
        setContentView(R.layout.popup_dice);

        llPopupCoin = (LinearLayout)findViewById(R.id.llPopupDice);
        pd = new ProgressDialog(this);
        TextView tvDiceSum = (TextView) findViewById(R.id.tvDiceSum);
        tvDiceSum.setVisibility(View.GONE);
        imgShareCoin = (ImageView)findViewById(R.id.imgShareDice);
        imgSaveCoin = (ImageView)findViewById(R.id.imgSaveDice);

        int[] newvals = getIntent().getIntArrayExtra("CoinResult");

        // When the portrait_only resource is true, the layout is always 2 columns; otherwise the
        // count picks it, e.g. 3 coins give 3 columns at width/4, and 7 to 9 coins give 4 columns
        // at width/5. A count outside 1 to 9 keeps the defaults of 2 and 2.5.
        if(getResources().getBoolean(R.bool.portrait_only)){
            colomnCount=2;
            widthPer= 2.5;
        }else {
            switch(newvals.length){
                case 1:
                    colomnCount=2;
                    widthPer= 2.5;
                    break;
                case 2:
                    colomnCount=2;
                    widthPer= 2.5;
                    break;
                case 3:
                    colomnCount=3;
                    widthPer= 4.0;
                    break;
                case 4:
                    colomnCount=2;
                    widthPer= 2.5;
                    break;
                case 5:
                    colomnCount=3;
                    widthPer= 4.0;
                    break;
                case 6:
                    colomnCount=3;
                    widthPer= 4.0;
                    break;
                case 7:
                    colomnCount=4;
                    widthPer= 5.0;
                    break;
                case 8:
                    colomnCount=4;
                    widthPer= 5.0;
                    break;
                case 9:
                    colomnCount=4;
                    widthPer= 5.0;
                    break;
            }
        }

        CoinCount=getIntent().getIntArrayExtra("CoinResult").length;

        final LinearLayout llListLayout = (LinearLayout)findViewById(R.id.llDiceGrid);
        // The grid width is known only after layout, so the rows are built here instead of
        // directly in onCreate.
        llListLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LayoutWidth = (int) Math.round(llListLayout.getWidth()/widthPer);

                for (int j = 0; j< CoinCount; j++) {

                    // A new row starts at every multiple of colomnCount, with id row index + 5000.
                    // For example, 5 coins in 2 columns give rows 5000, 5001 and 5002, holding 2,
                    // 2 and 1 coins.
                    if (j % colomnCount == 0) {
                        LinearLayout ll = new LinearLayout(Coin_Popup.this);
                        ll.setId((j/colomnCount)+5000);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(0,0,0,0);
                        ll.setLayoutParams(layoutParams);
                        ll.setBackgroundColor(getResources().getColor(R.color.transperent));
                        ll.setOrientation(LinearLayout.HORIZONTAL);
                        llListLayout.addView(ll);
                    }

                    // Finds the row that this coin belongs to by the same id formula that created
                    // it.
                    LinearLayout rowLayout = (LinearLayout)findViewById(( j / colomnCount)+5000);
                    rowLayout.addView(CreateView(Coin_Popup.this, j,LayoutWidth));
                }

                // Removing the listener makes the grid build only once; later layout passes would
                // otherwise append duplicate rows.
                llListLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        //if roll animation setting is 0, then turn off the rolling timer
        int trans_speed = (mSharedPreference.getInt("TransSpeed", 2))*1000;
        // A stored speed of 0 skips the random flipping and shows the final faces at once.
        if(trans_speed==0){
             int[] newvals1 = getIntent().getIntArrayExtra("CoinResult");
             List<Integer> finimg = new ArrayList<>();
            for (int j = 0; j< newvals1.length; j++) {
                finimg.add(GetImage(newvals1[j]));
                CoinSum +=newvals1[j]-1;
            }
            fillGridView(finimg);
            animateLastCoin(0, finimg.get(0));
        }else {
            // With the default speed of 2, this runs for 2380 ms and ticks about every 400 ms, so
            // the coins show random faces several times before the real result.
            yourCountDownTimer = new CountDownTimer(trans_speed + 380, 400) {
                public void onTick(long millisUntilFinished) {
                    getRandCoin();
                }

                public void onFinish() {
                    int[] newvals1 = getIntent().getIntArrayExtra("CoinResult");
                    List<Integer> finimg = new ArrayList<>();
                    for (int j = 0; j < newvals1.length; j++) {
                        finimg.add(GetImage(newvals1[j]));
                        CoinSum += newvals1[j] - 1;
                    }

                    fillGridView(finimg);

                    // Coin 0 is flipped again by animateLastCoin, and that call is what reveals
                    // the totals and the share and save icons.
                    animateLastCoin(0,finimg.get(0));

                }
            };
            yourCountDownTimer.start();
        }

        Button btnClose = (Button)findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        //get remove ads status
        remove_ads = mSharedPreference.getLong("remove_ads", 0);
        //share image click
        imgShareCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing goes straight ahead only when remove_ads is exactly 1; otherwise BuyVIP
                // opens with request code 2, and onActivityResult shares once that screen returns
                // OK.
                if(remove_ads ==1) {
                    ShareImage(Coin_Popup.this);
                }else {
                    Intent q = new Intent(Coin_Popup.this,BuyVIP.class);
                    q.putExtra("ClickType", "Share");
                    q.putExtra("FromMain", 0);
                    startActivityForResult(q, 2);
                }

            }
        });
        //save click
        imgSaveCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving goes through the permission request (code 1), which ends in SaveClick
                // when both permissions are granted; without remove_ads, BuyVIP opens with request
                // code 1 first.
                if(remove_ads ==1) {
                    //Check for permission
                    ActivityCompat.requestPermissions(Coin_Popup.this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                }else {
                    Intent q = new Intent(Coin_Popup.this,BuyVIP.class);
                    q.putExtra("ClickType", "Save");
                    q.putExtra("FromMain", 0);
                    startActivityForResult(q, 1);
                }

            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {

            // -1 is Activity.RESULT_OK, so any other result from BuyVIP does nothing.
            if(resultCode == -1){
                //Check for permission
                ActivityCompat.requestPermissions(Coin_Popup.this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
            }

        }else if (requestCode == 2) {
            if (resultCode == -1) {
                ShareImage(Coin_Popup.this);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    SaveClick();
                } else {
                    Toast.makeText(this, "Permission deny to read your External storage", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Cancelling the timer stops onFinish from animating views after the activity is
        // finishing.
        if(yourCountDownTimer!=null) {
            yourCountDownTimer.cancel();
        }
    }


    /**
     * Builds one grid cell: a vertical container with id equal to the coin index, holding a square
     * image with id index + 1000, which animateCoin and its siblings look up.
     */
    private LinearLayout CreateView(Context context, final Integer id, int width){
        final LinearLayout mylayout = new LinearLayout(context);
        mylayout.setId(id);
        // A width of 0 with weight 1 makes every cell in a row share the row width equally.
        LinearLayout.LayoutParams layoutParams = new  LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        layoutParams.setMargins(10,10,10,10);
        mylayout.setLayoutParams(layoutParams);
        mylayout.setBackgroundColor(getResources().getColor(R.color.transperent));
        mylayout.setOrientation(LinearLayout.VERTICAL);
        mylayout.setGravity(Gravity.CENTER_HORIZONTAL);

        final ImageView coinImage = new ImageView(context);
        coinImage.setId(id+1000);
        // Each cell starts with a random face until the timer or the final result replaces it.
        coinImage.setImageResource(GetImage(GenRand()));
        coinImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        coinImage.setPadding(60,60,60,60);
        LinearLayout.LayoutParams imgLayoutParams = new  LinearLayout.LayoutParams(width,
                width);

        coinImage.setLayoutParams(imgLayoutParams);
        coinImage.setBackgroundColor(getResources().getColor(R.color.transperent));
        coinImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        mylayout.addView(coinImage);
        return mylayout;
    }

    /**
     * Starts a flip on each of the first CoinCount cells, so the list must hold at least that many
     * image ids.
     */
    private void fillGridView (List<Integer> CoinImage){
        for(int i=0; i<CoinCount; i++) {
            animateCoin(i, CoinImage.get(i));

        }
    }

    public static float dpToPx(float dp, Context context){
        // Scales dp by densityDpi / 160, e.g. 10 dp at 480 dpi gives 10 * 3 = 30 px.
        return dp * ((float)context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    public int[] RandomCoin(int CoinCount) {
        Random rand = new Random();
        int[] arr = new int[CoinCount];
        for (int i = 0; i< CoinCount; i++) {
            // Each value is 1 or 2, matching the heads and tails codes of GetImage.
            arr[i] = rand.nextInt(2)+ 1;
        }

        return arr;
    }

    /**
     * Divides while rounding away from zero. The sign is applied before dividing, e.g. (7, 2)
     * gives (7+2-1)/2 = 4, and (-7, 2) gives -8/2 = -4.
     */
    public static long roundUp(long num, long divisor) {
        int sign = (num > 0 ? 1 : -1) * (divisor > 0 ? 1 : -1);
        return sign * (Math.abs(num) + Math.abs(divisor) - 1) / Math.abs(divisor);
    }

    /**
     * The first half-flip runs for 150 ms; at its end the image switches to the new face, and
     * animateCoin2 plays the second half so the face appears mid-turn.
     */
    private void animateCoin(final int id, final int CoinImg) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                final ImageView imageView = (ImageView) findViewById(id + 1000);
                ObjectAnimator objAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(Coin_Popup.this, R.animator.fliphalf);
                objAnimator.setTarget(imageView);
                objAnimator.setDuration(150);
                objAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Show the final face once the first half of the flip is done
                        ImageView flippedImage = (ImageView) findViewById(id + 1000);
                        flippedImage.setImageResource(CoinImg);
                        animateCoin2(id);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                });
                objAnimator.start();
            }
        });
    }

    /**
     * Same flip as animateCoin, but its end also shows the result background, the totals text, the
     * result sound and the share and save icons.
     */
    private void animateLastCoin(final int id, final int CoinImg) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                final ImageView imageView = (ImageView) findViewById(id + 1000);
                ObjectAnimator objAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(Coin_Popup.this, R.animator.fliphalf);
                objAnimator.setTarget(imageView);
                objAnimator.setDuration(150);
                objAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Show the final face once the first half of the flip is done
                        ImageView flippedImage = (ImageView) findViewById(id + 1000);
                        flippedImage.setImageResource(CoinImg);
                        animateCoin2(id);
                        llPopupCoin.setBackgroundColor(getResources().getColor(R.color.result_bg3));
                        TextView resultTV = (TextView) findViewById(R.id.tvTotalDice);
                        // For the results [1, 2, 2], CoinSum is 2, so this shows "H:1 T:2".
                        resultTV.setText("H:"+String.valueOf(CoinCount-CoinSum)+" "+"T:"+String.valueOf(CoinSum));
                        trueAnswer();
                        imgShareCoin.setVisibility(View.VISIBLE);
                        imgSaveCoin.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                });
                objAnimator.start();
            }
        });
    }
    private void animateCoin2(final int id) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                final ImageView imageView = (ImageView) findViewById(id + 1000);
                ObjectAnimator objAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(Coin_Popup.this, R.animator.flipshalf);
                objAnimator.setTarget(imageView);
                objAnimator.setDuration(150);
                objAnimator.start();
            }
        });
    }

    private void getRandCoin(){
        try {
            // Random faces use the same count as the real result so that fillGridView covers every
            // cell; any exception from building and posting them is ignored.
            int[] iCoinR = RandomCoin(getIntent().getIntArrayExtra("CoinResult").length);
            List<Integer> finimg = new ArrayList<>();
            for(int i=0; i<iCoinR.length; i++) {
                finimg.add(GetImage(iCoinR[i]));
            }
            fillGridView(finimg);
        } catch (Exception e) {
        }
    }

    private int GenRand(){
        Random r = new Random();
        return r.nextInt(2)+ 1;
    }

    public void trueAnswer(){
        // Sound defaults to on; any earlier player is released first so that rapid results do not
        // overlap.
        if (mSharedPreference.getBoolean("SoundOn", true)){
            stopPlaying();
            try{
                // ResultSound holds a raw resource id, the one that CommonFunc.setResultSoundCode
                // stores.
                mp = MediaPlayer.create(Coin_Popup.this, mSharedPreference.getInt("ResultSound", R.raw.result));
                mp.start();
            }catch(Exception e)
            {
                Log.e("ERROR", e.toString());
            }
        }
    }

    public void stopPlaying()
    {
        // Setting the player to null after release means a repeated call, as from onDestroy, does
        // nothing.
        if (mp != null)
        {
            mp.stop();
            mp.release();
            mp = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer and releasing the player here covers finishing paths that do not go
        // through onBackPressed.
        if (yourCountDownTimer != null) {
            yourCountDownTimer.cancel();
        }
        stopPlaying();
    }

    /**
     * Renders the coin grid to cache/images/CoinImage.png, replacing it on each share, then sends
     * it through a FileProvider content URI with temporary read permission in a chooser. A write
     * failure returns before any intent is built.
     */
    public void ShareImage(Context context){
        try {
            File file = new File(context.getCacheDir(), "images");
            LinearLayout llDiceGrid = (LinearLayout)findViewById(R.id.llDiceGrid);
            Bitmap bitmap = getBitmapFromView(llDiceGrid);
            file.mkdirs();
            FileOutputStream fOut = new FileOutputStream(file + "/CoinImage.png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        File file = new File(context.getCacheDir(), "images");
        // The authority string must match a FileProvider that the app declares, or getUriForFile
        // throws.
        Uri contentUri = FileProvider.getUriForFile(context, "com.telrovex.smartdraw.fileprovider", new File(file, "CoinImage.png"));

        if (contentUri == null) return;
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // temp permission for receiving app to read this file
        shareIntent.setDataAndType(contentUri, context.getContentResolver().getType(contentUri));
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Created By Random Generator:  https://play.google.com/store/apps/details?id=com.telrovex.smartdraw");
        context.startActivity(Intent.createChooser(shareIntent, "Choose an app"));
    }

    /**
     * Copies the view at its current laid-out size; a view with zero width or height makes
     * createBitmap throw.
     */
    private Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable =view.getBackground();
        if (bgDrawable!=null)
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        else
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Shows the progress dialog while the grid is written, and cancels it on either outcome; only
     * the log line differs.
     */
    public void SaveClick() {
        pd.setMessage("saving your image");
        pd.show();
        LinearLayout llMainMulti = (LinearLayout)findViewById(R.id.llDiceGrid);
        if (saveBitMap(this, llMainMulti) != null) {
            pd.cancel();
            Log.i("TAG", "Drawing saved to the gallery!");
        } else {
            pd.cancel();
            Log.i("TAG", "Oops! Image could not be saved.");
        }

    }

    /**
     * Returns null when the folder cannot be created or the image cannot be written. The name has
     * second resolution, so two saves in the same second write to one file.
     */
    private File saveBitMap(Context context, View drawView){
        //get current date time with Calendar()
        Calendar c = Calendar.getInstance();
        // Names the file by local time to the second, under a RandomGenerator folder at the root
        // of external storage.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        String formattedDate = df.format(c.getTime());
        File pictureFile = null;
        String fName = "RandomCoin-"+formattedDate+".jpg";
        String fPath = Environment.getExternalStorageDirectory().toString() + "/RandomGenerator";
        File froot1 = new File(fPath);
        if (!froot1.exists()) {
            boolean isDirectoryCreated = froot1.mkdirs();
            if (!isDirectoryCreated) {
                Log.i("TAG", "Can't create directory to save the image");
                return pictureFile;
            }
        }


        String filePath = froot1.getPath() + File.separator + fName;
        pictureFile = new File(filePath);
        Bitmap returnedBitmap = getBitmapFromView(drawView);
        try {
            pictureFile.createNewFile();
            FileOutputStream oStream = new FileOutputStream(pictureFile);
            // Writes a JPEG at quality 100, so the image has no alpha, unlike the PNG made for
            // sharing.
            returnedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, oStream);
            oStream.flush();
            oStream.close();
           Toast.makeText(Coin_Popup.this, "Image Saved in RandomGenerator/RandomCoin-"+formattedDate+".jpg", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("TAG", "There was an issue saving the image.");
            return null;
        }

        // Scanning makes the new file visible to gallery apps; the completion callback does
        // nothing.
        scanGallery( context, pictureFile.getAbsolutePath());
        return pictureFile;
    }

    private void scanGallery(Context cntx, String path) {
        try {
            MediaScannerConnection.scanFile(cntx, new String[] { path },null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("TAG", "There was an issue scanning gallery.");
        }
    }
    /**
     * Maps 1 to the heads image and 2 to the tails image; any other value returns 0.
     */
    public int GetImage(int i){
        int imgID = 0;
        switch(i)
        {
            case 1:
                imgID = R.mipmap.ic_coin_heads;
                break;
            case 2:
                imgID = R.mipmap.ic_coin_tails;
                break;
        }
        return imgID;
    }
}
