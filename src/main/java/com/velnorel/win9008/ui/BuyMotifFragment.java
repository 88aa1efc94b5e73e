/*
 * Lets the user follow a motif from the hosting MotifDetailActivity. When the activity reports no
 * currently followed motif, a cash amount is required. Otherwise the cash box is hidden and the
 * is-current checkbox box is shown instead. Submitting runs FollowMotifTask, which sends the motif
 * id, the isCurrent flag and, when needed, the scaled cash amount to buyMotif.do. While it runs
 * the activity's loading dialog is shown, and on errorCode 0 the returned plnId is passed to the
 * activity's buyMotifSuss.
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

public class BuyMotifFragment extends BaseFragment implements View.OnClickListener{
	
	private MotifDetailActivity mActivity = null;
	
	private LinearLayout backBtn,cashBalanceBox,setCurrentMotifBox;
	private EditText cashBalanceTxt;
	private CheckBox isSetCurrentCB;
	private Button buySubmitBtn;
	private TextView titleLabel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		this.mActivity = (MotifDetailActivity) getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.mActivity = (MotifDetailActivity) getActivity();
		View view = inflater.inflate(R.layout.buy_motif_fragment, container,false);
		backBtn = (LinearLayout) view.findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		cashBalanceBox = (LinearLayout) view.findViewById(R.id.cashBalanceBox);
		cashBalanceTxt = (EditText) view.findViewById(R.id.cashBalanceTxt);
		setCurrentMotifBox = (LinearLayout) view.findViewById(R.id.setCurrentMotifBox);
		buySubmitBtn = (Button) view.findViewById(R.id.buySubmitBtn);
		buySubmitBtn.setOnClickListener(this);
		isSetCurrentCB = (CheckBox) view.findViewById(R.id.isSetCurrentCB);
		titleLabel = (TextView) view.findViewById(R.id.titleLabel);
		// The activity's motif must already be set when the view is created, since its display
		// name becomes the title.
		titleLabel.setText(mActivity.motif.getPlnDisplayName());
		return view;
	}
	
	/**
	 * Decides which input box is visible from the activity's current followed motif id. A null id
	 * means a cash amount is needed.
	 */
	public void showView(){
		if(mActivity.getCurrentFollowMotifId() == null){
			cashBalanceBox.setVisibility(View.VISIBLE);
			setCurrentMotifBox.setVisibility(View.GONE);
		}else{
			cashBalanceBox.setVisibility(View.GONE);
			setCurrentMotifBox.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			// The fragment is hidden, not removed, so it stays added with its entered text for the
			// next time it is shown.
			mActivity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right).hide(this).commit();
			break;
		case R.id.buySubmitBtn:
			// A blank amount stops the submit and moves focus to the field. With a motif already
			// followed, no amount is checked or sent.
			if(mActivity.getCurrentFollowMotifId() == null){
				if(cashBalanceTxt.getText().toString().trim().equals("")){
					Toast.makeText(mActivity.getApplicationContext(), R.string.cash_balance_hint_label, Toast.LENGTH_LONG).show();
					cashBalanceTxt.setFocusable(true);
					cashBalanceTxt.setFocusableInTouchMode(true);
					cashBalanceTxt.requestFocus();
					return;
				}
			}else{
				cashBalanceBox.setVisibility(View.GONE);
			}
			new FollowMotifTask().execute();
			break;
		}
	}
	
	public class FollowMotifTask extends AsyncTask<String, String, String>{

		@Override
		protected void onPreExecute() {
			mActivity.mLoadingDialog.setText(getString(R.string.request_server_label));
			mActivity.mLoadingDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
			String returnData = null;
			String url = new StringBuilder().append(AppConfig.SERVER_HOST).append("motif-investing!buyMotif.do").toString();
			String isCurrent = "0";
			// The checkbox and the cash text are read when the task runs, not when the button was
			// pressed.
			if(isSetCurrentCB.isChecked()){
				isCurrent = "1";
			}else{
				isCurrent = "0";
			}
			requestParams.add(new BasicNameValuePair("mtfId", mActivity.motif.getMtfId()));
			requestParams.add(new BasicNameValuePair("isCurrent", isCurrent));
			if(mActivity.getCurrentFollowMotifId() == null){
				// The entered amount is multiplied by 10000 and sent as a plain decimal string, e.g. 5 →
				// "50000.0".
				BigDecimal cashBalance = new BigDecimal(cashBalanceTxt.getText().toString().trim()).multiply(new BigDecimal(10000));
				// A decimal entry keeps its own scale, e.g. "1.25" gives 12500.00, which is sent
				// as "12500.00".
				if(cashBalance.scale() < 1){
					cashBalance = cashBalance.setScale(1);
				}
				requestParams.add(new BasicNameValuePair("plnCashBalance", cashBalance.toPlainString()));
			}

			try {
				returnData = HttpClientHelper.getDataFromServer(mActivity, url,requestParams);
				Logger.w("订购motif数据返回：",returnData+" "+isCurrent);
			} catch (AppException e) {
				e.printStackTrace();
			}	
			return returnData;
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed before the result is handled, whatever the outcome.
			if(mActivity.mLoadingDialog.isShowing()){
				mActivity.mLoadingDialog.dismiss();
			}
			if(null != result){
				try {
					JSONObject jsonObject = new JSONObject(result);
					// errorCode 0 means success, and the new plan id is read from the nested
					// "object". Any other code shows the server's errorMessage instead.
					if(jsonObject.getInt("errorCode") == 0){
						JSONObject jsonObject2 = jsonObject.getJSONObject("object");
						mActivity.buyMotifSuss(jsonObject2.getString("plnId"));
					}else{
						Toast.makeText(mActivity.getApplicationContext(), jsonObject.getString("errorMessage"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(mActivity.getApplicationContext(), R.string.json_decode_error, Toast.LENGTH_LONG).show();
				}
			}else{
				// A null result, from an AppException in the background step, shows the
				// connect-error toast.
				Toast.makeText(mActivity.getApplicationContext(), R.string.connect_server_error, Toast.LENGTH_LONG).show();
			}
		}
	}
}
