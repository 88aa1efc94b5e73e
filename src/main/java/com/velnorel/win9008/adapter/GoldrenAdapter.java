/*
 * Binds a list of Goldern records into list rows. Each row shows a security name and symbol, an
 * HTML description, a reformatted publish time and four action buttons. Rows reuse inflated views
 * through a ViewHolder, so getView resets every visibility, text and listener on each bind. The
 * watch-list button calls addStock or deleteStock, whose asynchronous callbacks flip the record's
 * isAdd flag and refresh the list, which rebinds the button. The details button opens the stock
 * details screen directly. The other two buttons store a choice and a symbol in index and mSymbol,
 * then call checkLogin, whose callback reads those fields to open a buy or sell screen, or the
 * login screen.
 */
package com.velnorel.win9008.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.activity.mywatch.StockDetailsActivity;
import com.velnorel.win9008.activity.trade.BuyActivity;
import com.velnorel.win9008.activity.trade.SellActivity;
import com.velnorel.win9008.entity.Goldern;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.entity.SysbolMeg;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.SharePreferenceUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GoldrenAdapter extends  BaseAdapter {
	
	private Context context;
	private List<Goldern> mList;
	private LayoutInflater mInflater = null;
	private boolean isNeedShowText = true;
	/**
	 * Set by a click just before checkLogin and read later in its callback: index 1 opens the buy
	 * screen and any other value the sell screen. The callback sees whatever the latest click
	 * stored.
	 */
	private String mSymbol;
	private int index;
	private SharePreferenceUtil share;
	private List<SysbolMeg> mSecurities;
	
	public GoldrenAdapter(Context context, List<Goldern> list) {
		this.context = context;
		this.mList = list;
		mInflater = LayoutInflater.from(this.context);
		share = new SharePreferenceUtil(context, "win9008LocalCache");
	}
	
	/**
	 * Replaces the list reference rather than copying it, so later changes to the caller's list
	 * show after the next refresh.
	 */
	public void setData(List<Goldern> list) {
		mList = list;
		notifyDataSetChanged();
		isNeedShowText = true;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Goldern getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A recycled row already holds its ViewHolder in the tag; only a new row inflates the
		// layout and looks up its views once.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.goldern_share_list_item, null);
			holder.shareName = ((TextView)convertView.findViewById(R.id.goldern_communication));
			holder.goldernDate = ((TextView)convertView.findViewById(R.id.gpldern_date));
			holder.goldernTheme = ((TextView)convertView.findViewById(R.id.goldern_textView));
			holder.evaluation = (TextView)convertView.findViewById(R.id.gpldern_join_ce);
			holder.tvBuyStock = (TextView) convertView.findViewById(R.id.gpldern_join_buy);
			holder.quotation = (TextView)convertView.findViewById(R.id.gpldern_join_hang);
			holder.selectMyself = (TextView)convertView.findViewById(R.id.gpldern_join_xuan);
			holder.itemTitleText = (TextView)convertView.findViewById(R.id.gold_item_title);
			holder.cantentLayout = (LinearLayout)convertView.findViewById(R.id.cantentLayout);
			holder.btnLayout = (RelativeLayout)convertView.findViewById(R.id.btn_layout);
			holder.goldTime=(TextView)convertView.findViewById(R.id.gold_item_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		final Goldern mGoldern = mList.get(position);
		if(mGoldern != null){
			holder.cantentLayout.setVisibility(View.GONE);
			holder.btnLayout.setVisibility(View.GONE);
			// Only the first row shows the title. Other rows use INVISIBLE rather than GONE, so
			// every row keeps the same layout space.
			if(position == 0){
				holder.itemTitleText.setVisibility(View.VISIBLE);
				isNeedShowText = false;
			}else{
				holder.itemTitleText.setVisibility(View.INVISIBLE);
			}
			//修改日期格式
			SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm");
			String strDate = "";
			// The stored time in yy-MM-dd HH:mm:ss form is reparsed and shown as MM-dd HH:mm,
			// dropping the year and seconds. An empty or unparsable value hides the time view,
			// though the suffixed text is still set.
			try {
				if(!TextUtils.isEmpty(mGoldern.getCreatOn())){
					strDate = df.format(new SimpleDateFormat("yy-MM-dd HH:mm:ss").parse(mGoldern.getCreatOn()));
					holder.goldTime.setVisibility(View.VISIBLE);
				}else{
					holder.goldTime.setVisibility(View.GONE);
				}
			} catch (ParseException e) {
				holder.goldTime.setVisibility(View.GONE);
				e.printStackTrace();
			}
			holder.goldTime.setText(strDate + "发布");
			holder.cantentLayout.setVisibility(View.VISIBLE);
			holder.btnLayout.setVisibility(View.VISIBLE);
		}

		holder.shareName.setText(mGoldern.getSecName());
		String str =    mGoldern.getDtlDescr();
		holder.goldernTheme.setText(Html.fromHtml(str == null ? "" : str));
		holder.goldernDate.setText(mGoldern.getSecSymbol());
		// These listeners capture position and read the item again at click time, so they act on
		// whatever the list holds at that position when clicked.
		holder.evaluation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				index = 0;
				mSymbol = getItem(position).getSecSymbol();
				checkLogin();
				
			}
		});
		holder.quotation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Security mSecurity = new Security();
				mSecurity.setSymbol(getItem(position).getSecSymbol());
				mSecurity.setName(getItem(position).getSecName());
				Intent intent=new Intent(context,
						StockDetailsActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("symbol", mSecurity);
				intent.putExtras(mBundle);
				context.startActivity(intent);
			}
		});
		
		//自选状态更改
		if (mGoldern.getIsAdd() == 1) {
			holder.selectMyself.setText("-自选");
			holder.selectMyself.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					deleteStock(mGoldern);
				}
			});
		} else {
			holder.selectMyself.setText("+自选");
			holder.selectMyself.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					addStock(mGoldern);					
				}
			});
		}
		
		holder.tvBuyStock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				index = 1;
				mSymbol = getItem(position).getSecSymbol();
				checkLogin();
			}
		});
		return convertView;
	}

	class ViewHolder {
		//标题
		private TextView shareName;
		//内容
		private TextView goldernTheme;
		//股票代码
		private TextView goldernDate;
		//评
		private TextView evaluation;
		//行情
		private TextView quotation;
		//买
		private TextView tvBuyStock;
		//自选
		private TextView selectMyself;
		//标题TITLE
		private TextView itemTitleText;
		
		private TextView goldTime;
		
		private LinearLayout cantentLayout;
		private RelativeLayout btnLayout;
		
	}
	

	/**
	 * Sends the symbol to the delete-watch request. A result of Integer 0 counts as success: it
	 * clears isAdd and refreshes, so getView shows the add action. A null result shows nothing.
	 */
	private void deleteStock(final Goldern goldern) {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		NameValuePair valuePair = null;
		valuePair = new BasicNameValuePair("symbol",
				goldern.getSecSymbol());
		requestparms.add(valuePair);
		AsyncTaskMethodUtil.getInstances(context).deleteWatch(context,
				requestparms, new AsyncTaskMethodUtil.DataCallBackListener() {

					@Override
					public void dataCallBack(Object result) {
						if (result != null) {
							Integer integer = (Integer) result;
							if (result != null && integer.intValue() == 0) {
								goldern.setIsAdd(0);
								Toast.makeText(context, "删除自选股成功", Toast.LENGTH_SHORT).show();
								notifyDataSetChanged();
							} else {
								Toast.makeText(context,
										"抱歉，删除自选股失败", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}

	/**
	 * Mirror of deleteStock using the add-watch request: on a result of 0 it sets isAdd to 1 and
	 * refreshes, so the row switches to the remove action.
	 */
	private void addStock(final Goldern goldern) {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		NameValuePair valuePair = null;

		valuePair = new BasicNameValuePair("symbol",
				goldern.getSecSymbol());
		requestparms.add(valuePair);
		AsyncTaskMethodUtil.getInstances(context).addSingleWatch(context,
				requestparms, new AsyncTaskMethodUtil.DataCallBackListener() {

					@Override
					public void dataCallBack(Object result) {
						if (result != null) {
							Integer integer = (Integer) result;
							if (result != null && integer.intValue() == 0) {
								goldern.setIsAdd(1);
								Toast.makeText(context, "添加自选股成功", Toast.LENGTH_SHORT).show();
								notifyDataSetChanged();
							} else {
								Toast.makeText(context,
										"抱歉，添加自选股失败", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}

	/**
	 * Sends an empty parameter list to the login check and acts in the callback on the errorCode
	 * field of the JSON result. Code 0 opens the buy screen when index is 1 and the sell screen
	 * otherwise, each with the symbol as stkcode. Any other code starts the login screen for
	 * result with request code 1001, which needs context to be an Activity. A null result shows a
	 * connection toast, and a parse error is only logged.
	 */
	private void checkLogin() {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();

		AsyncTaskMethodUtil.DataCallBackListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackListener() {
			@Override
			public void dataCallBack(Object result) {
				if (result != null) {
					try {
						JSONObject data = new JSONObject(result + "");
						int value = data.getInt("errorCode");
						Intent intent = new Intent();
						if (value == 0) {
							if(index==1){ //买
								intent.putExtra("stkcode", mSymbol);
								intent.setClass(context, BuyActivity.class);
								context.startActivity(intent);
							}else{ //评
								intent.putExtra("stkcode", mSymbol);
								intent.setClass(context, SellActivity.class);
								context.startActivity(intent);
							}
						} else{
							intent.setClass(context, LoginActivity.class);
							intent.putExtra("isFinish", true);
							((Activity) context).startActivityForResult(intent, 1001);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(context, "连接数据异常", Toast.LENGTH_SHORT).show();
				}
			}
		};
		AsyncTaskMethodUtil.getInstances(context).checkLogin(context,
				requestparms, dataCallBackListener);
	}
				        

	
}
