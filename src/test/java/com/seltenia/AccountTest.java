/*
 * Drives the account screens through their real views under Robolectric: each test types into
 * fields, clicks buttons, waits for a toast or for a screen to finish, and follows the screen each
 * click opens. Verification codes come from Backend.lastCode for the phone number, and results
 * between screens are delivered by hand with receiveResult.
 */
package com.seltenia;

import static com.seltenia.UserCenterTest.center;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.seltenia.activity.ActivityForget;
import com.seltenia.activity.ActivityRegister;
import com.seltenia.activity.ActivityResetPassword;
import com.seltenia.activity.ActivityWeb;
import com.seltenia.entity.EntityUserInfo;
import com.seltenia.utile.Utils;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Backend;

/** Jobs 13-15: log in, register and forgot password, from the user center's log-in entry. */
public class AccountTest extends JobCase {

    /** The log-in screen that the user center's profile entry opens for a logged-out user. */
    private static Activity loginScreen(Activity center) {
        // The logged-out user center opens the login screen from its profile entry; the returned
        // Activity is the screen that click opened.
        click(center, R.id.linearlayout_user_center_info);
        return follow(center);
    }

    @Test
    public void loginRefusesThenStoresTheUserOnTheDevice() throws Exception {
        Activity login = loginScreen(center());
        // Checks run in order: an empty username is refused at once, then an empty password; the
        // wrong password "654321" is refused after a reply, so that toast is awaited rather than
        // read straight away.
        refused(login, R.id.button_login_submit, "用户名不能为空");
        submitLogin(login, "13900000001", "");
        assertEquals("密码不能为空", toast());
        submitLogin(login, "13900000001", "654321");
        awaitToast("密码错误");
        submitLogin(login, "13900000001", "123456");
        await(login::isFinishing);
        assertEquals("登陆成功", toast());

        // Clearing Utils' static entityUserInfo by reflection means the values checked below
        // cannot come from the object held since login.
        Field memory = Utils.class.getDeclaredField("entityUserInfo");
        memory.setAccessible(true);
        memory.set(null, null);
        EntityUserInfo user = Utils.getEntityUserInfo(login);
        // Expected fields in order: uid, clazz, phone_num, nickname, address, header.
        assertEquals("5 1 13900000001 小明 济南市历下区 user5.png",
                String.join(" ", user.uid, user.clazz, user.phone_num, user.nickname, user.address, user.header));
    }

    @Test
    public void registerWithTheSmsCodeLogsTheNewUserIn() {
        Activity center = center();
        Activity login = loginScreen(center);
        click(login, R.id.linearlayout_login_register);
        Activity register = follow(login);
        click(register, R.id.linearlayout_register_protocol);
        Activity web = follow(register);
        // The protocol link opens ActivityWeb on the bundled agreement page.
        assertEquals(ActivityWeb.class, web.getClass());
        assertEquals("file:///android_asset/xieyi.html",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

        type(register, R.id.edittext_register_phone, "13900000009");
        click(register, R.id.button_register_code);
        awaitToast("验证码已发送");
        // After a successful send the code button is disabled.
        assertFalse(register.findViewById(R.id.button_register_code).isEnabled());
        String code = Backend.lastCode("13900000009");
        // A wrong code of the same length, made by changing only the first digit: "123456" becomes
        // "023456" and "012345" becomes "112345".
        type(register, R.id.edittext_register_code, (code.startsWith("0") ? "1" : "0") + code.substring(1));
        type(register, R.id.edittext_register_pwd, "abcdef");
        click(register, R.id.button_register_submit);
        awaitToast("验证码错误");
        type(register, R.id.edittext_register_code, code);
        click(register, R.id.button_register_submit);
        await(register::isFinishing);
        assertEquals("注册成功", toast());

        // Robolectric does not route results between activities, so register's result is handed to
        // login here, and login then finishes itself.
        shadowOf(login).receiveResult(register.getIntent(), shadowOf(register).getResultCode(), null);
        assertTrue(login.isFinishing());
        shadowOf(center).receiveResult(login.getIntent(), Activity.RESULT_CANCELED, null);
        // Even after RESULT_CANCELED the center shows the new user; the expected name is "食客"
        // followed by the phone's last four digits, 0009.
        assertEquals("食客0009", text(center, R.id.textview_user_center_uname));
    }

    @Test
    public void forgotPasswordSetsANewOneThatLogsIn() {
        Activity login = loginScreen(center());
        click(login, R.id.linearlayout_login_forget);
        Activity forget = follow(login);
        type(forget, R.id.edittext_forget_phone, "13900000001");
        click(forget, R.id.button_forget_code);
        awaitToast("验证码已发送");
        // The real code passes, forget finishes, and the reset screen is the one it opened.
        type(forget, R.id.edittext_forget_code, Backend.lastCode("13900000001"));
        click(forget, R.id.button_forget_submit);
        await(forget::isFinishing);
        Activity reset = follow(forget);
        type(reset, R.id.edittext_reset_password1, "654321");
        type(reset, R.id.edittext_reset_password2, "654321");
        click(reset, R.id.button_reset_password);
        await(reset::isFinishing);

        // The old password is now refused and the new one logs in.
        submitLogin(login, "13900000001", "123456");
        awaitToast("密码错误");
        submitLogin(login, "13900000001", "654321");
        await(login::isFinishing);
        assertEquals("登陆成功", toast());
    }

    @Test
    public void registerChecksInOrderAndAFailedSendKeepsTheCodeButton() {
        Activity register = Robolectric.buildActivity(ActivityRegister.class).setup().get();
        // Each refused call expects the first failing check: phone, then code, then password, then
        // length, with "12345" one short of six.
        refused(register, R.id.button_register_code, "手机号不能为空");
        refused(register, R.id.button_register_submit, "手机号不能为空");
        type(register, R.id.edittext_register_phone, "13800000001");
        refused(register, R.id.button_register_submit, "验证码不能为空");
        type(register, R.id.edittext_register_code, "123456");
        refused(register, R.id.button_register_submit, "密码不能为空");
        type(register, R.id.edittext_register_pwd, "12345");
        refused(register, R.id.button_register_submit, "密码不能小于6位");

        // 13800000001 is already registered, so the send fails and, unlike a successful send, the
        // button stays enabled.
        click(register, R.id.button_register_code);
        awaitToast("该手机号已注册");
        assertTrue(register.findViewById(R.id.button_register_code).isEnabled());
    }

    @Test
    public void forgetAndResetCheckInOrder() {
        Activity forget = Robolectric.buildActivity(ActivityForget.class).setup().get();
        refused(forget, R.id.button_forget_code, "手机号不能为空");
        refused(forget, R.id.button_forget_submit, "手机号不能为空");
        type(forget, R.id.edittext_forget_phone, "13900000001");
        refused(forget, R.id.button_forget_submit, "验证码不能为空");
        type(forget, R.id.edittext_forget_code, "000000");
        click(forget, R.id.button_forget_submit);
        // A wrong code keeps the forget screen open.
        awaitToast("验证码错误");
        assertFalse(forget.isFinishing());

        Activity reset = Robolectric.buildActivity(ActivityResetPassword.class,
                new Intent().putExtra("phone_num", "13900000001")).setup().get();
        // Rows are {new, confirm, expected message}: the mismatch "654321"/"654322" is caught
        // before length, and "12345"/"12345" match but are too short.
        String[][] steps = {{"", "", "新密码不能为空"}, {"654321", "", "确认密码不能为空"},
                {"654321", "654322", "两次密码输入不一致"}, {"12345", "12345", "新密码不能小于6位"}};
        for (String[] step : steps) {
            type(reset, R.id.edittext_reset_password1, step[0]);
            type(reset, R.id.edittext_reset_password2, step[1]);
            refused(reset, R.id.button_reset_password, step[2]);
        }
        // None of the four attempts completes the reset.
        assertFalse(reset.isFinishing());
    }
}
