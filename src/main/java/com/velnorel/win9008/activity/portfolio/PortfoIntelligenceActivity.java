/*
 * Edits one plan's list of securities and hands it back to the caller. onCreate copies the
 * "planList" extra into planList, which IntelligenceAdapter displays and which every add and
 * remove path changes in place. Securities are added in two ways: by picking a suggestion from the
 * auto-complete box, typed through KeyboardUtil instead of the system keyboard, or through
 * addStock. They are removed through removeStock, and both public methods are reached from the
 * adapter rows. Leaving by the title bar or the back key returns the current list under "planList"
 * with result code 102, while savePlan can also send the symbols to the server.
 */
package com.velnorel.win9008.activity.portfolio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.mywatch.StockDetailsActivity;
import com.velnorel.win9008.adapter.IntelligenceAdapter;
import com.velnorel.win9008.adapter.PorAddSecCursorAdpter;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.dao.SecurityDB;
import com.velnorel.win9008.entity.PlanPosSec;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.KeyboardUtil;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 *  投顾 (智能顾问)
 *  组合（单个组合）
 */
public class PortfoIntelligenceActivity extends BaseFragmentActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	/**标题栏返回按钮*/
	private LinearLayout backBtn;
	/**标题栏保存按钮*/
	private TextView saveBtn;
	/**listView*/
	private ListView mListView;
	/**方案集合*/
	private List<PlanPosSec> planList;
	/**与listView绑定的适配器*/
	private IntelligenceAdapter mAdapter;
	/**全局上下文*/
	private Context mContext;
	/**activityDi*/
	private Activity mActivity;
	/**方案ID*/
	private String plnId;
	/**键盘工具*/
	private KeyboardUtil  keyboardUtil;//键盘(自定义)
	/**顶部布局*/
	private LinearLayout topLayout;
	/**添加股票框*/
	private AutoCompleteTextView addSecTxt;
	/**cursor适配器*/
	private PorAddSecCursorAdpter addSecCursorAdpter;//股票名称
	
	/**提示框*/
	private AlertDialog alert;
	
	/**是否需要保存  true需要  false不需要*/
	private boolean  needSave = false;
	
	
	/**
	 * 创建
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_portf_intelligence);
		
		planList = new ArrayList<PlanPosSec>();
		// The caller must supply a "planList" extra, and a missing one makes addAll throw. Its
		// entries are copied into a new ArrayList so this screen edits its own list.
		planList.addAll((List<PlanPosSec>)getIntent().getSerializableExtra("planList"));
		// The int id is kept as a string because savePlan sends it as a form value; an absent
		// extra gives "0".
		plnId = getIntent().getIntExtra("plnId",0)+"";
		mContext = this;
		mActivity = this;
		initViews();
		initEvents();
	}
	
	
	/**
	 * listView中每个item的点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// position indexes planList directly, which holds because the list view's adapter was
		// built on that same list; only symbol and name are passed on.
		Intent intent = new Intent(mContext, StockDetailsActivity.class);
		Bundle bd = new Bundle();
		Security s = new Security();
		s.setSymbol(planList.get(position).getSecSymbol());
		s.setName(planList.get(position).getSecName());
		bd.putSerializable("symbol", s);
		intent.putExtras(bd);
		startActivity(intent);
	}
	
	
	/**
	 * 点击事件(包括 标题栏返回 保存 按钮  )
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// title bar left:win_left_icon
		case R.id.win_left_icon:
			//键盘显示时先隐藏键盘，否则带回方案列表并退出
				if (keyboardUtil.isShowing()) {
					keyboardUtil.hideKeyboard();
				}else{
					Intent intent = new Intent();
					// The list travels back under the same "planList" key the caller reads in
					// onActivityResult; ArrayList is Serializable, so the cast holds for the list
					// built in onCreate.
					intent.putExtra("planList", (Serializable)planList);
					setResult(102, intent);
					finish();
				}
			break;
		// title bar right:保存 取消
		case R.id.win_right_icon:
			// The right title button returns the list the same way as the back path, but it does
			// not check the keyboard first.
			Intent intent = new Intent();
			intent.putExtra("planList", (Serializable)planList);
			setResult(102, intent);
			finish();
			break;
		default:
			break;
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the title-bar back button; returning false when only the keyboard was hidden
		// keeps the activity open.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 按键捕获
			if (keyboardUtil.isShowing()) {
				keyboardUtil.hideKeyboard();
			}else{
				Intent intent = new Intent();
				intent.putExtra("planList", (Serializable)planList);
				setResult(102, intent);
				finish();
				return super.onKeyDown(keyCode, event);
			}
			return false;// 终止事件传播，不在交由系统处理
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * 显示提示框
	 */
	private void showDialog() {
		// The dialog is kept in alert so the savePlan callback can dismiss it once the request
		// answers.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("还没有保存哦,亲!是否保存.")
		.setCancelable(false)
		.setPositiveButton("退出", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// Leaves without setResult, so the caller gets no "planList" back from this path.
				finish();
			}
		}).setNegativeButton("保存", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						//保存服务器并且退出
						savePlan(plnId,true);
					}
				});
		alert = builder.create();
		alert.show();
	}
	
	
	/**
	 * 保存方案
	 * @param plnId
	 * 
	 * @param isFinish
	 */
	private void savePlan(String plnId,final boolean isFinish) {
		// Only each entry's symbol is sent. For two entries with symbols A and B, assetJson
		// becomes [{"symbol":"A"},{"symbol":"B"}], and an empty list sends "[]".
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		String assetJson = "";
		if(planList.size()>0){
			List<Map<String,Object>> mapList = new ArrayList<Map<String,Object>>();
			for(int i=0;i<planList.size();i++){
				Map<String,Object> dbMap = new HashMap<String, Object>();
				dbMap.put("symbol", planList.get(i).getSecSymbol());
				mapList.add(dbMap);
			}
			assetJson = JSONArray.toJSONString(mapList);
		}else{
			assetJson = "[]";
		}
		requestparms.add(new BasicNameValuePair("plnId", plnId+""));
		requestparms.add(new BasicNameValuePair("assetJson", assetJson));
		AsyncTaskMethodUtil.getInstances(mContext).savePlan(mContext,requestparms,
				new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
					@Override
					public void dataCallBack(Object result,String errorMessage) {
						// A null result is taken as a failed request, which leaves needSave true.
						// Otherwise result is an Integer error number where 0 means the server
						// saved the plan.
						if (result != null) {
							needSave = false;
							Integer errorNo = (Integer) result;
							if (result != null && errorNo == 0) {
								Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
								if(alert != null){
									alert.dismiss();
								}
								// Only a successful save with isFinish returns the list with code
								// 102 and closes; a server error just shows its message and stays.
								if(isFinish){
									Intent intent = new Intent();
									intent.putExtra("planList", (Serializable)planList);
									setResult(102, intent);
									finish();
								}
							} else {
								Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
								if(alert != null){
									alert.dismiss();
								}
							}
						} else {
							needSave = true;
							Toast.makeText(mContext, "保存失败", Toast.LENGTH_SHORT).show();
							if(alert != null){
								alert.dismiss();
							}
						}
					}
				});
	}

	/**
	 * 初始化ui
	 */
	@Override
	protected void initViews() {
		saveBtn = (TextView) this.findViewById(R.id.win_right_icon);
		backBtn = (LinearLayout) this.findViewById(R.id.win_left_icon);
		addSecTxt = (AutoCompleteTextView)this.findViewById(R.id.addSecTxt);
		topLayout = (LinearLayout) this.findViewById(R.id.lin_one);
		mListView = (ListView) this.findViewById(R.id.createRblAssetsList);
		// The adapter gets this activity so its rows can call the public isAdd, addStock and
		// removeStock.
		mAdapter = new IntelligenceAdapter(mContext, planList, this,1);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// KeyboardUtil is tied to addSecTxt, and onClick and onKeyDown ask it whether it is
		// showing.
		keyboardUtil = new KeyboardUtil(this, this, addSecTxt);
		
		// 禁用系统软键盘，改用自定义键盘
		if (Build.VERSION.SDK_INT <= 10) {
			addSecTxt.setInputType(InputType.TYPE_NULL);
		} else {
			mActivity.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			try {
				Class<EditText> cls = EditText.class;
				Method setShowSoftInputOnFocus;
				setShowSoftInputOnFocus = cls.getMethod(
						"setShowSoftInputOnFocus", boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(addSecTxt, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Suggestions start after the first typed character.
		addSecTxt.setThreshold(1);
		addSecCursorAdpter = new PorAddSecCursorAdpter(mActivity, null, 2, this);
		addSecTxt.setAdapter(addSecCursorAdpter); 
		
		addSecTxt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view,
					int position, long id) {
				// Reads the text the chosen suggestion left in the box as the symbol, then looks
				// it up in SecurityDB for name and id. The symbol must exist there, because sec is
				// used without a null check.
				String symbol = addSecTxt.getText().toString();
				SecurityDB dbutil = new SecurityDB(mActivity);
				Security sec = dbutil.getSecBySymbol(symbol);
				// needSave is set even when the pick turns out to be a duplicate.
				needSave = true;
				PlanPosSec p = new PlanPosSec();
				p.setSecName(sec.getName());
				p.setSecSymbol(symbol);
				p.setQuantity(0);
				p.setSecId(sec.getId());
				// A symbol already in the list is not added twice; a new entry starts with
				// quantity 0 and is appended at the end.
				if (isAbsent(p)) {
					planList.add(p);
					mAdapter.notifyDataSetChanged();
					// The suggestion adapter was given this activity, and it is refreshed after
					// each change to planList.
					addSecCursorAdpter.notifyDataSetChanged();
				}
			}
		});
		
		addSecTxt.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
						// Returning false lets the touch go on to the text view, so it still takes
						// focus and places the cursor.
						keyboardUtil.showKeyboard();
					return false;
					}
				});
		
	}
	
	

	/**
	 * 初始化事件
	 */
	@Override
	protected void initEvents() {
		saveBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
	}
	
	
	
	/**
	 * 通过symbol 判断是否添加
	 * @param symbol
	 * @return
	 */
	public Boolean isAdd(String symbol){
		// True when any entry has the given symbol; a null symbol or an empty list gives false.
		if (planList != null  && planList.size()>0) {
			for (int i=0; i<planList.size(); i++) {
				PlanPosSec planPosSec = planList.get(i);
				if (symbol != null && planPosSec.getSecSymbol().equals(symbol)) {
					return true;
				} 
			} 
		} 
			
			return false;
	}
	
	/**
	 *  删除股票
	 *  @param symbol
	 */
	public void removeStock(String symbol){
		if (planList != null  && planList.size()>0) {
			for (int i=0; i<planList.size(); i++) {
				PlanPosSec planPosSec = planList.get(i);
				if (symbol != null && planPosSec.getSecSymbol().equals(symbol)) { 
						// Matches are removed by object while the loop runs. The adapter is then
						// handed the list again and needSave is set.
						planList.remove(planPosSec);
						mAdapter.setData(planList);
						needSave = true;
						addSecCursorAdpter.notifyDataSetChanged();
				} 
			} 
		} 	
}
	/**
	 * 添加股票
	 * @param symbol		
	 * @param name
	 * @param SecId
	 */
	public void addStock(String symbol,String name,Integer SecId){
		PlanPosSec planPosSec = new PlanPosSec();
		planPosSec.setSecSymbol(symbol);
		planPosSec.setSecName(name);
		planPosSec.setSecId(SecId);
		// Entries added here get no quantity. A symbol already present leaves the list unchanged
		// but still marks needSave.
		needSave = true;
		if(isAbsent(planPosSec))
		{
			// New entries are appended at the end of the list.
			planList.add(planPosSec);
			mAdapter.setData(planList);
			addSecCursorAdpter.notifyDataSetChanged();
		}
	}
	
	
	/**
	 *  判断是否重复 
	 * @param planPosSec
	 * @return
	 */ 
	private boolean isAbsent(PlanPosSec planPosSec) {
		// Compares only symbols, so entries with different names but the same symbol count as
		// duplicates. A null symbol on planPosSec never equals a stored one and is treated as
		// absent.
		boolean absent = true;
		if (planList != null && planList.size() > 0) { 
			for (PlanPosSec mPlanPos : planList) { 
				if (mPlanPos.getSecSymbol().equals(planPosSec.getSecSymbol())) { 
					absent = false;
					break;
				}
			}
		}

		return absent;
	}
}
