/*
 * Opens the search screen from the main list's search box. search(search, keyword) types into the
 * same box on that screen, presses the title's right button and returns the results ListView. One
 * test opens a shop from the hot-shop grid and searches a cuisine. The other checks the
 * empty-keyword refusal and how the hot, empty and figure panels swap between a search with no
 * hits and one with a hit.
 */
package com.seltenia;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.seltenia.activity.ActivityFoodInfo;

import java.util.List;

import org.junit.Test;

/** Job 6: search from the main list's search box. */
public class SearchTest extends DishCase {

    private static Activity search() {
        Activity main = mainList();
        click(main, R.id.edittext_title_search);
        return follow(main);
    }

    private static ListView search(Activity search, String keyword) {
        type(search, R.id.edittext_title_search, keyword);
        click(search, R.id.linearlayout_title_right);
        return rows(search, R.id.pulltorefresh_search);
    }

    @Test
    public void hotShopsOpenTheirDishesAndAKeywordFindsDishes() {
        Activity search = search();
        GridView hot = (GridView) search.findViewById(R.id.gridview_search_hot);
        // The grid fills asynchronously, so its four shops are awaited before the names are read.
        await(() -> hot.getCount() == 4);
        assertEquals(List.of("芙蓉街风味馆", "泉城老菜馆", "槐荫家常菜", "海边渔家"), column(hot, R.id.textview_city));
        Activity shop = tap(search, hot, 1);
        assertEquals("泉城老菜馆", text(shop, R.id.textview_title_mid));
        ListView dishes = rows(shop, R.id.pulltorefresh_food_info_more);
        await(() -> dishes.getCount() == 8);
        assertEquals("九转大肠", column(dishes, R.id.textview_food_name).get(0));

        ListView found = search(search, "川菜");
        await(() -> found.getCount() == 5);
        assertEquals(List.of("宫保鸡丁", "麻婆豆腐", "水煮鱼", "回锅肉", "酸辣粉"), column(found, R.id.textview_food_name));
        // "1公里" is the kilometre form of Utils.getDistance, so the first hit lies between 1000 and
        // 1999 m away.
        assertEquals("1公里", column(found, R.id.textview_food_distance).get(0));
        ActivityFoodInfo detail = loaded((ActivityFoodInfo) tap(search, found, 1));
        assertEquals("麻婆豆腐", text(detail, R.id.textview_food_info_name));
    }

    @Test
    public void emptyTextRefusedNoHitsShowTheEmptyPanel() {
        Activity search = search();
        View hot = search.findViewById(R.id.linearlayout_search_hot);
        View nil = search.findViewById(R.id.linearlayout_search_nil);
        View figure = search.findViewById(R.id.imageview_search_figure);
        // An empty keyword is refused by a toast and the hot panel stays shown.
        search(search, "");
        assertEquals("搜索内容不能为空", toast());
        assertEquals(View.VISIBLE, hot.getVisibility());

        // With no hits the empty panel shows, the hot panel goes and the figure is hidden. The
        // ListView returned here is the same one that later searches fill.
        ListView found = search(search, "火锅");
        await(() -> nil.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, hot.getVisibility());
        assertEquals(View.INVISIBLE, figure.getVisibility());
        assertEquals(0, found.getCount());

        search(search, "锅包肉");
        // The same list is awaited again. A hit hides the empty panel and brings the figure back.
        await(() -> found.getCount() == 1);
        assertEquals(View.INVISIBLE, nil.getVisibility());
        assertEquals(View.VISIBLE, figure.getVisibility());
    }
}
