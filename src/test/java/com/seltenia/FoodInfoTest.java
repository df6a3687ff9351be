/*
 * Tests the dish detail that DishCase.dish opens from the main list of 济南市, where row 0 is 宫保鸡丁
 * and row 1 is 麻婆豆腐, and the publish screen reached from it. A test that calls login before
 * opening the detail has the detail load with that user's likes and collections. When a child
 * screen (publish or login) finishes, back hands its result to the detail, which reloads from the
 * backend; the test awaits that reload before checking the comments, counts and icons. Toggles and
 * submissions go to the backend, so their effects are awaited instead of asserted straight after
 * the click. Each test starts from the backend seed that JobCase restores.
 */
package com.seltenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;

import com.seltenia.activity.ActivityFoodInfo;
import com.seltenia.activity.ActivityLogin;
import com.seltenia.activity.ActivityPublishComment;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 7: the dish detail; job 8: publishing a comment. */
public class FoodInfoTest extends DishCase {

    /**
     * COLLECT is the title bar's right button, and COMMENT is 我要评论.
     */
    private static final int LIKE = R.id.linearlayout_food_info_favor, COLLECT = R.id.linearlayout_title_right,
            COMMENT = R.id.button_food_info_comment;

    /** 我要评论 opens the publish screen. */
    private static ActivityPublishComment publishScreen(ActivityFoodInfo detail) {
        click(detail, COMMENT);
        // The start may follow a network answer, so the test waits for it; peek leaves the intent
        // in place for follow to take.
        await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        return (ActivityPublishComment) follow(detail);
    }

    /** Gives `stars` stars and (from 1) grade `grade`, or none when 0, and submits. */
    private static void submit(ActivityPublishComment publish, float stars, int grade, String text) {
        ((RatingBar) publish.findViewById(R.id.ratingbar_publish_comment)).setRating(stars);
        // Grade buttons sit at even child indices: grade 9 taps child 16 and grade 6 taps child
        // 10, while 0 taps nothing.
        if (grade > 0) {
            ((ViewGroup) publish.findViewById(R.id.linearlayout_publish_comment_grade)).getChildAt(2 * (grade - 1)).performClick();
        }
        type(publish, R.id.edittext_publish_comment, text);
        click(publish, R.id.button_publish_comment_submit);
    }

    private static List<String> comments(ActivityFoodInfo detail, int id) {
        // column reads every row through the adapter, including rows that are not on screen.
        return column((ListView) detail.findViewById(R.id.listview_food_info_comment), id);
    }

    @Test
    public void likeCollectAndCommentOnADishOfTheMainList() {
        // Logging in first makes the detail load the user's own like and collection state.
        login(USER, PWD);
        ActivityFoodInfo detail = dish(1);
        assertEquals("麻婆豆腐", text(detail, R.id.textview_food_info_name));
        assertEquals("(川菜)", text(detail, R.id.textview_food_info_style));
        assertEquals("色香味：8.0", text(detail, R.id.textview_food_info_grade));
        assertEquals("麻、辣、烫、香、酥、嫩、鲜。", text(detail, R.id.textview_food_info_content));
        assertEquals("芙蓉街风味馆", text(detail, R.id.textview_food_info_store));
        assertEquals("济南市市中区芙蓉街12号", text(detail, R.id.textview_food_info_loc));
        assertEquals(List.of("麻辣够味，豆腐很嫩。"), comments(detail, R.id.textview_food_comment_content));
        // The starting state is 19 likes and the plain icons; the drawables ending in an
        // underscore are the marked states that the later checks expect.
        assertEquals("19", text(detail, R.id.textview_food_info_favor));
        assertEquals(R.drawable.icon_food_info_favor, icon(detail, R.id.imageview_food_info_favor));
        assertEquals(R.drawable.icon_collect, icon(detail, R.id.imageview_title_right));

        click(detail, LIKE);
        // The count moves from 19 to 20 only after the backend accepts the like.
        await(() -> "20".equals(text(detail, R.id.textview_food_info_favor)));
        assertEquals(R.drawable.icon_food_info_favor_, icon(detail, R.id.imageview_food_info_favor));
        click(detail, COLLECT);
        await(() -> icon(detail, R.id.imageview_title_right) == R.drawable.icon_collect_);
        ActivityPublishComment publish = publishScreen(detail);
        // This submits 4 stars, grade 9 and the text 很下饭.
        submit(publish, 4, 9, "很下饭");
        await(publish::isFinishing);
        back(detail, publish);
        // the reload reads the like, the collection and the comment back from the backend
        await(() -> comments(detail, R.id.textview_food_comment_content).size() == 2);
        // The newest comment comes first, ahead of the seeded one.
        assertEquals("很下饭", comments(detail, R.id.textview_food_comment_content).get(0));
        assertEquals("20", text(detail, R.id.textview_food_info_favor));
        assertEquals(R.drawable.icon_food_info_favor_, icon(detail, R.id.imageview_food_info_favor));
        assertEquals(R.drawable.icon_collect_, icon(detail, R.id.imageview_title_right));
    }

    @Test
    public void loggedOutActionsAskForLoginThenTheUsersStateTogglesBack() {
        // No one is logged in, so each action below must be refused.
        ActivityFoodInfo detail = dish(0);
        Activity login = null;
        // Each action shows 请先登录 and opens ActivityLogin; only the login screen from the last loop
        // pass is used below.
        for (int id : new int[] { LIKE, COLLECT, COMMENT }) {
            refused(detail, id, "请先登录");
            login = follow(detail);
            assertEquals(ActivityLogin.class, login.getClass());
        }
        type(login, R.id.edittext_login_uname, USER);
        type(login, R.id.edittext_login_pwd, PWD);
        click(login, R.id.button_login_submit);
        await(login::isFinishing);
        // Returning from login makes the detail reload with 小明's state.
        back(detail, login);
        // 小明 likes 宫保鸡丁: the reload shows it, a tap takes it back; collecting twice takes it back too
        await(() -> icon(detail, R.id.imageview_food_info_favor) == R.drawable.icon_food_info_favor_);
        // The count of 27 includes 小明's like, so one tap takes it back to 26.
        assertEquals("27", text(detail, R.id.textview_food_info_favor));
        click(detail, LIKE);
        await(() -> "26".equals(text(detail, R.id.textview_food_info_favor)));
        assertEquals(R.drawable.icon_food_info_favor, icon(detail, R.id.imageview_food_info_favor));
        // Collecting toggles: the first tap marks the dish and the second tap restores the plain
        // icon.
        click(detail, COLLECT);
        await(() -> icon(detail, R.id.imageview_title_right) == R.drawable.icon_collect_);
        click(detail, COLLECT);
        await(() -> icon(detail, R.id.imageview_title_right) == R.drawable.icon_collect);
    }

    @Test
    public void phoneAsksFirstThenCallsTheShop() {
        ActivityFoodInfo detail = dish(1);
        click(detail, R.id.imagebutton_food_info_phone);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The title carries the shop's number, which is later used for the call.
        assertEquals("是否拨打电话(0531-86000002)", shadowOf(ask).getTitle().toString());
        // On this dialog the positive button is 取消, so pressing it must start nothing.
        Button cancel = ask.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("取消", cancel.getText().toString());
        cancel.performClick();
        // Idling lets any start caused by the click happen before the test checks for it.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(detail).getNextStartedActivity());

        click(detail, R.id.imagebutton_food_info_phone);
        // The negative button, 拨打, is the one that places the call.
        Button call = ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("拨打", call.getText().toString());
        call.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        // ACTION_CALL calls the number directly rather than opening a dialer.
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:0531-86000002", dial.getDataString());
    }

    @Test
    public void publishRefusesNoStarsThenNoGradeThenStoresTheComment() {
        login(USER, PWD);
        ActivityFoodInfo detail = dish(1);
        RatingBar shop = (RatingBar) detail.findViewById(R.id.ratingbar_food_info_store);
        // The shop's bar shows 3.9 before this user comments.
        assertEquals(3.9f, shop.getRating(), 0.001f);
        ActivityPublishComment publish = publishScreen(detail);
        assertEquals("芙蓉街风味馆", text(publish, R.id.textview_title_mid));
        // Stars are checked before the grade: with 0 stars and grade 6, the star message still
        // wins.
        submit(publish, 0, 0, "");
        assertEquals("请至少给出一颗星", toast());
        submit(publish, 5, 0, "");
        assertEquals("请选择色香味等级", toast());
        submit(publish, 0, 6, "");
        assertEquals("请至少给出一颗星", toast());
        // None of the three refused submissions closes the publish screen.
        assertFalse(publish.isFinishing());

        submit(publish, 3.5f, 6, "汤汁拌饭");
        await(publish::isFinishing);
        assertEquals("评价成功", toast());
        back(detail, publish);
        await(() -> comments(detail, R.id.textview_food_comment_content).size() == 2);
        assertEquals("小明", comments(detail, R.id.textview_food_comment_name).get(0));
        assertEquals("色香味：6", comments(detail, R.id.textview_food_comment_grade).get(0));
        assertEquals("汤汁拌饭", comments(detail, R.id.textview_food_comment_content).get(0));
        // 3.5 stars are stored as 7 of 10: the shop's score goes from 7.7 to 7.6 (of 10)
        assertEquals(3.8f, shop.getRating(), 0.001f);
        click(detail, COMMENT);
        // A second comment by the same user is refused once the backend answers, so the toast is
        // awaited.
        awaitToast("您已经评论过了");
    }
}
