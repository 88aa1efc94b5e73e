/*
 * Drives a screen that either creates a new portfolio plan or edits the settings of an existing
 * one, chosen by whether the plnId extra is non-empty. Each setting row opens an editor fragment
 * declared in the layout. All of them start hidden, onClick shows one with a slide animation, the
 * back key hides the first visible one, and the public update methods copy a fragment's current
 * value back into its row text. In create mode the next step checks the name and price and may
 * show a confirmation dialog; getTextData then collects the row values, and GetPlanCreatePlan
 * posts them to api/plan/save and answers with a result dialog and possibly the share screen. In
 * edit mode getPortfoDetails fills the rows from the server, and later privacy switch changes are
 * posted through getUpdatePlnScope, gated by the postScopeChanges flag.
 */
package com.velnorel.win9008.activity.portfolio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.MainActivity;
import com.velnorel.win9008.activity.share.ShareActivity;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.SettingOfPln;
import com.velnorel.win9008.entity.ShareStatus;
import com.velnorel.win9008.entity.WhactSetOfPlan;
import com.velnorel.win9008.fragment.CreateNameFragment;
import com.velnorel.win9008.fragment.DescribeFragment;
import com.velnorel.win9008.fragment.InvestmnetFragment;
import com.velnorel.win9008.fragment.LossFragment;
import com.velnorel.win9008.fragment.MoneyBalanceFragment;
import com.velnorel.win9008.fragment.RunningDayFragment;
import com.velnorel.win9008.fragment.StartDayFragment;
import com.velnorel.win9008.fragment.StockNumFragment;
import com.velnorel.win9008.fragment.TargetFragment;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;
import com.velnorel.win9008.util.ShareUtils;
import com.velnorel.win9008.util.Utils;
import com.velnorel.win9008.view.SwitchButtonTwo;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also the single click listener for every row and button registered in
 * initEvents, and dispatches on the view id.
 */
public class CombinationChangSetActivity extends BaseFragmentActivity implements View.OnClickListener {

	private TextView combination_startDate_day_title;
	private ProgressBar combina_lodding;
	private TextView combination_running_day_title;
	private LinearLayout combination_running_day;
	public RelativeLayout rl_head;
	private LinearLayout combination_name;
	private TextView combination_name_text;
	private LinearLayout combination_describe;
	private TextView combination_describe_text;
	private LinearLayout combination_target;
	private LinearLayout combination_loss;
	private TextView combination_loss_text;
	private TextView combination_target_text;
	private TextView combination_loss_title;
	private LinearLayout combination_start_date;
	private LinearLayout combination_investment;
	private LinearLayout combination_stock_num;
	private TextView combination_name_title;

	private TextView privacy_text;
	private TextView combination_target__title;

	private LinearLayout combination_charge;
	private ImageView win_left_icon;
	private LinearLayout combination_usmoney;
	private TextView combination_usmoney_text;

	/**
	 * Editor fragments declared in the layout. Each edits one row, is shown over the form by
	 * onClick and is hidden again by onKeyDown.
	 */
	private RunningDayFragment runningDayFragment;
	private MoneyBalanceFragment moneyBalanceFragment;
	private DescribeFragment describeFragment;
	private StartDayFragment startDayFragment;
	private TargetFragment targetFragment;
	private LossFragment lossFragment;
	private InvestmnetFragment investmnetFragment;
	private StockNumFragment stockNumFragment;
	private CreateNameFragment createNameFragment;

	public String createName;
	private SwitchButtonTwo switchButton;
	private TextView give_up;
	private TextView combination_startDate_text;
	private TextView combination_running_day_text;
	private TextView combination_investment_text;
	private TextView stockNum_type;

	private LinearLayout next_step;
	private LinearLayout previous_step;

	/**
	 * Market value of the loaded plan in units of ten thousand (万), set by getPortfoDetails. It is
	 * static, so all instances share it.
	 */
	public static Float plnMarketValue;

	/**
	 * Loaded cash balance in units of ten thousand; for example a balance of 125000 becomes 12.5.
	 * It is static and shared, and is read when the cash row is opened and by updateMoneyBalance,
	 * so getPortfoDetails must have set it before either runs.
	 */
	public static Float showIsMoney;

	public String str = "";

	/**
	 * Compared against "AUTO" to decide whether stock count, asset list and advisor id are sent.
	 * It starts as the isAction extra and is replaced by the plan's rebalance mode once details
	 * load.
	 */
	private String type = "";
	private String name = "";
	/**
	 * Starting cash from the "money" extra. getTextData parses it as a float, so create mode needs
	 * a numeric string here.
	 */
	private String money = "";
	/**
	 * Holds the privacy row text until next_step turns it into "PUBLIC" or "PRIVATE" for the
	 * request.
	 */
	private String privacy = "";
	private String running = "";
	/**
	 * Display name of the running period, read by GetPlanCreatePlan.doInBackground rather than
	 * passed to its constructor, to decide whether the target rate is sent.
	 */
	private String runningName = "";
	private String describeText = "";
	private String startDate = "";
	private String investment = "";
	private String stockNum = "";
	/**
	 * Asset list text taken from the shared preference cache in getTextData and sent as assetJson
	 * for AUTO plans.
	 */
	private String createList = "";
	private String moneyCreate = "";
	/**
	 * Running mode of the loaded plan; "OPEN" reveals the cash balance row.
	 */
	private String isOpen;
	/**
	 * Id returned by a successful save, used by the result dialog and in the share URL.
	 */
	private String createdPlnId = "";
	public static String createDri = "";
	/**
	 * A non-empty value means edit mode. It is static and shared across instances, and onCreate
	 * overwrites it from the intent each time.
	 */
	public static String plnId = "";

	/**
	 * Replaced in onCreate by the "set" extra. That extra must not be null, because initViews and
	 * the switch listener call equals on it. Any value other than "setting" lets privacy changes
	 * show or hide combination_layout.
	 */
	private String setting = "set";
	private IWeiboShareAPI mWeiboShareAPI;
	private SharePreferenceUtil share;
	private Context mContext;
	/**
	 * Share instructions from the last save. The cancel-forced-share click also reads it to report
	 * its stsId.
	 */
	private ShareStatus shareStatus;
	/**
	 * Latest charge confirmation dialog. Keeping it lets a new dialog replace the old one and lets
	 * its buttons dismiss it.
	 */
	private AlertDialog dialog;
	private String message;
	private int errCode;
	private ShareUtils shareUtil;
	private LinearLayout combination_privacy;
	private TextView combination_charge_text;
	private LinearLayout combination_layout;
	/**
	 * "uncharge" shows the privacy row, and any other non-empty value shows the price entry.
	 * "charge" makes next_step force a public plan with a price. It comes from the extra and is
	 * overwritten once details load.
	 */
	private String ischarge;
	private LinearLayout isChargeSetting;
	private EditText input_yunbi;
	/**
	 * Price sent as svcPrice: the entered amount for charged plans, "0" otherwise.
	 */
	private String yunbi;
	private LinearLayout isHandDone;
	private LinearLayout linea_clicknext;
	private String scope;
	private SettingOfPln settingOfPlan;
	private TextView title_text;
	/**
	 * When true, switch changes in edit mode are posted to the server at once. It stays false
	 * until loaded details have been applied and while a scope request is pending. It becomes true
	 * again after a success or after the duplicate-name dialog is closed.
	 */
	private boolean postScopeChanges;

	/**
	 * Reads the launch extras before initViews, which depends on plnId, type, setting and
	 * ischarge. initEvents follows, so the switch states set in initViews happen before any switch
	 * listener is attached.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.combination_set);
		mContext = this;
		// Extras read here: money (starting cash), isAction (plan type), plnId (plan to edit), set
		// and ischarge. A missing extra gives null.
		Intent backIntent = getIntent();
		money = backIntent.getStringExtra("money");
		type = backIntent.getStringExtra("isAction");
		plnId = backIntent.getStringExtra("plnId");
		setting = backIntent.getStringExtra("set");
		ischarge = backIntent.getStringExtra("ischarge");
		share = new SharePreferenceUtil(CombinationChangSetActivity.this,
				"win9008LocalCache");
		shareUtil = new ShareUtils(this);
		initViews();
		initEvents();
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "WEIBO_APP_KEY"); // 获取微博分享接口
		mWeiboShareAPI.registerApp();

	}

	/**
	 * Binds the views and the nine editor fragments and hides each fragment in its own committed
	 * transaction. It then sets the privacy switch by account type, the title and buttons by mode,
	 * and the privacy or price rows by the charge extra.
	 */
	protected void initViews() {
		combination_name_title = (TextView) findViewById(R.id.combination_name_title);
		win_left_icon = (ImageView) findViewById(R.id.win_left_icon);
		combination_charge_text = (TextView) findViewById(R.id.combination_charge_text);
		input_yunbi = (EditText) findViewById(R.id.input_yunbi);
		title_text = (TextView) findViewById(R.id.title_text);
		isChargeSetting = (LinearLayout) findViewById(R.id.shoufei_shezhi);
		linea_clicknext = (LinearLayout) findViewById(R.id.linea_clicknext);
		give_up = (TextView) findViewById(R.id.give_up);
		previous_step = (LinearLayout) findViewById(R.id.previous_step);
		next_step = (LinearLayout) findViewById(R.id.next_step);
		combination_usmoney = (LinearLayout) findViewById(R.id.combination_usmoney);
		combination_usmoney_text = (TextView) findViewById(R.id.combination_usmoney_text);
		rl_head = (RelativeLayout) findViewById(R.id.rl_head);
		combina_lodding = (ProgressBar) findViewById(R.id.combina_lodding);
		combination_startDate_day_title = (TextView) findViewById(R.id.combination_startDate_day_title);
		combination_running_day_title = (TextView) findViewById(R.id.combination_running_day_title);
		combination_loss_title = (TextView) findViewById(R.id.combination_loss_title);
		isHandDone = (LinearLayout) findViewById(R.id.isHandDone);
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
		privacy_text = (TextView) findViewById(R.id.privacy_text);
		combination_layout = (LinearLayout) findViewById(R.id.combination_layout);

		combination_name_text = (TextView) findViewById(R.id.combination_name_text);
		runningDayFragment = (RunningDayFragment) getSupportFragmentManager()
				.findFragmentById(R.id.runningDayFragment);
		moneyBalanceFragment = (MoneyBalanceFragment) getSupportFragmentManager()
				.findFragmentById(R.id.moneyBalanceFragment);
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
		createNameFragment = (CreateNameFragment) getSupportFragmentManager()
				.findFragmentById(R.id.createNameFragment);
		// Every editor starts hidden; onClick shows them one at a time and onKeyDown hides them.
		getSupportFragmentManager().beginTransaction().hide(stockNumFragment)
				.commit();
		getSupportFragmentManager().beginTransaction().hide(runningDayFragment)
				.commit();
		getSupportFragmentManager().beginTransaction().hide(describeFragment)
				.commit();
		getSupportFragmentManager().beginTransaction().hide(lossFragment)
				.commit();
		getSupportFragmentManager().beginTransaction()
				.hide(createNameFragment).commit();
		getSupportFragmentManager().beginTransaction().hide(startDayFragment)
				.commit();
		getSupportFragmentManager().beginTransaction().hide(targetFragment)
				.commit();
		getSupportFragmentManager().beginTransaction().hide(investmnetFragment)
				.commit();
		getSupportFragmentManager().beginTransaction()
				.hide(moneyBalanceFragment).commit();
		switchButton = (SwitchButtonTwo) findViewById(R.id.switchButton);
		// Non-investor accounts start with the plan public and the name row locked and grey.
		// Investor accounts start private with the name row editable.
		if (!"INVESTOR".equals(HttpClientHelper.accType)) {
			switchButton.setChecked(true);
			privacy_text.setText("公开给大家看");

			combination_name.setFocusable(false);
			combination_name.setClickable(false);
			combination_name_title.setTextColor(this.getResources().getColor(
					R.color.gray_bg_two));
			combination_name_text.setTextColor(this.getResources().getColor(
					R.color.gray_bg_two));
			// Outside the "setting" value the form area is shown and the name texts get active
			// colours again, although the row stays non-clickable.
			if (!setting.equals("setting")) {
				combination_layout.setVisibility(View.VISIBLE);
				combination_name_title.setTextColor(this.getResources()
						.getColor(R.color.bg_positon_buy_color));
				combination_name_text.setTextColor(this.getResources()
						.getColor(R.color.bg_unmember_color));

			}
		} else {
			switchButton.setChecked(false);
			if (!setting.equals("setting")) {
				combination_layout.setVisibility(View.GONE);
				combination_name_title.setTextColor(this.getResources()
						.getColor(R.color.bg_positon_buy_color));
				combination_name_text.setTextColor(this.getResources()
						.getColor(R.color.bg_unmember_color));

			}

			privacy_text.setText("不公开给大家看");

			combination_name.setFocusable(true);
			combination_name.setClickable(true);
			combination_name_title.setTextColor(this.getResources().getColor(
					R.color.bg_positon_buy_color));
			combination_name_text.setTextColor(this.getResources().getColor(
					R.color.bg_unmember_color));
		}
		// Edit mode: details are fetched asynchronously, the next-step area, price entry and
		// give-up button are hidden, and only the back icon remains.
		if (plnId != null && !plnId.equals("")) {
			// 查询组合详情
			getPortfoDetails(plnId);
			linea_clicknext.setVisibility(View.GONE);
			title_text.setText(R.string.combination_set);
			isChargeSetting.setVisibility(View.GONE);
			give_up.setVisibility(View.GONE);
			win_left_icon.setVisibility(View.VISIBLE);

		} else {
			// Create mode: the title depends on the plan type and on whether
			// HttpClientHelper.canCrtTollPlan is 0. For example, a non-AUTO plan with 0 shows
			// create_three, and an AUTO plan with a non-zero value shows create_five. Non-AUTO
			// plans also hide isHandDone.
			if (!"AUTO".equals(type)) {
				title_text
						.setText(HttpClientHelper.canCrtTollPlan == 0 ? R.string.create_three
								: R.string.create_four);
				isHandDone.setVisibility(View.GONE);
			} else {
				title_text
						.setText(HttpClientHelper.canCrtTollPlan == 0 ? R.string.create_four
								: R.string.create_five);
			}
			give_up.setVisibility(View.VISIBLE);
			win_left_icon.setVisibility(View.GONE);
		}
		// A null or empty charge extra leaves both rows as the layout and the edit-mode branch
		// above set them.
		if (ischarge != null && !"".equals(ischarge)) {
			if ("uncharge".equals(ischarge)) {
				combination_privacy.setVisibility(View.VISIBLE);
				isChargeSetting.setVisibility(View.GONE);
			} else {
				combination_privacy.setVisibility(View.GONE);
				isChargeSetting.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Copies the advisor, running period and start day from their fragments into the rows. It then
	 * recomputes loss and target from the running-period text it just wrote.
	 */
	public void updateDefultData() {
		combination_investment_text
				.setText(investmnetFragment.investmentName);

		combination_running_day_text
				.setText(runningDayFragment.RunningName);
		combination_startDate_text
				.setText(startDayFragment.startDay);
		String runName = combination_running_day_text.getText()
				.toString().trim();
		updateLossAndTarget(runName);
	}

	public void onResume() {
		super.onResume();
	}

	/**
	 * "无期限" (no time limit) disables the target row, resets the target to 0 and the stop loss to
	 * 0.1. Any other period enables the row, uses a target of 0.1 if it was 0, and resets the stop
	 * loss to 0.05. Both rows are redrawn afterwards, so a loss of 0.1 shows "-10.00%" and 0.05
	 * shows "-5.00%".
	 */
	private void updateLossAndTarget(String running) {
		Logger.w("listRunningDay", running);

		if ("无期限".equals(running)) {

			combination_target__title.setTextColor(this.getResources()
					.getColor(R.color.gray_bg_two));
			combination_target_text.setTextColor(this.getResources().getColor(
					R.color.gray_bg_two));
			combination_target.setFocusable(false);
			combination_target.setClickable(false);
			targetFragment.value = 0f;
			lossFragment.value = 0.1f;

		} else {

			combination_target__title.setTextColor(this.getResources()
					.getColor(R.color.bg_positon_buy_color));
			combination_target_text.setTextColor(this.getResources().getColor(
					R.color.target_earnings_text));
			combination_target.setFocusable(true);
			combination_target.setClickable(true);
			// Keeps a target the user already chose; only a zero target is replaced by 0.1, which
			// shows as "10.00%".
			targetFragment.value = targetFragment.value == 0 ? 0.1f
					: targetFragment.value;
			lossFragment.value = 0.05f;

		}
		updateLoss();
		updateTarget();
	}

	/**
	 * A zero target means none and shows "无". Any other value is a fraction shown as a percentage
	 * with two decimals; for example 0.15 becomes "15.00%".
	 */
	public void updateTarget() {
		Logger.w("targetFragment.value", targetFragment.value + "");
		if (targetFragment.value == 0) {
			combination_target_text.setText("无");
		} else {
			combination_target_text
					.setText(String.format("%.2f", targetFragment.value * 100)
							+ "%");
		}
	}

	/**
	 * The stop loss is stored as a positive fraction and shown with a minus sign; for example 0.08
	 * becomes "-8.00%". A zero value still shows "-5.00%", the same text as the 0.05 default.
	 */
	public void updateLoss() {
		Logger.w("lossFragment.value", lossFragment.value + "");
		if (lossFragment.value == 0) {
			combination_loss_text.setText("-5.00%");
		} else {
			combination_loss_text.setText("-"
					+ String.format("%.2f", lossFragment.value * 100) + "%");

		}

	}

	/**
	 * Every row and button routes to onClick. The switch gets its own listener, attached only
	 * here, after initViews has already set its starting state.
	 */
	protected void initEvents() {
		win_left_icon.setOnClickListener(this);
		give_up.setOnClickListener(this);
		previous_step.setOnClickListener(this);
		next_step.setOnClickListener(this);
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
		combination_usmoney.setOnClickListener(this);
		switchButton.setOnCheckedChangeListener(new SoundOnCheckedChangeListener());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.win_left_icon:
			finish();
			break;
		case R.id.give_up:
			isChargeDialog();
			break;
		case R.id.previous_step:
			finish();
			break;
		case R.id.combination_name:
			// The name editor is filled with the current row text before it is shown, and
			// showInput is called after the show transaction is committed.
			String create_name = combination_name_text.getText().toString()
					.trim();
			createNameFragment.editText_create_name.setText(create_name);
			getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.anim.slide_in_left,
							R.anim.slide_out_right).show(createNameFragment)
					.commit();
			createNameFragment.showInput();
			break;
		case R.id.combination_describe:
			// Only edit mode fills in the description; in create mode the editor keeps its own
			// text.
			if (plnId != null && !plnId.equals("")) {
				String describeName = combination_describe_text.getText()
						.toString().trim();
				describeFragment.edittext.setText(describeName);
			}
			getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.anim.slide_in_left,
							R.anim.slide_out_right).show(describeFragment)
					.commit();

			break;
		case R.id.combination_usmoney:
			// In edit mode the editor gets the loaded balance; for example 1234.5 formats as
			// "1,234.50".
			if (plnId != null && !plnId.equals("")) {
				DecimalFormat df = new DecimalFormat("#,##0.00");
				moneyBalanceFragment.money_text.setText(df
						.format(showIsMoney));
			}
			getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.anim.slide_in_left,
							R.anim.slide_out_right)
					.show(moneyBalanceFragment).commit();
			break;

		case R.id.combination_start_date:
			getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
					.show(startDayFragment).commit();
			break;
		case R.id.combination_running_day:
			getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
					.show(runningDayFragment).commit();
			break;
		case R.id.combination_target:
			// The editor's setValue runs before it becomes visible; the loss row below does the
			// same.
			targetFragment.setValue();
			getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
					.show(targetFragment).commit();
			break;
		case R.id.combination_loss:
			lossFragment.setValue();
			getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
					.show(lossFragment).commit();
			break;
		case R.id.combination_investment:
			// The displayed advisor name is handed to the editor before it opens; an empty row
			// text skips that step.
			String displayName = combination_investment_text.getText()
					.toString();
			if (displayName != null && !"".equals(displayName)) {
				investmnetFragment.updateView(displayName);

			}
			getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
					.show(investmnetFragment).commit();
			break;
		case R.id.combination_stock_num:
			getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
					.show(stockNumFragment).commit();
			break;
		case R.id.next_step:

			// The privacy text decides the scope by its first two characters: "公开" for public and
			// "不公" for private.
			name = combination_name_text.getText().toString().trim();
			privacy = privacy_text.getText().toString().trim();

			// Every privacy text this class writes has at least two characters, so substring(0, 2)
			// always has enough to read.
			String strPri = privacy.substring(0, 2);

			// Charged plans are always public and need a name and a price from 50 to 3000
			// inclusive. For example, "30" or "5000" only shows a toast, while "100" opens the
			// confirmation dialog.
			if ("charge".equals(ischarge)) {

				privacy = "PUBLIC";// 收费组合默认公开
				yunbi = input_yunbi.getText().toString().trim();
				if (TextUtils.isEmpty(name) && name.equals("")) {
					Toast.makeText(this, "请输入组合名称", Toast.LENGTH_LONG).show();
					break;
				} 
				if (TextUtils.isEmpty(yunbi) && "".equals(yunbi)) {
					Toast.makeText(this, "请输入云币数量", Toast.LENGTH_LONG).show();
					break;
				}
				if(!TextUtils.isEmpty(yunbi) && !"".equals(yunbi)){
					
					int intYunbi = Integer.parseInt(yunbi);
					if(intYunbi < 50 || intYunbi > 3000){
						Toast.makeText(this, "云币数量请控制在50-3000", Toast.LENGTH_LONG).show();
						break;
					} else{
						
						if("null".equals(yunbi) || TextUtils.isEmpty(yunbi)){
							getTextData();
							break;
						} else{
							
							if(Integer.valueOf(yunbi) <= 0){
								getTextData();
								break;
							}else{
								
								// With yunbi already within 50–3000, control goes on to the
								// confirmation dialog, and getTextData runs only after the user
								// confirms there.
								createDialogFen();
								break;
							}
						}
					}
				}
			} else {

				 // Free plans send a price of "0", and the scope comes from the privacy text. A
				 // public plan needs a name, and a private plan always sends an empty name.
				 yunbi = "0";
				privacy = strPri.equals("公开") ? "PUBLIC" : "PRIVATE";
				if (privacy.equals("PUBLIC")) {// 公开的
					if (name == null || "".equals(name)) {
						Toast.makeText(this, "请输入组合名称", Toast.LENGTH_LONG)
								.show();
						break;
					}
					getTextData();

				} else {
					// 私密的组合名称默认给空
					name = "";
					getTextData();
				}

			}
			break;
		case R.id.linear_cancel_share_force:
			// Cancelling a forced share closes the dialog and reports isShared "0" for the stsId
			// from the last save.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				updateStatus("" + shareStatus.getStsId(), "0");
			}
			break;
		}

	}

	// 修改状态值
	private void updateStatus(String stsId, String isShared) {
		// Posts the share status id and flag through AsyncTaskMethodUtil. The callback ignores the
		// result, so nothing on screen changes.
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("stsId", stsId));
		requestparms.add(new BasicNameValuePair("isShared", isShared));
		AsyncTaskMethodUtil.DataCallBackListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackListener() {
			@Override
			public void dataCallBack(Object result) {
			}
		};
		AsyncTaskMethodUtil.getInstances(mContext).updateShareStatus(mContext,
				requestparms, dataCallBackListener);
	}

	private void getTextData() {
		// Blocks further next_step clicks while a save is pending. The button becomes clickable
		// again when the request fails at the network level or when the result dialog's button is
		// pressed.
		next_step.setClickable(false);
		describeText = combination_describe_text.getText().toString().trim();
		startDate = combination_startDate_text.getText().toString().trim();
		// The running period is sent by its fragment key, while runningName keeps the display text
		// that doInBackground checks.
		running = runningDayFragment.runDayKey;
		runningName = combination_running_day_text.getText().toString().trim();
		investment = String.valueOf(investmnetFragment.rblId);
		createList = share.getCreateList();
		// The money extra passes through a float, so "100000" is sent as "100000.0".
		float moneytwo = Float.parseFloat(money);
		moneyCreate = String.valueOf(moneytwo);
		stockNum = stockNum_type.getText().toString().trim();
		// An empty stock count stops here with a toast and sends no request.
		if (stockNum != null && !stockNum.equals("")) {
			combina_lodding.setVisibility(View.VISIBLE);
			if ("AUTO".equals(type)) {

				// For AUTO plans, a count that does not start with a digit, such as the "机器人投顾帮我定"
				// text shown when the advisor picks the count, is sent as "0".
				if (!isNum(stockNum)) {
					stockNum = "0";
				}
			}
			Logger.w("是否公开传的参数", "名字" + createList);
			// Target and loss are sent as float strings, for example "0.1" and "0.05", and the
			// task stores every value when it is constructed.
			new GetPlanCreatePlan(running, describeText, moneyCreate,
					startDate, targetFragment.value + "", lossFragment.value
							+ "", investment, stockNum, name, privacy,
					createList, yunbi).execute();
		} else {
			Toast.makeText(mContext, "请输入持股只数", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Checks only the first character, so "12" and "3abc" both count as numbers. Callers must pass
	 * a non-empty string, because charAt(0) throws on "".
	 */
	public boolean isNum(String msg) {
		if (Character.isDigit(msg.charAt(0))) {
			// 字符串的首字符
			return true;
		}
		return false;
	}

	/**
	 * Runs the save request off the main thread and handles the JSON reply on it. Constructor
	 * arguments are stored in fields, while runningName and type are read from the activity when
	 * doInBackground runs.
	 */
	class GetPlanCreatePlan extends AsyncTask<String, Void, String> {
		private String running;
		private String describe;
		private String money;
		private String startDate;
		private String target;
		private String loss;
		private String investment;
		private String stockNum;
		private String name;
		private String privacy;
		private String jsonData;
		private String yunbi;

		public GetPlanCreatePlan(String running, String describe,
				String money, String startDate, String target, String loss,
				String investment, String stockNum, String name,
				String privacy, String jsonData, String yunbi) {
			super();
			this.running = running;
			this.describe = describe;
			this.money = money;
			this.startDate = startDate;
			this.target = target;
			this.loss = loss;
			this.investment = investment;
			this.stockNum = stockNum;
			this.name = name;
			this.privacy = privacy;
			this.jsonData = jsonData;
			this.yunbi = yunbi;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * plnTargetRor is left out for the open-ended period, and the stock count, asset list and
		 * advisor id are added only for AUTO plans. An AppException is printed and turned into
		 * null, which onPostExecute reports as a network error.
		 */
		@Override
		protected String doInBackground(String... params) {
			String result;
			List<NameValuePair> params2 = new ArrayList<NameValuePair>();
			params2.add(new BasicNameValuePair("plnDisplayName", name));
			params2.add(new BasicNameValuePair("plnCashBalance", money));
			params2.add(new BasicNameValuePair("plnDescr", describe));
			params2.add(new BasicNameValuePair("plnStartDateStr", startDate));
			params2.add(new BasicNameValuePair("plnRunningPeriod", running));
			params2.add(new BasicNameValuePair("plnScope", privacy));
			params2.add(new BasicNameValuePair("svcPrice", yunbi));
			params2.add(new BasicNameValuePair("plnStopLoss", loss));
			if (!"无期限".equals(runningName)) {
				params2.add(new BasicNameValuePair("plnTargetRor", target));
			}
			if ("AUTO".equals(type)) {
				params2.add(new BasicNameValuePair("plnEffectivePortfolioSize",
						stockNum));
				params2.add(new BasicNameValuePair("assetJson", jsonData));
				params2.add(new BasicNameValuePair("rblId", investment));
			}

			String url = AppConfig.SERVER_HOST + "api/plan/save";

			try {
				// 获取结果
				result = HttpClientHelper.getDataFromServer(
						CombinationChangSetActivity.this, url, params2);
				return result;
			} catch (AppException e) {
				e.printStackTrace();
				return null;
			}
		}

		/**
		 * On errorCode 0 the result dialog is shown first and the share block is parsed after it,
		 * so a JSONException there leaves the dialog up but skips sharing. A non-zero code shows
		 * the server's errorMessage instead. dismissLoadingDialog runs in every outcome.
		 */
		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				shareStatus = new ShareStatus();
				if (combina_lodding.isShown() && combina_lodding != null) {
					combina_lodding.setVisibility(View.GONE);
				}

				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getInt("errorCode") == 0) {

						JSONObject object = jsonObject.getJSONObject("object");

						createdPlnId = object.getString("plnId");
						
						Logger.w("新建之后的plnid",createdPlnId);
						
						message = object.getString("pendingOrderMsg");
						errCode = jsonObject.getInt("errorCode");
						createDialog(message, errCode, createdPlnId);

						JSONObject objectJson = object.getJSONObject("share");
						shareStatus.setSharingPrompt(objectJson
								.getString("sharingPrompt"));
						shareStatus.setStsId(objectJson.getInt("stsId")); // 状态值
						shareStatus.setMode(objectJson.getString("mode"));
						shareStatus.setContentUrl(objectJson
								.getString("contentUrl")); // 内容url
						shareStatus.setParams(objectJson.getString("params"));
						shareStatus.setSharingDescr(objectJson
								.getString("sharingDescr"));
						shareStatus.setContentType(objectJson
								.getString("contentType"));
						shareStatus.setSharingStatus(objectJson
								.getInt("sharingStatus")); // 强制分享

						// When sharingStatus is 1, ShareActivity opens with the new plan's share
						// URL, a description built from the plan name, the isForced flag and the
						// stsId.
						if (objectJson.getInt("sharingStatus") == 1) {
							Intent intent = new Intent(mContext,
									ShareActivity.class);
							Bundle bundle = new Bundle();
							intent.putExtra("type", "group");
							intent.putExtra("url", AppConfig.SERVER_HOST
									+ "share/plan/share.html"
									+ "?plnId=" + createdPlnId);
							intent.putExtra("title", "分享一下链接：");
							intent.putExtra("description",
									"("
											+ combination_name_text.getText()
													.toString().trim()
											+ "):说些什么...");
							intent.putExtra(
									"isForced",
									shareStatus
											.getSharingStatus());
							intent.putExtra("stsId", shareStatus.getStsId()
									+ "");
							intent.putExtras(bundle);
							startActivity(intent);
						}
					} else {
						createDialog(jsonObject.getString("errorMessage"),
								jsonObject.getInt("errorCode"), null);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				// A null result re-enables next_step right away, because no result dialog will be
				// shown to do it.
				combina_lodding.setVisibility(View.GONE);
				next_step.setClickable(true);
				Toast.makeText(mContext, "网络异常，请稍后重试", Toast.LENGTH_LONG).show();
			}
			dismissLoadingDialog();
		}

	}

	// 收费组合设置确认对话框
	private void createDialogFen() {
		// Summarises a charged plan before saving: days until the start, running period, target,
		// stop loss and price. Any earlier dialog is dismissed first because the same field is
		// reused.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.combintion_chang_set_show, null);
		TextView goAlter = (TextView) view.findViewById(R.id.tv_go_alter);
		TextView setOk = (TextView) view.findViewById(R.id.tv_set_ok);
		TextView tv_set_show = (TextView) view.findViewById(R.id.tv_set_show);
		TextView tv_set_show_remain = (TextView) view
				.findViewById(R.id.tv_set_show_remain);
		TextView tv_set_run_date = (TextView) view
				.findViewById(R.id.tv_set_run_date);
		TextView tv_set_show_income = (TextView) view
				.findViewById(R.id.tv_set_show_income);
		TextView tv_set_show_stop = (TextView) view
				.findViewById(R.id.tv_set_show_stop);
		TextView tv_set_show_price = (TextView) view
				.findViewById(R.id.tv_set_show_price);
		// Today's date, formatted as yyyy-MM-dd, is passed with the start day to
		// Utils.daysBetween. A ParseException leaves the remaining-days text as the layout
		// inflated it.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());
		String today = formatter.format(curDate);
		try {
			int daysBetween = Utils.daysBetween(today,
					startDayFragment.startDay);
			tv_set_show_remain.setText(daysBetween + "天");
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		// Also refreshes the main rows from the fragments, the same copying that updateDefultData
		// does.
		combination_investment_text
				.setText(investmnetFragment.investmentName);

		combination_running_day_text
				.setText(runningDayFragment.RunningName);
		combination_startDate_text
				.setText(startDayFragment.startDay);

		tv_set_show.setText(startDayFragment.startDay);
		tv_set_run_date.setText(runningDayFragment.RunningName);
		// Uses the same rules as updateLoss and updateTarget: for example, loss 0.05 shows
		// "-5.00%" and target 0 shows "无".
		if (lossFragment.value == 0) {
			tv_set_show_stop.setText("-5.00%");
		} else {
			tv_set_show_stop.setText("-"
					+ String.format("%.2f", lossFragment.value * 100) + "%");
		}

		if (targetFragment.value == 0) {
			tv_set_show_income.setText("无");
		} else {
			tv_set_show_income
					.setText(String.format("%.2f", targetFragment.value * 100)
							+ "%");
		}
		
		// The price is the raw input text followed by the 云币 unit.
		tv_set_show_price.setText(input_yunbi.getText().toString()+"云币");
		
		

		// Only dismisses, returning to the form so the values can be changed.
		goAlter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});

		setOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Confirming dismisses the summary and starts the save through getTextData.
				dialog.dismiss();
				getTextData();
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);

		// Assigned before show, so both button handlers, which read the field when clicked,
		// dismiss this dialog.
		dialog = builder.create();
		dialog.show();
	}

	/**
	 * Shows a non-cancellable message, so the user must press the button, and that button is where
	 * next_step becomes clickable again. With errCode 0 the button also opens
	 * PortfoDetailsActivity for plnid with urlCom "setting", and this activity stays open
	 * underneath.
	 */
	private void createDialog(String message, final int errCode, final String plnid) {

		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				this);
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton("知道了",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (errCode == 0) {
							next_step.setClickable(true);
							Intent intent = new Intent();
							intent.putExtra("plnId", plnid);
							intent.putExtra("urlCom", "setting");
							intent.setClass(CombinationChangSetActivity.this,
									PortfoDetailsActivity.class);
							startActivity(intent);
							dialog.dismiss();
						} else {
							next_step.setClickable(true);
							dialog.dismiss();
						}
					}
				});
		builder.show();
	}

	// 动态设置
	public void update() {
		// Writes the chosen period name and recomputes target and stop loss from it; picking "无期限"
		// clears the target and sets the loss to 10%. Every update method also makes rl_head
		// visible again.
		rl_head.setVisibility(View.VISIBLE);
		combination_running_day_text
				.setText(runningDayFragment.RunningName);

		updateLossAndTarget(runningDayFragment.RunningName);
	}

	/**
	 * Copies the editor's detailed text into the description row.
	 */
	public void updateDescribe() {
		rl_head.setVisibility(View.VISIBLE);

		combination_describe_text.setText(describeFragment.detailed);
	}

	/**
	 * Shows showIsMoney with the 万 unit; for example 12.5 becomes "12.50万".
	 */
	public void updateMoneyBalance() {
		rl_head.setVisibility(View.VISIBLE);
		DecimalFormat df = new DecimalFormat("#,##0.00");
		combination_usmoney_text.setText(df
				.format(showIsMoney) + "万");
	}

	public void updateStartDay() {
		rl_head.setVisibility(View.VISIBLE);

		combination_startDate_text
				.setText(startDayFragment.startDay);

	}

	/**
	 * A non-empty name switches the plan to public. In edit mode with postScopeChanges true, the
	 * listener then posts a PUBLIC scope change if the state flips.
	 */
	public void updateCreateName() {
		rl_head.setVisibility(View.VISIBLE);
		// A null or empty name leaves the row, the switch and the privacy text unchanged.
		if (createNameFragment.createName != null
				&& !"".equals(createNameFragment.createName)) {
			combination_name_text.setText(createNameFragment.createName);
            switchButton.setChecked(true);
			privacy_text.setText("公开给大家看");
			

			// These lines run after setChecked(true), so the name row ends up editable here
			// whatever the switch listener did to it.
			combination_name.setFocusable(true);
			combination_name.setClickable(true);
			combination_name_title.setTextColor(this.getResources().getColor(
					R.color.bg_positon_buy_color));
			combination_name_text.setTextColor(this.getResources().getColor(
					R.color.bg_unmember_color));
			if (!setting.equals("setting")) {
				combination_layout.setVisibility(View.VISIBLE);
				combination_name_title.setTextColor(this.getResources()
						.getColor(R.color.bg_positon_buy_color));
				combination_name_text.setTextColor(this.getResources()
						.getColor(R.color.bg_unmember_color));
			}
		}
	}

	// 投顾修改
	public void updateInvestment() {
		rl_head.setVisibility(View.VISIBLE);
		combination_investment_text.setText(investmnetFragment.investmentName);

	}

	/**
	 * Shows the editor's stockName, which getTextData later reads back as the stock count.
	 */
	public void updateStockType() {
		rl_head.setVisibility(View.VISIBLE);
		stockNum_type.setText(stockNumFragment.stockName);
	}

	/**
	 * Back closes the first visible editor in a fixed order and finishes the activity only when
	 * none is visible. The method returns true for back and false for any other key, without
	 * calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (runningDayFragment.isVisible()) {

				getSupportFragmentManager().beginTransaction()
						.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
						.hide(runningDayFragment).commit();
			} else if (describeFragment.isVisible()) {
				getSupportFragmentManager().beginTransaction()
						.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
						.hide(describeFragment).commit();

			} else if (moneyBalanceFragment.isVisible()) {
				getSupportFragmentManager().beginTransaction()
						.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
						.hide(moneyBalanceFragment).commit();

			} else if (createNameFragment.isVisible()) {
				getSupportFragmentManager().beginTransaction()
						.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
						.hide(createNameFragment).commit();

			} else if (targetFragment.isVisible()) {
				getSupportFragmentManager().beginTransaction()
						.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
						.hide(targetFragment).commit();

			} else if (investmnetFragment.isVisible()) {
				getSupportFragmentManager().beginTransaction()
						.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
						.hide(investmnetFragment).commit();

			} else if (startDayFragment.isVisible()) {
				getSupportFragmentManager().beginTransaction()
						.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
						.hide(startDayFragment).commit();
				// Closing the start-day editor also asks the stock-count editor to refresh.
				stockNumFragment.updateData();
			} else if (stockNumFragment.isVisible()) {
				getSupportFragmentManager().beginTransaction()
						.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
						.hide(stockNumFragment).commit();

			} else if (lossFragment.isVisible()) {
				getSupportFragmentManager().beginTransaction()
						.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
						.hide(lossFragment).commit();
			} else {
				finish();
			}
			handled = true;
		}

		return handled;
	}

	/**
	 * 获取组合详情
	 */
	private void getPortfoDetails(String plnId) {
		// The callback fills every row, locks the rows the server marks as unchangeable and
		// preloads the editors with current values. Last, it sets postScopeChanges, so switch
		// changes from then on are posted.
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("plnId", plnId));
		AsyncTaskMethodUtil.getInstances(this).getSettingOfPln(this,
				requestparms,
				new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

					@Override
					public void dataCallBack(Object result, String errorMessage) {
						if (result != null) {

							WhactSetOfPlan setOfPlan = (WhactSetOfPlan) result;
							settingOfPlan = setOfPlan.getObject();
							if (settingOfPlan != null ) {
								combination_describe_text.setText(settingOfPlan
										.getPlnDescr());
								combination_name_text.setText(settingOfPlan
										.getPlnDisplayName());

								combination_startDate_text
										.setText(settingOfPlan
												.getPlnStartDate());
								combination_running_day_text
										.setText(settingOfPlan
												.getPlnRunningPeriodValue());

								stockNum_type.setText(""
										+ settingOfPlan
												.getPlnEffectivePortfolio());

								Float ror = settingOfPlan.getPlnTargetRor();
								// Money arrives in plain units and is shown in 万. A cash balance
								// of 125000 gives 12.5, shown as "12.50万" in the row and "12.50"
								// in the editor; the market value is scaled the same way.
								showIsMoney = settingOfPlan.getPlnCashBalance() / 10000.0f;
								DecimalFormat df = new DecimalFormat("#,##0.00");
								combination_usmoney_text.setText(df
										.format(showIsMoney) + "万");
								moneyBalanceFragment.money_text.setText(df
										.format(showIsMoney));
								plnMarketValue = settingOfPlan
										.getPlnMarketValue() / 10000.0f;
								// Rates are fractions: a target of 0.12 shows "12.00%" and a stop
								// loss of 0.05 shows "-5.00%". Unlike updateLoss, a zero stop loss
								// shows "无" here.
								double numror = ror.floatValue();
								String s = String.format("%.2f", numror * 100)
										+ "%";
								// The editors get the loaded values, so later redraws and checks
								// start from them.
								targetFragment.value = ror;
								combination_target_text.setText(numror == 0.00 ? "无"
										: s);
								Float stopLoss = settingOfPlan
										.getPlnStopLoss();
								double numLoss = stopLoss.floatValue();
								String PlnStopLoss = String.format("%.2f",
										numLoss * 100) + "%";
								combination_loss_text.setText(numLoss == 0 ? "无"
										: "-" + PlnStopLoss);
								
								lossFragment.value = stopLoss;
								
								scope = settingOfPlan.getPlnScope();
								isOpen = settingOfPlan.getPlnRunningMode();

								if ("OPEN".equals(isOpen)) {
									combination_usmoney
											.setVisibility(View.VISIBLE);
								}

								// The loaded scope sets the switch while postScopeChanges is still
								// false, so any listener call this causes does not post the scope
								// back.
								if ("PUBLIC".equals(scope)) {
									privacy_text.setText("公开给大家看");

									combination_name_title
											.setTextColor(CombinationChangSetActivity.this
													.getResources().getColor(
															R.color.gray_bg_two));
									combination_name_text
											.setTextColor(CombinationChangSetActivity.this
													.getResources().getColor(
															R.color.gray_bg_two));
									combination_name.setFocusable(false);
									combination_name.setClickable(false);
									switchButton.setChecked(true);

								} else {
									combination_name.setFocusable(true);
									combination_name.setClickable(true);
									privacy_text.setText("不公开给大家看");
									switchButton.setChecked(false);

								}

								int svcMoney = settingOfPlan.getSvcPrice();
								// A plan counts as charged only when it is public with svcPrice
								// above 0. For example, a public plan at 0 or a private plan at
								// 200 is treated as uncharged and shows the privacy row.
								if ("PUBLIC".equals(scope) && svcMoney > 0) {
									// 公开并且收费
									ischarge = "charge";
									combination_charge_text.setText(svcMoney + "");
									combination_charge.setVisibility(View.VISIBLE);
									combination_privacy.setVisibility(View.GONE);
									isChargeSetting.setVisibility(View.GONE);
								} else {
									// 不收费
									ischarge = "uncharge";
									combination_privacy.setVisibility(View.VISIBLE);
									isChargeSetting.setVisibility(View.GONE);
									combination_charge.setVisibility(View.GONE);

								}

								// 各项设置是否允许修改
								int canChangeStartDate = settingOfPlan
										.getCanChangeStartDate();
								int canChangeRunningPeriod = settingOfPlan
										.getCanChangeRunningPeriod();
								int canChangeTargetRor = settingOfPlan
										.getCanChangeTargetRor();
								int canChangeStopLoss = settingOfPlan
										.getCanChangeStopLoss();
								if (canChangeStartDate == 0) {
									combination_start_date.setFocusable(false);
									combination_start_date.setClickable(false);
									combination_startDate_text
											.setTextColor(CombinationChangSetActivity.this
													.getResources().getColor(
															R.color.gray_bg_two));
									combination_startDate_day_title
											.setTextColor(CombinationChangSetActivity.this
													.getResources().getColor(
															R.color.gray_bg_two));
								} else {
									combination_start_date.setFocusable(true);
									combination_start_date.setClickable(true);
									combination_startDate_text
											.setTextColor(CombinationChangSetActivity.this
													.getResources().getColor(
															R.color.bg_unmember_color));
									combination_startDate_day_title
											.setTextColor(CombinationChangSetActivity.this
													.getResources().getColor(
															R.color.black));
									startDayFragment.updateListView(settingOfPlan
											.getPlnStartDate());
								}

								if (canChangeRunningPeriod == 0) {
									combination_running_day.setFocusable(false);
									combination_running_day.setClickable(false);
									combination_running_day_title
											.setTextColor(CombinationChangSetActivity.this
													.getResources().getColor(
															R.color.gray_bg_two));
									combination_running_day_text
											.setTextColor(CombinationChangSetActivity.this
													.getResources().getColor(
															R.color.gray_bg_two));
								} else {
									combination_running_day.setFocusable(true);
									combination_running_day.setClickable(true);
									combination_running_day_title
											.setTextColor(CombinationChangSetActivity.this
													.getResources().getColor(
															R.color.black));
									combination_running_day_text
											.setTextColor(CombinationChangSetActivity.this
													.getResources().getColor(
															R.color.bg_unmember_color));
									runningDayFragment
											.updateListView(settingOfPlan
													.getPlnRunningPeriodValue());
								}

								if (canChangeTargetRor == 0) {
									combination_target__title
											.setTextColor(CombinationChangSetActivity.this
													.getResources().getColor(
															R.color.gray_bg_two));
									combination_target_text
											.setTextColor(CombinationChangSetActivity.this
													.getResources().getColor(
															R.color.gray_bg_two));
									combination_target.setFocusable(false);
									combination_target.setClickable(false);
								} else {
									combination_target__title
											.setTextColor(CombinationChangSetActivity.this
													.getResources().getColor(
															R.color.black));
									combination_target_text
											.setTextColor(CombinationChangSetActivity.this
													.getResources().getColor(
															R.color.target_earnings_text));
									combination_target.setFocusable(true);
									combination_target.setClickable(true);
								}
								if (canChangeStopLoss == 0) {
									combination_loss_title
											.setTextColor(CombinationChangSetActivity.this
													.getResources().getColor(
															R.color.gray_bg_two));
									combination_loss_text
											.setTextColor(CombinationChangSetActivity.this
													.getResources().getColor(
															R.color.gray_bg_two));
									combination_loss.setFocusable(false);
									combination_loss.setClickable(false);
								} else {
									combination_loss_title
											.setTextColor(CombinationChangSetActivity.this
													.getResources().getColor(
															R.color.black));
									combination_loss_text
											.setTextColor(CombinationChangSetActivity.this
													.getResources().getColor(
															R.color.bg_stocklist_fall));
									combination_loss.setFocusable(true);
									combination_loss.setClickable(true);
								}
								
								
								// MANUAL hides the advisor and stock-count rows, and other modes
								// show them. An effective portfolio of 0 shows the advisor-decides
								// text and puts the stock editor in that state; otherwise the
								// number goes into its input.
								if("MANUAL".equals(settingOfPlan.getRebalanceMode())){
									combination_investment.setVisibility(View.GONE);
									combination_stock_num.setVisibility(View.GONE);
								}else{
									combination_investment.setVisibility(View.VISIBLE);
									combination_stock_num.setVisibility(View.VISIBLE);
									if(settingOfPlan.getPlnEffectivePortfolio() == 0){
										
										stockNum_type.setText("机器人投顾帮我定");
										stockNumFragment.updateStateTwo();
									}else{
										
										String num = ""+settingOfPlan.getPlnEffectivePortfolio();
										stockNumFragment.inputNum.setText(num);
										stockNumFragment.updateState();
									}
								}
								combination_investment_text.setText(settingOfPlan
										.getRblDisplayName());
								investmnetFragment.updateView(settingOfPlan
										.getRblDisplayName());
								// type now holds the loaded rebalance mode, so later "AUTO" checks
								// follow the plan.
								type = settingOfPlan.getRebalanceMode();
								// Set last, so the switch state applied above is never posted.
								postScopeChanges = true;
							}
						}
					}
				});
	}
	
	// 修改组合的公开状态
		private void getUpdatePlnScope(String plnId, final String plnScope) {
			// Cleared before the request, so switch changes made while waiting, and the revert
			// below, post nothing.
			postScopeChanges = false;
			List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
			requestparms.add(new BasicNameValuePair("plnId", plnId));
			requestparms.add(new BasicNameValuePair("plnScope",
					plnScope));

			AsyncTaskMethodUtil.getInstances(this).getUpdatePlnScope(this,
					requestparms, new AsyncTaskMethodUtil.DataCallBackListener() {

						@Override
						public void dataCallBack(Object result) {

							// A null result changes nothing on screen; the spinner is hidden for
							// any non-null reply.
							if (result != null) {
								String json = (String) result;
								try {
									combina_lodding.setVisibility(View.GONE);
									JSONObject jsonObject = new JSONObject(json);
									// errorCode 0 confirms the change and turns posting back on.
									// -2 opens the rename dialog, which turns posting back on when
									// closed. Any other code flips the switch to the opposite of
									// plnScope; for example, a failed "PUBLIC" leaves it
									// unchecked.
									if (jsonObject.getInt("errorCode") == 0) {
										Toast.makeText(mContext, "修改成功",
												Toast.LENGTH_SHORT).show();
										postScopeChanges = true;
									} else if (jsonObject.getInt("errorCode") == -2) {
										updateNameDialog(jsonObject
												.getString("errorMessage"));
									} else {
										switchButton.setChecked(!"PUBLIC".equals(plnScope));
										Toast.makeText(mContext, "修改失败",
												Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(CombinationChangSetActivity.this, "修改失败",
											Toast.LENGTH_SHORT).show();

								}

							}
						}
					});

		}

		/**
		 * Both buttons set the switch back to private. postScopeChanges is still false here, so the
		 * revert posts nothing. "修改" also reopens the name editor with the current name.
		 */
		private void updateNameDialog(String message) {
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
					this);
			builder.setTitle("提示");
			builder.setMessage("公开的组合不能重名，重新取个拉风的名称吧");
			builder.setCancelable(false);
			builder.setPositiveButton("修改",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							switchButton.setChecked(false);
							String create_name = combination_name_text.getText()
									.toString().trim();
							createNameFragment.editText_create_name
							.setText(create_name);
							getSupportFragmentManager()
							.beginTransaction()
							.setCustomAnimations(R.anim.slide_in_left,
									R.anim.slide_out_right)
							.show(createNameFragment).commit();
							dialog.dismiss();
							// Turned back on only after the revert, so the next toggle posts
							// again.
							postScopeChanges = true;
						}
					});
			builder.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							switchButton.setChecked(false);
							dialog.dismiss();
							postScopeChanges = true;
						}
					});
			builder.show();
		}

		/**
		 * Keeps privacy_text in step with the switch. The next step reads its first two characters
		 * to choose PUBLIC or PRIVATE. In edit mode, when postScopeChanges is true, each change also
		 * posts the new scope at once. Public locks the name row and private unlocks it.
		 */
		class SoundOnCheckedChangeListener implements
		CompoundButton.OnCheckedChangeListener {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					privacy_text.setText("公开给大家看");
					// Any setting value other than "setting" shows combination_layout for public
					// plans and hides it for private ones.
					if (!setting.equals("setting")) {
						combination_layout.setVisibility(View.VISIBLE);
						combination_name_title.setTextColor(CombinationChangSetActivity.this
								.getResources().getColor(
										R.color.bg_positon_buy_color));
						combination_name_text.setTextColor(CombinationChangSetActivity.this
								.getResources().getColor(
										R.color.bg_unmember_color));
					}

					// Edit mode only: the request goes out only when postScopeChanges is true, but
					// the name row is locked either way.
					if (plnId != null && !"".equals(plnId)) {
						if(postScopeChanges){
						getUpdatePlnScope(plnId, "PUBLIC");
						}
						combination_name_title.setTextColor(CombinationChangSetActivity.this
								.getResources().getColor(R.color.gray_bg_two));
						combination_name_text.setTextColor(CombinationChangSetActivity.this
								.getResources().getColor(R.color.gray_bg_two));
						combination_name.setFocusable(false);
						combination_name.setClickable(false);
					}

				} else {
					// The trailing space does not matter, because next_step reads only the first
					// two characters, "不公".
					privacy_text.setText("不公开给大家看 ");

					if (!setting.equals("setting")) {
						combination_layout.setVisibility(View.GONE);
					}

					// Edit mode only: a private plan posts "PRIVATE" under the same flag and gets
					// an editable name row with active colours.
					if (plnId != null && !"".equals(plnId)) {
						if(postScopeChanges){
							getUpdatePlnScope(plnId, "PRIVATE");
							}
						combination_name_title.setTextColor(CombinationChangSetActivity.this
								.getResources().getColor(
										R.color.bg_positon_buy_color));
						combination_name_text.setTextColor(CombinationChangSetActivity.this
								.getResources().getColor(
										R.color.bg_unmember_color));
						combination_name.setFocusable(true);
						combination_name.setClickable(true);
					}
				}
			}
		}

	
	
	/**
	 * Asks to abandon creation. Confirming opens MainActivity with toPlan 0 and finishes this
	 * screen; cancelling only closes the dialog.
	 */
	private void isChargeDialog() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				this);
		builder.setTitle("提示");
		builder.setMessage("确认放弃新建组合？");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intentNew = new Intent();
						intentNew.putExtra("toPlan", 0);
						intentNew.setClass(CombinationChangSetActivity.this,
								MainActivity.class);
						startActivity(intentNew);
						dialog.dismiss();
						finish();

					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

}
