/*
 * Splash screen that routes on the stored fid: an empty value opens ActivityChooseCity with
 * "isFirst" set to true, any other value opens ActivityMain, and keyBack() is then called.
 */
package com.seltenia.activity;

import android.os.Bundle;

import com.seltenia.R;
import com.seltenia.utile.Utils;

/**
 * 启动界面
 * 
 */
public class ActivityLoading extends ActivityBase {

    @Override
    public void initView() {
        setContentView(R.layout.activity_loading);
        if ("".equals(Utils.getFid(getActivity()))) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFirst", true);
            startActivity(ActivityChooseCity.class, bundle);
        } else {
            startActivity(ActivityMain.class);
        }
        keyBack();
    }
}
