/*
 * Lets the user pick a membership package and buy it. There are two tiers, zuanshi and jinpai,
 * each with three periods. onCreate reads level and flag, initViews picks which tiers show and a
 * default highlight, and initEvents wires the clicks and starts getListDate. The getListDate
 * callback fills serviceList and, through notifaUI, the period labels and a default pmoId.
 * Clicking a row stores the choice in pmoId and buyType. The confirm button asks through
 * memberDialog, then bugSer sends svcId and pmoId and branches on the returned errorCode.
 * setBackGraund remembers the previous highlight so only one row is marked.
 */
package com.velnorel.win9008.activity.myself;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.MemberExample;
import com.velnorel.win9008.entity.ServiceList;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.MyToast;
import com.velnorel.win9008.util.WXPayUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenMemberActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private Context mContext;
	private TextView sureBtn;
	private LinearLayout zuanshiLayout;
	private LinearLayout jinpaiLayout;
	private TextView tvUserTxt;// 协议点击弹出
	private ProgressBar loadProgressBar;
	private int level;
	/**
	 * This is sent as svcId: 3 for any jinpai row and 4 for any zuanshi row.
	 */
	private int buyType;
	private ImageView phoneBtn;
	private TextView phone;
	private RelativeLayout zuanshiTwelveLayout;
	private RelativeLayout zuanshiSixLayout;
	private RelativeLayout zuanshiThreeLayout;
	private RelativeLayout jinpaiThreeLayout;
	private RelativeLayout jinpaiSixLayout;
	private RelativeLayout jinpaiTwelveLayout;

	private ImageView jinpaiThreeImg;
	private ImageView jinpaiSixImg;
	private ImageView jinpaiTwelveImg;
	private ImageView zuanshiThreeImg;
	private ImageView zuanshiSixImg;
	private ImageView zuanshiTwelveImg;

	private TextView zuanshiTwelve;
	private TextView zuanshiSix;
	private TextView zuanshiThree;
	private TextView zuanshiMoney;

	private TextView jinpaiTwelve;
	private TextView jinpaiSix;
	private TextView jinpaiThree;
	private TextView jinpaiMoney;

	/**
	 * The label and check image marked last. setBackGraund resets them before marking a new row.
	 */
	private TextView saveTextView;
	private ImageView saveView;
	private TextView tipText;
	/**
	 * The payment-method dialog built by creatDialog. Every handler checks it for null, because it
	 * exists only after that call.
	 */
	private Dialog dialog;

	private String pmoId;// 当前用户选中的套餐id

	private LinearLayout listLayout;
	/**
	 * Filled by the getListDate callback. Index 0 backs the jinpai rows and index 1 the zuanshi
	 * rows. In each tier, getMemPeriods positions 0, 1 and 2 back the three, six and twelve rows.
	 */
	private List<ServiceList> serviceList;
	/**
	 * Read from the intent, with -1 when absent. Values 0, 3, 6, 7 and 9 hide the jinpai tier in
	 * initViews.
	 */
	private int flag;

	private ImageView weixinicon;
	private ImageView yinlianicon;
	private ImageView qitaIcon;
	private WXPayUtil wxPayUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_member);
		mContext = this;
		initTitle(R.string.VIP_premium, 0, -1, -1);
		level = getIntent().getIntExtra("level", 1);
		flag = getIntent().getIntExtra("flag", -1);
		// The list is created before initViews, so its size checks see an empty list rather than
		// null. pmoId therefore stays unset until the list arrives.
		serviceList = new ArrayList<ServiceList>();
		initViews();
		initEvents();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 升级会员接口
	 */
	private void bugSer() {
		// The button stays unclickable and the progress bar stays visible until the callback runs,
		// so a second tap cannot send another purchase while one is pending.
		sureBtn.setClickable(false);
		loadProgressBar.setVisibility(View.VISIBLE);
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms
				.add(new BasicNameValuePair("svcId", buyType + ""));
		requestparms.add(new BasicNameValuePair("pmoId", pmoId));
		AsyncTaskMethodUtil.getInstances(mContext).bugSer(mContext,
				requestparms, new AsyncTaskMethodUtil.DataCallBackListener() {
					@Override
					public void dataCallBack(Object result) {
						sureBtn.setClickable(true);
						loadProgressBar.setVisibility(View.GONE);
						try {
							// The result is cast to String. An empty or null body leads to the
							// failure toast.
							if (!TextUtils.isEmpty((String) result)) {
								String resultSt = (String) result;
								JSONObject jsonObject = new JSONObject(resultSt);
								int code = jsonObject.getInt("errorCode");
								String errorMessage = jsonObject
										.getString("errorMessage");
								// Any server message is shown first, whatever the code, so a
								// success can show two toasts in a row.
								if (!TextUtils.isEmpty(errorMessage)) {
									Toast.makeText(mContext, errorMessage,
											Toast.LENGTH_SHORT).show();
								}

								if (code == 0) {
									// On success, a refreshUIForBusiness broadcast goes to any
									// registered receivers, then this screen closes.
									Intent mIntent = new Intent(
											"refreshUIForBusiness");
									OpenMemberActivity.this
											.sendBroadcast(mIntent);
									Log.d("ghcccc", "sendBroadcast");
									Toast.makeText(mContext, "升级成功",
											Toast.LENGTH_SHORT).show();
									finish();
								} else if (code == -999) {
									Intent intent = new Intent();
									intent.setClass(mContext,
											LoginActivity.class);
									intent.putExtra("isFinish", true);
									mContext.startActivity(intent);
								} else if (code == -3) {
									Intent intent2 = new Intent();
									intent2.putExtra("money", jsonObject.getString("object"));
									intent2.putExtra("svcId", buyType + "");
									intent2.putExtra("pmoId", pmoId);
									intent2.putExtra("type", "member");
									intent2.setClass(mContext,
											RechargeActivity.class);
									startActivity(intent2);
								}
							} else {
								Toast.makeText(mContext, "升级会员失败",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}

	/**
	 * The confirmation step before purchase: only the positive button calls bugSer, and the
	 * negative button just closes the dialog.
	 */
	private void memberDialog() {
		// 创建对话框创建器 AlertDialog.Builder
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示");
		builder.setMessage("确定要升级会员吗？");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						bugSer();
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.win_left_icon:
			// Finishes with result code 1009 and an empty intent, the same as the back key in
			// onKeyDown.
			setResult(1009, intent);
			finish();
			break;
		case R.id.share_cancal:
		case R.id.top_layout:
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			break;
		case R.id.open_membership:
			// 确认开通会员
			memberDialog();
			break;
		case R.id.phone_btn:
		case R.id.phone:
			// Opens the dialer with the phone_member string as the number, without placing the
			// call.
			Uri uri = Uri.parse("tel:" + getResources().getString(R.string.phone_member));
			 Intent intentCall = new Intent(Intent.ACTION_DIAL, uri);
			 startActivity(intentCall);
			break;
		case R.id.jinpai_three_layout:
			setBackGraund(jinpaiThreeImg, jinpaiThree);
			// Each row case is guarded on the list holding at least two tiers. Before the list
			// loads, only the highlight and buyType change, and pmoId keeps its previous value.
			if (serviceList != null && serviceList.size() >= 2) {
				pmoId = serviceList.get(0).getMemPeriods().get(0).getPmoId();
			}
			buyType = 3;
			break;

		case R.id.jinpai_six_layout:
			setBackGraund(jinpaiSixImg, jinpaiSix);
			if (serviceList != null && serviceList.size() >= 2) {
				pmoId = serviceList.get(0).getMemPeriods().get(1).getPmoId();
			}
			buyType = 3;
			break;

		case R.id.jinpai_twelve_layout:
			setBackGraund(jinpaiTwelveImg, jinpaiTwelve);
			if (serviceList != null && serviceList.size() >= 2) {
				pmoId = serviceList.get(0).getMemPeriods().get(2).getPmoId();
			}
			buyType = 3;
			break;

		case R.id.zuanshi_three_layout:
			setBackGraund(zuanshiThreeImg, zuanshiThree);
			if (serviceList != null && serviceList.size() >= 2) {
				pmoId = serviceList.get(1).getMemPeriods().get(0).getPmoId();
			}
			buyType = 4;
			break;

		case R.id.zuanshi_six_layout:
			setBackGraund(zuanshiSixImg, zuanshiSix);
			if (serviceList != null && serviceList.size() >= 2) {
				pmoId = serviceList.get(1).getMemPeriods().get(1).getPmoId();
			}
			buyType = 4;
			break;

		case R.id.zuanshi_twelve_layout:
			setBackGraund(zuanshiTwelveImg, zuanshiTwelve);
			if (serviceList != null && serviceList.size() >= 2) {
				pmoId = serviceList.get(1).getMemPeriods().get(2).getPmoId();
			}
			buyType = 4;
			break;
		case R.id.tv_user_agreement:
			intent.setClass(this, NewbieWebViewActivity.class);
			// The agreement page comes from the configured server host and opens in
			// NewbieWebViewActivity.
			String url = AppConfig.SERVER_HOST + "app/agreement/agreement.html";

			intent.putExtra("url", url);
			intent.putExtra("title", "订阅协议");
			startActivity(intent);
			break;
		case R.id.qita_icon:
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			intent.setClass(this, OtherMemberActivity.class);
			startActivity(intent);
			break;
		case R.id.weixin_icon:
			weixinicon.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.weixin1));
			yinlianicon.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.yinlian_icon));
			// payHandle runs only when a package id is set; otherwise a long toast is shown. The
			// dialog closes in both cases.
			if (pmoId != null && !TextUtils.isEmpty(pmoId)) {
				wxPayUtil.payHandle("TENPAY", pmoId);
			}else{
				Toast.makeText(mContext, "当前信息有误,无法支付.", Toast.LENGTH_LONG).show();
			}
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			break;
		case R.id.yinlian_icon:
			// Swaps the icons so yinlian looks selected, but only a toast follows and no payment
			// starts.
			weixinicon.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.weixin_icon));
			yinlianicon.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.yinlian1));
			MyToast.showShort(mContext, "抱歉，暂时不支持银联支付");
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with result 1009 and returns false, so the key is not passed on to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			setResult(1009, intent);
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void initViews() {
		tvUserTxt = (TextView) findViewById(R.id.tv_user_agreement);
		// setFlags replaces the paint's existing flags with just the underline flag.
		tvUserTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		phone = (TextView) findViewById(R.id.phone);
		phoneBtn = (ImageView) findViewById(R.id.phone_btn);
		zuanshiLayout = (LinearLayout) findViewById(R.id.zuanshi_btm_layout);
		jinpaiLayout = (LinearLayout) findViewById(R.id.jinapi_top_layout);
		loadProgressBar = (ProgressBar) findViewById(R.id.progress_load);
		
		zuanshiTwelveLayout = (RelativeLayout) findViewById(R.id.zuanshi_twelve_layout);
		zuanshiSixLayout = (RelativeLayout) findViewById(R.id.zuanshi_six_layout);
		zuanshiThreeLayout = (RelativeLayout) findViewById(R.id.zuanshi_three_layout);
		jinpaiThreeLayout = (RelativeLayout) findViewById(R.id.jinpai_three_layout);
		jinpaiSixLayout = (RelativeLayout) findViewById(R.id.jinpai_six_layout);
		jinpaiTwelveLayout = (RelativeLayout) findViewById(R.id.jinpai_twelve_layout);

		jinpaiThreeImg = (ImageView) findViewById(R.id.jinpai_three_img);
		jinpaiSixImg = (ImageView) findViewById(R.id.jinpai_six_img);
		jinpaiTwelveImg = (ImageView) findViewById(R.id.jinpai_twelve_img);
		zuanshiThreeImg = (ImageView) findViewById(R.id.zuanshi_three_img);
		zuanshiSixImg = (ImageView) findViewById(R.id.zuanshi_six_img);
		zuanshiTwelveImg = (ImageView) findViewById(R.id.zuanshi_twelve_img);

		jinpaiMoney = (TextView) findViewById(R.id.jinpai_money);
		jinpaiThree = (TextView) findViewById(R.id.jinpai_three);
		jinpaiSix = (TextView) findViewById(R.id.jinpai_six);
		jinpaiTwelve = (TextView) findViewById(R.id.jinpai_twelve);

		zuanshiMoney = (TextView) findViewById(R.id.zuanshi_money);
		zuanshiThree = (TextView) findViewById(R.id.zuanshi_three);
		zuanshiSix = (TextView) findViewById(R.id.zuanshi_six);
		zuanshiTwelve = (TextView) findViewById(R.id.zuanshi_twelve);
		tipText = (TextView) findViewById(R.id.tip_text);
		
		sureBtn = (TextView) findViewById(R.id.open_membership);
		listLayout = (LinearLayout) findViewById(R.id.list_layout);
		// 设置progressbar显示,设置list不显示
		listLayout.setVisibility(View.GONE);
		loadProgressBar.setVisibility(View.VISIBLE);
		// flag decides which tiers show and the default highlight. For example, flag 3 shows only
		// zuanshi, marks its six row and sets buyType 4. With no extra (flag -1), both tiers show,
		// jinpai six is marked and buyType is 3.
		switch (flag) {
		case 0:
		case 3:
		case 6:
		case 7:
		case 9:
			zuanshiLayout.setVisibility(View.VISIBLE);
			jinpaiLayout.setVisibility(View.GONE);
			setBackGraund(zuanshiSixImg, zuanshiSix);
			if (serviceList != null && serviceList.size() >= 2) {
				pmoId = serviceList.get(1).getMemPeriods().get(1).getPmoId();
			}
			buyType = 4;
			break;
		default:
			zuanshiLayout.setVisibility(View.VISIBLE);
			jinpaiLayout.setVisibility(View.VISIBLE);
			setBackGraund(jinpaiSixImg, jinpaiSix);
			if (serviceList != null && serviceList.size() >= 2) {
				pmoId = serviceList.get(0).getMemPeriods().get(1).getPmoId();
			}
			buyType = 3;
			break;
		}
	}

	/**
	 * Keeps a single selection. It hides the previous check image, returns the previous label to
	 * myodds_title, marks the new pair skyblue and visible, then remembers them for the next call.
	 */
	private void setBackGraund(ImageView view, TextView textView) {
		if (saveView != null) {
			saveView.setVisibility(View.GONE);
		}
		if (saveTextView != null) {
			saveTextView.setTextColor(getResources().getColor(
					R.color.myodds_title));
		}
		textView.setTextColor(getResources().getColor(R.color.skyblue));
		view.setVisibility(View.VISIBLE);
		saveView = view;
		saveTextView = textView;
	}

	@Override
	protected void initEvents() {
		findViewById(R.id.win_left_icon).setOnClickListener(this);
		sureBtn.setOnClickListener(this);
		phone.setOnClickListener(this);
		phoneBtn.setOnClickListener(this);
		tvUserTxt.setOnClickListener(this);
		zuanshiTwelveLayout.setOnClickListener(this);
		zuanshiSixLayout.setOnClickListener(this);
		zuanshiThreeLayout.setOnClickListener(this);

		jinpaiThreeLayout.setOnClickListener(this);
		jinpaiSixLayout.setOnClickListener(this);
		jinpaiTwelveLayout.setOnClickListener(this);

		// Called last, after every view and listener is set, because its callback writes to
		// listLayout, tipText and the period labels.
		getListDate();
	}

	private void getListDate() {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		// Requests the package list for the android type.
		requestparms.add(new BasicNameValuePair("pmoType", "android"));
		AsyncTaskMethodUtil.getInstances(mContext).getMemberList(mContext,
				requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
					@Override
					public void dataCallBack(Object result, String errorMessage) {
						// Clearing first means a repeated call never appends onto the old tiers.
						serviceList.clear();
						// The result is cast to MemberExample. An errorCode other than 0 hides the
						// list and shows tipText instead.
						if (result != null && !"".equals(result)) {
							MemberExample memberExample = (MemberExample) result;
							int errorCode = memberExample.getErrorCode();
							if (errorCode == 0) {
								listLayout.setVisibility(View.VISIBLE);
								tipText.setVisibility(View.GONE);
								serviceList.addAll(memberExample.getObject()
										.getServiceList());
								notifaUI(serviceList);
							} else {
								listLayout.setVisibility(View.GONE);
								tipText.setVisibility(View.VISIBLE);
							}
						} else if (!"".equals(errorMessage)) {
							Toast.makeText(mContext, errorMessage,
									Toast.LENGTH_SHORT).show();
						}
						loadProgressBar.setVisibility(View.GONE);
					}
				});
	}

	private void notifaUI(List<ServiceList> serviceList) {
		// The default package follows the user's level: MEM_DIAMOND picks the zuanshi six-period
		// package, and any other or null level picks the jinpai one. The highlight set in
		// initViews is left as it is.
		if (HttpClientHelper.accVipLevel != null
				&& "MEM_DIAMOND".equals(HttpClientHelper.accVipLevel)) {
			// 钻石
			pmoId = serviceList.get(1).getMemPeriods().get(1).getPmoId();
		} else {
			// 金牌
			pmoId = serviceList.get(0).getMemPeriods().get(1).getPmoId();
		}

		// Each row's label is set from the pmoDesc of its period, indexes 0 to 2 for three, six
		// and twelve.
		if (serviceList != null && serviceList.size() >= 2) {
			jinpaiThree.setText(serviceList.get(0).getMemPeriods().get(0)
					.getPmoDesc());
			jinpaiSix.setText(serviceList.get(0).getMemPeriods().get(1)
					.getPmoDesc());
			jinpaiTwelve.setText(serviceList.get(0).getMemPeriods().get(2)
					.getPmoDesc());

			zuanshiThree.setText(serviceList.get(1).getMemPeriods().get(0)
					.getPmoDesc());
			zuanshiSix.setText(serviceList.get(1).getMemPeriods().get(1)
					.getPmoDesc());
			zuanshiTwelve.setText(serviceList.get(1).getMemPeriods().get(2)
					.getPmoDesc());
		}
	}

	/**
	 * 其他支付方式对话框创建
	 */
	@SuppressLint("InflateParams")
	private void creatDialog() {
		// Inflates dialog_member into a full-screen dialog. The weixin, yinlian and qita icons and
		// the top_layout and share_cancal texts all go to this activity's onClick.
		LayoutInflater inflater = getLayoutInflater();
		// Each call replaces the dialog field with a new Dialog.
		dialog = new Dialog(this, R.style.Dialog_Fullscreen);
		View layout = inflater.inflate(R.layout.dialog_member, null);
		dialog.addContentView(layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		weixinicon = (ImageView) layout.findViewById(R.id.weixin_icon);
		yinlianicon = (ImageView) layout.findViewById(R.id.yinlian_icon);
		qitaIcon = (ImageView) layout.findViewById(R.id.qita_icon);
		
		TextView topLayout = (TextView) layout.findViewById(R.id.top_layout);
		TextView shareCancal = (TextView) layout
				.findViewById(R.id.share_cancal);
		shareCancal.setOnClickListener(this);
		topLayout.setOnClickListener(this);
		yinlianicon.setOnClickListener(this);
		qitaIcon.setOnClickListener(this);
		weixinicon.setOnClickListener(this);
		dialog.show();
	}

}
