/*
 * Settings tab inside MainActivity with entries for about, help, feedback and an update check,
 * plus WeChat sharing and handling of its results. Tapping the update entry runs GetVersionTask,
 * which reads a version JSON and calls showUpdataDialog if that version is higher than the
 * installed versionName. Accepting the dialog runs downLoadApk on a worker thread; it saves the
 * APK through getFileFromServer, checks its package name and signature with hasSameSigner, and
 * hands it to the installer. The worker reaches the UI only through MyHandler messages, while
 * progressDialog and mActivity are fields used from both threads.
 */
package com.velnorel.win9008.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.common.FlippingLoadingDialog;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;
import com.velnorel.win9008.util.Utils;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class MoreFragment extends BaseFragment implements View.OnClickListener,IWXAPIEventHandler {
	private LinearLayout aboutusSettingBox;
	private LinearLayout suggestionSettingBox;
	private RelativeLayout updateLayout;
	private TextView newVersionHint;
	/**
	 * Cast from getActivity(), so this fragment must be hosted by MainActivity or the cast throws
	 * a ClassCastException.
	 */
	private MainActivity mActivity = null;
	private LinearLayout helpSettingBox;
	private LinearLayout refreshBtn;
	private SharePreferenceUtil share;
	
	private ProgressDialog progressDialog;
	private MyHandler mHandler;
	/**
	 * Message codes that the download thread sends to MyHandler.
	 */
	private final static int UPDATA_SUCCESS = 0;
	private final static int DOWN_ERROR = 1;
	private static final int TIME_TASK_OVER=2;
	private AlertDialog.Builder alertDialog;
	
	/**
	 * Created and registered in onCreate with the same app id string; shareWinxin sends its
	 * request through it.
	 */
	private IWXAPI winxinApi;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (MainActivity) getActivity();
		// Created on the main thread, so its messages are handled on the UI thread, where dialogs
		// and toasts may be touched.
		mHandler=new MyHandler();
		// A retained instance skips onCreate on configuration changes, but onCreateView still runs
		// again, which is why mActivity is fetched again there.
		setRetainInstance(true);
		
		share =new SharePreferenceUtil(mActivity, "win9008LocalCache");
		
		winxinApi = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID");
		winxinApi.registerApp("YOUR_WECHAT_APP_ID");
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.settings_fragment, container, false);
		mActivity = (MainActivity) getActivity();

		// refreshBtn belongs to the host activity's layout, not this fragment's, so it is looked
		// up through mActivity; initView hides it.
		refreshBtn = (LinearLayout)mActivity.findViewById(R.id.refreshBtn);
		
		aboutusSettingBox = (LinearLayout)rootView.findViewById(R.id.aboutusSettingBox);
		aboutusSettingBox.setOnClickListener(this);
		
		suggestionSettingBox = (LinearLayout)rootView.findViewById(R.id.suggestionSettingBox);
		suggestionSettingBox.setOnClickListener(this);
		
		helpSettingBox = (LinearLayout)rootView.findViewById(R.id.helpSettingBox);
		helpSettingBox.setOnClickListener(this);
		
		updateLayout = (RelativeLayout)rootView.findViewById(R.id.suggestionSettingUpdate);
		updateLayout.setOnClickListener(this);
		
		newVersionHint = (TextView)rootView.findViewById(R.id.new_version);
		// Starts hidden; only a version check that finds no newer version makes it visible.
		newVersionHint.setVisibility(View.INVISIBLE);
		
		return rootView;
	}
	
	/**
	 * When no session cookies exist, the user is sent to LoginActivity and the host activity is
	 * finished. The refresh button is hidden either way.
	 */
	public void initView(){
		if(HttpClientHelper.cookieStore == null){
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
			getActivity().finish();
		}
		
		refreshBtn.setVisibility(View.GONE);
	}
	
	/**
	 * 分享到微信
	 */
	private void shareWinxin(){
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://download.app.example/mapi/index.php";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "胜算在握";
		msg.description = "胜算在握投资系统";
		Bitmap thumb = BitmapFactory.decodeResource(getResources(),R.drawable.ic_logo);
		// The logo is encoded to a PNG byte array and the bitmap is recycled, so thumb must not be
		// used after this line.
		msg.thumbData = bmpToByteArray(thumb, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// 分享到朋友圈
		req.scene = 1;
		winxinApi.sendReq(req);
	}
	
	private String buildTransaction(final String type) {
		// Appending the current milliseconds to the type gives each call its own id, such as
		// "webpage" followed by the time value; a null type gives just the number.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	
	/**
	 * The bitmap is compressed fully before it is recycled, so recycling cannot affect the bytes
	 * returned. PNG is lossless, so the quality argument of 100 is ignored.
	 */
	private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 跳转至帮助页
	 */
	private void gotoHelpPage() {
		Intent i = new Intent(mActivity, CustomWebViewActivity.class);
		i.putExtra("title",mActivity.getString(R.string.help_page_label));
		i.putExtra("gone", "gone");
		// The page address comes from the stored preferences, and "gone" is passed as an extra for
		// CustomWebViewActivity to read.
		i.putExtra("url", share.getHelpPage());
		mActivity.startActivity(i);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
			case R.id.aboutusSettingBox:
				Intent aboutIntent=new Intent(getActivity(),AboutusActivity.class);
				startActivity(aboutIntent);
				break;
			case R.id.helpSettingBox:
				gotoHelpPage();
				break;
			case R.id.suggestionSettingBox:
				Intent suggestionIntent=new Intent(getActivity(),SuggestionActivity.class);
				startActivity(suggestionIntent);
				break;
			case R.id.suggestionSettingUpdate:
				Logger.d("time", "1:"+System.currentTimeMillis());
				// Both network checks must pass before the loading dialog opens. Each tap creates
				// a new dialog and a new task; a dialog still shown from an earlier tap is closed.
				if(Utils.checkNetWork(mActivity) == true && Utils.isNetworkAvailable(mActivity)){
					Logger.d("time", "2:"+System.currentTimeMillis());
					if(mLoadingDialog != null && mLoadingDialog.isShowing()){
						mLoadingDialog.dismiss();
					}
					mLoadingDialog = new FlippingLoadingDialog(mActivity, getString(R.string.getversion_now));
					mLoadingDialog.show();
					new GetVersionTask().execute();
				}else{
					Toast.makeText(mActivity, "没有有效的网络,请检查网络是否可用",Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * 获取服务器上最新的版本
	 *
	 *
	 */
	private class GetVersionTask extends AsyncTask<String, String, String> {

		/**
		 * Fixed address of the version file. The "data" entry of the response map is cast to the
		 * JSON text that holds "version" and "downloadurl".
		 */
		private String versionUrl = "http://download.app.example/mapi2/android/version.txt";
		
		private String returnJsonStr=null;

		@Override
		protected String doInBackground(String... params) {
			Logger.d("time", "3:"+System.currentTimeMillis());
			try {
				// Any failure is only logged, which leaves returnJsonStr null.
				returnJsonStr=(String) HttpClientHelper.GetContentFromUrlByPostParams(versionUrl, new ArrayList<>()).get("data");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return returnJsonStr;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				Logger.w("获取apk一下升级信息",result);
				Logger.d("time", "4:"+System.currentTimeMillis());
				// The dialog closes before parsing, so it also closes when the result is null or
				// malformed. That result then ends in the catch, and nothing else is shown.
				if(mLoadingDialog != null && mLoadingDialog.isShowing()){
					mLoadingDialog.dismiss();
				}
				JSONObject jsonObject = new JSONObject(result);
				// The version strings are compared part by part between the dots. An
				// exception skips everything after it in this block.
				String newVersion = jsonObject.getString("version");
				String oldVersion = getVersionName();
				// A positive comparison means the server version is higher, so the update dialog
				// opens and the hint stays hidden. An equal or lower version shows the hint.
				if(Utils.compareVersion(newVersion, oldVersion) > 0){
					//提示升级 
					Logger.d("time", "5:"+System.currentTimeMillis());
					showUpdataDialog(jsonObject.getString("downloadurl"));
					newVersionHint.setVisibility(View.INVISIBLE);
				}else{
					newVersionHint.setVisibility(View.VISIBLE);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}

	}
	
	/**
	 * 询问用户是否升级，并是否升级
	 * @param appUrl 
	 */
	protected void showUpdataDialog(final String appUrl) {
		// The dialog is not cancelable, so the user must press yes or no; no just closes it.
		alertDialog = new android.app.AlertDialog.Builder(mActivity);
		alertDialog.setTitle(R.string.app_update_label);
		alertDialog.setMessage(R.string.app_update_descr_label);
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton(R.string.yes_label, new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						downLoadApk(appUrl);
					}
				});
		alertDialog.setNegativeButton(R.string.no_label, new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		alertDialog.show();
	}
	
    
    /*
     * 从服务器下载apk
     */
    protected void downLoadApk(final String appUrl) {
    	// The progress dialog runs from 0 to 100 as getFileFromServer sets it and cannot be
    	// cancelled. It stays open until MyHandler receives UPDATA_SUCCESS.
    	progressDialog = new ProgressDialog(mActivity);
    	progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    	progressDialog.setMessage(getString(R.string.app_downloadding_label));
    	progressDialog.setCancelable(false);
    	progressDialog.show();
        new Thread(){
        	public void run() {
                    try {
                            // The channel name is appended after a '?', which assumes appUrl
                            // carries no query of its own.
                            File file = getFileFromServer(appUrl+"?registerChannel="+Utils.getChannelName(mActivity),progressDialog);
                            sleep(500);   
                            // The progress dialog is closed before the signer check, so a rejected
                            // file shows only the DOWN_ERROR toast afterwards.
                            mHandler.sendEmptyMessage(UPDATA_SUCCESS);
                            // A file whose package name or signatures differ from the installed
                            // app's is deleted and never installed.
                            if (file != null && !hasSameSigner(file)) {
                                    file.delete();
                                    mHandler.sendEmptyMessage(DOWN_ERROR);
                                    return;
                            }
                            installApk(file);
                    } catch (Exception e) {
                    	 mHandler.sendEmptyMessage(DOWN_ERROR);
                            e.printStackTrace();
                    }
            };
        }.start();
    }
    
    // 从服务器下载apk到应用自己的目录，sdcard不可用时返回null
    private File getFileFromServer(String path, ProgressDialog pd) throws Exception{
                    // 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                            URL url = new URL(path);
                            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                            conn.setConnectTimeout(5000);
                            // 获取到文件的大小
                            int fileLength = conn.getContentLength();
                            
                            pd.setMax(100);
                            InputStream is = conn.getInputStream();
                            
                            // Always written to the same file name in the app's own files folder, so each
                            // download overwrites the previous one and no other app can replace it.
                            File file = new File(mActivity.getFilesDir(),"win9008.apk");
                            FileOutputStream fos = null;
                            try {
                            fos = new FileOutputStream(file);
                            BufferedInputStream bis = new BufferedInputStream(is);
                            byte[] buffer = new byte[1024];
                            int len ;
                            int total=0;
                            while((len =bis.read(buffer))!=-1){
                                    fos.write(buffer, 0, len);
                                    total+=len;
                                    //获取当前下载量
                                    if(fileLength > 0){
                                            // The 100L makes the product a long, so large files do
                                            // not overflow int. For example, total 30,000,000
                                            // times 100 is 3,000,000,000, which fits in a long;
                                            // divided by fileLength 60,000,000 it gives 50.
                                            pd.setProgress((int) (total*100L/fileLength));
                                    }
                            }
                            } finally {
                                    // The nested finally blocks close the input stream and
                                    // disconnect even when closing the file stream throws.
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
                    }
                    else{
                            // The external storage state alone decides whether anything is
                            // downloaded; when it is not mounted, the caller gets null.
                            return null;
                    }
            }
    
    
    // 校验下载的apk与当前应用包名及签名一致
    private boolean hasSameSigner(File apk) {
            PackageManager pm = mActivity.getPackageManager();
            // Reads the archive's package info and signatures without installing it; an unparsable
            // file gives null.
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                            || !mActivity.getPackageName().equals(archive.packageName)) {
                    return false;
            }
            try {
                    PackageInfo installed = pm.getPackageInfo(mActivity.getPackageName(), PackageManager.GET_SIGNATURES);
                    // Arrays.equals compares the signature arrays element by element in order, so
                    // the same signers in a different order count as different.
                    return Arrays.equals(installed.signatures, archive.signatures);
            } catch (PackageManager.NameNotFoundException e) {
                    return false;
            }
    }
    
    //安装apk
    private void installApk(File file) {
            Intent intent = new Intent();
            //执行动作
            intent.setAction(Intent.ACTION_VIEW);
            //执行的数据类型
            intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
            // The installer is opened through ACTION_VIEW with the APK MIME type on a file URI.
            startActivity(intent);
            // The first-run flag is set, and then this process is killed right after the installer
            // launches.
            share.setIsFirst(true);
            android.os.Process.killProcess(android.os.Process.myPid());
    }
    
	/**
	 * 获取程序当前版本
	 * @return
	 */
	private String getVersionName() {
		// 获取packagemanager的实例
		PackageManager packageManager = mActivity.getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(mActivity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// This versionName string is what GetVersionTask compares against the server version.
		return packInfo.versionName;
	}
    
    private class MyHandler extends Handler{
    	
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		// UPDATA_SUCCESS only closes the progress dialog, and DOWN_ERROR only shows a toast.
    		switch(msg.what){
    			case UPDATA_SUCCESS: //成功
    				if(progressDialog!=null){
    					progressDialog.dismiss();
    				}
    				break;
    			case DOWN_ERROR:  //下载失败
    				Toast.makeText(mActivity, getString(R.string.down_load_app_error_label), Toast.LENGTH_SHORT).show();
    				break;
    		}
    	}
    }

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		String result = "";
		// Maps the share result to a toast text: success, user cancel and denied authorization
		// each get their own text, and every other code gets a generic error.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = "发送成功";
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = "取消";
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "发送失败";
			break;
		default:
			result = "出现异常";
			break;
		}

		Toast.makeText(mActivity, result, Toast.LENGTH_LONG).show();
	}
	
    
   
}
