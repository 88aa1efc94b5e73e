/*
 * Shows the user's coin balance and the coins given for four tasks, and sends taps on each entry
 * to its own screen. At creation, initViews binds the views and requests the task rewards once.
 * onResume asks for the balance again each time the screen comes to the front. Both requests go
 * through the shared AsyncTaskMethodUtil instance, and their callbacks write straight into the
 * bound TextViews. A response with errorCode -999 opens LoginActivity with isFinish set to true.
 * Leaving through the left icon or the back key returns result code 1000 with toPlan set to 4.
 */
package com.velnorel.win9008.activity.myself;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.activity.share.ShareActivity;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.ExchangeObj;
import com.velnorel.win9008.entity.PersonInfo;
import com.velnorel.win9008.entity.SerMoneyNum;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.ShareUtils;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 玩赚米页面：米币余额、赚取任务及兑换入口
 * 
 */
public class MyMoneyActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Holds the balance text, which getBalance rewrites on every resume.
	 */
	private TextView tv_total_money;
	private RelativeLayout relate_exchange;
	private Context mContext;
	private ShareUtils shareUtils;
	/**
	 * Share dialog. It stays null unless craetShareListe builds it, and onClick dismisses it only
	 * while it is showing.
	 */
	private Dialog shareList;
	private IWeiboShareAPI mWeiboShareAPI;
	private TextView img_detail;
	private RelativeLayout relate_reward_money;
	private RelativeLayout relate_invite_friend;
	private TextView tv_money_invite;
	private DecimalFormat decFormat;
	private ImageView img_logo;
	
	/**
	 * These three fields are filled from a successful invite-link response and then passed to
	 * ShareActivity as extras.
	 */
	private String url;
	private String display;
	private String title;
	private RelativeLayout relate_attendwx;
	private RelativeLayout relate_attendwb;
	private TextView tv_money_attendwx;
	private TextView tv_money_attendwb;
	private TextView tv_money_resource;
	private TextView tv_toplayout;
	private TextView tv_bottomlayout;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myodds_money);
		shareUtils = new ShareUtils(this);
		mContext = this;
		// 微博
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
		// initViews must run first, because initEvents sets listeners on the fields that initViews
		// assigns.
		initViews();
		initEvents();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Requesting here instead of in onCreate refreshes the balance whenever the user comes
		// back, for example from the exchange screen.
		getBalance();
	}
	/**
	 * 获取任务赠送云豆数量
	 * 
	 */
	private void getSerMoneyInfo() {
		// This request sends no parameters.
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		AsyncTaskMethodUtil.DataCallBackErrorMessageListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
			@Override
			public void dataCallBack(Object result, String errorMessage) {
				// A null result counts as failure. The error text is shown only when it is
				// non-empty.
				if (result != null) {
					ExchangeObj mExchangeObj = (ExchangeObj) result;
					if (mExchangeObj != null && mExchangeObj.getObject() != null) {
						List<SerMoneyNum> mList = mExchangeObj.getObject();
						// The list needs at least four entries. With three or fewer, none of the
						// four labels change and they keep their layout text. Entries map by
						// position: 0 is profile completion, 1 is inviting friends, 2 is the
						// WeChat task and 3 is the Weibo task.
						if (mList != null && mList.size() > 3) {
							// 完善资料任务
							SerMoneyNum mNum = mList.get(0);
							if ( mNum != null) {
								// Each label is the mymoney_give_money string with that entry's
								// getYundou value put into its placeholder.
								tv_money_resource.setText(String.format(getResources().getString(R.string.mymoney_give_money), mNum.getYundou()));
							}
							// 成功邀请好友
							SerMoneyNum mNum1 = mList.get(1);
							if (mNum1 != null ) {
								tv_money_invite.setText(String.format(getResources().getString(R.string.mymoney_give_money), mNum1.getYundou()));
							}
							// 微信参与
							SerMoneyNum mNum2 = mList.get(2);
							if (mNum2 != null) {
								tv_money_attendwx.setText(String.format(getResources().getString(R.string.mymoney_give_money), mNum2.getYundou()));
							}
							// 微博参与
							SerMoneyNum mNum3 = mList.get(3);
							if (mNum3 != null) {
								tv_money_attendwb.setText(String.format(getResources().getString(R.string.mymoney_give_money), mNum3.getYundou()));
							}
						}
					}
				} else {
					if (!TextUtils.isEmpty(errorMessage)) {
						Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		};
		AsyncTaskMethodUtil.getInstances(mContext).getExchangeListMessage(mContext, requestparms, dataCallBackListener);
	}
	
	/**
	 * 获取用户现预存米币金额
	 * 
	 */
	private void getBalance() {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		AsyncTaskMethodUtil.DataCallBackListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackListener() {

			@Override
			public void dataCallBack(Object result) {
				if (result != null) {
					try {
						// The result is turned into text and parsed as JSON with the fields
						// errorCode, object and errorMessage.
						JSONObject object = new JSONObject(result + "");
						int code = object.getInt("errorCode");
						if (code == 0) {
							// The format groups digits by the default locale and adds a line
							// separator. In an English locale, 1234567 becomes "1,234,567"
							// followed by a newline.
							tv_total_money.setText(String.format("%,d%n", object.getInt("object")));
						}else if (code == -999) {
							// On -999 the login screen opens on top, and this activity is not
							// finished.
							Intent intent = new Intent();
							intent.setClass(mContext, LoginActivity.class);
							intent.putExtra("isFinish", true);
							mContext.startActivity(intent);
						} else {
							String message = object.getString("errorMessage");
							if (!TextUtils.isEmpty(message)) {
								Toast.makeText(mContext, message, Toast.LENGTH_SHORT)
										.show();
							}
						}
					} catch (JSONException e) {
						// A parse failure is only logged. The balance label keeps its old text and
						// no toast appears.
						e.printStackTrace();
					}
				} else {
					// A null result shows a generic network-error toast.
					Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
				}
			}
		};
		AsyncTaskMethodUtil.getInstances(this).getBalance(this, requestparms, dataCallBackListener);
	}
	
	/**
	 * 获取邀请好友领米币注册页面的URL
	 * 
	 */
		private void getRegUrl() {
			// Disabled until the callback answers so repeated taps do not start parallel requests.
			// Each error-code branch, the parse-failure branch and the null-result branch turn it back on.
			this.relate_invite_friend.setClickable(false);
			List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
			AsyncTaskMethodUtil.DataCallBackListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackListener() {

				@Override
				public void dataCallBack(Object result) {
					if (result != null) {
						try {
							JSONObject object = new JSONObject(result.toString());
							int code = object.getInt("errorCode");
							if (code == 0) {
								// The object field is read as text and parsed again, so it can
								// arrive either as a nested JSON object or as a JSON-encoded
								// string.
								JSONObject jsonObject = new JSONObject(object.getString("object"));
								url = jsonObject.getString("url");
								title = jsonObject.getString("title");
								display = jsonObject.getString("display");
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								intent.setClass(mContext, ShareActivity.class);
								// The type extra "invate" is passed exactly as written. The
								// response field display becomes the description extra.
								intent.putExtra("type", "invate");
								intent.putExtra("url", url);
								intent.putExtra("title", title);
								intent.putExtra("description", display);
								// The bundle is empty, so this line adds no extras.
								intent.putExtras(bundle);
								mContext.startActivity(intent);
								relate_invite_friend.setClickable(true);
							}else if (code == -999) {
								Intent intent = new Intent();
								intent.setClass(mContext, LoginActivity.class);
								intent.putExtra("isFinish", true);
								mContext.startActivity(intent);
								relate_invite_friend.setClickable(true);
							}  else {
								relate_invite_friend.setClickable(true);
								String message = object.getString("errorMessage");
								if (!TextUtils.isEmpty(message)) {
									Toast.makeText(mContext, message, Toast.LENGTH_SHORT)
											.show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							relate_invite_friend.setClickable(true);
							Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
						}
					} else {
						relate_invite_friend.setClickable(true);
						Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
					}
				}
			};
			AsyncTaskMethodUtil.getInstances(mContext).getRegUrl(mContext, requestparms, dataCallBackListener);
		}
	
	
	
	@Override
	public void onClick(View v) {
		// One Intent serves every branch. Only the branches that call setClass launch it.
		Intent intent = new Intent();
		switch (v.getId()) {
		// These two ids come from the share dialog layout. Both only close the dialog.
		case R.id.top_layout:
		case R.id.share_cancal:
			if (shareList != null && shareList.isShowing()) {
				shareList.dismiss();
			}
			break;
			// 查看米币赚取的部分记录
		case R.id.win_right_icon:
			intent.setClass(this, GetMoneyDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.left_icon:
			// 米币
			intent.putExtra("toPlan", 4);
			setResult(1000, intent);
			finish();
			break;
		// 米币兑换入口
		case R.id.relate_exchange_money:
			intent.setClass(this, ExchangeMemberActivity.class);
			startActivity(intent);
			break;
		// 分享有赏入口
		case R.id.relate_reward_money:
			// If the static accId is null, the tap does nothing. If accId is not numeric,
			// PersonInfoActivity still opens, but with a null accId in PersonInfo.
			if (HttpClientHelper.accId != null) {
				intent.setClass(this, PersonInfoActivity.class);
				Bundle bundle = new Bundle();
				PersonInfo personInfo = new PersonInfo();
				Integer parsedAccId = null;
				try {
					parsedAccId = Integer.valueOf(HttpClientHelper.accId);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				personInfo.setAccId(parsedAccId);
				bundle.putSerializable("personInfo", personInfo);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		// 邀请好友入口
		case R.id.relate_invite_friend:
			// getRegUrl makes the row unclickable until its response arrives.
			getRegUrl();
			break;
			// 微信参与
		case R.id.relate_attendwx:
			intent.setClass(mContext, AttendWXActivity.class);
			startActivity(intent);
			break;
			// 微博参与
		case R.id.relate_attendwb:
			intent.setClass(mContext, AttendWBActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initViews() {
		decFormat = new DecimalFormat("#,##0");
		// The right-hand title icon is cast to TextView. Tapping it opens the earning records.
		img_detail = (TextView) findViewById(R.id.win_right_icon);
		img_logo = (ImageView) findViewById(R.id.img_vip);
		tv_total_money = (TextView) findViewById(R.id.tv_total_money);
		relate_exchange = (RelativeLayout) findViewById(R.id.relate_exchange_money);
		relate_invite_friend = (RelativeLayout) findViewById(R.id.relate_invite_friend);
		relate_reward_money = (RelativeLayout) findViewById(R.id.relate_reward_money);
		tv_money_attendwb = (TextView) findViewById(R.id.tv_money_attendwb);
		tv_money_attendwx = (TextView) findViewById(R.id.tv_money_attendwx);
		tv_money_invite = (TextView) findViewById(R.id.tv_money_invite);
		tv_money_resource = (TextView) findViewById(R.id.tv_money_resource);
		relate_attendwx = (RelativeLayout) findViewById(R.id.relate_attendwx);
		relate_attendwb = (RelativeLayout) findViewById(R.id.relate_attendwb);
		tv_toplayout = (TextView) findViewById(R.id.tv_toplayout);
		tv_bottomlayout = (TextView) findViewById(R.id.tv_bottomlayout);
		// 获得赠送米币数量
		getSerMoneyInfo();
	}

	@Override
	protected void initEvents() {
		// The left icon has no field, so it is looked up only to attach the listener.
		findViewById(R.id.left_icon).setOnClickListener(this);
		img_detail.setOnClickListener(this);
		relate_exchange.setOnClickListener(this);
		relate_invite_friend.setOnClickListener(this);
		relate_reward_money.setOnClickListener(this);
		relate_attendwx.setOnClickListener(this);
		relate_attendwb.setOnClickListener(this);
		// No case in onClick matches these two ids, so their taps fall to the default branch.
		tv_toplayout.setOnClickListener(this);
		tv_bottomlayout.setOnClickListener(this);
	}

	private void craetShareListe() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		shareList = new Dialog(mContext, R.style.outlogin_dialog);
		View layout = inflater.inflate(R.layout.share_list_dialog_myodds, null);
		shareList.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout shareWechat = (LinearLayout) layout
				.findViewById(R.id.wechat);
		LinearLayout shareSina = (LinearLayout) layout
				.findViewById(R.id.sina_share);
		LinearLayout shareWecrie = (LinearLayout) layout
				.findViewById(R.id.wechat_wecrie);
		RelativeLayout shareCanal = (RelativeLayout) layout
				.findViewById(R.id.share_cancal);
		TextView tvTop = (TextView) layout.findViewById(R.id.top_layout);
		layout.findViewById(R.id.tv_title).setVisibility(View.VISIBLE);

		shareWechat.setOnClickListener(this);
		shareSina.setOnClickListener(this);
		shareWecrie.setOnClickListener(this);
		shareCanal.setOnClickListener(this);
		tvTop.setOnClickListener(this);

		shareList.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 点击返回键进行判断，是否返回到计划主页面
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			// 米币
			intent.putExtra("toPlan", 4);
			setResult(1000, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
