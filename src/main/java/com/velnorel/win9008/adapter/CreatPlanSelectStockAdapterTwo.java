/*
 * Lists securities by name and symbol for selection, with an add or a delete icon per row. The
 * owning CreatPlanSelectStockActivity decides which icon shows through isSymbalExistsForSelect,
 * and it receives the clicks through addWatchList and delWatchList. The adapter keeps only the
 * list and the activity reference. Icons reflect the activity's state when a row is drawn, so they
 * change only after a redraw such as the one setDate requests.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.mywatch.CreatPlanSelectStockActivity;
import com.velnorel.win9008.entity.Security;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

/***
 * 选择标的
 * 
 */
public class CreatPlanSelectStockAdapterTwo extends BaseAdapter {
	
	private Context context;
	private LayoutInflater mInflater = null;
	private List<Security> dataSource;
	private CreatPlanSelectStockActivity selectStockActivity;
	
	public CreatPlanSelectStockAdapterTwo(Context context,List<Security> dataSource,CreatPlanSelectStockActivity selectStockActivity) {
		super();
		this.context = context;
		this.dataSource = dataSource;
		mInflater = LayoutInflater.from(context);
		this.selectStockActivity = selectStockActivity;
	}
	
	/**
	 * 得到自选股的list
	 * 
	 * @param dataSource
	 */
	public void setDate(List<Security> dataSource) {
		// Replaces the list whatever it holds, null included, and always requests a redraw.
		this.dataSource = dataSource;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return dataSource != null ? dataSource.size() : 0;
	}

	@Override
	public Security getItem(int position) {
		// Only a null list is mapped to null here; for an empty list getCount is zero, so the
		// ListView never asks for a position.
		return dataSource != null ? dataSource.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow rows rather than securities when the list
		// changes.
		return dataSource != null ? position : 0;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final Security security = getItem(position);
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the root's layout_* attributes from
			// item_select_stock_adapter are not applied.
			convertView = mInflater.inflate(R.layout.item_select_stock_adapter, null);
			holder.sharesName = (TextView) convertView.findViewById(R.id.shares_name);
			holder.sharesNumber = (TextView) convertView.findViewById(R.id.shares_number);
			holder.addImg = (ImageView) convertView.findViewById(R.id.add_img);
			holder.delImg = (ImageView) convertView.findViewById(R.id.del_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.sharesName.setText(security.getName());
		holder.sharesNumber.setText(security.getSymbol());
		// The boolean false is passed to the activity as is; a true result means the symbol is
		// already chosen, so only the delete icon shows.
		if(selectStockActivity.isSymbalExistsForSelect(security.getSymbol(), false)){
			holder.addImg.setVisibility(View.GONE);
			holder.delImg.setVisibility(View.VISIBLE);
		}else{
			holder.addImg.setVisibility(View.VISIBLE);
			holder.delImg.setVisibility(View.GONE);
		}
		
		// Set again on each bind so that, after recycling, the icon acts on the security now
		// displayed, captured through the final local.
		holder.addImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectStockActivity.addWatchList(security);
			}
		});
		
		// Removal is left to the activity; this adapter does not drop the row or redraw by itself.
		holder.delImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectStockActivity.delWatchList(security);
			}
		});
		
		
		NumberFormat percentFormat = NumberFormat.getPercentInstance();
		percentFormat.setMinimumFractionDigits(2);
		NumberFormat numberformat = NumberFormat.getPercentInstance();
		DecimalFormat decimalformat = new DecimalFormat("#,##0");
		return convertView;
	}

	/**
	 * Child views are stored in the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		private TextView sharesName;
		private TextView sharesNumber;
		private TextView watchAdded;
		private ImageView addImg;
		private ImageView delImg;
	}

	
}
