/*
 * Shows a full-screen menu of shortcuts to other screens. onCreate loads the layout, looks up the
 * views and the HomeMoreFragment declared in the layout, and hides that fragment at once. onResume
 * then shows the fragment with a slide-in-from-bottom animation, so the panel animates in each
 * time onResume runs. onClick maps the id of the tapped view to a target activity, starts it and
 * finishes this screen. The close text only finishes it.
 */
package com.velnorel.win9008.activity.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.LazyStocksActivity;
import com.velnorel.win9008.activity.LookQuotationActivity;
import com.velnorel.win9008.activity.assess.SingleForecastActivity;
import com.velnorel.win9008.activity.darkhouse.GraspStocksActivity;
import com.velnorel.win9008.activity.information.InformaTionActivity;
import com.velnorel.win9008.activity.portfolio.PortfolioListActivity;
import com.velnorel.win9008.activity.warehouse.WareHouseOptActivity;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.fragment.HomeMoreFragment;

/**
 *  功能：活动主界面弹出更多----逻辑
 */

public class HomeMoreActivity extends BaseFragmentActivity implements View.OnClickListener {

	private Context mContext;
	private LinearLayout linearLayout;
	private LinearLayout cathLayout,playLayout,assessLayout,
		newsLayout,quotLayout,askLayout,fightLayout;
	private LinearLayout lazyLayout;//懒人选股
	private TextView tvClose;
	
	/**
	 * Set in initViews during onCreate, which runs before onResume reads it.
	 */
	private HomeMoreFragment mHomeMoreFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_home_more);

		mContext = this;

		// Must precede initEvents, which reads tvClose; that field is null until initViews assigns
		// it.
		initViews();//初始化控件
		initEvents();//初始化事件
	}
	
	/*
	 * 点击事件
	 */
	public void onClick(View v) {
		// One Intent serves whichever case matches; the default case leaves it unused.
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.linear_catch:
			intent.setClass(HomeMoreActivity.this, GraspStocksActivity.class);
			startActivity(intent);
			// Finishing after the start means back from the new screen returns to the screen
			// beneath this menu.
			this.finish();
			break;
		case R.id.linear_play:
			intent.setClass(mContext, PortfolioListActivity.class);
			// PortfolioListActivity receives a display title and a type of 8 as extras.
			intent.putExtra("name", "最新组合");
			intent.putExtra("type", 8);
			mContext.startActivity(intent);
			this.finish();
			break;
		case R.id.linear_assessment:
			intent.setClass(HomeMoreActivity.this, SingleForecastActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.linear_look_news:
			intent.setClass(HomeMoreActivity.this, InformaTionActivity.class);
			startActivity(intent);
			this.finish();
			break;
		case R.id.linear_look_quotation:
			intent.setClass(HomeMoreActivity.this, LookQuotationActivity.class);
			startActivity(intent);
			this.finish();
			break;
		case R.id.linear_fight:
			intent.setClass(HomeMoreActivity.this, WareHouseOptActivity.class);
			startActivity(intent);
			this.finish();
			break;
		case R.id.tv_more_close:
			finish();
			break;
		case R.id.lazy_stocks_layout:
			intent.setClass(HomeMoreActivity.this, LazyStocksActivity.class);
			startActivity(intent);
			this.finish();
			break;
			default:
			break;
		}
	}
	@Override
    public void onResume() {
        // The fragment was hidden in initViews, so this transaction plays the slide-in animation
        // on every resume.
        getSupportFragmentManager().beginTransaction()
              .setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom)
        	  .show(mHomeMoreFragment)
              .commit();
        
        super.onResume();
         
    }

	/**
	 * 初始化控件
	 */
	protected void initViews() {
		linearLayout=(LinearLayout) this.findViewById(R.id.more_page);
		tvClose = (TextView) this.findViewById(R.id.tv_more_close);
		
		cathLayout=(LinearLayout) findViewById(R.id.linear_catch);
		playLayout=(LinearLayout) findViewById(R.id.linear_play);
		assessLayout=(LinearLayout) findViewById(R.id.linear_assessment);
		newsLayout=(LinearLayout) findViewById(R.id.linear_look_news);
		quotLayout=(LinearLayout) findViewById(R.id.linear_look_quotation);
		askLayout=(LinearLayout) findViewById(R.id.linear_ask);
		fightLayout=(LinearLayout) findViewById(R.id.linear_fight);
		
		lazyLayout=(LinearLayout) findViewById(R.id.lazy_stocks_layout);
		
		// The fragment is declared in the layout, so it is found by id after setContentView.
		// Hiding it immediately lets its first appearance animate in onResume.
		mHomeMoreFragment = (HomeMoreFragment) getSupportFragmentManager().findFragmentById(R.id.homeMoreFragment);
		getSupportFragmentManager().beginTransaction().hide(mHomeMoreFragment).commit();
		
	}

	/**
	 *初始化事件
	 */
	protected void initEvents() {
		tvClose.setOnClickListener(this);
	}

}
