/*
 * Exercises the user center's shop menu with the shop account, and its about entries without
 * logging in. The publish test follows the form's refusals in order and picks a picture, cancelled
 * once then taken. It chooses a style from a popup list and then finds the new dish last in my
 * dishes. The photo test browses, adds through the add cell and deletes by long press. answer
 * checks a dialog's question and button label before pressing. pickFromMedia answers the source
 * dialog and plays the media library by serving an 8x8 JPEG at a content URI.
 */
package com.seltenia;

import static com.seltenia.DishCase.column;
import static com.seltenia.UserCenterTest.center;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.seltenia.custom.pulltorefresh.PullToRefreshListView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 19-22: the user center's shop menu (publish a dish, my dishes, photos) and its about entries. */
public class UserCenterMenuTest extends JobCase {

    @Test
    public void shopPublishesDish() {
        login("13800000001", "123456");
        Activity center = center();
        click(center, R.id.linearlayout_user_center6);
        Activity publish = follow(center);
        // The name is checked before the picture: with both missing, only the name refusal
        // appears.
        refused(publish, R.id.linearlayout_title_right, "菜品名称不能为空");
        type(publish, R.id.edittext_publish_food_name, "芝麻烧饼");
        refused(publish, R.id.linearlayout_title_right, "菜品图片不能为空");
        click(publish, R.id.imageview_publish_food);
        // A cancelled pick gives a toast and leaves no picture, so a second pick is needed before
        // publishing.
        pickFromMedia(publish, Activity.RESULT_CANCELED);
        assertEquals("未获取图片", toast());
        click(publish, R.id.imageview_publish_food);
        pickFromMedia(publish, Activity.RESULT_OK);
        publish.findViewById(R.id.radiobutton_publish_food2).performClick();
        click(publish, R.id.linearlayout_publish_food_style);
        // The third entry of the popup's list is the style the text then shows.
        tap((AdapterView<?>) popup().getContentView().findViewById(R.id.listview_view), 2);
        assertEquals("鲁菜", text(publish, R.id.textview_publish_food_style));
        type(publish, R.id.edittext_publish_food_intro, "外酥里软，芝麻香浓。");
        click(publish, R.id.linearlayout_title_right);
        awaitToast("菜品发布成功");
        assertTrue(publish.isFinishing());

        // The shop starts with the eight dishes shopSeesOwnDishes lists, so the new one is the
        // ninth row, index 8, with its style shown in parentheses.
        ListView list = myDishes(center, 9);
        assertEquals("芝麻烧饼", column(list, R.id.textview_food_name).get(8));
        assertEquals("(鲁菜)", column(list, R.id.textview_food_style).get(8));
        tap(list, 8);
        Activity detail = follow((Activity) list.getContext());
        await(() -> "外酥里软，芝麻香浓。".equals(text(detail, R.id.textview_food_info_content)));
    }

    @Test
    public void shopSeesOwnDishes() {
        login("13800000001", "123456");
        ListView list = myDishes(center(), 8);
        assertEquals("我的菜品", text((Activity) list.getContext(), R.id.textview_title_mid));
        assertEquals(Arrays.asList("九转大肠", "糖醋黄河鲤鱼", "油爆双脆", "葱烧海参", "奶汤蒲菜", "把子肉", "油旋", "甜沫"),
                column(list, R.id.textview_food_name));
    }

    @Test
    public void shopPhotosListAddDeleteBrowse() {
        login("13800000001", "123456");
        Activity center = center();
        click(center, R.id.linearlayout_user_center7);
        Activity photos = follow(center);
        AdapterView<?> grid = photos.findViewById(R.id.gridview_upload_photo);
        await(() -> cells(grid).size() == 4);
        // Three photos plus a trailing add cell with "". Tapping index 1 browses only the three
        // photos, opening at that index.
        assertEquals(Arrays.asList("photo1.png", "photo2.png", "photo3.png", ""), cells(grid));

        tap(grid, 1);
        PopupWindow browse = popup();
        assertTrue(browse.isShowing());
        assertEquals(1, ((ViewPager) browse.getContentView()).getCurrentItem());
        assertEquals(3, ((ViewPager) browse.getContentView()).getAdapter().getCount());
        browse.dismiss();

        // Tapping the add cell leads to the picture source. The upload then takes index 3, ahead
        // of the add cell, and the grid grows to five.
        tap(grid, 3);
        pickFromMedia(photos, Activity.RESULT_OK);
        await(() -> cells(grid).size() == 5);
        assertTrue(cells(grid).get(3).startsWith("upload"));

        // the long press is consumed: no click, so no browser, follows it
        assertTrue(grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0));
        // Confirming deletes the long-pressed photo at index 0, so the first two cells become
        // photo2 and photo3.
        answer("是否删除照片", AlertDialog.BUTTON_POSITIVE, "是");
        await(() -> cells(grid).size() == 4);
        assertEquals(Arrays.asList("photo2.png", "photo3.png"), cells(grid).subList(0, 2));
    }

    @Test
    public void aboutAgreementUpdateRateCall() throws Exception {
        Activity center = center();
        click(center, R.id.linearlayout_user_center1);
        assertEquals("关于我们", text(follow(center), R.id.textview_title_mid));

        click(center, R.id.linearlayout_user_center5);
        WebView web = follow(center).findViewById(R.id.webview);
        assertEquals("file:///android_asset/xieyi.html", shadowOf(web).getLastLoadedUrl());
        // A non-negative first byte shows the agreement asset exists and is not empty.
        assertTrue(center.getAssets().open("xieyi.html").read() >= 0);

        click(center, R.id.linearlayout_user_center2);
        awaitToast("已经是最新版本");

        click(center, R.id.linearlayout_user_center4);
        // No call starts until the dialog is answered. The negative button, labelled 拨打, is the
        // one that places it.
        assertNull(shadowOf(center).getNextStartedActivity());
        answer("是否拨打电话(0000-00000000)", AlertDialog.BUTTON_NEGATIVE, "拨打");
        Intent call = shadowOf(center).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0000-00000000", call.getDataString());

        // 设备上没有应用市场
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(center, R.id.linearlayout_user_center3);
        assertEquals("没有发现有关评论的应用管理软件", toast());
    }

    /** 我的菜品 from the user center, once it shows count rows. */
    private static ListView myDishes(Activity center, int count) {
        click(center, R.id.linearlayout_user_center8);
        PullToRefreshListView pull = follow(center).findViewById(R.id.pulltorefresh_food_info_more);
        ListView list = pull.getRefreshableView();
        // Waits for exactly count rows; a caller passing the wrong count keeps waiting.
        await(() -> list.getAdapter().getCount() == count);
        return list;
    }

    /** The picture names of the photo grid's cells, "" for the add cell. */
    private static List<String> cells(AdapterView<?> grid) {
        List<String> imgs = new ArrayList<>();
        // Until the grid has an adapter the list stays empty, so an await on its size keeps
        // polling instead of throwing.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            // Each item is a map whose "img" value names the picture; the add cell's is "".
            imgs.add(String.valueOf(((Map<?, ?>) grid.getAdapter().getItem(i)).get("img")));
        }
        return imgs;
    }

    private static void tap(AdapterView<?> list, int position) {
        // No view is passed; idling the looper runs what the click posted before the caller looks
        // for a popup or dialog.
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Presses the button of the dialog that asks the question (its message, else its title). */
    private static void answer(String question, int button, String label) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        CharSequence asked = shadowOf(dialog).getMessage();
        // Uses the message when it is non-empty, else the title, so one helper covers dialogs that
        // put their question in either place.
        assertEquals(question, String.valueOf(TextUtils.isEmpty(asked) ? shadowOf(dialog).getTitle() : asked));
        assertEquals(label, dialog.getButton(button).getText().toString());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses 媒体库 in the picture source dialog; the media library answers with a picture or cancels. */
    private static void pickFromMedia(Activity activity, int resultCode) {
        answer("请选择图片来源", AlertDialog.BUTTON_POSITIVE, "媒体库");
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The pick must carry request code 102, and its intent is replayed below with the chosen
        // result.
        assertEquals(102, pick.requestCode);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // Registering the stream makes the app's read of this URI through its content resolver
        // yield the 8x8 JPEG.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(activity).receiveResult(pick.intent, resultCode, new Intent().setData(uri));
    }
}
