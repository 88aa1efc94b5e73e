/*
 * Shows an editing screen for one portfolio, chosen by the plnId intent extra. onCreate inflates
 * editor_combination, opens the local preference cache and reads plnId. initViews binds the header
 * and row views, finds the seven editor fragments declared in the layout, hides them, and then
 * requests the portfolio's details for plnId. A non-null reply is kept in portfoDetail. initEvents
 * routes clicks from the header and from every row to this activity's onClick.
 */
package com.velnorel.win9008.activity.portfolio;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.PortfoDetail;
import com.velnorel.win9008.entity.PortfoDetailExample;
import com.velnorel.win9008.fragment.DescribeFragment;
import com.velnorel.win9008.fragment.InvestmnetFragment;
import com.velnorel.win9008.fragment.LossFragment;
import com.velnorel.win9008.fragment.RunningDayFragment;
import com.velnorel.win9008.fragment.StartDayFragment;
import com.velnorel.win9008.fragment.StockNumFragment;
import com.velnorel.win9008.fragment.TargetFragment;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.SharePreferenceUtil;
import com.velnorel.win9008.view.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Because the class implements View.OnClickListener, one onClick receives clicks from all the
 * views registered in initEvents.
 */
public class EditorComBiantionActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	public RelativeLayout rl_head;
	// 头部左边的 图标
	private ImageView win_left_icon;
	// 头部的 right
	private TextView next;
	// 名称点击后显示的图片
	private LinearLayout combination_name;
	// 开始时间点击后显示的图片
	private LinearLayout combination_start_date;
	// 描述点击后显示的图片
	private LinearLayout combination_describe;
	// 运行时间点击显示的图片
	private LinearLayout combination_running_day;
	// 运行价值显示的图片
	private LinearLayout combination_investment;
	// target图
	private ImageView combination_target_image;
	// target标题
	private TextView combination_target__title;
	// target点击后显示
	private LinearLayout combination_target;
	// loss title
	private TextView combination_loss_title;
	// loss image
	private ImageView combination_loss_image;
	// loss
	private LinearLayout combination_loss;
	// 初始值点击显示的图片
	private LinearLayout isHandDone;
	// 股票数点击显示的图片
	private LinearLayout combination_stock_num;
	// 私密 点击显示的图片
	private LinearLayout combination_privacy;
	// 免费 或收费 显示的图片
	private LinearLayout combination_charge;
	// 手续费模式的文本
	private TextView stockNum_type;
	// 免费和收费是否隐私
	private TextView privacy_text;
	// 运行时间fragment
	private RunningDayFragment runningDayFragment;
	// 描述和名称的Fragment
	private DescribeFragment describeFragment;
	// 开始时间
	private StartDayFragment startDayFragment;
	// 目标
	private TargetFragment targetFragment;
	// 止损
	private LossFragment lossFragment;
	// 初始投入
	private InvestmnetFragment investmnetFragment;
	// 股票配额
	private StockNumFragment stockNumFragment;
	// 免费或收费、是否对外可见
	private SwitchButton switchButton;
	// 投资组合运行时间
	private TextView combination_running_day_text;
	// 名称
	private TextView combination_name_text;
	// 描述
	private TextView combination_describe_text;
	// 开始时间
	private TextView combination_startDate_text;
	// 目标
	private TextView combination_target_text;
	// 止损
	private TextView combination_loss_text;
	// 初始投入
	private TextView combination_investment_text;

	// 投资组合编辑，接口传过来的对象类

	private PortfoDetail portfoDetail;
	// 传递过来的参数
	private String plnId;
	/**
	 * Backed by the preference file "win9008LocalCache", which is opened in onCreate.
	 */
	private SharePreferenceUtil share;

	/**
	 * plnId is read here, and getPortfoDetails in initViews sends whatever plnId holds, so plnId
	 * must be set before initViews runs; it stays null if the intent has no "plnId" extra.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editor_combination);
		// The cache name is fixed, so any other screen that opens the same name sees the same
		// preferences.
		share = new SharePreferenceUtil(this, "win9008LocalCache");
		plnId = getIntent().getStringExtra("plnId");
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void initViews() {
		// Each cast assumes the view type that has that id in editor_combination; an id missing
		// from the layout gives null here, and the listener calls in initEvents would then fail.
		rl_head = (RelativeLayout) findViewById(R.id.rl_head);
		win_left_icon = (ImageView) findViewById(R.id.win_left_icon);
		next = (TextView) findViewById(R.id.next);
		combination_target_image = (ImageView) findViewById(R.id.combination_target_image);
		combination_loss_title = (TextView) findViewById(R.id.combination_loss_title);
		isHandDone = (LinearLayout) findViewById(R.id.isHandDone);
		combination_loss_image = (ImageView) findViewById(R.id.combination_loss_image);
		combination_target__title = (TextView) findViewById(R.id.combination_target__title);
		combination_describe_text = (TextView) findViewById(R.id.combination_describe_text);
		combination_name = (LinearLayout) findViewById(R.id.combination_name);
		combination_running_day_text = (TextView) findViewById(R.id.combination_running_day_text);
		combination_describe = (LinearLayout) findViewById(R.id.combination_describe);
		stockNum_type = (TextView) findViewById(R.id.stockNum_type);
		combination_target_text = (TextView) findViewById(R.id.combination_target_text);
		combination_start_date = (LinearLayout) findViewById(R.id.combination_start_date);
		combination_running_day = (LinearLayout) findViewById(R.id.combination_running_day);
		combination_target = (LinearLayout) findViewById(R.id.combination_target);
		combination_loss = (LinearLayout) findViewById(R.id.combination_loss);
		combination_investment_text = (TextView) findViewById(R.id.combination_investment_text);
		combination_loss_text = (TextView) findViewById(R.id.combination_loss_text);
		combination_startDate_text = (TextView) findViewById(R.id.combination_startDate_text);
		combination_investment = (LinearLayout) findViewById(R.id.combination_investment);
		combination_stock_num = (LinearLayout) findViewById(R.id.combination_stock_num);
		combination_privacy = (LinearLayout) findViewById(R.id.combination_privacy);
		combination_charge = (LinearLayout) findViewById(R.id.combination_charge);
		switchButton = (SwitchButton) findViewById(R.id.switchButton);
		privacy_text = (TextView) findViewById(R.id.privacy_text);
		combination_name_text = (TextView) findViewById(R.id.combination_name_text);
		// 获取布局中的各个Fragment
		runningDayFragment = (RunningDayFragment) getSupportFragmentManager()
				.findFragmentById(R.id.runningDayFragment);

		// Each fragment is looked up by the id it has in the layout, not added in code, so every
		// one of these ids must be declared in editor_combination.
		describeFragment = (DescribeFragment) getSupportFragmentManager()
				.findFragmentById(R.id.describeFragment);
		startDayFragment = (StartDayFragment) getSupportFragmentManager()
				.findFragmentById(R.id.startDayFragment);
		targetFragment = (TargetFragment) getSupportFragmentManager()
				.findFragmentById(R.id.targetFragment);
		lossFragment = (LossFragment) getSupportFragmentManager()
				.findFragmentById(R.id.lossFragment);
		investmnetFragment = (InvestmnetFragment) getSupportFragmentManager()
				.findFragmentById(R.id.investmnetFragment);
		stockNumFragment = (StockNumFragment) getSupportFragmentManager()
				.findFragmentById(R.id.stockNumFragment);
		// 默认不显示股票对配额管理器
		getSupportFragmentManager().beginTransaction().hide(stockNumFragment)
				.commit();

		// Each fragment is hidden in its own transaction. commit only schedules the transaction,
		// so the fragments become hidden when the fragment manager runs the pending transactions,
		// not at this line.
		getSupportFragmentManager().beginTransaction().hide(runningDayFragment)
				.commit();
		getSupportFragmentManager().beginTransaction().hide(describeFragment)
				.commit();
		getSupportFragmentManager().beginTransaction().hide(lossFragment)
				.commit();
		getSupportFragmentManager().beginTransaction().hide(startDayFragment)
				.commit();
		getSupportFragmentManager().beginTransaction().hide(targetFragment)
				.commit();
		getSupportFragmentManager().beginTransaction()
				.hide(investmnetFragment).commit();
		// The details request starts only after all fragments are found and hidden; its reply
		// arrives later through the callback built in getPortfoDetails.
		getPortfoDetails(plnId);
	}

	/**
	 * Twelve views share this activity as their listener, so any handling added to onClick has to
	 * branch on v.getId().
	 */
	@Override
	protected void initEvents() {
		win_left_icon.setOnClickListener(this);
		next.setOnClickListener(this);
		combination_name.setOnClickListener(this);
		combination_describe.setOnClickListener(this);
		combination_start_date.setOnClickListener(this);
		combination_running_day.setOnClickListener(this);
		combination_target.setOnClickListener(this);
		combination_loss.setOnClickListener(this);
		combination_investment.setOnClickListener(this);
		combination_stock_num.setOnClickListener(this);
		combination_charge.setOnClickListener(this);
		combination_privacy.setOnClickListener(this);

	}
	/**
	 * 获取投资组合的基本信息
	 */
	private void getPortfoDetails(String plnId) {
		// The request carries one pair, "plnId", set to the argument given (the field read from
		// the intent).
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms
				.add(new BasicNameValuePair("plnId",
						plnId));
		// Only a non-null result changes state: getObject() of the reply replaces portfoDetail. A
		// null result leaves portfoDetail as it was (null on first load), and errorMessage is not
		// read.
		AsyncTaskMethodUtil.DataCallBackErrorMessageListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

			@Override
			public void dataCallBack(Object result, String errorMessage) {
				if (result != null) {
					// The cast expects the helper to deliver a PortfoDetailExample for this
					// request; any other type throws ClassCastException inside the callback.
					PortfoDetailExample portfoDetailExample = (PortfoDetailExample) result;
					portfoDetail = portfoDetailExample.getObject();

				}
			}

		};
		// The parameter list and the listener are passed to the shared helper from
		// getInstances(this), which calls dataCallBack with the reply.
		AsyncTaskMethodUtil.getInstances(this).getPortfoDetails(this,
				requestparms, dataCallBackListener);
	}
}
