/*
 * Draws a spinning wheel with one slice per string and runs the spin from touch input. init sets
 * up the paints and geometry, and unless the "remove_ads" preference is set it loads an
 * interstitial ad. onDraw paints the wheel turned by _activeRotation plus _randomAngle; while
 * autospin is set it calls autoRotate, which shrinks _activeRotation and invalidates, so drawing
 * and decay repeat frame by frame. onTouch starts a spin from a tap on the centre hub or from a
 * drag and release, seeding _activeRotation with a large value that decays toward zero. When it is
 * near zero, getResult picks the slice under the top pointer and onDraw shows it in a banner below
 * the wheel.
 */
package com.telrovex.smartdraw;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Random;

public class RouletteView extends View
{



    int _canvaswidth;
    int _canvasheight;
    Paint[] paint;
    Paint[] paintL;
    /**
     * Rotation in degrees, applied on top of _randomAngle. While dragging it is the angle swept
     * since the finger went down; during a spin it starts at ±1000..4999 and decays toward zero.
     */
    float _activeRotation = 0;
    /**
     * Value of _activeRotation at the last release. The next press compares against it to turn
     * input back on if the rotation has not moved since then.
     */
    float _activeRotPrevious = 0;
    float _persistentRotation = 0; //normalised rotation
    /**
     * Resting angle of the wheel, 0 to 359.9 in steps of 0.1, drawn in addition to
     * _activeRotation. Once _activeRotation is about zero only this angle remains, which is why
     * the result is read at 270 minus it.
     */
    float _randomAngle = 0;
    /**
     * _refX/_refY hold the press point and _PrefX/_PrefY the previous move point, both in view
     * pixels.
     */
    float _refX;
    float _refY;
    float _PrefX;
    float _PrefY;
    int _canvasCenterX;
    int _canvasCenterY;
    /**
     * True until the first onDraw fixes the wheel centre; touches are rejected while it is set.
     */
    boolean _firstframe;
    boolean autospin = false;
    /**
     * Direction of the last drag step: false when that step turned the wheel clockwise on screen.
     */
    boolean isNegative = false;
    /**
     * Input gate: false while a spin runs, and set back to true when autoRotate stops the wheel.
     */
    boolean isEnable = true;
    int _left;
    int _top;
    int _width;
    Paint text;
    Paint Centertext;
    Paint Resulttext;
    Paint CenterCircle;
    RectF rect;
    String[] Strings;
    boolean showResult = false;
    int shift_left;
    /**
     * Counts started spins; an ad is offered when the count is 2, 8, 14 and so on.
     */
    double SpinCounter = 0;
    /**
     * Radius of the centre hub in pixels, one ninth of the wheel width.
     */
    int CenterCircleWidth = 0;

    /**
     * The loaded ad: null until loading succeeds, and null again after it has been shown.
     */
    InterstitialAd mInterstitialAd;
    Context contextPublic;



    public RouletteView(Context context, int CanvSizeRoulette, int tempLeft,String[] strings) {
        super(context);
        this.contextPublic = context;
        init(CanvSizeRoulette, tempLeft,strings);
        setOnTouchListener(
                (view, event) -> RouletteView.this.onTouch(event)
        );
    }

    public RouletteView(Context context, AttributeSet attrs, int CanvSizeRoulette, int tempLeft,String[] strings) {
        super(context, attrs);
        this.contextPublic = context;
        init(CanvSizeRoulette, tempLeft, strings);
    }

    public RouletteView(Context context, AttributeSet attrs, int defStyleAttr, int CanvSizeRoulette, int tempLeft,String[] strings) {
        super(context, attrs, defStyleAttr);
        this.contextPublic = context;
        init(CanvSizeRoulette, tempLeft, strings);
    }

    private void init(int CanvSizeRoulette, int tempLeft, String[] strings) {
        int[] colorResIds = {
                R.color.color1, R.color.color2, R.color.color3, R.color.color4, R.color.color5,
                R.color.color6, R.color.color7, R.color.color8, R.color.color9, R.color.color10,
                R.color.color11, R.color.color12, R.color.color13, R.color.color14, R.color.color15,
                R.color.color16, R.color.color17, R.color.color18, R.color.color19, R.color.color20,
                R.color.color21, R.color.color22, R.color.color23, R.color.color24, R.color.color25,
                R.color.color26, R.color.color27, R.color.color28, R.color.color29, R.color.color30
        };

        int[] colorResIds_L = {
                R.color.color1L, R.color.color2L, R.color.color3L, R.color.color4L, R.color.color5L,
                R.color.color6L, R.color.color7L, R.color.color8L, R.color.color9L, R.color.color10L,
                R.color.color11L, R.color.color12L, R.color.color13L, R.color.color14L, R.color.color15L,
                R.color.color16L, R.color.color17L, R.color.color18L, R.color.color19L, R.color.color20L,
                R.color.color21L, R.color.color22L, R.color.color23L, R.color.color24L, R.color.color25L,
                R.color.color26L, R.color.color27L, R.color.color28L, R.color.color29L, R.color.color30L
        };

        Strings = strings;
        text = new Paint();
        Centertext = new Paint();
        Resulttext = new Paint();


        // Only the first 20 colour resources of each list are used, because both loops run to
        // these array lengths.
        paint = new Paint[20];
        paintL = new Paint[20];

        CenterCircle = new Paint();


        for (int i = 0; i < paint.length; i++) {
            paint[i] = new Paint();
            int color = getContext().getResources().getColor(colorResIds[i]);
            paint[i].setColor(color);
            paint[i].setAntiAlias(true);
            paint[i].setStyle(Paint.Style.FILL);
        }

        for (int i = 0; i < paintL.length; i++) {
            paintL[i] = new Paint();
            int color = getContext().getResources().getColor(colorResIds_L[i]);
            paintL[i].setColor(color);
            paintL[i].setAntiAlias(true);
            paintL[i].setStyle(Paint.Style.FILL);
        }

        text.setColor(Color.BLACK);
        text.setTextSize(getResources().getInteger(R.integer.maintextsize));

        text.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        Centertext.setColor(Color.WHITE);
        Centertext.setTextSize(getResources().getInteger(R.integer.centertext));
        Centertext.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        CenterCircle.setColor(getContext().getResources().getColor(R.color.colorCenter));
        CenterCircle.setAntiAlias(true);
        CenterCircle.setStyle(Paint.Style.FILL);

        SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(this.contextPublic);
        long Ads = mSettings.getLong("remove_ads", 0);

        // Ads are requested only while the stored "remove_ads" value is 0; ShowAds checks the
        // value again before showing.
        if (Ads==0)
        {
            AdRequest adRequest = new AdRequest.Builder().build();
            // Loading is asynchronous: mInterstitialAd stays null until the callback sets it, so
            // an early ShowAds shows nothing.
            InterstitialAd.load(contextPublic,contextPublic.getString(R.string.ads_interstitial_roulette), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    // The mInterstitialAd reference will be null until
                    // an ad is loaded.
                    mInterstitialAd = interstitialAd;
                    Log.i("AdsState", "onAdLoaded");
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    // Handle the error
                    Log.d("AdsState", loadAdError.toString());
                    mInterstitialAd = null;
                }
            });
        }

        shift_left = tempLeft;
        _left = getResources().getInteger(R.integer.margin);
        // Wheel diameter is the given size minus a margin on each side. For example, size 1000
        // with margin 20 gives 960 and a hub radius of 106 (960 / 9 in integer division).
        _width = CanvSizeRoulette - (getResources().getInteger(R.integer.margin)  * 2); // border
        _top = getResources().getInteger(R.integer.margin);
        _firstframe = true;
        autospin = false;

        rect = new RectF();
        CenterCircleWidth = _width / 9;
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The centre is fixed on the first frame and then reused by onTouch for hit tests and
        // angles. It includes shift_left, so the wheel can be moved sideways.
        if (_firstframe) {
            _firstframe = false;
            _canvaswidth = _width;
            _canvasheight = _width;
            _canvasCenterX = _width / 2 + _left + shift_left;
            _canvasCenterY = _width / 2 + _top;
        }

        float degree = 0;
        // Number of colours the slices cycle through. Because ceil(n / 10) is at least n / 10, the
        // result is at most 10 for any non-empty list. For example, 7 labels use 7 colours, 11
        // give ceil(11 / 2) = 6, and 25 give ceil(25 / 3) = 9.
        int loops = (int) Math.ceil(Strings.length / Math.ceil((double)Strings.length / 10));
        for(int i = 0; i < Strings.length; i++)
        {
            degree = 360f / Strings.length;

            // The outer disc of each slice uses the paintL colour. The second arc is inset by the
            // margin on every side, so this colour shows only as a border ring.
            rect.set(_left + shift_left, _top, _width+_left + shift_left, _top + _width);
            canvas.save();
            // Both rotations turn about the wheel centre. canvas.rotate turns clockwise for
            // positive angles, and drawArc also measures clockwise from three o'clock.
            canvas.rotate(_activeRotation, _width / 2 + _left + shift_left, _width / 2 + _top);
            canvas.rotate(_randomAngle, _width / 2 + _left + shift_left, _width / 2 + _top);
            canvas.drawArc(rect, i*degree, degree, true, paintL[i % loops]);

            canvas.restore();

            rect.set(_left + _left + shift_left, _top + _top, _width + _left - _left + shift_left, _width + _top - _top);
            canvas.save();
            canvas.rotate(_activeRotation, _width / 2 + _left + shift_left, _width / 2 + _top);
            canvas.rotate(_randomAngle, _width / 2 + _left + shift_left, _width / 2 + _top);
            canvas.drawArc(rect, i*degree, degree, true, paint[ i % loops]);
            canvas.restore();

            canvas.save();
            // Turns the canvas to the middle of slice i, such as 45 degrees for the first of four
            // slices. The label is then drawn horizontally and lands along the slice's bisector.
            canvas.rotate(((i+1) * degree)-degree/2, _width / 2 + _left + shift_left, _width / 2 + _top);
            canvas.rotate(_activeRotation, _width / 2 + _left + shift_left, _width / 2 + _top);
            canvas.rotate(_randomAngle, _width / 2 + _left + shift_left, _width / 2 + _top);



            String name = Strings[i];

            // Labels longer than 12 characters switch to the smaller text size.
            if (name.length()>12) text.setTextSize(getResources().getInteger(R.integer.maintextsize2));
            else text.setTextSize(getResources().getInteger(R.integer.maintextsize));
            // reset the horizontal squeeze left over from a previous long label
            text.setTextScaleX(1f);

            // Free space in the half-width beside the hub. Half of it is added to the x position,
            // so shorter labels sit further out.
            float DeltaTextWidth = (_width/2 -CenterCircleWidth/2 - getTextWidth(text,name));
            float rX = _width / 2 + CenterCircleWidth + DeltaTextWidth / 2 + shift_left;

            // squeeze labels that don't fit into the writing area
            if (getTextWidth(text,name) > _width / 2 - getResources().getInteger(R.integer.writing_area))
            {
                // Factor that fits the text into the allowed width; for example, 300 px of text in
                // 240 px gives 0.8.
                float scaleX = (_width / 2.0f - getResources().getInteger(R.integer.writing_area)) / getTextWidth(text,name);

                text.setTextScaleX(scaleX);
            }
            canvas.drawText(name, rX, _width / 2 + getResources().getInteger(R.integer.angle), text);
            canvas.restore();
        }
        // A slightly larger white circle drawn under the hub forms its border.
        canvas.drawCircle(_width / 2 + _left + shift_left, _width / 2 + _top, CenterCircleWidth + getResources().getInteger(R.integer.center_border), Centertext);
        canvas.drawCircle(_width / 2 + _left + shift_left, _width / 2 + _top, CenterCircleWidth, CenterCircle);
        canvas.drawText("Spin",_width / 2 - _left + shift_left , _width / 2 + _top * 1.5f, Centertext);

        Point p1, p2, p3;
        // Pointer triangle at the top centre. Its base, twice the margin wide, lies on the top
        // edge and its tip is 2 * margin down, at the wheel's 270-degree position.
        p1 = new Point(_canvasCenterX + _left, 0);
        p2 = new Point(_canvasCenterX - _left, 0);
        p3 = new Point(_canvasCenterX, _left*2);
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.lineTo(p2.x, p2.y);
        path.lineTo(p3.x, p3.y);
        path.lineTo(p1.x, p1.y);
        path.close();
        canvas.drawPath(path, CenterCircle);

        if (showResult)
        {
            Resulttext.setColor(Color.WHITE);
            Resulttext.setTextSize(getResources().getInteger(R.integer.resulttext));

            Resulttext.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            Rect bounds = new Rect();
            canvas.getClipBounds(bounds);
            // The pointer sits at 270 degrees (twelve o'clock) in drawArc's
            // clockwise-from-three-o'clock system. With _activeRotation near zero the wheel is
            // turned only by _randomAngle, so the slice under the pointer starts at 270 minus that
            // angle. For example, four labels and _randomAngle 100 give 170, which is slice 1 (90
            // to 180); that slice is drawn at 190 to 280 and covers 270.
            String result = getResult(Strings, (270 - _randomAngle) );
            Resulttext.setTextAlign(Paint.Align.LEFT);
            Resulttext.getTextBounds(result, 0, result.length(), bounds);
            // Centres the text horizontally over the wheel from its measured bounds; subtracting
            // bounds.left offsets the glyphs' own start.
            float RX2 = _canvaswidth / 2f - bounds.width()/ 2f - bounds.left;
            canvas.drawRect(0 + shift_left, _canvasheight + getResources().getInteger(R.integer.resultcanvtop), _width + _left *2 + shift_left, _canvasheight + getResources().getInteger(R.integer.resultcanvbottom) ,CenterCircle);

            canvas.drawText(result, RX2 + shift_left, _canvasheight + getResources().getInteger(R.integer.resultbotttom), Resulttext);
        }

        // autoRotate invalidates again, so each drawn frame schedules the next one until the spin
        // stops.
        if (autospin)
        {
            autoRotate();
        }
    }

    public boolean onTouch(MotionEvent event) {
        int action = event.getActionMasked();
        if (_firstframe)
        { return false;}
        if (action == MotionEvent.ACTION_DOWN) {
            // Input is turned back on when it is off and the rotation has not changed since the
            // last release.
            if (_activeRotPrevious == _activeRotation && isEnable == false) isEnable = true;
            _refX = event.getX();
            _refY = event.getY();
            _PrefX = event.getX();
            _PrefY = event.getY();
            if (isEnable) {

                double distance = Destance(_refX, _refY, _canvasCenterX, _canvasCenterY);
                // A press within the center_circle radius of the centre counts as a tap on the
                // Spin hub.
                if (distance < getResources().getInteger(R.integer.center_circle))
                {
                    isEnable = false;
                    autospin = true;
                    showResult = false;
                    Random random = new Random();
                    // Start rotation is 1000 to 4999 degrees and positive, so the wheel turns
                    // counterclockwise as autoRotate shrinks it toward zero. random_value gives 0
                    // to 359.9 in tenths.
                    int rnd = random.nextInt(4000) + 1000;
                    int random_value = random.nextInt(3600);
                    _randomAngle = random_value / 10f;
                    _activeRotation = rnd;
                    SpinCounter +=1;
                    if ((SpinCounter % 6) == 2) //показываем рекламу
                    {
                        ShowAds();
                    }
                    invalidate();
                }
                else
                    autospin = false;
            }
            return true;
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (isEnable) {
                // Vector from centre to finger with y flipped, so ComputeAngle yields
                // counterclockwise angles. Points lying on either axis are skipped.
                float nx = event.getX() - _canvasCenterX;
                float ny = _canvasCenterY - event.getY();
                if (nx != 0 && ny != 0) {

                    double RefA = ComputeAngle(nx, ny);
                    nx = _refX - _canvasCenterX;
                    ny = _canvasCenterY - _refY;
                    double angle = ComputeAngle(nx, ny);
                    // A drag across the 0/360 line right of the centre is taken the short way.
                    angle += angle - RefA > 180 ? -360 : angle - RefA < -180 ? 360 : 0;
                    // Press angle minus current angle, which is positive for a clockwise drag and
                    // so turns the canvas the same way. For example, a press at three o'clock (0)
                    // dragged to six o'clock (270) gives 0 - 270 = -270, and adding 360 makes it
                    // 90 degrees clockwise.
                    _activeRotation = (float) (angle - RefA );
                    nx = _PrefX - _canvasCenterX;
                    ny = _canvasCenterY - _PrefY;
                    angle = ComputeAngle(nx, ny);
                    angle += angle - RefA > 180 ? -360 : angle - RefA < -180 ? 360 : 0;
                    // The step from the previous move point sets the fling direction that is used
                    // on release.
                    if (angle - RefA > 0) isNegative = false;
                    else isNegative = true;

                    autospin = false;
                    _PrefX = event.getX();
                    _PrefY = event.getY();
                    invalidate();
                }
            }
        } else if ((action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_CANCEL)) {

            // Brings the value into 0..360 by whole turns; for example, -370 becomes 350.
            _persistentRotation = _activeRotation;
            while (_persistentRotation > 360) _persistentRotation = _persistentRotation - 360f;
            while (_persistentRotation < 0) _persistentRotation = _persistentRotation + 360f;

            // Only a drag of more than 5 degrees from the press point starts a spin. Smaller moves
            // leave the wheel where it was dragged.
            if (isEnable && (_activeRotation > +5 || _activeRotation < -5)) {
                Random random = new Random();
                int random_value = random.nextInt(3600);
                int rnd = random.nextInt(4000) + 1000;


                _randomAngle = random_value / 10f;



                // After a clockwise last step the start rotation is negative. It rises toward zero
                // and so keeps turning clockwise.
                if (isNegative == false) rnd = rnd * -1;
                _activeRotation = rnd;


                    SpinCounter +=1;
                    if ((SpinCounter % 6) == 2) //показываем рекламу
                    {
                        ShowAds();
                    }




                isEnable = false;
                autospin = true;
                showResult = false;
                invalidate();
            }
            // Recorded so the next press can tell whether the wheel has moved since this release.
            _activeRotPrevious = _activeRotation;
            return true;
        }
        return true;
    }


    /**
     * Angle of the vector (X, Y) in degrees, mapped from atan2's -180..180 into 0..360; for
     * example, (0, -1) gives 270.
     */
    double ComputeAngle(float X, float Y) {
        double angle = Math.atan2(Y, X) * (180 / Math.PI);
        return angle < 0 ? angle + 360 : angle;
    }

    /**
     * Shrinks the rotation by 1 to 3 percent per frame, damping harder at lower values, so the
     * wheel slows smoothly. From 5000 it takes about 160 frames at 0.99 to drop to 1000.
     */
    public void autoRotate() {

        if (Math.abs(_activeRotation) > 1000)
        {
            _activeRotation = (float) (_activeRotation * 0.99);
        }
        else if (Math.abs(_activeRotation) > 500)
        {
            _activeRotation = (float) (_activeRotation * 0.985);
        }
        else if (Math.abs(_activeRotation) > 250)
        {
            _activeRotation = (float) (_activeRotation * 0.98);
        }
        else if (Math.abs(_activeRotation) > 100)
        {
            _activeRotation = (float) (_activeRotation * 0.975);
        }
        else
        {
            _activeRotation = (float) (_activeRotation * 0.97);
        }

        _persistentRotation = _activeRotation;
        while (_persistentRotation > 360) _persistentRotation = _persistentRotation - 360f;
        while (_persistentRotation < 0) _persistentRotation = _persistentRotation + 360f;



        // Below half a degree the spin ends: input returns, the next frame draws the result
        // banner, and AppRater_AfterResult.app_launched is called.
        if (_activeRotation < 0.5 && _activeRotation > -0.5) {
            autospin = false;
            isEnable = true;
            showResult = true;
            AppRater_AfterResult.app_launched(contextPublic);
        }

        invalidate();
    }

    /**
     * Euclidean distance in pixels between the two points.
     */
    public double Destance(float x, float y, float x2, float y2)
    {
        return Math.sqrt((float) Math.abs(Math.pow((x - x2),2)) + (float) Math.abs(Math.pow((y - y2),2)));
    }


    /**
     * Slice i covers [i * 360 / n, (i + 1) * 360 / n). The angle is wrapped only once, which is
     * enough for the 270 - _randomAngle input, since that lies in -89.9..270. Returns the empty
     * string when no slice matches, for example with an empty array.
     */
    public String getResult(String[] items, double RouletteAngle)
    {
        String ResultLabel = "";
        if(RouletteAngle>=360)RouletteAngle -=360;
        if(RouletteAngle<0) RouletteAngle+=360;

        for(int i = 0; i < items.length; i++)
        {
            float scale = 360f / items.length;
            float angleFrom = i * scale;




            if(RouletteAngle >= angleFrom && RouletteAngle < (angleFrom+scale))ResultLabel = items[i];

        }

        return ResultLabel;
    }

    /**
     * Width of the tight glyph bounding box at the paint's current text size, which is not the
     * advance width.
     */
    public float getTextWidth(Paint paint, String text)
    {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }


    /**
     * Shows the loaded ad only while ads are still allowed. The cast needs the view's context to
     * be an Activity, or it throws ClassCastException.
     */
    public void ShowAds(){

        SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(contextPublic);
        long Ads = mSettings.getLong("remove_ads", 0);
        if (Ads==0)
        {
            if(mInterstitialAd != null)
            {
                mInterstitialAd.show((Activity) contextPublic);
                mInterstitialAd = null; // an interstitial shows only once
            }

        }

    }

}
