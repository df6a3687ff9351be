/*
 * Drives the first run from ActivityLoading into the city chooser through JobCase's start and
 * follow, then checks what a choice leaves behind: the fid and name that Utils stores and the main
 * screen that opens. The city grid and the located row both fill in only after network answers, so
 * every check on them waits in await, which runs the main looper until its condition holds. The
 * last test sets the process-wide location.city property before the chooser starts and clears it
 * in finally, so no other test sees it.
 */
package com.seltenia;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.seltenia.activity.ActivityChooseCity;
import com.seltenia.activity.ActivityLoading;
import com.seltenia.activity.ActivityMain;
import com.seltenia.custom.pulltorefresh.PullToRefreshListView;
import com.seltenia.utile.Utils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Job 2: the first run chooses a city from the backend's list or the located row. */
public class CityTest extends JobCase {

    @Test
    public void firstRunListsCitiesAndTapStoresOne() {
        Activity chooser = start();
        GridView grid = (GridView) chooser.findViewById(R.id.gridview_choose_city);
        // The adapter is set only once the backend's city list has arrived, so the test waits for
        // the adapter rather than reading the grid's count.
        await(() -> grid.getAdapter() != null);
        List<String> cities = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            // getView with a null convertView builds each row afresh, so this reads every city and
            // not just the shown children; each row is cast as a TextView itself.
            cities.add(((TextView) grid.getAdapter().getView(i, null, grid)).getText().toString());
        }
        assertEquals(asList("济南市", "青岛市", "北京市"), cities);

        // Position 1 is 青岛市 in the list asserted above; the tap stores it and opens the next
        // screen.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Activity main = follow(chooser);
        assertEquals(ActivityMain.class, main.getClass());
        // the main list names the stored city and loads that city's districts
        await(() -> "青岛市".equals(text(main, R.id.textview_title_left)));
        // The tap stored "2" as the fid that goes with 青岛市.
        assertEquals("2", Utils.getFid(main));
    }

    @Test
    public void locatedRowPicksTheLocatedCity() {
        Activity chooser = start();
        // The located row shows 济南市 once the fix arrives at the default coordinates that JobCase
        // sets (117.00, 36.65).
        await(() -> "济南市".equals(text(chooser, R.id.textview_choose_city_my)));
        click(chooser, R.id.linearlayout_choose_city);
        // The row finishes the chooser at once and stores fid "1" with the name before the main
        // screen loads.
        assertTrue(chooser.isFinishing());
        assertEquals("1", Utils.getFid(chooser));
        assertEquals("济南市", Utils.getName(chooser));
        // the main list knows the street already and loads the located city's dishes
        Activity main = follow(chooser);
        assertEquals("经十路", text(main, R.id.textview_main_loc));
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.pulltorefresh_main_category)).getRefreshableView();
        // 15 rows is one full page of the located city's dishes.
        await(() -> list.getCount() == 15);
    }

    /** The user leaves the city choice while its list loads and comes back: the list and the fix arrive. */
    @Test
    public void cityListLoadsWhenTheChoiceIsLeftAndResumed() {
        // The chooser is built by hand from the loading screen's intent instead of through
        // start(), so an ActivityController can drive its lifecycle.
        Activity loading = Robolectric.buildActivity(ActivityLoading.class).setup().get();
        ActivityController<ActivityChooseCity> choice = Robolectric
                .buildActivity(ActivityChooseCity.class, shadowOf(loading).getNextStartedActivity()).setup();
        // Stopping and restarting happens while the city list request is still pending.
        choice.pause().stop();
        choice.restart().resume();
        GridView grid = (GridView) choice.get().findViewById(R.id.gridview_choose_city);
        await(() -> "济南市".equals(text(choice.get(), R.id.textview_choose_city_my)));
        assertEquals(3, grid.getCount());
        // The dialog that was shown during loading must be closed after the resume.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The located row refuses before the fix, and after a fix in a city that is not listed. */
    @Test
    public void locatedRowWaitsForAListedCity() {
        // The property is set before start() so that the chooser reads it when it begins locating.
        System.setProperty("location.city", "上海市");
        try {
            Activity chooser = start();
            click(chooser, R.id.linearlayout_choose_city);
            // click idles the looper, so this toast is shown before any fix has arrived.
            assertEquals("请等待定位完成", toast());

            await(() -> chooser.findViewById(R.id.textview_choose_city_msg).getVisibility() == View.VISIBLE);
            assertEquals("正在定位…", text(chooser, R.id.textview_choose_city_my));
            // refused clears earlier toasts first, so the same message must be shown anew after
            // the fix.
            refused(chooser, R.id.linearlayout_choose_city, "请等待定位完成");
            // The refused tap must neither start a screen nor close the chooser.
            assertNull(shadowOf(chooser).getNextStartedActivity());
            assertFalse(chooser.isFinishing());
        } finally {
            System.clearProperty("location.city");
        }
    }
}
