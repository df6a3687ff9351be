package com.seltenia;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seltenia.activity.ActivityFoodInfo;
import com.seltenia.custom.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The way to the dish screens (jobs 6-11): the main list of 济南市 at the default fix, nearest
 * first (row 0 宫保鸡丁, row 1 麻婆豆腐, both of 芙蓉街风味馆), and the rows of its lists.
 */
abstract class DishCase extends JobCase {

    static final String USER = "13900000001", PWD = "123456";

    /** The main list with its first page shown. */
    static Activity mainList() {
        storeCity("1", "济南市");
        Activity main = start();
        ListView list = rows(main, R.id.pulltorefresh_main_category);
        await(() -> list.getCount() > 0);
        return main;
    }

    /** Row `position` of the main list, its detail loaded. */
    static ActivityFoodInfo dish(int position) {
        Activity main = mainList();
        return loaded((ActivityFoodInfo) tap(main, rows(main, R.id.pulltorefresh_main_category), position));
    }

    static ActivityFoodInfo loaded(ActivityFoodInfo detail) {
        await(() -> !text(detail, R.id.textview_food_info_name).isEmpty());
        return detail;
    }

    static ListView rows(Activity activity, int id) {
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    /** Taps a shown row of a list or grid and opens the screen that it starts. */
    static Activity tap(Activity activity, AbsListView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("row " + position + " not shown", row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        return follow(activity);
    }

    /** Taps a row of the dish detail and opens the screen that it starts. */
    static Activity open(Activity detail, int id) {
        click(detail, id);
        return follow(detail);
    }

    /** The text of view `id` in every row, as the adapter shows it. */
    static List<String> column(AdapterView<?> list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The drawable resource that an ImageView shows. */
    static int icon(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The child screen closed: its parent gets the result, as the system hands it over. */
    static void back(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), Activity.RESULT_CANCELED, null);
    }
}
