/*
 * Shows the expected price range for a stock code and keeps its current price fresh by polling a
 * quote service every ten seconds. setPrice supplies the previous close, low and high.
 * rendererView starts or restarts a repeating Runnable that sends DO_REFRESH to handler, and
 * handler then launches a GetSymbolPrice task. That task stores the fetched price in currentPrice
 * and redraws the range view. onPause cancels the pending refresh, and onResume reposts it at
 * once.
 */
package com.velnorel.win9008.ui;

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

/**
 * 上涨幅度
 *
 */
public class GainValueFragment extends BaseFragment {
	
	private static final int DO_REFRESH = 1;
	private Float yesterdayPrice;
	private Float lowPrice;
	private Float highPrice;
	/**
	 * Latest parsed price; it keeps its value across fetches and is read by onPostExecute.
	 */
	private Float currentPrice;

	private ForecastGainValueView gainValueView;
	private TextView gainValueLabel;
	
	private int sWidth;
	public String symbol;

	/**
	 * Created by the first rendererView call; it is started once as a thread and afterwards
	 * reposted to handler as a plain Runnable.
	 */
	private Thread currentThread = null;
	Message message = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		DisplayMetrics dm = new DisplayMetrics();

		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		sWidth = dm.widthPixels;
		Logger.i("sWidth", "sWidth:" + sWidth);
	}
	
	public void setPrice(Float _yesterdayPrice, Float _lowPrice, Float _highPrice) {
		yesterdayPrice = _yesterdayPrice;
		lowPrice = _lowPrice;
		highPrice = _highPrice;
	}

	public void rendererView(String nextTradeDate, float frcVolatility,float frcGainProb) {
		gainValueLabel.setText(nextTradeDate+"预计波幅");
        if(currentThread==null) {
            // 每10秒通过handler刷新一次价格
            currentThread=new Thread(){
                // The first pass runs on the new thread. After that, postDelayed makes handler run
                // this same run() on its own Looper thread every 10000 ms, and each pass sends
                // DO_REFRESH and reschedules itself.
                public void run() {
                    Map<String, Object> map=new HashMap<String, Object>();
                    message = handler.obtainMessage(DO_REFRESH, map);
                    handler.sendMessage(message);
                    handler.postDelayed(this, 10000);
                }
            };
            currentThread.start();
        } else {
            // Later calls drop any pending run and schedule the next one ten seconds away, so
            // repeated calls do not stack up several refresh loops.
            handler.removeCallbacks(currentThread);
            handler.postDelayed(currentThread, 10000);
        }
		// Fetches once right away, since the loop's next message may be ten seconds off.
		if(symbol!=null && symbol.length()==6) {
			new GetSymbolPrice(symbol).execute();
		}
	}
	public void pause(){
        if(currentThread!=null) {
            Logger.w("上涨幅度", "移除刷新线程-----------");
            handler.removeCallbacks(currentThread);
        }
    }
	@Override
	public void onPause(){
		super.onPause();
		pause();
	}

	@Override
	public void onResume(){
		super.onResume();
		// Reposts at once so the price refreshes on return; removing it first keeps only one
		// pending copy.
		if(currentThread!=null) {
			handler.removeCallbacks(currentThread);
			handler.post(currentThread);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.gain_value_view_fragment,
				container, false);
		gainValueView = (ForecastGainValueView) root
				.findViewById(R.id.gainValueView);
		gainValueView.setSWidth(((BaseFragmentActivity) getActivity()).mScreenWidth);
		// Draws an empty range until setPrice and a fetch supply values.
		gainValueView.setValaue(null, null, null, 0);

		gainValueLabel = (TextView) root.findViewById(R.id.gainValueLabel);
		return root;
	}

	public class GetSymbolPrice extends AsyncTask<String, Void, Integer> {

		private String symbol;

		public GetSymbolPrice(String _symbol){
			symbol = _symbol;
		}
		
		@Override
		protected Integer doInBackground(String... params) {
			Integer returnStatus = null;
			// The exchange prefix and the code are appended to the quote URL, so 600000 is
			// requested as sh600000 and 000001 as sz000001.
			String url = "http://hq.sinajs.cn/list=";
			// 以6开头的为沪市代码，其余为深市
			if (symbol.indexOf('6') == 0) {
				url += "sh" + symbol;
			} else {
				url += "sz" + symbol;
			}

			// The parameter list is empty because the code travels in the URL.
			List<NameValuePair> params1 = new ArrayList<NameValuePair>();
			try {
				Map<String, Object> map = HttpClientHelper
						.GetContentFromUrlByPostParams(url, params1);
				String response = (String) map.get("data");
				Log.i("获取价格：", response+"");
				if (response != null) {
					// Splits the response into records ending in ';', and the loop skips the text
					// after the last one. Each record with more than three comma fields sets the
					// price from field 3, so when there are several records the last one wins.
					String[] secStrList = response.split(";");
					for (int i = 0; i < secStrList.length - 1; i++) {
						String[] itemArr = secStrList[i].split(",");
							
						if (itemArr.length > 3) {
							currentPrice = Float.parseFloat(itemArr[3]);
						}
					}
					// Status 1 means a response arrived, even if no record held a price. A null
					// status, from a request error or missing data, leaves the view unchanged.
					returnStatus = 1;
				}
			} catch (AppException e) {
				e.printStackTrace();

			}
			return returnStatus;
		}
		
		@Override
		protected void onPostExecute(Integer data) {

			if (data != null) {
				// Falls back to the previous close when no price has been parsed yet or the parsed
				// price is 0.
				gainValueView.setValaue(yesterdayPrice,lowPrice,
						highPrice,currentPrice == null ? yesterdayPrice : (currentPrice == 0 ? yesterdayPrice : currentPrice));
			}

		}
		
		@Override
		protected void onPreExecute() {

		}
	}
    
	
	/**
	 * Built with the no-argument constructor, it binds to the Looper of the thread that constructs
	 * the fragment. Both the DO_REFRESH handling and the reposted Runnable run on that thread.
	 */
	Handler handler=new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch(msg.what) {
            case DO_REFRESH:
                Logger.w("上涨幅度", "获取价格线程-----------");
                if(symbol!=null && symbol.length()==6) {
        			new GetSymbolPrice(symbol).execute();
        		}
                break;
            }
        };
    };

}
