/*
 * Binds an ArrayList of ViewPoint opinions to list rows and handles taps on them. getView fills in
 * author, relative publish time, read count, title, content, comment count and avatar, and shows a
 * delete action only where accId equals HttpClientHelper.accId. It wires the avatar to
 * PersonalPageActivity, the row to ViewPointDetaiActivity for a result, and delete to a confirm
 * dialog. A confirmed delete runs ViewPointDeleteTask against the opinion delete endpoint, and on
 * success the supplied Handler gets message 1 with the row index, carried from the click through
 * pos into the task.
 */
package com.velnorel.win9008.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.portfolio.PersonalPageActivity;
import com.velnorel.win9008.activity.viewpoint.ViewPointDetaiActivity;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.entity.MasterResult;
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
 * 
 * 观点列表适配器
 * 
 */
public class ViewPointListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private DisplayImageOptions options;
	/**
	 * Reassigned on every getView call, so it only refers to the row being bound at that moment.
	 */
	ViewHolder holder = null;
	/**
	 * An Activity rather than a plain Context, because row taps call startActivityForResult.
	 */
	Activity context;
	ArrayList<ViewPoint> viewPoints;
	/**
	 * The reference time is the epoch and getView formats Date(-elapsed), so the output reads as
	 * that many milliseconds ago. The field is static and shared by all instances.
	 */
	static PrettyTime PRETTY_TIME = new PrettyTime(new Date(0)) ;
	Handler mHandler;
	private int pos;
	
	static{
		// Removing the sub-minute units leaves the minute as the smallest unit used.
		PRETTY_TIME.removeUnit(JustNow.class);
		PRETTY_TIME.removeUnit(Second.class); //移除秒
		PRETTY_TIME.removeUnit(Millisecond.class); //移除毫秒
	}
	
	public ViewPointListAdapter(Activity context,Handler handler, ArrayList<ViewPoint> viewPoints) {
		this.context = context;
		this.mHandler = handler;
		this.viewPoints = viewPoints;
		mInflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.mm) // resource or drawable
		.showImageOnFail(R.drawable.mm) 
		.showImageForEmptyUri(R.drawable.mm)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
	}
	
	@Override
	public int getCount() {
		return viewPoints.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Always null; rows read viewPoints directly by position, so callers cannot fetch items
		// through the adapter.
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row's child views are found once and cached in the holder; recycled rows get the
		// cached holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
	        convertView = mInflater.inflate(R.layout.view_point_item, null);
	        holder.tv_del_viewpoint = (TextView) convertView.findViewById(R.id.tv_del_viewpoint);
			holder.tv_username_viewpoint = (TextView) convertView.findViewById(R.id.tv_username_viewpoint);//用户名
			holder.tv_time_viewpoint = (TextView) convertView.findViewById(R.id.tv_time_viewpoint);//发布时间
			holder.tv_readtime_viewpoint = (TextView) convertView.findViewById(R.id.tv_readtime_viewpoint);//阅读次数
			holder.tv_title_viewpoint = (TextView) convertView.findViewById(R.id.tv_title_viewpoint);//标题
			holder.tv_content_viewpoint = (TextView) convertView.findViewById(R.id.tv_content_viewpoint);//内容
			holder.tv_comment_viewpoint = (TextView) convertView.findViewById(R.id.tv_comment_viewpoint);//评论
			holder.circleImageView = (CircleImageView) convertView.findViewById(R.id.civ_header);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ViewPoint viewPoint=viewPoints.get(position);
		
			// Visibility is set in both branches because a recycled row may still show a delete
			// button from one of the viewer's own opinions.
			if (viewPoint.accId.equals(HttpClientHelper.accId)) {
				holder.tv_del_viewpoint.setVisibility(View.VISIBLE);
			} else {
				holder.tv_del_viewpoint.setVisibility(View.GONE);
		}
			
		holder.tv_username_viewpoint.setText(viewPoint.accDisplayName);
		String timeFormat=null;
		// A publish date of "0" gets the one-minute text, which shows as "刚刚". Other values are
		// elapsed milliseconds: "86400000" puts the date one day before the epoch reference and
		// formats as one day ago. A non-numeric value makes parseLong throw.
		if(viewPoint.opnPublishDate.equals("0")){
			timeFormat="1 分钟 前";
		}else{
			Date timeStamp = new Date(-Long.parseLong(viewPoint.opnPublishDate));
			timeFormat = PRETTY_TIME.format(timeStamp);
		}
		//当时间为一分钟之前，则显示“刚刚”
		holder.tv_time_viewpoint.setText(timeFormat.equals("1 分钟 前")?"刚刚": timeFormat);
		// A viewCount of the literal text "null" shows as 0; "12" gives "阅读12次".
		holder.tv_readtime_viewpoint.setText("阅读"+("null".equals(viewPoint.viewCount)?"0":viewPoint.viewCount)+"次");
		holder.tv_title_viewpoint.setText(viewPoint.opnTitle);
		holder.tv_content_viewpoint.setText(viewPoint.opnContent);
		//显示评论数
		holder.tv_comment_viewpoint.setText("评论("+viewPoint.cmmCount+")");
		// An empty avatar URL is still passed to the loader so the recycled image is reset.
		ImageLoader.getInstance().displayImage(viewPoint.accImgUrl,
				holder.circleImageView, options);
		//点击删除观点
		holder.tv_del_viewpoint.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// pos is shared across rows and is copied into the delete task on confirm, so it
				// must be set before the dialog opens.
				pos = position;
				//删除一条观点
				delComment(viewPoint.opnId);
			}
		});
		//观点列表中点击查看用户信息
		holder.circleImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MasterResult person=new MasterResult();
				if(viewPoint!=null){
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// Integer.valueOf throws if accId is not numeric. The MasterResult, which also
					// carries the account type, goes to PersonalPageActivity under the key
					// "person".
					person.setAccId(Integer.valueOf(viewPoint.accId));
					person.setAccDisplayName(viewPoint.accDisplayName);
					person.setAccType(viewPoint.accType);
					intent.setClass(context, PersonalPageActivity.class);
					bundle.putSerializable("person", person);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}else{
					Toast.makeText(context, "抱歉,用户信息不全", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		//点击观点查看详细
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The opinion id is sent as the "opnId" extra, and the calling activity gets
				// request code 101 back in onActivityResult.
				context.startActivityForResult(new Intent(context, ViewPointDetaiActivity.class)
				.putExtra("opnId", viewPoint.opnId), 101);
			}
		});
		return convertView;
	}
	
	/**
	 * 
	 * 删除一条评论
	 * 
	 * @param opnId
	 */
	private void delComment(final String opnId) {
		// Only the positive button deletes; cancel just closes the dialog.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle("删除评论");
		alertDialog.setMessage("确定删除该评论吗？");
		alertDialog.setPositiveButton(R.string.ok_label,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						deletePlan(opnId);
					}
				});
		alertDialog.setNegativeButton(R.string.cancel_label, null);
		alertDialog.show();
	}
	
	/**
	 * 
	 * 删除评论
	 * 
	 * @param position
	 */
	private void deletePlan(final String position) {
		// pos is copied into the task before execute, so later taps on other rows do not change
		// the index this task reports. The string argument is the opnId passed from delComment,
		// not a row index.
		ViewPointDeleteTask task = new ViewPointDeleteTask();
		task.delPos = pos;
		task.execute(position);
	}
	
	/**
	 * 
	 * 删除观点接口调用
	 * 
	 */
	class ViewPointDeleteTask extends AsyncTask<String, Void, String> {
		int delPos;

		@Override
		protected String doInBackground(String... params) {
			String resultData = "";
			List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
			// The server is given only the opinion id.
			requestparms.add(new BasicNameValuePair("opnId", params[0]));
			String url = AppConfig.SERVER_HOST
					+ "api/opinion/delete";
			try {
				String data = HttpClientHelper.getDataFromServer(context, url,
						requestparms);
				resultData = data;
			} catch (AppException e) {
				e.printStackTrace();
			}
			return resultData;
		}

		@Override
		protected void onPostExecute(String result) {
			// A response whose errorCode is "0" posts message 1 with arg1 set to delPos.
			// A failed request returns "" and posts nothing.
			if (result != null && !TextUtils.isEmpty(result)) {
				try {
					if (!"0".equals(new JSONObject(result).getString("errorCode"))) {
						return;
					}
					Message msg = mHandler.obtainMessage(1);
					msg.arg1 = delPos;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 
	 * 实时更新观点列表数据
	 * 
	 * @param mList
	 */
	public void setData(ArrayList<ViewPoint> mList) {
		// Null or empty lists are ignored, so the list cannot be emptied through here. Otherwise
		// the reference is swapped and the rows are redrawn.
		if (mList != null && mList.size() > 0) {
			this.viewPoints=mList;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 
	 * 观点列表适配器ViewHolder
	 * 
	 */
	class ViewHolder {
		/**
		 * Child views of one row, kept as the row's tag so recycled rows skip findViewById.
		 */
		private TextView tv_username_viewpoint;
		private TextView tv_time_viewpoint;
		private TextView tv_content_viewpoint;
		private TextView tv_comment_viewpoint;
		private TextView tv_readtime_viewpoint;
		private TextView tv_title_viewpoint;
        private TextView tv_del_viewpoint;
		
		private CircleImageView circleImageView;
		
	}

}
