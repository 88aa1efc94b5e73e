/*
 * Feeds a ListView with rows for the user's plans, built from a list of MyFollowResult: status, a
 * background picked by level and status, a return figure, creator, price and follower count.
 * getView inflates a row or recycles one, caching its child views in a ViewHolder stored as the
 * view's tag. For editable items the remove label calls deleteItem, which asks for confirmation
 * and then calls deletePlan. deletePlan shows the host's loading indicator, sends the plan id
 * through AsyncTaskMethodUtil, and on error code 0 posts message 1 with the row position to the
 * supplied Handler. The context must be a MyCreatPlanActivity for deletion to work.
 */
package com.velnorel.win9008.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.myself.MyCreatPlanActivity;
import com.velnorel.win9008.entity.CommentListEntiy;
import com.velnorel.win9008.entity.MyFollowResult;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.view.ScoreTextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyCreateNeedAdapter extends BaseAdapter{
	
	/**
	 * Used for inflating, resources and dialogs, and cast to MyCreatPlanActivity to show and hide
	 * the delete loading indicator.
	 */
	private FragmentActivity context;
	private LayoutInflater mInflater = null;
	/**
	 * Backing rows; may be null, in which case getCount reports zero so the list never asks
	 * getItem for a row.
	 */
	private List<MyFollowResult> mList;
	/**
	 * Receives message what 1 with arg1 set to the row position once a delete succeeds.
	 */
	private Handler mHandler;
	
	public MyCreateNeedAdapter (FragmentActivity context, List<MyFollowResult> list, Handler mHandler){
		this.context = context;													 	
		this.mList = list;
		this.mHandler = mHandler;
		mInflater = LayoutInflater.from(context);				
	}
	
	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public MyFollowResult getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {		
		// The id is just the position, so ids shift whenever setData replaces the list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		MyFollowResult portfo = getItem(position);
		// Child views are looked up only when a row is first inflated; recycled rows reuse the
		// ViewHolder kept in the view's tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_portfolist_adapter_going,null);
			holder.runStates = (TextView) convertView.findViewById(R.id.run_states);
			holder.runText = (TextView) convertView.findViewById(R.id.run_text);
			holder.runDay = (TextView) convertView.findViewById(R.id.run_day);
			holder.incomeText = (TextView) convertView.findViewById(R.id.income_text);
			holder.nameGroup = (TextView) convertView.findViewById(R.id.name_group);
			holder.creatName = (TextView) convertView.findViewById(R.id.creat_name);
			holder.followPeople = (TextView) convertView.findViewById(R.id.people_text);
			holder.lehtLayout = (RelativeLayout) convertView.findViewById(R.id.leht_layout);
			holder.nameTitle = (TextView) convertView.findViewById(R.id.name_title);
			holder.statesRemove = (TextView) convertView.findViewById(R.id.states_remove);
			holder.scoreTextView = (ScoreTextView) convertView.findViewById(R.id.score_textview);
			holder.protfoText = (TextView) convertView.findViewById(R.id.protfo_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Percent format with at least two decimals, so a return of 0.1234 renders as 12.34%.
		NumberFormat nf = NumberFormat.getPercentInstance(); 
		   nf.setMinimumFractionDigits(2);
		   if(portfo!=null){
			   holder.protfoText.setText(portfo.getPlnMsg());
			   
				// The remove label is shown and wired only for editable items; the listener
				// captures this row's position for the later delete.
				if(portfo.isEdit()){
					holder.statesRemove.setVisibility(View.VISIBLE);
					holder.statesRemove.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							deleteItem(position);
						}
					});
				}else{
					holder.statesRemove.setVisibility(View.GONE);
				}
				
				int price = portfo.getSvcPrice();
				// A price of zero or less hides the badge; a price of 150 shows as "150云币".
				if(price > 0){
					holder.scoreTextView.setVisibility(View.VISIBLE);
					holder.scoreTextView.setText(price + "云币");
				}else{
					holder.scoreTextView.setVisibility(View.GONE);
				}
				
				
			    String states = portfo.getPlnStatus();
			    
			    // Hidden first because a recycled row may still show the running-days views left
			    // by an ACTIVE item; only the ACTIVE branch turns them back on.
			    holder.runText.setVisibility(View.GONE);
				holder.runDay.setVisibility(View.GONE);
			    // Any non-empty status other than PENDING or ACTIVE is labelled as ended; a null
			    // or empty status gets the pending label.
			    if(states!=null&&!TextUtils.isEmpty(states)){
			    	holder.runStates.setVisibility(View.VISIBLE);
			    	if("PENDING".equals(states)){//待运行
						holder.runStates.setText("待运行");
					}else if("ACTIVE".equals(states)){//运行
						holder.runText.setVisibility(View.VISIBLE);
						holder.runDay.setVisibility(View.VISIBLE);
						holder.runDay.setText(""+portfo.getRunningDays());
						holder.runStates.setText("已运行");
					}else{
						holder.runStates.setText("已结束");
					}
			    }else{
			    	holder.runStates.setText("待运行");
			    }
			    // A null level counts as level 0; levels outside 0 to 2 set no background, so the
			    // row keeps whatever it had before.
			    int lev = 0;
			    if(portfo.getPlnLevel()!=null){
			    	lev = portfo.getPlnLevel();
			    }
				switch (lev) {
				case 0:
					// Within each level, PENDING takes variant 1, ACTIVE variant 3 and anything
					// else variant 2. Only an empty string gets the plain drawable; a null status
					// is not equal to "", so it takes variant 2.
					if(!"".equals(states)){
						if("PENDING".equals(states)){//待运行
							holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_mianfei1));
						}else if("ACTIVE".equals(states)){//运行
							holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_mianfei3));
						}else{
							holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_mianfei2));
						}
					}else{
						holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_mianfei));
					}
					
					break;
				case 1:
					if(!"".equals(states)){
						if("PENDING".equals(states)){//待运行
							holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_huangjin1));
						}else if("ACTIVE".equals(states)){//运行
							holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_huangjin3));
						}else{
							holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_huangjin2));
						}
					}else{
						holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_huangjin));
					}
					break;
				case 2:
					if(!"".equals(states)){
						if("PENDING".equals(states)){//待运行
							holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_zhuanshi1));
						}else if("ACTIVE".equals(states)){//运行
							holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_zhuanshi3));
						}else{
							holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_zhuanshi2));
						}
					}else{
						holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_zhuanshi));
					}
					break;
				default:
					break;
				}	
				holder.creatName.setText(portfo.getFunder());
				String runningMode = portfo.getPlnRunningMode();
				holder.incomeText.setVisibility(View.VISIBLE);
				// Any status but PENDING, null included, shows the cumulative return from getRor.
				// A pending CLOSE plan shows its running period and target return. A pending OPEN
				// plan hides the figure behind an uncapped-return label.
				if(!"PENDING".equals(states)){
					holder.nameTitle.setText("累计");
					holder.incomeText.setText(nf.format(portfo.getRor()));
					holder.incomeText.setTextSize(18f);
					holder.nameTitle.setTextSize(13f);
				}else if("PENDING".equals(states) && "CLOSE".equals(runningMode)){
					holder.nameTitle.setText(portfo.getPlnRunningPeriod());
					holder.incomeText.setText(nf.format(portfo.getTartgetRor()));
					holder.incomeText.setTextSize(18f);
					holder.nameTitle.setTextSize(13f);
				}else if("PENDING".equals(states) && "OPEN".equals(runningMode)){
					holder.nameTitle.setText("收益\n不封顶");
					holder.nameTitle.setTextSize(13f);
					holder.incomeText.setVisibility(View.GONE);
				}
				// trim() needs a non-null display name.
				holder.nameGroup.setText(portfo.getPlnDisplayName().trim());
				// A null follower count is shown as 0, e.g. "0人".
				holder.followPeople.setText((portfo.getFollowerCount()!=null?portfo.getFollowerCount():0)+"人");
		   }		
		return convertView;
	}
	
	 /**
	  * Holds a row's child views so getView skips findViewById on recycled rows.
	  */
	 class ViewHolder {
		 public TextView statesGroup;
		 public TextView nameGroup;
		 private TextView runStates;
		 public TextView followPeople;
		 public TextView incomeText;
		 public TextView nameTitle;
		 public RelativeLayout lehtLayout;
		 public TextView statesRemove;
		 public TextView creatName;
		 public TextView runText;
		 public TextView runDay;
		 private ScoreTextView scoreTextView;
		 private TextView protfoText;
	}
	 
	 /**
	  * Builds the confirmation message from a string resource plus the plan's display name. Only
	  * the positive button goes on to deletePlan; the negative button has no listener and just
	  * closes the dialog.
	  */
	 public void deleteItem(final int position){
			AlertDialog.Builder alertDialog=new AlertDialog.Builder(context);
			alertDialog.setTitle(R.string.delete_my_follow_plan);
			alertDialog.setMessage(context.getString(R.string.confirm_delete_label)+
					getItem(position).getPlnDisplayName()+"？");
			alertDialog.setPositiveButton(R.string.ok_label, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					deletePlan(position);
				}
			});
			alertDialog.setNegativeButton(R.string.cancel_label, null);
			alertDialog.show();
		}
		
		private int deletePlan(){
			return 0;
		}
		
		private void deletePlan(final int position){
			((MyCreatPlanActivity)context).showDelLoading("正在删除...");
			List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
			// The plan id is the only request parameter, sent as a string.
			requestparms.add(new BasicNameValuePair("plnId",""+getItem(position).getPlnId()));
			AsyncTaskMethodUtil.getInstances(context).deletePlan(context,requestparms,new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
				@Override
				public void dataCallBack(Object result, String errorMessage) {
					// A non-null result with a non-zero error code shows no toast. A null result
					// shows the server's message, or a default failure text when that message is
					// empty.
					if (result != null) {
						CommentListEntiy mCommentListEntiy = (CommentListEntiy) result;
						Integer integer = mCommentListEntiy.getErrorCode();
						if (result != null && integer == 0) {
							Toast.makeText(context, "删除组合成功", Toast.LENGTH_SHORT).show();
							Message message = mHandler.obtainMessage(1); 
	    					message.arg1 = position;
	    					mHandler.sendMessage(message);
						}
					} else {
						Toast.makeText(context,
								TextUtils.isEmpty(errorMessage)?"删除组合失败":errorMessage, Toast.LENGTH_SHORT)
								.show();
					}
					((MyCreatPlanActivity)context).disDelLoading();
				}
			});
		}
		
		/**
		 * Replaces the list without a null check (a null list gives zero rows) and redraws.
		 */
		public void setData(List<MyFollowResult> list ){
			mList = list;
			notifyDataSetChanged();
		}
}
