/*
 * Places the device at a fixed point through two system properties, opens the map from the first
 * dish's address row, and checks the shop name, the distance text, the one child of the map frame
 * and the route-mode buttons. The @After hook clears both properties so that no later test
 * inherits this position.
 */
package com.seltenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;

/** Job 11: the map from the dish detail's address row. */
public class MapTest extends DishCase {

    @After
    public void standAtTheDefaultFix() {
        System.clearProperty("location.latitude");
        System.clearProperty("location.longitude");
    }

    @Test
    public void distanceToTheShopAndRouteModes() {
        // 0.0035° due north of 芙蓉街风味馆 (36.6400, 116.9950): 389 m
        System.setProperty("location.latitude", "36.6435");
        System.setProperty("location.longitude", "116.995");
        Activity map = open(dish(1), R.id.linearlayout_food_info_location);
        assertEquals("芙蓉街风味馆", text(map, R.id.textview_map_name));
        // 389 m is below 1000, so the text takes the metre form that RulesTest's distanceTexts
        // pins down.
        assertEquals("距离您389米以内", text(map, R.id.textview_map_distance));
        assertEquals(1, ((ViewGroup) map.findViewById(R.id.framelayout_map)).getChildCount());

        ViewGroup modes = (ViewGroup) map.findViewById(R.id.linearlayout_map);
        // Before the click the first mode button is disabled. After the second is clicked and the
        // main looper is drained, the two swap states and no toast appears. Without the idle step,
        // the click's posted work would not yet have run.
        assertFalse(modes.getChildAt(0).isEnabled());
        assertTrue(modes.getChildAt(1).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(modes.getChildAt(0).isEnabled());
        assertFalse(modes.getChildAt(1).isEnabled());
        assertNull(toast());
    }
}
