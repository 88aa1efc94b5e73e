/*
 * Collects a cash amount for a position and checks it against the minimum and maximum kept in
 * local preferences. On success it stores the amount, hides itself and tells the host activity
 * through updateWarehouseMoney. The back icon only hides the fragment and stores nothing. The
 * limits are read again on every press of next, so changed preferences take effect without
 * recreating the fragment.
 */
package com.velnorel.win9008.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.warehouse.WareHouseOptActivity;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;

import java.util.regex.Pattern;

public class WareHouseMoneyFragment extends BaseFragment implements
		OnClickListener {
	private WareHouseOptActivity mActivity;
	private TextView next;
	public String money;
	private EditText ware_available_money;
	private LinearLayout win_left_icon;
	private SharePreferenceUtil share;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast assumes the host is WareHouseOptActivity; any other host throws
		// ClassCastException here.
		mActivity = (WareHouseOptActivity) getActivity();
		share = new SharePreferenceUtil(mActivity,
				"win9008LocalCache");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.ware_money_fragment, container,
				false);
		win_left_icon = (LinearLayout) v.findViewById(R.id.win_left_icon);
		next = (TextView)v.findViewById(R.id.next);
		ware_available_money = (EditText) v.findViewById(R.id.ware_available_money);
		// This runs before the user can type, so it holds only the layout's initial text; the
		// value that counts is read again when next is pressed.
		money = ware_available_money.getText().toString().trim();
		
		win_left_icon.setOnClickListener(this);
		next.setOnClickListener(this);
		
		ware_available_money.requestFocus();
		
		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.win_left_icon:
			updateData();
			break;
		case R.id.next:
			// Only an accepted amount overwrites the stored one; a rejected entry leaves it as it was.
			money =  ware_available_money.getText().toString().trim();
			int SysMoney = share.getRePositionMaxCashBalance();
			int MinMoney = share.getRePositionMinCashBalance();
			try {
				// An empty field or a lone "." matches checkDigit2, but Float.valueOf throws on
				// both, so both end in the catch block's prompt.
				if(checkDigit2(money) || checkDigit(money)){
					 
					float moneyText = Float.valueOf(money);
					if (money != null && !money.equals("")) {
						// The float is compared with the int limits: with a minimum of 1000 and a
						// maximum of 50000, "999.5" gets the minimum prompt, "50000.1" the maximum
						// prompt and "2000.5" is accepted.
						if (moneyText < MinMoney) {
							Toast.makeText(
									mActivity,
									"最小要输入"
											+ share.getRePositionMinCashBalance(),
									Toast.LENGTH_LONG).show();
						}else if (moneyText > SysMoney) {
							Toast.makeText(
									mActivity,
									"不能超过"
											+ share.getRePositionMaxCashBalance(),
									Toast.LENGTH_LONG).show();
						}  else {
							money = ware_available_money.getText().toString().trim();
							// The amount is stored as the trimmed typed text, so "2000.50" keeps
							// its trailing zero.
							share.setWareMoney(money);
							updateData();
							mActivity.updateWarehouseMoney();
						}
					} else {
						Toast.makeText(mActivity, "请输入资金", Toast.LENGTH_LONG)
								.show();
					}
				}else{
					Toast.makeText(mActivity, "请输入正确的数字", Toast.LENGTH_LONG)
							.show();
					
				}
				} catch (Exception e) {
					Logger.e("error", e.getMessage());
					Toast.makeText(mActivity, "请输入正确的数字", Toast.LENGTH_LONG)
							.show();
				}
			  
			break;
		}
	}

	public void updateData() {
		// Hides rather than removes the fragment, so its view and typed text survive until it is
		// shown again.
		getFragmentManager()
		.beginTransaction()
		.setCustomAnimations(R.anim.slide_in_left,
				R.anim.slide_out_right).hide(this).commit();
		InputMethodManager imm = (InputMethodManager) mActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(next.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(win_left_icon.getWindowToken(), 0); 
	}
	/**
	 * 判断字符串是否是数字
	 * 
	 * @param digit
	 */
	public static boolean checkDigit(String digit) {
		// Optional minus, a non-zero first digit and at least one more digit: "12" and "-305"
		// match, while "5", "05" and "1.5" do not.
		String regex = "\\-?[1-9]\\d+";
		return Pattern.matches(regex, digit);
	}

	public static boolean checkDigit2(String digit){  
        // Digits with at most one dot anywhere, and either side may be empty: "12", "1.5", ".5",
        // "3." and "" all match.
        String regex="[0-9]*(\\.?)[0-9]*";  
        return Pattern.matches(regex,digit);  
    } 
}
