/*
 * Lets the user publish a dish with a name, an intro, a class chosen in a radio group, a cuisine
 * style from a popup list, and a picture. The picture comes from the gallery or the camera through
 * ImageAcquire. Results reach onActivityResult, which forwards them to imageAcquire, and
 * imageAcquire reports back through LoadOk or LoadFail. LoadOk stores the file that submission
 * requires. The title's right button checks the name and picture, then publishFood sends uid,
 * clazz, style, name, intro and the file.
 */
package com.seltenia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.seltenia.R;
import com.seltenia.custom.TitleView;
import com.seltenia.custom.imageacquire.ImageAcquire;
import com.seltenia.custom.imageacquire.OnImageAcquire;
import com.seltenia.net.JApi;
import com.seltenia.net.OnResponse;
import com.seltenia.utile.Utils;

import java.io.File;

public class ActivityPublishFood extends ActivityBase implements
		OnImageAcquire, RadioGroup.OnCheckedChangeListener {

	private ImageAcquire imageAcquire;
	private ImageView imageView;
	private EditText editText_name;
	private EditText editText_intro;
	private RadioGroup radioGroup;
	private TextView textView_style;
	/**
	 * Sent as "1" unless onCheckedChanged sees the second radio button checked.
	 */
	private String clazz = "1";
	/**
	 * Empty until a list row is picked; styles[0] is also empty, so choosing the first row clears
	 * the style again.
	 */
	private String style = "";
	private String[] styles = { "", "川菜", "鲁菜", "粤菜", "闽菜", "苏菜", "浙菜",
			"湘菜", "徽菜", "京菜", "鄂菜", "沪菜", "豫菜", "赣菜", "东北菜", "清真菜", "海鲜",
			"烧烤", "火锅", "西餐", "日本菜", "韩国菜", "泰国菜", "其他" };
	private PopupWindow popupWindow_style;

	/**
	 * Null until LoadOk runs; submission is refused while it is null.
	 */
	private File picFile;

	public void initView() {
		setContentView(R.layout.activity_publish_food);
		titleView = new TitleView(getActivity(), this);
		titleView.setBackWhite(true);
		titleView.setTitle("发布菜品");
		titleView.setPublish();

		imageAcquire = new ImageAcquire(getActivity(), this);

		imageView = (ImageView) findViewById(R.id.imageview_publish_food);
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup_publish_food);

		editText_name = (EditText) findViewById(R.id.edittext_publish_food_name);

		editText_intro = (EditText) findViewById(R.id.edittext_publish_food_intro);

		textView_style = (TextView) findViewById(R.id.textview_publish_food_style);

		imageView.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(this);

		((LinearLayout) findViewById(R.id.linearlayout_publish_food_style))
				.setOnClickListener(this);

	}

	/**
	 * 发布菜品
	 */
	private void publishFood(String name, String intro) {
		showLoadingDialog();
		String uid = Utils.getEntityUserInfo(getActivity()).uid;
		JApi.getInstance(getActivity()).PublishFood(uid, clazz, style, name,
				intro, picFile, getTAG(), new OnResponse<String>() {

					@Override
					public void responseOk(String temp, int total) {
						// On success the screen closes and a toast confirms; on failure the dialog
						// is dismissed so the user can retry.
						keyBack();
						showToast("菜品发布成功");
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
		case R.id.linearlayout_publish_food_style:
			showPopStyle(v);
			break;
		case R.id.linearlayout_title_right:
			// 发布信息
			String name = editText_name.getText().toString();
			String intro = editText_intro.getText().toString();
			// Only the name and picture are required; an empty intro is sent as is.
			if ("".equals(name)) {
				showToast("菜品名称不能为空");
			} else if (picFile == null) {
				showToast("菜品图片不能为空");
			} else {
				publishFood(name, intro);
			}
			break;
		case R.id.imageview_publish_food:
			new AlertDialog.Builder(getActivity()).setMessage("请选择图片来源")
					.setPositiveButton("媒体库", new DialogInterface.OnClickListener() {// 设置确定按钮

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The loading dialog is shown only for the gallery path; LoadOk or
							// LoadFail dismisses it.
							showLoadingDialog();
							imageAcquire.getPicByMedia(getActivity());
						}
					}).setNegativeButton("照相机", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							imageAcquire.getPicByCamera(getActivity());
						}
					}).show();

			break;
		}
	}

	private void showPopStyle(View v) {
		// The popup is built once on first use and reused; its width comes from the anchor's
		// measured width at that first call.
		if (popupWindow_style == null) {
			// Fixed height of 450 pixels for the list.
			int height = 45 * 10;
			View contentView = LinearLayout.inflate(getActivity(),
					R.layout.view_listview, null);
			ListView listView = (ListView) contentView
					.findViewById(R.id.listview_view);

			listView.setAdapter(new ArrayAdapter<String>(getActivity(),
					R.layout.row_textview, styles));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position indexes styles directly because the adapter is backed by the same
					// array.
					style = styles[position];

					popupWindow_style.dismiss();
					textView_style.setText(style);
				}
			});

			popupWindow_style = new PopupWindow(contentView, v.getMeasuredWidth(), height, true);
			// A background drawable is set so the focusable popup can be closed by touches outside
			// it.
			popupWindow_style.setBackgroundDrawable(new ColorDrawable());
			popupWindow_style.setOutsideTouchable(true);

		}
		popupWindow_style.showAsDropDown(v, 0, -2);// 修改偏移量
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded so ImageAcquire can turn gallery or camera data into a file
		// and bitmap and call LoadOk or LoadFail.
		imageAcquire.ActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void LoadOk(File file, Bitmap bitmap) {
		this.picFile = file;
		dismissLoadingDialog();
		imageView.setImageBitmap(bitmap);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	@Override
	public void LoadFail(String err) {
		showToast(err);
		dismissLoadingDialog();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radiobutton_publish_food1:
			clazz = "1";
			break;
		case R.id.radiobutton_publish_food2:
			clazz = "2";
			break;
		}
	}

}
