/*
 * Shows the next trading day's forecast range together with the stock's live price, which it polls
 * every 10 seconds while visible. The host supplies the reference prices through setPrice and the
 * stock code through the public symbol field, then calls rendererView. rendererView sets the
 * label, starts or restarts the polling loop and fetches once right away. Each fetch runs
 * GetSymbolPrice off the main thread, reads a price from the quote text and passes it with the
 * stored prices to ForecastGainValueView. onPause stops the reposts and onResume restarts them.
 */
package com.velnorel.win9008.activity.assess;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.view.ForecastGainValueView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class GainValueFragment extends BaseFragment{
	
	/**
	 * The what value of the message that tells the handler to fetch the price; the handler's
	 * switch acts only on this value.
	 */
	private static final int DO_REFRESH = 1;
	
	private ForecastGainValueView gainValueView;
	private TextView gainValueLabel;
	
	private Float yesterdayPrice;
	private Float lowPrice;
	private Float highPrice;
	private Float currentPrice;
	/**
	 * Doubles as the Runnable the handler reposts, and stays null until the first rendererView
	 * call.
	 */
	private Thread currentThread = null;
	Message message = null;
	private int sWidth; // 屏幕宽度
	/**
	 * Must hold a six-character code before fetches happen; with any other length both fetch sites
	 * skip the request.
	 */
	public String symbol;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		sWidth = dm.widthPixels;
		
		Logger.i("sWidth","sWidth:"+sWidth);
	}
	
	/**
	 * The stored prices are passed to the view on each successful fetch and stay null until this
	 * is called.
	 */
	public void setPrice(Float _yesterdayPrice,Float _lowPrice,Float _highPrice){
		this.yesterdayPrice = _yesterdayPrice;
		this.lowPrice = _lowPrice;
		this.highPrice = _highPrice;
	}
	
	public void rendererView(String nextTradeDate, float frcVolatility, float frcGainProb){
		
		if(gainValueLabel != null && nextTradeDate != null)
			gainValueLabel.setText(nextTradeDate+"预计波幅");
		
		// Polling is set up on the first call; later calls restart its 10-second wait, and onResume
		// restarts it after a pause. run() first executes on the new thread, then postDelayed
		// reposts the same object as a Runnable on the handler's looper every 10 seconds. Each run
		// sends DO_REFRESH, which starts a price fetch.
		if (currentThread == null) {

			currentThread = new Thread() {

				@Override
				public void run() {

					Map<String, String> _map = new HashMap<String, String>();
					
					// The empty map is attached as the message object, but handleMessage reads
					// only what.
					message = handler.obtainMessage(DO_REFRESH, _map);
					
					handler.sendMessage(message);

					handler.postDelayed(this, 10000);
					
				}

			};

			currentThread.start();
		} else {
			// Removing first leaves a single pending repost, so repeated calls do not stack extra
			// loops.
			handler.removeCallbacks(currentThread);
			handler.postDelayed(currentThread, 10000);
		}
		
		// Fetches immediately instead of waiting for the first tick.
		if(symbol != null && symbol.length() == 6){
			new GetSymbolPrice(symbol).execute();
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DO_REFRESH:
				Logger.w("上涨幅度", "获取价格线程-----------");
				// 获取实时价格
				if(symbol != null && symbol.length() == 6){
					new GetSymbolPrice(symbol).execute();
				}
			}
		}
		
	};
	
	
	public void pause() {
			if (currentThread != null) {
				Logger.w("上涨幅度", "移除刷新线程-----------");
				// Only the pending repost is removed; a DO_REFRESH message already queued is still
				// handled.
				handler.removeCallbacks(currentThread);
			}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		pause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (currentThread != null) {
			handler.removeCallbacks(currentThread);
			// Posting without delay runs the loop at once, fetching a price and scheduling the
			// next tick.
			handler.post(currentThread);
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.gain_value_view_fragment, container, false);
		gainValueView = (ForecastGainValueView)view.findViewById(R.id.gainValueView);
		gainValueView.setSWidth(((BaseFragmentActivity)this.getActivity()).mScreenWidth);
		// Starts the view with no prices and a value of 0.
		gainValueView.setValaue(null,null,null,0f);
		gainValueLabel = (TextView)view.findViewById(R.id.gainValueLabel);
		return view;
	}
	
	/**
	 * 获取实时价格
	 *@ClassName: GetSymbolPrice
	 */
	public class GetSymbolPrice extends AsyncTask<String, Void, Integer> {
		
		/**
		 * Captured at construction, so a later change to the fragment's symbol does not affect a
		 * task already created.
		 */
		private String symbol;
		
		public GetSymbolPrice(String _symbol){
			this.symbol = _symbol;
		}
		@Override
		protected void onPreExecute() {
		}

		@SuppressWarnings("unchecked")
		@Override
		protected Integer doInBackground(String... params) {
			Integer returnStatus = null;
			Map<String, Object> result_map = null;
			
			List<NameValuePair> formparams = new ArrayList<NameValuePair>();
			
			String url = "http://hq.sinajs.cn/list=";
			// 以6开头的代码为沪市
			if(symbol.indexOf('6') == 0){
				url += "sh"+symbol;
			}else{
				url += "sz"+symbol;
			}
			try {
				result_map = HttpClientHelper.GetContentFromUrlByPostParams(url, formparams);
				String data = (String)result_map.get("data");
				Log.i("获取价格：",data+"");
				if(data != null){
					// Records are separated by ';' and the loop skips the piece after the last
					// separator. Within a record the fourth comma-separated field becomes
					// currentPrice, and with several records the last one wins.
					String[] secStrList = data.split(";");
					for (int i = 0; i < secStrList.length-1; i++) {
						String[] itemArr = secStrList[i].split(",");
						if(itemArr.length > 3){
							currentPrice = Float.parseFloat(itemArr[3]);
						}
					}
					// Success is reported whenever text came back, even if no record had more than
					// three fields; in that case currentPrice keeps its earlier value.
					returnStatus = 1;
				}else{
					returnStatus = null;
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			return returnStatus;
		}

		@Override
		protected void onPostExecute(Integer data) {
			if(data != null){
				// A price that is null or exactly 0 falls back to yesterdayPrice.
				gainValueView.setValaue(yesterdayPrice,lowPrice,highPrice,currentPrice == null ? yesterdayPrice : currentPrice == 0f ? yesterdayPrice : currentPrice);
			}
		}
	}

}
