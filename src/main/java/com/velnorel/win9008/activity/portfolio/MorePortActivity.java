/*
 * Menu of portfolio categories. Each registered category view starts MorePortfolioActivity (types
 * 1 to 3) or PortfolioListActivity (types 6, 8 and 10), passing a title under "name" and a numeric
 * "type", and then finishes itself. initViews looks up the views and initEvents makes this
 * activity the click listener for all of them, including the top and bottom text views that simply
 * close the menu.
 */
package com.velnorel.win9008.activity.portfolio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.BaseFragmentActivity;

/**
 * 名称：MorePortActivity
 * 描述：更多组合分类入口
 */
public class MorePortActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private TextView tvTopView, tvButtomView;

	private Context mContext;

	private LinearLayout mianfeiLayout, shoufeiLayout, dabiaoLayout;
	private LinearLayout onlyLayout, renqiLayout, fabuLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature to be called before setContentView, so this order
		// must be kept.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_more_port);
		mContext = this;
		initViews();
		initEvents();
	}

	@Override
	public void onClick(View v) {
		// One Intent is built per click and only the branch that matches the clicked view fills in
		// its target and extras.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_top:
			this.finish();
			break;
		case R.id.tv_button:
			this.finish();
			break;
		case R.id.mianfei_layout:
			// The three MorePortfolioActivity entries differ only in title and in type 1, 2 or 3.
			intent.setClass(this, MorePortfolioActivity.class);
			intent.putExtra("name", "免费组合");
			intent.putExtra("type", 1);
			this.startActivity(intent);
			// Finishing after starting the next screen removes this menu from the back stack, so
			// Back returns past it.
			finish();

			break;
		case R.id.shoufei_layout:

			intent.setClass(this, MorePortfolioActivity.class);
			intent.putExtra("name", "收费组合");
			intent.putExtra("type", 2);
			this.startActivity(intent);
			finish();

			break;

		case R.id.dabiao_layout:
			intent.setClass(this, MorePortfolioActivity.class);
			intent.putExtra("name", "已达标组合");
			intent.putExtra("type", 3);
			this.startActivity(intent);
			finish();

			break;

		case R.id.shouyi_layout:

			// PortfolioListActivity receives its own type codes (5, 6, 7, 8 and 10 in the cases
			// below) together with a title string.
			intent.setClass(mContext, PortfolioListActivity.class);
			intent.putExtra("name", "收益最高");
			intent.putExtra("type", 5);
			mContext.startActivity(intent);
			finish();
			break;

		case R.id.renqi_layout:

			intent.setClass(mContext, PortfolioListActivity.class);
			intent.putExtra("name", "人气最旺");
			intent.putExtra("type", 6);
			mContext.startActivity(intent);
			finish();
			break;
		case R.id.fabu_layout:

			intent.setClass(mContext, PortfolioListActivity.class);
			intent.putExtra("name", "最新发布");
			intent.putExtra("type", 8);
			mContext.startActivity(intent);
			finish();

			break;
		case R.id.btn_only_layout:

			intent.setClass(mContext, PortfolioListActivity.class);
			intent.putExtra("name", "胜算独家");
			intent.putExtra("type", 10);
			mContext.startActivity(intent);
			finish();
			break;
        case R.id.tougu_layout:

        	intent.setClass(mContext, PortfolioListActivity.class);
			intent.putExtra("name", "投顾组合");
			intent.putExtra("type", 7);
			mContext.startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initViews() {
		tvTopView = (TextView) findViewById(R.id.tv_top);
		tvButtomView = (TextView) findViewById(R.id.tv_button);
		mianfeiLayout = (LinearLayout) findViewById(R.id.mianfei_layout);
		shoufeiLayout = (LinearLayout) findViewById(R.id.shoufei_layout);
		dabiaoLayout = (LinearLayout) findViewById(R.id.dabiao_layout);
		onlyLayout = (LinearLayout) findViewById(R.id.btn_only_layout);
		renqiLayout = (LinearLayout) findViewById(R.id.renqi_layout);
		fabuLayout = (LinearLayout) findViewById(R.id.fabu_layout);

	}

	@Override
	protected void initEvents() {
		// Any view that is matched in onClick but not registered here never reaches onClick.
		mianfeiLayout.setOnClickListener(this);
		shoufeiLayout.setOnClickListener(this);
		dabiaoLayout.setOnClickListener(this);
		tvTopView.setOnClickListener(this);
		tvButtomView.setOnClickListener(this);
		onlyLayout.setOnClickListener(this);
		renqiLayout.setOnClickListener(this);
		fabuLayout.setOnClickListener(this);
	}
}
