/*
 * Loads a store's photo list once when the screen opens. It fills a grid through the adapter and
 * gives the same photos to a PicBrowse viewer as full image URLs. A grid tap opens the viewer at
 * the tapped position over the background layout. That mapping holds because the URL list is built
 * in the same order as the adapter's items.
 */
package com.seltenia.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.seltenia.R;
import com.seltenia.adapter.AdapterPhoto;
import com.seltenia.custom.PicGallery.PicBrowse;
import com.seltenia.custom.TitleView;
import com.seltenia.entity.EntityPhoto;
import com.seltenia.net.JApi;
import com.seltenia.net.OnResponse;

import java.util.ArrayList;

/**
 * 店铺详细-图片
 *
 */
public class ActivityFoodInfoPhoto extends ActivityBase implements AdapterView.OnItemClickListener {

    private AdapterPhoto adapterPhoto;
    private PicBrowse picBrowse;
    private LinearLayout linearLayout_bg;

    @Override
    public void initView() {
        setContentView(R.layout.activity_food_info_photo);
        titleView = new TitleView(getActivity(), this);
        titleView.setTitle("餐厅环境");
        titleView.setBackWhite(true);
        picBrowse = new PicBrowse(getActivity());
        linearLayout_bg = (LinearLayout) findViewById(R.id.linearlayout_food_info_photo_bg);
        GridView gridView = (GridView) findViewById(R.id.gridview_food_info_photo);
        adapterPhoto = new AdapterPhoto(getActivity());
        gridView.setOnItemClickListener(this);
        gridView.setAdapter(adapterPhoto);
        // The request is sent only here; this screen has no refresh path.
        loadData();
    }

    private void loadData() {
        showLoadingDialog();
        JApi.getInstance(getActivity()).GetStorePhotoList(getString("id"), getTAG(), new OnResponse<ArrayList<EntityPhoto>>() {

            @Override
            public void responseOk(ArrayList<EntityPhoto> temp, int total) {
                dismissLoadingDialog();
                adapterPhoto.setObjs(temp);
                // Each photo's img value is appended to a fixed base path, so index i in imgUrls
                // is the photo at grid position i. For three photos the list holds three URLs in
                // the same order.
                ArrayList<String> imgUrls = new ArrayList<String>();
                for (int i = 0; i < temp.size(); i++) {
                    imgUrls.add("http://www.media-host.example/images/" + temp.get(i).img);
                }
                picBrowse.setImgUrls(imgUrls);
            }

            @Override
            public void responseFail(String msg) {
                dismissLoadingDialog();
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.linearlayout_title_left:
                keyBack();
                break;
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the URL list that loadData handed to picBrowse.
        picBrowse.showPicBrowse(position, linearLayout_bg);
    }
}
