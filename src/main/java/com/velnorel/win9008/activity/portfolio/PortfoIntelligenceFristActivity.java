/*
 * Shows the securities of one plan and lets the user change, import and save them. The list comes
 * from the "planList" extra and is bound to IntelligenceMainAdapter. The search button sends it to
 * PortfoIntelligenceActivity with request code 101, and onActivityResult takes in the list that
 * screen returns. The import button shows ImportSecFragment, and refreshSecList merges its
 * selected symbols into planList. The save button and the leave dialog call savePlan, which posts
 * only the symbols and closes the screen after a successful answer.
 */
package com.velnorel.win9008.activity.portfolio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.mywatch.StockDetailsActivity;
import com.velnorel.win9008.adapter.IntelligenceMainAdapter;
import com.velnorel.win9008.entity.PlanPosSec;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.fragment.ImportSecFragment;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 投顾 (智能顾问)
 * 组合（首页）
 *
 */
public class PortfoIntelligenceFristActivity extends BasePlanActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**标题栏返回按钮*/
	private LinearLayout backBtn;
	/**标题栏保存按钮*/
	private TextView saveBtn;
	/**listView*/
	private ListView mListView;
	/**与listView绑定的适配器*/
	private IntelligenceMainAdapter mAdapter;
	/**全局上下文*/
	private Context mContext;
	/**全局方案集合*/
	public List<PlanPosSec> planList;
	/**方案ID*/
	private String plnId;
	/**策划-搜索*/
	private LinearLayout searchSectock;
	/**策划-导入*/
	private LinearLayout importSectock;
	/**导入界面*/
	private ImportSecFragment importSecFragment;
	/**提示框*/
	private AlertDialog alert;

	/**
	 * 创建
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_portf_intelligence_frist);
		planList = new ArrayList<PlanPosSec>();
		// A "planList" extra is required, and a missing one makes addAll throw. The copy keeps
		// this screen's list apart from the caller's.
		planList.addAll((List<PlanPosSec>) getIntent().getSerializableExtra("planList"));
		plnId = getIntent().getIntExtra("plnId", 0) + "";
		mContext = this;
		initViews();
		initEvents();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is an index into planList because the adapter wraps the same list; the details
		// screen receives a Security holding only symbol and name.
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
	 * 点击事件(包括 标题栏返回 保存 按钮 搜索按钮 导入按钮 )
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.win_left_icon:
			// Leaving by the title button always goes through the confirm dialog instead of
			// finishing at once.
			showDialog();
			break;

		case R.id.win_right_icon:
			// Closes the screen only once the server reports success.
			savePlan(plnId, true);
			break;
		
		case R.id.search_sectock:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.setClass(mContext, PortfoIntelligenceActivity.class);
			bundle.putSerializable("planList", (Serializable) planList);
			// plnId was built from an int in onCreate, so parsing it back succeeds; the editor
			// screen reads it with getIntExtra.
			bundle.putInt("plnId", Integer.parseInt(plnId));
			intent.putExtras(bundle);
			// The editor returns its list with result code 102 under "planList", which
			// onActivityResult reads back.
			startActivityForResult(intent, 101);
			break;

		case R.id.importSectock:
			// The fragment is shown with a slide animation and then told to load its content. It
			// stays in the layout and is hidden again by the back key.
			getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
					.show(importSecFragment).commit();
			importSecFragment.loadData();
			break;

		default:
			break;
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open import panel first. Otherwise it leaves without saving and without
		// the dialog, and false stops the key from going further.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 按键捕获
			if(importSecFragment.isVisible()){
				getSupportFragmentManager()
						.beginTransaction()
						.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
						.hide(importSecFragment).commit();
			}else {
				finish();
			}
			System.out.println("按下了back键   onKeyDown()");
			return false;// 终止事件传播，不在交由系统处理
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 显示提示框
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("还没有保存哦,亲!是否保存.")
		.setCancelable(false)
		.setPositiveButton("退出", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				finish();
			}
		}).setNegativeButton("保存", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// Saving from the dialog also closes the screen once the save succeeds.
						savePlan(plnId, true);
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
	private void savePlan(String plnId, final boolean isFinish) {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		String assetJson = "";
		if (planList.size() > 0) {
			List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < planList.size(); i++) {
				Map<String, Object> dbMap = new HashMap<String, Object>();
				dbMap.put("symbol", planList.get(i).getSecSymbol());
				mapList.add(dbMap);
			}
			assetJson = JSONArray.toJSONString(mapList);
		} else {
			assetJson = "[]";
		}
		requestparms.add(new BasicNameValuePair("plnId", plnId + ""));
		requestparms.add(new BasicNameValuePair("assetJson", assetJson));
		// Sends plnId plus the symbols as a JSON array such as [{"symbol":"A"}], or "[]" for an
		// empty list.
		AsyncTaskMethodUtil.getInstances(mContext).savePlan(mContext,requestparms,
				new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
					@Override
					public void dataCallBack(Object result,String errorMessage) {
						if (result != null) {
							Integer errorNo = (Integer) result;
							// The dialog is dismissed as soon as the server answers with a number,
							// whether that number reports success or not.
							if (alert != null) {
								alert.dismiss();
							}
							if (result != null && errorNo == 0) {
								Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
								if (isFinish) {
									// Closes without setResult, so no list is handed back to
									// whatever started this screen.
									finish();
								}
							} else {
								Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
							}
						} else {
							// A null result means the request itself failed. In that case the
							// dialog, if open, stays up.
							Toast.makeText(mContext, "保存失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 初始化ui
	 */
	@Override
	protected void initViews() {
		searchSectock = (LinearLayout) this.findViewById(R.id.search_sectock);
		importSectock = (LinearLayout) this.findViewById(R.id.importSectock);
		saveBtn = (TextView) this.findViewById(R.id.win_right_icon);
		backBtn = (LinearLayout) this.findViewById(R.id.win_left_icon);
		mListView = (ListView) this.findViewById(R.id.createRblAssetsList);
		// The final argument here is 0, where the editor screen passes 1. The adapter also
		// receives this activity for its row actions.
		mAdapter = new IntelligenceMainAdapter(mContext, planList, this, 0);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// The import fragment is declared in the layout and hidden right away, so the screen opens
		// on the list.
		importSecFragment = (ImportSecFragment) getSupportFragmentManager().findFragmentById(R.id.importSecFragment);
		getSupportFragmentManager().beginTransaction().hide(importSecFragment).commit();
	}

	/**
	 * 初始化事件
	 */
	@Override
	protected void initEvents() {
		saveBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		searchSectock.setOnClickListener(this);
		importSectock.setOnClickListener(this);
	}
	
	/**
	 * 通过symbol 判断是否添加
	 * @param symbol
	 * @return
	 */
	public Boolean isAdd(String symbol) {
		// A null symbol never matches, so it gives false, as does an empty list.
		if (planList != null && planList.size() > 0) {
			for (int i = 0; i < planList.size(); i++) {
				PlanPosSec planPosSec = planList.get(i);
				if (symbol != null && planPosSec.getSecSymbol().equals(symbol)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 删除股票
	 * @param symbol
	 */
	public void removeStock(String symbol) {
		if (planList != null && planList.size() > 0) {
			for (int i = 0; i < planList.size(); i++) {
				PlanPosSec planPosSec = planList.get(i);
				if (symbol != null && planPosSec.getSecSymbol().equals(symbol)) {
					planList.remove(planPosSec);
					// The adapter is handed the list again after each removal; no save flag is
					// kept on this screen.
					mAdapter.setData(planList);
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
	public void addStock(String symbol, String name, Integer SecId) {
		PlanPosSec planPosSec = new PlanPosSec();
		planPosSec.setSecSymbol(symbol);
		planPosSec.setSecName(name);
		planPosSec.setSecId(SecId);
		if (isAbsent(planPosSec)) {
			// Unlike the editor screen, additions here go to the top of the list.
			planList.add(0, planPosSec);
			mAdapter.setData(planList);
		}
	}

	/**
	 * 判断是否重复
	 * @param planPosSec
	 * @return
	 */
	private boolean isAbsent(PlanPosSec planPosSec) {
		// The result is true when the symbol is absent, which is when addStock adds it.
		boolean absent = true;
		if (planList != null && planList.size() > 0) {
			for (PlanPosSec mPlanPos : planList) {
				// Matching is by symbol alone; the name and id of planPosSec play no part.
				if (mPlanPos.getSecSymbol().equals(planPosSec.getSecSymbol())) {
					absent = false;
					break;
				}
			}
		}
		return absent;
	}
	
	/**
	 * 导入股票刷新界面
	 */
	@Override
	public void refreshSecList() {
		// Group and child lists are parallel: child list i holds the rows under group i.
		List<Map<String, String>> mMapList = importSecFragment.getGroupList();
		//把导入界面中选中且不在列表中的股票加入当前股票列表
		for (int i = 0; i < mMapList.size(); i++) {
			Map<String, String> map = mMapList.get(i);
			List<Map<String, String>> mChildMap = importSecFragment.getChildList().get(i);
			// Only groups of type "symbol" are read. Within them, a row is added when its
			// "isSelected" value is "true" and its symbol is not yet in planList. For example, row
			// A selected, row B unselected and row C selected but already listed add only A.
			if (map.get("type").equals("symbol")) {
				for (int j = 0; j < mChildMap.size(); j++) {
					Map<String, String> mapChild = mChildMap.get(j);
					if (!isSymbalExists(mapChild.get("secSymbol").toString())&& mapChild.get("isSelected").toString().equals("true")) {
						PlanPosSec planDetail = new PlanPosSec();
						planDetail.setSecName(mapChild.get("secName").toString());
						planDetail.setSecSymbol(mapChild.get("secSymbol").toString());
						// Imported entries carry only name and symbol, with no secId or quantity.
						planList.add(planDetail);
					}
				}
			}
		}
		if (mAdapter != null) {
			// planList was changed in place, so a notify is enough here. onActivityResult, by
			// contrast, replaces the list and must call setData.
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 判断是否重复
	 * @param sysmol
	 * @return
	 */
	private boolean isSymbalExists(String sysmol) {
		if (planList != null) {
			for (int i = 0; i < planList.size(); i++) {
				// True as soon as any stored symbol equals sysmol; an empty list gives false.
				if (planList != null && planList.size() > 0 && planList.get(i).getSecSymbol().equals(sysmol)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 拿到添加个股界面的股票列表
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.d("cc", "onActivityResult" + data);
		if (planList != null && data != null) {
			// The field now points at the list the editor returned, so the adapter is handed the
			// new reference. With no data the old list stays.
			planList = (List<PlanPosSec>) data.getSerializableExtra("planList");
			if (mAdapter != null) {
				mAdapter.setData(planList);
			}
		}
	}
	
}
