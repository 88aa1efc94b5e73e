/*
 * Menu screen with a back button and three entries, each of which logs a Baidu statistics event
 * and opens its own activity. onCreate inflates the layout and builds a preference helper. It then
 * looks up the views and makes this activity their single click listener.
 */
package com.velnorel.win9008.ui;

import com.velnorel.win9008.activity.release.StockReleaseActivity;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.velnorel.win9008.R;
import com.velnorel.win9008.util.SharePreferenceUtil;

/**
 * 更多功能入口
 * 
 */
public class MoreActivity extends Activity implements View.OnClickListener{

	private LinearLayout backBtn;
	private RelativeLayout layoutArena;
	private RelativeLayout layoutStock;
	private RelativeLayout layoutForecast;
	private SharePreferenceUtil sharePreferenceUtil=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_guid);
		sharePreferenceUtil=new SharePreferenceUtil(MoreActivity.this, "win9008LocalCache");
		initViews();
		initeEvent();
	}

	private void initViews() {
		backBtn = (LinearLayout)findViewById(R.id.backBtn);
		layoutStock = (RelativeLayout)findViewById(R.id.relative_layoutjie);
		layoutForecast=(RelativeLayout)findViewById(R.id.relative_layoutcang);
		layoutArena = (RelativeLayout)findViewById(R.id.relative_layouttitle);
	}
	
	private void initeEvent(){
		backBtn.setOnClickListener(this);
		layoutStock.setOnClickListener(this);
		layoutForecast.setOnClickListener(this);
		layoutArena.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null; 
		// Views are told apart by id, and the id-to-screen pairing is fixed here; for example,
		// relative_layoutjie opens StockReleaseActivity. Each entry logs its event with a count of
		// 1 before it starts its activity, and back just finishes this screen.
		switch(v.getId()){
			case R.id.backBtn:
				finish();
				break;
			case R.id.relative_layouttitle:
				StatService.onEvent(MoreActivity.this, "index_arena", "炒股擂台", 1);
				intent = new Intent(MoreActivity.this, ArenaActivity.class);
				startActivity(intent);
				break;
			case R.id.relative_layoutjie:
				StatService.onEvent(MoreActivity.this, "index_release", "解套专家", 1);
				intent = new Intent(MoreActivity.this, StockReleaseActivity.class);
				startActivity(intent);
				break;
			case R.id.relative_layoutcang:
				StatService.onEvent(MoreActivity.this, "index_optimize", "仓位优化", 1);
				intent = new Intent(MoreActivity.this, ForecastActivity.class);
				startActivity(intent);
				break;
		}
	}

}
