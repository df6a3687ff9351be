/*
 * Sets a new password for the phone number passed in under "phone_num". Both entries must be
 * non-empty and equal, and the first must be at least six characters, before resetPassword sends
 * it. Success leaves through keyBack, and failure shows the server message.
 */
package com.seltenia.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.seltenia.R;
import com.seltenia.custom.TitleView;
import com.seltenia.net.JApi;
import com.seltenia.net.OnResponse;

public class ActivityResetPassword extends ActivityBase {

	private EditText editText_n1;
	private EditText editText_n2;
	
	/**
	 * Replaced in initView by the value passed to this screen.
	 */
	private String phone_num="";

	@Override
	public void initView() {
		setContentView(R.layout.activity_reset_password);
		
		phone_num=getString("phone_num");
		
		titleView = new TitleView(getActivity(), this);

		titleView.setTitle("设置密码");
		titleView.setBackWhite(true);
		editText_n1 = (EditText) findViewById(R.id.edittext_reset_password1);
		editText_n2 = (EditText) findViewById(R.id.edittext_reset_password2);

		((Button) findViewById(R.id.button_reset_password))
				.setOnClickListener(this);

	}

	/**
	 * 重置密码
	 */
	private void resetPassword(String pwd) {
		showLoadingDialog();
		JApi.getInstance(getActivity()).ResetPassword(phone_num, pwd, getTAG(),
				new OnResponse<String>() {

					@Override
					public void responseOk(String temp, int total) {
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
		switch (v.getId()) {
		case R.id.linearlayout_title_left:
			keyBack();
			break;

		case R.id.button_reset_password:
			String pwd1 = editText_n1.getText().toString();
			String pwd2 = editText_n2.getText().toString();
			// Checks run in order, so "123" and "124" report a mismatch, while "12345" twice
			// reports the length rule.
			if ("".equals(pwd1)) {
				showToast("新密码不能为空");
			} else if ("".equals(pwd2)) {
				showToast("确认密码不能为空");
			} else if (!pwd1.equals(pwd2)) {
				showToast("两次密码输入不一致");
			} else if (pwd1.length() < 6) {
				showToast("新密码不能小于6位");
			}else if(pwd2.length()<6){
				showToast("确认密码不能小于6位");
			} else {
				resetPassword(pwd1);
			}
			break;
		}
	}
	
	
}
