/*
 * Shows a share sheet with three share targets (two Weixin actions and Weibo) plus cancel, driven
 * by the extras of the launching intent, and hands each target's share work to ShareUtils or the
 * Weibo SDK. onCreate reads the extras and decodes a bitmap for the "darkwouse" type. onClick then
 * dispatches on the tapped view. When isForced is 1, the server is told through updateStatus
 * whether the user shared or cancelled. A Weibo reply comes back through onNewIntent or a
 * recreated onCreate into onResponse. On success, presentYunBi reports the share to the server and
 * closes the activity.
 */
package com.velnorel.win9008.activity.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.CommerPriceDao;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.SharePreferenceUtil;
import com.velnorel.win9008.util.ShareUtils;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ShareActivity extends BaseFragmentActivity implements View.OnClickListener,IWeiboHandler.Response {

	private LinearLayout shareWechat;
	private LinearLayout shareSina;
	private LinearLayout shareWecrie;
	private RelativeLayout shareCanal;
	private ShareUtils shareUtil;
	/**
	 * Chooses the branch in onClick. "darkwouse" shares the decoded bitmap, "information" strips
	 * HTML from description first, and any other value shares url, title and description as given.
	 * "invate" only reveals shareTitle in onCreate.
	 */
	private String shareType;
	private String url;
	private String title;
	private String description;
	/**
	 * Sent to updateStatus; status updates are skipped whenever it is empty.
	 */
	private String stsId;

	/**
	 * 点击空白区域关闭分享框
	 */
	private TextView topTextView;

	private SharePreferenceUtil share;
	/**
	 * Decoded only for the "darkwouse" type and left null for every other type.
	 */
	private Bitmap bitmap;
	private Context mContext;
	private TextView shareTitle;
	
	/**
	 * Used both to send Weibo requests and to route Weibo replies back into onResponse.
	 */
	private IWeiboShareAPI mWeiboShareAPI;
	private int isForced; //0：否--默认 	1:立即邀请/分享
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_share);
		share = new SharePreferenceUtil(this, "win9008LocalCache");
		shareUtil = new ShareUtils(this);
		mContext = this;
		
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_SINA_APP_KEY");//初始化新浪对象
		// Registration happens here, before any share request is sent through this object.
		mWeiboShareAPI.registerApp();
	
		Intent intent = getIntent();
		shareType = intent.getStringExtra("type");
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		description = intent.getStringExtra("description");
		isForced = intent.getIntExtra("isForced", 0);
		stsId = intent.getStringExtra("stsId");
		if(TextUtils.isEmpty(shareType)){
			this.finish();
        }
		// A non-null state means the activity was recreated, possibly while Weibo was returning to
		// it, so the current intent is checked for a Weibo reply.
		if (savedInstanceState != null) {
			mWeiboShareAPI.handleWeiboResponse(intent, this);
        }
		initViews();
		initEvents();
		if ("darkwouse".equals(shareType)) {
			// The image arrives as encoded bytes in the "bitmap" extra and is decoded once here
			// for later clicks.
			byte[] bis = getIntent().getByteArrayExtra("bitmap");
			bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
		}else if("invate".equals(shareType)){
			shareTitle.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// When the activity is already running, Weibo's reply arrives as a new intent, and
		// handleWeiboResponse passes it on to onResponse.
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}	

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Only success goes on to the server call, and presentYunBi closes the activity from its
		// callback. Error codes not listed here take no action and leave the sheet open.
		switch (baseResp.errCode) {
        case WBConstants.ErrorCode.ERR_OK:
        	presentYunBi();
            break;
        case WBConstants.ErrorCode.ERR_CANCEL:
            Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
            finish();
            break;
        case WBConstants.ErrorCode.ERR_FAIL:
            Toast.makeText(this, 
                    getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResp.errMsg, 
                    Toast.LENGTH_LONG).show();
            finish();
            break;
		}
	}
	
	private void presentYunBi() {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		// accId is read from the static field in HttpClientHelper at call time.
		String userId = HttpClientHelper.accId;
		requestparms.add(new BasicNameValuePair("accId", userId));
		AsyncTaskMethodUtil.getInstances(mContext).presentYunBi(mContext,requestparms,
				new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

					@Override
					public void dataCallBack(Object result, String errorMessage) {
						// A null result shows no message, but finish below still runs on every
						// path.
						if (result != null) {
							CommerPriceDao commerPriceDao = (CommerPriceDao) result;
							int errorCode = commerPriceDao.getErrorCode();
							if (result != null && errorCode==0) {
								Toast.makeText(mContext, mContext.getResources().getString(R.string.share_success), Toast.LENGTH_SHORT).show();
							} else if (!TextUtils.isEmpty(errorMessage)) {
								Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
							}
						}
						
						finish();

					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_layout:
			// With isForced at 1, a tap on the blank area does nothing, so the user must pick a
			// target or cancel.
			if(isForced == 0){
				finish();
			}
			break;
		case R.id.wechat_wecrie:
			if("darkwouse".equals(shareType)){
				shareUtil.shareWeixinToImage(bitmap);
			}else{
				if(shareType.equals("information")){
					// A null or blank description becomes an empty string before Html.fromHtml
					// renders the markup to plain text.
					description = (TextUtils.isEmpty(description)?"":description.trim());
					description = Html.fromHtml(description).toString();
				}
				shareUtil.shareWeixinUrl(url, title, description);
			}
			// Records isShared "1" for a forced prompt as soon as the share is handed off, before
			// the activity closes.
			if(isForced == 1 && !TextUtils.isEmpty(stsId)){
				updateStatus(stsId, "1");
			}
			finish();
			break;
		case R.id.wechat:
			if("darkwouse".equals(shareType)){
				shareUtil.shareWeixinToImageTwo(bitmap);
			}else{
				if(shareType.equals("information")){
					description = (TextUtils.isEmpty(description)?"":description.trim());
					description = Html.fromHtml(description).toString();
				}
				shareUtil.shareWeixinFriendUrl(url, title, description);
			}
			if(isForced == 1 && !TextUtils.isEmpty(stsId)){
				updateStatus(stsId, "1");
			}
			finish();
			break;
		case R.id.sina_share:
			if("darkwouse".equals(shareType)){
				shareUtil.getWebpageObjToImage(mWeiboShareAPI, this, bitmap);
			}else{
				if(shareType.equals("information")){
					description = (TextUtils.isEmpty(description)?"":description.trim());
					// The Weibo path strips tags with a regex rather than rendering them. The next
					// pattern also removes every space between words, so "<p>a b&nbsp;c</p>" ends
					// up as "abc".
					description = description.replaceAll("</?[^>]+>", "");
					description = description.replaceAll("\\s*|\t|\r|\n", "").replaceAll("&nbsp;", "");
				}
				shareUtil.getWebpageObjUrl(title, url, description, mWeiboShareAPI, this);
			}
			if(isForced == 1 && !TextUtils.isEmpty(stsId)){
				updateStatus(stsId, "1");
			}
			// There is no finish here, so the activity stays open to receive Weibo's reply through
			// onNewIntent and onResponse, which close it.
			break;
		case R.id.share_cancal:
			// Cancelling a forced prompt records isShared "0".
			if(isForced == 1 && !TextUtils.isEmpty(stsId)){
				updateStatus(stsId, "0");
			}
			finish();
			break;

		}
	}
	
	/**
	 * Reports whether a forced share prompt was acted on, keyed by stsId. The callback expects a
	 * JSON string with errorCode. A code of 0 does nothing; -999 opens LoginActivity for result
	 * with request code 1001 and isFinish set; any other code shows errorMessage when it is
	 * non-empty. A null result shows a connection toast, and parse errors, including a missing
	 * key, are only printed.
	 */
	private void updateStatus(String stsId,String isShared){
        List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
        requestparms.add(new BasicNameValuePair("stsId", stsId));
        requestparms.add(new BasicNameValuePair("isShared", isShared));
        AsyncTaskMethodUtil.DataCallBackListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackListener() {
            @Override
            public void dataCallBack(Object result) {
            	if(result!=null){
    				try {
    					JSONObject resultJson = new JSONObject(result+"");
    					int errorCode = resultJson.getInt("errorCode");
    					if (errorCode!=0) {
    						if(errorCode==-999){
    							Intent intent=new Intent();
    							intent.setClass(mContext, LoginActivity.class);
    							intent.putExtra("isFinish", true);
    							((Activity) mContext).startActivityForResult(intent, 1001);
    							
    						}else{
    							if(!"".equals(resultJson.getString("errorMessage"))){
    								Toast.makeText(mContext, resultJson.getString("errorMessage"), Toast.LENGTH_SHORT).show();
    							}
    							
    						}
    					}
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
    			}else{
    				Toast.makeText(mContext, "连接数据异常", Toast.LENGTH_SHORT).show();
    			}
            }
        };
        AsyncTaskMethodUtil.getInstances(mContext).updateShareStatus(mContext,requestparms,dataCallBackListener);
	}

	@Override
	protected void initViews() {
		shareWechat = (LinearLayout) findViewById(R.id.wechat);
		shareSina = (LinearLayout) findViewById(R.id.sina_share);
		shareWecrie = (LinearLayout) findViewById(R.id.wechat_wecrie);
		shareCanal = (RelativeLayout) findViewById(R.id.share_cancal);
		topTextView = (TextView) findViewById(R.id.top_layout);
		shareTitle = (TextView) findViewById(R.id.tv_share_title);
	}

	@Override
	protected void initEvents() {
		// All five views share this listener, and onClick tells them apart by view id.
		topTextView.setOnClickListener(this);
		shareWechat.setOnClickListener(this);
		shareSina.setOnClickListener(this);
		shareWecrie.setOnClickListener(this);
		shareCanal.setOnClickListener(this);
	}
	
	 /**
     * 创建多媒体（网页）消息对象并发送到微博。
     */
    public void getWebpageObjToUrl(String sysmol,String name,IWeiboShareAPI mWeiboShareAPI,Activity mActivity) {
    	
        // Builds a Weibo web-page message for a stock. The description holds the symbol and the
        // name, the app logo is the thumbnail, and the link carries the symbol with an exchange
        // prefix.
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
        	WebpageObject mediaObject = new WebpageObject();
	        mediaObject.identify = Utility.generateGUID();
	        mediaObject.title = "分享一下链接：";
	        mediaObject.description = sysmol+"("+name+")"+":说些什么...";
	        // 设置 Bitmap 类型的缩略图
	        mediaObject.setThumbImage(BitmapFactory.decodeResource(getResources(), R.drawable.ic_logo));
	      
	        String stock = "";
	        // A code starting with '6' gets "sh" and any other code gets "sz". For example,
	        // "600519" becomes "sh600519" and "000001" becomes "sz000001".
	        if(sysmol.indexOf('6') == 0){
	        	stock = "sh"+sysmol;
	        }else{
	        	stock = "sz"+sysmol;
	        }
	        mediaObject.actionUrl = AppConfig.SERVER_HOST+"share/sharestock.html"+"?symbol="+stock;
	        mediaObject.defaultText = "";
	        weiboMessage.mediaObject = mediaObject;
        } else {
            // If the installed Weibo app lacks API support, only a toast is shown, and the request
            // below is still sent with a message that has no media object.
            Toast.makeText(this, R.string.weibosdk_demo_not_support_api_hint, Toast.LENGTH_SHORT).show();
        }
        
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds becomes the request's transaction tag.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        
        mWeiboShareAPI.sendRequest(mActivity, request);
    }
	
}
