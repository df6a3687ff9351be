/*
 * Shows the about page with a white back title; ActivityBase.onCreate calls initView, and a tap on
 * the title's left area closes the page through keyBack.
 */
package com.seltenia.activity;

import android.view.View;

import com.seltenia.R;
import com.seltenia.custom.TitleView;

public class ActivityAbout extends ActivityBase {

    @Override
    public void initView() {
        setContentView(R.layout.activity_about);
        titleView = new TitleView(getActivity(), this);
        titleView.setBackWhite(true);
        titleView.setTitle("关于我们");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linearlayout_title_left:
                keyBack();
                break;

            default:
                break;
        }
    }
}
