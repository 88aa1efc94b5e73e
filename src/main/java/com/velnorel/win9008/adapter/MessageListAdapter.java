/*
 * Binds a list of message maps to list rows and reuses each row's three text views through a
 * holder stored in the row's tag. getView fills title, date and body from the keys msgTitle,
 * msgCreateDate and msgContent. It then styles title and date by the msgIsRead flag.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnorel.win9008.R;

import java.util.List;
import java.util.Map;

public class MessageListAdapter extends BaseAdapter{	
	
	private List<Map> dataSource;
	private LayoutInflater mInflater = null;
	private Context context;
	
	public MessageListAdapter(Context _context,List<Map> _dataSource){
		context = _context;
		dataSource = _dataSource;
		mInflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return dataSource.size();
	}

	@Override
	public Object getItem(int position) {
		return dataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its views are looked up once; recycled rows get them back from
		// the tag, which avoids repeated findViewById calls.
		if (convertView == null) {
			holder=new ViewHolder(); 
  			convertView = mInflater.inflate(R.layout.message_list_item, null);   					
  			holder.msgTitle=(TextView)convertView.findViewById(R.id.msgTitleTxt); 
  			holder.msgCreateDate=(TextView)convertView.findViewById(R.id.msgCreateDateTxt);
  			holder.msgContent=(TextView)convertView.findViewById(R.id.msgContentTxt);
  			convertView.setTag(holder);
		}else {
			 holder=(ViewHolder)convertView.getTag();
		}
	
		// Concatenating with an empty string turns a missing key into the text "null" instead of
		// throwing.
		holder.msgTitle.setText(""+dataSource.get(position).get("msgTitle"));
		holder.msgCreateDate.setText(""+dataSource.get(position).get("msgCreateDate"));
		holder.msgContent.setText(""+dataSource.get(position).get("msgContent"));
	
		// The flag must hold integer text, because a missing key yields "null", which
		// Integer.valueOf rejects with NumberFormatException; 0 means unread.
		int isRead = Integer.valueOf(""+dataSource.get(position).get("msgIsRead"));
		int color;
		// Both branches set bold and colour explicitly, because a recycled row still carries the
		// styling of the message it showed before.
		if(isRead == 0){
		  //未读标题为蓝色 已读为灰色
	      color = context.getResources().getColor(R.color.skyblue);
	      TextPaint tp = holder.msgTitle.getPaint();   
	      tp.setFakeBoldText(true);
		  holder.msgTitle.setTextColor(color);
		  holder.msgCreateDate.getPaint().setFakeBoldText(true);
		  holder.msgCreateDate.setTextColor(color);
		}else{
		  color = context.getResources().getColor(R.color.gray);
    	  TextPaint tp = holder.msgTitle.getPaint();   
  	      tp.setFakeBoldText(false);
		  holder.msgTitle.setTextColor(color);
		  holder.msgCreateDate.getPaint().setFakeBoldText(false);
		  holder.msgCreateDate.setTextColor(color);
		}
 
		return convertView;
	}
	static class ViewHolder {
		public TextView msgTitle;
		public TextView msgCreateDate;
		public TextView msgContent;
	
	}
}
