/*
 * Shows a members-only gate screen whose title, button label and visible panel depend on the
 * integer "flag" extra. initViews picks the variant from flag, and the button sends the user to
 * MyMemberActivity with that same flag and the current VIP level.
 */
package com.velnorel.win9008.activity.portfolio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.myself.MyMemberActivity;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.util.HttpClientHelper;

public class VIPAuthorityActivity extends BaseFragmentActivity implements View.OnClickListener{
	private LinearLayout layoutaUnlockVip;
	private LinearLayout layoutVipSimple;
	private LinearLayout layoutXuanguVip;
	private TextView actionBuy;
	private TextView vipTip;
	/**
	 * Feature code read from the launching intent; it is 0 when absent, which selects the first
	 * variant.
	 */
	private int flag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_authority);
		flag = this.getIntent().getIntExtra("flag", 0);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		layoutaUnlockVip = (LinearLayout) findViewById(R.id.layout_unlock_vip);
		layoutVipSimple=(LinearLayout) findViewById(R.id.layout_vip_simple);
		layoutXuanguVip=(LinearLayout) findViewById(R.id.layout_xuangu_vip);
		actionBuy=(TextView) findViewById(R.id.action_buy);
		vipTip =(TextView) findViewById(R.id.tv_vip_tip);

		// Cases 2, 3, 6 and 7 share layoutVipSimple and differ only in title, button and tip text.
		// Cases 1 and 9 share layoutXuanguVip. Cases 4 and 5 set only the title and button text
		// and make no panel visible. Any other value leaves the title and button text as the
		// layout defines them.
		switch (flag) {
		case 0:
			this.initTitleByString("解套专家", null, 0, -1, -1);
			actionBuy.setText("开始解套(会员专享)");
			layoutaUnlockVip.setVisibility(View.VISIBLE);
			break;
		case 2:
			this.initTitleByString("仓位优化", null, 0, -1, -1);
			actionBuy.setText("开始优化(会员专享)");

			layoutVipSimple.setVisibility(View.VISIBLE);
			vipTip.setText(getResources().getString(R.string.tradingl_pos_tip));
			break;
	    case 3:
	    	this.initTitleByString("回溯测试", null, 0, -1, -1);
			actionBuy.setText("开始测试(会员专享)");
	       layoutVipSimple.setVisibility(View.VISIBLE);
	       vipTip.setText(getResources().getString(R.string.recall_test_tip));
			break;
	    case 6:
	    	this.initTitleByString("市场热点", null, 0, -1, -1);
			actionBuy.setText("查看热点(会员专享)");
		    layoutVipSimple.setVisibility(View.VISIBLE);
		    vipTip.setText(getResources().getString(R.string.market_fad_tip));
			break;
		case 7:
			this.initTitleByString("内参金股", null, 0, -1, -1);
			actionBuy.setText("查看内容(会员专享)");
		    layoutVipSimple.setVisibility(View.VISIBLE);
		    vipTip.setText(getResources().getString(R.string.golden_stock_tip));
			break;
		case 1:
		case 9:
			this.initTitleByString("选股神器", null, 0, -1, -1);
			actionBuy.setText("开始选股(会员专享)");
			layoutXuanguVip.setVisibility(View.VISIBLE);
			break;
		case 4:
			this.initTitleByString("机构内参", null, 0, -1, -1);
			actionBuy.setText("查看内容(会员专享)");
			break;
		case 5:
			this.initTitleByString("盘中猛料", null, 0, -1, -1);
			actionBuy.setText("查看内容(会员专享)");
			break;
		default:
			break;
		}
	}

	@Override
	protected void initEvents() {
		actionBuy.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.action_buy:
			//跳到购买充值页面
			Intent intent=new Intent(VIPAuthorityActivity.this, MyMemberActivity.class);
			// Sends the HttpClientHelper.accVipLevel value as read at click time, together with
			// flag, so the member screen receives which gate was shown.
			intent.putExtra("level", HttpClientHelper.accVipLevel);
			intent.putExtra("flag", flag);
			startActivity(intent);
			break;
		}

	}
}
