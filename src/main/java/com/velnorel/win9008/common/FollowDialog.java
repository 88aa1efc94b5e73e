/*
 * Builds a confirmation dialog from the follow_dialog layout. The constructor stores a title, a
 * count and a cost string, then calls initView, which fills three text views with them and shows
 * or hides a fourth view depending on the flag. Both button rows send their clicks to this same
 * object as listener.
 */
package com.velnorel.win9008.common;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnorel.win9008.R;

public class FollowDialog extends BaseDialog implements View.OnClickListener {
	private LinearLayout buyGameBtn;
	private TextView follow_title_text;
	private TextView follow_text_num;
	private TextView follow_cost_money;
	private TextView follow_cost_money_no;
	/**
	 * When true, follow_cost_money_no is hidden (GONE); when false, it is shown.
	 */
	private boolean isShow;
	private String title;
	private String num;
	private String consumption;
	private LinearLayout laterBtn;

	public FollowDialog(Context context, String title, String num,
			String consumption, boolean isShow) {
		super(context);
		this.title=title;
		this.num=num;
		this.consumption=consumption;
		this.isShow=isShow;
		// Must run after the four fields are set, because initView reads title, num, consumption
		// and isShow to fill the views.
		initView();
	}

	private void initView() {
		
		// The content view has to be set before the findViewById calls, or there are no views for
		// them to find.
		setContentView(R.layout.follow_dialog);
		
		follow_title_text=(TextView) findViewById(R.id.follow_title_text);
		follow_text_num=(TextView) findViewById(R.id.follow_text_num);
		follow_cost_money=(TextView) findViewById(R.id.follow_cost_money);
		follow_cost_money_no=(TextView) findViewById(R.id.follow_cost_money_no);
		
		buyGameBtn=(LinearLayout) findViewById(R.id.buyGameBtn);
		laterBtn=(LinearLayout) findViewById(R.id.laterBtn);
		
		follow_title_text.setText(title);
		follow_text_num.setText(num);
		follow_cost_money.setText(consumption);
		if(isShow){
			follow_cost_money_no.setVisibility(View.GONE);
		}else{
			follow_cost_money_no.setVisibility(View.VISIBLE);
		}
		
		buyGameBtn.setOnClickListener(this);
		laterBtn.setOnClickListener(this);
	}

}
