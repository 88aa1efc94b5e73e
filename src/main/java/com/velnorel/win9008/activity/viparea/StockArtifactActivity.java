/*
 * Lists the stock-picking categories in a grid and sends a tap on one to its stock list, to the
 * VIP authority screen, or to login. Each onResume refetches the list through AsyncTaskMethodUtil
 * and swaps it into the adapter, showing the no-data hint when it comes back empty. One click
 * listener serves the title help icon and the cancel and upgrade buttons of the dialog built by
 * dialog(), which share the dialog field.
 */
package com.velnorel.win9008.activity.viparea;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.activity.myself.MyMemberActivity;
import com.velnorel.win9008.activity.myself.NewbieWebViewActivity;
import com.velnorel.win9008.activity.portfolio.VIPAuthorityActivity;
import com.velnorel.win9008.adapter.ArtifactAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.Artifact;
import com.velnorel.win9008.entity.SelectArtifactList;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 选股---神器
 */
public class StockArtifactActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Replaced by the server's list on each successful non-empty load; the adapter receives each
	 * new list through setData.
	 */
	private List<Artifact> artifacts = new ArrayList<Artifact>();
	private ArtifactAdapter  mArtifactAdapter;
	private ProgressBar loadingProgressBar;
	private TextView tvNodata;//显示没数据
	private GridView artifactGridView;//神器股票
	private Context mContext;
	/**
	 * Set by dialog(); the cancel and upgrade handlers dismiss it, and those buttons are only
	 * wired up there.
	 */
	private Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_stock);	
		mContext = this;
		initTitle(R.string.more_fragment_select_stock, 0, R.drawable.bg_title_question_selector, -1);
		initViews();
		initEvents();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Refetches on every resume, so the grid reflects the server's current list each time this
		// screen returns to the front.
		findUniverseList();
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.win_right_icon: 
			intent.setClass(this, NewbieWebViewActivity.class);
			// The help page address is built from the configured server host.
			String url = AppConfig.SERVER_HOST + "app/help/picking.html";
			intent.putExtra("url", url);
			intent.putExtra("title", "选股神器");
			startActivity(intent);
					
			break;

		case R.id.tv_cancel_btn://取消
			dialog.dismiss();
			break;
		case R.id.tv_sure_btn://升级
			int type ;
			// Gold and diamond members get level 2; any other or unknown level gets 1.
			if(HttpClientHelper.accVipLevel !=null&&HttpClientHelper.accVipLevel.equals("MEM_GOLD")){
				type=2;
			}else if(HttpClientHelper.accVipLevel !=null&&HttpClientHelper.accVipLevel.equals("MEM_DIAMOND")){
				type=2;
			}else{
				type=1;
			}
			intent.setClass(this, MyMemberActivity.class);
			intent.putExtra("level",type);
			startActivity(intent);
			dialog.dismiss();
			break;

		default:
			break;
		}
	
	}

	@Override
	protected void initViews() {
		tvNodata = (TextView) findViewById(R.id.tv_nodata_hint);
		loadingProgressBar = (ProgressBar) findViewById(R.id.progress_loading);
		artifactGridView = (GridView) findViewById(R.id.gv_artifact_list);
		mArtifactAdapter = new ArtifactAdapter(this, artifacts);
	}

	@Override
	protected void initEvents() {
		artifactGridView.setAdapter(mArtifactAdapter);
		artifactGridView.setOnItemClickListener(this);
		findViewById(R.id.win_right_icon).setOnClickListener(this);
	}
	/**
	 * 拿数据
	 */
	private void findUniverseList() {
		loadingProgressBar.setVisibility(View.VISIBLE);
		artifactGridView.setVisibility(View.GONE);
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		AsyncTaskMethodUtil.DataCallBackErrorMessageListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
			@Override
			public void dataCallBack(Object result, String errorMessage) {
				if(result != null){
					SelectArtifactList mArtifactList= (SelectArtifactList) result;
					// A null list and an empty list both show the no-data hint.
					List<Artifact> Artifacts = mArtifactList.getObject();
					if(Artifacts !=null && Artifacts.size() > 0){
						if (artifacts != null) {
							// Clears the previous list before replacing it; setData just below
							// points the adapter at the new list.
							artifacts.clear();
						}
						artifacts = Artifacts;
						if(artifacts != null && artifacts.size() >0){
							mArtifactAdapter.setData(artifacts);
							tvNodata.setVisibility(View.GONE);
							artifactGridView.setVisibility(View.VISIBLE);
						}else{
							tvNodata.setVisibility(View.VISIBLE);
							artifactGridView.setVisibility(View.GONE);
						}
					}else{
						tvNodata.setVisibility(View.VISIBLE);
						artifactGridView.setVisibility(View.GONE);
					}
				}else{
					// The literal text "null" is filtered out like an empty message.
					if(!"".equals(errorMessage)&&!"null".equals(errorMessage)){
						Toast.makeText(StockArtifactActivity.this, errorMessage, Toast.LENGTH_LONG).show();
					}
				}
				loadingProgressBar.setVisibility(View.GONE);
			}
		};
		AsyncTaskMethodUtil.getInstances(this).findUniverseList(this, requestparms, dataCallBackListener);
	}
	/**
	 * 点击选股神器的一种
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps are ignored until a non-empty list has loaded.
		if(artifacts != null && artifacts.size() >0){
			Artifact mArtifact = (Artifact) parent.getItemAtPosition(position);
			Intent intent = new Intent();
			// A non-null cookie store counts as logged in; otherwise the login screen opens with
			// isFinish set.
			if(HttpClientHelper.cookieStore != null){//登录了
				if (mArtifact.getIsShow() == 1) {//child 显示  已购买或默认解锁
					Bundle bundle = new Bundle();
					// Passed as a Serializable under "artifact", the key ArtifactStockTypeActivity
					// reads in onCreate.
					bundle.putSerializable("artifact", mArtifact);
					intent.putExtras(bundle);
					intent.setClass(this, ArtifactStockTypeActivity.class);
					startActivity(intent);
				} else {//未解锁
					intent.setClass(mContext, VIPAuthorityActivity.class);
					intent.putExtra("flag", 9);//9表示选股神器
					startActivity(intent);

				}
			}else{
				intent.setClass(mContext, LoginActivity.class);
				intent.putExtra("isFinish", true);
				mContext.startActivity(intent);
			}
		}		
	}
	
	/**
	 * Builds a dialog from a custom layout whose two buttons route back to onClick and stores it
	 * in the dialog field; tapping outside it cancels it.
	 */
	private void dialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(R.layout.common_dialog_general, null);
		builder.setView(view);
		((TextView) view.findViewById(R.id.dialog_generic_htv_title)).setText("提示");
		TextView tvHint = ((TextView) view.findViewById(R.id.dialog_generic_htv_message));
		tvHint.setText(msg);
		TextView tvHnow = (TextView) view.findViewById(R.id.tv_cancel_btn);
		TextView tvUpdate = (TextView) view.findViewById(R.id.tv_sure_btn);
		tvUpdate.setOnClickListener(this);
		tvHnow.setOnClickListener(this);
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
}
