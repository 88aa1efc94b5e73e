/*
 * Base for the app's activities. onCreate records the activity in the shared ActivityManager
 * stack, caches screen size and density, and creates one loading dialog; onDestroy dismisses the
 * dialog and unregisters the activity. Subclasses lay out their content first and then call an
 * initTitle variant, which finds the optional title-bar views by id and sets up whichever exist.
 */
package com.velnorel.win9008.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnorel.win9008.R;

/**
 * Activity基类：屏幕参数、加载对话框、标题栏和Activity栈管理。
 * 子类在super.onCreate之后setContentView，再调用initTitle/initTitleByString。
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	/** 标题栏右侧不显示文字 */
	protected static final String NO_STRING = "";

	public int mScreenWidth;
	public int mScreenHeight;
	public float mDensity;

	public FlippingLoadingDialog mLoadingDialog;

	/** 标题栏左侧返回，有的布局是ImageView，有的是LinearLayout */
	protected View leftIconImg;
	protected TextView titleTxt;
	protected ImageView rightIconImg;
	protected ImageView middleRightIconImg;
	protected TextView tvRightTxt;
	protected ProgressBar loadProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getActivityManager(this).addActivity(this);
		DisplayMetrics metric = getResources().getDisplayMetrics();
		mScreenWidth = metric.widthPixels;
		mScreenHeight = metric.heightPixels;
		mDensity = metric.density;
		// The dialog is created only here, so the show and dismiss methods below depend on
		// onCreate having run.
		mLoadingDialog = new FlippingLoadingDialog(this, getString(R.string.request_server_label));
	}

	@Override
	protected void onDestroy() {
		// Dismissing first ensures no showing dialog outlives this activity's window.
		dismissLoadingDialog();
		ActivityManager.getActivityManager(this).removeActivity(this);
		super.onDestroy();
	}

	protected abstract void initViews();

	protected abstract void initEvents();

	/**
	 * 初始化标题栏
	 * @param title 标题
	 * @param leftIconVisibility 返回按钮的可见性
	 * @param rightIconRes 右侧图标，-1或0不显示
	 * @param rightMiddleIconRes 右侧第二个图标，-1或0不显示
	 */
	protected void initTitle(int title, int leftIconVisibility, int rightIconRes, int rightMiddleIconRes) {
		// Both initTitle overloads pass a null right text, so the right text view is hidden.
		initTitleByString(getString(title), null, leftIconVisibility, rightIconRes, rightMiddleIconRes);
	}

	protected void initTitle(String title, int leftIconVisibility, int rightIconRes, int rightMiddleIconRes) {
		initTitleByString(title, null, leftIconVisibility, rightIconRes, rightMiddleIconRes);
	}

	/**
	 * 初始化标题栏，rightText为NO_STRING或null时不显示右侧文字。
	 * 返回按钮没有点击监听时，点击结束当前页面。
	 */
	protected void initTitleByString(String title, String rightText, int leftIconVisibility,
			int rightIconRes, int rightMiddleIconRes) {
		// Views are looked up in the current content view, so setContentView must come first. Any
		// of them may be missing from a layout and is then skipped.
		leftIconImg = findViewById(R.id.win_left_icon);
		titleTxt = (TextView) findViewById(R.id.win_title);
		rightIconImg = (ImageView) findViewById(R.id.win_right_icon);
		middleRightIconImg = (ImageView) findViewById(R.id.win_right_middle_icon);
		tvRightTxt = (TextView) findViewById(R.id.win_right_txt);
		loadProgressBar = (ProgressBar) findViewById(R.id.win_right_loading);

		if (leftIconImg != null) {
			leftIconImg.setVisibility(leftIconVisibility);
			// A listener set before this call is kept. Only a back control without one gets the
			// default, which finishes this activity.
			if (!leftIconImg.hasOnClickListeners()) {
				leftIconImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}
		}
		if (titleTxt != null) {
			titleTxt.setText(title);
		}
		setIcon(rightIconImg, rightIconRes);
		setIcon(middleRightIconImg, rightMiddleIconRes);
		if (tvRightTxt != null) {
			// isEmpty treats null and NO_STRING alike, and both hide the text.
			if (TextUtils.isEmpty(rightText)) {
				tvRightTxt.setVisibility(View.GONE);
			} else {
				tvRightTxt.setText(rightText);
				tvRightTxt.setVisibility(View.VISIBLE);
			}
		}
		if (loadProgressBar != null) {
			// The loading indicator starts hidden each time the title bar is set up.
			loadProgressBar.setVisibility(View.GONE);
		}
	}

	private void setIcon(ImageView icon, int iconRes) {
		if (icon == null) {
			return;
		}
		// Only positive ids are shown; 0, -1 or any other negative value hides the icon.
		if (iconRes > 0) {
			icon.setImageResource(iconRes);
			icon.setVisibility(View.VISIBLE);
		} else {
			icon.setVisibility(View.GONE);
		}
	}

	protected void showLoadingDialog() {
		if (!mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}
	}

	protected void showLoadingDialog(String text) {
		mLoadingDialog.setText(text);
		showLoadingDialog();
	}

	/** 同showLoadingDialog() */
	protected void showDialogLoading() {
		showLoadingDialog();
	}

	protected void dismissLoadingDialog() {
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	/** The page a FragmentPagerAdapter on pager restored at position after a recreate, else null. */
	protected Fragment findPagerFragment(ViewPager pager, int position) {
		// FragmentPagerAdapter tags each page as android:switcher:<pager id>:<item id>; a pager id
		// of 5 and position 2 give android:switcher:5:2. This matches only while the adapter's
		// item id equals the position, which is its default.
		return getSupportFragmentManager().findFragmentByTag("android:switcher:"
				+ pager.getId() + ":" + position);
	}

	/** 退出程序：结束所有页面 */
	protected void exit() {
		// Finishes every activity in the shared stack, this one included.
		ActivityManager.getActivityManager(this).finishAllActivity();
	}
}
