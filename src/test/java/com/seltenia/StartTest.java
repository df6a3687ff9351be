package com.seltenia;

import static org.junit.Assert.assertEquals;

import com.seltenia.activity.ActivityChooseCity;
import com.seltenia.activity.ActivityMain;

import org.junit.Test;

/** Job 1: the splash routes to the city choice the first time, else to the main list. */
public class StartTest extends JobCase {

    @Test
    public void firstRunChoosesCityThenMainList() {
        assertEquals(ActivityChooseCity.class, start().getClass());
        storeCity("1", "济南市");
        assertEquals(ActivityMain.class, start().getClass());
    }
}
