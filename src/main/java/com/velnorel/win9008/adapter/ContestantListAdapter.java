/*
 * Feeds a ListView with ranked contestant rows showing an avatar, nickname, rank number, return
 * rate and comment count. getView recycles rows through a ViewHolder kept in each row's tag. It
 * loads avatars through Universal Image Loader using the options built in the constructor, and it
 * works out the rank number from the list position and the current sort direction. setData swaps
 * the list and asks for a redraw, while setColor and setCntProOrderStatus only change how rows are
 * drawn the next time getView runs.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.entity.ContestantResult;
import com.velnorel.win9008.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.NumberFormat;
import java.util.List;

public class ContestantListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater = null;
	private List<ContestantResult> contestantList;
	/**
	 * When true, positions 0 to 2 get the bg_contestant background and white, larger text, and
	 * later positions get the plain white style.
	 */
	private boolean isShowColor = true;
	/**
	 * Sort direction checked in getView against "DESC" and "ASC"; any other value makes every
	 * row's rank read "0".
	 */
	private String cntProOrderStatus = "DESC";
	private Integer userId;

	public ContestantListAdapter(Context context, List<ContestantResult> contestantList) {
		super();
		this.context = context;
		this.contestantList = contestantList;
		mInflater = LayoutInflater.from(context);
		// One placeholder drawable is shown while loading, for an empty URI and on failure; images
		// are cached in memory and on disk, and EXIF orientation is taken into account.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.mm)
		.showImageForEmptyUri(R.drawable.mm)
		.showImageOnFail(R.drawable.mm)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the ListView never calls getView or getItem for it.
		return contestantList != null ? contestantList.size() : 0;
	}

	@Override
	public ContestantResult getItem(int position) {
		return contestantList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot rather than the contestant
		// after setData or a re-sort.
		return position;
	}

	private DisplayImageOptions options;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A ViewHolder keeps references to children views to avoid unneccessary
		// calls
		ViewHolder holder;
		final ContestantResult contestant = getItem(position);
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the root's layout_* attributes from the XML are not
			// applied.
			convertView = mInflater.inflate(R.layout.adapter_competition_list_item, null);
			holder.contestantScore = (TextView) convertView.findViewById(R.id.contestant_cntScore);
			holder.headImg = (CircleImageView) convertView.findViewById(R.id.contestant_head);
			holder.nickName = (TextView) convertView.findViewById(R.id.contestant_nickname);
			holder.contestantProfit = (TextView) convertView.findViewById(R.id.contestant_profit);
			holder.commentCounts = (TextView) convertView.findViewById(R.id.comment_count);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (contestantList != null && contestantList.size() > 0) {
			// Percent format with at least two decimals, e.g. a return of 0.1234 prints as
			// "12.34%" in a typical English locale.
			NumberFormat nf = NumberFormat.getPercentInstance();
			nf.setMinimumFractionDigits(2);
			// Because rows are recycled, both branches set an image so a previous row's avatar
			// never stays visible.
			if(contestant.getAccImageUrl()!=null){
				ImageLoader.getInstance().displayImage(contestant.getAccImageUrl(), holder.headImg, options);
			}else{
				holder.headImg.setImageResource(R.drawable.mm);
			}
			// DESC counts up: position 0 shows "1" and position 99 shows "100". ASC counts down:
			// position 0 shows "100" and position 99 shows "1". From position 100 on, either
			// direction falls through to "0".
			if("DESC".equals(cntProOrderStatus)&&position+1<=100){
				holder.contestantScore.setText(new StringBuilder(String.valueOf(position+1)).toString());
			}else if("ASC".equals(cntProOrderStatus)&&100-position>0){
				holder.contestantScore.setText(new StringBuilder(String.valueOf(100-position)).toString());
			}else{
				holder.contestantScore.setText("0");
			}
			holder.nickName.setText(contestant.getAccDisplayName());
			// A null comment count is shown as "0" rather than "null".
			if(contestant.getCmmCount()==null){
				holder.commentCounts.setText("0");
			}else{
				holder.commentCounts.setText(""+contestant.getCmmCount());
			}
			// Every branch resets background, rank colour and size, and text colours, so a
			// recycled row never keeps the styling of the position it showed before.
			if(isShowColor){
				if (position < 3) {
					convertView.setBackgroundResource(R.drawable.bg_contestant);
					holder.contestantScore.setTextColor(context.getResources().getColor(R.color.white)); 
					// setTextSize with a single argument uses sp units.
					holder.contestantScore.setTextSize(30);
					setContestantProfitColor(holder,contestant, nf);
					// Applied after setContestantProfitColor, so the top three rows show the
					// return in white instead of the rise or fall colour.
					holder.contestantProfit.setTextColor(context.getResources().getColor(R.color.white));
					holder.commentCounts.setTextColor(context.getResources().getColor(R.color.white));
				} else {
					convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
					holder.contestantScore.setTextColor(context.getResources().getColor(R.color.item_text_curr));
					holder.contestantScore.setTextSize(20);
					setContestantProfitColor(holder,contestant, nf);
					holder.commentCounts.setTextColor(context.getResources().getColor(R.color.black));
				}
			}else{
				convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
				holder.contestantScore.setTextColor(context.getResources().getColor(R.color.item_text_curr));
				holder.contestantScore.setTextSize(20);
				setContestantProfitColor(holder,contestant, nf);
				holder.commentCounts.setTextColor(context.getResources().getColor(R.color.black));
			}
		}
		return convertView;
	}
	
	/**
	 * Writes the formatted return and picks its colour: negative values use watch_fall, zero and
	 * positive use watch_rise, and only positive values get a leading "+" (0.05 gives "+5.00%",
	 * -0.05 gives "-5.00%"). A null return shows "--" in bg_unmember_color.
	 */
	private void setContestantProfitColor(ViewHolder holder, ContestantResult contestant,NumberFormat nf){
		//收益率
		if(contestant.getPlnRor()!=null){
			if (contestant.getPlnRor() < 0.0) {
				holder.contestantProfit.setText(nf.format(contestant.getPlnRor()));
				holder.contestantProfit.setTextColor(context.getResources().getColor(R.color.watch_fall));
			} else if (contestant.getPlnRor() > 0.0) {
				holder.contestantProfit.setText("+"+ nf.format(contestant.getPlnRor()));
				holder.contestantProfit.setTextColor(context.getResources().getColor(R.color.watch_rise));
			}else{
				holder.contestantProfit.setText(nf.format(contestant.getPlnRor()));
				holder.contestantProfit.setTextColor(context.getResources().getColor(R.color.watch_rise));
			}
		}else{
			holder.contestantProfit.setText("--");
			holder.contestantProfit.setTextColor(context.getResources().getColor(R.color.bg_unmember_color));
		}
	}
	
	/**
	 * Holds the child views looked up once when a row is inflated, so later binds skip
	 * findViewById.
	 */
	class ViewHolder {
		private CircleImageView headImg;
		private TextView nickName;
		private TextView contestantScore;
		private TextView contestantProfit;
		private TextView commentCounts;
	}

	public void setData(List<ContestantResult> contestantList) {
		// A null or empty list is ignored and the old rows stay on screen, so this method cannot
		// clear the adapter.
		if(contestantList!=null&&contestantList.size()>0){
			this.contestantList = contestantList;
			notifyDataSetChanged();
		}
	}
	/**
	 * 判断是否需要给前3名换色
	 * @param isShowColor
	 */
	public void setColor(boolean isShowColor){
		// Takes effect only when rows are next drawn; no redraw is requested here.
		this.isShowColor = isShowColor;
	}
	
	public void  setCntProOrderStatus(String cntProOrderStatus){
		// Expected values are "DESC" or "ASC"; like setColor, it does not request a redraw.
		this.cntProOrderStatus = cntProOrderStatus;
	}
}
