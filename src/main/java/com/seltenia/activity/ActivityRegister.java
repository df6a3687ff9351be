/*
 * Registers a user with a phone number, an SMS code and a password. getCode requests a code and,
 * on success, disables the code button for a 60-second countdown shown on its label. register
 * sends the account data and treats the returned string as the uid. loadUsetInfo uses that uid to
 * fetch the profile, stores it through Utils, sets result code 2 and finishes. onDestroy cancels
 * any running countdown.
 */
package com.seltenia.activity;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.seltenia.R;
import com.seltenia.custom.TitleView;
import com.seltenia.entity.EntityUserInfo;
import com.seltenia.net.JApi;
import com.seltenia.net.OnResponse;
import com.seltenia.utile.Utils;

public class ActivityRegister extends ActivityBase {


	private EditText editText_code;
	private EditText editText_phone;
	private EditText editText_pwd;
	private Button button_code;
	private CountDownTimer timer;

	public void initView() {
		setContentView(R.layout.activity_register);
		titleView = new TitleView(getActivity(), this);
		titleView.setBackWhite(true);
		titleView.setTitle("注册");

		editText_code = (EditText) findViewById(R.id.edittext_register_code);
		editText_phone = (EditText) findViewById(R.id.edittext_register_phone);
		editText_pwd = (EditText) findViewById(R.id.edittext_register_pwd);

		button_code = (Button) findViewById(R.id.button_register_code);
		
		button_code.setOnClickListener(this);
		((Button)findViewById(R.id.button_register_submit)).setOnClickListener(this);
		((LinearLayout)findViewById(R.id.linearlayout_register_protocol)).setOnClickListener(this);
	}
	
	/**
	 * 获取验证码
	 */
	private void getCode(String phone){
		showLoadingDialog();
		JApi.getInstance(getActivity()).GetAuthCode(phone, getTAG(),
				new OnResponse<String>() {

					@Override
					public void responseOk(String temp, int total) {
						dismissLoadingDialog();
						Toast.makeText(getActivity(), "验证码已发送", Toast.LENGTH_SHORT).show();
						button_code.setEnabled(false);
						// 60000 ms total with a tick each 1000 ms; onFinish re-enables the button
						// and restores its label.
						timer = new CountDownTimer(60000, 1000) {

							@Override
							public void onTick(long millisUntilFinished) {
								// Integer division truncates, e.g. 59999 ms left shows 59.
								int timeDown = (int) (millisUntilFinished / 1000);
								button_code.setText("重新发送(" + timeDown + ")");
							}

							@Override
							public void onFinish() {
								button_code.setEnabled(true);
								button_code.setText("获取验证码");
							}
						};
						
						timer.start();
					}

					@Override
					public void responseFail(String msg) {
						dismissLoadingDialog();
						Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	/**
	 * 注册
	 */
	private void register(String phone,String code,String pwd){
		showLoadingDialog();
		// Arguments are passed as phone, pwd, code, which differs from this method's own parameter
		// order.
		JApi.getInstance(getActivity()).Register(phone, pwd, code, getTAG(),
				new OnResponse<String>() {

					@Override
					public void responseOk(String temp, int total) {
						// The success payload is used as the new user's uid.
						loadUsetInfo(temp);
					}

					@Override
					public void responseFail(String msg) {
						dismissLoadingDialog();
						Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
					}
				});
	}

	
	/**
	 * 获取用户信息
	 */
	private void loadUsetInfo(String uid) {
		showLoadingDialog();
		JApi.getInstance(getActivity()).GetUserInfo(uid, getTAG(),
				new OnResponse<EntityUserInfo>() {
					@Override
					public void responseOk(EntityUserInfo temp, int total) {
						Utils.putEntityUserInfo(getActivity(), temp);// 保存用用户信息
						Toast.makeText(getActivity(), "注册成功", Toast.LENGTH_SHORT).show();
						// Result code 2 tells the calling activity that registration succeeded.
						setResult(2);/// 通知activity注册成功
						finish();
					}

					@Override
					public void responseFail(String msg) {
						// Even when this lookup fails the screen closes, without result code 2.
						Toast.makeText(getActivity(), "请重新登陆", Toast.LENGTH_SHORT).show();
						finish();

					}
				});
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_register_code:
			String phone = editText_phone.getText().toString();
			if("".equals(phone)){
				Toast.makeText(getActivity(), "手机号不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			getCode(phone);
			break;
		case R.id.button_register_submit:
			String phone1 = editText_phone.getText().toString();
			String pwd = editText_pwd.getText().toString();
			String code = editText_code.getText().toString();
			if("".equals(phone1)){
				Toast.makeText(getActivity(), "手机号不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if("".equals(code)){
				Toast.makeText(getActivity(), "验证码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if("".equals(pwd)){
				Toast.makeText(getActivity(), "密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Reached only for non-empty passwords, so for example a 5-character password is
			// rejected here.
			if(pwd.length()<6){
				Toast.makeText(getActivity(), "密码不能小于6位", Toast.LENGTH_SHORT).show();
				return;
			}
			register(phone1, code, pwd);
			break;
		case R.id.linearlayout_register_protocol:// 使用协议
			startActivity(ActivityWeb.class);
			break;
		case R.id.linearlayout_title_left:
			keyBack();
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cooldown ends with the screen.
		if (timer != null) {
			// timer stays null unless a code request succeeded, hence the check; cancel stops
			// further ticks from touching the button.
			timer.cancel();
		}
	}

	public void keyBack() {
		super.keyBack();
		// Adds a slide-from-top transition to the base back behaviour.
		overridePendingTransition(R.anim.activity_in_top, R.anim.activity_out_top);
	}

}
