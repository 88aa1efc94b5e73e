/*
 * Shows a fullscreen splash image, then after one second fetches a remote configuration JSON that
 * refreshes stored preferences and the server host, and either offers an APK update or moves on to
 * the guide or main screen. A 3-second fallback message forces navigation if nothing else has done
 * it yet. gotoMainPage removes that fallback and uses isGoMainActivity, so at most one next
 * activity is started. The APK download runs on a plain thread and reports back through MyHandler
 * messages. A daily refresh of security data is also started from onCreate.
 */
package com.velnorel.win9008.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.GuideActivity;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.CustomApplication;
import com.velnorel.win9008.task.GetSysDataInfoTask;
import com.velnorel.win9008.task.LoginTask;
import com.velnorel.win9008.task.UpdateSecurityDataTask;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.view.imageLoader.ImageLoader;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;
import com.velnorel.win9008.util.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class SplanshActivity extends Activity {
	/**
	 * Message codes for MyHandler: CHECK_VERSION starts the version fetch, UPDATA_SUCCESS
	 * dismisses the progress dialog, DOWN_ERROR shows a toast and navigates, and
	 * GET_UNDATAINFO_ERROR is the timeout fallback.
	 */
	private final int CHECK_VERSION = 0;
	private final int UPDATA_SUCCESS = 1;
	private final int GET_UNDATAINFO_ERROR = 2;
	private final int DOWN_ERROR = 3;
	private Handler mHandler;
	private ProgressDialog progressDialog;
	private SharePreferenceUtil share;
	private ImageView iv_splansh;
	private ImageLoader imageDownloader;
	private String currDate = "";
	/**
	 * Set just before each startActivity in gotoMainPage, so the timeout, dialog and error paths
	 * cannot open a second screen.
	 */
	private boolean isGoMainActivity = false;
	private String channelName = "";// 渠道名称

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splansh_activity);
		iv_splansh = (ImageView)findViewById(R.id.iv_splansh);
		channelName = Utils.getChannelName(this);
		// A throwaway WebView is created only to read the default user agent into
		// AppConfig.USER_AGENT, then destroyed.
		WebView webview = new WebView(this);
		webview.layout(0, 0, 0, 0);
		WebSettings settings = webview.getSettings();
		AppConfig.USER_AGENT  = settings.getUserAgentString();
		webview.destroy();
		// 初始化百度统计
		StatService.setAppChannel(this, channelName, true);
		share = new SharePreferenceUtil(this, "win9008LocalCache");
		mHandler = new MyHandler();   // 初始化handler
		// Timeout fallback: unless some path removes this message first, the handler calls
		// gotoMainPage after 3 s.
		mHandler.sendEmptyMessageDelayed(GET_UNDATAINFO_ERROR, 3000);
		// Runs before the version fetch, so the splash image URL comes from the value saved by an
		// earlier launch's config.
		initView();
		mHandler.sendEmptyMessageDelayed(CHECK_VERSION, 1000);  //获取一些数据
		initSecData();   // 更新股票和指数的基本信息
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	// 获取股票基本信息，并进行更新
	private void initSecData() {
		// yyyyMMdd strings parse to integers that grow in calendar order, so isUpdate can compare
		// days with a plain integer comparison.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		currDate = sdf.format(curDate);
		if (isUpdate(currDate)) {
			new UpdateSecurityDataTask(this).execute();
		}
	}

	// 判断在同一天内，是否再更新一次股票及基金数据
	private boolean isUpdate(String currDate) {
		boolean result = false;
		String lastDate = share.getSecUpdateTime();
		int currDt = Integer.parseInt(currDate);
		int lastDt = Integer.parseInt(lastDate);
		// Only a strictly later day returns true, so repeated launches on the same day skip the
		// update task.
		if (currDt > lastDt) {
			result = true;
		}
		return result;
	}
	
	//获取当前程序版本
	private String getVersionName() {
		PackageManager packageManager = this.getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packInfo.versionName;
	}
	
	private class GetVersionTask extends AsyncTask<String, String, String>{
		@Override
		protected String doInBackground(String... arg0) {
			String url = "http://download.example/mapi2/android/version.txt";
			String data = null;
			try {
				// The version file is requested with an empty parameter list, and only the "data"
				// entry of the returned map is kept.
				data = (String) HttpClientHelper.GetContentFromUrlByPostParams(url, new ArrayList<NameValuePair>()).get("data");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}
		
		protected void onPostExecute(String result) {
			try {
				Logger.w("获取apk一下升级信息",result);
				// A null or malformed response, or any missing key below, throws; the catch then
				// calls gotoMainPage. Keys written before the failing one stay saved.
				JSONObject jsonObject = new JSONObject(result);
				share.setDisclaimer(jsonObject.getString("disclaimer"));
				share.setHelpPage(jsonObject.getString("help"));
				share.setPlanFaq(jsonObject.getString("planfaq"));
				share.setMotifFaq(jsonObject.getString("motiffaq"));
				share.setSplanshImageUrl(jsonObject.getString("startUrl"));
				share.setRegCodeHint(jsonObject.getString("regCodeHint"));
				share.setNeedRegCode(jsonObject.getString("needRegCode"));
				share.setDarkhorseFaq(jsonObject.getString("darkhorsefaq"));
				share.setReleaseFaq(jsonObject.getString("releasefaq"));
				share.setHttpUrl(jsonObject.getString("httpurl"));
				// The trailing slash lets other requests append paths directly, as
				// StoDarkhorseFragment does with AppConfig.SERVER_HOST.
				AppConfig.SERVER_HOST = share.getHttpUrl() + "/";
				Logger.w("动态域名：", AppConfig.SERVER_HOST);
				share.setInvestmentstyleFaq(jsonObject.getString("investmentstyle"));
				String newVersion = jsonObject.getString("version");
				String oldVersion = getVersionName();
				// When the remote version is newer, the timeout is removed first so the fallback
				// cannot navigate away while the update dialog is open.
				if (Utils.compareVersion(newVersion, oldVersion) > 0) {
					mHandler.removeMessages(GET_UNDATAINFO_ERROR);
					showUpdataDialog(jsonObject.getString("downloadurl"));
				} else {
					gotoMainPage();
				}
				// 用户已经是登录状态，需开始进行登录操作
				if (!share.getPasswd().trim().equals("")) {
					// Login and the sync task start after either branch, even when navigation has
					// already finished this activity.
					new LoginTask(share.getName(), share.getPasswd(), SplanshActivity.this, new Handler(), false).execute();
				}
				// 同步服务器数据 (**)
				new GetSysDataInfoTask(SplanshActivity.this).execute();
			} catch (Exception e) {
				e.printStackTrace();
				gotoMainPage();
			}
			super.onPostExecute(result);
		}
		
	}
	// 检查更新
	private void getUpdateVersionInfo() {
		new GetVersionTask().execute();
	}
	
	//跳转到引导页或主页
	private void gotoMainPage() { 
		// Removes the pending timeout so it cannot call gotoMainPage again later.
		if (mHandler != null) {
			mHandler.removeMessages(GET_UNDATAINFO_ERROR);
		}
		if(!isGoMainActivity){
			try{
				// First run sets the three first-run flags and opens GuideActivity. Otherwise, or
				// if anything here throws, MainActivity is opened.
				if (share.getisFirst()) { 
					((CustomApplication) getApplication()).isFirstRunCreatPlan = true;
					((CustomApplication) getApplication()).isFirstRunMotif = true;
					((CustomApplication) getApplication()).isFirstRunHorse = true;
					Intent i = new Intent(getApplication(), GuideActivity.class);
					startActivity(i);
					isGoMainActivity = true;
					finish();
				} else {
					Intent i = new Intent(getApplication(), MainActivity.class);
					startActivity(i);
					isGoMainActivity = true;
					finish();
				}
			}catch(Exception e){
				Intent i = new Intent(getApplication(), MainActivity.class);
				startActivity(i);
				isGoMainActivity = true;
				finish();
			}
		}
	}
	
	//弹出对话框
	protected void showUpdataDialog(final String appUrl) { 
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				SplanshActivity.this);
		alertDialog.setTitle(R.string.app_update_label);
		alertDialog.setMessage(R.string.app_update_descr_label);
		// Not cancelable, so the user must choose: Yes downloads, No calls gotoMainPage.
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton(R.string.yes_label,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						downLoadApk(appUrl);
					}
				});
		alertDialog.setNegativeButton(R.string.no_label,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						gotoMainPage();  //下载界面，下一步-----主页
					}
				});
		alertDialog.show();
	}

	//获取新版本apk
	protected void downLoadApk(final String appUrl) { 
		progressDialog = new ProgressDialog(SplanshActivity.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage(getString(R.string.app_downloadding_label));
		progressDialog.setCancelable(false);
		progressDialog.show();
		new Thread() {
			public void run() {
				try {
					// The channel name is appended as the registerChannel query parameter.
					File file = getFileFromServer(appUrl + "?registerChannel="+ channelName, progressDialog);
					// A null file means external storage was not mounted. Throwing sends this case
					// down the DOWN_ERROR path, which shows a toast and navigates on.
					if (file == null) {
						throw new Exception("external storage not mounted");
					}
					// A file whose signature differs from the installed app is deleted and
					// reported as a download error.
					if (!Utils.hasSameSignature(SplanshActivity.this, file)) {
						file.delete();
						throw new SecurityException("apk signature mismatch");
					}
					// UPDATA_SUCCESS then dismisses the dialog on the UI thread, while installApk
					// runs from this background thread.
					sleep(500);
					// 停止下载的对话框
					mHandler.sendEmptyMessage(UPDATA_SUCCESS);  
					// 安装软件
					installApk(file);  
				} catch (Exception e) {
					mHandler.sendEmptyMessage(DOWN_ERROR);
					e.printStackTrace();
				}
			}
		}.start();
	}

	private File getFileFromServer(String path, ProgressDialog pd) throws Exception {
		// 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5 * 1000);
			//获取下载文件的总大小
			int fileLength =conn.getContentLength(); 
			// The maximum is 100, so the progress value is a percentage.
			pd.setMax(100);
			InputStream is = conn.getInputStream();
			File file = new File(getFilesDir(), "win9008.apk");
			FileOutputStream fos = new FileOutputStream(file);
			BufferedInputStream bis = new BufferedInputStream(is);
			try {
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;  //已下载的字节
			while ((len = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				// 获取当前下载量
				if (fileLength > 0) {
					// Multiplying in long avoids int overflow; for example 30,000,000 bytes of a
					// 40,000,000-byte file gives 3,000,000,000 / 40,000,000 = 75.
					pd.setProgress((int) (total * 100L / fileLength));  
				}
			}
			} finally {
				// The nested finally still closes both input streams if closing the output stream
				// throws.
				try {
					fos.close();
				} finally {
					bis.close();
					is.close();
				}
			}
			// 安装程序可读, 其他应用不可改写
			file.setReadable(true, false);
			return file;
		} else {
			return null;
		}
	}

	// 安装文件，一旦下载完成，即弹出系统安装框
	private void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
		// Setting isFirst makes the next launch after the update go through GuideActivity. The
		// process is then killed, so nothing after this line runs.
		share.setIsFirst(true);
		// 杀死该应用进程
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHECK_VERSION:
				getUpdateVersionInfo();
				break;
			case UPDATA_SUCCESS:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				break;
			case DOWN_ERROR:
				Toast.makeText(getApplicationContext(),
						getString(R.string.down_load_app_error_label),
						Toast.LENGTH_SHORT).show();
				gotoMainPage();
				break;
			// Timeout fallback sent from onCreate.
			case GET_UNDATAINFO_ERROR:
				Logger.w("tracer", "加载超时问题,已修复...");
				gotoMainPage();
				break;
			}
			super.handleMessage(msg);
		}
	}
	
	private void initView() {
		imageDownloader = ImageLoader.getgetInstance(this);
		imageDownloader.displayImage(share.getSplanshImageUrl(),this, iv_splansh, 0);
	}
}
