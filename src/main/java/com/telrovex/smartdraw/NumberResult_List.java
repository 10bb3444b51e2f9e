/*
 * Shows, as a popup-sized window, the numbers in the "RandNumResult" integer-list extra, skipping
 * -1 entries, and lets the user switch between draw order and numeric order. onCreate applies the
 * saved language and sizes the window once the layout has been measured. It then turns the extra
 * into RandomResultList items through ConvertArraytoList and renders them with fillListView.
 * ChangeOrder picks the ordering from the view it receives, rebuilds the items from the extra and
 * renders again. Any exception while building or rendering shows an "Empty List" toast instead.
 */
package com.telrovex.smartdraw;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NumberResult_List extends AppCompatActivity {
    ListView listView;
    LinearLayout llResultList, llOrdByAppear, llOrdByVal;
    /**
     * ConvertArraytoList clears and refills this same list and returns it, so the field and that
     * method's return value are one object.
     */
    List<RandomResultList> rndResultListArrayList = new ArrayList<>();
    Button btnClose;
    /**
     * 0 sorts by SrNo, the position in the extra; any other value sorts by Item, the number.
     */
    Integer orderBy = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences mSharedPreference = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        String lang = mSharedPreference.getString("LANG","en");
        // The returned context is used only for the "Empty List" toast; the language defaults to
        // "en".
        Context context = LocaleHelper.setLocale(this, lang);

        setContentView(R.layout.number_result_list);

        llResultList = (LinearLayout) findViewById(R.id.llResultList);
        // The window is sized only after the first layout pass, because the list layout's height
        // is 0 until then; the listener removes itself so it runs once.
        llResultList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = llResultList.getHeight();
                llResultList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int width = displaymetrics.widthPixels;
                // The width is the smaller of 80% of the screen width and 400 dp. On a 1080 px
                // wide, 480 dpi screen, 0.8 * 1080 = 864 and 400 dp = 1200 px, so 864 is used.
                double x = 0.8 * width;

                getWindow()
                        .setLayout((int) (
                                x > convertDpToPixel(400, NumberResult_List.this)
                                        ? convertDpToPixel(400, NumberResult_List.this) : x),
                                    height
                        );
                getWindow().getAttributes().windowAnimations = R.style.Animations_PopDownMenu_Center;
            }
        });

        listView = (ListView) findViewById(R.id.lvResultList);
        btnClose = (Button) findViewById(R.id.btnClose);
        llOrdByAppear = (LinearLayout) findViewById(R.id.llOrdByAppear);
        llOrdByVal = (LinearLayout) findViewById(R.id.llOrdByVal);

        orderBy = 0;
        llOrdByAppear.setBackground(getResources().getDrawable(R.drawable.activity_rounded_border_selected));
        llOrdByVal.setBackground(getResources().getDrawable(R.drawable.activity_rounded_border));
        try{
            // getIntegerArrayListExtra returns null when the extra is absent, so size() then
            // throws and the catch shows the toast.
            rndResultListArrayList = ConvertArraytoList(getIntent().getIntegerArrayListExtra("RandNumResult"));
            fillListView(rndResultListArrayList, orderBy);
        }catch (Exception e){
            Toast.makeText(context, "Empty List", Toast.LENGTH_SHORT).show();
        }

        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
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
        // Sets the closing transition after finish.
        overridePendingTransition(R.anim.fade_in, R.anim.shrink_from_bottom);
    }

    /**
     * Scales by densityDpi / 160; for example, 400 dp at 480 dpi gives 1200 px.
     */
    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Sorts the given list in place, ascending, then binds only the "Item" value to tvItemName, so
     * SrNo affects the order but is never shown.
     */
    public void fillListView(List<RandomResultList> rndResultList, Integer orderBy) {
        if(orderBy==0){
            Collections.sort(rndResultList,
                    new Comparator<RandomResultList>() {
                        @Override
                        public int compare(RandomResultList s1, RandomResultList s2) {
                            return s1.SrNo - s2.SrNo;
                        }
                    }
            );
        }else{
            Collections.sort(rndResultList,
                    new Comparator<RandomResultList>() {
                        @Override
                        public int compare(RandomResultList s1, RandomResultList s2) {
                            return s1.Item - s2.Item;
                        }
                    }
            );
        }

        // Creating simple Adapter and Assign to ListView
        SimpleAdapter simpleAdapter = new SimpleAdapter(
                this,
                ConverttoArrayList(rndResultList),
                R.layout.resultlist_list,
                new String[]{"Item"},
                new int[]{R.id.tvItemName}
        );
        listView.setAdapter(simpleAdapter);

    }

    /**
     * Builds one map per item with keys "SrNo" and "Item", in the list's current order, as
     * SimpleAdapter expects.
     */
    public ArrayList<Map<String, Object>> ConverttoArrayList(List<RandomResultList> rndResultList) {
        ArrayList<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();

        for (int i = 0; i < rndResultList.size(); i++) {
            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("SrNo", rndResultList.get(i).SrNo);
            listItem.put("Item", rndResultList.get(i).Item);
            listItems.add(listItem);
        }

        return listItems;
    }

    /**
     * Skipped -1 entries still use up a position, so SrNo keeps the original index. For example,
     * [5, -1, 3] becomes (SrNo 0, Item 5) and (SrNo 2, Item 3).
     */
    private List<RandomResultList> ConvertArraytoList(List<Integer> rndResultList) {
        rndResultListArrayList.clear();
        RandomResultList rnList;
        for (int i = 0; i < rndResultList.size(); i++) {
            // The comparison unboxes each element, so a null element throws, and the callers turn
            // that into the "Empty List" toast.
            if(rndResultList.get(i)!=-1){
                rnList = new RandomResultList();
                rnList.SrNo = i;
                rnList.Item = rndResultList.get(i);
                rndResultListArrayList.add(rnList);
            }
        }
        return rndResultListArrayList;
    }

    public void ChangeOrder(View view)  {
        // Any view whose id differs from llOrdByAppear's selects value order.
        if(view.getId()==llOrdByAppear.getId()) {
            orderBy = 0;
            llOrdByAppear.setBackground(getResources().getDrawable(R.drawable.activity_rounded_border_selected));
            llOrdByVal.setBackground(getResources().getDrawable(R.drawable.activity_rounded_border));
            Toast.makeText(this, getResources().getText(R.string.RandomNumber_OrderByAppear), Toast.LENGTH_SHORT).show();
        }else {
            orderBy = 1;
            llOrdByVal.setBackground(getResources().getDrawable(R.drawable.activity_rounded_border_selected));
            llOrdByAppear.setBackground(getResources().getDrawable(R.drawable.activity_rounded_border));
            Toast.makeText(this, getResources().getText(R.string.RandomNumber_OrderByVal), Toast.LENGTH_SHORT).show();
        }

        try{
            // The items are rebuilt from the intent extra on every switch rather than re-sorting
            // the list already shown.
            rndResultListArrayList = ConvertArraytoList(getIntent().getIntegerArrayListExtra("RandNumResult"));
            fillListView(rndResultListArrayList, orderBy);
        }catch (Exception e){
            Toast.makeText(this, "Empty List", Toast.LENGTH_SHORT).show();
        }
    }
}
