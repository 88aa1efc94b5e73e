/*
 * Step where the user picks automatic or manual operation for a new combination: ischarge and
 * money read from the launching intent go either to CreatePlanActivity marked AUTO or to
 * CombinationChangSetActivity marked MANUAL with an extra "set" flag. Giving up returns to
 * MainActivity with toPlan 0, and the previous-step button only finishes this screen. The title is
 * replaced only when canCrtTollPlan is 0.
 */
package com.velnorel.win9008.activity.portfolio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.MainActivity;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.util.HttpClientHelper;

/**
 * 创建手动 选择 随心操作 或者 自行操作
 * */
public class CreateCombinationSwicthActivity extends BaseFragmentActivity implements View.OnClickListener {

	private TextView give_up;

	private LinearLayout myself_operations;

	private Context mContext;
	private TextView title;
	private LinearLayout previous_step;
	private LinearLayout robot_operations;

	/**
	 * Only ischarge and money are read from the incoming intent; both may be null and are
	 * forwarded unchanged.
	 */
	private String ischarge;

	private String money = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_motif_fragment);
		mContext = this;
		initViews();
	}

	protected void initViews() {
		Intent backIntent = getIntent();
		ischarge = backIntent.getStringExtra("ischarge");
		money = backIntent.getStringExtra("money");
		title = (TextView) findViewById(R.id.title);
		give_up = (TextView) findViewById(R.id.give_up);
		previous_step = (LinearLayout) findViewById(R.id.previous_step);
		myself_operations = (LinearLayout) findViewById(R.id.myself_operations);
		robot_operations = (LinearLayout) findViewById(R.id.robot_operations);

		initEvents();
	}

	protected void initEvents() {

		myself_operations.setOnClickListener(this);
		robot_operations.setOnClickListener(this);
		give_up.setOnClickListener(this);
		previous_step.setOnClickListener(this);
		if(HttpClientHelper.canCrtTollPlan == 0){
			title.setText("创建组合-第2步");
		}
	}
	
	/**
	 * Confirming opens MainActivity with toPlan 0 and finishes this screen; cancelling only closes
	 * the dialog.
	 */
	private void isChargeDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this.mContext);
		builder.setTitle("提示");
		builder.setMessage("确认放弃新建组合？");
		builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intentNew = new Intent();
				intentNew.putExtra("toPlan", 0);
				intentNew.setClass(mContext, MainActivity.class);
				startActivity(intentNew);
				dialog.dismiss();
				finish();
			}
		});
		
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	public void onClick(View v) {
		// One intent is built before the switch, and only the two operation branches fill and
		// start it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.give_up:
			isChargeDialog();
			break; 
		case R.id.robot_operations:
			intent.putExtra("ischarge", ischarge);
			intent.putExtra("money", money);
			intent.putExtra("isAction", "AUTO");
			intent.setClass(this, CreatePlanActivity.class);
			startActivity(intent);
			break;
		case R.id.myself_operations:
			intent.putExtra("ischarge", ischarge);
			intent.putExtra("money", money);
			intent.putExtra("isAction", "MANUAL");
			// The "set" extra is added only on the manual path.
			intent.putExtra("set", "set");
			intent.setClass(this, CombinationChangSetActivity.class);
			startActivity(intent);
			break;
		case R.id.previous_step:
			finish();
			break;

		default:
			break;
		}
	}
}
