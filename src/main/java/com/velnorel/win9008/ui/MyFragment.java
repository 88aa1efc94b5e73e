/*
 * Drives the user's "my" tab. It shows the stored nickname and user name and a new-message badge,
 * and each row opens another screen. Values are read from the "win9008LocalCache" preferences;
 * updateInfo redraws the two labels and runs again when the info screen returns result code 10.
 * The business row checks login on a pool thread: MyRunnable posts the server reply to myHandler,
 * which opens the login or the business screen on the main thread based on errorCode. The logout
 * button either clears the stored credentials and cookie store and restarts MainActivity, or opens
 * the login screen when the button shows the login label.
 */
package com.velnorel.win9008.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.MainActivity;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.activity.myself.MyBusinessActivity;
import com.velnorel.win9008.activity.myself.MyRORActivity;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;
import com.velnorel.win9008.util.UetThreadPool;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFragment extends BaseFragment implements View.OnClickListener {
	private LinearLayout ll_myInfo;
	private LinearLayout ll_myEarnings;
	private LinearLayout ll_myCreatMotif;
	private LinearLayout ll_mySubscriptionMotif;
	private LinearLayout ll_myStockRelease;
	private LinearLayout ll_myOptionalStock;
	private LinearLayout ll_myMessage;
	private LinearLayout ll_arena;
	private LinearLayout businessLayout;
	private FragmentActivity mActivity;
	private SharePreferenceUtil share;
	private ImageView redIconImage;
	private TextView tv_nickName;
	private TextView tv_accId;
	public Button logoutBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The retained instance can be attached to a new activity after a configuration change, so
		// onCreateView reads getActivity again.
		setRetainInstance(true);
		mActivity = getActivity();
		share = new SharePreferenceUtil(mActivity,
				"win9008LocalCache");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		View v = inflater.inflate(R.layout.my_fragment, container, false);
		tv_nickName = (TextView) v.findViewById(R.id.tv_nickName);
		tv_accId = (TextView) v.findViewById(R.id.tv_accId);
		// updateInfo checks each label for null because it can be called when no view has been
		// created.
		updateInfo();

		ll_myEarnings = (LinearLayout) v.findViewById(R.id.ll_myEarnings);
		businessLayout = (LinearLayout) v.findViewById(R.id.ll_business);
		businessLayout.setOnClickListener(this);

		ll_myEarnings.setOnClickListener(this);

		ll_myInfo = (LinearLayout) v.findViewById(R.id.ll_myInfo);
		ll_myInfo.setOnClickListener(this);

		ll_myCreatMotif = (LinearLayout) v.findViewById(R.id.ll_myCreatMotif);
		ll_myCreatMotif.setOnClickListener(this);

		ll_mySubscriptionMotif = (LinearLayout) v
				.findViewById(R.id.ll_mySubscriptionMotif);
		ll_mySubscriptionMotif.setOnClickListener(this);

		ll_myStockRelease = (LinearLayout) v.findViewById(R.id.ll_myStockRelease);
		ll_myStockRelease.setOnClickListener(this);

		ll_myOptionalStock = (LinearLayout) v.findViewById(R.id.ll_myOptionalStock);
		ll_myOptionalStock.setOnClickListener(this);

		ll_arena = (LinearLayout) v.findViewById(R.id.ll_arena);
		ll_arena.setOnClickListener(this);

		ll_myMessage = (LinearLayout) v.findViewById(R.id.ll_myMessage);
		ll_myMessage.setOnClickListener(this);

		redIconImage = (ImageView) v.findViewById(R.id.redIconImage);
		// The stored count must parse as an integer. A value of 0 or less leaves the badge's
		// visibility unchanged.
		int newMsgCount = Integer.valueOf(share.getNewMsgCount());
		if (newMsgCount > 0) {
			redIconImage.setVisibility(View.VISIBLE);
		}

		logoutBtn = (Button) v.findViewById(R.id.bt_logout);
		logoutBtn.setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ll_myInfo:
			// A null shared cookie store is treated as not logged in: a toast is shown and nothing
			// is opened.
			if (HttpClientHelper.cookieStore == null) {
				Toast.makeText(mActivity, "请先登录", Toast.LENGTH_SHORT).show();
				break;
			}
			Intent intent = new Intent(mActivity, MyInfoActivity.class);
			// onActivityResult ignores this request code 100 and reacts only to result code 10.
			startActivityForResult(intent, 100);
			break;
		case R.id.ll_myEarnings:
			startIntent(MyRORActivity.class);
			break;
		case R.id.ll_business:
			// Action 3 is the only one MyRunnable handles; the login check runs off the main
			// thread because it makes a network call.
			UetThreadPool.execute(new MyRunnable(3));

			break;
		case R.id.ll_myCreatMotif:
			startIntent(PlanListActivity.class);
			break;
		case R.id.ll_mySubscriptionMotif:
			startIntent(MyMotifListActivity.class);
			break;
		case R.id.ll_myStockRelease:
			startIntent(MyStockReleasePlanListActivity.class);
			break;
		case R.id.ll_myOptionalStock:
			((MainActivity) mActivity).tab_rb_market.performClick();
			break;
		case R.id.ll_arena:
			startIntent(MyArenaActivity.class);
			break;
		case R.id.ll_myMessage:
			// Opening messages hides the badge and stores "0", so the badge stays hidden the next
			// time the view is built.
			redIconImage.setVisibility(View.GONE);
			share.setNewMsgCount("0");
			Intent msgIntent = new Intent(MyFragment.this.getActivity(),
					MessageActivity.class);
			startActivity(msgIntent);
			break;
		case R.id.bt_logout:
			// Any label other than the login text counts as logged in. In that case it finishes
			// the host activity, blanks the password, name and display name, drops the cookie
			// store and starts MainActivity again.
			if (!logoutBtn.getText().equals("登 录")) {
				Intent loginIntent = new Intent(getActivity(), MainActivity.class);
				getActivity().finish();
				share.setPasswd("");
				share.setName("");
				share.setAccDisplayName("");
				HttpClientHelper.cookieStore = null;
				startActivity(loginIntent);
			} else {
				Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
				startActivity(loginIntent);
			}
			break;
		}
	}

	private void startIntent(Class<?> activitiy) {
		Intent intent = new Intent();
		intent.setClass(mActivity, activitiy);
		// SINGLE_TOP reuses the target activity if it is already at the top of the stack instead
		// of stacking a copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mActivity.startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 10 triggers a refresh, whatever the request code.
		if (10 == resultCode) {
			updateInfo();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void updateInfo() {

		if (tv_nickName != null) {
			tv_nickName.setText("昵   称：" + share.getAccDisplayName());
		}

		if (tv_accId != null) {
			tv_accId.setText("用户名：" + share.getName());
		}
	}

	// 后台请求
	class MyRunnable implements Runnable {

		/**
		 * The action is also used as the message's what, so myHandler dispatches on the same
		 * number.
		 */
		private int action;

		public MyRunnable(int action) {
			this.action = action;
		}

		@Override
		public void run() {
			try {
				if (action == 3) {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					String url = AppConfig.SERVER_HOST + "login!checkLogin.do";
					String data = HttpClientHelper.getDataFromServer(mActivity,
							url, params);

					// A null reply is logged as "null" and still posted; the handler then ignores
					// it.
					Logger.w("login登陆返回", data + "");
					Message message = myHandler.obtainMessage();
					message.obj = data;
					message.what = action;
					message.sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, including a network error, posts what 2, which shows the failure
				// toast.
				myHandler.obtainMessage(2).sendToTarget();
			}
		}
	}

	/**
	 * Created with the no-argument constructor, so it binds to the Looper of the thread that
	 * builds the fragment, normally the main thread, where the UI work below can run.
	 */
	private Handler myHandler = new Handler() {

		public void handleMessage(Message msg) {
			String httpData;

			switch (msg.what) {
			
			// Opens the business screen directly, without reading a reply.
			case 1:
				Intent i = new Intent(getActivity(), MyBusinessActivity.class);
				startActivity(i);
				break;
			case 2:
				Toast.makeText(mActivity, "抱歉,数据请求失败.", Toast.LENGTH_SHORT)
						.show();
				break;

			case 3:
				httpData = (String) msg.obj;
				Intent intent = new Intent();
				// A null or empty response does nothing, as does one that comes after the fragment
				// has left its activity.
				if (httpData != null && !"".equals(httpData) && isAdded()) {

					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(httpData);

						// An errorCode of -999 sends the user to login and 0 opens the business
						// screen; other codes do nothing. A missing errorCode throws
						// JSONException, which is caught below.
						if (jsonObject.getInt("errorCode") == -999) {
							intent.setClass(mActivity, LoginActivity.class);
							startActivity(intent);
						} else if (jsonObject.getInt("errorCode") == 0) {
							intent.setClass(mActivity, MyBusinessActivity.class);
							startActivity(intent);

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				break;
			}
			super.handleMessage(msg);
		}
	};
}
