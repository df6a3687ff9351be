/*
 * Shows one dish's detail for the "gid" extra: initView binds the views and calls loadData, which
 * fetches the detail with the logged-in uid and fills the image, texts, store rating, like count,
 * collect state and comment list. The fetched EntityFoodDetail is the shared state every action
 * reads. Liking, collecting and commenting pass through checkLogin first, and liking and
 * collecting change local flags only after the server confirms.
 */
package com.seltenia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.JVolley;
import com.seltenia.R;
import com.seltenia.adapter.AdapterFoodComment;
import com.seltenia.custom.TitleView;
import com.seltenia.entity.EntityFoodDetail;
import com.seltenia.net.JApi;
import com.seltenia.net.OnResponse;
import com.seltenia.utile.JBundle;
import com.seltenia.utile.Utils;

/**
 * 美食详情。菜品 id 由 "gid" 传入；登录和评论返回后重新加载。
 */
public class ActivityFoodInfo extends ActivityBase {
	/**
	 * Null until the first load succeeds; onClick treats null as not loaded, and favor and collect
	 * change its fields in place once the server confirms.
	 */
	private EntityFoodDetail entityFoodDetail;
	private ImageView imageView_food;
	private ImageView imageView_favor;
	private TextView textView_name;
	private TextView textView_style;
	private TextView textView_grade;
	private TextView textView_content;
	private TextView textView_favor;
	private TextView textView_store;
	private TextView textView_loc;
	private RatingBar ratingBar_store;
	private ListView listView_comment;
	private AdapterFoodComment adapterFoodComment;

	@Override
	public void initView() {
		setContentView(R.layout.activity_food_info);
		titleView = new TitleView(getActivity(), this);
		titleView.setTitle("美食详情");
		titleView.setBackWhite(true);
		imageView_food = (ImageView) findViewById(R.id.imageview_food_info);
		imageView_favor = (ImageView) findViewById(R.id.imageview_food_info_favor);
		textView_name = (TextView) findViewById(R.id.textview_food_info_name);
		textView_style = (TextView) findViewById(R.id.textview_food_info_style);
		textView_grade = (TextView) findViewById(R.id.textview_food_info_grade);
		textView_content = (TextView) findViewById(R.id.textview_food_info_content);
		textView_favor = (TextView) findViewById(R.id.textview_food_info_favor);
		textView_store = (TextView) findViewById(R.id.textview_food_info_store);
		textView_loc = (TextView) findViewById(R.id.textview_food_info_loc);
		ratingBar_store = (RatingBar) findViewById(R.id.ratingbar_food_info_store);
		listView_comment = (ListView) findViewById(R.id.listview_food_info_comment);
		findViewById(R.id.imagebutton_food_info_phone).setOnClickListener(this);
		findViewById(R.id.linearlayout_food_info_favor).setOnClickListener(this);
		findViewById(R.id.linearlayout_food_info_more).setOnClickListener(this);
		findViewById(R.id.linearlayout_food_info_photo).setOnClickListener(this);
		findViewById(R.id.linearlayout_food_info_location).setOnClickListener(this);
		findViewById(R.id.button_food_info_comment).setOnClickListener(this);
		adapterFoodComment = new AdapterFoodComment(getActivity());
		listView_comment.setAdapter(adapterFoodComment);
		// Called last because the response callback writes into the views bound above.
		loadData();
	}

	/**
	 * 加载详情，未登录时 uid 为空
	 */
	private void loadData() {
		showLoadingDialog();
		String uid = Utils.isLogin(getActivity()) ? Utils.getEntityUserInfo(getActivity()).uid : "";
		JApi.getInstance(getActivity()).GetFoodDetail(uid, getString("gid"), getTAG(), new OnResponse<EntityFoodDetail>() {

			@Override
			public void responseOk(EntityFoodDetail temp, int total) {
				dismissLoadingDialog();
				entityFoodDetail = temp;
				// The detail's img is a path appended to Utils.baseImageUrl; the same default
				// drawable serves while loading and on error.
				JVolley.getInstance(getActivity()).LoadImage(Utils.baseImageUrl + temp.img, imageView_food,
						R.drawable.pic_default_header, R.drawable.pic_default_header);
				textView_name.setText(temp.name);
				// An empty style shows nothing; otherwise it is wrapped in parentheses, so "hot"
				// shows as "(hot)".
				textView_style.setText("".equals(temp.style) ? "" : "(" + temp.style + ")");
				textView_grade.setText("色香味：" + temp.colour_num);
				textView_content.setText(temp.intro);
				textView_store.setText(temp.nickname);
				// merchant_num 满分10，星级满分5
				ratingBar_store.setRating(Float.parseFloat(temp.merchant_num) / 2);
				textView_loc.setText(temp.address);
				showFavor();
				// Only the string "1" counts as collected; "0", any other value or null shows the
				// uncollected icon.
				titleView.setCollect("1".equals(temp.is_collect));
				adapterFoodComment.setObjs(temp.entityComments);
				// Runs after setObjs so the height is measured from the new comment rows.
				Utils.setListViewHeightBasedOnChildren(listView_comment);
			}

			@Override
			public void responseFail(String msg) {
				dismissLoadingDialog();
				showToast(msg);
			}
		});
	}

	private void showFavor() {
		imageView_favor.setImageResource("1".equals(entityFoodDetail.is_like) ?
				R.drawable.icon_food_info_favor_ : R.drawable.icon_food_info_favor);
		// like_num is a String, so this uses the text overload rather than looking up a resource
		// id.
		textView_favor.setText(entityFoodDetail.like_num);
	}

	/**
	 * 未登录时提示并打开登录界面，返回后重新加载
	 */
	private boolean checkLogin() {
		if (Utils.isLogin(getActivity()))
			return true;
		// Request code 2; onActivityResult reloads on any result, so after logging in the detail
		// is fetched again with the new uid.
		startActivityForResult(ActivityLogin.class, 2);
		showToast("请先登录");
		return false;
	}

	/**
	 * 点赞或取消点赞
	 */
	private void favor() {
		// Captured before the call so the success callback flips the state the user saw when
		// tapping, whatever the fields hold by then.
		final boolean isLike = "1".equals(entityFoodDetail.is_like);
		String uid = Utils.getEntityUserInfo(getActivity()).uid;
		OnResponse<String> onResponse = new OnResponse<String>() {

			@Override
			public void responseOk(String temp, int total) {
				entityFoodDetail.is_like = isLike ? "0" : "1";
				// The count moves by one against the old state: "12" becomes "11" after unliking
				// and "13" after liking.
				entityFoodDetail.like_num = Integer.parseInt(entityFoodDetail.like_num) + (isLike ? -1 : 1) + "";
				showFavor();
			}

			@Override
			public void responseFail(String msg) {
				showToast(msg);
			}
		};
		// The current state picks the endpoint: liked cancels, otherwise adds.
		if (isLike)
			JApi.getInstance(getActivity()).CancleFavor(uid, getString("gid"), getTAG(), onResponse);
		else
			JApi.getInstance(getActivity()).AddFavor(uid, getString("gid"), getTAG(), onResponse);
	}

	/**
	 * 收藏或取消收藏
	 */
	private void collect() {
		final boolean isCollect = "1".equals(entityFoodDetail.is_collect);
		String uid = Utils.getEntityUserInfo(getActivity()).uid;
		OnResponse<String> onResponse = new OnResponse<String>() {

			@Override
			public void responseOk(String temp, int total) {
				entityFoodDetail.is_collect = isCollect ? "0" : "1";
				// The title bar icon is the only place showing collect state, so it is set from
				// the captured flag.
				titleView.setCollect(!isCollect);
			}

			@Override
			public void responseFail(String msg) {
				showToast(msg);
			}
		};
		if (isCollect)
			JApi.getInstance(getActivity()).CancleCollect(uid, getString("gid"), getTAG(), onResponse);
		else
			JApi.getInstance(getActivity()).AddCollect(uid, getString("gid"), getTAG(), onResponse);
	}

	/**
	 * 评论过的不能再评论，否则打开发表评论
	 */
	private void comment() {
		String uid = Utils.getEntityUserInfo(getActivity()).uid;
		// The argument order here is gid then uid, the reverse of the favor and collect calls.
		JApi.getInstance(getActivity()).IsComment(getString("gid"), uid, getTAG(), new OnResponse<Boolean>() {

			@Override
			public void responseOk(Boolean temp, int total) {
				if (temp)
					showToast("您已经评论过了");
				else
					startActivityForResult(ActivityPublishComment.class, new JBundle()
							.putString("storeName", entityFoodDetail.nickname)
							.putString("gid", getString("gid"))
							.putString("id", entityFoodDetail.uid)
							.get(), 1);
			}

			@Override
			public void responseFail(String msg) {
				showToast(msg);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Back is handled before the loaded check so it works even when loading failed.
		if (v.getId() == R.id.linearlayout_title_left) {
			keyBack();
			return;
		}
		// 详情未加载时不响应
		if (entityFoodDetail == null)
			return;
		switch (v.getId()) {
		case R.id.linearlayout_title_right:// 收藏
			if (checkLogin())
				collect();
			break;
		case R.id.linearlayout_food_info_favor:// 喜欢
			if (checkLogin())
				favor();
			break;
		case R.id.button_food_info_comment:// 评论
			if (checkLogin())
				comment();
			break;
		case R.id.imagebutton_food_info_phone:// 拨打商家电话
			// The negative button dials and the positive one only closes; ACTION_CALL starts the
			// call without the dialer step and needs the CALL_PHONE permission.
			new AlertDialog.Builder(getActivity())
					.setTitle("是否拨打电话(" + entityFoodDetail.phone + ")")
					.setNegativeButton("拨打", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:" + entityFoodDetail.phone)));
						}
					}).setPositiveButton("取消", null)
					.show();
			break;
		case R.id.linearlayout_food_info_more:// 商家菜品
			// Merchant screens are keyed by the merchant's uid under "id".
			startActivity(ActivityFoodInfoMore.class, new JBundle()
					.putString("storeName", entityFoodDetail.nickname)
					.putString("id", entityFoodDetail.uid)
					.get());
			break;
		case R.id.linearlayout_food_info_photo:// 商家相册
			startActivity(ActivityFoodInfoPhoto.class, new JBundle()
					.putString("id", entityFoodDetail.uid).get());
			break;
		case R.id.linearlayout_food_info_location:// 地图
			// Longitude travels under the key "lot" and latitude under "lat", as strings taken
			// from the detail.
			startActivity(ActivityMap.class, new JBundle()
					.putString("lot", entityFoodDetail.longitude)
					.putString("lat", entityFoodDetail.latitude)
					.putString("name", entityFoodDetail.nickname)
					.get());
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads for every request code and result, including a cancelled login or comment.
		super.onActivityResult(requestCode, resultCode, data);
		// 登录或评论返回后重新加载
		loadData();
	}
}
