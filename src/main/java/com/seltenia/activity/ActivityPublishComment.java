/*
 * Lets the user post a review made of a star rating, free text and a required grade picked from a
 * row of numbered buttons built at runtime. initView creates ten grade buttons. Clicking one
 * stores its 1-based value in gradeLeave, disables that button and re-enables the rest, so the
 * disabled button marks the current choice. Submitting checks that the rating is nonzero and a
 * grade is chosen. publishComment then sends the doubled rating, the grade and the text together
 * with ids read through getString, and closes the screen on success.
 */
package com.seltenia.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import com.seltenia.R;
import com.seltenia.custom.TitleView;
import com.seltenia.net.JApi;
import com.seltenia.net.OnResponse;
import com.seltenia.utile.Utils;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class ActivityPublishComment extends ActivityBase {

	/**
	 * 星级个数，乘以2则为标准星级
	 */
	private RatingBar ratingBar;
	/**
	 * 用户评论文本内容
	 */
	private EditText editText_content;
	private LinearLayout linearLayout_grade;

	/**
	 * 可以到达的最高等级,排行榜等级
	 */
	private int leaveNum = 10;
	/**
	 * Stays 0 until a grade button is clicked; onClick relies on this to block submission.
	 */
	private int gradeLeave = 0;// 0表示不选择等级，否则获取是等级信息

	public void initView() {
		setContentView(R.layout.activity_publish_comment);
		titleView = new TitleView(getActivity(), this);

		titleView.setTitle(getString("storeName"));
		titleView.setBackWhite(true);

		ratingBar = (RatingBar) findViewById(R.id.ratingbar_publish_comment);
		editText_content = (EditText) findViewById(R.id.edittext_publish_comment);

		linearLayout_grade = (LinearLayout) findViewById(R.id.linearlayout_publish_comment_grade);

		// Final so the click listeners can reach it; it is fully filled inside initView before any
		// click can fire.
		final ArrayList<Button> btns = new ArrayList<Button>();
		for (int i = 0; i < leaveNum; i++) {
			// Captures the loop index for the listener; for example the third button (i = 2) sets
			// gradeLeave to 3.
			final int k = i;
			Button btn = new Button(getActivity());
			btn.setText(i + 1 + "");
			btn.setPadding(20, 10, 20, 10);
			btn.setTextColor(getResources().getColor(R.color.divider));
			btn.setBackgroundResource(R.drawable.btn_grade_leave);
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					for (int j = 0; j < btns.size(); j++) {
						gradeLeave = k + 1;// 等级从1开始
						if (k == j) {
							btns.get(j).setEnabled(false);
							btns.get(j).setTextColor(Color.WHITE);
						} else {
							btns.get(j).setEnabled(true);
							btns.get(j).setTextColor(getResources().getColor(R.color.divider));

						}

					}
				}
			});
			// A 15-pixel-wide, 1-pixel-high spacer added after each button to separate them in the
			// row.
			View line = new View(getActivity());
			line.setLayoutParams(new ViewGroup.LayoutParams(15, 1));
			linearLayout_grade.addView(btn);
			linearLayout_grade.addView(line);
			btns.add(btn);
		}

		((Button) findViewById(R.id.button_publish_comment_submit))
				.setOnClickListener(this);

	}

	/**
	 * 上传评论信息
	 * 
	 * @param star
	 * @param content
	 */
	private void publishComment(String star, String content) {
		showLoadingDialog();
		String uid = Utils.getEntityUserInfo(getActivity()).uid;
		JApi.getInstance(getActivity()).AddComment(
				uid,
				getString("gid"),
				getString("id"),
				star,
				gradeLeave + "",
				content, getTAG(), new OnResponse<String>() {

					@Override
					public void responseOk(String temp, int total) {
						// The loading dialog is not dismissed here; finish() ends the screen
						// instead.
						Toast.makeText(getActivity(), "评价成功", Toast.LENGTH_SHORT)
								.show();
						finish();
					}

					@Override
					public void responseFail(String msg) {
						dismissLoadingDialog();
						Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearlayout_title_left:
			keyBack();
			break;
		case R.id.button_publish_comment_submit:
			// The bar's rating is doubled before sending, e.g. 3.5 stars becomes 7.0 and is sent
			// as the string "7.0".
			float star = ratingBar.getRating() * 2;
			String content = editText_content.getText().toString();
			// A zero rating is rejected first, so a missing grade is only reported once at least
			// one star is given.
			if (0 == star) {
				Toast.makeText(getActivity(), "请至少给出一颗星", Toast.LENGTH_SHORT)
						.show();
				break;
			} else if (gradeLeave == 0) {
				Toast.makeText(getActivity(), "请选择色香味等级",
						Toast.LENGTH_SHORT).show();
				break;
			}
			publishComment(star + "", content);
			break;

		}
	}

}
