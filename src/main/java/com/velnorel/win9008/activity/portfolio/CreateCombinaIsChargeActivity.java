/*
 * Lets the user choose between creating a free or a paid follow portfolio. Free goes straight to
 * CreateCombinationActivity with "ischarge" = "uncharge". Paid first requires a cookie store,
 * otherwise LoginActivity opens. INVESTOR accounts then get a notice, and other account types ask
 * the server through getPlanCrtisLlPlan, which either shows the server's message or opens creation
 * with "charge". The agreement link opens a web view.
 */
package com.velnorel.win9008.activity.portfolio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.activity.myself.NewbieWebViewActivity;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateCombinaIsChargeActivity extends BaseFragmentActivity
	implements View.OnClickListener {
	private LinearLayout free_follow,charge_follow;
	private TextView give_up,agreement;
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_combina_ischarge);
		mContext = this;
		initViews();
		initEvents();
		
	}

	@Override
	protected void initViews() {
		free_follow = (LinearLayout) findViewById(R.id.free_follow);
		charge_follow = (LinearLayout) findViewById(R.id.charge_follow);
		give_up = (TextView) findViewById(R.id.give_up);
		agreement = (TextView) findViewById(R.id.charge_agreement);
		// setFlags replaces the paint's whole flag set, leaving only the underline flag.
		agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}

	@Override
	protected void initEvents() {
		free_follow.setOnClickListener(this);
		charge_follow.setOnClickListener(this);
		give_up.setOnClickListener(this);
		agreement.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.give_up:
			finish();
			break;
		case R.id.free_follow:
			intent.putExtra("ischarge", "uncharge");
			intent.setClass(mContext, CreateCombinationActivity.class);
			startActivity(intent);
			break;
		case R.id.charge_follow:
			// A null cookie store is treated as not logged in.
			if(HttpClientHelper.cookieStore==null){
				intent.setClass(mContext, LoginActivity.class);
				startActivity(intent);
			}else{
				// Written as constant.equals so a null accType falls to the server check instead
				// of throwing.
				if("INVESTOR".equals(HttpClientHelper.accType)){
					isChargeDialog();
				}else{
					// A fresh task is created for each click because an AsyncTask instance can run
					// only once.
					new getPlanCrtisLlPlan().execute();
				}
			}
			break;
		case R.id.charge_agreement:
			intent.setClass(this, NewbieWebViewActivity.class);
			// The agreement page is built from the configured server host.
			String url=AppConfig.SERVER_HOST+"app/agreement/01.html";
			intent.putExtra("url", url);
			intent.putExtra("title", "收费协议");
			startActivity(intent);
			break;

		default:
			break;
		}
		
	}
	
	private void isChargeDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示");
		builder.setMessage("目前仅支持认证的专业投顾发布收费跟随组合，更多内容，敬请期待");
		
		builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
			}
		});
		
		builder.show();
	}
	
	/**
	 * Shows the server's msg as a dismiss-only notice.
	 */
	private void isCleatePlan(String msg){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示");
		builder.setMessage(msg);
		
		builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
			}
		});
		
		builder.show();
	}
	

	// 是否有权限创建收费组合
	class getPlanCrtisLlPlan extends AsyncTask<String, Void, String> {


		
		@Override
		protected void onPreExecute() {
			// Disabled while the request is pending to block repeat taps; onPostExecute enables it
			// again.
			charge_follow.setClickable(false);
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays "" when the request throws AppException, which onPostExecute treats as nothing
			// to do.
			String resultData="";
			List<NameValuePair> paramList=new ArrayList<NameValuePair>();
			String url = AppConfig.SERVER_HOST + "api/plan/checkCrtTollPlan";
			try {
				// Sends no parameters; the server decides from the session alone.
				resultData = HttpClientHelper.getDataFromServer(mContext, url,
						paramList);
				Logger.w("是否可以创建组合", resultData);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return resultData;
		}

		@Override
		protected void onPostExecute(String result) {
			charge_follow.setClickable(true);
			// Returns silently; the button has already been re-enabled above.
			if(result==null || TextUtils.isEmpty(result)){
				return;
			}
			JSONObject objectJsonObject;
			try {
				objectJsonObject = new JSONObject(result);
				// Throws JSONException when "object" is missing, and that is caught below.
				JSONObject jsonObject=objectJsonObject.getJSONObject("object");
				if(jsonObject==null || "".equals(jsonObject)){
					return;
				}
				int code=jsonObject.getInt("code");
				String msg=jsonObject.getString("msg");
				// For example, {"object":{"code":0,"msg":"..."}} shows msg and stops. Any other
				// code, such as 1, opens paid portfolio creation.
				if(code == 0){
					isCleatePlan(msg);
				}else{
					Intent intent = new Intent();
					intent.putExtra("ischarge", "charge");
					intent.setClass(mContext, CreateCombinationActivity.class);
					startActivity(intent);
				}
			} catch (JSONException e) {
				// Malformed JSON is only logged; the user sees no feedback.
				e.printStackTrace();
			}
			
		}

	}

}
