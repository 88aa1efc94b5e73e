/*
 * Shows the description of the host activity's motif in a scrolling text view, and sets up the
 * activity's follow button from the same server reply. refreshView starts GetOrdersTask only when
 * a MotifNearestActivity with a motif is attached and nothing is loaded yet. The task shows a
 * progress bar, fetches the detail, writes plnDescr and sets detailLoaded. The fragment instance
 * is retained, while onCreateView rebuilds the views and clears detailLoaded, so a new view gets
 * filled again.
 */
package com.velnorel.win9008.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.entity.Order;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单详情信息Fragment类
 */
public class MotifNearestOrdersFragment extends BaseFragment {

	private MotifNearestActivity mActivity = null;
	/**
	 * refreshView treats a non-empty list here as already loaded and skips the request.
	 */
	public List<Order> orderListData;
	public BaseAdapter orderListAdapter;

	private ProgressBar motifListLoadding;
	private TextView tvpushreseon;
	/**
	 * Set only after plnDescr has been shown; cleared in onCreateView because a rebuilt text view
	 * starts empty.
	 */
	private boolean detailLoaded = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fields survive activity recreation, which is why onCreateView re-reads the host and
		// resets detailLoaded.
		setRetainInstance(true);//设置持有实例
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The host must be a MotifNearestActivity; the task reads its motif, isMyMotif and
		// motifStopbtn.
		mActivity = (MotifNearestActivity)getActivity();
		detailLoaded = false;
		View view = inflater.inflate(R.layout.motif_nearest_orders_fragment,container,false);
		tvpushreseon = (TextView) view.findViewById(R.id.tv_content_des);
		tvpushreseon.setMovementMethod(ScrollingMovementMethod.getInstance());
		motifListLoadding = (ProgressBar) view.findViewById(R.id.motifListLoadding);
		return view;
	}

	public void refreshView() {
		// Fetches only when a host activity and motif exist and neither orders nor details are
		// held yet for this view, so repeated calls don't start another request once data is present.
		if (mActivity != null && mActivity.motif != null && !detailLoaded && (orderListData == null || orderListData.size() == 0)) {
			new GetOrdersTask(mActivity.motif.getPlnId()).execute();
		}
	}

	/**
	 * @description 获取加入主题页面数据任务
	 */
	public class GetOrdersTask extends AsyncTask<String, String, String> {

		private String plnId;

		public GetOrdersTask(String _plnId) {
			plnId = _plnId;
		}

		@Override
		protected void onPreExecute() {
			motifListLoadding.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... arg0) {
			String strResult = null;
			String url = AppConfig.SERVER_HOST + "motif!getMotifDetail.do";
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			
			// Other motifs are looked up by mtfId on the detail endpoint; the user's own motif
			// uses the account endpoint keyed by plnId.
			if (!mActivity.isMyMotif) {
				nvps.add(new BasicNameValuePair("mtfId", mActivity.motif.getMtfId()));
			} else {
				url = AppConfig.SERVER_HOST + "motif-investing!getAccountMotifDetail.do";
				nvps.add(new BasicNameValuePair("plnId", mActivity.motif.getPlnId()));
			}

			try {
				strResult = HttpClientHelper.getDataFromServer(mActivity, url, nvps);
				Logger.w("主题基础信息：", strResult);
			} catch (AppException e) {
				// The trace is printed and null is returned, so onPostExecute receives no result.
				e.printStackTrace();
			}
			return strResult;
		}

		@Override
		protected void onPostExecute(String result) {
			motifListLoadding.setVisibility(View.GONE);
			Logger.w("主题基础信息：","到了这里");
			String json = HttpClientHelper.jsonUtils(mActivity, result);
			if (json != null) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					tvpushreseon.setText(jsonObject.getString("plnDescr"));
					// Reached only after plnDescr was read; a missing key throws JSONException
					// first, so the flag stays false and a later refreshView can retry.
					detailLoaded = true;
					// Own or already-ordered motifs hide the button. Otherwise it is shown, and a
					// canFollow that converts to 0 (for example "0") first relabels it and makes
					// it unclickable.
					if (mActivity.isMyMotif || mActivity.motif.getHasOrdered()) {
						mActivity.motifStopbtn.setVisibility(View.GONE);
					} else {
						if (StringUtils.getStringToFloat(jsonObject.getString("canFollow")) == 0) {
							mActivity.motifStopbtn.setText(R.string.tv_title_remider);
							mActivity.motifStopbtn.setClickable(false);
						}
						mActivity.motifStopbtn.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(mActivity.getApplicationContext(), R.string.json_decode_error, Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
