/*
 * Pins down rules the screen tests lean on: how Utils turns metres and datelines into text, how a
 * JAsyncPost upload fails, and how adapters treat reused rows. Answer collects either a failure
 * message or "OK " plus the response. Its await polls until one callback has fired, and post wires
 * one Answer as both request and response handler.
 */
package com.seltenia;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.seltenia.adapter.AdapterFood;
import com.seltenia.adapter.AdapterMyComment;
import com.seltenia.entity.EntityComment;
import com.seltenia.entity.EntityFood;
import com.seltenia.net.JApi;
import com.seltenia.net.JAsyncPost;
import com.seltenia.net.MultiPackaging;
import com.seltenia.net.OnRequest;
import com.seltenia.net.OnResponse;
import com.seltenia.utile.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Rules the jobs rest on: Utils' distance and time texts, an upload's failure paths (JAsyncPost, JApi), reused rows. */
public class RulesTest extends JobCase {

    @Test
    public void distanceTexts() {
        // Below 1000 the metres are cut to a whole number with "米以内" (999.9 gives 999). From 1000
        // on, whole kilometres are truncated (2999 gives 2, and the string "12500" gives 12). An
        // empty string gives empty text.
        assertEquals("0米以内", Utils.getDistance(0));
        assertEquals("999米以内", Utils.getDistance(999.9));
        assertEquals("1公里", Utils.getDistance(1000));
        assertEquals("2公里", Utils.getDistance(2999));
        assertEquals("12公里", Utils.getDistance("12500"));
        assertEquals("", Utils.getDistance(""));
    }

    @Test
    public void timeTexts() {
        // ago turns a number of seconds back into a dateline. A full day or more shows whole days
        // (3 days 5 hours gives 3天前). Under a day it shows whole hours (24 h minus 60 s gives 23),
        // and under an hour whole minutes down to 0. Text that is not a number gives "".
        assertEquals("1天前", ago(24 * 3600));
        assertEquals("3天前", ago(3 * 24 * 3600 + 5 * 3600));
        assertEquals("23小时前", ago(24 * 3600 - 60));
        assertEquals("1小时前", ago(3600));
        assertEquals("59分钟前", ago(3600 - 60));
        assertEquals("0分钟前", ago(0));
        assertEquals("", Utils.getTime("昨天"));
        assertEquals("", Utils.getTime(""));
    }

    @Test
    public void uploadFailures() throws Exception {
        // 没有参数：不发请求(发到接口会得到 200 的回答)，给出自己的提示
        assertEquals("请填写请求的参数", post("https://www.api-host.example/Interface.php", new MultiPackaging()));
        // 200 以外的回答(没有的图片是 404，内容为空)：回答的内容就是提示
        assertEquals("", post("http://www.api-host.example/images/none.png", new MultiPackaging().MultipartString("api", "get_city")));
        // 200 的回答里 s 不为 0：JApi 提示回答的 e
        File empty = File.createTempFile("empty", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        // The upload sends an empty file, and the failure message lands in the Answer, which await
        // polls for.
        Answer answer = new Answer();
        JApi.getInstance(RuntimeEnvironment.getApplication()).UploadPhoto("1", empty, "RulesTest", answer);
        assertEquals("请选择图片", answer.await());
    }

    /** A list reuses a row for the next item: a dish or comment with no style shows none. */
    @Test
    public void reusedRowsShowNoEarlierStyle() {
        // The first dish has a style and the second none. getView for position 1 is handed the row
        // built for position 0, so an empty style text shows the old "鲁菜" was overwritten, not
        // left in place.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EntityFood dish = new EntityFood();
        dish.style = "鲁菜";
        AdapterFood dishes = new AdapterFood(activity);
        dishes.setObjs(new ArrayList<>(List.of(dish, new EntityFood())));
        View row = dishes.getView(0, null, null);
        assertEquals("", text(dishes.getView(1, row, null), R.id.textview_food_style));

        EntityComment styled = new EntityComment(), plain = new EntityComment();
        styled.style = "鲁菜";
        // Both comments carry a numeric dateline in seconds, the form Utils.getTime formats.
        styled.dateline = plain.dateline = "1500000000";
        AdapterMyComment comments = new AdapterMyComment(activity);
        comments.setObjs(new ArrayList<>(List.of(styled, plain)));
        row = comments.getView(0, null, null);
        assertEquals("", text(comments.getView(1, row, null), R.id.textview_my_comment_style));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String ago(long seconds) {
        // Seconds since the epoch, minus the given age, as the numeric string getTime reads.
        return Utils.getTime(String.valueOf(System.currentTimeMillis() / 1000 - seconds));
    }

    /** Keeps the message of a failure, or "OK " and what came back. */
    private static class Answer implements OnResponse<String>, OnRequest {
        /**
         * null until a callback fires, which is what await waits on.
         */
        private String msg;
        /**
         * The body JAsyncPost asks for through getMultipart; post sets it before execute.
         */
        private MultiPackaging parts;

        @Override
        public void responseOk(String temp, int total) {
            msg = "OK " + temp;
        }

        @Override
        public void responseFail(String msg) {
            this.msg = msg;
        }

        @Override
        public MultiPackaging getMultipart() {
            return parts;
        }

        @Override
        public void requestOk(String json) {
            // Routes the request path into responseOk with a total of 0, so both success paths
            // leave the same "OK " text.
            responseOk(json, 0);
        }

        String await() {
            JobCase.await(() -> msg != null);
            return msg;
        }
    }

    /** Runs one JAsyncPost to url with parts. */
    private static String post(String url, MultiPackaging parts) {
        Answer answer = new Answer();
        answer.parts = parts;
        // The same Answer serves as the request, supplying the parts, and as the response handler.
        new JAsyncPost(answer, answer).execute(url);
        return answer.await();
    }
}
