/*
 * Shows the user's watched securities and handles their row actions. getView fills each row with
 * name, symbol, bullish ratio, price and a signed, colored percent gain. A click opens
 * StockDetailsActivity for a result. A long click opens a dialog to delete the item or move it to
 * the top. Each action takes one of two paths. When getFirstOpen() is true and
 * HttpClientHelper.cookieStore is null, it edits the JSON watch list stored in
 * SharePreferenceUtil. Otherwise it sends the symbol to the server in an AsyncTask, and the
 * in-memory list changes only once the server returns errorCode 0.
 */
package com.velnorel.win9008.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.mywatch.StockDetailsActivity;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.entity.SysbolMeg;
import com.velnorel.win9008.fragment.MyWatchFragment;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWatchAdapter extends BaseAdapter {

	private Activity context = null;
	private LayoutInflater mInflater = null;
	private List<Security> security;
	private SharePreferenceUtil shaerUtil;
	/**
	 * Scratch list rebuilt from the cached JSON by each local delete or place-top, then serialized
	 * back to the cache.
	 */
	private List<SysbolMeg> sysbolList = new ArrayList<SysbolMeg>();;

	public MyWatchAdapter(Activity context, List<Security> security) {
		this.context = context;
		this.security = security;
		this.mInflater = LayoutInflater.from(context);
		shaerUtil = new SharePreferenceUtil(context, "win9008LocalCache");
	}

	public void setData(List<Security> mSecurity) {
		this.security = mSecurity;
	}

	@Override
	public int getCount() {
		return security.size();
	}

	@Override
	public Object getItem(int arg0) {
		return security.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * Removes the row at index and redraws; used by both the local and server delete paths.
	 */
	private void refresh(int index) {
		security.remove(index);
		this.notifyDataSetChanged();
	}

	/**
	 * Moves the item at index to the front; for example [A, B, C] with index 2 becomes [C, A, B].
	 */
	private void refreshMyWatchList(int index) {
		Security sec = security.get(index);
		security.remove(sec);
		security.add(0, sec);
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int index = position;
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.my_watch_list_item, null);
			holder.secNameLabel = (TextView) convertView
					.findViewById(R.id.secNameLabel);
			holder.secSymbolLabel = (TextView) convertView
					.findViewById(R.id.secSymbolLabel);
			holder.currPriceLabel = (TextView) convertView
					.findViewById(R.id.currPriceLabel);
			holder.gainLabel = (TextView) convertView
					.findViewById(R.id.gainLabel);
			holder.lookZhangGain = (TextView) convertView
					.findViewById(R.id.lookZhangGain);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Security security = (Security) getItem(position);

		final Security sec = security;
		
		// Percent format with two decimals; a gain of 0.0123 renders as +1.23% and -0.0123 as
		// -1.23%.
		NumberFormat nf1 = NumberFormat.getPercentInstance();
		nf1.setMinimumFractionDigits(2);

		holder.secNameLabel.setText(security.getName());
		holder.secSymbolLabel.setText("(" + security.getSymbol() + ")");
		holder.lookZhangGain.setText(security.getBullishRatio() + "%"); // 看涨程度

		// Without a price, both price and gain show "--" in the neutral color. With a price but a
		// null gain, only the gain shows "--".
		if (security.getCurrPrice() != null) {
			holder.currPriceLabel.setText(String.format("%.2f",
					security.getCurrPrice()));
			if (security.getGain() != null) {
				// When isStop() is true, a fixed label replaces the gain figure whatever its sign.
				// Otherwise the sign picks the rise, fall or neutral color.
				if (security.isStop()) {
					holder.gainLabel.setText("停牌");
					holder.gainLabel.setTextColor(context.getResources()
							.getColor(R.color.bg_unmember_color));
				} else {
					if (security.getGain() > 0) {
						holder.gainLabel.setText("+"
								+ nf1.format(security.getGain()));
						holder.gainLabel.setTextColor(context.getResources()
								.getColor(R.color.watch_rise));
					} else if (security.getGain() < 0) {
						holder.gainLabel.setText(nf1.format(security.getGain()));
						holder.gainLabel.setTextColor(context.getResources()
								.getColor(R.color.watch_fall));
					} else {
						holder.gainLabel.setText(nf1.format(security.getGain()));
						holder.gainLabel.setTextColor(context.getResources()
								.getColor(R.color.bg_unmember_color));
					}
				}
			} else {
				holder.gainLabel.setText("--");
				holder.gainLabel.setTextColor(context.getResources().getColor(
						R.color.bg_unmember_color));
			}
		} else {
			holder.currPriceLabel.setText("--");
			holder.gainLabel.setText("--");
			holder.gainLabel.setTextColor(context.getResources().getColor(
					R.color.bg_unmember_color));
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, StockDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("symbol", sec);

				intent.putExtras(bundle);
				// Starts the detail screen with request code 101, passing the Security itself
				// under the "symbol" extra.
				context.startActivityForResult(intent, 101);
			}
		});

		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				showMyDialog(index, sec);
				return true;
			}
		});
		return convertView;
	}

	/**
	 * 自定义Dialog
	 */
	private void showMyDialog(final int oldindex, final Security mSecurity) {
		final int index = oldindex;
		// The dialog must be shown before setContentView is called on its window, and the two
		// options are then found inside that custom layout.
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口的内容页面
		window.setContentView(R.layout.dialog_mywatch_longclick);
		TextView tv_content1 = (TextView) window
				.findViewById(R.id.tv_content1);
		tv_content1.setText("删除");
		tv_content1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (security.size() > 0) {
					// Local-cache path versus server path. The same test is used for delete and
					// for place-top.
					if (shaerUtil.getFirstOpen()
							&& HttpClientHelper.cookieStore == null) {
						DeleLocal(index);
					} else {
						new DeleteMyWatchList(index).execute();
					}
				}
				dlg.cancel();
			}
		});
		TextView tv_content2 = (TextView) window
				.findViewById(R.id.tv_content2);
		tv_content2.setText("置顶");
		tv_content2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (security.size() > 0) {
					if (shaerUtil.getFirstOpen()
							&& HttpClientHelper.cookieStore == null) {
						PlaceTopLocal(index);
					} else {
						new PlaceTopMyWatchList(index).execute();
					}
				}
				dlg.cancel();
			}
		});
	}

	/**
	 * Rewrites the cached watch list with the clicked symbol first, then reorders the in-memory
	 * list to match.
	 */
	private void PlaceTopLocal(int index) {

		Gson gson = new Gson();
		Security sec = security.get(index);// 得到点击位置的所有数据

		if (shaerUtil.getWatchList() != null
				&& !"".equals(shaerUtil.getWatchList())) {
			String data = shaerUtil.getWatchList();
			try {
				JSONArray jsonArray = new JSONArray(data);
				// 每次都从本地缓存重新构建列表
				sysbolList.clear();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject item = jsonArray.getJSONObject(i);

					SysbolMeg sysbolMeg = new SysbolMeg();
					sysbolMeg.setSysbol(item.getString("sysbol"));

					sysbolList.add(sysbolMeg);
				}
				// Removing at i and inserting at 0 leaves every entry after i at its old index, so
				// the loop neither skips nor revisits one. For example [x, y, z] with z matched
				// becomes [z, x, y].
				for (int i = 0; i < sysbolList.size(); i++) {
					SysbolMeg sysbolMeg = sysbolList.get(i);
					if (sec.getSymbol().equals(sysbolMeg.getSysbol())) { // 得到点击项的symbol

						sysbolList.remove(sysbolMeg);
						sysbolList.add(0, sysbolMeg);
					}
				}
				String olddata = gson.toJson(sysbolList);
				Logger.w("保存在本地的数据", olddata);
				shaerUtil.setWatchList(olddata);
				refreshMyWatchList(index);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Drops the clicked symbol from the cached JSON list, saves it, removes the row, and shows the
	 * fragment's add-stock control once the list is empty.
	 */
	private void DeleLocal(int index) {

		Gson gson = new Gson();
		Security sec = security.get(index);

		if (shaerUtil.getWatchList() != null
				&& !"".equals(shaerUtil.getWatchList())) {
			String data = shaerUtil.getWatchList();
			try {
				JSONArray jsonArray = new JSONArray(data);
				// 每次都从本地缓存重新构建列表
				sysbolList.clear();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject item = jsonArray.getJSONObject(i);

					SysbolMeg sysbolMeg = new SysbolMeg();
					sysbolMeg.setSysbol(item.getString("sysbol"));

					sysbolList.add(sysbolMeg);
				}
				for (int i = 0; i < sysbolList.size(); i++) {
					if (sec.getSymbol().equals(
							sysbolList.get(i).getSysbol())) {// 得到点击项的symbol
						sysbolList.remove(i);
					}
				}
				String olddata = gson.toJson(sysbolList);
				Logger.w("保存在本地的数据", olddata);
				shaerUtil.setWatchList(olddata);
				refresh(index);
				if (security.size() == 0) {
					MyWatchFragment.addStock.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Deletes one symbol on the server. The target is captured on the UI thread at construction,
	 * so the request and the later list update both use that object even if positions shift
	 * meanwhile.
	 */
	class DeleteMyWatchList extends AsyncTask<String, Void, String> {

		private Integer index = null;

		private Security target = null;

		public DeleteMyWatchList(Integer index) {
			this.index = index;
			this.target = security.get(index);
		}

		@Override
		protected String doInBackground(String... arg0) {

			Security sec = target;
			Logger.w("删除的Id", index + "");

			String returnStatus = null;

			// The symbol is sent as the only parameter. Any exception leaves returnStatus null,
			// which onPostExecute reports as a failure.
			String url = AppConfig.SERVER_HOST + "api/watchList/delete";

			List<NameValuePair> params = new ArrayList<NameValuePair>();// 用于封装请求参数的list
			params.add(new BasicNameValuePair("symbol", sec.getSymbol()
					.toString()));

			try {
				returnStatus = HttpClientHelper.getDataFromServer(context, url,
						params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return returnStatus;
		}

		protected void onPostExecute(String data) {
			if (data != null) {
				try {
					JSONObject object = new JSONObject(data);
					int errorCode = object.getInt("errorCode");
					if (errorCode == 0) {
						// The row is looked up again by identity because the list may have been
						// reordered or replaced while the request ran. An index of -1 skips the
						// removal but still shows the success toast.
						int pos = security.indexOf(target);
						if (pos >= 0) {
							refresh(pos);
						}
						if(security.size() == 0){
							MyWatchFragment.addStock.setVisibility(View.VISIBLE);
						}
						Toast.makeText(context.getApplicationContext(),
								R.string.delete_suss_label, Toast.LENGTH_SHORT)
								.show();

					} else {
						Toast.makeText(context.getApplicationContext(),
								R.string.delete_error_label, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(context.getApplicationContext(),
						R.string.delete_error_label, Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	/**
	 * Same flow as the delete task, but it calls the top endpoint and moves the target to the
	 * front on errorCode 0.
	 */
	class PlaceTopMyWatchList extends AsyncTask<String, Void, String> {

		private Integer index = null;

		private Security target = null;

		public PlaceTopMyWatchList(Integer index) {
			this.index = index;
			this.target = security.get(index);
		}

		@Override
		protected String doInBackground(String... arg0) {

			Security sec = target;
			Logger.w("选择置顶的Id", index + "");

			String returnStatus = null;

			String url = AppConfig.SERVER_HOST + "api/watchList/top";

			List<NameValuePair> params = new ArrayList<NameValuePair>();// 用于封装请求参数的list
			params.add(new BasicNameValuePair("symbol", sec.getSymbol()
					.toString()));

			try {
				returnStatus = HttpClientHelper.getDataFromServer(context, url,
						params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return returnStatus;
		}

		protected void onPostExecute(String data) {
			if (data != null) {
				try {
					JSONObject object = new JSONObject(data);
					int errorCode = object.getInt("errorCode");
					if (errorCode == 0) {
						int pos = security.indexOf(target);
						if (pos >= 0) {
							refreshMyWatchList(pos);
						}
						Toast.makeText(context.getApplicationContext(),
								R.string.placetop_suss_label, Toast.LENGTH_SHORT)
								.show();

					} else {
						Toast.makeText(context.getApplicationContext(),
								R.string.placetop_error_label,
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(context.getApplicationContext(),
						R.string.placetop_error_label, Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	/**
	 * Row view cache stored in the view tag. getView assigns the five text fields only.
	 */
	class ViewHolder {
		public LinearLayout delLinearlayout;
		public TextView secNameLabel;
		public TextView secSymbolLabel;
		public TextView currPriceLabel;
		public TextView gainLabel;
		public TextView lookZhangGain;
	}

}
