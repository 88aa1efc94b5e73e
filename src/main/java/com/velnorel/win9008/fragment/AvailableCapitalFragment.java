/*
 * Lets the user enter the starting cash for a back test and hands it to the hosting
 * BackTestingActivity. onCreate takes the activity and the local cache store, onCreateView wires
 * the input and two buttons, and onClick checks the entry against minimum and maximum balances
 * read from that store. An accepted amount is written with setBackTestMoney, the fragment hides
 * itself through updateData, and the activity is then told to refresh; the back button only hides.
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
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.assess.BackTestingActivity;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;

import java.util.regex.Pattern;

public class AvailableCapitalFragment extends BaseFragment implements
		View.OnClickListener {

	private BackTestingActivity mActivity;
	private LinearLayout winLeftIcon;
	private TextView save;
	private EditText backAvailableMoney;
	public String money;
	private SharePreferenceUtil share;

	public AvailableCapitalFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast means only BackTestingActivity can host this fragment; any other host throws
		// ClassCastException.
		mActivity = (BackTestingActivity) getActivity();
		share = new SharePreferenceUtil(mActivity, "win9008LocalCache");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.backtest_money_fragment,
				container, false);
		winLeftIcon = (LinearLayout) view.findViewById(R.id.win_left_icon);
		save = (TextView) view.findViewById(R.id.save);
		backAvailableMoney = (EditText) view
				.findViewById(R.id.back_available_money);
		// Reads the freshly inflated field, so money holds the layout's initial text until a save
		// replaces it.
		money = backAvailableMoney.getText().toString().trim();
		winLeftIcon.setOnClickListener(this);
		save.setOnClickListener(this);
		backAvailableMoney.requestFocus();

		return view;
	}

	public void setBackAvilableText(String backAvailMoney) {
		backAvailableMoney.setText(backAvailMoney);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.win_left_icon:
			updateData();
			break;
		case R.id.save:
			// Only an accepted value overwrites the stored amount; a rejected or unparsable entry
			// leaves the one saved before.
			money = backAvailableMoney.getText().toString().trim();
			int SysMoney = share.getMaxInitCashBalance();
			int MinMoney = share.getMinInitCashBalance();
			try {
				// Either pattern lets a value through: "5" or "250" pass checkDigit2, "-50" passes
				// only checkDigit, "" passes checkDigit2 and reaches the empty-input message, and
				// "-5" matches neither.
				if (checkDigit2(money) || checkDigit(money)) {
					if (money != null && !money.equals("")) {
						// Text such as "12.5" passes checkDigit2 but makes Integer.valueOf throw
						// NumberFormatException, which the catch below turns into the
						// invalid-number message.
						int moneyText = Integer.valueOf(money);
						if (moneyText < MinMoney) {
							Toast.makeText(mActivity,
									"最小要输入" + share.getMinInitCashBalance(),
									Toast.LENGTH_LONG).show();
							return;
						} else if (moneyText > SysMoney) {
							Toast.makeText(mActivity,
									"不能超过" + share.getMaxInitCashBalance(),
									Toast.LENGTH_LONG).show();
							return;
						} else {
							money = backAvailableMoney.getText().toString()
									.trim();
							share.setBackTestMoney(money);
							updateData();
							mActivity.updateBackTesthouseMoney();
						}
					} else {
						Toast.makeText(mActivity, "请输入资金", Toast.LENGTH_LONG)
								.show();
					}
				} else {
					Toast.makeText(mActivity, "请输入正确的数字", Toast.LENGTH_LONG)
							.show();
				}

			} catch (Exception e) {
				Logger.e("error", e.getMessage());
				Toast.makeText(mActivity, "请输入正确的数字", Toast.LENGTH_LONG).show();
			}

			break;
		}
	}

	/**
	 * Hides rather than removes the fragment, so its view and typed text survive and it can be
	 * shown again; the keyboard is closed through the window tokens of both buttons.
	 */
	public void updateData() {
		getFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
				.hide(this).commit();
		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(save.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(winLeftIcon.getWindowToken(), 0);
	}

	/**
	 * 判断传入的串是否是至少两位的正整数或负整数
	 * 
	 * @param digit
	 */
	public static boolean checkDigit(String digit) {
		// Needs a nonzero leading digit and at least two digits, with an optional minus: "10" and
		// "-25" match, "7", "05" and "" do not.
		String regex = "\\-?[1-9]\\d+";
		// 给定的正则表达式
		return Pattern.matches(regex, digit);

	}

	/**
	 * 判断传入的串是否只由数字和至多一个小数点组成（可为空串）
	 * 
	 * @param digit
	 */
	public static boolean checkDigit2(String digit) {
		String regex = "[0-9]*(\\.?)[0-9]*";
		// 给定的正则表达式
		return Pattern.matches(regex, digit);

	}
}
