/*
 * Builds a screen inside WareHouseOptActivity from the ware_alternative_fragment layout and binds
 * its auto-complete entry box, back icon, two text views and list. onClick matches no ids, so any
 * click routed to it falls to default and does nothing.
 */
package com.velnorel.win9008.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.warehouse.WareHouseOptActivity;
import com.velnorel.win9008.common.BaseFragment;

public class WareAlternativeFragment extends BaseFragment implements
		View.OnClickListener {

	private WareHouseOptActivity mActivity;

	private AutoCompleteTextView addSecTxt;
	
	private ImageView win_left_icon;

	private TextView next, importSectock;
	
	private ListView mycreatelist;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Casts the host to WareHouseOptActivity; a different host throws ClassCastException here.
		mActivity = (WareHouseOptActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false so the fragment manager attaches the view to container itself.
		View view = inflater.inflate(R.layout.ware_alternative_fragment,
				container, false);
		addSecTxt = (AutoCompleteTextView) view.findViewById(R.id.addSecTxt);
		win_left_icon = (ImageView) view.findViewById(R.id.win_left_icon);
		next = (TextView) view.findViewById(R.id.next);
		importSectock = (TextView) view.findViewById(R.id.importSectock);
		mycreatelist = (ListView) view.findViewById(R.id.mycreatelist);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
}
