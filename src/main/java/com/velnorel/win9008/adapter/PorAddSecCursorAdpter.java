/*
 * Backs a search box over the local security table. As the user types, runQueryOnBackgroundThread
 * matches the text against keys and symbol, bindView fills each row with symbol and name, and
 * convertToString gives the text placed back into the box for a picked row. Each row shows either
 * an add icon or a delete icon, depending on whether the owning portfolio activity already holds
 * the symbol. The icons call back into that activity's addStock or removeStock.
 */
package com.velnorel.win9008.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.portfolio.PortfoIntelligenceActivity;
import com.velnorel.win9008.dao.DatabasesHelper;
import com.velnorel.win9008.dao.SecurityDB;
import com.velnorel.win9008.entity.Security;

public class PorAddSecCursorAdpter extends CursorAdapter {
	private int columnIndex;
	private Activity mContext;
	private PortfoIntelligenceActivity portfoIntelligenceActivity;
	public PorAddSecCursorAdpter(Activity context, Cursor c, int columnIndex,PortfoIntelligenceActivity portfoIntelligenceActivity) {
		super(context, c);
		this.columnIndex=columnIndex;
		mContext=context;
		this.portfoIntelligenceActivity=portfoIntelligenceActivity;
		
	}

	/**
	 * Column 2 is symbol and column 1 is name, matching the column order _id, name, symbol built
	 * in runQueryOnBackgroundThread, so changing that array means changing these indexes.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ViewHolder holder = (ViewHolder) view.getTag();
		final String  symbol=cursor.getString(2);
		// 设置显示内容
		holder.sharesNumber.setText(symbol);
		holder.sharesName.setText(cursor.getString(1));
		
		// Both branches set both icons because CursorAdapter recycles row views, and a reused row
		// would otherwise keep the previous symbol's state.
		if(portfoIntelligenceActivity.isAdd(symbol)){
			holder.addImg.setVisibility(View.GONE);
			holder.watchDelete.setVisibility(View.VISIBLE);
		}
		else{
			holder.addImg.setVisibility(View.VISIBLE);
			holder.watchDelete.setVisibility(View.GONE);
		}
		
		// Listeners are set again on every bind, so a recycled row acts on the symbol it shows
		// now.
		holder.watchDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
								// 执行删除过程。
								SecurityDB securityDB=new SecurityDB(mContext);
								Security security=securityDB.getSecBySymbol(symbol);
								 portfoIntelligenceActivity.removeStock(security.getSymbol());
			}
		});
		
		holder.addImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
								SecurityDB securityDB=new SecurityDB(mContext);
								// Only the symbol is captured, so the full Security is read from
								// SecurityDB on click to get the name and id that addStock needs.
								Security security=securityDB.getSecBySymbol(symbol);
								portfoIntelligenceActivity.addStock(security.getSymbol(),security.getName(),security.getId());
			}
		});
	}
	
	@Override 
	public String convertToString(Cursor cursor){ 
		// A row with symbol ABC and name Foo yields "ABC|Foo".
		return cursor.getString(2)+"|"+cursor.getString(1);
		} 

	@Override
	public View newView(Context arg0, Cursor arg1, ViewGroup arg2) {
		LayoutInflater mInflater = LayoutInflater.from(arg0);
		PorAddSecCursorAdpter.ViewHolder holder = new PorAddSecCursorAdpter.ViewHolder();
		View convertView=mInflater.inflate(R.layout.item_query_stock_adapter, null);
		holder.sharesName = (TextView) convertView.findViewById(R.id.name);
		holder.sharesNumber = (TextView) convertView.findViewById(R.id.number);
		holder.watchDelete = (ImageView) convertView.findViewById(R.id.watch_delte);
		holder.addImg= (ImageView) convertView.findViewById(R.id.add_img);
		convertView.setTag(holder);
		return convertView;
	}

	
	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraintStr) {
		SQLiteDatabase db = DatabasesHelper.getInstance(mContext).getWritableDatabase();
	    String selection = null;
	    Cursor cursor=null;
	    String columns[] = new String[] { "_id","name", "symbol"};
	    if(constraintStr!=null){
	        // keys is matched anywhere in its value, but symbol only as a prefix: typing 60
	        // matches symbol 600519 by symbol, while 160001 does not match by symbol. A null
	        // constraint runs no query and returns a null cursor.
	        selection = " keys like ? or symbol like ?";
	        String[] selectionArgs = new String[] { "%"+constraintStr.toString()+"%", constraintStr.toString()+"%" };
	        cursor = db.query("security", columns, selection, selectionArgs, null, null, null);
	    }
	    
	    return cursor;

	}

	class ViewHolder {
		private TextView sharesName;// 股票或基金名称
		private TextView sharesNumber;// 股票或基金代码
		private ImageView watchDelete;// 删除自选股
		private ImageView addImg;
	}
		

	
}
