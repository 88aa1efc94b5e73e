/*
 * Builds a title above a ListView in code. The caller supplies rows through setAdapter and
 * receives the tapped row index through the listener. A tap dismisses the dialog before the
 * listener runs; with no listener set, a tap only dismisses.
 */
package com.velnorel.win9008.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 带标题的单选列表对话框：点一行即关闭，并把行号交给 onSimpleListItemClickListener。
 */
public class SimpleListDialog extends Dialog {

	/** 选中回调 */
	public interface onSimpleListItemClickListener {
		void onItemClick(int position);
	}

	private TextView mTitle;
	private ListView mListView;
	private onSimpleListItemClickListener mListener;

	public SimpleListDialog(Context context) {
		super(context);
		// Must come before setContentView, which is why it opens the constructor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		mTitle = new TextView(context);
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mTitle.setTextColor(Color.BLACK);
		mTitle.setPadding(pad, pad, pad, pad);
		root.addView(mTitle);
		mListView = new ListView(context);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is the row index in the adapter given to setAdapter, since no header
				// views are added to this list.
				dismiss();
				if (mListener != null) {
					mListener.onItemClick(position);
				}
			}
		});
		root.addView(mListView);
		setContentView(root);
	}

	/**
	 * Writes into the custom title view, because the window title was removed.
	 */
	@Override
	public void setTitle(CharSequence title) {
		mTitle.setText(title);
	}

	public void setAdapter(ListAdapter adapter) {
		mListView.setAdapter(adapter);
	}

	public void setOnSimpleListItemClickListener(onSimpleListItemClickListener listener) {
		mListener = listener;
	}
}
