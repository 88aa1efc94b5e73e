/*
 * Shows the securities the user has entered for a release as an editable list, backed directly by
 * the activity's stockListData list, which the adapter reads and changes in place. Each row shows
 * name, symbol, quantity and price; the delete button removes its row, and tapping quantity or
 * price opens an input dialog. Allowed ranges for those dialogs come from the local
 * SharePreferenceUtil cache. A valid value is written back to the list item and
 * notifyDataSetChanged redraws the rows.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.release.StockReleaseActivity;
import com.velnorel.win9008.util.SharePreferenceUtil;
import com.velnorel.win9008.util.StringUtils;
import com.velnorel.win9008.util.Utils;
import com.velnorel.win9008.view.InputTextDialog;
import com.velnorel.win9008.view.ReleaseInputTextDialog;

/**
 * 证券录入列表适配器（可修改数量、价格或删除）
 */
public class StockReleaseListAdapter extends BaseAdapter {
	/**
	 * Caches the row's child views in the inflated row's tag, so recycled rows skip findViewById.
	 */
	static class ViewHolder { 
		public LinearLayout delBtn ;
		public TextView secNameLabel ;
		public TextView secSymbolLabel ;
		public TextView secQuantityTxt ;
		public TextView secPrice ;

	}
	private LayoutInflater 	mInflater = null; 
	private StockReleaseActivity stockRelease;
	private Context context;
	/**
	 * Kept in fields because the dialog button callbacks read the text back from the dialog
	 * instance created in the click handler.
	 */
	private InputTextDialog quantityInputDialog;
	private ReleaseInputTextDialog priceInputTextDialog;
	private SharePreferenceUtil share;
	/**
	 * 证券录入列表适配器构造方法
	 */
	public StockReleaseListAdapter(StockReleaseActivity stockRelease,Context _context){
		this.stockRelease=stockRelease;
		context=_context;
		mInflater = LayoutInflater.from(context);
		 // Cache named "win9008LocalCache"; it supplies the min/max quantity and cost price limits
		 // read when a dialog opens.
		 share = new SharePreferenceUtil(context,
					"win9008LocalCache");
	}
	@Override
	public int getCount() {
		// Count and items come straight from the activity's list, so any change to that list must
		// be followed by notifyDataSetChanged.
		return stockRelease.stockListData.size();	
	}
	   
	@Override
	public Object getItem(int position) {		
		return stockRelease.stockListData.get(position);
	}

	@Override
	public long getItemId(int position) {		
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 ViewHolder holder = null;
	        if (convertView == null) { 
	            holder = new ViewHolder();  
	            convertView = mInflater.inflate(R.layout.stock_release_list_item, null);  
	          	holder.secNameLabel=(TextView) convertView
	  	       	.findViewById(R.id.secNameLabel); 
	          	holder.secSymbolLabel=(TextView) convertView
	  	       	.findViewById(R.id.secSymbolLabel);
	          	holder.delBtn=(LinearLayout) convertView
	  	       	.findViewById(R.id.delBtn);
		       	holder.secQuantityTxt=(TextView) convertView
			       	.findViewById(R.id.tv_secQuantity);
		       	holder.secPrice=(TextView) convertView
			       	.findViewById(R.id.tv_secPrice);	

	            convertView.setTag(holder); 
	        } else { 
	            holder = (ViewHolder)convertView.getTag(); 
	        }  	
		holder.secNameLabel.setText(stockRelease.stockListData.get(position).getDisplayName());		
		holder.secSymbolLabel.setText(stockRelease.stockListData.get(position).getSymbol());
		holder.secQuantityTxt.setText(stockRelease.stockListData.get(position).getQuantity());
		holder.secPrice.setText(stockRelease.stockListData.get(position).getPrice());
		// Listeners are set on every bind, not only on inflate, so a recycled row's handlers use
		// the position it now shows.
		holder.delBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing by index shifts later items down; notifyDataSetChanged rebinds every
				// row so the captured positions match the list again.
				stockRelease.stockListData.remove(position);
				notifyDataSetChanged();
			}			
		});
		holder.secQuantityTxt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				quantityInputDialog=new InputTextDialog(context);
				quantityInputDialog.setInputType(InputType.TYPE_CLASS_NUMBER);
				quantityInputDialog.setTitle(context.getString(R.string.change_sec_quantity_label));
				stockRelease.hideKeyBoard();
				final int minNum=share.getRevivalMinQuantity();
				final int maxNum=share.getRevivalMaxQuantity();
			
				// Input length is the digit count of the maximum, e.g. maxNum 10000 gives a limit
				// of 5 characters.
				String upbound=new StringBuilder().append(maxNum).toString();
				int inputLength=upbound.toString().length();
				quantityInputDialog.setInputLength(inputLength);
				// A negative minimum or a non-positive maximum aborts with a toast before the
				// dialog is shown.
				if(minNum <0 ||maxNum<=0){
					Toast.makeText(context, "系统数据存在异常，请稍候重试", Toast.LENGTH_SHORT).show();
					return;
				}
				quantityInputDialog.setHint("请输入"+minNum+"到"+maxNum+"之间的整数",8);
				// A stored quantity of 0 is treated as unset, so the field stays empty and the
				// hint shows instead.
				if (Float.parseFloat(stockRelease.stockListData.get(position).getQuantity())!=0) {
					quantityInputDialog.setText(stockRelease.stockListData.get(position).getQuantity());
				}
				
				quantityInputDialog.setButton(context.getString(R.string.cancel_label),
					new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
								quantityInputDialog.dismiss();
							}	
					},			
						context.getString(R.string.ok_label),
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
								// Bounds are inclusive, e.g. with range 100 to 10000 the value 100
								// is accepted and 10001 is rejected. On rejection the method
								// returns before dismiss, so the dialog stays open for another
								// try.
								if( quantityInputDialog.getText()==null || quantityInputDialog.getText().equals("")||Integer.parseInt(quantityInputDialog.getText())<minNum||Integer.parseInt(quantityInputDialog.getText())>maxNum){
									Toast.makeText(context, "请输入"+minNum+"到"+maxNum+"之间的整数", Toast.LENGTH_SHORT).show();
									return;
								}
								quantityInputDialog.dismiss();
								if(quantityInputDialog.getText()!=null && !quantityInputDialog.getText().equals("")){
									// The value is stored as the entered string, not the parsed
									// integer.
									stockRelease.stockListData.get(position).setQuantity(quantityInputDialog.getText());
									notifyDataSetChanged();
								}	
							}
					});
				
				quantityInputDialog.show();
				// Focus is requested 100 ms after show so the dialog's views exist by the time it
				// runs.
				Handler mHandler = new Handler();
		        mHandler.postDelayed(new Runnable() {

		            public void run() {
		            	quantityInputDialog.requestFocus();
		            }
		        }, 100);
			}
		});
		holder.secPrice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				priceInputTextDialog=new ReleaseInputTextDialog(context);
				priceInputTextDialog.setInputLength(5);
				stockRelease.hideKeyBoard();	    
				// Applies price-specific input rules from Utils to the dialog's text field before
				// limits are read.
				Utils.setPricePoint(priceInputTextDialog.getFollowPlnCashBalanceTxt()
);
				String minPrice=share.getRevivalMinCostPrice();
				final String maxPrice=share.getRevivalMaxCostPrice();
	
				priceInputTextDialog.setHint("请输入"+minPrice+"到"+maxPrice+"的数");	
				final float minCostPrice=StringUtils.getStringToFloat(minPrice);
				final float maxCostPrice=StringUtils.getStringToFloat(maxPrice);
				// Unlike the quantity check, a maximum of exactly 0 still passes here.
				if(minCostPrice <0 ||maxCostPrice<0){
					Toast.makeText(context, "系统数据存在异常，请稍候重试", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if (Float.parseFloat(stockRelease.stockListData.get(position).getPrice())!=0) {
					priceInputTextDialog.setText(stockRelease.stockListData.get(position).getPrice());
				}
				
				priceInputTextDialog.setButton(context.getString(R.string.cancel_label),
					new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
								priceInputTextDialog.dismiss();
							}
					},			
						context.getString(R.string.ok_label),
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
							    // Parsing is wrapped so non-numeric text gets the same range toast
							    // and leaves the dialog open instead of propagating the exception.
							    try {
							     if( priceInputTextDialog.getText()==null || priceInputTextDialog.getText().equals("")
									||Float.parseFloat(priceInputTextDialog.getText())>maxCostPrice||Float.parseFloat(priceInputTextDialog.getText())<minCostPrice){
									Toast.makeText(context, "请输入"+minCostPrice+"到"+maxCostPrice+"的数", Toast.LENGTH_SHORT).show();
									
									return;
							     }}catch (Exception e) {
							    	 e.printStackTrace();
							    	 Toast.makeText(context, "请输入"+minCostPrice+"到"+maxCostPrice+"的数", Toast.LENGTH_SHORT).show();
									 return;
							     }
								priceInputTextDialog.dismiss();
								
								if(priceInputTextDialog.getText()!=null && !priceInputTextDialog.getText().equals("")){
									stockRelease.stockListData.get(position).setPrice(priceInputTextDialog.getText());
									notifyDataSetChanged();
								}
							}
					});
				
				priceInputTextDialog.show();
				Handler mHandler = new Handler();
		        mHandler.postDelayed(new Runnable() {

		            public void run() {
		            	priceInputTextDialog.requestFocus();
		            }
		        }, 100);
			}
		});
	        
	      return convertView;	
	}

}
