/*
 * Lets the user pick, during back-testing, either an automatic stock count or a typed count, then
 * hides itself and hands control back to the hosting BackTestingActivity. The radios and the input
 * field share the index flag, and the next button uses it to decide how stockName is filled. In
 * manual mode the typed number is checked against a cached maximum portfolio size and a cached
 * stock count from SharePreferenceUtil before updateStockType is called. onCreate must run before
 * any click, because it casts the host activity and opens the "win9008LocalCache" preferences.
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
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.assess.BackTestingActivity;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.util.SharePreferenceUtil;

/**
 * 回测-选择持股只数
 * 
 */
public class BackTestingStockNumFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Holds the manual count; setStockNum writes to it and the next button reads it in manual
	 * mode.
	 */
	public EditText inputNum;
	private RadioButton radioAutomatic, radioManual;
	/**
	 * Mode flag: 1 is automatic and 2 is manual; the click handlers and the updateState methods
	 * set it, and the next button branches on it.
	 */
	private int index = 1;
	/**
	 * Assigned in onCreate by a cast, which throws ClassCastException if the fragment is attached
	 * to any other activity.
	 */
	private BackTestingActivity mActivity;
	private TextView next;
	private LinearLayout win_left_icon;
	/**
	 * The chosen result: the automatic radio's label text in automatic mode, or the trimmed typed
	 * text in manual mode.
	 */
	public String stockName = "";
	private SharePreferenceUtil share;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (BackTestingActivity) getActivity();
		share = new SharePreferenceUtil(mActivity, "win9008LocalCache");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_stock_num, container, false);
		radioAutomatic = (RadioButton) view.findViewById(R.id.combination_radio);
		radioManual = (RadioButton) view.findViewById(R.id.combination_unradio);
		inputNum = (EditText) view.findViewById(R.id.input_stock_num);
		win_left_icon = (LinearLayout) view.findViewById(R.id.win_left_icon);
		next = (TextView) view.findViewById(R.id.next);
		// Defaults stockName to the automatic label, so it already has a value before next is
		// pressed.
		stockName = radioAutomatic.getText().toString().trim();
		next.setOnClickListener(this);
		radioManual.setOnClickListener(this);
		win_left_icon.setOnClickListener(this);
		inputNum.setOnClickListener(this);
		radioAutomatic.setOnClickListener(this);
		// The fragment starts in automatic mode with the input not focusable.
		updateStateTwo();
		return view;
	}

	/**
	 * Restores the UI from a stored count. Zero switches back to automatic and clears the input;
	 * any other value is shown as text, and the mode flag and radios are left as they are.
	 */
	public void setStockNum(int stockNum) {
		if (stockNum == 0) {
			inputNum.setFocusable(false);
			inputNum.setFocusableInTouchMode(false);
			radioAutomatic.setChecked(true);
			radioManual.setChecked(false);
			inputNum.setText(null);
		} else {
			inputNum.setText(stockNum + "");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.win_left_icon:
			updateData();
			break;
		case R.id.next:
			if (index == 1) {// 自动
				// In automatic mode the label text, not a number, becomes the result.
				stockName = radioAutomatic.getText().toString().trim();
				updateData();
				mActivity.updateStockType();
			} else {// 手动
				stockName = inputNum.getText().toString().trim();
				// An empty input and a missing cached maximum both show the same prompt, and
				// nothing is parsed.
				if (stockName == null || stockName.equals("") || share.getMaxRevivePortfolioSize() == null
						|| share.getMaxRevivePortfolioSize().equals("")) {
					Toast.makeText(mActivity, "请输入持股只数", Toast.LENGTH_LONG).show();
				} else {
					// The cached maximum is parsed outside the try block, so only the typed value
					// is guarded against non-numeric text.
					int MaxFolioSize = Integer.parseInt(share.getMaxRevivePortfolioSize());
					int stockNum;
					// Non-numeric text, or a number outside the int range, shows the size-limit
					// message and leaves the switch through break.
					try {
						stockNum = Integer.parseInt(stockName);
					} catch (NumberFormatException e) {
						Toast.makeText(mActivity, "请把股票只数控制在" + MaxFolioSize + "以内", Toast.LENGTH_SHORT).show();
						break;
					}
					// The bound is exclusive. For example, with a cached maximum of 10, typing 10
					// is rejected and 9 passes; the count must then also be no more than
					// share.getStockNum().
					if (stockNum < MaxFolioSize) {
						if (stockNum <= share.getStockNum()) {
							// The fragment is hidden before the activity is asked to move on.
							updateData();
							mActivity.updateStockType();
						} else {
							Toast.makeText(mActivity, "持股只数不能大于" + share.getStockNum(), Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mActivity, "请把股票只数控制在" + MaxFolioSize + "以内", Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		// Automatic radio: clears and locks the input and hides the keyboard.
		case R.id.combination_radio:
			index = 1;
			inputNum.setFocusable(false);
			inputNum.setFocusableInTouchMode(false);
			radioAutomatic.setChecked(true);
			radioManual.setChecked(false);
			inputNum.setText(null);
			InputMethodManager imm = (InputMethodManager) mActivity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(
					radioAutomatic.getWindowToken(), 0);
			break;
		// The manual radio, and a tap on the input in the next case, both switch to manual mode,
		// focus the field and show the keyboard.
		case R.id.combination_unradio:
			index = 2;
			inputNum.setFocusable(true);
			inputNum.setFocusableInTouchMode(true);
			inputNum.requestFocus();
			radioAutomatic.setChecked(false);
			radioManual.setChecked(true);
			((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE))
					.showSoftInput(inputNum, 0);
			break;
		case R.id.input_stock_num:
			radioAutomatic.setChecked(false);
			radioManual.setChecked(true);
			index = 2;
			inputNum.setFocusable(true);
			inputNum.setFocusableInTouchMode(true);
			inputNum.requestFocus();
			((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE))
					.showSoftInput(inputNum, 0);
			break;
		default:
			break;
		}

	}

	/** 更新状态 **/
	public void updateStateTwo() {
		// Resets to automatic mode and leaves any text in the input as it is.
		index = 1;
		inputNum.setFocusable(false);
		radioAutomatic.setChecked(true);
		radioManual.setChecked(false);
	}

	/**
	 * Switches to manual mode from code, without requesting focus or showing the keyboard.
	 */
	public void updateState() {
		index = 2;
		inputNum.setFocusable(true);
		radioAutomatic.setChecked(false);
		radioManual.setChecked(true);
	}

	/** 更新Show出的Data **/
	public void updateData() {
		// Hides the fragment rather than removing it, so its views and public fields stay readable
		// by the host and the fragment can be shown again.
		getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
				.hide(this).commit();
		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Dismisses the soft keyboard once the hide has been committed.
		imm.hideSoftInputFromWindow(next.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(
				win_left_icon.getWindowToken(), 0);
	}

}
