/*
 * Shows a list of comments, one recycled row each, with the author's avatar, name and post time,
 * which client it was sent from, the text (including any reply), and a like counter with a like
 * button. Tapping the like button sends the comment id to one of three server calls, picked by the
 * comment's type. The callback changes the like count and clicked flag on the same Comment object
 * that the list holds, then calls notifyDataSetChanged. getView then draws the row again from that
 * object, so the button shows the new state.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.entity.Comment;
import com.velnorel.win9008.entity.CommerPriceDao;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MoreCommentAdapter extends BaseAdapter{
private Context context;
private LayoutInflater mInflater = null;
private List<Comment> commentList;
/**
 * Display options for avatars. The same placeholder is used while loading, for an empty address
 * and when loading fails, and images are cached in memory and on disk.
 */
private DisplayImageOptions options;
private String  SecSymbol;
private String SecName;
private Integer cmmSupports; 
	public MoreCommentAdapter(Context context,List<Comment> commentList) {
		super();
		this.context = context;
		this.commentList = commentList;
		mInflater = LayoutInflater.from(context);   
		// The options are built once here, and every row reuses them.
		options = new DisplayImageOptions.Builder()  
		.showImageOnLoading(R.drawable.mm)//加载中显示的图片
		.showImageForEmptyUri(R.drawable.mm)//地址为空时显示的图片
		.showImageOnFail(R.drawable.mm)//加载错误显示的图片
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)  
		.build();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be shown before setData supplies
		// comments.
		return commentList != null ? commentList.size() : 0;
	}

	@Override
	public Comment getItem(int position) {
		return commentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids move whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 final ViewHolder holder;
		final Comment comment = getItem(position);
		// Each row is inflated once and its child views are looked up once, then kept in a holder
		// in the view's tag. Recycled rows take the holder back out instead of searching again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_comment_list_adapter, null);
			holder.effigy = (CircleImageView) convertView.findViewById(R.id.effigy);
			holder.pushTime = (TextView) convertView.findViewById(R.id.push_time);
			holder.name = (TextView) convertView.findViewById(R.id.name_text);
			holder.type = (TextView) convertView.findViewById(R.id.type);
			holder.praiseContant = (TextView) convertView.findViewById(R.id.contant_praise);
			holder.praiseTimes = (TextView) convertView.findViewById(R.id.times_praise);
			holder.praiseImg = (ImageView) convertView.findViewById(R.id.img_praise);
			holder.praiseLayout = (RelativeLayout) convertView.findViewById(R.id.praise_layout);
			  
			convertView.setTag(holder);//绑定ViewHolder对象
		} else {
			holder = (ViewHolder) convertView.getTag();//取出ViewHolder对象
		}
    if (comment != null) {
			
			holder.name.setText(comment.getAccDisplayName());
			// A recycled row still shows the previous comment's time, so an empty time is written
			// as "" to clear it.
			if (!TextUtils.isEmpty(comment.getCmmCreateDateStr())) {
				holder.pushTime.setText(comment.getCmmCreateDateStr());
			} else {
				holder.pushTime.setText("");
			}
			if(comment.getCmmType() != null && comment.getCmmType().equals("sec")){
				String org = "$"+comment.getSecName()+"("+comment.getSecSymbol()+")$";
			}else if(comment.getCmmType() != null && comment.getCmmType().equals("plan")){
				String getPlnName = comment.getPlnName();
			}else{
				String org = "$"+SecName+"("+SecSymbol+")$";
			}
			// For a reply, the text becomes "content// name: reply", with only the name coloured.
			// For example, content "ok", name "Li" and reply "hi" show as ok// Li: hi.
			if(!TextUtils.isEmpty(comment.getCmmContentReplyTo())){
				// The text is parsed as HTML so the replied-to name can be coloured; the user texts
				// are escaped first, so markup inside them shows as text.
				holder.praiseContant.setText(Html.fromHtml(TextUtils.htmlEncode(String.valueOf(comment.getCmmContent()))+ "// " +"<font color='#0A4DBD'>"+TextUtils.htmlEncode(String.valueOf(comment.getAccReplyToDisplayName()))+"</font>" + ": "+TextUtils.htmlEncode(String.valueOf(comment.getCmmContentReplyTo()))));		
			}else {
			// Without a reply, the content is set as plain text and is not parsed as HTML.
			holder.praiseContant.setText(comment.getCmmContent());
			}
		holder.praiseTimes.setText(comment.getCmmSupports()+"");
		String from_type = comment.getCmmSourceDeviceType();
		// The device type is compared ignoring case. A null or unrecognised value falls back to
		// the PC client label.
		if (from_type !=  null && "ANDROID".equalsIgnoreCase(from_type)) {
			holder.type.setText("来自Android客户端");
		} else if (from_type != null && "IOS".equalsIgnoreCase(from_type)) {
			holder.type.setText("来自iphone客户端");
		} else{
			holder.type.setText("来自pc客户端");
		}
		// When there is no address, any load still pending for this ImageView is cancelled.
		// Otherwise an image requested by the row's earlier use could arrive late and replace the
		// placeholder.
		if (!TextUtils.isEmpty(comment.getAccImageUrl())) {
			ImageLoader.getInstance().displayImage(comment.getAccImageUrl(), holder.effigy, options);
           } else {
			ImageLoader.getInstance().cancelDisplayTask(holder.effigy);
			holder.effigy.setImageResource(R.drawable.mm);
           }
         }
		   // This runs for every row and reads the clicked flag that the like callbacks set. A
		   // liked comment gets a disabled button, so it cannot be liked twice. A recycled row is
		   // turned back on for a comment not yet liked.
		   if(comment.isClicked()){
		    	holder.praiseImg.setEnabled(false);
				holder.praiseImg.setClickable(false);
				holder.praiseImg.setImageResource(R.drawable.praiseed);
				holder.praiseTimes.setTextColor(context.getResources().getColor(R.color.skyblue));
		    }else{
		    	holder.praiseImg.setClickable(true);
				holder.praiseImg.setEnabled(true);
				holder.praiseImg.setImageResource(R.drawable.praise_add);
				holder.praiseTimes.setTextColor(context.getResources().getColor(R.color.item_line_gray));
		    }
	// A new listener is set on every bind, replacing the old one, so a recycled row always acts on
	// the comment it now shows.
	holder.praiseImg.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			 List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
			 // The request carries only the comment id.
			 requestparms.add(new BasicNameValuePair("cmmId", comment.getCmmId()+""));
			 AsyncTaskMethodUtil  mInstances;
			// The type picks the call. "plan" goes to addPorfolPraise and "sec" goes to addPraise.
			// Anything else, including null, goes to addInfomaTionPraise. Putting the constant
			// first means a null type does not throw.
			if("plan".equals(comment.getCmmType())){
							mInstances	=AsyncTaskMethodUtil.getInstances(context);
							 mInstances.addPorfolPraise(context, requestparms,new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
									@Override
									public void dataCallBack(Object result,String errorMessage) {
									    int errorCode;
						// Success means a non-null result with error code 0: a toast shows, the
						// count goes up by one (for example 4 to 5) and clicked is set. A non-zero
						// code clears clicked and shows the server's message, or a default text
						// when it is empty. A null result clears clicked with no toast.
						if (result != null) {
				   CommerPriceDao mCommerPriceDao = (CommerPriceDao)result;
				   errorCode = mCommerPriceDao.getErrorCode();
					if (result != null && errorCode == 0) {
							 Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show();
							 comment.setCmmSupports(comment.getCmmSupports()+1);
							comment.setClicked(true);
				} else {
				    	 if(!TextUtils.isEmpty(errorMessage)){
				    		comment.setClicked(false);
				    	 Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
						 }else{
						 comment.setClicked(false);
						 Toast.makeText(context, "抱歉，点赞失败", Toast.LENGTH_SHORT).show();
						 }
						 }
						 }else{
							comment.setClicked(false);
						 }
						 // Redraws the rows so the new count and the disabled, highlighted button
						 // appear.
						 notifyDataSetChanged();
						}
		});
			}else if("sec".equals(comment.getCmmType())){
				mInstances=	AsyncTaskMethodUtil.getInstances(context);
				// Handled the same way as the plan branch, through a different server call.
				mInstances.addPraise(context, requestparms,new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
				@Override
							public void dataCallBack(Object result,String errorMessage) {
							    int errorCode;
				if (result != null) {
		   CommerPriceDao mCommerPriceDao = (CommerPriceDao)result;
		   errorCode = mCommerPriceDao.getErrorCode();
			if (result != null && errorCode == 0) {
					 Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show();
					 comment.setCmmSupports(comment.getCmmSupports()+1);
					comment.setClicked(true);
		} else {
			    	 if(!TextUtils.isEmpty(errorMessage)){
			    		comment.setClicked(false);
			    	 Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
					 }else{
					 comment.setClicked(false);
					 Toast.makeText(context, "抱歉，点赞失败", Toast.LENGTH_SHORT).show();
					 }
					 }
					 }else{
						comment.setClicked(false);
					 }
					 notifyDataSetChanged();
					}
				});
				
			}else{//资讯
				mInstances=	AsyncTaskMethodUtil.getInstances(context);
				// The fallback for every other comment type, handled in the same way.
				mInstances.addInfomaTionPraise(context, requestparms,new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
				@Override
							public void dataCallBack(Object result,String errorMessage) {
							    int errorCode;
				if (result != null) {
		   CommerPriceDao mCommerPriceDao = (CommerPriceDao)result;
		   errorCode = mCommerPriceDao.getErrorCode();
			if (result != null && errorCode == 0) {
					 Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show();
					 comment.setCmmSupports(comment.getCmmSupports()+1);
					comment.setClicked(true);
		} else {
			    	 if(!TextUtils.isEmpty(errorMessage)){
			    		comment.setClicked(false);
			    	 Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
					 }else{
					 comment.setClicked(false);
					 Toast.makeText(context, "抱歉，点赞失败", Toast.LENGTH_SHORT).show();
					 }
					 }
					 }else{
						comment.setClicked(false);
					 }
					 notifyDataSetChanged();
					}
				});
				
				
			}
			
		
		}
	});
	return convertView;
}
	 /**
	  * Holds the child views of one row, stored in that row's tag.
	  */
	 class ViewHolder {
		 public TextView pushTime;
		 public TextView name;
		 public TextView type;
		 public TextView praiseContant;
		 public TextView praiseTimes;
		 public CircleImageView effigy;
		 private ImageView praiseImg;
		 private RelativeLayout praiseLayout;
	 }

 
	/**
	 * A null or empty list is ignored, so this call cannot clear the rows. A non-empty list is
	 * kept as given, and the rows are redrawn.
	 */
	public void setData(List<Comment> mCommentList) {
		if (mCommentList != null && mCommentList.size() > 0) {
			commentList = mCommentList;
			notifyDataSetChanged();
		}
	}
}
