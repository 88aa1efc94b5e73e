/*
 * Shows the membership-upgrade alert through one shared instance that keeps, by weak reference,
 * the context from the latest getInstances call. Callers must call getInstances with their context
 * right before authorityDialog, because the dialog is built on whatever context was stored last.
 * If no context was stored or it has been collected, authorityDialog does nothing.
 */
package com.velnorel.win9008.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import java.lang.ref.WeakReference;

import com.velnorel.win9008.activity.myself.MyMemberActivity;

/**
 * 公用提示对话框
 */
public class UtilDialog {

	private static UtilDialog mUtilDialog;
	private static WeakReference<Context> mContextRef;

	private UtilDialog() {
	}

	public static UtilDialog getInstances(Context context) {
		// Overwritten on every call, even when the instance already exists, so the most recent
		// caller's context wins.
		mContextRef = new WeakReference<Context>(context);
		if (mUtilDialog == null) {
			synchronized (UtilDialog.class) {
				if (mUtilDialog == null) {
					mUtilDialog = new UtilDialog();
				}
			}
		}
		return mUtilDialog;
	}

	/**
	 * 会员等级不足提示，"升级会员"打开会员页并带上组合等级
	 * @param message 提示内容
	 * @param plnLevel 组合等级，null按0
	 */
	public void authorityDialog(String message, final Integer plnLevel) {
		final Context context = mContextRef != null ? mContextRef.get() : null;
		if (context == null) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("升级会员", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(context, MyMemberActivity.class);
				// A null level is sent as 0, so the member page always receives an int extra.
				intent.putExtra("level", plnLevel != null ? plnLevel : 0);
				context.startActivity(intent);
			}
		});
		builder.create().show();
	}
}
