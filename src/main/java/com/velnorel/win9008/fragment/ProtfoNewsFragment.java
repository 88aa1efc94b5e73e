/*
 * Shows up to five of a portfolio's latest news items as rows inside a LinearLayout. setValue
 * stores the plnId and requests page 1 with five items through AsyncTaskMethodUtil. The callback
 * clears the list and the rows, rebuilds them and toggles the empty tip. When more than four items
 * arrive, a "more" link and a footer row appear; both open PortfoNewsActivity for this plnId.
 * Tapping an item opens InformaTionDetailActivity with a serialized InformaTionResult. Everything
 * the callback touches is created in onCreateView, so setValue must come after it.
 */
package com.velnorel.win9008.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.information.InformaTionDetailActivity;
import com.velnorel.win9008.activity.portfolio.PortfoNewsActivity;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.entity.InformaTionResult;
import com.velnorel.win9008.entity.ProtfoNewsExample;
import com.velnorel.win9008.entity.ProtfoNewsObject;
import com.velnorel.win9008.entity.ProtfoNewsResult;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ProtfoNewsFragment extends BaseFragment implements View.OnClickListener {

	private LinearLayout llProtNews;
	private TextView moreNews;
	private TextView tipNews;

	/**
	 * Created in onCreateView and holds only the most recent successful page.
	 */
	private List<ProtfoNewsResult> mNewsListData;
	private LayoutInflater mInflater;

	/**
	 * Empty until setValue. While it is empty, both "more" entry points show a toast instead of
	 * navigating.
	 */
	private String plnId = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_protfo_news, container,
				false);
		llProtNews = (LinearLayout) view.findViewById(R.id.ll_prot_news);
		moreNews = (TextView) view.findViewById(R.id.more_news);
		tipNews = (TextView) view.findViewById(R.id.tip_news);
		mNewsListData = new ArrayList<ProtfoNewsResult>();
		moreNews.setOnClickListener(this);

		mInflater = LayoutInflater.from(getActivity());

		return view;
	}

	private void getNewsList() {

		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("plnId", plnId));
		// A page size of 5 means a full page is five items, which is what the "> 4" test below
		// detects.
		requestparms.add(new BasicNameValuePair("pageNo", "1"));
		requestparms.add(new BasicNameValuePair("pageSize", "5"));

		AsyncTaskMethodUtil.getInstances(mContext).getNewsList(mContext,
				requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

					@Override
					public void dataCallBack(Object result, String errorMessage) {

						if (result != null) {
							// Clearing both the list and the rows first keeps repeated setValue
							// calls from stacking duplicate rows.
							mNewsListData.clear();
							llProtNews.removeAllViews();
							ProtfoNewsExample example = (ProtfoNewsExample) result;
							// If the object or its result list is null, the rows are already
							// cleared but no visibility changes, so no tip appears.
							if(example != null && example.getObject() != null && example.getObject().getResult() != null) {
								ProtfoNewsObject object = example.getObject();
								if(object.getResult() != null && object.getResult().size() > 0) {
									mNewsListData.addAll(((ProtfoNewsExample) result).getObject().getResult());
									llProtNews.setVisibility(View.VISIBLE);
									fillNewList(mNewsListData);
									Log.d("cc", "mNewsListData.size : " + mNewsListData.size());
									// With 5 items, the link shows and a footer row is appended
									// after the items. With 4 or fewer, the link is hidden and no
									// footer is added.
									if (mNewsListData.size() > 4) {
										moreNews.setVisibility(View.VISIBLE);
										fillMoreView();
									} else
										moreNews.setVisibility(View.GONE);

									tipNews.setVisibility(View.GONE);
								} else {
									tipNews.setVisibility(View.VISIBLE);
									moreNews.setVisibility(View.GONE);
									llProtNews.setVisibility(View.GONE);
								}
							}

						} else {
							tipNews.setVisibility(View.VISIBLE);
							llProtNews.setVisibility(View.GONE);
							moreNews.setVisibility(View.GONE);
							// The error toast is skipped only when the message is exactly the
							// empty string.
							if (!"".equals(errorMessage)) {
								Toast.makeText(mContext, errorMessage,
										Toast.LENGTH_SHORT).show();
							}
						}
					}

				});
	}

	public void setValue(String plnId) {

		this.plnId = plnId;
		getNewsList();
	}

	/**
	 * 查看更多
	 */
	private void fillMoreView() {
		// Inflated with no parent, so the row takes default LinearLayout params when added. Its
		// click opens the same screen as the more_news link.
		View convertView = mInflater
				.inflate(R.layout.activity_news_more, null);
		llProtNews.addView(convertView);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if (!TextUtils.isEmpty(plnId)) {

					intent.setClass(getActivity(), PortfoNewsActivity.class);
					intent.putExtra("type", "pln");
					intent.putExtra("plnId", plnId);

					startActivity(intent);
				} else {
					Toast.makeText(mContext, "组合信息有误，无法跳转",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * Appends one inflated row per item, in list order, to llProtNews.
	 */
	private void fillNewList(List<ProtfoNewsResult> mNewsListData) {

		for (int i = 0; i < mNewsListData.size(); i++) {

			final ProtfoNewsResult newsResult = mNewsListData.get(i);
			View convertView = mInflater.inflate(
					R.layout.activity_news_item_stock, null);
			TextView protNewsTime = (TextView) convertView
					.findViewById(R.id.time);
			TextView protNewsText = (TextView) convertView
					.findViewById(R.id.text);
			TextView moreNewsItem = (TextView) convertView
					.findViewById(R.id.more_news_item);

			// The publish date is parsed as yyyy-MM-dd and shown as MM-dd. If parsing fails, the
			// time view keeps its layout text and the row is still added.
			SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
			try {
				protNewsTime.setText(Utils.format(df1.parse(newsResult
						.getNwsPublishDate()), "MM-dd"));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			protNewsText.setText(newsResult.getNwsHeadline());
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// The detail screen receives only the headline (passed as nwsContent), the
					// comment count and the news id.
					InformaTionResult informaTionResult = new InformaTionResult();

					informaTionResult.setNwsContent(newsResult
							.getNwsHeadline());
					informaTionResult.setNwsCommentCount(newsResult
							.getNwsCommentCount());
					informaTionResult.setNwsId(newsResult.getNwsId());

					bundle.putSerializable("news", informaTionResult);
					intent.putExtras(bundle);
					intent.putExtra("informaType", 0);
					intent.setClass(getActivity(),
							InformaTionDetailActivity.class);
					startActivityForResult(intent, 1001);
				}
			});
			// Each row fills the parent's width and height and has weight 1.0.
			convertView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,
					1.0f));
			llProtNews.addView(convertView);

		}

	}

	@Override
	public void onClick(View v) {

		// Only the more_news view is routed here; any other id is ignored.
		switch (v.getId()) {

		case R.id.more_news:

			Intent intent = new Intent();
			if (!TextUtils.isEmpty(plnId)) {

				intent.setClass(getActivity(), PortfoNewsActivity.class);
				intent.putExtra("type", "pln");
				intent.putExtra("plnId", plnId);

				startActivity(intent);
			} else {
				Toast.makeText(mContext, "组合信息有误，无法跳转",
						Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}
}
