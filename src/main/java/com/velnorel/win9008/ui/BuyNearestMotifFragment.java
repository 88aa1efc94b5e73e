/*
 * Lets the user buy (follow) the motif held by the hosting MotifNearestActivity, reading the motif
 * and the current-follow id from that activity. Views are bound in onCreateView, so showView and
 * onClick rely on it having run first. showView picks which input to show: a cash amount when
 * nothing is followed yet, otherwise the "set as current" option. Submitting runs FollowMotifTask,
 * which posts to the server behind the activity's loading dialog. On success it passes the
 * returned plnId to the activity's buyMotifSuss.
 */
package com.velnorel.win9008.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyNearestMotifFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Assigned in onCreate and again in onCreateView; since the instance is retained, onCreate is
	 * not repeated after a rotation, so onCreateView must re-read the new activity.
	 */
	private MotifNearestActivity mActivity = null;

	private TextView titleLabel;
	private LinearLayout backBtn;
	private LinearLayout cashBalanceBox;
	private EditText cashBalanceTxt;
	private LinearLayout setCurrentMotifBox;
	private Button buySubmitBtn;
	private CheckBox isSetCurrentCB;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);// 当屏幕旋转时不重新创建Fragment
		mActivity = ((MotifNearestActivity) getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = ((MotifNearestActivity) getActivity());

		View view = inflater.inflate(R.layout.buy_motif_fragment, container,
				false);
		backBtn = (LinearLayout) view.findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);

		cashBalanceBox = (LinearLayout) view.findViewById(R.id.cashBalanceBox);
		cashBalanceTxt = (EditText) view.findViewById(R.id.cashBalanceTxt);

		setCurrentMotifBox = (LinearLayout) view
				.findViewById(R.id.setCurrentMotifBox);

		buySubmitBtn = (Button) view.findViewById(R.id.buySubmitBtn);
		buySubmitBtn.setOnClickListener(this);
		isSetCurrentCB = (CheckBox) view.findViewById(R.id.isSetCurrentCB);

		titleLabel = (TextView) view.findViewById(R.id.titleLabel);
		// The activity's motif must already be set when the view is inflated, as its display name
		// becomes the title.
		titleLabel.setText(mActivity.motif.getPlnDisplayName());

		return view;
	}

	/**
	 * Keys off the same null check as onClick and the task, so the cash field is shown exactly
	 * when a cash balance will be sent.
	 */
	public void showView() {
		if (mActivity.getCurrentFollowMotifId() == null) {
			cashBalanceBox.setVisibility(View.VISIBLE);
			setCurrentMotifBox.setVisibility(View.GONE);
		} else {
			cashBalanceBox.setVisibility(View.GONE);
			setCurrentMotifBox.setVisibility(View.VISIBLE);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			// The fragment is only hidden, not removed, so its views and typed values remain for
			// the next time it is shown.
			mActivity
					.getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.anim.slide_in_left,
							R.anim.slide_out_right).hide(this).commit();
			break;
		case R.id.buySubmitBtn:
			// 购买motif
			if (mActivity.getCurrentFollowMotifId() == null) {
				// A blank cash amount stops the purchase: the break leaves the switch before the
				// task starts, and focus moves to the field.
				if (cashBalanceTxt.getText().toString().trim().equals("")) {
					Toast.makeText(mActivity.getApplicationContext(),
							R.string.cash_balance_hint_label, Toast.LENGTH_LONG)
							.show();
					cashBalanceTxt.setFocusable(true);
					cashBalanceTxt.setFocusableInTouchMode(true);
					cashBalanceTxt.requestFocus();
					break;
				}
			} else {
				// An existing follow means no cash is sent, so the cash box is kept hidden.
				cashBalanceBox.setVisibility(View.GONE);
			}
			new FollowMotifTask().execute();
			break;

		default:
			break;
		}
	}

	public class FollowMotifTask extends AsyncTask<String, String, String> {

		protected String doInBackground(String... params) {
			String returnData = null;
			List<NameValuePair> formparams = new ArrayList<NameValuePair>();
			String url = AppConfig.SERVER_HOST + "motif-investing!buyMotif.do";
			// The checkbox becomes "1" when checked and "0" otherwise.
			String isCurrent = "0";
			if (isSetCurrentCB.isChecked()) {
				isCurrent = "1";
			}

			formparams.add(new BasicNameValuePair("mtfId", mActivity.motif
					.getMtfId()));
			formparams.add(new BasicNameValuePair("isCurrent", isCurrent));
			// Sent only when nothing is followed, the case in which onClick already rejected a
			// blank field. The amount is scaled by 10000, so an input of "2.5" is sent as
			// "25000.0", since BigDecimal keeps the input's scale.
			if (mActivity.getCurrentFollowMotifId() == null) {
				formparams.add(new BasicNameValuePair("plnCashBalance",
						new BigDecimal(cashBalanceTxt.getText().toString().trim())
								.multiply(new BigDecimal(10000)).toPlainString()));
			}
			try {
				// An AppException leaves returnData null, which onPostExecute reports as a
				// connection error.
				returnData = HttpClientHelper.getDataFromServer(mActivity, url,
						formparams);
				Logger.w("订购motif数据返回：", returnData + " " + isCurrent);

			} catch (AppException e) {
				e.printStackTrace();
			}

			return returnData;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the request, sharing the activity's dialog;
			// onPostExecute dismisses it only if it is still showing.
			mActivity.mLoadingDialog.setText(getString(R.string.request_server_label));
			mActivity.mLoadingDialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			if (mActivity.mLoadingDialog.isShowing()) {
				mActivity.mLoadingDialog.dismiss();
			}

			// Expects JSON with errorCode, where 0 is success and plnId is read from "object". Any
			// other code shows the server's errorMessage. A parse failure or a missing key throws
			// JSONException and shows the decode-error toast.
			if (result != null) {
				JSONObject jsonObject;
				int errorCode;
				try {
					jsonObject = new JSONObject(result);
					errorCode = jsonObject.getInt("errorCode");
					if (errorCode == 0) {
						mActivity.buyMotifSuss(jsonObject
								.getJSONObject("object").getString("plnId"));
					} else {
						Toast.makeText(mActivity.getApplicationContext(),
								jsonObject.getString("errorMessage"),
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(mActivity.getApplicationContext(),
							R.string.json_decode_error, Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Toast.makeText(mActivity.getApplicationContext(),
						R.string.connect_server_error, Toast.LENGTH_LONG)
						.show();
			}

		}
	}

}
