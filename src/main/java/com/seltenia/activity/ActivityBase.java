/*
 * Base activity for these screens. onCreate hands the layout work to the subclass's initView, the
 * back key and keyBack finish the activity, and onDestroy cancels network requests that carry the
 * class-name tag from getTAG. It also keeps one reusable loading dialog and wraps navigation so
 * that callers pass only a class and an optional Bundle. Intent extras are read through one cached
 * Bundle, so the typed getters never work on a null bundle.
 */
package com.seltenia.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.seltenia.R;
import com.seltenia.custom.TitleView;
import com.seltenia.net.JApi;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Activity基类
 */

public class ActivityBase extends FragmentActivity implements View.OnClickListener {

    private Dialog dialogLoading;
    public TitleView titleView;

    /**
     * initView runs right after super.onCreate, so subclasses call setContentView there and can
     * look up their views at once.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * 初始化界面
     */
    public void initView() {

    }

    /**
     * 基于视图控件的点击事件监听
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * 基于系统动作的点击事件监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed here, so a subclass changes back behaviour by overriding keyBack rather
        // than onKeyDown; other keys go on to the framework.
        boolean handled;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                keyBack();
                handled = true;
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    /**
     * 返回动作
     */
    public void keyBack() {
        finish();
    }

    /**
     * An empty value means the tag is not computed yet; getTAG fills it on its first call.
     */
    private String TAG = "";

    /**
     * 获得TAG
     */
    public String getTAG() {
        // Computed once from the default toString, e.g.
        // "com.seltenia.activity.ActivityAbout@1a2b" gives "ActivityAbout". Requests are
        // tagged with it so onStop and onDestroy can cancel them.
        if ("".equals(TAG)) {
            String toString = toString();
            TAG = toString.substring(toString.lastIndexOf(".") + 1, toString.indexOf("@"));
        }
        return TAG;
    }

    /**
     * 获得Activity本身
     */
    public ActivityBase getActivity() {
        return this;
    }

    /**
     * 显示加载提示
     */
    public void showLoadingDialog() {
        // The dialog is created once and its frame animation started once; later calls reuse it
        // and only call show again.
        if (dialogLoading == null) {
            dialogLoading = new Dialog(getActivity(), R.style.WhiteDialog);
            dialogLoading.setContentView(R.layout.view_dialog_loading);
            // The cast requires the image's background in the loading layout to be an
            // AnimationDrawable, or it throws a ClassCastException.
            ImageView imageView = (ImageView) dialogLoading.findViewById(R.id.imageview_dialog_loading);
            AnimationDrawable anim = (AnimationDrawable) imageView.getBackground();
            anim.start();
        }
        dialogLoading.show();
    }

    /**
     * 取消加载提示
     */
    public void dismissLoadingDialog() {
        // Does nothing if showLoadingDialog was never called.
        if (dialogLoading != null) {
            dialogLoading.dismiss();
        }
    }

    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /*********************** 界面跳转 *************************/

    /**
     * @param cls 要跳转的界面
     */
    public void startActivity(Class<?> cls) {
        // An empty Bundle is passed so that both overloads go through the same putExtras path.
        startActivity(cls, new Bundle());
    }

    /**
     * @param cls 要跳转的界面
     * @param bundle 携带的参数
     */
    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * @param cls 要跳转的界面
     * @param requestCode 请求标志
     */
    public void startActivityForResult(Class<?> cls, int requestCode) {
        // As above, an empty Bundle lets this overload share the path of the fuller one.
        startActivityForResult(cls, new Bundle(), requestCode);
    }

    /**
     * @param cls 要跳转的界面
     * @param bundle 携带的参数
     * @param requestCode 请求标志
     */
    public void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(getActivity(), cls);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    /**
     * @param requestCode 请求标志
     * @param resultCode 结束标志
     * @param data 结果数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to the framework; subclasses override it to read results such as code 555
        // from ActivityChooseCity.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private Bundle bundle;

    public Bundle getBundle() {
        // The extras are read once and cached. If the intent has none, an empty Bundle stands in,
        // so the getters return defaults such as false, 0 or null for missing keys.
        if (bundle == null) {
            bundle = getIntent().getExtras();
            if (bundle == null) {
                bundle = new Bundle();
            }
        }
        return bundle;
    }

    public boolean getBoolean(String key) {
        // ActivityChooseCity reads isFirst here; when the key is absent the result is false.
        return getBundle().getBoolean(key);
    }

    public boolean[] getBooleanArray(String key) {
        return getBundle().getBooleanArray(key);
    }

    public double getDouble(String key) {
        return getBundle().getDouble(key);
    }

    public double[] getDoubleArray(String key) {
        return getBundle().getDoubleArray(key);
    }

    public float getFloat(String key) {
        return getBundle().getFloat(key);
    }

    public float[] getFloatArray(String key) {
        return getBundle().getFloatArray(key);
    }

    public int getInt(String key) {
        return getBundle().getInt(key);
    }

    public int[] getIntArray(String key) {
        return getBundle().getIntArray(key);
    }

    public ArrayList<Integer> getIntegerArrayList(String key) {
        return getBundle().getIntegerArrayList(key);
    }

    public long getLong(String key) {
        return getBundle().getLong(key);
    }

    public long[] getLongArray(String key) {
        return getBundle().getLongArray(key);
    }

    public Serializable getSerializable(String key) {
        return getBundle().getSerializable(key);
    }

    public String getString(String key) {
        return getBundle().getString(key);
    }

    public String[] getStringArray(String key) {
        return getBundle().getStringArray(key);
    }

    public ArrayList<String> getStringArrayList(String key) {
        return getBundle().getStringArrayList(key);
    }

    /*********************** 生命周期 *************************/

    @Override
    protected void onDestroy() {
        // The tag is cancelled at destroy, not at stop: a page that is left and comes back still
        // gets the answers to the loads that it started.
        super.onDestroy();
        // 取消同一标志请求
        JApi.getInstance(getActivity()).cancelAllByTag(getTAG());
    }
}
