/*
 * Lets the signed-in user change their password from three fields: old, new and confirmation.
 * Submit runs a chain of checks that stops at the first failure with a toast, and only when all
 * pass does it send the old and new passwords with the user's uid. Success finishes the screen;
 * failure keeps it open and shows the server's message.
 */
package com.seltenia.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.seltenia.R;
import com.seltenia.custom.TitleView;
import com.seltenia.net.JApi;
import com.seltenia.net.OnResponse;
import com.seltenia.utile.Utils;

public class ActivityModifyPwd extends ActivityBase {

	private EditText editText_pwd1;
	private EditText editText_pwd2;
	private EditText editText_pwd3;

	@Override
	public void initView() {
		setContentView(R.layout.activity_modify_pwd);
		titleView = new TitleView(getActivity(), this);
		titleView.setBackWhite(true);
		titleView.setTitle("修改密码");
		editText_pwd1 = (EditText) findViewById(R.id.edittext_modify_pwd1);
		editText_pwd2 = (EditText) findViewById(R.id.edittext_modify_pwd2);
		editText_pwd3 = (EditText) findViewById(R.id.edittext_modify_pwd3);
		((Button) findViewById(R.id.button_modify_pwd_submit)).setOnClickListener(this);
	}

	private void updataPwd(String old_pwd, String new_pwd) {
		this.showLoadingDialog();
		// The uid is read from the stored user info at send time, not when the screen opens.
		String uid = Utils.getEntityUserInfo(getActivity()).uid;
		JApi.getInstance(getActivity()).ModifyPassword(uid, old_pwd, new_pwd, getTAG(), new OnResponse<String>() {

			@Override
			public void responseOk(String result, int total) {
				Toast.makeText(getActivity(), "密码修改成功", Toast.LENGTH_SHORT).show();
				dismissLoadingDialog();
				finish();
			}

			@Override
			public void responseFail(String msg) {
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
				dismissLoadingDialog();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_modify_pwd_submit:
			String oldPwd = editText_pwd1.getText().toString();
			String newPwd = editText_pwd2.getText().toString();
			String confirmPwd = editText_pwd3.getText().toString();
			// All emptiness checks come before any length check. For example, old "abc" with an
			// empty new field reports the empty new password, not the short old one.
			if ("".equals(oldPwd)) {
				Toast.makeText(getActivity(), "原始不能为空", Toast.LENGTH_SHORT).show();
				break;
			} else if ("".equals(newPwd)) {
				Toast.makeText(getActivity(), "新密码不能为空", Toast.LENGTH_SHORT).show();
				break;
			} else if ("".equals(confirmPwd)) {
				Toast.makeText(getActivity(), "确认密码不能为空", Toast.LENGTH_SHORT).show();
				break;
			} else if (oldPwd.length() < 6) {
				Toast.makeText(getActivity(), "原始密码不能小于6位", Toast.LENGTH_SHORT).show();
				break;
			} else if (newPwd.length() < 6) {
				Toast.makeText(getActivity(), "新密码不能小于6位", Toast.LENGTH_SHORT).show();
				break;
			} else if (confirmPwd.length() < 6) {
				Toast.makeText(getActivity(), "再次输入密码不能小于6位", Toast.LENGTH_SHORT).show();
				break;
			} else if (!newPwd.equals(confirmPwd)) {
				Toast.makeText(getActivity(), "两次密码输入不一致", Toast.LENGTH_SHORT).show();
				break;
			} else {
				// The confirmation is only compared here; just the old and new passwords go to the
				// server.
				updataPwd(oldPwd, newPwd);
				break;
			}
		case R.id.linearlayout_title_left:
			keyBack();
			break;
		}
	}

}
