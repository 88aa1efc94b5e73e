/*
 * Fragment that inflates a member-service card and requests the service list with pmoType set to
 * android. It fills the name, remark and period text from the entry whose svcId matches.
 * onCreateView sets the icon and binds the three text views before it starts the request, because
 * the callback writes into those views. A subclass changes svcId and iconRes before the view is
 * created, which reuses the same layout and request flow for another tier.
 */
package com.velnorel.win9008.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.entity.MemPeriod;
import com.velnorel.win9008.entity.MemberExample;
import com.velnorel.win9008.entity.ServiceList;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 我的会员-金牌会员页：会员服务的名称、特权说明和各期限价格（api/user/findVipList）。
 * 开通、续费和升级由MyMemberActivity的按钮进入OpenMemberActivity。
 */
public class JinPaiMemberFragment extends BaseFragment {

	/** 服务id：3金牌，4钻石，与OpenMemberActivity的buyType一致 */
	protected int svcId = 3;
	/**
	 * Drawable shown at the top of the card. Subclasses replace it together with svcId.
	 */
	protected int iconRes = R.drawable.huangjin_top;
	private TextView memberName;
	private TextView memberRemark;
	private TextView memberPeriods;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_member_service, container, false);
		((ImageView) view.findViewById(R.id.member_icon)).setImageResource(iconRes);
		memberName = (TextView) view.findViewById(R.id.member_name);
		memberRemark = (TextView) view.findViewById(R.id.member_remark);
		memberPeriods = (TextView) view.findViewById(R.id.member_periods);
		// The request is sent each time the view is created, so recreating the view fetches the
		// list again.
		getMemberList();
		return view;
	}

	/**
	 * 获取会员服务列表，显示svcId对应的一项
	 */
	private void getMemberList() {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("pmoType", "android"));
		AsyncTaskMethodUtil.getInstances(mContext).getMemberList(mContext, requestparms,
				new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
					@Override
					public void dataCallBack(Object result, String errorMessage) {
						// A null result means the request failed. In that case a toast appears
						// only when the server sent a non-empty message; otherwise nothing is
						// shown.
						if (result != null) {
							for (ServiceList service : ((MemberExample) result).getObject().getServiceList()) {
								// The null check stops a missing id from being unboxed. If several
								// entries share the id, each one is shown in turn and the last one
								// stays on screen.
								if (service.getSvcId() != null && service.getSvcId() == svcId) {
									showService(service);
								}
							}
						} else if (!TextUtils.isEmpty(errorMessage)) {
							Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	private void showService(ServiceList service) {
		memberName.setText(service.getSvcName());
		memberRemark.setText(service.getSvcRemark());
		StringBuilder periods = new StringBuilder();
		for (MemPeriod period : service.getMemPeriods()) {
			periods.append(period.getPmoDesc()).append("\n");
		}
		// A newline follows each period description, and trim removes the last one. For example,
		// periods A and B give "A\nB", and an empty list gives an empty string.
		memberPeriods.setText(periods.toString().trim());
	}
}
