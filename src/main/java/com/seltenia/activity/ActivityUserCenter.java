/*
 * Shows the signed-in user's avatar, nickname and home location with a menu of entries, and sends
 * each tap to the matching screen or action. initView binds the views, points every tappable row
 * at this activity's onClick, then fills the profile through setUserInfo, which reads the stored
 * user info via Utils. Entries that need an account check Utils.isLogin first and otherwise open
 * the login screen for a result. Whenever a screen started for a result returns, onActivityResult
 * calls setUserInfo again, so a login, logout or profile edit made elsewhere shows up here.
 */
package com.seltenia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.JVolley;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.seltenia.R;
import com.seltenia.custom.RoundImageView;
import com.seltenia.custom.TitleView;
import com.seltenia.entity.EntityUserInfo;
import com.seltenia.utile.JBundle;
import com.seltenia.utile.Utils;

public class ActivityUserCenter extends ActivityBase {
	private TextView textView_loc;
	private TextView textView_uname;
	private RoundImageView imageView_header;
	private LinearLayout linearLayout_store;
	@Override
	public void initView() {
		setContentView(R.layout.activity_user_center);
		titleView = new TitleView(getActivity(), this);
		titleView.setBackWhite(true);
		titleView.setTitle("我的");
		textView_loc = (TextView) findViewById(R.id.textview_user_center_loc);
		textView_uname = (TextView) findViewById(R.id.textview_user_center_uname);
		imageView_header = (RoundImageView) findViewById(R.id.imageview_user_center_header);
		linearLayout_store = (LinearLayout) findViewById(R.id.linearlayout_user_center_store);
		LinearLayout linearLayout_btns = (LinearLayout) findViewById(R.id.linearlayout_user_center_btns);
		// Each LinearLayout child gets its own index as its view id, so onClick can match them as
		// cases 0, 2 and 4; a LinearLayout at any other index gets an id with no case, and its
		// taps do nothing.
		for (int i = 0; i < linearLayout_btns.getChildCount(); i++) {
			if (linearLayout_btns.getChildAt(i) instanceof LinearLayout) {
				LinearLayout btn = (LinearLayout) linearLayout_btns.getChildAt(i);
				btn.setId(i);
				btn.setOnClickListener(this);
			}
		}
		((LinearLayout) findViewById(R.id.linearlayout_user_center_info)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.linearlayout_user_center1)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.linearlayout_user_center2)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.linearlayout_user_center3)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.linearlayout_user_center4)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.linearlayout_user_center5)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.linearlayout_user_center6)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.linearlayout_user_center7)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.linearlayout_user_center8)).setOnClickListener(this);
		setUserInfo();
	}

	private void setUserInfo() {
		EntityUserInfo entityUserInfo = Utils.getEntityUserInfo(getActivity());
		if (entityUserInfo != null) {
			// The stored header value is appended to the image base URL as a file name; the
			// default header drawable is passed for both the loading image and the failure image.
			String imgUrl = "http://www.app-server.example/images/" + entityUserInfo.header;
			JVolley.getInstance(getActivity()).LoadImage(imgUrl,
					imageView_header, R.drawable.pic_default_header,
					R.drawable.pic_default_header);
			textView_uname.setText(entityUserInfo.nickname);
			textView_loc.setText("常居地：" + entityUserInfo.address);
			// 显示我的菜单
			if ("2".equals(entityUserInfo.clazz))
				linearLayout_store.setVisibility(View.VISIBLE);
		} else {
			// With no stored user info every field falls back to a placeholder and the store row
			// is hidden; with info, the store row is made visible only when clazz equals "2" and
			// otherwise keeps whatever visibility it already has.
			textView_uname.setText("请先登录");
			textView_loc.setText("常居地：无");
			linearLayout_store.setVisibility(View.GONE);
			imageView_header.setImageResource(R.drawable.pic_default_header);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearlayout_title_left:// 返回
			keyBack();
			break;
		case R.id.linearlayout_user_center_info:// 个人信息
			// Request code 1 here and code 2 for login both lead to onActivityResult, which
			// refreshes the header area whatever the code or result.
			if (Utils.isLogin(getActivity()))
				startActivityForResult(ActivityUserInfo.class, 1);
			else {
				startActivityForResult(ActivityLogin.class, 2);
				Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
			}
			break;
		// button
		case 0:// 我的评论
			if (Utils.isLogin(getActivity()))
				startActivity(ActivityMyComment.class);
			else {
				startActivityForResult(ActivityLogin.class, 2);
				Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:// 我的喜欢
			if (Utils.isLogin(getActivity()))
				startActivity(ActivityMyFavor.class);
			else {
				startActivityForResult(ActivityLogin.class, 2);
				Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
			}

			break;
		case 4:// 我的收藏
			if (Utils.isLogin(getActivity()))
				startActivity(ActivityMyCollect.class);
			else {
				startActivityForResult(ActivityLogin.class, 2);
				Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.linearlayout_user_center6:// 发布菜品
			startActivity(ActivityPublishFood.class);
			break;
		case R.id.linearlayout_user_center8:// 我的菜品
			// Reads uid from the stored user info with no login check and passes it as "id", with
			// the fixed title as "storeName", to the food list screen.
			startActivity(ActivityFoodInfoMore.class, new JBundle()
					.putString("storeName", "我的菜品")
					.putString("id", Utils.getEntityUserInfo(getActivity()).uid)
					.get());
			break;
		case R.id.linearlayout_user_center7:// 上传照片
			startActivity(ActivityUploadPhoto.class);
			break;
		case R.id.linearlayout_user_center1:// 关于
			startActivity(ActivityAbout.class);
			break;
		case R.id.linearlayout_user_center2:// 检查更新
			// forceUpdate starts the check, and the listener below decides what the result shows:
			// status 0 opens the update dialog, 1 and 3 show a toast, 2 is only logged, and any
			// other status is ignored.
			UmengUpdateAgent.forceUpdate(getActivity());
			// 自定义更新结果处理
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus,
						UpdateResponse updateInfo) {
					switch (updateStatus) {
					case 0:
						UmengUpdateAgent.showUpdateDialog(getActivity(),
								updateInfo);
						break;
					case 1:
						Toast.makeText(getActivity(), "已经是最新版本",
								Toast.LENGTH_SHORT).show();
						break;
					case 2:
						Log.d(getTAG(), "无wifi");
						break;
					case 3:
						Toast.makeText(getActivity(), "连接超时",
								Toast.LENGTH_SHORT).show();
						break;
					}
				}
			});
			break;
		case R.id.linearlayout_user_center3:// 去应用市场评价
			try {
				// startActivity throws when no installed app handles the market: scheme, and the
				// catch turns that into a toast instead of a crash.
				Uri uri = Uri.parse("market://details?id=com.seltenia");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "没有发现有关评论的应用管理软件",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.linearlayout_user_center4:// 给我们来电
			new AlertDialog.Builder(getActivity())
					.setTitle("是否拨打电话(0000-00000000)")
					.setNegativeButton("拨打", new DialogInterface.OnClickListener() { // 设置“拨打”按钮
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									// ACTION_CALL places the call directly instead of opening the
									// dialer, so this dialog is the only confirmation before
									// dialing; the "取消" button has no listener and only dismisses
									// the dialog.
									Intent phoneIntent = new Intent(
											Intent.ACTION_CALL, Uri
													.parse("tel:0000-00000000"));
									startActivity(phoneIntent);
								}
							}).setPositiveButton("取消", null)// 设置“取消”按钮
					.show();
			break;
		case R.id.linearlayout_user_center5:// 使用协议
			startActivity(ActivityWeb.class);
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Runs after login, the profile screen or any other screen that returns a result; for
		// example, logging out in the profile screen deletes the stored info, and this refresh
		// then shows the logged-out placeholders.
		super.onActivityResult(requestCode, resultCode, data);
		// 更新数据
		setUserInfo();
	}
}
