/*
 * Builds the settings screen, whose taps open help, disclaimer, profile, adviser and release-notes
 * pages, log out, clear caches, toggle message sound and vibration, and check for a new version.
 * The two switches send their state to the server through updSwitch, and its callback writes the
 * confirmed value back into HttpClientHelper's static fields and the switches. The version check
 * runs in GetVersionTask, which can open showUpdataDialog, then downLoadApk on a worker thread,
 * then installApk. The worker thread reports progress-dialog outcomes to MyHandler, created in
 * onCreate on the main thread.
 */
package com.velnorel.win9008.activity.myself;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.activity.release.ApplyInverteActivity;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.PersonInfo;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.task.GetSysDataInfoTask;
import com.velnorel.win9008.task.LoginTask;
import com.velnorel.win9008.util.DataCleanManager;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;
import com.velnorel.win9008.util.Utils;
import com.velnorel.win9008.view.SwitchButtonTwo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @description 设置界面
 */
public class MySettingActivity extends BaseFragmentActivity implements View.OnClickListener {
	private Context mContext;

	private ImageView backImg;// 设置界面返回按钮
	private TextView winTitle;// 标题栏
	private TextView outLogin;// 注销登录

	private RelativeLayout relateSetting;// 设置个人资料
	private RelativeLayout settingHelp;// 新手指南
	private RelativeLayout settingIdea;// 免责声明
	private RelativeLayout cleanCache;// 清除缓存
	private RelativeLayout updateVersion;// 新版本介绍
	private RelativeLayout authenteLayout;// 成为认证分析师
	private RelativeLayout checkVersion;// 检查新版本
	private RelativeLayout relateOutLogin;// 注销登录
	private RelativeLayout tvSure; // 确认
	private RelativeLayout tvCancel;// 取消
	private Dialog dialog;
	

	/**
	 * Not read or written anywhere in this class.
	 */
	private int editStates = 0;
	private ProgressBar loadBar;

	private String channelName;// 渠道名
	private Handler mHandler;
	/**
	 * Message codes for MyHandler; only UPDATA_SUCCESS and DOWN_ERROR are sent, both from the
	 * download thread, and CHECK_VERSION falls into the handler's default branch.
	 */
	private final int CHECK_VERSION = 0;// 检测新版本
	private final int UPDATA_SUCCESS = 1;// 下载进度完成
	private final int GET_UNDATAINFO_ERROR = 2;// 获取更新信息失败
	private final int DOWN_ERROR = 3;// 下载Apk失败

	private ProgressDialog progressDialog;
	private SharePreferenceUtil share;
	
	private SwitchButtonTwo soundSwitch;
	private SwitchButtonTwo vibrateSwitch;
	/**
	 * True only while updSwitch's callback sets the switches back to the server-confirmed state,
	 * so both change listeners return early instead of sending another update for that
	 * programmatic change.
	 */
	private boolean syncingSwitch;// 正在回写开关状态

	/**
	 * Taken from the "person" intent extra and may be null; only the adviser entry reads it.
	 */
	private PersonInfo mInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_setting);
		share = new SharePreferenceUtil(this, "win9008LocalCache");
		mInfo = (PersonInfo) getIntent().getSerializableExtra("person");
		mContext = this;
		channelName = Utils.getChannelName(this);
		// Built here, on the main thread, so messages posted by the download thread are handled on
		// the UI thread.
		mHandler = new MyHandler();
		
		// initViews sets the switches from the stored flags before initEvents attaches their
		// listeners, so that initial setChecked sends no update to the server.
		initViews();
		initEvents();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.win_left_icon:// 返回
			finish();
			break;
		case R.id.mt_newuser_guid:// 新手指南
			intent.setClass(mContext, MyHelpActivity.class);
			mContext.startActivity(intent);
			break;
		case R.id.mt_setting_idea:// 免责声明
			intent.setClass(this, NewbieWebViewActivity.class);
			String url = AppConfig.SERVER_HOST + "app/disclaimer.html";
			intent.putExtra("url", url);
			intent.putExtra("title", "免责声明");
			startActivity(intent);
			break;
		case R.id.top_layout:// 注销对话框蒙层
			if (dialog != null) {
				dialog.dismiss();
			}
			break;
		case R.id.share_cancal:// 注销蒙层取消
			if (dialog != null) {
				dialog.dismiss();
			}
			break;
		// Logout clears the saved password and display name, then resets every static session
		// field in HttpClientHelper before opening the login screen and finishing this one.
		case R.id.share_sure:// 注销蒙层确定退出
			share.setPasswd("");
			share.setAccDisplayName("");
			HttpClientHelper.cookieStore = null;
			HttpClientHelper.accId = null;
			HttpClientHelper.accVipLevel = "";
			HttpClientHelper.accType = null;
			HttpClientHelper.accName = null;
			HttpClientHelper.infoMap.clear();
			HttpClientHelper.showVipLevel = null;
			HttpClientHelper.accMsgSound = 0;
			HttpClientHelper.accMsgVibrate = 0;
			HttpClientHelper.cellPhoneNo = "";
			intent.setClass(mContext, LoginActivity.class);
			intent.putExtra("isFinish", false);
			startActivity(intent);
			if (dialog != null) {
				dialog.dismiss();
			}
			finish();
			break;
		case R.id.out_login:// 注销按钮
		case R.id.out_login1:// 退出条目点击
			 // The logout dialog opens only when a cookie store exists, i.e. while a session is
			 // held; otherwise the tap does nothing.
			 if(HttpClientHelper.cookieStore!=null){
				 creatDialog();
			 }
			break;
        case R.id.mt_setting_person://个人资料
            // Requires HttpClientHelper.accId to hold a decimal integer string, because it is
            // parsed into the PersonInfo passed on to the profile screen.
            if(HttpClientHelper.cookieStore!=null&&HttpClientHelper.accId!=null){
            	intent.setClass(this, PersonInfoActivity.class);
            	Bundle bundle = new Bundle();
            	PersonInfo personInfo = new PersonInfo();
            	personInfo.setAccId(Integer.parseInt(HttpClientHelper.accId));
            	bundle.putSerializable("personInfo", personInfo);
            	intent.putExtras(bundle);
            	startActivity(intent);
            }
            break;
		case R.id.mt_apply_adviser:// 成为认证分析师
			// Opens the application screen only when a session exists, the "person" extra was
			// supplied and its getIsConsultant() returns 1.
			if (HttpClientHelper.cookieStore != null && mInfo != null && mInfo.getIsConsultant() == 1) {
				intent.setClass(mContext, ApplyInverteActivity.class);
				intent.putExtra("accId", mInfo.getAccId());
				startActivity(intent);
			}
			break;
		case R.id.mt_setting_version:// 检查版本
			new GetVersionTask().execute();
			break;
		case R.id.mt_setting_update_version:// 新版本介绍
			intent.setClass(mContext, MyNewVersionActivity.class);
			mContext.startActivity(intent);
			break;
		case R.id.mt_setting_cleanup:// 清理
			try {
				// The sizes are summed before anything is deleted, so the toast reports what is
				// about to be freed. Any exception here or in a later cleaning call skips the
				// remaining steps and is only printed.
				long folderSize = DataCleanManager.getFolderSize(new File("//data//data//" + this.getPackageName() + "//cache"))+
						          DataCleanManager.getFolderSize(new File("//data//data//" + this.getPackageName() + "//files"))+
						          DataCleanManager.getFolderSize(new File("//mnt//sdcard//android//data//" + this.getPackageName() + "//cache"))+
						          DataCleanManager.getFolderSize(new File("//mnt//sdcard//android//data//" + this.getPackageName() + "//files"))+
						          DataCleanManager.getFolderSize(new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "//" + "win9008"));
				
				Toast.makeText(mContext, "共释放" + DataCleanManager.getFormatSize(folderSize) + "缓存", Toast.LENGTH_LONG).show();
				DataCleanManager.cleanExternalCache(mContext);
				DataCleanManager.cleanFiles(mContext);
				DataCleanManager.cleanInternalCache(mContext);
				// Both WebView databases are removed by name, along with the cache and files
				// directories and the app folder on external storage.
				DataCleanManager.cleanDatabaseByName(mContext, "webview.db");
				DataCleanManager.cleanDatabaseByName(mContext, "webviewCache.db");
				DataCleanManager.cleanCustomCache("//mnt//sdcard//android/data//" + this.getPackageName() + "//files");
				DataCleanManager.cleanCustomCache(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/" + "win9008");
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void initViews() {
		loadBar = (ProgressBar) findViewById(R.id.win_right_loading);
		relateSetting = (RelativeLayout) findViewById(R.id.mt_setting_person);
		settingHelp = (RelativeLayout) findViewById(R.id.mt_newuser_guid);
		settingIdea = (RelativeLayout) findViewById(R.id.mt_setting_idea);
		cleanCache = (RelativeLayout) findViewById(R.id.mt_setting_cleanup);
		updateVersion = (RelativeLayout) findViewById(R.id.mt_setting_update_version);
		checkVersion = (RelativeLayout) findViewById(R.id.mt_setting_version);
		outLogin = (TextView) findViewById(R.id.out_login);
		soundSwitch = (SwitchButtonTwo)findViewById(R.id.switchsound);
		vibrateSwitch = (SwitchButtonTwo)findViewById(R.id.switchvibrate);
		authenteLayout = (RelativeLayout) findViewById(R.id.mt_apply_adviser);
		relateOutLogin = (RelativeLayout) findViewById(R.id.out_login1);
		// Each switch shows checked only when its stored flag equals 1; any other value shows it
		// off.
		if(HttpClientHelper.accMsgSound==1){
			soundSwitch.setChecked(true);
		}else{
			soundSwitch.setChecked(false);
		}
		if(HttpClientHelper.accMsgVibrate==1){
			vibrateSwitch.setChecked(true);
		}else{
			vibrateSwitch.setChecked(false);
		}
	}
	
	@Override
	protected void initEvents() {
		findViewById(R.id.win_left_icon).setOnClickListener(this);
		TextView versionNum = (TextView) findViewById(R.id.tv_version);
		String version = Utils.getVersionName(mContext);
		versionNum.setText("V" + version);
		relateSetting.setOnClickListener(this);
		settingHelp.setOnClickListener(this);
		settingIdea.setOnClickListener(this);
		relateOutLogin.setOnClickListener(this);
		updateVersion.setOnClickListener(this);
		outLogin.setOnClickListener(this);
		cleanCache.setOnClickListener(this);
		checkVersion.setOnClickListener(this);
		// Attached after initViews, so later user toggles go to updSwitch.
		soundSwitch.setOnCheckedChangeListener(new SoundOnCheckedChangeListener());
		vibrateSwitch.setOnCheckedChangeListener(new VibarateOnCheckedChangeListener());
		authenteLayout.setOnClickListener(this);
	}
	
	/** 注销确认框 */
	private void creatDialog() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		dialog = new Dialog(this, R.style.outlogin_dialog);
		View layout = inflater.inflate(R.layout.dialog_outlogin,
				null);
		dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// 确定
		tvSure = (RelativeLayout) layout.findViewById(R.id.share_sure);
		TextView topLayout = (TextView) layout.findViewById(R.id.top_layout);
		// 取消
		tvCancel = (RelativeLayout) layout.findViewById(R.id.share_cancal);
		topLayout.setOnClickListener(this);
		tvSure.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
		dialog.show();
	}
	
	class SoundOnCheckedChangeListener implements
	 		 CompoundButton.OnCheckedChangeListener {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Ignores changes made by updSwitch's callback while it restores the confirmed
				// state.
				if(syncingSwitch){
					return;
				}
				if(isChecked){
					// The same name goes in as request type and as parameter key, and the value is
					// "1" or "0".
					updSwitch("accMsgSound","accMsgSound","1");
				}else{
					updSwitch("accMsgSound","accMsgSound","0");
				}
			}
	 	
	}
	
	class VibarateOnCheckedChangeListener implements
	 		 CompoundButton.OnCheckedChangeListener {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(syncingSwitch){
					return;
				}
				if(isChecked){
					updSwitch("accMsgVibrate","accMsgVibrate","1");
				}else{
					updSwitch("accMsgVibrate","accMsgVibrate","0");
				}
			}
	 	
	}
	 
	 /**
	  * Sends one switch setting, hiding the logout text and showing the spinner until the callback
	  * restores them. type picks which static flag is updated: "accMsgSound" selects sound, and
	  * any other value selects vibration.
	  */
	 private void updSwitch(final String type,String point, final String  open){
		  //同步服务器
			loadBar.setVisibility(View.VISIBLE);
			outLogin.setVisibility(View.GONE);
			 List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		      requestparms.add(new BasicNameValuePair("type", type));
		      requestparms.add(new BasicNameValuePair(point, open));
			AsyncTaskMethodUtil.DataCallBackListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackListener() {
				@Override
				public void dataCallBack(Object result) {
					if (result != null) {
						try{
							JSONObject objson = new JSONObject(result.toString());
							int code = objson.getInt("errorCode");
							// errorCode 0 stores the new value, -999 sends the user to login with
							// isFinish true, and any other code or unparseable reply leaves the
							// flag unchanged.
							if(code==0){
								Toast.makeText(mContext, "设置成功", Toast.LENGTH_LONG).show();
								if("accMsgSound".equals(type)){
									HttpClientHelper.accMsgSound = Integer.parseInt(open);
								}else{
									HttpClientHelper.accMsgVibrate = Integer.parseInt(open);
								}
								
							}else if (code==-999){
									Intent intent = new Intent();
									intent.setClass(mContext, LoginActivity.class);
									intent.putExtra("isFinish", true);
									mContext.startActivity(intent);
							}else{
								Toast.makeText(mContext, "设置失败", Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							Toast.makeText(mContext, "设置失败", Toast.LENGTH_LONG).show();
							e.printStackTrace();
						}
					} else {
						Toast.makeText(mContext, "数据异常", Toast.LENGTH_LONG).show();
					}
					// The switch is always reset from the static flag, so a failure reverts it.
					// Example: with accMsgSound 0, the user turns sound on and the server answers
					// errorCode 1, so the flag stays 0 and the switch goes back to unchecked.
					syncingSwitch = true;
					if("accMsgSound".equals(type)){
						if(HttpClientHelper.accMsgSound==1){
							soundSwitch.setChecked(true);
						}else{
							soundSwitch.setChecked(false);
						}
					}else{
						if(HttpClientHelper.accMsgVibrate==1){
							vibrateSwitch.setChecked(true);
						}else{
							vibrateSwitch.setChecked(false);
						}
					}
					syncingSwitch = false;
					outLogin.setVisibility(View.VISIBLE);
					loadBar.setVisibility(View.GONE);
				}
			};
			AsyncTaskMethodUtil.getInstances(mContext).updSwitch(mContext, requestparms, dataCallBackListener);
	 }
	 
	/**
	 * 检查新版本, 同时更新启动图与服务器地址, 并在已保存密码时重新登录
	 */
	private class GetVersionTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... arg0) {
			String url = "http://download.app.example/mapi2/android/version-v4.txt";
			String json = null;
			try {
				// Any failure leaves json null, which onPostExecute receives.
				json = (String) HttpClientHelper.GetContentFromUrlByPostParams(url,
						new ArrayList<NameValuePair>()).get("data");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;

		}

		@Override
		protected void onPostExecute(String result) {
			try {
				Logger.w("获取apk一下升级信息", result);
				// If the fetch failed, result is null and parsing throws, so the catch shows the
				// failure toast and none of the later steps run.
				JSONObject jsonObject = new JSONObject(result);
				/* 设置启动动画 */
				share.setSplanshImageUrl(jsonObject.getString("startUrl"));
				share.setHttpUrl(jsonObject.getString("httpurl"));
				int canClose = jsonObject.getInt("forceUpgrade");
				// The host comes from the value just stored plus a trailing slash, and it is set
				// before the login and system-data tasks are started.
				AppConfig.SERVER_HOST = share.getHttpUrl()+"/";
				Logger.w("动态域名：", AppConfig.SERVER_HOST);
				String newVersion = jsonObject.getString("version"); // 最新版本
				String oldVersion = getVersionName(); // 当前版本
				// A positive compareVersion result means the server's version is newer than the
				// installed one, which opens the update dialog.
				if (Utils.compareVersion(newVersion, oldVersion) > 0) {
					showUpdataDialog(jsonObject.getString("downloadurl"), canClose, jsonObject.getString("upgradDesc"));
				} else {
					Toast.makeText(mContext, "已是最新版", Toast.LENGTH_LONG).show();
				}
				// Runs a background re-login only when a non-blank password is saved.
				if(!share.getPasswd().trim().equals("")){
					LoginTask task = new LoginTask(share.getName(), share.getPasswd(), mContext, new Handler(), false, false);
					task.execute();
				}
				new GetSysDataInfoTask(mContext).execute();
			} catch (Exception e) {
				Toast.makeText(mContext, "检查版本失败", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}

	}

	protected void downLoadApk(final String appUrl) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage(getString(R.string.app_downloadding_label));
		progressDialog.setCancelable(false);
		progressDialog.show();

		new Thread() {// 新开线程下载更新
			public void run() {
				try {
					// The channel name goes into the URL as the registerChannel query parameter.
					File file = getFileFromServer(appUrl + "?registerChannel=" + channelName, progressDialog);
					// A null file means getFileFromServer found external storage not mounted.
					if (file == null) {
						throw new Exception("external storage not mounted");
					}
					// A downloaded package whose signature differs from the installed app is
					// deleted and reported as DOWN_ERROR, like any other failure.
					if (!Utils.hasSameSignature(mContext, file)) {
						file.delete();
						throw new SecurityException("apk signature mismatch");
					}
					sleep(500);
					// Dismisses the progress dialog on the main thread before the installer
					// starts.
					mHandler.sendEmptyMessage(UPDATA_SUCCESS);
					installApk(file);
				} catch (Exception e) {
					mHandler.sendEmptyMessage(DOWN_ERROR);
					e.printStackTrace();
				}

			}

		}.start();
	}

	/** 安装程序 */
	private void installApk(File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
		// The flag is stored before the process is killed, because nothing after killProcess runs.
		share.setIsFirst(true);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * 更新提示框
	 * 
	 * @param appUrl
	 *            最新版本地址
	 * @param canClose
	 *            0时可取消(可稍后更新)，否则强制更新
	 * @param msg
	 *            显示的消息
	 */
	protected void showUpdataDialog(final String appUrl, int canClose, String msg) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		alertDialog.setTitle(R.string.app_update_label);
		alertDialog.setMessage(msg);
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				downLoadApk(appUrl);
			}
		});
		// forceUpgrade 0 adds a "later" button and allows back-dismiss; any other value leaves
		// only the update button, so the dialog cannot be dismissed without downloading.
		if (canClose == 0) {
			alertDialog.setNegativeButton(R.string.update_later, null);
			alertDialog.setCancelable(true);
		} else {
			alertDialog.setCancelable(false);
		}
		alertDialog.show();
	}

	/**
	 * Reads the versionName of this app's own package, compared against the server's version
	 * string.
	 */
	private String getVersionName() {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// 读取当前包的版本信息
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packInfo.versionName;
	}

	/**
	 * 从服务器下载文件
	 * 
	 * @param path
	 *            服务器连接
	 * @param pd
	 *            进度条
	 * @return File
	 * @throws Exception
	 */
	private File getFileFromServer(String path, ProgressDialog pd) throws Exception {
		// 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			// getContentLength returns -1 when the server sends no length, and the progress check
			// then skips every update.
			int fileLength = conn.getContentLength();
			pd.setMax(100);
			InputStream is = conn.getInputStream();
			File boot = getFilesDir();
			if (!boot.exists()) {
				if (boot.mkdir()) {
					Logger.w("文件建成：", boot.getAbsolutePath());
				}
			}

			// A fixed name, so each download overwrites the previous package.
			File file = new File(boot, "win9008.apk");
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				BufferedInputStream bis = new BufferedInputStream(is);
				byte[] buffer = new byte[1024];
				int len;
				int total = 0;
				while ((len = bis.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					total += len;
					if (fileLength > 0) {
						// Multiplying by a long avoids int overflow on large files. Example:
						// 512000 of 2048000 bytes gives 51200000 / 2048000 = 25 percent.
						pd.setProgress((int) (total * 100L / fileLength));
					}
				}
			} finally {
				// The nested finally closes the input stream and disconnects even if closing the
				// output stream throws.
				try {
					if (fos != null) {
						fos.close();
					}
				} finally {
					is.close();
					conn.disconnect();
				}
			}
			// 安装程序可读, 其他应用不可改写
			file.setReadable(true, false);
			return file;
		} else {
			return null;
		}
	}

	/** 自定义消息(Handler), 用于进度条, 下载的最新版本等 */
	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATA_SUCCESS:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				break;
			case GET_UNDATAINFO_ERROR:
				// Only logs; nothing in this class sends this code.
				Logger.w("devuser", "加载超时问题,已修复...");
				break;
			// Dismisses the progress dialog that setCancelable(false) would otherwise leave
			// blocking the screen, then reports the failure.
			case DOWN_ERROR:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), getString(R.string.down_load_app_error_label), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	}

}
