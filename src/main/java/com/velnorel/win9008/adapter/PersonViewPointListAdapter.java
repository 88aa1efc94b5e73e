/*
 * Shows a list of ViewPoint entries with author, relative publish time, read count, title,
 * content, comment count and avatar, and lets the account held in HttpClientHelper.accId delete
 * its own entries. Tapping the delete text stores the row index in pos and opens a confirmation
 * dialog. Confirming starts a ViewPointDeleteTask, which copies pos and posts the opinion id to
 * the server off the main thread. On success the task sends the row index to the handler supplied
 * by the caller. The adapter never removes the row itself; the handler's owner does that, and
 * setData can then swap in a new list.
 */
package com.velnorel.win9008.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.entity.ViewPoint;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.ocpsoft.prettytime.PrettyTime;
import org.ocpsoft.prettytime.units.JustNow;
import org.ocpsoft.prettytime.units.Millisecond;
import org.ocpsoft.prettytime.units.Second;

/**
 * 观点adapter
 * */
public class PersonViewPointListAdapter extends BaseAdapter {

	// 时间转换
	static PrettyTime PRETTY_TIME = new PrettyTime(new Date(0));
	static {
		// Times are measured against the epoch rather than the current time. With the just-now,
		// second and millisecond units removed, spans under a minute are reported in a coarser
		// remaining unit.
		PRETTY_TIME.removeUnit(JustNow.class);
		PRETTY_TIME.removeUnit(Second.class);
		PRETTY_TIME.removeUnit(Millisecond.class);
	}

	ViewHolder holder = null;
	private LayoutInflater mInflater;
	Activity context;
	// 数据源
	ArrayList<ViewPoint> viewPoints;
	Handler mHandler;
	/**
	 * Row index of the last delete tap. Each delete request keeps its own copy.
	 */
	private int pos;
	private DisplayImageOptions options;

	public PersonViewPointListAdapter(Activity _context, Handler _mHandler,
			ArrayList<ViewPoint> viewPoints) {
		this.context = _context;
		this.mHandler = _mHandler;
		this.viewPoints = viewPoints;
		mInflater = LayoutInflater.from(_context);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.mm)
				.showImageOnFail(R.drawable.mm)
				.showImageForEmptyUri(R.drawable.mm).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	/**
	 * The list passed to the constructor or setData must not be null, because size is read
	 * directly.
	 */
	public int getCount() {
		return viewPoints.size();
	}

	/**
	 * Rows expose no item object or stable id: every position returns null and 0.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.adapter_view_point_item,
					null);

			holder.tv_del_viewpoint = (TextView) convertView
					.findViewById(R.id.tv_del_viewpoint);
			holder.tv_username_viewpoint = (TextView) convertView
					.findViewById(R.id.tv_username_viewpoint);
			holder.tv_time_viewpoint = (TextView) convertView
					.findViewById(R.id.tv_time_viewpoint);
			holder.tv_readtime_viewpoint = (TextView) convertView
					.findViewById(R.id.tv_readtime_viewpoint);
			holder.tv_title_viewpoint = (TextView) convertView
					.findViewById(R.id.tv_title_viewpoint);
			holder.tv_content_viewpoint = (TextView) convertView
					.findViewById(R.id.tv_content_viewpoint);
			holder.tv_comment_viewpoint = (TextView) convertView
					.findViewById(R.id.tv_comment_viewpoint);
			holder.circleImageView = (CircleImageView) convertView
					.findViewById(R.id.civ_header);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ViewPoint viewPoint = viewPoints.get(position);
		// The delete action appears only on entries whose accId equals the account id stored in
		// HttpClientHelper. Both branches set the visibility, so a recycled row never keeps
		// another row's setting.
		if (viewPoint.accId.equals(HttpClientHelper.accId)) {
			holder.tv_del_viewpoint.setVisibility(View.VISIBLE);
		} else {
			holder.tv_del_viewpoint.setVisibility(View.GONE);
		}
		holder.tv_username_viewpoint.setText(viewPoint.accDisplayName);
		// opnPublishDate is parsed as a millisecond count and negated. Measured against the epoch
		// reference, the result reads as that long ago, so 7200000 shows as two hours back. A
		// non-numeric value throws NumberFormatException.
		holder.tv_time_viewpoint.setText(PRETTY_TIME.format(new Date(-Long
				.parseLong(viewPoint.opnPublishDate))));
		// Both a real null and the literal text "null" show as zero reads. A null cmmCount, by
		// contrast, is concatenated as "null".
		String viewCount = ("null".equals(viewPoint.viewCount) || viewPoint.viewCount == null) ? "0"
				: viewPoint.viewCount;
		holder.tv_readtime_viewpoint.setText("阅读" + viewCount + "次");
		holder.tv_title_viewpoint.setText(viewPoint.opnTitle);
		holder.tv_content_viewpoint.setText(viewPoint.opnContent);
		holder.tv_comment_viewpoint.setText("评论" + "(" + viewPoint.cmmCount
				+ ")");

		// 头像. An empty URL still goes to the loader, which resets the recycled image.
		ImageLoader.getInstance().displayImage(viewPoint.accImgUrl,
				holder.circleImageView, options);

		holder.tv_del_viewpoint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The row index is stored before the dialog opens, because the confirm callback
				// only receives the opinion id.
				pos = position;
				delComment(viewPoint.opnId);
			}
		});
		return convertView;
	}

	private void delComment(final String opnId) {

		// The dialog is built on the Activity passed in. Cancel closes it without sending a
		// request.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

		alertDialog.setTitle("删除评论");
		alertDialog.setMessage("确定删除该评论吗？");
		alertDialog.setPositiveButton(R.string.ok_label,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						deletePlan(opnId);
					}
				});
		alertDialog.setNegativeButton(R.string.cancel_label, null);
		alertDialog.show();

	}

	class ViewHolder {

		private TextView tv_username_viewpoint;
		private TextView tv_time_viewpoint;
		private TextView tv_readtime_viewpoint;
		private TextView tv_title_viewpoint;
		private TextView tv_content_viewpoint;
		private TextView tv_comment_viewpoint;
		private TextView tv_del_viewpoint;
		private CircleImageView circleImageView;

	}

	private void deletePlan(String position) {

		// The task keeps its own copy of pos taken at confirm time, so a later tap on another row
		// cannot change which row this request reports.
		ViewPointDeleteTask task = new ViewPointDeleteTask();
		task.rowPos = pos;
		task.execute(position);

	}

	class ViewPointDeleteTask extends AsyncTask<String, Void, String> {

		int rowPos;

		@Override
		protected String doInBackground(String... arg0) {
			// Starting from an empty string means a request that fails with AppException returns
			// empty text, which onPostExecute ignores.
			String resultData = "";

			String URL_viewpoint_collect = AppConfig.SERVER_HOST
					+ "api/opinion/delete";

			// 设置参数
			List<NameValuePair> requestparms = new ArrayList<NameValuePair>();

			// 删除观点
			requestparms.add(new BasicNameValuePair("opnId", arg0[0]));

			try {
				resultData = HttpClientHelper.getDataFromServer(
						context, URL_viewpoint_collect, requestparms);
			} catch (AppException e) {
				e.printStackTrace();
			}

			return resultData;
		}

		@Override
		protected void onPostExecute(String result) {
			// A response whose errorCode is "0" counts as success. Message what=1 with arg1=row
			// index tells the handler which row to remove.
			if ((result != null) && !TextUtils.isEmpty(result)) {
				try {
					// Any other code, a missing errorCode field or unparseable JSON sends no
					// message, so the row stays in the list.
					if (!"0".equals(new JSONObject(result).getString("errorCode"))) {
						return;
					}
					Message message = mHandler.obtainMessage(1);
					message.arg1 = rowPos;
					mHandler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
	}

	/**
	 * 设置数据
	 */
	public void setData(ArrayList<ViewPoint> mList) {
		// Null or empty input leaves the current list in place; a non-empty list replaces it and
		// the rows are redrawn.
		if (null != mList && mList.size() > 0) {
			this.viewPoints = mList;
			this.notifyDataSetChanged();
		}
	}

}
