/*
 * Lets the signed-in user view and edit profile data (avatar, nickname, home location, password)
 * and log out. Avatar changes go through ImageAcquire: the camera or gallery choice starts an
 * external screen, its result reaches onActivityResult and is handed to ImageAcquire, which calls
 * back LoadOk or LoadFail. LoadOk uploads the file with JApi and, on success, saves the returned
 * header name into the stored user info. Nickname and location edits are started for a result, so
 * onActivityResult re-reads the stored info and redraws the fields.
 */
package com.seltenia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.JVolley;
import com.seltenia.R;
import com.seltenia.custom.RoundImageView;
import com.seltenia.custom.TitleView;
import com.seltenia.custom.imageacquire.ImageAcquire;
import com.seltenia.custom.imageacquire.OnImageAcquire;
import com.seltenia.entity.EntityUserInfo;
import com.seltenia.net.JApi;
import com.seltenia.net.OnResponse;
import com.seltenia.utile.Utils;

import java.io.File;

public class ActivityUserInfo extends ActivityBase implements OnImageAcquire {
	private TextView textView_loc;
	private TextView textView_uname;
	private TextView textView_phone;
	private RoundImageView imageView_header;
	private ImageAcquire imageAcquire;// 获取图片

	@Override
	public void initView() {
		setContentView(R.layout.activity_user_info);
		titleView = new TitleView(getActivity(), this);
		titleView.setBackWhite(true);
		titleView.setTitle("个人信息");
		imageAcquire = new ImageAcquire(getActivity(), this);
		textView_loc = (TextView) findViewById(R.id.textview_user_info_loc);
		textView_phone = (TextView) findViewById(R.id.textview_user_info_phone);
		textView_uname = (TextView) findViewById(R.id.textview_user_info_uname);
		imageView_header = (RoundImageView) findViewById(R.id.imageview_user_info_header);
		((Button) findViewById(R.id.button_user_info_logout))
				.setOnClickListener(this);
		((LinearLayout) findViewById(R.id.linearlayout_user_info_header))
				.setOnClickListener(this);
		((LinearLayout) findViewById(R.id.linearlayout_user_info_loc))
				.setOnClickListener(this);
		((LinearLayout) findViewById(R.id.linearlayout_user_info_pwd))
				.setOnClickListener(this);
		((LinearLayout) findViewById(R.id.linearlayout_user_info_uname))
				.setOnClickListener(this);
		setUserInfo();
	}

	private void setUserInfo() {
		// Assumes stored user info exists and uses it without a null check; the user center opens
		// this screen only after Utils.isLogin succeeds.
		EntityUserInfo entityUserInfo = Utils.getEntityUserInfo(getActivity());
		textView_loc.setText(entityUserInfo.address);
		textView_phone.setText(entityUserInfo.phone_num);
		textView_uname.setText(entityUserInfo.nickname);
		String imgUrl = "http://www.app-server.example/images/"
				+ entityUserInfo.header;
		// Unlike the user center, 0 is passed for both placeholder drawables.
		JVolley.getInstance(getActivity()).LoadImage(imgUrl, imageView_header,
				0, 0);
	}

	// 注销
	private void logOut() {
		Toast.makeText(getActivity(), "注销成功", Toast.LENGTH_SHORT).show();
		Utils.delEntityUserInfo(getActivity());
		// Finishing returns to the user center, whose onActivityResult then redraws it as logged
		// out.
		finish();
	}

	// 更新头像
	private void updataHeader(File file, final Bitmap bitmap) {
		showLoadingDialog();
		String uid = Utils.getEntityUserInfo(getActivity()).uid;
		JApi.getInstance(getActivity()).UpdataHeader(uid, file, getTAG(),
				new OnResponse<String>() {
					@Override
					public void responseOk(String temp, int total) {
						EntityUserInfo entityUserInfo = Utils
								.getEntityUserInfo(getActivity());
						// The server's response string becomes the new header file name and is
						// persisted, so later screens build the new image URL from it.
						entityUserInfo.header = temp;
						Utils.updataEntityUserInfo(getActivity(),
								entityUserInfo);
						// Shows the locally acquired bitmap instead of downloading the uploaded
						// image again.
						imageView_header.setImageBitmap(bitmap);
						dismissLoadingDialog();
						Toast.makeText(getActivity(), "头像上传成功",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void responseFail(String msg) {
						// The loading dialog is dismissed on both outcomes, and the failure
						// message from the API is shown as is.
						dismissLoadingDialog();
						Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearlayout_title_left:// 返回
			keyBack();
			break;
		case R.id.linearlayout_user_info_header:// 更换头像
			new AlertDialog.Builder(getActivity(), R.style.WhiteDialog)
					.setMessage("请选择头像来源")
					.setPositiveButton("照相机", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							imageAcquire.getPicByCamera(getActivity());
						}
					}).setNegativeButton("媒体库", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							imageAcquire.getPicByMedia(getActivity());
						}
					}).show();
			break;
		case R.id.linearlayout_user_info_uname:// 修改昵称
			startActivityForResult(ActivityModifyNickName.class,1);
			break;
		case R.id.linearlayout_user_info_loc:// 修改居住地
			startActivityForResult(ActivityModifyLoc.class,1);
			break;
		case R.id.linearlayout_user_info_pwd:// 修改密码
			// Started without a result, so returning from the password screen does not refresh the
			// fields.
			startActivity(ActivityModifyPwd.class);
			break;
		case R.id.button_user_info_logout:// 注销登陆
			logOut();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to ImageAcquire first, which may call LoadOk and start an upload,
		// before the fields are redrawn from stored info.
		imageAcquire.ActivityResult(requestCode, resultCode, data);
		// 更新数据
		setUserInfo();
	}

	@Override
	public void LoadOk(File file, Bitmap bitmap) {
		updataHeader(file, bitmap);
	}

	@Override
	public void LoadFail(String err) {
		Toast.makeText(getActivity(), "图片加载失败，请重试", Toast.LENGTH_SHORT).show();
	}
}
