/*
 * Shows a list of WhactConsul forecast rows in item_watch_analyse_adapter views and lets the user
 * add each stock to a watch list. Whether a row shows the added label or the add button depends on
 * share.getFirstOpen(). When it is true, a row counts as added if its code is in the Security list
 * passed in or in a SysbolMeg list restored from the win9008LocalCache preferences, and clicks
 * append to that cached JSON list. When it is false, only the Security list counts and clicks go
 * through AsyncTaskMethodUtil.addSingleWatch. After an add, the adapter redraws and asks the
 * owning WatchAnalyseAcitivity to reload through getSharesList.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.mywatch.WatchAnalyseAcitivity;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.entity.SysbolMeg;
import com.velnorel.win9008.entity.WhactConsul;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.SharePreferenceUtil;
import com.velnorel.win9008.util.Utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WatchConsultAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater = null;
	/**
	 * Rows being shown; getCount reads it without a null check, so the constructor must receive a
	 * non-null list.
	 */
	private List<WhactConsul> dataSource;
	private SharePreferenceUtil share;
	/**
	 * Symbols already on the account watch list, held by reference, so symbols appended after a
	 * server add are also seen by the caller that passed the list in.
	 */
	private List<Security> sList;
	/**
	 * In-memory copy of the cached watch list; each local add writes the whole list back as JSON,
	 * so it must start with every cached entry or earlier entries would be overwritten.
	 */
	private List<SysbolMeg> sysbolMegList;
	private WatchAnalyseAcitivity watchAnalyseAcitivity;

	public WatchConsultAdapter(Context context, List<WhactConsul> list,
			List<Security> securityList,WatchAnalyseAcitivity watchAnalyseAcitivity) {
		this.mContext = context;
		this.dataSource = list;
		this.sList = securityList;
		this.mInflater = LayoutInflater.from(context);
		this.watchAnalyseAcitivity=watchAnalyseAcitivity;
		share=new SharePreferenceUtil(mContext, "win9008LocalCache");
		sysbolMegList=new ArrayList<SysbolMeg>();
		// getWatchData parses the stored JSON again on every call, up to three times here; the
		// null check covers a parse that yields null, which leaves the list empty.
		if(getWatchData(share)!=null&&getWatchData(share).size()>0){
			sysbolMegList.addAll(getWatchData(share));
		}
	}

	/**
	 * A null list is ignored, so the adapter keeps showing its previous rows.
	 */
	public void setData(List<WhactConsul> mSlist) {
		if (mSlist != null) {
			this.dataSource = mSlist;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return dataSource.size();
	}

	@Override
	public WhactConsul getItem(int position) {
		return dataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final WhactConsul whactConsul = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.item_watch_analyse_adapter, null);
			holder.sharesName = (TextView) convertView
					.findViewById(R.id.shares_name);
			holder.sharesNumber = (TextView) convertView
					.findViewById(R.id.shares_number);
			holder.riseProbability = (TextView) convertView
					.findViewById(R.id.rise_probability);
			holder.bestPosition = (TextView) convertView
					.findViewById(R.id.best_position);
			holder.targetPrice = (TextView) convertView
					.findViewById(R.id.target_price);
			holder.addedText = (TextView) convertView
					.findViewById(R.id.added_text);
			holder.addImg = (LinearLayout) convertView
					.findViewById(R.id.add_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Position size as a percent with two decimals, e.g. 0.1234 becomes "12.34%".
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMinimumFractionDigits( 2 );
		
		
		NumberFormat nf2 = NumberFormat.getPercentInstance();
		nf2.setMinimumFractionDigits( 0 );
		
		// Gain probability scaled by 100 and rounded half up to a whole percent, e.g. 0.625
		// becomes "63%".
		DecimalFormat decimal = new DecimalFormat("#0%");
		decimal.setRoundingMode(RoundingMode.HALF_UP);
		holder.sharesName.setText(whactConsul.getSecName());
		holder.sharesNumber.setText(whactConsul.getFrcCode());
		holder.bestPosition.setText(nf.format(whactConsul.getFrcPositionSize()));
		holder.riseProbability
				.setText(decimal.format(whactConsul.getFrcGainProb()));
		holder.targetPrice.setText(Utils.getOnePointDoule(whactConsul
				.getHighPrice().doubleValue())+"");
		// Both widgets are set in every branch because rows are recycled and would otherwise keep
		// the previous item's state.
		if(share.getFirstOpen()){
			if(!isAdded(whactConsul)&&!isAddedForShare(whactConsul)){
				holder.addedText.setVisibility(View.GONE);
				holder.addImg.setVisibility(View.VISIBLE);
			}else{
				holder.addedText.setVisibility(View.VISIBLE);
				holder.addImg.setVisibility(View.GONE);
			}
		}else{
			if (isAdded(whactConsul)) {
				holder.addedText.setVisibility(View.VISIBLE);
				holder.addImg.setVisibility(View.GONE);
			} else {
				holder.addedText.setVisibility(View.GONE);
				holder.addImg.setVisibility(View.VISIBLE);
			}
		}
		// The listener is replaced on every bind so a recycled row adds the code of the item it
		// now shows.
		holder.addImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The mode is read again at click time, so it decides whether this add goes to the
				// server or to the local cache.
				if(!share.getFirstOpen()){
					List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
					requestparms.add(new BasicNameValuePair("symbol", whactConsul
							.getFrcCode()));
					AsyncTaskMethodUtil.getInstances(mContext).addSingleWatch(
							mContext, requestparms,
							new AsyncTaskMethodUtil.DataCallBackListener() {

								@Override
								public void dataCallBack(Object result) {
									// A result of 0 means success; any other Integer shows a
									// failure toast, and a null result does nothing.
									if (result != null) {
										Integer integer = (Integer) result;
										if (result != null && integer == 0) {
											Security security = new Security();
											security.setSymbol(whactConsul
													.getFrcCode());
											// Appending to sList makes isAdded true for this code,
											// so the redraw shows the added label without a
											// reload.
											sList.add(security);
											notifyDataSetChanged();
											watchAnalyseAcitivity.getSharesList(whactConsul.getFrcCode(), false,true);
										} else {
											Toast.makeText(mContext, "抱歉，添加自选股失败",
													Toast.LENGTH_SHORT).show();
										}
									}
								}
							});
				}else{
					SysbolMeg sysbolMeg=new SysbolMeg();
					sysbolMeg.setSysbol(whactConsul
							.getFrcCode());
					sysbolMegList.add(sysbolMeg);
					Gson mGson=new Gson();
					// The full list is serialized, replacing the stored value, which the next
					// constructor call reads back through getWatchData.
					share.setWatchList(mGson.toJson(sysbolMegList));
					notifyDataSetChanged();
					watchAnalyseAcitivity.getSharesList(whactConsul.getFrcCode(), false,true);
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		private TextView sharesName;
		private TextView sharesNumber;
		private TextView riseProbability;
		private TextView bestPosition;
		private TextView targetPrice;
		private TextView addedText;
		private LinearLayout addImg;
	}
	
	/**
	 * 获取缓存数据
	 * @param share
	 * @return
	 */
	private List<SysbolMeg> getWatchData(SharePreferenceUtil share){
		Gson gson=new Gson();
		return gson.fromJson(share.getWatchList(),new TypeToken<List<SysbolMeg>>(){}.getType());
	}
	/**
	 * Linear scan of the cached list comparing each stored symbol with the row's code; false when
	 * the list is empty.
	 */
	private boolean isAddedForShare(WhactConsul whactConsul){
		if (sysbolMegList != null && sysbolMegList.size() > 0) {
			for (int i = 0; i < sysbolMegList.size(); i++) {
				if (sysbolMegList.get(i).getSysbol()
						.equals(whactConsul.getFrcCode())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Same scan over the Security list, matching getSymbol against the row's code.
	 */
	private boolean isAdded(WhactConsul whactConsul) {
		if (sList != null && sList.size() > 0) {
			for (Security security : sList) {
				if (security.getSymbol().equals(whactConsul.getFrcCode())) {
					return true;
				}
			}
		}
		return false;
	}
}
