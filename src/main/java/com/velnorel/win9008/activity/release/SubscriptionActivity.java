/*
 * Lets the user pick one of two service packages loaded from the server and subscribe to it, after
 * confirming in a dialog, with a prompt to recharge when the balance is too low. onCreate builds
 * the views and requests the package list, whose callback fills goldenServers and the two package
 * rows. Tapping a row sets isFist, and tapping the confirm layout picks the matching package and
 * opens a dialog. Both dialogs send their buttons back to onClick, where the shared type field
 * decides whether the sure button subscribes or opens recharge. relateSure's clickable flag blocks
 * repeat confirms while a dialog or purchase is pending.
 */
package com.velnorel.win9008.activity.release;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.myself.MyMemberActivity;
import com.velnorel.win9008.activity.myself.NewbieWebViewActivity;
import com.velnorel.win9008.activity.myself.RechargeActivity;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.GoldenSerList;
import com.velnorel.win9008.entity.GoldenServer;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/****
 * 
 * 升级订阅高级
 *
 ***/

public class SubscriptionActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * Filled by getServiceList's callback: index 0 backs the first package row and index 1 the
	 * second; it stays empty until a non-empty list arrives.
	 */
	private List<GoldenServer> goldenServers = new ArrayList<GoldenServer>();

	
	private RelativeLayout relateSure;
	private TextView tvUserTxt;// 用户协议

	private TextView tvFirstDays;
	private TextView tvFirstMoney;
	private TextView tvSecondDays;
	private TextView tvSecondMoney;
	
	/**
	 * The package picked on the last accepted confirm tap; createDialog() reads its price and the
	 * sure button passes it to buySer().
	 */
	private GoldenServer mGoldenServer;
	
	private RelativeLayout relateFirstPake;
	private RelativeLayout relateSecondPake;
	
	private Context mContext;
	/**
	 * True selects the first package (index 0) and false the second; it starts false, so the
	 * second package is preselected.
	 */
	private boolean isFist = false;
	
	/**
	 * The dialog shown most recently; both builders overwrite it, and the cancel and sure cases
	 * dismiss it.
	 */
	private AlertDialog dialog;//充值或订阅
	/**
	 * Tells the shared sure button what to do: createDialog() sets 1 (subscribe) and
	 * createDialog(String) sets 0 (open recharge).
	 */
	private int type = 0;
	/**
	 * Time of the last accepted tap on the confirm layout, used for the 1000 ms debounce.
	 */
	private long clickTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscription);
		mContext = this;

		initTitle(R.string.subscription_title, 0, -1, -1);
		// Must run before getServiceList's callback writes to the package TextViews and before
		// initEvents attaches listeners.
		initViews();
		// 请求套餐类型
		getServiceList();
		initEvents();
		
	}

	@Override
	public void onClick(View v) {
	    // One Intent serves whichever case needs to start another screen.
	    Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_user_agreement:
			// 打开用户升级协议
			intent.setClass(this, NewbieWebViewActivity.class);
			String url = AppConfig.SERVER_HOST + "app/agreement/agreement.html";
			intent.putExtra("url", url);
			intent.putExtra("title", "订阅协议");
			startActivity(intent);
			break;
		case R.id.tv_cancel_btn: //取消或者
			// dismiss() does not fire the cancel listener, so the confirm layout disabled when the
			// dialog opened is re-enabled here.
			relateSure.setClickable(true);
			dialog.dismiss();
			break;
		case R.id.tv_sure_btn: //订阅或者充值
	       // Both dialogs use the same button ids and listener, so type is the only way to tell
	       // which one is showing.
	       if(type == 1) //订阅
	    	   buySer(mGoldenServer);
	       else {  // 充值
	            intent.setClass(mContext, RechargeActivity.class);
	            mContext.startActivity(intent);
	    	}  
         // After a subscribe, relateSure stays unclickable until buySer's callback re-enables it.
         dialog.dismiss();
	       break;
		case R.id.test_layout:
			// Taps at 0 and 600 ms give times = 600, so the second only shows a toast; clickTime
			// moves only on accepted taps.
			long times = System.currentTimeMillis() - clickTime;
        	if(times > 1000){
        		clickTime = System.currentTimeMillis();
        		if(isFist){
					// The size checks leave mGoldenServer null when the list has not loaded, or
					// when it has one item and the second row is selected; no dialog opens then.
					mGoldenServer = goldenServers.size() > 0 ? goldenServers.get(0) : null;
				}else {
					mGoldenServer = goldenServers.size() > 1 ? goldenServers.get(1) : null;
				}
				if(null != mGoldenServer){
			    // Blocks further confirms while the dialog is up; cancel, touching outside, or
			    // buySer's response restore it.
			    relateSure.setClickable(false);
				createDialog();
				}
				
        	}else {
        		Toast.makeText(getApplicationContext(), "亲，不能点那么快哟", Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.win_right_txt: 
			intent.setClass(mContext, MyMemberActivity.class);
			intent.putExtra("level", 1);
			startActivity(intent);
			break;
		case R.id.relate_first_pack:
			// The selected row gets subscription_bg_color and the other skyblue, the same scheme
			// initViews() applies.
			isFist = true;
			relateFirstPake.setBackgroundColor(getResources().getColor(R.color.subscription_bg_color));
			relateSecondPake.setBackgroundColor(getResources().getColor(R.color.skyblue));
			break;
		case R.id.relate_second_pack:
			isFist = false;
			relateFirstPake.setBackgroundColor(getResources().getColor(R.color.skyblue));
			relateSecondPake.setBackgroundColor(getResources().getColor(R.color.subscription_bg_color));
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the subscribe confirmation showing mGoldenServer's price, which must be non-null. It
	 * sets type to 1 so the sure button calls buySer.
	 */
	private void createDialog(){
		type = 1;
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View view = LayoutInflater.from(mContext).inflate(R.layout.common_dialog_general, null);
		builder.setView(view);
		//标题
		TextView tvTitle = (TextView) view.findViewById(R.id.dialog_generic_htv_title);
		tvTitle.setText("提示");
		//内容
		TextView tvHint = (TextView) view.findViewById(R.id.dialog_generic_htv_message);
		String content = "本次订阅需要" + mGoldenServer.getSvcPrice() + "云币，确定订阅？";
		tvHint.setText(content);
		TextView tvHnow = (TextView) view.findViewById(R.id.tv_cancel_btn);
		TextView tvUpdate = (TextView) view.findViewById(R.id.tv_sure_btn);
		tvHnow.setText("取消");
		tvUpdate.setText("订阅");
		tvUpdate.setOnClickListener(this);
		tvHnow.setOnClickListener(this);
		dialog = builder.create();
		// Touching outside cancels the dialog, which fires the listener below and re-enables the
		// confirm layout.
		dialog.setCanceledOnTouchOutside(true);//点空白出，退出，false为不退出
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				relateSure.setClickable(true);
			}
		});
		dialog.show();
	}
	 
	
	//订阅一种套餐请求
	private void buySer(GoldenServer mGoldenServer){
		// Sends the package's svcId and pmoId. In the response, errorCode -3 opens the recharge
		// dialog with the server's message, 0 shows success and closes the screen, and -1 shows
		// the message; any other code shows nothing.
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("svcId", mGoldenServer.getSvcId()
				+ ""));
		requestparms.add(new BasicNameValuePair("pmoId", mGoldenServer
				.getPmoId()));
		AsyncTaskMethodUtil.DataCallBackListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackListener() {
			public void dataCallBack(Object result) {
				// "" + null is "null", which is not empty, so a null result is stopped only by the
				// second test; an empty string result is skipped by the first.
				if (!TextUtils.isEmpty("" + result) && null != result) {
					try {
						JSONObject object = new JSONObject("" + result);
						int code = object.getInt("errorCode");
						// getString throws if errorMessage is absent, which skips all code
						// handling and falls through to re-enabling the layout.
						String message = object.getString("errorMessage");
						if(code == -3){
							createDialog(message);
						}else if(code == 0){
							Toast.makeText(mContext, "订阅成功", Toast.LENGTH_LONG).show();
							finish();
						}
						else if(code == -1){
							if(!TextUtils.isEmpty(message)){
								Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Runs on every response, including parse failures, so the confirm layout never
				// stays disabled once a request returns.
				relateSure.setClickable(true);
			}
		};
		AsyncTaskMethodUtil.getInstances(mContext).bugSer(mContext,
				requestparms, dataCallBackListener);
	}
	/**
	 * 
	 * @param msg:服务器返回的错误信息
	 */
	private void createDialog(String msg){
		// Type 0 makes the shared sure button open RechargeActivity; no cancel listener is needed
		// because buySer's callback has already re-enabled the confirm layout.
		type = 0;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(R.layout.common_dialog_general, null);
		builder.setView(view);
		//标题
		TextView tvTitle = (TextView) view.findViewById(R.id.dialog_generic_htv_title);
		tvTitle.setText("提示");
		//内容
		TextView tvHint = (TextView) view.findViewById(R.id.dialog_generic_htv_message);
		// An empty server message falls back to the default insufficient-balance text.
		if(!TextUtils.isEmpty(msg)){
			tvHint.setText(msg);
		}else
		tvHint.setText("云币余额不足，请充值");
		TextView tvHnow = (TextView) view.findViewById(R.id.tv_cancel_btn);
		TextView tvUpdate = (TextView) view.findViewById(R.id.tv_sure_btn);
		tvHnow.setText("知道了");
		tvUpdate.setText("马上充值");
		tvUpdate.setOnClickListener(this);
		tvHnow.setOnClickListener(this);
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);//点空白出，退出，false为不退出
		dialog.show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void initViews() {
		relateSure = (RelativeLayout) findViewById(R.id.test_layout);
		tvUserTxt = (TextView) findViewById(R.id.tv_user_agreement);

		tvFirstDays = (TextView) findViewById(R.id.tv_package_first);
		tvFirstMoney = (TextView) findViewById(R.id.tv_first_money);
		tvSecondDays = (TextView) findViewById(R.id.tv_package_second);
		tvSecondMoney = (TextView) findViewById(R.id.tv_second_money);
		
		relateFirstPake = (RelativeLayout) findViewById(R.id.relate_first_pack);
		relateSecondPake = (RelativeLayout) findViewById(R.id.relate_second_pack);
		
		//添加下划线
		tvUserTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		//按当前选择设置套餐背景色
		if(isFist){
			
			relateFirstPake.setBackgroundColor(getResources().getColor(R.color.subscription_bg_color));
			relateSecondPake.setBackgroundColor(getResources().getColor(R.color.skyblue));
		}else {
			
			relateFirstPake.setBackgroundColor(getResources().getColor(R.color.skyblue));
			relateSecondPake.setBackgroundColor(getResources().getColor(R.color.subscription_bg_color));
		}
	}

	@Override
	protected void initEvents() {
		relateFirstPake.setOnClickListener(this);
		relateSecondPake.setOnClickListener(this);
		tvUserTxt.setOnClickListener(this);
		relateSure.setOnClickListener(this);
		// tvRightTxt comes from the base class; onCreate calls initTitle before this method.
		tvRightTxt.setVisibility(View.VISIBLE);
		tvRightTxt.setText(R.string.text_upgrade_premium);
		tvRightTxt.setOnClickListener(this);
	}

	/*******选择订阅套餐方式*********/
	private void getServiceList() {
		// A non-empty list replaces goldenServers and fills up to two rows, skipping null fields;
		// a null result shows errorMessage, unless it is empty or the literal "null", and closes
		// the screen. A non-null empty list changes nothing.
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("pmoType", "android"));
		AsyncTaskMethodUtil.DataCallBackErrorMessageListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
			public void dataCallBack(Object result, String errorMessage) {
				if (null != result) {
					GoldenSerList mGoldenSerList = (GoldenSerList) result;
					if (null != mGoldenSerList
							&& null != mGoldenSerList.getObject()
							&& mGoldenSerList.getObject().size() > 0) {
						// Clearing first makes a repeated response replace the list rather than
						// append to it.
						goldenServers.clear();
						goldenServers.addAll(mGoldenSerList.getObject());

						if (null != goldenServers.get(0) && null != goldenServers.get(0).getSvcBillingCycle()) {
							tvFirstDays.setText(""	+ goldenServers.get(0).getSvcBillingCycle());
						}
						if (null != goldenServers.get(0) && null != goldenServers.get(0).getSvcPrice()) {
							tvFirstMoney.setText(goldenServers.get(0)	.getSvcPrice()	+ "云币");
						}

						// The second row is filled only when a second item exists; otherwise its
						// labels keep their layout text.
						if(goldenServers.size() > 1 && null != goldenServers.get(1)){
							if(null != goldenServers.get(1).getSvcBillingCycle()){
								tvSecondDays.setText(""	+ goldenServers.get(1).getSvcBillingCycle());
							}
							if(null != goldenServers.get(1).getSvcPrice()){
								tvSecondMoney.setText(goldenServers.get(1)	.getSvcPrice()	+ "云币");
							}
						}
					}
				} else {
					if(!TextUtils.isEmpty(errorMessage) && !"null".equals(errorMessage)){
						Toast.makeText(mContext, errorMessage, Toast.LENGTH_LONG).show();
					}
					finish();
				}

			}
		};
		AsyncTaskMethodUtil.getInstances(mContext).getServiceList(mContext,
				requestparms, dataCallBackListener);
	}

}
