/*
 * Static helpers for the app: a cached current user backed by DatabaseServer, a city id and name
 * kept in the "Foodie" preferences, elapsed-time and distance labels, ListView height fitting, an
 * MD5 hex digest, soft-keyboard control and dp/px conversion. The user cache is one static field.
 * Reads fill it from the database while it is null. Insert and update change it only after the
 * database call reports success, so it follows what was stored, while delete clears it regardless.
 */
package com.seltenia.utile;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.seltenia.database.DatabaseServer;
import com.seltenia.entity.EntityUserInfo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {
	public static final String baseImageUrl="http://www.app-host.example/images/";
	/**
	 * Shared by all callers; null means the user is not loaded yet or has been deleted.
	 */
	private static EntityUserInfo entityUserInfo=null;

	public static boolean isLogin(Context context) {
		// Logged in means getEntityUserInfo finds a record, so this call may trigger the database
		// read.
		if (getEntityUserInfo(context) == null) {
			return false;
		} else {
			return true;
		}
	}
	
	public static EntityUserInfo getEntityUserInfo(Context context) {
		// Only a null cache reaches the database; if QueryUserInfo also returns null, every later
		// call queries again.
		if (entityUserInfo == null) {
			entityUserInfo = (new DatabaseServer(context)).QueryUserInfo();
		}
		return entityUserInfo;
	}
	
	public static void putEntityUserInfo(Context context,EntityUserInfo entityUserInfo_temp) {
		boolean isSuccess=(new DatabaseServer(context)).InsertUserInfo(entityUserInfo_temp);
		// A failed insert leaves the previously cached user in place.
		if(isSuccess){
			entityUserInfo=entityUserInfo_temp;
		}
	}
	
	public static void delEntityUserInfo(Context context) {
		(new DatabaseServer(context)).DeleteUserInfo();
		// The cache is cleared whether or not the delete succeeded.
		entityUserInfo=null;
	}
	
	public static void updataEntityUserInfo(Context context,EntityUserInfo entityUserInfo_temp) {
		boolean isSuccess=(new DatabaseServer(context)).UpdataUserInfo(entityUserInfo_temp);
		if(isSuccess){
			entityUserInfo=entityUserInfo_temp;
		}
	}
	
	public static String getFid(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("Foodie", Activity.MODE_PRIVATE);
		// Returns "" when no fid has been stored; FragmentMainCategory sends this value as
		// city_id.
		return preferences.getString("fid", "");
	}
	
	public static String getName(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("Foodie", Activity.MODE_PRIVATE);
		return preferences.getString("name", "");
	}

	public static void setFid(Context context, String fid) {
		SharedPreferences preferences = context.getSharedPreferences("Foodie", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
	    editor.putString("fid", fid);
	    // commit writes to storage before it returns, so the new fid is persisted when setFid
	    // ends.
	    editor.commit();
	}
	
	public static void setName(Context context, String name) {
		SharedPreferences preferences = context.getSharedPreferences("Foodie", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
	    editor.putString("name", name);
	    editor.commit();
	}
	
	/**
	 * Takes a Unix time in seconds and reports the largest whole unit elapsed; unparsable input
	 * leaves the result "". For example, 300 seconds ago gives minutes 5, and 5400 seconds gives
	 * days 0 and hours 1.
	 */
	public static String getTime(String timeTemp){
		String temp="";
		try {
			long nowSeconds=System.currentTimeMillis()/1000;
			long last=Long.parseLong(timeTemp);
			long stamp=nowSeconds-last;
			long days=stamp/(24*3600);
			// Hours and minutes are remainders after whole days and hours are removed: 90061
			// seconds splits into 1 day, 1 hour and 1 minute, and the label uses only the day.
			long hours = (stamp-days*(24*3600)) / 3600;
			long minutes = (stamp-days*(24*3600)-hours*3600) / 60;
			if(days>0){
				temp=days+"天前";
			}
			else if(hours>0){
				temp=hours+"小时前";
			}
			else {
				temp=minutes+"分钟前";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return temp;
	}
	
	public static String getDistance(double meters) {
		String distance;
		// Below 1000 the meters are truncated, so 999.9 gives 999. From 1000 up, integer division
		// truncates to whole kilometres, so 2500 gives 2.
		if (meters < 1000) {
			distance = ((int) meters) + "米以内";
		} else {
			distance = ((int) meters) / 1000 + "公里";
		}
		return distance;
	}
	
	public static String getDistance(String meters) {
		String distance;
		// Empty input gives an empty label; any other text must parse as a double, or parseDouble
		// throws NumberFormatException.
		if("".equals(meters)){
			distance = "";
		}
		else {
			distance = getDistance(Double.parseDouble(meters));
		}
		return distance;
	}

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		// getView gets no view to reuse, so the adapter builds a fresh view for each row.
		// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// listAdapter.getCount()
			// 返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: three rows of 100 px with 2 px dividers give 300 + 2 × 2 = 304.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// ListView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * Hashes the string's bytes in the platform default charset and returns uppercase hex, two
	 * characters per digest byte, so the result is always 32 characters.
	 */
	public static final String MD5(String s) throws NoSuchAlgorithmException {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
		byte[] btInput = s.getBytes();
		MessageDigest mdInst = MessageDigest.getInstance("MD5");
		mdInst.update(btInput);
		byte[] md = mdInst.digest();
		int j = md.length;
		char str[] = new char[j * 2];
		int k = 0;
		for (int i = 0; i < j; i++) {
			byte byte0 = md[i];
			// byte0 is sign-extended to int, so the & 0xf after >>> 4 keeps only the high nibble;
			// for example, byte 0xAB yields 'A' and then 'B'.
			str[k++] = hexDigits[byte0 >>> 4 & 0xf];
			str[k++] = hexDigits[byte0 & 0xf];
		}
		return new String(str);
	}

	public static boolean hideInputMethod(Context context, View view) {
		// Stays false when context, view or the input service is missing; otherwise it holds what
		// hideSoftInputFromWindow reports.
		boolean hidden = false;
		if (context != null && view != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				hidden = imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}

		return hidden;
	}

	public static boolean showInputMethod(Context context, View view) {
		boolean showed = false;
		if (context != null && view != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				showed = imm.showSoftInput(view, 0);
			}
		}

		return showed;
	}
	
	public static int dip2px(Context context,float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive values to the nearest integer: at density
		// 2.0, 10.3 dp gives 20.6 + 0.5 = 21.1, so 21.
		return (int) (dpValue * scale + 0.5f);
	}
	
	public static int px2dip(Context context,float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in the other direction: 21 px at density 2.0 gives 10.5 + 0.5 = 11.
		return (int) (pxValue / scale + 0.5f);
	}

}
