/*
 * Chooses how many stocks a position should hold. The automatic option (index 1) takes the radio
 * button's label, and the manual option (index 2) takes a typed count. The typed count is checked
 * against two preference values, the maximum portfolio size and the stored ware stock number. A
 * valid choice hides the fragment and then calls the activity's updateStockType.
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
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.warehouse.WareHouseOptActivity;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.util.SharePreferenceUtil;

public class WareStockNumFeagment extends BaseFragment implements
		OnClickListener {
	private WareHouseOptActivity mActivity;
	private TextView next;
	private LinearLayout win_left_icon;
	private RadioButton radioAutomatic, radioManual;
	public EditText inputNum;
	/**
	 * 1 means automatic and 2 manual; the next button branches on this value alone, not on the
	 * radio buttons' checked state.
	 */
	private int index = 1;
	/**
	 * Set to the automatic label or to the typed text, even when the checks that follow then
	 * reject the typed count.
	 */
	public String stockName = "";
	private SharePreferenceUtil share;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mActivity = (WareHouseOptActivity) getActivity();
		share = new SharePreferenceUtil(mActivity,
				"win9008LocalCache");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_stock_num, container, false);
		radioAutomatic = (RadioButton) v.findViewById(R.id.combination_radio);
		radioManual = (RadioButton) v.findViewById(R.id.combination_unradio);
		inputNum = (EditText) v.findViewById(R.id.input_stock_num);
		win_left_icon = (LinearLayout) v.findViewById(R.id.win_left_icon);
		next = (TextView) v.findViewById(R.id.next);
		stockName = radioAutomatic.getText().toString().trim();

		next.setOnClickListener(this);
		radioManual.setOnClickListener(this);
		win_left_icon.setOnClickListener(this);
		inputNum.setOnClickListener(this);
		radioAutomatic.setOnClickListener(this);
		// Starts in automatic mode with the input field unfocusable.
		updateStateTwo();
		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.win_left_icon:
			updateData();
			break;
		case R.id.next:
			if (index == 1) {
				stockName = radioAutomatic.getText().toString().trim();
				updateData();
				mActivity.updateStockType();
			} else {
				stockName = inputNum.getText().toString().trim();
				if (stockName != null && !stockName.equals("")) {

					if (share.getMaxRevivePortfolioSize() != null
							&& !share.getMaxRevivePortfolioSize().equals("")) {
						int MaxFolioSize = Integer.parseInt(share
								.getMaxRevivePortfolioSize());
						// A count too long for an int gets the limit prompt.
						int stockNum;
						try {
							stockNum = Integer.parseInt(stockName);
						} catch (NumberFormatException e) {
							Toast.makeText(mActivity, "请把股票只数控制在" + MaxFolioSize + "以内", Toast.LENGTH_SHORT).show();
							// Leaves the switch without hiding the fragment, so the user can
							// correct the count.
							break;
						}
						// The portfolio limit is exclusive and the stock number inclusive: with a
						// maximum of 10 and a stock number of 5, "5" is accepted, "6" gets the
						// stock-number prompt and "10" the limit prompt.
						if (stockNum < MaxFolioSize) {
							if (stockNum <= share.getWareStockNum()) {
								updateData();
								mActivity.updateStockType();
							} else {
								Toast.makeText(
										mActivity,
										"持股只数不能大于"
												+ share.getWareStockNum(),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(
									mActivity,
									"请把股票只数控制在" + MaxFolioSize + "以内",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						// A missing stored maximum gives the same prompt as an empty field.
						Toast.makeText(mActivity, "请输入股票", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(mActivity, "请输入股票", Toast.LENGTH_LONG).show();
				}

			}
			break;
		case R.id.combination_radio:
			// The field is cleared and made unfocusable in both modes, and the keyboard is closed,
			// so the field takes no input while automatic is selected.
			index = 1;
			inputNum.setFocusable(false);
			inputNum.setFocusableInTouchMode(false);
			radioAutomatic.setChecked(true);
			radioManual.setChecked(false);
			inputNum.setText(null);
			InputMethodManager imm = (InputMethodManager) mActivity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(radioAutomatic.getWindowToken(), 0);
			break;
		case R.id.combination_unradio:
			// Focus has to be allowed in touch mode before requestFocus can succeed and the
			// keyboard can open on the field.
			index = 2;
			inputNum.setFocusable(true);
			inputNum.setFocusableInTouchMode(true);
			inputNum.requestFocus();
			radioAutomatic.setChecked(false);
			radioManual.setChecked(true);
			InputMethodManager imm1 = (InputMethodManager) mActivity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm1.showSoftInput(inputNum, 0);
			break;
		case R.id.input_stock_num:
			radioAutomatic.setChecked(false);
			radioManual.setChecked(true);
			index = 2;
			inputNum.setFocusable(true);
			inputNum.setFocusableInTouchMode(true);
			inputNum.requestFocus();
			InputMethodManager imm2 = (InputMethodManager) mActivity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm2.showSoftInput(inputNum, 0);
			break;
		}

	}

	/**
	 * Sets the automatic flags and checks but does not clear the text or touch the keyboard,
	 * unlike the radio handler.
	 */
	public void updateStateTwo() {
		index = 1;
		inputNum.setFocusable(false);
		radioAutomatic.setChecked(true);
		radioManual.setChecked(false);
	}

	/**
	 * The manual counterpart: it allows focus but neither requests it nor shows the keyboard.
	 */
	public void updateState() {
		index = 2;
		inputNum.setFocusable(true);
		radioAutomatic.setChecked(false);
		radioManual.setChecked(true);
	}

	/**
	 * Hides rather than removes, keeping the mode and the typed count; callers notify the activity
	 * themselves afterwards.
	 */
	public void updateData() {
		getFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.anim.slide_in_left,
						R.anim.slide_out_right).hide(this).commit();
		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(next.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(win_left_icon.getWindowToken(), 0);
	}
}
