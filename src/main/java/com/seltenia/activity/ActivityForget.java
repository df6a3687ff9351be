/*
 * Handles the first half of password recovery: requesting an SMS code for a phone number and
 * checking it. A code request disables the send button and starts a 60-second countdown held in
 * the timer field, which onDestroy cancels. Once the server accepts the code, the phone number is
 * passed to ActivityResetPassword and keyBack() is called.
 */
package com.seltenia.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.seltenia.R;
import com.seltenia.custom.TitleView;
import com.seltenia.net.JApi;
import com.seltenia.net.OnResponse;

/**
 * 忘记密码
 *
 */
public class ActivityForget extends ActivityBase {
    private Button button_code;
    private EditText editText_code;
    private EditText editText_phone;
    /**
     * Kept as a field so that onDestroy can reach the running countdown.
     */
    private CountDownTimer timer;

    @Override
    public void initView() {
        setContentView(R.layout.activity_forget);
        titleView = new TitleView(getActivity(), this);
        titleView.setTitle("忘记密码");
        titleView.setBackWhite(true);
        button_code = (Button) findViewById(R.id.button_forget_code);
        editText_code = (EditText) findViewById(R.id.edittext_forget_code);
        editText_phone = (EditText) findViewById(R.id.edittext_forget_phone);
        button_code.setOnClickListener(this);
        ((Button) findViewById(R.id.button_forget_submit)).setOnClickListener(this);
    }

    private void getCode(final String phone) {
        showLoadingDialog();
        JApi.getInstance(getActivity()).GetAuthCodeForget(phone, getTAG(), new OnResponse<String>() {

            @Override
            public void responseOk(String temp, int total) {
                dismissLoadingDialog();
                Toast.makeText(getActivity(), "验证码已发送", Toast.LENGTH_SHORT).show();
                // The button stays disabled until onFinish, so no second code can be requested
                // during the countdown.
                button_code.setEnabled(false);
                timer = new CountDownTimer(60000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division drops the fraction: with 45300 ms left, the label shows
                        // 45.
                        int timeDown = (int) (millisUntilFinished / 1000);
                        button_code.setText("重新发送(" + timeDown + ")");
                    }

                    @Override
                    public void onFinish() {
                        button_code.setEnabled(true);
                        button_code.setText("获取验证码");
                    }
                }.start();
            }

            @Override
            public void responseFail(String msg) {
                dismissLoadingDialog();
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void verifyCode(final String phone, String code) {
        showLoadingDialog();
        JApi.getInstance(getActivity()).VerifyCode(phone, code, getTAG(), new OnResponse<String>() {

            @Override
            public void responseOk(String temp, int total) {
                final Bundle bundle = new Bundle();
                // The number goes under key "phone_num"; the verified code itself is not
                // forwarded.
                bundle.putString("phone_num", phone);
                startActivity(ActivityResetPassword.class, bundle);
                // keyBack() follows the start call, the same call the title back button uses to
                // leave this screen.
                keyBack();
            }

            @Override
            public void responseFail(String msg) {
                showToast(msg);
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The phone text is read before the switch, so it is read on every click, including the
        // back button.
        String phone = editText_phone.getText().toString();
        switch (v.getId()) {

            case R.id.linearlayout_title_left:
                keyBack();
                break;

            case R.id.button_forget_code:// 获取验证码
                // Only an exactly empty field is rejected; a value made of spaces is passed on to
                // the request.
                if ("".equals(phone)) {
                    showToast("手机号不能为空");
                    return;
                }
                getCode(phone);
                break;

            case R.id.button_forget_submit:// 提交
                String code = editText_code.getText().toString();
                // Submit checks the phone before the code, so with both fields empty only the
                // phone message appears.
                if ("".equals(phone)) {
                    showToast("手机号不能为空");
                    return;
                }
                if ("".equals(code)) {
                    showToast("验证码不能为空");
                    return;
                }
                verifyCode(phone, code);
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cooldown ends with the screen.
        if (timer != null) {
            // timer is still null if no code was ever sent. Without this cancel, a running
            // countdown would keep calling onTick and onFinish on this screen's button.
            timer.cancel();
        }
    }
}
