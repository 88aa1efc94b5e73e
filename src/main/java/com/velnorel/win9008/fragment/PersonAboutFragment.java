/*
 * Shows two text fields for the account whose accId comes in the fragment arguments, filled by one
 * consultant request. onCreate reads accId and onCreateView sends the request. When accId is empty
 * or missing, nothing is sent and the fields keep what the layout sets.
 */
package com.velnorel.win9008.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.entity.Consultant;
import com.velnorel.win9008.entity.ConsultantInfo;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 交易员的关于
 */
public class PersonAboutFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * tvField receives the consultant's crtField and tvInstru its crtExp.
	 */
	private TextView tvField, tvInstru;
	private Context mContext;
	private String accId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// Requires the fragment to be created with arguments; without them getArguments() returns
		// null and this line throws.
		accId = getArguments().getString("accId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_person_about, null);
		tvField = (TextView) view.findViewById(R.id.tv_field);
		tvInstru = (TextView) view.findViewById(R.id.tv_instru);
		// The request is sent each time the view is created, so a recreated view fetches again.
		getConsultant();
		return view;
	}

	@Override
	public void onClick(View v) {

	}

	// 查询交易员信息
	private void getConsultant() {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		// TextUtils.isEmpty is true for both null and "", so either case skips the request.
		if (TextUtils.isEmpty(accId)) {
			return;
		}

		requestparms.add(new BasicNameValuePair("accId", accId));

		AsyncTaskMethodUtil.DataCallBackErrorMessageListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

			@Override
			public void dataCallBack(Object result, String errorMessage) {
				// A null result or a null object leaves both fields unchanged; errorMessage is not
				// used.
				if (result != null) {
					ConsultantInfo mConsultantInfo = (ConsultantInfo) result;
					if (mConsultantInfo.getObject() != null) {
						Consultant mConsultant = mConsultantInfo.getObject();
						tvField.setText(mConsultant.getCrtField());
						tvInstru.setText(mConsultant.getCrtExp());
					}
				}

			}

		};
		AsyncTaskMethodUtil.getInstances(mContext).getConsultant(mContext,
				requestparms, dataCallBackListener);
	}

}
