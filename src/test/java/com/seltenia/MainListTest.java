package com.seltenia;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.seltenia.activity.ActivityFoodInfo;
import com.seltenia.activity.ActivityLoading;
import com.seltenia.activity.ActivityMain;
import com.seltenia.custom.JViewPager;
import com.seltenia.custom.pulltorefresh.PullToRefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Jobs 3, 4 and 5: the main list, switching the city from it, leaving it; then AdapterBase's paging. */
public class MainListTest extends JobCase {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mainListShowsSortsFiltersAndOpensDishes() {
        Activity main = openMain();
        assertEquals("经十路", text(main, R.id.textview_main_loc));
        // 济南市's class-1 dishes, nearest shop (芙蓉街风味馆) first, one page of 15
        List<String> rows = rows(main);
        assertEquals(15, rows.size());
        assertEquals(asList("宫保鸡丁", "麻婆豆腐"), rows.subList(0, 2));

        ListView sorts = popup(main, R.id.linearlayout_main_sort);
        for (int i = 0; i < sorts.getChildCount(); i++) {
            // each sort name shows whole on Robolectric's 320 dp wide screen
            assertEquals(0, ((TextView) sorts.getChildAt(i).findViewById(R.id.textview_pop_list)).getLayout().getEllipsisCount(0));
        }
        pick(main, sorts, 1);
        assertEquals("最多喜欢", text(main, R.id.textview_main_sort));
        assertEquals(asList("把子肉", "宫保鸡丁"), rows(main).subList(0, 2));
        pick(main, popup(main, R.id.linearlayout_main_sort), 2);
        assertEquals(asList("葱烧海参", "锅包肉"), rows(main).subList(0, 2));

        ListView districts = popup(main, R.id.linearlayout_title_left);
        assertEquals(asList("济南市", "历下区", "市中区", "槐荫区", "切换城市"), texts(districts, R.id.textview_pop_list));
        pick(main, districts, 1);
        assertEquals("历下区", text(main, R.id.textview_title_left));
        assertEquals(asList("葱烧海参", "把子肉", "九转大肠", "糖醋黄河鲤鱼", "油爆双脆", "奶汤蒲菜"), rows(main));

        click(main, R.id.textview_main_category2);
        settle(main);
        assertEquals(asList("油旋", "甜沫"), rows(main));

        ListView list = shown(main).getRefreshableView();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent dish = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityFoodInfo.class.getName(), dish.getComponent().getClassName());
        assertEquals("19", dish.getStringExtra("gid"));
    }

    @Test
    public void switchCityFromDistrictsReloadsForNewCity() {
        Activity main = openMain();
        pick(main, popup(main, R.id.linearlayout_title_left), 4);
        Activity chooser = follow(main);
        GridView grid = (GridView) chooser.findViewById(R.id.gridview_choose_city);
        await(() -> grid.getAdapter() != null);
        int qingdao = texts(grid, R.id.textview_city).indexOf("青岛市");
        grid.performItemClick(grid.getAdapter().getView(qingdao, null, grid), qingdao, qingdao);
        assertTrue(chooser.isFinishing());
        assertEquals(555, shadowOf(chooser).getResultCode());

        shadowOf(main).receiveResult(chooser.getIntent(), 555, shadowOf(chooser).getResultIntent());
        await(() -> "青岛市".equals(text(main, R.id.textview_title_left)));
        settle(main);
        assertEquals(asList("辣炒蛤蜊", "清蒸大虾"), rows(main));
        assertEquals(asList("青岛市", "市南区", "崂山区", "切换城市"),
                texts(popup(main, R.id.linearlayout_title_left), R.id.textview_pop_list));
    }

    /** A failed location fix has no city: the main list takes the whole city. */
    @Test
    public void failedFixListsTheWholeCity() {
        System.setProperty("location.fail", "true");
        try {
            Activity main = openMain();
            assertEquals("济南市", text(main, R.id.textview_title_left));
            assertEquals(15, rows(main).size());
        } finally {
            System.clearProperty("location.fail");
        }
    }

    /** Turning the device recreates the main screen, which loads its list again. */
    @Test
    public void rotatedMainScreenLoadsItsListAgain() {
        storeCity("1", "济南市");
        Activity loading = Robolectric.buildActivity(ActivityLoading.class).setup().get();
        ActivityController<ActivityMain> main = Robolectric
                .buildActivity(ActivityMain.class, shadowOf(loading).getNextStartedActivity()).setup();
        RuntimeEnvironment.setQualifiers("+land");
        main.recreate();
        await(() -> shown(main.get()).getRefreshableView().getCount() == 15);
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        storeCity("1", "济南市");
        Activity main = start();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再次点击退出", toast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    /** AdapterBase's paging: the next page, the last page, and a failed page that steps back. */
    @Test
    public void pagingLoadsNextAndLastPagesAndStepsBackAfterFailure() {
        Activity main = openMain();
        pull(main, true);
        List<String> rows = rows(main);
        assertEquals(18, rows.size());
        assertEquals(asList("辣椒炒肉", "东坡肉", "西湖醋鱼"), rows.subList(15, 18));
        ShadowToast.reset();
        pull(main, true);
        assertEquals("已经是最后一页了", toast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(18, rows(main).size());
        pull(main, false);
        assertEquals(rows.subList(0, 15), rows(main));

        // page 2 fails while the backend is down; back at page 1, the next pull up loads page 2
        Backend.stop();
        ShadowToast.reset();
        try {
            pull(main, true);
        } finally {
            Backend.start();
        }
        assertNotNull(toast());
        assertEquals(15, rows(main).size());
        pull(main, true);
        assertEquals(rows, rows(main));
    }

    /** A sort picked while a pull-up page loads: the refresh takes the loading footer away. */
    @Test
    public void sortPickedWhileAPageLoadsLeavesNoLoadingFooter() {
        Activity main = openMain();
        ListView sorts = popup(main, R.id.linearlayout_main_sort);
        drag(main, true);
        assertEquals(View.VISIBLE, shown(main).findViewById(R.id.pull_to_load_footer_content).getVisibility());
        pick(main, sorts, 1);
        assertEquals("最多喜欢", text(main, R.id.textview_main_sort));
    }

    /** The main list of 济南市 from the start, loaded. */
    private static Activity openMain() {
        storeCity("1", "济南市");
        Activity main = start();
        await(() -> shown(main).getRefreshableView().getCount() > 0);
        settle(main);
        return main;
    }

    /** The pull-to-refresh list of the category page that shows. */
    private static PullToRefreshListView shown(Activity main) {
        JViewPager pager = (JViewPager) main.findViewById(R.id.jviewpager_main);
        return (PullToRefreshListView) pager.getChildAt(pager.getCurrentItem()).findViewById(R.id.pulltorefresh_main_category);
    }

    /** Waits until the shown list has neither a refreshing header nor a loading footer. */
    private static void settle(Activity main) {
        PullToRefreshListView list = shown(main);
        await(() -> list.findViewById(R.id.pull_to_refresh_header_content).getVisibility() == View.GONE
                && list.findViewById(R.id.pull_to_load_footer_content).getVisibility() == View.GONE);
    }

    private static List<String> rows(Activity main) {
        return texts(shown(main).getRefreshableView(), R.id.textview_food_name);
    }

    /** The text of view id in every row of the list, as the adapter draws it. */
    private static List<String> texts(AbsListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Clicks the view that opens a pop-up and gives the pop-up's list. */
    private static ListView popup(Activity main, int id) {
        click(main, id);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return (ListView) popup.getContentView();
    }

    /** Taps a pop-up row and waits for the reload that it starts. */
    private static void pick(Activity main, ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle(main);
    }

    /** Pulls the shown list up at its last row or down at its top, as a finger would, and waits for the load. */
    private static void pull(Activity main, boolean up) {
        drag(main, up);
        settle(main);
    }

    private static void drag(Activity main, boolean up) {
        PullToRefreshListView list = shown(main);
        ListView rows = list.getRefreshableView();
        rows.setSelection(up ? rows.getCount() - 1 : 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        float far = 200 * main.getResources().getDisplayMetrics().density;
        float from = up ? far + 10 : 10;
        float to = up ? 10 : far + 10;
        long time = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(time, time + 50 * i, actions[i], 10, i == 0 ? from : to, 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
