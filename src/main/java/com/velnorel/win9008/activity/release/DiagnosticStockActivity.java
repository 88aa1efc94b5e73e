/*
 * Intro screen for the stock diagnosis feature; tapping either the start text or the start image
 * opens StockForecastingActivity with the extra type set to diagnostic.
 */
package com.velnorel.win9008.activity.release;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.mywatch.StockForecastingActivity;
import com.velnorel.win9008.common.BaseFragmentActivity;

/**
 * 诊股专家简介
 */
public class DiagnosticStockActivity extends BaseFragmentActivity implements View.OnClickListener {

	private Context mContext;
	private TextView startText;
	private ImageView startImg;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diagostic_stock);
		// Stored so the click handler can build its intent from this activity.
		mContext = this;
		initTitle("诊股专家", 0, -1, -1);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		startText=(TextView)findViewById(R.id.start_text);
		startImg=(ImageView)findViewById(R.id.start_img);
	}

	@Override
	protected void initEvents() {
		// Both views share one listener, and onClick tells them apart by id.
		startText.setOnClickListener(this);
		startImg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		// The two cases fall through to a single launch, so the image and the text act the same.
		case R.id.start_img:
		case R.id.start_text:
			intent.setClass(mContext, StockForecastingActivity.class);
			intent.putExtra("type", "diagnostic");
	        startActivity(intent);
			break;
		default:
			break;
		}
	}

}
