/*
 * Lets the signed-in user change their nickname. The field is prefilled from the stored user info,
 * and submit sends the text to the server with the user's uid. On success the stored user info is
 * rewritten and the screen closes; the cancel image button only clears the field.
 */
package com.seltenia.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.seltenia.R;
import com.seltenia.custom.TitleView;
import com.seltenia.entity.EntityUserInfo;
import com.seltenia.net.JApi;
import com.seltenia.net.OnResponse;
import com.seltenia.utile.Utils;

public class ActivityModifyNickName extends ActivityBase {


	private EditText editText_nickname;

	@Override
	public void initView() {
		setContentView(R.layout.activity_modify_nickname);
		titleView = new TitleView(getActivity(), this);
		titleView.setTitle("修改昵称");
		titleView.setBackWhite(true);
		editText_nickname=(EditText)findViewById(R.id.edittext_modify_nickname);
		((Button)findViewById(R.id.button_modify_nickname_submit)).setOnClickListener(this);
		((ImageButton)findViewById(R.id.imagebutton_modify_nickname_cancle)).setOnClickListener(this);
		editText_nickname.setText(Utils.getEntityUserInfo(getActivity()).nickname);
	}
	
	/**
	 * Shows the loading dialog for the life of the request, and each callback dismisses it. Only
	 * success finishes the activity, so after a failure the user stays here to retry with the
	 * server's message shown.
	 */
	private void updataNickName(final String nickname){
		this.showLoadingDialog();
		String uid=Utils.getEntityUserInfo(getActivity()).uid;
		JApi.getInstance(getActivity()).ModifyNickName(uid,nickname, getTAG(),new OnResponse<String>() {
			
			@Override
			public void responseOk(String result, int total) {
				EntityUserInfo entityUserInfo=Utils.getEntityUserInfo(getActivity());
				// The server's returned string, not the typed nickname, becomes the stored
				// nickname. The info is read, changed and written back so that later reads of the
				// stored user info see the new value.
				entityUserInfo.nickname=result;
				Utils.updataEntityUserInfo(getActivity(), entityUserInfo);
				Toast.makeText(getActivity(), "昵称修改成功", Toast.LENGTH_SHORT).show();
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
		case R.id.imagebutton_modify_nickname_cancle:
			editText_nickname.setText("");
			break;
		case R.id.button_modify_nickname_submit:
			String nickname=editText_nickname.getText().toString();
			// Only an exact empty string is rejected, so a nickname made only of spaces is still
			// sent.
			if("".equals(nickname)){
				Toast.makeText(getActivity(), "昵称不能为空", Toast.LENGTH_SHORT).show();
				break;
			}else{
				updataNickName(nickname);
			}
			break;
		case R.id.linearlayout_title_left:
			keyBack();
			break;
		}
	}

}
