/*
 * Feeds the main ViewPager from a fixed Fragment array; the page count is the array length and
 * position i returns fragments[i].
 */
package com.telbevo.ovbar.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 主界面ViewPager的三个页面。
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

	private Fragment[] fragments;

	public MainPagerAdapter(FragmentManager fm, Fragment[] fragments) {
		super(fm);
		// Keeps the caller's array itself, not a copy.
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments[position];
	}

	@Override
	public int getCount() {
		return fragments.length;
	}
}
