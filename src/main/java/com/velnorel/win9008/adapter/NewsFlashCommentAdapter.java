/*
 * Binds comment rows for a news-flash detail list. Each row shows the author, avatar, like count,
 * relative time, body and an optional quoted reply, and sets its own click actions. A reply is
 * handed back to the owning screen through the Handler as message 42, carrying the row position
 * and the comment in the bundle. A confirmed delete of the user's own comment runs
 * ViewPointDeleteTask and reports success as message 1. Likes go through AsyncTaskMethodUtil,
 * update the comment object in place and then redraw the list, while setData swaps the list that
 * getCount, getItem and getView all read.
 */
package com.velnorel.win9008.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.portfolio.PersonalPageActivity;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.entity.CommerPriceDao;
import com.velnorel.win9008.entity.InfomaTionCommentResult;
import com.velnorel.win9008.entity.MasterResult;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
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

public class NewsFlashCommentAdapter extends BaseAdapter
{
	/**
	 * The list is kept by reference, not copied, so a caller that changes it afterwards must call
	 * notifyDataSetChanged itself.
	 */
	public NewsFlashCommentAdapter(Context context, Handler handler, List<InfomaTionCommentResult> viewPointDetailComments)
	{
		super();
		this.handler = handler;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.mm) // 设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.mm)// 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.mm) // 设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.build();
		this.viewPointDetailComments = viewPointDetailComments;
		sdf = new SimpleDateFormat("yyyy-MM-dd mm:dd:ss");
	}

	Context context;
	List<InfomaTionCommentResult> viewPointDetailComments;
	private LayoutInflater mInflater;
	private DisplayImageOptions options;
	private SimpleDateFormat sdf;

	/**
	 * Shared by every instance. The reference date is the epoch, so formatting new Date(-d)
	 * describes an elapsed duration of d milliseconds as a past time. With the just-now, second
	 * and millisecond units removed, minutes are the smallest unit it can print.
	 */
	static PrettyTime PRETTY_TIME;

	static
	{
		// init
		PRETTY_TIME = new PrettyTime(new Date(0));
		// tame its behavior

		// remove "just now"
		PRETTY_TIME.removeUnit(JustNow.class);

		// remove seconds
		PRETTY_TIME.removeUnit(Second.class);

		// remove milliseconds
		PRETTY_TIME.removeUnit(Millisecond.class);
	}

	@Override
	public int getCount()
	{
		return viewPointDetailComments.size();
	}

	@Override
	public Object getItem(int arg0)
	{
		return viewPointDetailComments.get(arg0);
	}

	@Override
	public long getItemId(int arg0)
	{
		return 0;
	}

	/**
	 * Position of the row whose reply/delete button was pressed most recently; each such click
	 * overwrites it.
	 */
	protected int pos;
	/**
	 * Owned by the hosting screen: message 42 asks it to start a reply and message 1 tells it a
	 * delete succeeded.
	 */
	private Handler handler;

	@Override
	public View getView(final int position, View arg1, ViewGroup arg2)
	{
		
		
		ViewHolder viewHolder = null;
		final InfomaTionCommentResult comment = (InfomaTionCommentResult) getItem(position);
		// Rows are inflated once and their child views cached in the ViewHolder tag. On reuse
		// every text, visibility, drawable and listener below is set again, so a recycled view
		// does not keep the previous comment's state.
		if (arg1 == null)
		{
			viewHolder = new ViewHolder();
			arg1 = mInflater.inflate(R.layout.adapter_news_flash_comment, null);
			viewHolder.userName = (TextView) arg1.findViewById(R.id.tv_username_viewpoint);
			viewHolder.commentViewpoint = (TextView) arg1.findViewById(R.id.tv_comment_viewpoint);
			viewHolder.civHeader = (CircleImageView) arg1.findViewById(R.id.civ_header);
			viewHolder.timeViewpoint = (TextView) arg1.findViewById(R.id.tv_time_viewpoint);
			viewHolder.contentViewpoint = (TextView) arg1.findViewById(R.id.tv_content_viewpoint);
			viewHolder.replyViewpoint = (TextView) arg1.findViewById(R.id.tv_reply_viewpoint);
			viewHolder.replyName = (TextView) arg1.findViewById(R.id.tv_reply_name);
			viewHolder.replyContent = (TextView) arg1.findViewById(R.id.tv_reply_content);
			viewHolder.replyBlock = (LinearLayout) arg1.findViewById(R.id.ll_reply_block);
			arg1.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) arg1.getTag();
		}
		viewHolder.userName.setText(comment.getAccDisplayName());
		// The like count doubles as the like button; its icon, colour and enabled state are set
		// from isClicked further down.
		viewHolder.commentViewpoint.setText(comment.getCmmSupports() + "");
		ImageLoader.getInstance().displayImage(comment.getAccImageUrl(), viewHolder.civHeader, options);
		Date publishTime=null;
		try {
			sdf.parse(comment.getCmmTimestamp());
		} catch (Exception e) {
			publishTime = new Date();
			e.printStackTrace();
		}

		String time;
		// getCmmCreateDateStr is used here as an elapsed time in milliseconds. Zero is given the
		// one-minute text, which the next check then turns into the just-now label.
		if (comment.getCmmCreateDateStr()==0) {
			time = "1 分钟 前";
		}else {
			
			// Negating the elapsed time puts it before the epoch reference. For example, 180000
			// becomes new Date(-180000) and is formatted as three minutes ago.
			time = PRETTY_TIME.format(new Date((-comment.getCmmCreateDateStr())));
		}
		// The comparison is on the exact string, so only the one-minute result is relabelled.
		if (time.equals("1 分钟 前"))
			time = "刚刚";
		viewHolder.timeViewpoint.setText(time);
		viewHolder.contentViewpoint.setText(comment.getCmmContent());

		if (comment.getAccReplyToDisplayName() == null)
		{
			viewHolder.replyBlock.setVisibility(View.GONE);
		}
		else
		{
			viewHolder.replyBlock.setVisibility(View.VISIBLE);
			// Both the reply-to name and the quoted text are HTML-escaped before being wrapped in
			// the coloured font tag, so any markup in user text is shown literally.
			viewHolder.replyName.setText(Html.fromHtml("<font color='#0A4DBD'>" + TextUtils.htmlEncode(String.valueOf(comment.getAccReplyToDisplayName())) + ":</font>" + TextUtils.htmlEncode(String.valueOf(comment.getCmmContentReplyTo()))));
		}

		// This check runs after the name check and sets the block's final visibility: a non-empty
		// quote shows the block and an empty quote hides it.
		if (TextUtils.isEmpty(comment.getCmmContentReplyTo()))
		{
			viewHolder.replyBlock.setVisibility(View.GONE);
		}
		else
		{
			viewHolder.replyBlock.setVisibility(View.VISIBLE);
			viewHolder.replyContent.setText("");
		}
		 // A liked row disables the count so it can't be pressed again. setCompoundDrawables draws
		 // using the drawable's own bounds, which is why setBounds to 50x50 comes first.
		 if (comment.isClicked()) {
				viewHolder.commentViewpoint.setEnabled(false);
				viewHolder.commentViewpoint.setClickable(false);
				Drawable drawable = context.getResources().getDrawable(R.drawable.praiseed);
				drawable.setBounds(0, 0, 50, 50);
				viewHolder.commentViewpoint.setCompoundDrawables(drawable, null, null, null);
				viewHolder.commentViewpoint.setTextColor(context.getResources().getColor(R.color.skyblue));
			}else {
				viewHolder.commentViewpoint.setClickable(true);
				viewHolder.commentViewpoint.setEnabled(true);
				Drawable drawable = context.getResources().getDrawable(R.drawable.praise_add);
				drawable.setBounds(0, 0, 50, 50);
				viewHolder.commentViewpoint.setCompoundDrawables(drawable, null, null, null);
				viewHolder.commentViewpoint.setTextColor(context.getResources().getColor(R.color.item_line_gray));
			} 
		// Own comments (accId equal to the logged-in HttpClientHelper.accId) get the delete label
		// and others the reply label; the click handler repeats the same comparison.
		if (!comment.getAccId().equals(HttpClientHelper.accId))
		{

			viewHolder.replyViewpoint.setText("回复");
		}
		else
		{
			viewHolder.replyViewpoint.setText("删除");
		}
		
		if (comment.isClicked()) {
			viewHolder.commentViewpoint.setEnabled(false);
			viewHolder.commentViewpoint.setClickable(false);
			Drawable drawable = context.getResources().getDrawable(R.drawable.praiseed);
			drawable.setBounds(0, 0, 50, 50);
			viewHolder.commentViewpoint.setCompoundDrawables(drawable, null, null, null);
			viewHolder.commentViewpoint.setTextColor(context.getResources().getColor(R.color.skyblue));
		}else {
			viewHolder.commentViewpoint.setClickable(true);
			viewHolder.commentViewpoint.setEnabled(true);
			Drawable drawable = context.getResources().getDrawable(R.drawable.praise_add);
			drawable.setBounds(0, 0, 50, 50);
			viewHolder.commentViewpoint.setCompoundDrawables(drawable, null, null, null);
			viewHolder.commentViewpoint.setTextColor(context.getResources().getColor(R.color.item_line_gray));
		}
		// Listeners are created again on every bind and capture this row's final comment and
		// position, so a recycled view acts on the comment it currently shows.
		viewHolder.replyName.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				MasterResult person = new MasterResult();
				if (comment == null)
				{
					Toast.makeText(context, "抱歉,用户信息不全", Toast.LENGTH_SHORT).show();
				}
				else
				{
					Intent intent=new Intent();
	                Bundle bundle=new Bundle();
					// The profile screen receives a MasterResult with only the id and display name
					// set, under the bundle key person.
					person.setAccId(Integer.valueOf(comment.getAccIdReplyTo()));
					person.setAccDisplayName(comment.getAccReplyToDisplayName());
					intent.setClass(context, PersonalPageActivity.class);
	                bundle.putSerializable("person", person);
	                intent.putExtras(bundle);
	                context.startActivity(intent);
				}
				
			}
		});
		viewHolder.civHeader.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				MasterResult person = new MasterResult();
				if (comment == null)
				{
					Toast.makeText(context, "抱歉,用户信息不全", Toast.LENGTH_SHORT).show();
				}
				else
				{
					Intent intent=new Intent();
	                Bundle bundle=new Bundle();
					// Same flow as the reply-name click, but it opens the comment author's
					// profile.
					person.setAccId(Integer.valueOf(comment.getAccId()));
					person.setAccDisplayName(comment.getAccDisplayName());
					intent.setClass(context, PersonalPageActivity.class);
	                bundle.putSerializable("person", person);
	                intent.putExtras(bundle);
	                context.startActivity(intent);
				}
				
			}
		});
		// pos is a single field shared by all rows. A delete result reports the pos the delete
		// task copied when it was created.
		viewHolder.replyViewpoint.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				pos = position;
				if (!comment.getAccId().equals(HttpClientHelper.accId)) // 非本人
				{
					// Message 42 carries the row position in arg1 and the Serializable comment
					// under the key comment.
					Message ms = handler.obtainMessage();
					ms.what = 42;

					Bundle b = new Bundle();

					b.putSerializable("comment", comment);
					ms.arg1 = pos;
					ms.setData(b);
					ms.sendToTarget();
				}
				else
				// 本人的评论则删除评论
				{
					// delComment's parameter receives the comment's cmmId, which
					// ViewPointDeleteTask later sends to the server as cmmId.
					delComment(comment.getCmmId());
				}

			}
		});
		
		viewHolder.commentViewpoint.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
				requestparms.add(new BasicNameValuePair("cmmId", comment.getCmmId() + ""));
				// The praise request sends only the comment id. On success the count is
				// incremented locally instead of being read back from the server.
				AsyncTaskMethodUtil.getInstances(context).addInfomaTionPraise(context, requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener()
				{

					@Override
					public void dataCallBack(Object result, String errorMessage)
					{
						if (result != null)
						{
							CommerPriceDao commerPriceDao = (CommerPriceDao) result;
							int errorCode = commerPriceDao.getErrorCode();
							// errorCode 0 means success. Otherwise a non-empty errorMessage is
							// shown as is; if there is none, a generic failure toast appears.
							if (result != null && errorCode == 0)
							{
								Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show();
								comment.setCmmSupports(comment.getCmmSupports()+1);
								comment.setClicked(true);
							}
							else if (!TextUtils.isEmpty(errorMessage))
							{
								comment.setClicked(false);
								Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
								
							}
							else
							{
								comment.setClicked(false);
								Toast.makeText(context, "抱歉，点赞失败", Toast.LENGTH_SHORT).show();
							}
						}
						else {
							// A null result leaves the row unliked and shows no toast.
							comment.setClicked(false);
						}
						// Redraws every row so the new count appears, and getView switches the
						// icon and disables the button from isClicked.
						notifyDataSetChanged();
					}
				});
			}
		});

		return arg1;
	}

	/**
	 * Cached child views of one inflated row, stored as that row view's tag.
	 */
	class ViewHolder
	{
		TextView userName;
		 LinearLayout replyBlock;
		 TextView replyName;
		 TextView replyContent;
		 TextView replyViewpoint;
		 TextView contentViewpoint;
		 TextView timeViewpoint;
		 CircleImageView civHeader;
		 private TextView commentViewpoint;
	}

	/**
	 * Only the positive button starts the delete; the negative button has no listener and just
	 * closes the dialog.
	 */
	private void delComment(final String accId)
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle("删除评论");
		alertDialog.setMessage("确定删除该评论吗？");
		alertDialog.setPositiveButton(R.string.ok_label, new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{

				deletePlan(accId);

			}

		});
		alertDialog.setNegativeButton(R.string.cancel_label, null);
		alertDialog.show();

	}

	private void deletePlan(String accId)
	{
		// An AsyncTask instance can be executed only once, so each confirmed delete creates a new
		// task.
		new ViewPointDeleteTask().execute(new String[] { accId });
	}

	/**
	 * doInBackground returns "" when AppException is thrown. onPostExecute reports a deletion to
	 * the handler only when the response's errorCode is "0"; otherwise it shows a failure toast.
	 */
	class ViewPointDeleteTask extends AsyncTask<String, Void, String>
	{
		private final int delPos = pos;

		@Override
		protected String doInBackground(String... params)
		{
			String resultData = "";
			List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
			// params[0] is the cmmId handed down from delComment.
			requestparms.add(new BasicNameValuePair("type", "newsComment"));
			requestparms.add(new BasicNameValuePair("cmmId", params[0]));
			String URL = AppConfig.SERVER_HOST + "api/comment/delete"; ;
			try
			{
				resultData = HttpClientHelper.getDataFromServer(context, URL, requestparms);
			}
			catch (AppException e)
			{
				e.printStackTrace();
			}
			return resultData;
		}

		@Override
		protected void onPostExecute(String result)
		{
			if (result != null && !TextUtils.isEmpty(result))
			{
				try
				{
					// getString throws if errorCode is missing or the body is not JSON; the catch
					// below then only prints the stack trace and shows no toast.
					if (!"0".equals(new JSONObject(result).getString("errorCode")))
					{
						Toast.makeText(context, "抱歉，删除失败", Toast.LENGTH_SHORT).show();
						return;
					}
					// Message 1 with the task's own delPos lets the host remove that row.
					Message msg = handler.obtainMessage(1);
					msg.arg1 = delPos;
					handler.sendMessage(msg);

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}
			else
			{
				Toast.makeText(context, "抱歉，删除失败", Toast.LENGTH_SHORT).show();
			}

		}

	}

    /**
     * 刷新adapter的数据
     *
     * @param mCommentList
     */
    public void setData(List<InfomaTionCommentResult> mCommentList) {
        // A null or empty list is ignored, so the previous rows stay on screen when a refresh
        // returns nothing.
        if (mCommentList!=null&&mCommentList.size()>0) {
            this.viewPointDetailComments = mCommentList;
            notifyDataSetChanged();
        }
    }



}
