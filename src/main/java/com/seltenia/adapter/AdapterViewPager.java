/*
 * Serves a fixed list of FragmentBase pages by index, with the count taken from the list.
 * FragmentPagerAdapter keeps created fragments in the FragmentManager, so getItem runs only for a
 * page that has none there yet.
 */
package com.seltenia.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.seltenia.fragment.FragmentBase;

import java.util.ArrayList;

/**
 * 主界面分页适配
 */
public class AdapterViewPager extends FragmentPagerAdapter {

	private ArrayList<FragmentBase> fragmentBases;

	public AdapterViewPager(FragmentManager fm, ArrayList<FragmentBase> fragmentBases) {
		super(fm);
		this.fragmentBases = fragmentBases;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentBases.get(position);
	}

	@Override
	public int getCount() {
		return fragmentBases.size();
	}
}
