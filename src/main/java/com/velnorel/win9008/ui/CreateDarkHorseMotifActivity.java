/*
 * Creates a "dark horse" motif from stocks passed in the "secListData" intent extra. onCreate
 * turns each StockDarkHorse into a PlanDetail carrying its name and symbol. Submit scales the
 * entered cash by 10000 and hands it, with that list and "POWER", to CreateMotifTask. A WebView
 * shows a help page from the server and is torn down in onDestroy.
 */
package com.velnorel.win9008.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.PlanDetail;
import com.velnorel.win9008.entity.StockDarkHorse;
import com.velnorel.win9008.task.CreateMotifTask;
import com.velnorel.win9008.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/** 
* @ClassName: CreateDarkHorseMotifActivity 
* @Description: 创建黑马motif
*/ 
public class CreateDarkHorseMotifActivity extends BaseFragmentActivity
		implements View.OnClickListener {

	private List<StockDarkHorse> dataList = null;
	/**
	 * Stays empty when the extra is missing or empty; submit still starts the task with the empty
	 * list.
	 */
	private List<PlanDetail> secListData = new ArrayList<PlanDetail>();
	/**
	 * Reassigned on each pass with a new object, so every list entry is a separate PlanDetail.
	 */
	private PlanDetail planDetail;
	
	private LinearLayout backBtn, layout_submitBtn;
	private WebView webview_help;
	private EditText et_cash;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_dark_horse_motif_activity);
		dataList = (List<StockDarkHorse>) getIntent().getSerializableExtra(
				"secListData");
		if (dataList != null && dataList.size() > 0) {
			for (int i = 0; i < dataList.size(); i++) {
				planDetail = new PlanDetail();
				planDetail.setDisplayName(dataList.get(i).getSecName());
				planDetail.setSymbol(dataList.get(i).getSecSymbol());
				secListData.add(planDetail);
			}
		}
		initViews();
		initEvents();
	}

	protected void initViews() {
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		et_cash = (EditText) findViewById(R.id.et_cash);
		webview_help = (WebView) findViewById(R.id.webview_help);
		webview_help.loadUrl(AppConfig.SERVER_HOST + "winnerTip.html");
		layout_submitBtn = (LinearLayout) findViewById(R.id.SubmitBtn);
	}

	protected void initEvents() {
		backBtn.setOnClickListener(this);
		layout_submitBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.SubmitBtn:
			// A blank field leaves the cash at 0; an entry of "1.5" becomes 15000.
			float planCash = 0;
			if (!et_cash.getText().toString().trim().equals("")) {
				// Text that is no number is sent as 0 like an empty field, so the server's
				// range check answers.
				planCash = StringUtils.getStringToFloat(et_cash.getText()
						.toString()) * 10000;
			}
			new CreateMotifTask(CreateDarkHorseMotifActivity.this,
					null, planCash, secListData,
					"POWER").execute();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Child views are removed and the WebView is destroyed before super.onDestroy runs.
		if (webview_help != null) {
			webview_help.removeAllViews();
			webview_help.destroy();
		}
		super.onDestroy();
	}
}
