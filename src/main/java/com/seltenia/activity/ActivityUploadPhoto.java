/*
 * Shows a grid of the signed-in user's restaurant photos followed by one extra cell for adding a
 * photo. loadData fetches the photos by uid, and getSimpleAdapter hands picBrowse the image URLs
 * and then appends the add entry, so after each load entityPhotos holds one more entry than there
 * are photos. Tapping a photo opens the browser, long-pressing one asks whether to delete it, and
 * tapping the add cell offers the media library or the camera. The chosen file returns through
 * onActivityResult and LoadOk and is uploaded. Each successful upload or delete reloads the whole
 * grid through loadData.
 */
package com.seltenia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.android.volley.JVolley;
import com.seltenia.R;
import com.seltenia.custom.PicGallery.PicBrowse;
import com.seltenia.custom.TitleView;
import com.seltenia.custom.imageacquire.ImageAcquire;
import com.seltenia.custom.imageacquire.OnImageAcquire;
import com.seltenia.entity.EntityPhoto;
import com.seltenia.net.JApi;
import com.seltenia.net.OnResponse;
import com.seltenia.utile.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityUploadPhoto extends ActivityBase implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,OnImageAcquire{
    private GridView gridView;
    private PicBrowse picBrowse;
    /**
     * Photos from the last response plus the trailing add entry. Its last index is the add cell,
     * which onItemClick and onItemLongClick test against.
     */
    private ArrayList<EntityPhoto> entityPhotos;
    /**
     * Cached cell height in pixels; 0 means getItemWidth has not measured the screen yet.
     */
    private int itemWidth = 0;
    private ImageAcquire imageAcquire;

    @Override
    public void initView() {
        setContentView(R.layout.activity_upload_photo);
        titleView = new TitleView(getActivity(),this);
        titleView.setBackWhite(true);
        titleView.setTitle("餐厅环境");


        picBrowse = new PicBrowse(getActivity());
        imageAcquire = new ImageAcquire(getActivity(),this);
        gridView = (GridView) findViewById(R.id.gridview_upload_photo);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
        loadData();
    }

    private void loadData(){
        showLoadingDialog();
        // The uid from the stored user info selects whose photos are listed, and uploadPhoto sends
        // the same uid.
        String uid = Utils.getEntityUserInfo(getActivity()).uid;
        JApi.getInstance(getActivity()).RestaurantPhotos(uid, getTAG(), new OnResponse<ArrayList<EntityPhoto>>() {
            @Override
            public void responseOk(ArrayList<EntityPhoto> temp, int total) {
                dismissLoadingDialog();
                // Dismissing here also closes the dialog left open by a delete or by choosing an
                // image source, since both end in this reload on success.
                gridView.setAdapter(getSimpleAdapter(temp));
            }

            @Override
            public void responseFail(String msg) {
                showToast(msg);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 上传照片
     */
    private void uploadPhoto(File pic){
        // No loading dialog is opened here. The one shown when an image source was chosen stays up
        // through the upload, the reload on success dismisses it, and a failure dismisses it
        // directly.
        String uid = Utils.getEntityUserInfo(getActivity()).uid;
        JApi.getInstance(getActivity()).UploadPhoto(uid, pic, getTAG(), new OnResponse<String>() {
            @Override
            public void responseOk(String temp, int total) {
                loadData();
            }

            @Override
            public void responseFail(String msg) {
                showToast(msg);
                dismissLoadingDialog();
            }
        });

    }


    /**
     * 删除照片
     */
    private void delPhoto(String id){
        // The dialog stays open until loadData's response after a successful delete, or until the
        // failure callback.
        showLoadingDialog();
        JApi.getInstance(getActivity()).DelPhoto(id, getTAG(), new OnResponse<String>() {
            @Override
            public void responseOk(String temp, int total) {
                loadData();
            }
            @Override
            public void responseFail(String msg) {
                showToast(msg);
                dismissLoadingDialog();
            }
        });
    }

    private SimpleAdapter getSimpleAdapter(ArrayList< EntityPhoto > entityPhotos) {
        // Stored so that click positions index into the same list the adapter shows.
        this.entityPhotos = entityPhotos;
        // URLs are built before the add entry is appended, so picBrowse gets one URL per photo and
        // grid position i matches URL i. For example, 4 photos give 4 URLs and 5 grid cells.
        ArrayList<String> imgUrls = new ArrayList<String>();
        for(int i=0;i<entityPhotos.size();i++){
            imgUrls.add("http://www.photos.example/images/" + entityPhotos.get(i).img);
        }
        picBrowse.setImgUrls(imgUrls);

        // trailing empty entry acts as the "add photo" cell
        entityPhotos.add(new EntityPhoto());
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        for(int i = 0;i<entityPhotos.size();i++){
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("img", entityPhotos.get(i).img);
            data.add(map);
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), data,
                R.layout.row_image, new String[] { "img" },
                new int[] { R.id.imageview_row });

        // The binder handles every ImageView itself and returns true in all cases, so
        // SimpleAdapter never applies its default binding to the cell.
        simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data,	String textRepresentation) {

                if (view instanceof ImageView) {
                    ImageView imageView = (ImageView) view;
                    // A non-empty value is a photo file name, appended to the image base URL and
                    // loaded through JVolley. The empty value marks the add cell, which gets the
                    // add icon on a gray background.
                    if(!"".equals(data)){
                        // a cell that was the add cell before it was reused keeps nothing of it
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.setBackgroundResource(0);
                        String imgUrl = "http://www.photos.example/images/" + data;
                        JVolley.getInstance(getActivity()).LoadImage(imgUrl, imageView, 0, 0);
                    }else{
                        imageView.setScaleType(ImageView.ScaleType.CENTER);
                        imageView.setImageResource(R.drawable.icon_add);
                        imageView.setBackgroundResource(R.drawable.btn_gray);
                    }

                    // Every cell's height is set to getItemWidth, the same value for photos and
                    // the add cell.
                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                    layoutParams.height = getItemWidth();
                    imageView.setLayoutParams(layoutParams);
                }
                return true;
            }
        });
        return simpleAdapter;
    }

    /**
     * Computes one third of the screen width after taking away 40 dp, once per activity. At 1080
     * px wide and density 3, 40 dp is 120 px, and (1080 − 120) / 3 gives 320.
     */
    public int getItemWidth(){
        if(itemWidth == 0){
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int itemSpace = Utils.dip2px(getActivity(), 40.0F);
            itemWidth = (screenWidth - itemSpace) / 3;
        }
        return itemWidth;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linearlayout_title_left:
                keyBack();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any position except the last opens picBrowse at that index, which matches its URL list
        // because the add entry has no URL.
        if(position != entityPhotos.size() - 1){
            picBrowse.showPicBrowse(position, (LinearLayout) findViewById(R.id.linearlayout_upload_photo));
        }else{
            new AlertDialog.Builder(getActivity()).setMessage("请选择图片来源").setPositiveButton("媒体库",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The dialog is shown before leaving for the media library or camera, and it
                    // stays up until LoadFail, an upload failure or the reload after upload closes
                    // it.
                    showLoadingDialog();
                    imageAcquire.getPicByMedia(getActivity());
                }
            }).setNegativeButton("照相机", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showLoadingDialog();
                    imageAcquire.getPicByCamera(getActivity());
                }
            }).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed on to imageAcquire, which was built with this activity as its
        // OnImageAcquire listener, and this activity implements LoadOk and LoadFail.
        super.onActivityResult(requestCode, resultCode, data);
        imageAcquire.ActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void LoadOk(File file, Bitmap bitmap) {
        // Only the file is used. The bitmap is ignored, and a successful upload refreshes the
        // grid.
        uploadPhoto(file);
    }

    @Override
    public void LoadFail(String err) {
        showToast(err);
        dismissLoadingDialog();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // The add cell offers no delete, so only photo positions open the confirmation.
        if(position != entityPhotos.size() - 1){
            new AlertDialog.Builder(getActivity())
                    .setMessage("是否删除照片")
                    .setNegativeButton("否",null)
                    .setPositiveButton("是",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // position is final so the dialog callback can read it after this
                            // method returns. The photo id is looked up only when the positive
                            // button is pressed.
                            delPhoto(entityPhotos.get(position).id);
                        }
                    }).show();
        }
        // A photo's long press is consumed, so no click follows it; the add cell's is not.
        return position != entityPhotos.size() - 1;
    }
}
