/*
 * Binds a list of followed plans to rows of a list view and lets the user delete the editable
 * ones. getView fills each row through a ViewHolder and picks the status label, background
 * drawable and return figure from the plan's status, level and running mode. Tapping a row's
 * remove button opens the dialog in deleteItem, and its OK button calls deletePlan. deletePlan
 * sends the plan id through AsyncTaskMethodUtil and, when the error code is 0, posts message what
 * 1 with the row index to the handler given to the constructor. setData swaps the whole list and
 * redraws.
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
import com.velnorel.win9008.activity.myself.MyFollowPlanActivity;
import com.velnorel.win9008.entity.CommentListEntiy;
import com.velnorel.win9008.entity.MyFollowResult;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.view.ScoreTextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyFollowNeedAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	/**
	 * Used to inflate rows and load drawables, and must be a MyFollowPlanActivity whenever
	 * deletePlan runs, because that method casts it to show and hide the loading indicator.
	 */
	private FragmentActivity context;
	private List<MyFollowResult> mList;
	/**
	 * Receives the success message from deletePlan; the adapter itself never removes the deleted
	 * plan from mList.
	 */
	private Handler mHandler;
	private String level;

	public MyFollowNeedAdapter(FragmentActivity context,List<MyFollowResult> mList,Handler mHandler) {
		this.context = context;
		this.mList = mList;
		this.mHandler = mHandler;
		this.mInflater = LayoutInflater.from(context);
	}


	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return mList != null?mList.size():0;
	}

	@Override
	public MyFollowResult getItem(int arg0) {
		return mList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row index doubles as the id, so an item's id changes whenever rows before it are
		// added or removed.
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final MyFollowResult portfo = getItem(position);
		final ViewHolder holder;
		// Views are inflated and looked up only for a fresh row; a recycled row reuses the holder
		// kept in its tag, so each value set below has to be set on every pass or an earlier
		// plan's value stays visible.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_portfolist_adapter_going, null);
			holder.runStates = (TextView) convertView.findViewById(R.id.run_states);
			holder.runText   = (TextView) convertView.findViewById(R.id.run_text);
			holder.runDay    = (TextView) convertView.findViewById(R.id.run_day);
			holder.incomeText = (TextView) convertView.findViewById(R.id.income_text);
			holder.nameGroup = (TextView) convertView.findViewById(R.id.name_group);
			holder.creatName = (TextView) convertView.findViewById(R.id.creat_name);
			holder.followPeople = (TextView) convertView.findViewById(R.id.people_text);
			holder.lehtLayout = (RelativeLayout) convertView.findViewById(R.id.leht_layout);
			holder.nameTitle  = (TextView) convertView.findViewById(R.id.name_title);
			holder.statesRemove = (TextView)convertView.findViewById(R.id.states_remove);
			holder.scoreTextView = (ScoreTextView) convertView.findViewById(R.id.score_textview);
			holder.protfoText = (TextView) convertView.findViewById(R.id.protfo_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Percent format with at least two decimals, for example a ror of 0.1234 prints as 12.34%
		// in an English locale.
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMinimumFractionDigits(2);
		if (portfo != null) {


			holder.protfoText.setText(portfo.getPlnMsg()); 

			// A price above zero is shown with the 云币 suffix, so 5 shows as 5云币; zero or less
			// hides the badge.
			if(portfo.getSvcPrice() >0){
				holder.scoreTextView.setVisibility(View.VISIBLE);
				holder.scoreTextView.setText(portfo.getSvcPrice()+"云币");
			}else{
				holder.scoreTextView.setVisibility(View.GONE);
			}
			if(portfo.isEdit()){
				holder.statesRemove.setVisibility(View.VISIBLE);

				// The listener is set again on every bind so it captures this row's position, not
				// the position of the plan the recycled view showed before.
				holder.statesRemove.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						deleteItem(position);
					}
				});
			}else{
				holder.statesRemove.setVisibility(View.GONE);
			}
			
			String states = portfo.getPlnStatus();
			// Hidden first so a recycled row that last showed an ACTIVE plan does not keep its day
			// count.
			holder.runText.setVisibility(View.GONE);
			holder.runDay.setVisibility(View.GONE);
			// PENDING, ACTIVE and any other non-empty status map to three labels; a null or empty
			// status gets the same label as PENDING.
			if(states != null && !TextUtils.isEmpty(states)){
				holder.runStates.setVisibility(View.VISIBLE);
				if("PENDING".equals(states)){
					holder.runStates.setText("待运行");
				}else if("ACTIVE".equals(states)){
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
			// A null level counts as 0. Levels 0, 1 and 2 each pick a drawable family: the base
			// drawable for an empty status, suffix 1 for PENDING, 3 for ACTIVE and 2 for anything
			// else, a null status included. Other levels leave the background the recycled row
			// already had.
			int getPlnLevel = portfo.getPlnLevel() != null ? portfo.getPlnLevel() : 0 ;
			switch (getPlnLevel) {
			case 0:
				if("".equals(states)){
					holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_mianfei));
				}else{
					if("PENDING".equals(states)){
						holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_mianfei1));
					}else if("ACTIVE".equals(states)){
						holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_mianfei3));
					}else{
						holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_mianfei2));
					}
				}
				break;
			case 1:
				if("".equals(states)){
					holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_huangjin));
				}else{
					if("PENDING".equals(states)){
						holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_huangjin1));
					}else if("ACTIVE".equals(states)){
						holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_huangjin3));
					}else{
						holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_huangjin2));
					}
				}

				break;
			case 2:
				if("".equals(states)){
					holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_zhuanshi));
				}else{
					if("PENDING".equals(states)){
						holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_zhuanshi1));
					}else if("ACTIVE".equals(states)){
						holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_zhuanshi3));
					}else{
						holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_zhuanshi2));
					}
				}
				break;
			default:
				break;
			}
			
			holder.creatName.setText(portfo.getFunder());
			
			String runningMode = portfo.getPlnRunningMode();
			// Every status except PENDING, including null, shows the cumulative return. PENDING
			// rows with a null or other running mode match neither CLOSE nor OPEN.
			if(!"PENDING".equals(states)){
				holder.nameTitle.setText("累计");
				holder.incomeText.setVisibility(View.VISIBLE);
				holder.incomeText.setText(nf.format(portfo.getRor()));
				holder.incomeText.setTextSize(18);
				holder.nameTitle.setTextSize(13);
				
			}else if("PENDING".equals(states) && "CLOSE".equals(runningMode)){
				// A PENDING plan in CLOSE mode uses its running period as the title and shows the
				// target return instead of the achieved one.
				holder.nameTitle.setText(portfo.getPlnRunningPeriod());
				holder.incomeText.setVisibility(View.VISIBLE);
				holder.incomeText.setText(nf.format(portfo.getTartgetRor()));
				holder.incomeText.setTextSize(18);
				holder.nameTitle.setTextSize(13);
				
			}else if ("PENDING".equals(states) && "OPEN".equals(runningMode)){
				// A PENDING plan in OPEN mode gets a two-line title and no figure at all.
				holder.nameTitle.setText("收益\n不封顶");
				holder.nameTitle.setTextSize(13);
				holder.incomeText.setVisibility(View.GONE);
				
			}
			
			// The display name has to be non-null here, because it is trimmed before display.
			holder.nameGroup.setText(portfo.getPlnDisplayName().trim());
			// A null follower count prints as 0 followed by the 人 suffix.
			holder.followPeople.setText((portfo.getFollowerCount() != null ? portfo.getFollowerCount() : 0)+"人");

		}
		return convertView;
	}

	/**
	 * Caches a row's child views so the lookups happen once per inflated row; only the fields
	 * assigned in getView are ever filled.
	 */
	class ViewHolder {
		public ImageView statesInvest;
		public TextView statesGroup;
		private TextView runStates;
		public TextView runText;
		public TextView runDay;
		public TextView nameGroup;
		public TextView time;
		public TextView creatName;
		public TextView incomeText;
		public TextView followBtn;
		public RelativeLayout lehtLayout;
		public TextView followPeople;
		public ImageView isFree;
		public TextView statesRemove;
		public TextView nameTitle;
		private ScoreTextView scoreTextView;
		private TextView protfoText;
	}
	/**
	 * Asks before deleting; the message joins the confirm label, the plan's display name and a
	 * full-width question mark, and Cancel only closes the dialog.
	 */
	public void deleteItem(final int position){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle(R.string.delete_my_follow_plan);
		alertDialog.setMessage(context.getString(R.string.confirm_delete_label)+getItem(position).getPlnDisplayName()+"？");
		alertDialog.setPositiveButton(R.string.ok_label,new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface arg0, int arg1) {
				deletePlan(position);       // 删除组合
			}
		});
		alertDialog.setNegativeButton(R.string.cancel_label,null);
		alertDialog.show();
	}

	private int deletePlan() {
		return 0;
	}
	/**
	 * Shows the host activity's loading indicator, sends the plan id as the plnId parameter and
	 * handles the reply in the callback below.
	 */
	private void deletePlan(final int position){
		((MyFollowPlanActivity)context).showDelLoading("正在删除...");
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("plnId",""+getItem(position).getPlnId()));
		AsyncTaskMethodUtil.getInstances(context).deletePlan(context, requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener(){

			@Override
			public void dataCallBack(Object result,String errorMessage) {
				// A null result means the request failed: show the returned message, or a fixed
				// fallback when it is empty. A non-null result with a nonzero error code shows no
				// toast. The loading indicator is hidden afterwards in both cases.
				if(result != null){
					CommentListEntiy mCommentListEntiy = (CommentListEntiy) result;
					Integer integer = mCommentListEntiy.getErrorCode();
					if(result != null  && integer == 0){
						Toast.makeText(context, "删除组合成功", Toast.LENGTH_SHORT).show();
						// what 1 with the index in arg1 tells the handler's owner which row went
						// away; the index is the position captured when the remove button was
						// bound.
						Message message = mHandler.obtainMessage(1);
						message.arg1 = position;
						mHandler.sendMessage(message);
					}}else{
						Toast.makeText(context,TextUtils.isEmpty(errorMessage)?"删除组合失败" : errorMessage, Toast.LENGTH_SHORT).show();
					}
				((MyFollowPlanActivity)context).disDelLoading();
			}
		});
	}
	/**
	 * Replaces the list outright, null included (getCount then reports 0), and redraws every row.
	 */
	public void setData(List<MyFollowResult> mList) {
		this.mList = mList;
		this.notifyDataSetChanged();
	}
}
