/*
 * Binds a list of untyped maps, one per suggestion, to suggestion_list_item rows. It reads the
 * keys sgsContent, sgsDate, sgsStatus, sgsType and sgsReply. The type and status codes are mapped
 * to fixed Chinese labels for display. Recycled row views reuse a ViewHolder kept in the view tag.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnorel.win9008.R;

import java.util.List;
import java.util.Map;

public class SuggestionListAdapter extends BaseAdapter {
	private Context context = null;
	private List<Map> dataSource = null;
	/** 
	 * LayoutInflater 布局的Inflater 
	 */   
	private LayoutInflater mInflater = null;  


	public SuggestionListAdapter(Context _context, List<Map> _dataSource) {
		context = _context;
		dataSource = _dataSource;
		mInflater = LayoutInflater.from(context);		
	}
	
	public int getCount() {
		return dataSource.size();
	}

	public Object getItem(int position) {
		return dataSource.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {		
		ViewHolder holder;
        if (convertView == null){ 
        	holder = new ViewHolder();  
            convertView = mInflater.inflate(R.layout.suggestion_list_item, null);  
            /** ====== 获得控件对象 ====== */ 
			   holder.sgsContent = (TextView)convertView.findViewById(R.id.sgsContentTxt); 
			   holder.sgsDate = (TextView)convertView.findViewById(R.id.sgsDateTxt); 
			   holder.sgsStatus = (TextView)convertView.findViewById(R.id.sgsStatusTxt);
			   holder.sgsType = (TextView)convertView.findViewById(R.id.sgsTypeTxt);	
			   convertView.setTag(holder);  
        } else {  
            holder = (ViewHolder) convertView.getTag();  
        }  
		/** ====== 为控件赋值 ====== */ 
		   holder.sgsContent.setText(""+dataSource.get(position).get("sgsContent"));	
		   holder.sgsDate.setText(""+dataSource.get(position).get("sgsDate"));
		   String sgsStatus = ""+dataSource.get(position).get("sgsStatus");
		   String sgsType = ""+dataSource.get(position).get("sgsType");

		   // The known type codes FNC, UI, NEW_REQ, OPT and OTHERS become labels; any other code,
		   // including a missing one that reads "null", is shown as-is.
		   if(sgsType.equals("FNC")){
			   sgsType = "功能意见";
		   }else if(sgsType.equals("UI")){
			   sgsType = "界面意见";
		   }else if(sgsType.equals("NEW_REQ")){
			   sgsType = "新需求";
		   }else if(sgsType.equals("OPT")){
			   sgsType = "操作意见";
		   }else if(sgsType.equals("OTHERS")){
			   sgsType = "其它";
		   }
		   
		   // OPEN shows a waiting-for-reply label, and CLOSED shows the sgsReply text, which reads
		   // null if that key is absent. Any other status is shown unchanged.
		   if(sgsStatus.equals("OPEN")){
			   sgsStatus = "状态：待回复";
		   }else if(sgsStatus.equals("CLOSED")){
			   sgsStatus = "回复："+dataSource.get(position).get("sgsReply"); 
		   }
		   holder.sgsStatus.setText(sgsStatus);
		   holder.sgsType.setText(sgsType);
		return convertView;
	}
	
    static class ViewHolder {  
    	public TextView sgsContent;
    	public TextView sgsDate;
    	public TextView sgsStatus;  
    	public TextView sgsType;
    } 
	
	
}
