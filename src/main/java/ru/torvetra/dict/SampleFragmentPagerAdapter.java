/*
 * Feeds a four-tab pager: each tab position gets a PageFragment for a 1-based level, and a fixed
 * Russian title.
 */
package ru.torvetra.dict;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class SampleFragmentPagerAdapter extends FragmentPagerAdapter {
	final int PAGE_COUNT = 4;
	private String tabTitles[] = new String[] { "Легко", "Средне", "Сложно", "Очень сложно" };
	private Context context;

	public SampleFragmentPagerAdapter(FragmentManager fm, Context context) {
		super(fm);
		this.context = context;
	}

	@Override
	public int getCount() {
		return PAGE_COUNT;
	}

	@Override
	public Fragment getItem(int position) {
		// Positions are 0-based and levels 1-based, so tab 0 becomes newInstance(1) and tab 3
		// becomes newInstance(4).
		return PageFragment.newInstance(position + 1);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// PAGE_COUNT and the title array both hold 4, so every position the pager asks for has a
		// title.
		return tabTitles[position];
	}

}
