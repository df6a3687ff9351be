/*
 * Runs the home screen that lists restaurants on two category pages, filtered by an area and a
 * sort order. On start it either uses the cached street address or asks the application for a
 * location fix with this screen as listener. Either path then loads the area list for the stored
 * parent id, builds the area popup and selects a starting area. districtIndex and sortIndex hold
 * the chosen conditions: each change is pushed to the page now showing, and switching tabs pushes
 * them to the newly shown page. Picking the last popup entry opens city choice, whose result code
 * 555 restarts the location step.
 */
package com.seltenia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.navisdk.BaiduNaviManager;
import com.umeng.update.UmengUpdateAgent;
import com.seltenia.JApplication;
import com.seltenia.R;
import com.seltenia.adapter.AdapterViewPager;
import com.seltenia.custom.JViewPager;
import com.seltenia.custom.TitleView;
import com.seltenia.entity.EntityArea;
import com.seltenia.fragment.FragmentBase;
import com.seltenia.fragment.FragmentMainCategory;
import com.seltenia.net.JApi;
import com.seltenia.net.OnResponse;
import com.seltenia.utile.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityMain extends ActivityBase implements BDLocationListener {
    private TextView textView_loc, textView_category1, textView_category2, textView_sort;
    private PopupWindow popupWindow_districts, popupWindow_sorts;
    // 以下变量，定义搜索条件，根据这些条件，加载餐厅列表
    private int districtIndex = 0, sortIndex = 0; // 城区的列表下标，排序的索引
    /**
     * Labels of the sort popup in row order; the row picked there becomes sortIndex and is passed
     * as a number to the pages, so this order decides which index means which sort.
     */
    private String[] sorts = {
            "离我最近",
            "最多喜欢",
            "色香味最佳"
    };
    /**
     * City name from the latest location fix; it stays empty when initLoc used the cached address
     * and may be null when a fix reports no city.
     */
    private String myCity = "";
    private FragmentMainCategory fragmentMainCategory1, fragmentMainCategory2;
    /**
     * Null until the first area list arrives, which the tab and sort handlers check before using
     * it; after setDistrictSelectPop it holds the whole-city entry at 0, the fetched areas, then
     * the city-switch entry last, and districtIndex indexes this list.
     */
    private ArrayList<EntityArea> entityAreas;

    /**
     * 其它变量
     */
    private boolean isFinish = false;
    /**
     * Window in milliseconds after a first back press during which a second press closes the
     * screen.
     */
    private static final int time2Finish = 2000; //再按一次时的最大间隔时间
    private JViewPager jViewPager;
    private LinearLayout linearLayout_sort;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView makes both category pages anew and sends them their conditions, so the pages
        // that the system saved (on rotation or after the process was ended) are not recreated.
        super.onCreate(null);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_main);
        titleView = new TitleView(getActivity(), this);
        titleView.setSearchOrange(true, "菜名、小吃名、菜系、街道名称等");
        titleView.setDistrict("市辖区");
        titleView.setUcenter();
        jViewPager = (JViewPager) findViewById(R.id.jviewpager_main);
        // a recreated screen starts at the first page, as its tabs do
        jViewPager.setSaveEnabled(false);
        textView_loc = (TextView) findViewById(R.id.textview_main_loc);
        textView_sort = (TextView) findViewById(R.id.textview_main_sort);
        textView_category1 = (TextView) findViewById(R.id.textview_main_category1);
        textView_category2 = (TextView) findViewById(R.id.textview_main_category2);
        linearLayout_sort = (LinearLayout) findViewById(R.id.linearlayout_main_sort);
        textView_category1.setOnClickListener(this);
        textView_category2.setOnClickListener(this);
        linearLayout_sort.setOnClickListener(this);
        ImageButton imageButton_loc = (ImageButton) findViewById(R.id.imagebutton_main_loc);
        imageButton_loc.setOnClickListener(this);
        ArrayList<FragmentBase> fragmentBases = new ArrayList<FragmentBase>();
        // Both pages are kept in fields so setDistrict, setSort and onClick can call setCondition
        // on them directly.
        fragmentMainCategory1 = new FragmentMainCategory("1");
        fragmentMainCategory2 = new FragmentMainCategory("2");
        fragmentBases.add(fragmentMainCategory1);
        fragmentBases.add(fragmentMainCategory2);
        jViewPager.setAdapter(new AdapterViewPager(getSupportFragmentManager(), fragmentBases));
        //检查更新
        UmengUpdateAgent.update(this);
        // The navigation engine gets the external storage root, or null when storage is not
        // mounted.
        BaiduNaviManager.getInstance().initEngine(getActivity(), getSdcardDir(), null, null);
        // 加载手机当前城市定位
        initLoc();
    }

    /**
     * A non-empty cached address means a fix was stored earlier, so the area list loads at once;
     * otherwise the location request with this as listener leads to onReceiveLocation, which
     * stores the fix and then loads the list.
     */
    private void initLoc() {
        if (!"".equals(JApplication.getjApplication().myAddress)) {
            textView_loc.setText(JApplication.getjApplication().myAddress);
            loadAreaList(Utils.getFid(getActivity()));
        } else {
            JApplication.getjApplication().Location(this);
        }
    }

    /**
     * 加载当前区域列表
     *
     * @param fid 区域父id
     */
    private void loadAreaList(final String fid) {
        // Each failure sends the same request again from responseFail, so the area popup and the
        // first page load only happen once a call succeeds.
        JApi.getInstance(getActivity()).GetArea(fid, this.getTAG(), new OnResponse<ArrayList<EntityArea>>() {
            @Override
            public void responseOk(ArrayList<EntityArea> result, int total_number) {
                // The fetched list is kept as is and then gains two extra entries in
                // setDistrictSelectPop.
                entityAreas = result;
                setDistrictSelectPop();
            }

            @Override
            public void responseFail(String reason) {
                // 获取区域信息失败后，再次尝试
                loadAreaList(fid);
            }
        });
    }

    private void setDistrictSelectPop() {
        ListView listView = new ListView(getActivity());
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.bg_orange)));
        listView.setBackgroundResource(R.drawable.bg_pop_list);
        listView.setSelector(android.R.color.transparent);
        listView.setVerticalScrollBarEnabled(false);
        int padd = Utils.dip2px(getActivity(), 10);
        listView.setPadding(padd, 0, padd, 0);
        listView.setFadingEdgeLength(0);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setDividerHeight(1);
        // Index 0 becomes a whole-city entry named from Utils.getName with an empty id, so
        // choosing it sends id "" to the pages.
        EntityArea entityArea1 = new EntityArea();
        entityArea1.name = Utils.getName(getActivity());
        entityArea1.id = "";
        entityAreas.add(0, entityArea1);
        // 这里最后还加上“切换城市”的条目
        EntityArea entityArea2 = new EntityArea();
        entityArea2.name = "切换城市";
        // This id is not read here; the item click finds the entry by its last position instead.
        entityArea2.id = "-1";
        entityAreas.add(entityArea2);
        List<HashMap<String, Object>> districts_list_data = new ArrayList<HashMap<String, Object>>();
        // Each row carries its name and its position; SimpleAdapter hands the Integer position to
        // the binder as its string form, which is why the binder parses it back.
        for (int i = 0; i < entityAreas.size(); i++) {
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("name", entityAreas.get(i).name);
            hashMap.put("index", i);
            districts_list_data.add(hashMap);
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), districts_list_data, R.layout.row_pop_list, new String[]{"name", "index"}, new int[]{R.id.textview_pop_list, R.id.imageview_pop_list});
        simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object o, String s) {
                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    // 当前所选区域，文本颜色在popupwindow中突出显示
                    textView.setEnabled(!(entityAreas.get(districtIndex).name.equals(s)));
                    textView.setText(s);
                } else if (view instanceof ImageView) { // 是ImageView
                    ((ImageView) view).setImageResource(Integer.parseInt(s) == districtIndex ? R.drawable.icon_loc : 0);
                }
                // Returning true tells SimpleAdapter this binder has set the view itself, so its
                // default binding is skipped.
                return true;
            }
        });
        listView.setAdapter(simpleAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == entityAreas.size() - 1) {//点击了切换城市
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isFirst", false);
                    // Request code 1; onActivityResult reacts only to result code 555 and does not
                    // check the request code.
                    startActivityForResult(ActivityChooseCity.class, bundle, 1);
                } else {
                    setDistrict(i);
                }
                // The popup closes on every pick, including the city-switch one.
                popupWindow_districts.dismiss();
            }
        });
        // Width is one and a half times the title's left area, e.g. a 120 px area gives 180 px;
        // the last argument makes the popup focusable so it takes touches and the back key.
        popupWindow_districts = new PopupWindow(listView, (int) (titleView.getLinearLayout_left().getMeasuredWidth() * 1.5), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // An empty background is set so that, with outside touches enabled, taps outside close the
        // popup; older platform versions ignore outside touches on a popup without a background.
        popupWindow_districts.setBackgroundDrawable(new ColorDrawable());
        popupWindow_districts.setOutsideTouchable(true);
        /**
         * 定位到与定位城市接近的区
         */
        int myDistrict = 0;
        // Substring test: the first area whose name occurs in myCity wins, checked from index 0.
        // With no match, when a failed fix left myCity null, or when initLoc used the cached
        // address and myCity stayed "", index 0 is used.
        for (int i = 0; i < entityAreas.size(); i++) {
            // The whole-city entry is tested first, so a city name that contains it, e.g. myCity
            // "Abc City" with entry 0 "Abc", selects index 0 before any fetched area is tried.
            if (myCity != null && myCity.indexOf(entityAreas.get(i).name) != -1) {
                myDistrict = i;
                break;
            }
        }
        // This call is what first sends conditions to the page now showing, with the starting area
        // and sort index 0.
        setDistrict(myDistrict);
    }

    /**
     * The popup exists only after the area list has loaded, so taps before that only show a wait
     * message.
     */
    private void showDistrictSelectPop() {
        if (popupWindow_districts == null) {
            Toast.makeText(getActivity(), "请等待数据获取完成", Toast.LENGTH_SHORT).show();
        } else {
            popupWindow_districts.showAsDropDown(titleView.getLinearLayout_left());
        }
    }

    /**
     * Built on first open and reused after that, so its width is the sort bar's width as measured
     * at that first open.
     */
    private void showSortSelectPop() {
        if (popupWindow_sorts == null) {
            ListView listView = new ListView(getActivity());
            listView.setDivider(new ColorDrawable(getResources().getColor(R.color.bg_orange)));
            listView.setBackgroundResource(R.drawable.bg_pop_list);
            listView.setSelector(android.R.color.transparent);
            listView.setVerticalScrollBarEnabled(false);
            int padd = Utils.dip2px(getActivity(), 10);
            listView.setPadding(padd, 0, padd, 0);
            listView.setFadingEdgeLength(0);
            listView.setCacheColorHint(Color.TRANSPARENT);
            listView.setDividerHeight(1);
            List<HashMap<String, Object>> sorts_list_data = new ArrayList<HashMap<String, Object>>();
            for (int i = 0; i < sorts.length; i++) {
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("name", sorts[i]);
                sorts_list_data.add(hashMap);
            }
            SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), sorts_list_data, R.layout.row_pop_list, new String[]{"name"}, new int[]{R.id.textview_pop_list});
            listView.setAdapter(simpleAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // setSort reads entityAreas, so a pick made before the areas load shows a
                    // message and leaves the popup open.
                    if (entityAreas == null) {
                        Toast.makeText(getActivity(), "请等待数据获取完成", Toast.LENGTH_SHORT).show();
                    } else {
                        setSort(i);
                        popupWindow_sorts.dismiss();
                    }
                }
            });
            popupWindow_sorts = new PopupWindow(listView, linearLayout_sort.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow_sorts.setBackgroundDrawable(new ColorDrawable());
            popupWindow_sorts.setOutsideTouchable(true);
        }
        popupWindow_sorts.showAsDropDown(linearLayout_sort);
    }

    /**
     * Stores the area, shows its name in the title and sends area index, sort index and area id to
     * the current page only; the other page receives them when its tab is tapped in onClick.
     */
    public void setDistrict(int index) {
        districtIndex = index;
        titleView.setDistrict(entityAreas.get(index).name);
        if (jViewPager.getCurrentItem() == 0) {
            fragmentMainCategory1.setCondition(districtIndex, sortIndex, entityAreas.get(districtIndex).id);
        } else {
            fragmentMainCategory2.setCondition(districtIndex, sortIndex, entityAreas.get(districtIndex).id);
        }
    }

    /**
     * Same flow as setDistrict, with the sort label shown in the sort bar instead of the title.
     */
    public void setSort(int index) {
        sortIndex = index;
        textView_sort.setText(sorts[index]);
        if (jViewPager.getCurrentItem() == 0) {
            fragmentMainCategory1.setCondition(districtIndex, sortIndex, entityAreas.get(districtIndex).id);
        } else {
            fragmentMainCategory2.setCondition(districtIndex, sortIndex, entityAreas.get(districtIndex).id);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview_main_category1:
                if (entityAreas == null) {
                    Toast.makeText(getActivity(), "请等待数据获取完成", Toast.LENGTH_SHORT).show();
                } else {
                    // A disabled tab marks the selected one, so the tapped tab is disabled and the
                    // other one enabled.
                    textView_category2.setEnabled(true);
                    textView_category1.setEnabled(false);
                    // The page is switched first so that the conditions go to the page that is now
                    // showing.
                    jViewPager.setCurrentItem(0, true);
                    fragmentMainCategory1.setCondition(districtIndex, sortIndex, entityAreas.get(districtIndex).id);
                }
                break;
            case R.id.textview_main_category2:
                if (entityAreas == null) {
                    Toast.makeText(getActivity(), "请等待数据获取完成", Toast.LENGTH_SHORT).show();
                } else {
                    textView_category1.setEnabled(true);
                    textView_category2.setEnabled(false);
                    jViewPager.setCurrentItem(1, true);
                    fragmentMainCategory2.setCondition(districtIndex, sortIndex, entityAreas.get(districtIndex).id);
                }
                break;
            case R.id.linearlayout_main_sort:
                showSortSelectPop();
                break;
            // The title's left area, search box and right area ids are handled here along with
            // this screen's own buttons.
            case R.id.linearlayout_title_left:
                showDistrictSelectPop();
                break;
            case R.id.edittext_title_search:
                startActivity(ActivitySearch.class);
                break;
            case R.id.linearlayout_title_right:
                startActivity(ActivityUserCenter.class);
                break;
        }
    }

    @Override
    public void keyBack() {
        if (!isFinish) { // 点击一次退出，两秒内再次点击才退出
            Toast.makeText(ActivityMain.this, "再次点击退出", Toast.LENGTH_SHORT).show();
            isFinish = true;
            // A new Timer is made on each first press; the reset runs on its thread after
            // time2Finish ms, and then the timer ends its thread.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isFinish = false;
                    timer.cancel();
                }
            }, time2Finish);
        } else {
            // Reached only while isFinish is still true, i.e. within time2Finish ms of the first
            // press.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A fix that arrives later must not reload the pages of this finished screen.
        if (JApplication.getjApplication().getLocationClient() != null) {
            JApplication.getjApplication().getLocationClient().unRegisterLocationListener(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 555 from the city chooser reruns initLoc, which rebuilds the area popup and
        // selects a starting area again; any other result keeps the current areas.
        if (555 == resultCode) {
            initLoc();
        }
    }


    /**
     * 百度导航SDK相关方法
     */
    private String getSdcardDir() {
        // Returns the external storage root path when storage is mounted, otherwise null.
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    /**
     * 获得当前位置后，加载区域列表
     *
     * @param bdLocation
     */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // The coordinates stored on the application are what the map screen later reads as the
        // user's position, and the street becomes the cached address that initLoc checks next
        // time.
        myCity = bdLocation.getCity();
        JApplication.getjApplication().Longitude = bdLocation.getLongitude();
        JApplication.getjApplication().Latitude = bdLocation.getLatitude();
        JApplication.getjApplication().myAddress = bdLocation.getStreet();
        textView_loc.setText(JApplication.getjApplication().myAddress);
        loadAreaList(Utils.getFid(getActivity()));
    }
}
