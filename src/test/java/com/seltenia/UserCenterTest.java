/*
 * center stores a city and starts the app, so the splash lands on the main list, and then opens
 * the user center through the title's right button; ProfileTest and UserCenterMenuTest reuse it.
 * One test checks the logged-out center: each list entry is refused and started toward the login
 * screen. It then logs in as a shop through the info row and sees the store menu, while a plain
 * user does not. The other reads the user's comments, likes and collections row by row and taps
 * rows to reach dish details.
 */
package com.seltenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.seltenia.activity.ActivityFoodInfo;
import com.seltenia.activity.ActivityLogin;
import com.seltenia.activity.ActivityUserCenter;
import com.seltenia.custom.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Jobs 12 and 18: the user center's two states and its entries, and the user's own lists. */
public class UserCenterTest extends JobCase {

    /** The app's start to the main list, then the title's right button to the user center. */
    static Activity center() {
        // Without a stored city the splash routes to the city choice instead, as StartTest shows.
        storeCity("1", "济南市");
        Activity main = start();
        click(main, R.id.linearlayout_title_right);
        Activity center = follow(main);
        assertEquals(ActivityUserCenter.class, center.getClass());
        return center;
    }

    /** Clicks the i-th child of the row of my comments / my likes / my collections. */
    private static void entry(Activity center, int i) {
        ((ViewGroup) center.findViewById(R.id.linearlayout_user_center_btns)).getChildAt(i).performClick();
    }

    /** Logs in on the ActivityLogin that from opened last, then hands from the result. */
    private static void loginFrom(Activity from, String phone) {
        Activity login = follow(from);
        assertEquals(ActivityLogin.class, login.getClass());
        submitLogin(login, phone, "123456");
        await(login::isFinishing);
        // The finished login's result goes back to the screen that started it; the center's later
        // name and store checks follow this hand-back.
        shadowOf(from).receiveResult(login.getIntent(), Activity.RESULT_CANCELED, null);
    }

    private static boolean storeShown(Activity center) {
        return center.findViewById(R.id.linearlayout_user_center_store).getVisibility() == View.VISIBLE;
    }

    @Test
    public void loggedOutSendsToLoginShopSeesItsMenuUserDoesNot() {
        Activity center = center();
        assertEquals("请先登录", text(center, R.id.textview_user_center_uname));
        assertFalse(storeShown(center));
        // The three list entries are the row's children at indices 0, 2 and 4. Each logged-out
        // click gives the same toast and starts the login screen.
        for (int i : new int[] {0, 2, 4}) {
            entry(center, i);
            assertEquals("请先登录", toast());
            Intent next = shadowOf(center).getNextStartedActivity();
            assertEquals(ActivityLogin.class.getName(), next.getComponent().getClassName());
        }
        click(center, R.id.linearlayout_user_center_info);
        loginFrom(center, "13800000001");
        assertEquals("泉城老菜馆", text(center, R.id.textview_user_center_uname));
        assertEquals("常居地：济南市历下区经十路88号", text(center, R.id.textview_user_center_loc));
        assertTrue(storeShown(center));

        // login signs in a second account outside this center, and a new center() is built to show
        // it without the store menu.
        login("13900000001", "123456");
        center = center();
        assertEquals("小明", text(center, R.id.textview_user_center_uname));
        assertFalse(storeShown(center));
    }

    private static ListView list(Activity screen, int listId) {
        return ((PullToRefreshListView) screen.findViewById(listId)).getRefreshableView();
    }

    /** The names in the rows of a list screen once it has loaded. */
    private static List<String> rows(Activity screen, int listId, int textId) {
        ListView list = list(screen, listId);
        // Waits for a first row, then builds every row through getView(i, null, list), so rows
        // beyond the visible ones are read as well.
        await(() -> list.getAdapter().getCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        return names;
    }

    private static void tapRow(Activity screen, int listId, int position) {
        ListView list = list(screen, listId);
        // The row view handed over is built fresh by the adapter, and the id is passed as 0.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
    }

    @Test
    public void myCommentsLikesAndCollectionsShowWhatTheUserDid() {
        login("13900000001", "123456");
        Activity center = center();
        entry(center, 0);
        Activity comments = follow(center);
        assertEquals(Arrays.asList("辣炒蛤蜊", "油旋", "锅包肉", "宫保鸡丁", "糖醋黄河鲤鱼", "九转大肠"),
                rows(comments, R.id.pulltorefresh_my_comment, R.id.textview_my_comment_name));
        entry(center, 2);
        Activity likes = follow(center);
        assertEquals(Arrays.asList("九转大肠", "宫保鸡丁"),
                rows(likes, R.id.pulltorefresh_my_favor, R.id.textview_food_name));
        entry(center, 4);
        Activity collects = follow(center);
        assertEquals(Arrays.asList("糖醋黄河鲤鱼", "锅包肉"),
                rows(collects, R.id.pulltorefresh_my_collect, R.id.textview_food_name));

        tapRow(comments, R.id.pulltorefresh_my_comment, 1);
        Activity dish = follow(comments);
        assertEquals(ActivityFoodInfo.class, dish.getClass());
        // The detail fills asynchronously, so the name is awaited rather than read at once.
        await(() -> "油旋".equals(text(dish, R.id.textview_food_info_name)));
        tapRow(collects, R.id.pulltorefresh_my_collect, 1);
        // Only the started intent is checked: the second collection row asks for the dish with gid
        // "13".
        assertEquals("13", shadowOf(collects).getNextStartedActivity().getStringExtra("gid"));
    }
}
