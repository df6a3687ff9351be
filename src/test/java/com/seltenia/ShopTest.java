/*
 * Starts from the first dish's detail for both tests. One opens the shop's dish list, checks its
 * eight names, all under the same shop, and taps the third row to reach that dish's detail. The
 * other opens the shop's photo grid and taps its second photo. This shows a PopupWindow whose
 * ViewPager holds both photos and stands at the tapped one, and a click on a page closes it.
 */
package com.seltenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.seltenia.activity.ActivityFoodInfo;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 9: a shop's dishes; job 10: a shop's photos, browsed full screen. Both from the dish detail. */
public class ShopTest extends DishCase {

    @Test
    public void shopDishesFromTheDishDetail() {
        Activity dishes = open(dish(1), R.id.linearlayout_food_info_more);
        assertEquals("芙蓉街风味馆", text(dishes, R.id.textview_title_mid));
        ListView list = rows(dishes, R.id.pulltorefresh_food_info_more);
        await(() -> list.getCount() == 8);
        assertEquals(List.of("宫保鸡丁", "麻婆豆腐", "水煮鱼", "回锅肉", "白切鸡", "清蒸鲈鱼", "草包包子", "烤羊肉串"),
                column(list, R.id.textview_food_name));
        assertEquals(Collections.nCopies(8, "芙蓉街风味馆"), column(list, R.id.textview_food_store));
        ActivityFoodInfo detail = loaded((ActivityFoodInfo) tap(dishes, list, 2));
        assertEquals("水煮鱼", text(detail, R.id.textview_food_info_name));
    }

    @Test
    public void tappedShopPhotoOpensTheBrowserAtIt() {
        Activity photos = open(dish(1), R.id.linearlayout_food_info_photo);
        GridView grid = (GridView) photos.findViewById(R.id.gridview_food_info_photo);
        await(() -> grid.getCount() == 2);
        // Draining the looper before the tap lets the grid lay out its children, so getChildAt has
        // a view to pass.
        shadowOf(Looper.getMainLooper()).idle();
        grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow browser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(browser.isShowing());
        ViewPager pager = (ViewPager) browser.getContentView();
        // The pager holds as many pages as the grid has photos and opens at the tapped position,
        // 1.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // A click on a page view dismisses the browser.
        pager.getChildAt(0).performClick();
        assertFalse(browser.isShowing());
    }
}
