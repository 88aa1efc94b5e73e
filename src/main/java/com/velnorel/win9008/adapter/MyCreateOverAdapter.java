/*
 * Backs a ListView of the user's plans with MyFollowResult rows. Each row shows a status label, a
 * background chosen by plan level and status, a return figure, the creator, the price and the
 * follower count. getView recycles rows through a ViewHolder tag. A row's remove label shows only
 * when its item is editable; it leads through deleteItem's confirmation dialog to deletePlan.
 * deletePlan calls AsyncTaskMethodUtil and, on error code 0, sends message 1 holding the position
 * to the caller's Handler. The host must be a MyCreatPlanActivity, since deletePlan casts the
 * context to drive its loading indicator.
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
import android.widget.ImageView;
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

public class MyCreateOverAdapter extends BaseAdapter{
	
	/**
	 * Supplies the inflater, resources and dialog builder, and is cast to MyCreatPlanActivity
	 * during deletion.
	 */
	private FragmentActivity context;
	private LayoutInflater mInflater = null;
	/**
	 * May be null; getCount then returns 0, so no row is requested.
	 */
	private List<MyFollowResult> mList;
	private String level;
	/**
	 * Gets message what 1, arg1 = deleted row position, after a successful delete.
	 */
	private Handler mHandler;
	
	public MyCreateOverAdapter (FragmentActivity context, List<MyFollowResult> list, Handler mHandler){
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
		// The position serves as the id, so the same plan may get a different id after setData.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		MyFollowResult portfo = getItem(position);
		// A new row is inflated and its children resolved once; later calls take the cached holder
		// from the tag.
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
		// Formats fractions as percentages with two or more decimals: 0.0567 becomes 5.67%.
		NumberFormat nf = NumberFormat.getPercentInstance(); 
		   nf.setMinimumFractionDigits(2);
		   if(portfo!=null){
			   holder.protfoText.setText(portfo.getPlnMsg());
			   
				int price = portfo.getSvcPrice();
				// A badge such as "80云币" appears only for a positive price.
				if(price > 0){
					holder.scoreTextView.setVisibility(View.VISIBLE);
					holder.scoreTextView.setText(price + "云币");
				}else{
					holder.scoreTextView.setVisibility(View.GONE);
				}
				
				String runningMode = portfo.getPlnRunningMode();
			    String states = portfo.getPlnStatus();
			    // Every branch except the editable one hides the remove label, so status and
			    // running mode do not change its visibility. Only editable items get a click
			    // listener bound to this position.
			    if(portfo.isEdit()){
					holder.statesRemove.setVisibility(View.VISIBLE);
					holder.statesRemove.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							deleteItem(position);
						}
					});
				}else if("CLOSE".equals(runningMode)){
					if("COMPLETE".equals(states)||"ENDED".equals(states)){
						holder.statesRemove.setVisibility(View.GONE);
					}else{
						holder.statesRemove.setVisibility(View.GONE);
					}
				}else if("COMPLETE".equals(states)||"ENDED".equals(states)){
					
					holder.statesRemove.setVisibility(View.GONE);
				}else{
					holder.statesRemove.setVisibility(View.GONE);
				}
				
			    // Reset on every bind so a row recycled from an ACTIVE item does not keep its day
			    // counter.
			    holder.runText.setVisibility(View.GONE);
				holder.runDay.setVisibility(View.GONE);
				
			    // PENDING and ACTIVE get their own labels, and ACTIVE also shows the running days.
			    // Any other non-empty status reads as ended, while null or empty reads as pending.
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
			    // A missing level falls back to 0. A level above 2 sets no background, leaving the
			    // recycled row's earlier drawable in place.
			    int lev = 0;
			    if(portfo.getPlnLevel()!=null){
			    	lev = portfo.getPlnLevel();
			    }
				switch (lev) {
				case 0:
					// The drawable variant follows status: PENDING gives 1, ACTIVE gives 3,
					// anything else gives 2. Only the empty string selects the plain drawable, so
					// a null status lands on variant 2.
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
				holder.incomeText.setVisibility(View.VISIBLE);
				// A null or non-pending status shows the cumulative return with "累计". A pending
				// CLOSE plan shows its period and target return. A pending OPEN plan shows an
				// uncapped label and hides the income figure. The title size here is 16.
				if(!"PENDING".equals(states)){
					holder.nameTitle.setText("累计");
					holder.incomeText.setText(nf.format(portfo.getRor()));
					holder.incomeText.setTextSize(18f);
					holder.nameTitle.setTextSize(16f);
				}else if("PENDING".equals(states) && "CLOSE".equals(runningMode)){
					holder.nameTitle.setText(portfo.getPlnRunningPeriod());
					holder.incomeText.setText(nf.format(portfo.getTartgetRor()));
					holder.incomeText.setTextSize(18f);
					holder.nameTitle.setTextSize(16f);
				}else if("PENDING".equals(states) && "OPEN".equals(runningMode)){
					holder.nameTitle.setText("收益\n不封顶");
					holder.nameTitle.setTextSize(16f);
					holder.incomeText.setVisibility(View.GONE);
				}
				// The display name must be non-null for trim().
				holder.nameGroup.setText(portfo.getPlnDisplayName().trim());
				// A missing follower count reads as "0人".
				holder.followPeople.setText((portfo.getFollowerCount()!=null?portfo.getFollowerCount():0)+"人");
		   }
		return convertView;
	}
	
	 /**
	  * Caches the row's child views for reuse between getView calls.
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
		 public TextView followBtn;
		 public ImageView statesInvest;
		 public TextView time;
		 public ImageView isFree;
		 public TextView creatName;
		 public TextView runText;
		 public TextView runDay;
		 private ScoreTextView scoreTextView;
		 private TextView protfoText;
	}
	 
	 /**
	  * The dialog message joins a resource label, the plan's display name and a question mark.
	  * Confirming runs deletePlan for the same position; cancelling only dismisses.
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
		
		private void deletePlan(final int position){
			((MyCreatPlanActivity)context).showDelLoading("正在删除...");
			List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
			// The request carries the plan id alone, as a string.
			requestparms.add(new BasicNameValuePair("plnId",""+getItem(position).getPlnId()));
			AsyncTaskMethodUtil.getInstances(context).deletePlan(context,requestparms,new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
				@Override
				public void dataCallBack(Object result, String errorMessage) {
					// A non-zero error code ends silently apart from hiding the loader. A null
					// result toasts the server's message, or a default failure text when none is
					// given.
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
		
		public void setData(List<MyFollowResult> list ){
			// A null or empty list is ignored, so the current rows stay on screen. Any other list
			// replaces them and triggers a redraw.
			if(list!=null && list.size() > 0){
			mList = list;
			notifyDataSetChanged();
			}
		}
}
