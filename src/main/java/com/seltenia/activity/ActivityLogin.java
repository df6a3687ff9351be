/*
 * Logs a user in through a two-step request chain. Login returns a string that is passed on as the
 * uid to GetUserInfo. Only when that second call succeeds is the user info stored through Utils
 * and the screen finished. Its buttons also open password recovery and registration; registration
 * is started for a result, and a result code of 2 closes this screen as well.
 */
package com.seltenia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.seltenia.R;
import com.seltenia.entity.EntityUserInfo;
import com.seltenia.net.JApi;
import com.seltenia.net.OnResponse;
import com.seltenia.utile.Utils;

/**
 * 登陆界面
 *
 */
public class ActivityLogin extends ActivityBase {

    private EditText editText_pwd, editText_uname;

    @Override
    public void initView() {
        setContentView(R.layout.activity_login);
        editText_pwd = (EditText) findViewById(R.id.edittext_login_pwd);
        editText_uname = (EditText) findViewById(R.id.edittext_login_uname);
        ((Button) findViewById(R.id.button_login_submit)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.imagebutton_login_cancle)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.linearlayout_login_register)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.linearlayout_login_forget)).setOnClickListener(this);
    }

    private void login(String uname, String pwd) {
        showLoadingDialog();
        JApi.getInstance(getActivity()).Login(uname, pwd, getTAG(), new OnResponse<String>() {

            @Override
            public void responseOk(String temp, int total) {
                // The Login response string is used directly as the uid, and the loading dialog is
                // left for loadUsetInfo to manage.
                loadUsetInfo(temp);
            }

            @Override
            public void responseFail(String msg) {
                dismissLoadingDialog();
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadUsetInfo(String uid) {
        showLoadingDialog();
        JApi.getInstance(getActivity()).GetUserInfo(uid, getTAG(), new OnResponse<EntityUserInfo>() {

            @Override
            public void responseOk(EntityUserInfo temp, int total) {
                // The info is stored before finish(), so it is already saved when this screen
                // closes.
                Utils.putEntityUserInfo(getActivity(), temp);
                Toast.makeText(getActivity(), "登陆成功", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void responseFail(String msg) {
                dismissLoadingDialog();
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode, not requestCode, so any screen started for a result that
        // returns 2 closes login. Here only registration is started for a result.
        switch (resultCode) {
            case 2:
                keyBack();
                break;
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.button_login_submit:
                String pwd = editText_pwd.getText().toString();
                String uname = editText_uname.getText().toString();
                // The username is checked first, so with both fields empty only the username
                // message appears; only an exactly empty string is rejected.
                if ("".equals(uname)) {
                    Toast.makeText(getActivity(), "用户名不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if ("".equals(pwd)) {
                    Toast.makeText(getActivity(), "密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                login(uname, pwd);
                break;

            case R.id.linearlayout_login_forget:
                startActivity(ActivityForget.class);
                break;

            case R.id.linearlayout_login_register:
                // Request code 1 is never read back, because onActivityResult checks only the
                // result code.
                startActivityForResult(ActivityRegister.class, 1);
                // Bottom slide animations replace the default transition for the registration
                // screen.
                overridePendingTransition(R.anim.activity_in_bottom, R.anim.activity_out_bottom);
                break;

            case R.id.imagebutton_login_cancle:
                keyBack();
                break;
        }
    }
}
