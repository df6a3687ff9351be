/*
 * Drives the logged-in user's profile through its real flows. profile opens it from the user
 * center and waits for the picture. camera walks the picture-source dialog to the capture intent.
 * edit runs one edit screen to its success toast and hands the result back to the profile. One
 * test uploads a camera picture, logs out and logs in again. Another changes nickname, address and
 * password and rereads them after a fresh login. A third builds each edit screen alone and checks
 * its refusals in order.
 */
package com.seltenia;

import static com.seltenia.UserCenterTest.center;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.seltenia.activity.ActivityModifyLoc;
import com.seltenia.activity.ActivityModifyNickName;
import com.seltenia.activity.ActivityModifyPwd;
import com.seltenia.activity.ActivityUserInfo;
import com.seltenia.utile.Utils;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 16 and 17: the profile, its picture, log out, and the nickname, address and password edits. */
public class ProfileTest extends JobCase {

    /** User 5 logged in, on the profile that the user center's first row opens, its picture shown. */
    private static Activity profile(Activity center) {
        click(center, R.id.linearlayout_user_center_info);
        Activity info = follow(center);
        ImageView header = (ImageView) info.findViewById(R.id.imageview_user_info_header);
        // The picture arrives asynchronously, so returning before the drawable is set would hand
        // callers a profile with an empty header.
        await(() -> header.getDrawable() != null);
        return info;
    }

    /** Picks the camera in the picture source dialog and answers the camera's intent. */
    private static Intent camera(Activity info) {
        click(info, R.id.linearlayout_user_info_header);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(info).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, intent.getAction());
        return intent;
    }

    /** Opens an edit screen from a profile row, submits text, and hands the profile the result. */
    private static void edit(Activity info, int row, int field, String value, int submit, String done) {
        click(info, row);
        Activity screen = follow(info);
        type(screen, field, value);
        click(screen, submit);
        await(screen::isFinishing);
        assertEquals(done, toast());
        // A finished screen's result is not delivered by itself here, so receiveResult hands the
        // profile its onActivityResult. The check of the profile texts after both edits runs only
        // after these hand-backs.
        shadowOf(info).receiveResult(screen.getIntent(), Activity.RESULT_CANCELED, null);
    }

    @Test
    public void profileTakesACameraPictureAndLogsOut() throws IOException {
        login("13900000001", "123456");
        Activity center = center();
        Activity info = profile(center);
        assertEquals("小明 13900000001 济南市历下区", text(info, R.id.textview_user_info_uname) + " "
                + text(info, R.id.textview_user_info_phone) + " " + text(info, R.id.textview_user_info_loc));

        Intent camera = camera(info);
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture intent names its output file in EXTRA_OUTPUT. The test plays the camera by
        // writing an 8x8 JPEG there before answering RESULT_OK, so the width of 8 checked below
        // ties the shown header to that file.
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        awaitToast("头像上传成功");
        ImageView header = (ImageView) info.findViewById(R.id.imageview_user_info_header);
        assertEquals(8, ((BitmapDrawable) header.getDrawable()).getBitmap().getWidth());
        // The stored header name must start with "upload". The same name comes back after logging
        // out and in again, so it outlived the local session.
        String stored = Utils.getEntityUserInfo(info).header;
        assertTrue(stored, stored.startsWith("upload"));

        click(info, R.id.button_user_info_logout);
        assertEquals("注销成功", toast());
        assertTrue(info.isFinishing());
        // Handing the center the finished profile's result is what the following check of its
        // logged-out name text depends on.
        shadowOf(center).receiveResult(info.getIntent(), Activity.RESULT_CANCELED, null);
        assertEquals("请先登录", text(center, R.id.textview_user_center_uname));
        assertFalse(Utils.isLogin(center));

        login("13900000001", "123456");
        assertEquals(stored, Utils.getEntityUserInfo(center).header);
    }

    @Test
    public void nicknameAddressAndPasswordChange() {
        login("13900000001", "123456");
        Activity info = profile(center());
        edit(info, R.id.linearlayout_user_info_uname, R.id.edittext_modify_nickname, "大明",
                R.id.button_modify_nickname_submit, "昵称修改成功");
        edit(info, R.id.linearlayout_user_info_loc, R.id.edittext_modify_loc, "济南市市中区",
                R.id.button_modify_loc_submit, "地址修改成功");
        assertEquals("大明 济南市市中区", text(info, R.id.textview_user_info_uname) + " "
                + text(info, R.id.textview_user_info_loc));

        click(info, R.id.linearlayout_user_info_pwd);
        Activity pwd = follow(info);
        type(pwd, R.id.edittext_modify_pwd1, "111111");
        type(pwd, R.id.edittext_modify_pwd2, "654321");
        type(pwd, R.id.edittext_modify_pwd3, "654321");
        click(pwd, R.id.button_modify_pwd_submit);
        // The wrong original password is refused by a toast the test waits for. The screen stays
        // open, so the same screen retries with only the first field corrected.
        awaitToast("原密码错误");
        assertFalse(pwd.isFinishing());
        type(pwd, R.id.edittext_modify_pwd1, "123456");
        click(pwd, R.id.button_modify_pwd_submit);
        await(pwd::isFinishing);
        assertEquals("密码修改成功", toast());

        // a new log in with the new password brings the edits back from the backend
        login("13900000001", "654321");
        assertEquals("大明 济南市市中区", Utils.getEntityUserInfo(info).nickname + " "
                + Utils.getEntityUserInfo(info).address);
    }

    @Test
    public void profileScreensRefuseInOrder() {
        login("13900000001", "123456");
        // Built directly rather than reached through the user center. A RESULT_CANCELED answer to
        // the camera intent gives the load-failure toast.
        Activity info = Robolectric.buildActivity(ActivityUserInfo.class).setup().get();
        shadowOf(info).receiveResult(camera(info), Activity.RESULT_CANCELED, null);
        assertEquals("图片加载失败，请重试", toast());

        Activity nick = Robolectric.buildActivity(ActivityModifyNickName.class).setup().get();
        // Clicking the cancel image button does not close the screen, as the final assertion
        // shows. A submit with the field empty is then refused with that screen's own message.
        click(nick, R.id.imagebutton_modify_nickname_cancle);
        refused(nick, R.id.button_modify_nickname_submit, "昵称不能为空");
        Activity loc = Robolectric.buildActivity(ActivityModifyLoc.class).setup().get();
        click(loc, R.id.imagebutton_modify_loc_cancle);
        refused(loc, R.id.button_modify_loc_submit, "常住地不能为空");

        Activity pwd = Robolectric.buildActivity(ActivityModifyPwd.class).setup().get();
        // Each row holds the three password fields and the refusal expected. Each row gets one
        // check further than the one before, so the messages show the order of the checks. For
        // example, {"12345", "123456", "123456"} fills every field but fails the original's
        // six-character minimum before the other lengths are looked at.
        String[][] steps = {{"", "", "", "原始不能为空"}, {"12345", "", "", "新密码不能为空"},
                {"12345", "12345", "", "确认密码不能为空"}, {"12345", "123456", "123456", "原始密码不能小于6位"},
                {"123456", "12345", "123456", "新密码不能小于6位"}, {"123456", "123456", "12345", "再次输入密码不能小于6位"},
                {"123456", "654321", "654322", "两次密码输入不一致"}};
        for (String[] step : steps) {
            type(pwd, R.id.edittext_modify_pwd1, step[0]);
            type(pwd, R.id.edittext_modify_pwd2, step[1]);
            type(pwd, R.id.edittext_modify_pwd3, step[2]);
            refused(pwd, R.id.button_modify_pwd_submit, step[3]);
        }
        assertFalse(nick.isFinishing() || loc.isFinishing() || pwd.isFinishing());
    }
}
