/*
 * Shows a watch list of Security items, each row with its number, symbol, name, price and change,
 * and lets the user open or remove a security. Tapping a row starts a GetStockHttpUrlToSina task
 * for that security. Tapping its delete button opens a confirmation dialog, and confirming runs
 * DeleteMyWatchList, which sends the security's id to the server off the UI thread. On success the
 * item is removed from the shared list and the view is redrawn. The list passed in is held by
 * reference and changed in place, and one loading dialog is shared by all delete tasks.
 */
package com.velnorel.win9008.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.FlippingLoadingDialog;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.task.GetStockHttpUrlToSina;
import com.velnorel.win9008.util.HttpClientHelper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWatchListAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private List<Security> dataSource;
	private Context mContext;
	/**
	 * Built once in the constructor and reused by every DeleteMyWatchList, which shows it before
	 * the request and dismisses it afterwards.
	 */
	protected FlippingLoadingDialog mLoadingDialog;
	

	public MyWatchListAdapter(Context context,List<Security> _dataSource) {		
		this.mContext = context;
		this.dataSource = _dataSource;
		this.mInflater = LayoutInflater.from(this.mContext);
		this.mLoadingDialog=new FlippingLoadingDialog(mContext, mContext.getString(R.string.request_server_label));
	}
	
	@Override
	public int getCount() {
		return dataSource.size();
	}

	@Override
	public Security getItem(int position) {
		return dataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Removes by position and redraws, so callers pass a position looked up just before the call,
	 * since an older one may now point at another item.
	 */
	private void refresh(final int index) { 
		dataSource.remove(index);
		this.notifyDataSetChanged();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Captured by the delete button listener, which passes deleteItem the position this row
		// had when it was bound.
		final int index=position;
		final Security security=getItem(position);
		
		// Inflates a new row and stores its holder as the tag only when nothing is offered for
		// reuse; otherwise the cached holder is taken from the recycled row.
		if (convertView == null) {
			holder = new ViewHolder();
		convertView = mInflater.inflate(R.layout.my_watch_list_item,
			null);
		holder.listNoLabel = (TextView) convertView.findViewById(R.id.listNoLabel);
		holder.secSymbolLabel = (TextView) convertView.findViewById(R.id.secSymbolLabel);
		holder.secNameLabel = (TextView) convertView.findViewById(R.id.secNameLabel);
		holder.currPriceLabel = (TextView) convertView.findViewById(R.id.currPriceLabel);	
		holder.gainLabel = (TextView) convertView.findViewById(R.id.gainLabel);
		holder.gainValuelabel = (TextView) convertView.findViewById(R.id.gainValuelabel);
		holder.delBtn=(LinearLayout) convertView.findViewById(R.id.delBtn);
	convertView.setTag(holder);
		} else {
		holder = (ViewHolder) convertView.getTag();
		}
		NumberFormat nf1 = NumberFormat.getPercentInstance();
		nf1.setMinimumFractionDigits(2);
		
		 holder.secNameLabel.setText(dataSource.get(position).getName());
		 holder.secSymbolLabel.setText(dataSource.get(position).getSymbol());
		 // Row numbers are 1-based, so position 0 shows "1".
		 holder.listNoLabel.setText(position+1 +"");
		 
		 // There are three cases: a null current price shows dashes, a positive price is shown
		 // with two decimals along with the change, and a zero or negative price falls back to
		 // getLastPrice with a dash for the change.
		 if(dataSource.get(position).getCurrPrice()!=null){
			 if(dataSource.get(position).getCurrPrice()>0){
				 holder.currPriceLabel.setText(String.format("%.2f",dataSource.get(position).getCurrPrice())); 
				
				 if(dataSource.get(position).getGain()!=null){
					 // The gain is a fraction shown as a percent with two decimals and a leading
					 // plus, so 0.0123 shows "+1.23%"; negative gains get their minus sign from
					 // the formatter, and getGainValue is printed with two decimals beside it.
					 if(dataSource.get(position).getGain()>0){
						 holder.gainLabel.setText("+"+nf1.format(dataSource.get(position).getGain()));
						 holder.gainValuelabel.setText("+"+String.format("%.2f",dataSource.get(position).getGainValue())); 
						 holder.gainLabel.setBackgroundColor(mContext.getResources().getColor(R.color.listview_item_red));
						 holder.gainValuelabel.setTextColor(0xffff4200);
					 }else if(dataSource.get(position).getGain()<0){
						 holder.gainLabel.setText(nf1.format(dataSource.get(position).getGain()));
						 holder.gainValuelabel.setText(String.format("%.2f",dataSource.get(position).getGainValue())); 
						 holder.gainLabel.setBackgroundColor(mContext.getResources().getColor(R.color.listview_item_greed));
						 holder.gainValuelabel.setTextColor(0xff018633);
					 }else{
						 // A gain of exactly zero gets fixed "0.00%" and "0.00" strings instead of
						 // formatted values.
						 holder.gainLabel.setText("0.00%");
						 holder.gainLabel.setBackgroundColor(mContext.getResources().getColor(R.color.listview_item_greed));
						holder.gainValuelabel.setText("0.00"); 
					 }		 
				 }else{
					 // A null gain clears both change labels.
					 holder.gainLabel.setText("");
					 holder.gainLabel.setBackgroundColor(mContext.getResources().getColor(R.color.listview_item_greed));
					 holder.gainValuelabel.setText("");
				 }
			 }else{
				 holder.currPriceLabel.setText(String.format("%.2f",dataSource.get(position).getLastPrice())); 	
				 holder.gainLabel.setText("-");
				 holder.gainLabel.setBackgroundColor(mContext.getResources().getColor(R.color.listview_item_greed));
				 holder.gainValuelabel.setText("");
			 }	 	 
		 }else{
			
			 holder.currPriceLabel.setText(" - "); 	
			 holder.gainLabel.setText("-");
			 holder.gainLabel.setBackgroundColor(mContext.getResources().getColor(R.color.listview_item_greed));
			 holder.gainValuelabel.setText("");
		 }
		 
		
		//点击事件 
		 convertView.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v){
					String secSymbol = security.getSymbol();
					String secName = security.getName();
									
					// Uses the symbol and name of the Security captured when this row was last
					// bound.
					new GetStockHttpUrlToSina(secSymbol,secName,mContext,false).execute();				
				}						
			});
		 
		 //移除事件
		 holder.delBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 deleteItem(index);
				}
			});
		 
		return convertView;
	}
	
	//移除操作
	public void deleteItem(int _index) {
		final int index=_index;
		final Security security=dataSource.get(_index);
			AlertDialog.Builder alertDialog=new AlertDialog.Builder(mContext);
			alertDialog.setTitle(R.string.delete_my_watch_sec_label);
			alertDialog.setMessage(mContext.getString(R.string.confirm_delete_label)+dataSource.get(index).getName()+"？");
			alertDialog.setPositiveButton(R.string.ok_label, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialogInterface, int i){
					// The item is fixed when the dialog opens. Its current index is looked up
					// here, and the task keeps the item itself.
					int current=dataSource.indexOf(security);
					if(current>=0){
						new DeleteMyWatchList(current).execute();
					}
				}				
			});
			alertDialog.setNegativeButton(R.string.cancel_label, null);
			alertDialog.show();
	}
	
	/**
	 * AsyncTask runs onPreExecute and onPostExecute on the UI thread and doInBackground on a
	 * worker thread, so the list changes only on the UI thread. The result is 1 for success and
	 * null for failure.
	 */
	public class DeleteMyWatchList extends AsyncTask<String,Void,Integer>{		

		private Integer index = null;		
		private Security security = null;

		/**
		 * Reads the Security at _index right away on the creating thread, so the index must be
		 * current when the task is built, which deleteItem ensures with its lookup.
		 */
		public DeleteMyWatchList(Integer _index) {
			super();
			this.index = _index;
			this.security = dataSource.get(_index);
		}

		@Override
		protected Integer doInBackground(String... params) {
			// Stays null unless the server's JSON has errorCode 0. A non-zero code, malformed JSON
			// or an AppException from the helper all leave it null, and onPostExecute treats null
			// as failure.
			Integer returnStatus = null;
			
			Security security = this.security;

			String url = AppConfig.SERVER_HOST + "watch-list!delete.do";
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters
					.add(new BasicNameValuePair("secId", security.getId().toString()));
			try {
				String json = HttpClientHelper.getDataFromServer(mContext, url,parameters);
				JSONObject jsonObject = new JSONObject(json);
				int errorCode = jsonObject.getInt("errorCode");
				if (errorCode == 0) {
					returnStatus = 1;
				} else {
					returnStatus = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				returnStatus = null;
			} catch (AppException e) {
				e.printStackTrace();
				returnStatus = null;
			}
			return returnStatus;
		}

		@Override
		protected void onPostExecute(Integer data) {
			  // The dialog is closed whether the delete worked or not.
			  if(mLoadingDialog.isShowing()){
					mLoadingDialog.dismiss();
				}
			  if(data!=null && data.intValue()==1){
				  // refresh takes an int and List.remove(int) removes by position. The position
				  // is looked up from the item now, since the list may have changed.
				  int pos=dataSource.indexOf(this.security);
				  // If the item has already left the list, nothing is removed but success is still
				  // reported.
				  if(pos>=0){
					  refresh(pos);
				  }
				  Toast.makeText(mContext.getApplicationContext(), R.string.delete_suss_label, Toast.LENGTH_SHORT).show();
			  }else{
				  Toast.makeText(mContext.getApplicationContext(), R.string.delete_error_label, Toast.LENGTH_SHORT).show();
			  }
		}

		@Override
		protected void onPreExecute() {
			// The shared dialog's text is set again on each run before it is shown.
			mLoadingDialog.setText(mContext.getString(R.string.delete_label));
			mLoadingDialog.show();
		}
	}
	
	
	/**
	 * Caches one row's child views, including the delete button container, so lookups happen only
	 * on inflation.
	 */
	static class ViewHolder {
		public TextView listNoLabel;
		public TextView secSymbolLabel;
		public TextView secNameLabel;
		public TextView currPriceLabel;
		public TextView gainLabel;
		public TextView gainValuelabel;
		public LinearLayout delBtn;
		
	}
 
}
