/*
 * Hosts three news pages in a ViewPager and keeps them in step with a RadioGroup menu. Checking a
 * button moves the pager, and swiping the pager checks the button at the same index. Both
 * directions rely on the fragment list and the group's children sharing the order 0, 1, 2.
 */
package com.velnorel.win9008.activity.information;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 看资讯：天天快报、机构内参、盘中猛料三个标签页。
 * 会员限制由机构内参和盘中猛料两个页面自己判断。
 */
public class InformaTionActivity extends BaseFragmentActivity {

	/** 页面顺序：0 天天快报，1 机构内参，2 盘中猛料，与RadioGroup中按钮的顺序一致 */
	private List<Fragment> informaFragmentList = new ArrayList<Fragment>();
	private RadioGroup mRadioGroup;
	private ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_informa_tion);
		initTitle(R.string.more_fragment_look_news, View.VISIBLE, -1, -1);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		mRadioGroup = (RadioGroup) findViewById(R.id.rg_information_menu);
		mViewPager = (ViewPager) findViewById(R.id.informationViewPager);
		informaFragmentList.add(new InformaTTKBFragment());
		informaFragmentList.add(new InformaJJNCFragment());
		informaFragmentList.add(new InformaPZMLFragment());
		// The adapter keeps a reference to this same list and returns its prebuilt fragments
		// instead of creating new ones.
		mViewPager.setAdapter(new InformaViewPagerAdapter(getSupportFragmentManager(), informaFragmentList));
		mViewPager.setCurrentItem(0);
		// With three pages, a limit of 2 keeps every page alive, so switching tabs does not
		// recreate any of them.
		mViewPager.setOffscreenPageLimit(2);
	}

	@Override
	protected void initEvents() {
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_information_ttkb:	//天天快报
					mViewPager.setCurrentItem(0);
					break;
				case R.id.rb_information_jjnc:	//机构内参
					mViewPager.setCurrentItem(1);
					break;
				case R.id.rb_information_pzml:	//盘中猛料
					mViewPager.setCurrentItem(2);
					break;
				}
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			// Casts the group's child at the page index, so the group must hold only the
			// RadioButtons, in page order. Checking it fires onCheckedChanged, which asks for the
			// page already shown, so the two listeners do not loop.
			@Override
			public void onPageSelected(int position) {
				((RadioButton) mRadioGroup.getChildAt(position)).setChecked(true);
			}
		});
	}

	/**
	 * Serves fragments straight from the list handed in; getCount and getItem follow its size and
	 * order.
	 */
	public class InformaViewPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragments = null;

		public InformaViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
	}
}
