/*
 * Lets the user set how many stocks a portfolio plan holds: automatic, sent as "0", or a number
 * typed into inputNum. index records the mode (1 automatic, 2 manual) and is set by the radio
 * buttons, by tapping the input field, and by updateState and updateStateTwo. The next button
 * sends the choice with updateStockNumAsync when CombinationChangSetActivity.plnId is non-empty;
 * otherwise it only hides this fragment through updateData. In either case it then calls the
 * activity's updateStockType. The fragment closes by hiding rather than removing itself, so its
 * fields remain for the next time it is shown.
 */
package com.velnorel.win9008.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.portfolio.CombinationChangSetActivity;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组合持仓股数设置
 * 
 */
public class StockNumFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Cast in onCreate, so the fragment can only be hosted by CombinationChangSetActivity; any
	 * other host throws ClassCastException.
	 */
	private CombinationChangSetActivity mActivity;
	private RadioButton radioAutomatic;
	private RadioButton radioManual;
	public EditText inputNum;
	private LinearLayout win_left_icon;
	private TextView next;
	/**
	 * Holds either the automatic option's label or the typed count, and is set again on every tap
	 * of next.
	 */
	public String stockName = "";
	public int index = 1;
	private ProgressBar combina_lodding;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (CombinationChangSetActivity) getActivity();
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.fragment_stock_num, container, false);
		radioAutomatic = (RadioButton) view.findViewById(R.id.combination_radio);
		radioManual = (RadioButton) view.findViewById(R.id.combination_unradio);
		inputNum = (EditText) view.findViewById(R.id.input_stock_num);
		win_left_icon = (LinearLayout) view.findViewById(R.id.win_left_icon);
		next = (TextView) view.findViewById(R.id.next);
		combina_lodding = (ProgressBar) view.findViewById(R.id.combina_lodding);
		// stockName starts as the automatic option's label, and updateStateTwo below puts the view
		// into automatic mode.
		stockName = radioAutomatic.getText().toString().trim(); 
		next.setOnClickListener(this);
		radioManual.setOnClickListener(this);
		win_left_icon.setOnClickListener(this);
		inputNum.setOnClickListener(this);
		radioAutomatic.setOnClickListener(this);
		updateStateTwo();
		return view;
		
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.combination_radio :
			index = 1;
			// Automatic mode makes the input unfocusable, clears it and hides the keyboard, so a
			// previously typed count is discarded.
			inputNum.setFocusable(false);
			inputNum.setFocusableInTouchMode(false);
			radioAutomatic.setChecked(true);
			radioManual.setChecked(false);
			inputNum.setText(null);
			InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(radioAutomatic.getWindowToken(),0);
			break;
		case R.id.combination_unradio:
			// Manual mode makes the input focusable, focuses it and opens the keyboard; tapping
			// the input field (input_stock_num) does the same.
			index = 2;
			inputNum.setFocusable(true);
			inputNum.setFocusableInTouchMode(true);
            inputNum.requestFocus();  
			radioAutomatic.setChecked(false);
			radioManual.setChecked(true);
			InputMethodManager imm2 =  (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm2.showSoftInput(inputNum, 0);
			break;
		case R.id.win_left_icon:
			updateData();
			break;
		case R.id.next:
			String plnId = CombinationChangSetActivity.plnId;
			if (index == 1) {
				stockName = radioAutomatic.getText().toString().trim();
				// "0" is sent as the size in automatic mode, while stockName keeps the option's
				// label.
				String nameStock = "0";
				if (plnId != null && !"".equals(plnId)) {
					next.setVisibility(View.GONE);
					combina_lodding.setVisibility(View.VISIBLE);
					updateStockNumAsync(nameStock,plnId);
				}else{
					updateData();
				}
				// updateStockType is called as soon as the request starts, before its response
				// arrives.
				mActivity.updateStockType();
				break;
			}else{
				stockName = inputNum.getText().toString().trim();
				// An empty count only shows a toast and keeps the page open, but updateStockType
				// below still runs.
				if (stockName == null || stockName.equals("")) {
					Toast.makeText(mActivity, "请输入股票", Toast.LENGTH_LONG).show();
				}else{
					if (plnId != null && !"".equals(plnId)) {
						next.setVisibility(View.GONE);
						combina_lodding.setVisibility(View.VISIBLE);
						updateStockNumAsync(stockName,plnId);
					}else{
						updateData();
					}
				}
				mActivity.updateStockType();
				break;
				
			}	
			
		// Each branch of next ends in break, so control never falls into this case.
		case R.id.input_stock_num :
			index = 2;
			inputNum.setFocusable(true);
			inputNum.setFocusableInTouchMode(true);
            inputNum.requestFocus();  
			radioAutomatic.setChecked(false);
			radioManual.setChecked(true);
			InputMethodManager imm3 =  (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm3.showSoftInput(inputNum, 0);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Switches to manual mode without changing focusable-in-touch-mode or the keyboard, unlike the
	 * click handler.
	 */
	public void updateState(){
		index = 2;
		inputNum.setFocusable(true);
		radioAutomatic.setChecked(false);
		radioManual.setChecked(true);
	}
	
	/**
	 * Sets automatic mode; onCreateView uses it for the initial state.
	 */
	public void updateStateTwo() {
		index = 1;
		inputNum.setFocusable(false);
		radioAutomatic.setChecked(true);
		radioManual.setChecked(false);
	}
	
	public void updateData() {
		// Hides the fragment with a slide-out to the right instead of removing it, then closes the
		// keyboard through the window tokens of next and the back icon.
		getFragmentManager().beginTransaction()
		.setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_right)
		.hide(this)
		.commit();
		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(next.getWindowToken(),0);
		imm.hideSoftInputFromWindow(win_left_icon.getWindowToken(),0);
	}
	 //修改组合持仓股数
	private void updateStockNumAsync(String stockName,String plnId) {
		  // keywords names the field being changed, and a parameter of that same name carries the
		  // new value.
		  List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		  requestparms.add(new BasicNameValuePair("plnId",plnId));
		  requestparms.add(new BasicNameValuePair("keywords","plnEffectivePortfolioSize"));
		  requestparms.add(new BasicNameValuePair("plnEffectivePortfolioSize",stockName));
		  AsyncTaskMethodUtil.getInstances(mActivity).getPlanUpdate(mActivity, requestparms, new AsyncTaskMethodUtil.DataCallBackListener() {
			  
			@Override
			public void dataCallBack(Object result) {
				// The button and progress bar are restored before the result is checked, so a
				// failure also re-enables next.
				next.setVisibility(View.VISIBLE);
				combina_lodding.setVisibility(View.GONE);
				if (result != null) {
					String resultJson = (String) result;
					try{
						JSONObject jsonObject = new JSONObject(resultJson);
						// Only errorCode 0 closes the page. A null result leaves the page open.
						if (jsonObject.getInt("errorCode") == 0) {
							Toast.makeText(mActivity, "修改成功", Toast.LENGTH_SHORT).show();
							updateData();
						}else {
							Toast.makeText(mActivity, jsonObject.getString("errorMessage"), Toast.LENGTH_SHORT).show();
						}
					}catch (JSONException e) {
						e.printStackTrace();
						// Reached when the response is not JSON or lacks errorCode or
						// errorMessage.
						Toast.makeText(mActivity, "修改失败", Toast.LENGTH_SHORT).show();
					}
				}
				
			}
		});
	 }
	
}
