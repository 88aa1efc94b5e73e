/*
 * Lists securities being added to a portfolio, with a 1-based row number, name, symbol and
 * quantity. The delete icon removes the row's Security from the backing list. Tapping the quantity
 * opens an InputTextDialog whose confirmed number is checked against maximum and minimum bounds
 * read from the "win9008LocalCache" preferences. Both actions change secList in place, so the
 * caller's list sees the edits, and then notify the view to redraw. One dialog field is shared by
 * all rows, and each tap replaces it.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.util.SharePreferenceUtil;
import com.velnorel.win9008.view.InputTextDialog;

import java.util.ArrayList;
import java.util.List;

// 将股票加入到组合
public class WareImportStockAdapter extends BaseAdapter {

    private LayoutInflater mInflater = null;
    private List<Security> secList = new ArrayList<Security>();
    private InputTextDialog quantityInputDialog;
    private SharePreferenceUtil share;
    private Context context;
    public WareImportStockAdapter(Context context, List<Security> secList) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.secList = secList;
        // The bounds are read from this store on every confirm, not cached here, so a changed
        // bound applies to the next confirm.
        share = new SharePreferenceUtil(context, "win9008LocalCache");
    }

    @Override
    public int getCount() {
        return secList.size();
    }

    @Override
    public Object getItem(int position) {
        return secList.get(position);
    }
    public void setData(List<Security> secList){
    	if(null!=secList&&secList.size()>0){
    		this.secList=secList;
    		this.notifyDataSetChanged();
    	}
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	// The final copy of the position lets the click listeners below refer to this row's index.
    	final int index = position;
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.add_sec_list_item_two, null);
            holder.secNameLabel = (TextView) convertView.findViewById(R.id.secNameLabel);
            holder.stockNum  =(TextView) convertView.findViewById(R.id.stockNum);
            holder.delBtn  =(ImageView) convertView.findViewById(R.id.delBtn);
            holder.secSymbolLabel =(TextView) convertView.findViewById(R.id.secSymbolLabel);
            holder.listNoLabel =(TextView) convertView.findViewById(R.id.listNoLabel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
    
        holder.secNameLabel.setText(secList.get(position).getName());
        // position+1 is added first and then turned into a string, so position 0 shows "1".
        holder.listNoLabel.setText(position+1+"");
        // The quantity text must parse as a float or this throws. A positive value is shown as
        // stored, while zero or a negative value shows "0".
        if (Float.parseFloat(secList.get(position).getQuantity())>0){
        	holder.stockNum.setText(secList.get(position).getQuantity());	
        }else{
            holder.stockNum.setText("0");	
        }
        holder.secSymbolLabel.setText(secList.get(position).getSymbol());
        
        // Removing by the captured index and then notifying causes every later row to be rebound
        // with its new, shifted index.
        holder.delBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				secList.remove(index);
				WareImportStockAdapter.this.notifyDataSetChanged();
			}
		});
        
        holder.stockNum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A fresh dialog is stored in the field so the button callbacks and the delayed
				// focus task can reach it.
				quantityInputDialog =  new InputTextDialog(context);
				// At most eight digits of a number-class input stay within int range (99,999,999),
				// which the parseInt below relies on.
				quantityInputDialog.setInputLength(8);
				quantityInputDialog.setInputType(InputType.TYPE_CLASS_NUMBER);
				quantityInputDialog.setTitle(context.getString(R.string.change_sec_quantity_label));
				quantityInputDialog.setHint(context.getString(R.string.sec_quantity_input_hint));
				// The stored quantity is pre-filled only when it is positive, so a zero quantity
				// opens an empty field.
				if (Float.parseFloat(secList.get(index).getQuantity())>0.0){
				quantityInputDialog.setText(secList.get(index).getQuantity());	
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
								quantityInputDialog.dismiss();
								// Empty input sets the quantity to "0". Otherwise, with a max of
								// 10000 and a min of 100, an input of 50 only shows the "input"
								// toast and 20000 shows the limit toast, leaving the quantity
								// unchanged, while 500 is stored. The stored value is the
								// untrimmed dialog text, not the parsed number.
								if (quantityInputDialog.getText()!=null && !quantityInputDialog.getText().equals("")){
									 int num =Integer.parseInt(quantityInputDialog.getText().toString().trim());
								     int rePositionMaxQuantity = Integer.parseInt(share.getRePositionMaxQuantity());
								     int rePositionMinQuantity = Integer.parseInt(share.getRePositionMinQuantity());
								     if( num > rePositionMaxQuantity ){
								    	 Toast.makeText(context, "请把股票只数控制在"+rePositionMaxQuantity+"以内",Toast.LENGTH_SHORT).show();
									     }else if( num < rePositionMinQuantity ){
									    	 Toast.makeText(context, "请输入股票只数",Toast.LENGTH_SHORT).show();
									     }else{
								    	 
								    	 secList.get(index).setQuantity(quantityInputDialog.getText());	
								     }
								}else{
									secList.get(index).setQuantity("0");
								}
							
								// This runs on every confirm, including rejected input, so the row
								// is redrawn either way.
								WareImportStockAdapter.this.notifyDataSetChanged();
							}
						});
				quantityInputDialog.show();
				// Focus is requested 100 ms after show() through a Handler on the calling thread's
				// looper, giving the dialog time to appear first.
				Handler timeHandler = new Handler();
				timeHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						quantityInputDialog.requestFocus();
					}
				}, 100);
			
			}
		});
            return convertView;
    }
    
    static class  ViewHolder{
        public  TextView secNameLabel;
        public  TextView stockNum;
        public ImageView delBtn;
        public  TextView secSymbolLabel;
        public  TextView listNoLabel;
    }
}
