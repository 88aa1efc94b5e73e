/*
 * Hosts four ranking pages of investor accounts in a ViewPager linked to a RadioGroup, and opens
 * on the page number given in the "index" extra. initViews builds the four fragments and orders
 * them popularity, high profit, month, week. The radio listener, the page callback,
 * instantiateItem and the caller's extra all use that order as page position. instantiateItem
 * keeps the fragment fields pointing at the instances the pager shows, and onActivityResult
 * reaches into those fragments' lists and adapters to copy back a changed follow state.
 */
package com.velnorel.win9008.activity.portfolio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.MasterResult;
import com.velnorel.win9008.entity.RankListResult;
import com.velnorel.win9008.fragment.HiProfitFragment;
import com.velnorel.win9008.fragment.HotPopularFragment;
import com.velnorel.win9008.fragment.MonthProfitFragment;
import com.velnorel.win9008.fragment.WeekProfitFragment;

import java.util.ArrayList;
import java.util.List;

/** @Description 赚钱高手排行榜主页面
 */
public class ProfitRankingsActivity extends BaseFragmentActivity implements View.OnClickListener {

    // 聪明钱
    private HiProfitFragment mHiProfitFragment;
    // 月涨幅榜
    private MonthProfitFragment monthProfitFragment;
    // 周涨幅榜
    private WeekProfitFragment mWeekProfitFragment;
    // 人气榜
    private HotPopularFragment mPopularFragment;

    // 分类
    private List<Fragment> rankingFragmentList = new ArrayList<Fragment>();

    private FragmentManager fragmentManager;

    private RadioGroup mRadioGroup;

    private ViewPager mViewPager;

    private Context mContext;

    /**
     * Starting page taken from the launching Intent; 0 when the extra is absent.
     */
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profit_rankings);
        initTitle(R.string.profit_rankings_title, 0, R.drawable.bg_title_search_selector, -1);
        mContext = this;
        index = getIntent().getIntExtra("index", 0);
        fragmentManager = getSupportFragmentManager();
        initViews();
        initEvents();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {

            case R.id.win_right_icon:
                intent.setClass(this, SearchPersonActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initViews() {
        mPopularFragment = new HotPopularFragment();
        // A single Bundle holding key INVESTOR becomes the arguments of all four fragments.
        Bundle bundle = new Bundle();
        bundle.putString("key", "INVESTOR");
        mPopularFragment.setArguments(bundle);
        mHiProfitFragment = new HiProfitFragment();
        mHiProfitFragment.setArguments(bundle);
        monthProfitFragment = new MonthProfitFragment();
        monthProfitFragment.setArguments(bundle);
        mWeekProfitFragment = new WeekProfitFragment();
        mWeekProfitFragment.setArguments(bundle);
        // The order of these adds sets the page positions: 0 popularity, 1 high profit, 2 month, 3
        // week.
        rankingFragmentList.add(mPopularFragment);
        rankingFragmentList.add(mHiProfitFragment);
        rankingFragmentList.add(monthProfitFragment);
        rankingFragmentList.add(mWeekProfitFragment);
        mRadioGroup = (RadioGroup) findViewById(R.id.rg_ranking_menu);
        mViewPager = (ViewPager) findViewById(R.id.viewpager_ranking);
    }

    @Override
    protected void initEvents() {
        rightIconImg.setOnClickListener(this);
        mRadioGroup.setOnCheckedChangeListener(new RgCheckedChangeListener());
        mViewPager.setOnPageChangeListener(new MyPageChangeListener());
        mViewPager.setAdapter(new FragmentAdapter(fragmentManager));
        mViewPager.setCurrentItem(index);
        // A limit of 4 covers the greatest distance between the four pages, so every page stays
        // alive once created and its list is still there when onActivityResult updates it.
        mViewPager.setOffscreenPageLimit(4);
    }

    /**
     * Maps each radio button id to its page position; together with onPageSelected, a tap moves
     * the pager and a swipe checks the matching button.
     */
    class RgCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup view, int position) {
            switch (position) {
                case R.id.btn_hot_popular:
                    mViewPager.setCurrentItem(0);
                    break;
                case R.id.btn_hi_profit:
                    mViewPager.setCurrentItem(1);
                    break;
                case R.id.btn_month_profit:
                    mViewPager.setCurrentItem(2);
                    break;
                case R.id.btn_week_profit:
                    mViewPager.setCurrentItem(3);
                    break;
                default:
                    break;
            }
        }
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Relies on the RadioGroup's children being RadioButtons laid out in page order, so the
         * child at the selected position is that page's button.
         */
        @Override
        public void onPageSelected(int position) {
            ((RadioButton) mRadioGroup.getChildAt(position)).setChecked(true);
        }
    }

    private class FragmentAdapter extends FragmentPagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances created in initViews. instantiateItem keeps the fields above
            // on the fragments the pager shows.
            return rankingFragmentList.get(position);
        }

        /**
         * FragmentPagerAdapter can return a fragment the FragmentManager already holds, for
         * example after the activity is recreated, without calling getItem. Storing the returned
         * instance in both the list and the typed field keeps onActivityResult working on the
         * fragment actually shown.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            rankingFragmentList.set(position, fragment);
            switch (position) {
                case 0:
                    mPopularFragment = (HotPopularFragment) fragment;
                    break;
                case 1:
                    mHiProfitFragment = (HiProfitFragment) fragment;
                    break;
                case 2:
                    monthProfitFragment = (MonthProfitFragment) fragment;
                    break;
                case 3:
                    mWeekProfitFragment = (WeekProfitFragment) fragment;
                    break;
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Four pages, the size of the list built in initViews.
            return rankingFragmentList.size();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned Intent is handled, whatever its request or result code; the "person1" extra
        // is matched by account id against each fragment's rows.
        if (data != null) {
            MasterResult mResult = (MasterResult) data.getExtras().getSerializable("person1");
            // Each block reads the fragment's persons and richAdapter fields directly, sets the
            // focus flag on every matching row, and then refreshes that fragment's adapter once.
            if (mHiProfitFragment.persons != null) {
                int length = mHiProfitFragment.persons.size();
                for (int i = 0; i < length; i++) {
                    RankListResult mListResult = mHiProfitFragment.persons.get(i);
                    if (mListResult != null && mResult != null && mResult.getAccId().equals(mListResult.getAccId())) {
                        mListResult.setHasFocus(mResult.getHasFocus());
                    }
                }
                if (mHiProfitFragment.richAdapter != null) {
                    mHiProfitFragment.richAdapter.notifyDataSetChanged();
                }
            }
            if (monthProfitFragment.persons != null) {
                int length = monthProfitFragment.persons.size();
                for (int i = 0; i < length; i++) {
                    RankListResult mListResult = monthProfitFragment.persons.get(i);
                    if (mListResult != null && mResult != null) {
                        if (mResult.getAccId().equals(mListResult.getAccId())) {
                            mListResult.setHasFocus(mResult.getHasFocus());
                        }
                    }
                }
                if (monthProfitFragment.richAdapter != null) {
                    monthProfitFragment.richAdapter.notifyDataSetChanged();
                }
            }
            if (mWeekProfitFragment.persons != null) {
                int length = mWeekProfitFragment.persons.size();
                for (int i = 0; i < length; i++) {
                    RankListResult mListResult = mWeekProfitFragment.persons.get(i);
                    if (mListResult != null && mResult != null) {
                        if (mResult.getAccId().equals(mListResult.getAccId())) {
                            mListResult.setHasFocus(mResult.getHasFocus());
                        }
                    }
                }
                if (mWeekProfitFragment.richAdapter != null) {
                    mWeekProfitFragment.richAdapter.notifyDataSetChanged();
                }
            }
            // The popularity page also copies the returned fans value into each matching row's
            // follower count; the other three pages update the focus flag only.
            if (mPopularFragment.persons != null) {
                int length = mPopularFragment.persons.size();
                for (int i = 0; i < length; i++) {
                    RankListResult mListResult = mPopularFragment.persons.get(i);
                    if (mListResult != null && mResult != null) {
                        if (mResult.getAccId().equals(mListResult.getAccId())) {
                            mListResult.setHasFocus(mResult.getHasFocus());
                            mListResult.setAccFollowerCount(mResult.getFans());
                        }
                    }
                }
                if (mPopularFragment.richAdapter != null) {
                    mPopularFragment.richAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
