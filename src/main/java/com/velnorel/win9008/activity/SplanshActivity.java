/*
 * Shows a full-screen splash image while startup work runs, then moves on to the guide or main
 * screen. onCreate reads the web user agent and schedules two handler messages: a version check
 * after 800 ms and a forced move-on after 3000 ms. It also starts login and the daily
 * security-data refresh, uploads leftover log files and registers push notifications.
 * GetVersionTask stores server-supplied settings and then either opens an update dialog or calls
 * gotoMainPage. The download thread reports back through MyHandler, and the isGoMainActivity flag
 * stops a second move to the next screen, whichever path gets there first.
 */
package com.velnorel.win9008.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.velnorel.win9008.R;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.CustomApplication;
import com.velnorel.win9008.task.GetSysDataInfoTask;
import com.velnorel.win9008.task.LoginTask;
import com.velnorel.win9008.task.UpdateSecurityDataTask;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;
import com.velnorel.win9008.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.android.tpush.XGBasicPushNotificationBuilder;
import com.tencent.android.tpush.XGPushManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

public class SplanshActivity extends Activity {
	private ImageView splanshImg;
	/**
	 * Message codes for MyHandler. They must stay distinct, because handleMessage switches on them
	 * and removeMessages(GET_UNDATAINFO_ERROR) must cancel only the timeout.
	 */
	private final int CHECK_VERSION = 0;
	private final int UPDATA_SUCCESS = 1;
	private final int GET_UNDATAINFO_ERROR = 2;
	private final int DOWN_ERROR = 3;
	/**
	 * Created by downLoadApk and dismissed on UPDATA_SUCCESS; it stays null until a download
	 * starts.
	 */
	private ProgressDialog progressDialog;
	private SharePreferenceUtil share;
	private Handler mHandler;
	private DisplayImageOptions options;
	/**
	 * Today's date as yyyyMMdd, filled in by initSecData.
	 */
	private String currDate = "";
	/**
	 * Set once navigation has started so that the timeout, the dialog buttons and the version
	 * result cannot each open another screen.
	 */
	private boolean isGoMainActivity = false;
	/**
	 * Sent to the statistics service and appended to the APK download URL as registerChannel.
	 */
	private String channelName="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splansh_activity);
		splanshImg = (ImageView) findViewById(R.id.iv_splansh);
		
		channelName = Utils.getChannelName(this);
		
		// A throwaway WebView is built only to read the default user agent into AppConfig, then
		// destroyed to release it.
		WebView webview = new WebView(this);
		webview.layout(0, 0, 0, 0);
		WebSettings settings = webview.getSettings();
		AppConfig.USER_AGENT = settings.getUserAgentString();
		webview.destroy();
		
		StatService.setAppChannel(this,channelName, true);

		share = new SharePreferenceUtil(this, "win9008LocalCache");

		// The handler is created on the main thread, so messages sent from the download thread are
		// handled on the UI thread.
		mHandler = new MyHandler();
		// 不管应用卡在哪里也会执行
		mHandler.sendEmptyMessageDelayed(GET_UNDATAINFO_ERROR, 3000);

		// 图片加载配置
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.splansh_start)
				.showImageForEmptyUri(R.drawable.splansh_start)
				.showImageOnFail(R.drawable.splansh_start).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();

		// The cached splash image and the background login start before the version check, so the
		// screen is filled right away.
		initView();

		// CHECK_VERSION starts GetVersionTask. If nothing has navigated by the 3000 ms timeout,
		// that message moves on anyway, unless a newer version removed it.
		mHandler.sendEmptyMessageDelayed(CHECK_VERSION, 800);

		// 更新安全数据
		initSecData();
		
		//上传日志
		File mDirectory = new File(Environment.getExternalStorageDirectory()
				+ "/win9008/Log");
		// Each file found in the log directory gets its own upload task; the server's reply
		// decides whether the file is deleted.
		if (mDirectory.isDirectory()) {
			File[] fs = mDirectory.listFiles();
			for (File f : fs) {
				
				new getUpdateHeadImage(f)
						.execute();
			}
		}
		//腾讯信鸽
		XGBasicPushNotificationBuilder build = new XGBasicPushNotificationBuilder();
		// Pushed notifications use the app icon, the default alarm sound and vibration, and cannot
		// be swiped away; the builder is registered under id 2.
		build.setIcon(R.drawable.ic_logo) // 设置状态栏的通知小图标
		.setSound(RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_ALARM)) // 铃音
		.setDefaults(Notification.DEFAULT_VIBRATE) // 震动
		.setFlags(Notification.FLAG_NO_CLEAR); // 通知不可被清除
		// 使用自定义样式
		XGPushManager.setPushNotificationBuilder(this, 2, build);
		// With no stored user name the device registers anonymously; otherwise the lowercased name
		// is bound as the push account.
		if (share.getName().equals("")) {
			XGPushManager.registerPush(getApplicationContext());
		} else {
			XGPushManager.registerPush(getApplicationContext(), share.getName().toLowerCase());
		}

	}

	/**
	 * Appends each line followed by "\n", so the result always ends with a newline when any line
	 * was read. An IO error mid-read returns the text read so far, and the stream is closed in
	 * every case.
	 */
	private String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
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

	/**
	 * 更新安全数据
	 */
	private void initSecData() {
		// The yyyyMMdd format puts year, month and day in falling order of weight, so a later day
		// always parses to a larger integer.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
		Date curDate = new Date(System.currentTimeMillis());
		currDate = simpleDateFormat.format(curDate);

		if (isUpdate(currDate)) {
			new UpdateSecurityDataTask(this).execute();
		}
	}

	/**
	 * 判断最后更新时间,是否当前时间在上一次时间以后
	 * 
	 * @param currdate
	 * @return
	 */
	private boolean isUpdate(String currdate) {
		// Dashes are stripped from the stored time so it has the same digit-only form. Only a
		// strictly later day triggers a refresh, so repeat launches on the same day skip it.
		String lastDate = share.getSecUpdateTime().replaceAll("-", "");
		return Integer.parseInt(currdate) > Integer.parseInt(lastDate);
	}

	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	private String getVersionName() {
		PackageManager pm = this.getPackageManager();
		PackageInfo packInfo = null;
		try {
			// Reads this app's own package info to get the installed versionName for comparison
			// with the server.
			packInfo = pm.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packInfo.versionName;
	}

	/**
	 * 获取服务端版本号
	 */
	private void getUpdateVersionInfo() {
		// 用AsyncTask 来实现获取网络上面的 版本信息
		new GetVersionTask().execute();
	}

	private void gotoMainPage() {
		// Cancels the pending timeout so it cannot call back in after navigation.
		if (mHandler != null) {
			mHandler.removeMessages(GET_UNDATAINFO_ERROR);
		}

		if (isGoMainActivity==false) {
			try {
				// On first run the application-wide first-run flags are raised and the guide
				// opens; otherwise the main screen opens. Any exception falls back to the main
				// screen.
				if (share.getisFirst()) {
					((CustomApplication) getApplication()).isFirstRunCreatPlan = true;
					((CustomApplication) getApplication()).isFirstRunMotif = true;
					((CustomApplication) getApplication()).isFirstOpenApp = true;
					Intent i = new Intent(getApplication(), GuideActivity.class);
					startActivity(i);
					isGoMainActivity=true;
					finish();
				} else {
					Intent i = new Intent(getApplication(), MainActivity.class);
					startActivity(i);
					isGoMainActivity=true;
					finish();
				}
			} catch (Exception e) {
				Intent i = new Intent(getApplication(), MainActivity.class);
				startActivity(i);
				isGoMainActivity=true;
				finish();
			}
		}
	}

	/**
	 * 弹出更新对话框
	 * 
	 * @param canClose
	 *            是否强制升级。0表示可以稍后更新，其他值表示不能关闭对话框
	 */
	protected void showUpdataDialog(final String appUrl, int canClose,
			String msg) {
		// With canClose 0 the dialog offers "later", which goes to the main page, and can be
		// cancelled. With any other value only "update now" exists and the dialog cannot be
		// dismissed.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(R.string.app_update_label);
		alertDialog.setMessage(msg);
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton(R.string.update_now,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						downLoadApk(appUrl);
					}
				});
		if (canClose == 0) {
			alertDialog.setNegativeButton(R.string.update_later,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							gotoMainPage();
						}
					});
			alertDialog.setCancelable(true);
		} else {
			alertDialog.setCancelable(false);
		}
		alertDialog.show();
	}

	/**
	 * 下载 对应的 应用
	 * 
	 * @param appUrl
	 */
	protected void downLoadApk(final String appUrl) {
		// Horizontal bar on a 0–100 scale, set by getFileFromServer. It cannot be cancelled, so
		// the user waits for success or failure.
		progressDialog = new ProgressDialog(SplanshActivity.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置进度条的形式为水平
		progressDialog.setMessage(getString(R.string.app_downloadding_label));
		progressDialog.setCancelable(false);// 设置是否可以通过点击 Back 取消
		progressDialog.show();

		new Thread() {
			public void run() {
				try {
					// A null file means external storage was not mounted; throwing sends it to the
					// same DOWN_ERROR path as network errors.
					File file = getFileFromServer(appUrl+"?registerChannel="+channelName, progressDialog);
					if (file == null) {
						throw new Exception("external storage not mounted");
					}
					// A downloaded APK whose signature differs from the installed app is deleted
					// before failing, so it is never handed to the installer.
					if (!Utils.hasSameSignature(SplanshActivity.this, file)) {
						file.delete();
						throw new SecurityException("apk signature mismatch");
					}
					sleep(500);
					// The dialog is dismissed through the handler before installApk starts the
					// installer and ends the process. Any exception above instead posts
					// DOWN_ERROR, which shows a toast and moves on.
					mHandler.sendEmptyMessage(UPDATA_SUCCESS);
					// 在该处将程序给关闭
					installApk(file);
				} catch (Exception e) {
					mHandler.sendEmptyMessage(DOWN_ERROR);
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * 存放 的空间为 磁盘上 作为后台 的更新
	 * 
	 */
	private File getFileFromServer(String path, ProgressDialog pd)
			throws Exception {
		// 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5 * 1000);// 设置超时时间为5s
			// Content length is -1 when the server does not send it; the progress bar is then
			// never advanced.
			int fileLength = conn.getContentLength();
			// 获取到文件的大小
			pd.setMax(100);

			InputStream is = conn.getInputStream();

			File boot = getFilesDir();
			if (!boot.exists()) {
				boolean mkdir = boot.mkdir();
				if (mkdir) {
					Logger.w("文件建成：", boot.getAbsolutePath());
				}
			}
			// 首先打开文件
			File file = new File(boot, "win9008.apk");

			FileOutputStream fos = new FileOutputStream(file);
			BufferedInputStream bis = new BufferedInputStream(is);
			try {
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			while ((len = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				// 获取当前下载量
				if (fileLength > 0) {
					// Percent done: the multiplication is done in long so large files do not
					// overflow int. For example, 512000 of 2048000 bytes gives 25.
					pd.setProgress((int) (total * 100L / fileLength));
				}
			}
			} finally {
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

	/**
	 * 安装下载后的apk文件
	 * 
	 * @param file
	 *            下载完成后的文件
	 */
	private void installApk(File file) {
		// 任何地方放包名+路径拿到此文件后，是应用程序都会认出是apk,就调用系统的安装程序
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// A file URI with the APK MIME type routes the intent to the system package installer.
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
		// Marks the next launch as a first run, so the guide is shown after the update.
		share.setIsFirst(true);
		// 关闭当前的 应用
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	private void initView() {
		// An empty cached URL shows the built-in drawable; otherwise the image loader shows that
		// same drawable while loading or on failure.
		if ("".equals(share.getSplanshImageUrl())) {
			splanshImg.setImageResource(R.drawable.splansh_start);
		} else {
			// 此处使用 imageloder ，先把图片下载到本地
			ImageLoader.getInstance().displayImage(share.getSplanshImageUrl(),
					splanshImg, options);
		}
		// A stored password triggers a background login with the stored name; GetVersionTask
		// repeats this after the version check.
		if (!share.getPasswd().trim().equals("")) {
			LoginTask loginTask = new LoginTask(share.getName(),
					share.getPasswd(), SplanshActivity.this, new Handler(),
					false, false);
			loginTask.execute();
		}
	}

	class getSysData extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return null;
		}

	}

	/**
	 * 启动后获取版本信息
	 */
	private class GetVersionTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... arg0) {
			String result = null;
			String url = "http://updates.example/mapi2/android/version-v4.txt";

			try {
				// 链接参数为空
				result = (String) HttpClientHelper
						.GetContentFromUrlByPostParams(url, new ArrayList<>()).get("data");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				Logger.w("获取apk一下升级信息", result);
				JSONObject jsonObject = new JSONObject(result);
				// getString keys are required, and a missing one aborts to gotoMainPage; optString
				// keys default to an empty string.
				share.setSplanshImageUrl(jsonObject.getString("startUrl"));
				share.setHttpUrl(jsonObject.getString("httpurl"));
				// 帮助与说明页地址、注册码设置（ui包的页面读取）
				share.setHelpPage(jsonObject.optString("help"));
				share.setPlanFaq(jsonObject.optString("planfaq"));
				share.setMotifFaq(jsonObject.optString("motiffaq"));
				share.setDarkhorseFaq(jsonObject.optString("darkhorsefaq"));
				share.setReleaseFaq(jsonObject.optString("releasefaq"));
				share.setInvestmentstyleFaq(jsonObject.optString("investmentstyle"));
				share.setRegCodeHint(jsonObject.optString("regCodeHint"));
				share.setNeedRegCode(jsonObject.optString("needRegCode"));
				// 是否 强制升级
				int canClose = jsonObject.getInt("forceUpgrade");
				// 设置动态域名
				AppConfig.SERVER_HOST = share.getHttpUrl() + "/";
				Logger.w("动态域名：", AppConfig.SERVER_HOST);
				String newVersion = jsonObject
						.getString("version");
				String oldVersion = getVersionName();
				// A positive comparison means the server version is newer. The timeout is removed
				// so the dialog stays until the user chooses.
				if (Utils.compareVersion(newVersion, oldVersion) > 0) {
					mHandler.removeMessages(GET_UNDATAINFO_ERROR);
					showUpdataDialog(jsonObject.getString("downloadurl"),
							canClose, jsonObject.getString("upgradDesc"));
				} else {
					gotoMainPage();
				}
				if (!share.getPasswd().trim().equals("")) {
					LoginTask loginTask = new LoginTask(share.getName(),
							share.getPasswd(), SplanshActivity.this,
							new Handler(), false, false);
					loginTask.execute();
				}

				// System data is fetched whatever the version result.
				GetSysDataInfoTask getSysData = new GetSysDataInfoTask(SplanshActivity.this);
				getSysData.execute();
			} catch (Exception e) {
				e.printStackTrace();
				gotoMainPage();
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * 更新数据的handle
	 */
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
			case GET_UNDATAINFO_ERROR:
				// Timeout path: moves on even if the version check never answered.
				Logger.w("devtag", "加载超时问题,已修复...");
				gotoMainPage();
				break;
			// A download failure shows a toast and continues to the next screen instead of
			// blocking.
			case DOWN_ERROR:
				Toast.makeText(getApplicationContext(),
						getString(R.string.down_load_app_error_label),
						Toast.LENGTH_SHORT).show();
				gotoMainPage();
				break;
			}
			super.handleMessage(msg);
		}

	}
	class getUpdateHeadImage extends AsyncTask<String, Void, Integer>{

		private File file;
		

		/**
		 * Holds the log file to send; the task ignores its execute parameters.
		 */
		private getUpdateHeadImage(File file){
			this.file=file;
		}
		@Override
		protected Integer doInBackground(String... params) {
			int res=0;
			String LINE_END = "\r\n";
			String PREFIX = "--";
			// A fresh random boundary per request keeps it from appearing inside the file bytes.
			String BOUNDARY = UUID.randomUUID().toString();
			try { 
				
				URL url = new URL(AppConfig.SERVER_HOST + "api/uploadFile/uploadLog"
						+ "?fileName=" + file.getName());
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				// 设置允许输入
				conn.setDoInput(true);
				// 设置允许输出
				conn.setDoOutput(true);
				// 设置不使用缓存
				conn.setUseCaches(false);
				// 发送Post请求
				conn.setRequestMethod("POST");
				conn.setRequestProperty("connection", "keep-alive");
				// 设置接受的字符集为UTF-8
				conn.setRequestProperty("Charset", "UTF-8");
				conn.setRequestProperty("Content-Type",
						"multipart/form-data;boundary=" + BOUNDARY);
				// 从sdcard取得文件
				try {
				if (file != null && file.isFile()) {

					StringBuffer sb1 = new StringBuffer();
					sb1.append(PREFIX);
					sb1.append(BOUNDARY);
					sb1.append("\r\n");
					sb1.append("Content-Disposition: form-data; name=\"file\";"
							+ "filename=\"" + file.getName() + "\"" + LINE_END);
					sb1.append("Content-Type: application/octet-stream; charset="
							+ "utf-8" + LINE_END);
					sb1.append(LINE_END);
					// 输出流
					DataOutputStream outStream = new DataOutputStream(
							conn.getOutputStream());
					try {

					// The body is one multipart part: boundary and headers, the raw file bytes,
					// then CRLF and the closing "--boundary--" line.
					outStream.write(sb1.toString().getBytes());

					InputStream is = new FileInputStream(file);
					try {
					byte[] bytes = new byte[1024];
					int len = 0;
					while ((len = is.read(bytes)) != -1) {
						outStream.write(bytes, 0, len);
					}
					} finally {
						is.close();// 关闭文件输入流
					}
					outStream.write(LINE_END.getBytes());
					byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END)
							.getBytes();
					outStream.write(end_data);
					outStream.flush();
					} finally {
						outStream.close();
					}
					res=conn.getResponseCode();
					Logger.d("ghcc", "msg= "+conn.getResponseMessage()+"          code=   "+conn.getResponseCode());

					// A 200 reply carries JSON. When errorCode is 0, the file named by "object" is
					// deleted from the log directory, so only logs the server confirms are
					// removed.
					if (res == 200) {
						String msg = convertStreamToString(conn
								.getInputStream());
						JSONObject jsonObject = new JSONObject(msg);
						String fileName = jsonObject.getString("object");
						int code = Integer.valueOf(jsonObject
								.getString("errorCode"));
						if (code == 0 && !TextUtils.isEmpty(fileName)) {
							File file = new File(
									Environment.getExternalStorageDirectory()+"/win9008/Log/"
											+ fileName);
							if (file.isFile()) {
								file.delete();
							}
						}
					}
				}
				} finally {
					// The connection is released whether or not the body was written.
					conn.disconnect();
				}

			} catch (Exception e) {
				// Any failure leaves the log file in place for the next launch; res keeps 0 or the
				// last response code.
				Logger.w("上传图片", "上传失败");

				e.printStackTrace();
			}
			return res;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(Integer result) {}
		
	}

}
