/*
 * Base fragment that keeps its host activity and context from onAttach. It also provides shared
 * image display options, a reusable loading dialog, and a lazyLoad hook fired when a pager marks
 * the fragment visible.
 */
package com.velnorel.win9008.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Fragment基类：宿主Activity、Context、加载对话框、图片加载参数和可见时加载
 */
public class BaseFragment extends Fragment {

	protected FragmentActivity mActivity;
	protected Context mContext;
	protected FlippingLoadingDialog mLoadingDialog;

	/** 图片缓存在内存和SD卡中 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true).build();

	/** 是否对用户可见（ViewPager中） */
	protected boolean isVisible;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be a FragmentActivity; any other host throws
		// ClassCastException here.
		mActivity = (FragmentActivity) activity;
		mContext = activity;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = isVisibleToUser;
		// lazyLoad runs every time the fragment becomes visible, not only the first time, so a
		// subclass must guard against repeated loading.
		if (isVisibleToUser) {
			lazyLoad();
		}
	}

	/** 对用户可见时调用，子类在这里加载数据 */
	protected void lazyLoad() {
	}

	protected void startActivity(Context context, Class<?> cls) {
		startActivity(new Intent(context, cls));
	}

	protected void showLoadingDialog(String text) {
		if (mLoadingDialog == null) {
			// The dialog is created on first use with the attached activity, so onAttach must have
			// run.
			mLoadingDialog = new FlippingLoadingDialog(mActivity, text);
		}
		mLoadingDialog.setText(text);
		if (!mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}
	}

	protected void dismissLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}
}
