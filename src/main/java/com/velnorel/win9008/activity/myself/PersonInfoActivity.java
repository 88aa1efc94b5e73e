/*
 * Shows and edits the signed-in user's profile. Name, phone, email, signature and avatar come from
 * a local preference cache, and row taps either open other activities or slide in one of three
 * editor fragments that sit in the layout, hidden at start. An avatar change runs a popup (gallery
 * or camera), then a crop activity. The cropped bitmap is then written as JPEG to a timestamped
 * file and uploaded as a hand-built multipart POST in an AsyncTask. On HTTP 200 the avatar view
 * shows that bitmap and a broadcast is sent, and the back key closes a visible editor before it
 * finishes the activity.
 */
package com.velnorel.win9008.activity.myself;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.PersonInfo;
import com.velnorel.win9008.fragment.UpdatePersonEmailFragment;
import com.velnorel.win9008.fragment.UpdatePersonNameFragment;
import com.velnorel.win9008.fragment.UpdatePersonSignatureFragment;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;
import com.velnorel.win9008.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

/**
 * 我的个人资料界面
 */
public class PersonInfoActivity extends BaseFragmentActivity implements
		View.OnClickListener {


	static HashMap<Character, Integer> varTable;

	private int index = 0; // 传入起始页
	private ImageView circleiv_head;

	private TextView person_name;
	private TextView person_phone;
	private TextView person_email;
	private TextView person_signature;

	private RelativeLayout relateUpdatepwd; // 修改密码
	private RelativeLayout relate_myprotfit, relate_myprotfit_two, // 个人资料信息
			relate_myprotfit_three, relate_myprotfit_four, relateHeadImg;

	private SharePreferenceUtil share;
	/**
	 * Holds the cropped bitmap set in setPicToView; the avatar view shows it only after the upload
	 * returns HTTP 200.
	 */
	private Bitmap photo;
	/**
	 * Read from the "personInfo" serializable extra; its accId is sent as a form field by the
	 * upload task, which dereferences it.
	 */
	private PersonInfo personInfo;

	/**
	 * A new window is built on each opening by initPopuptWindow; the touch listener sets this back
	 * to null, but the dismiss paths in onClick and hidePopupWindow leave it set.
	 */
	private PopupWindow popupWindow;
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	/**
	 * Used both as the camera's EXTRA_OUTPUT and as the target of savaBitmap; its name is fixed
	 * once in initEvents, so every photo in one activity lifetime writes to the same file.
	 */
	private File imagefile;
	private Camera mCamera;
	/**
	 * The format quotes IMG literally, so the name is IMG_ followed by 14 date-time digits and
	 * .jpg; it is also sent as the upload's filename.
	 */
	private String timestr;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_info);
		index = getIntent().getIntExtra("index", 0);
		share = new SharePreferenceUtil(this, "win9008LocalCache");
		personInfo = (PersonInfo) getIntent().getSerializableExtra("personInfo");
		initTitle(R.string.person_info_title, 0, -1, -1);

		// 使用DisplayImageOptions.Builder()创建DisplayImageOptions
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.mm) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.mm) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.mm) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.build();

		// Must come after share and options are set, because initViews calls initEvents, which
		// reads share and passes options to the image loader.
		initViews();

	}

	@Override
	protected void initViews() {
		Utils.createFile();
		
		circleiv_head = (ImageView) findViewById(R.id.circleiv_head);
		person_name = (TextView) findViewById(R.id.person_name);
		person_phone = (TextView) findViewById(R.id.person_phone);
		person_email = (TextView) findViewById(R.id.person_email);
		relateUpdatepwd = (RelativeLayout) findViewById(R.id.relate_updatepwd);
		person_signature = (TextView) findViewById(R.id.person_signature);
		relateHeadImg = (RelativeLayout) findViewById(R.id.relate_head_img);

		relate_myprotfit = (RelativeLayout) findViewById(R.id.relate_myprotfit);
		relate_myprotfit_two = (RelativeLayout) findViewById(R.id.relate_myprotfit_two);
		relate_myprotfit_three = (RelativeLayout) findViewById(R.id.relate_myprotfit_three);
		relate_myprotfit_four = (RelativeLayout) findViewById(R.id.relate_myprotfit_four);

		// The three editors are looked up by fragment id in the layout, and the activity later
		// reads their public fields and sets their input views directly.
		updatePersonSignatureFragment = (UpdatePersonSignatureFragment) getSupportFragmentManager()
				.findFragmentById(R.id.updatePersonSignatureFragment);
		updatePersonNameFragment = (UpdatePersonNameFragment) getSupportFragmentManager()
				.findFragmentById(R.id.updatePersonNameFragment);
		updatePersonEmailFragment = (UpdatePersonEmailFragment) getSupportFragmentManager()
				.findFragmentById(R.id.updatePersonEmailFragment);
		
		// Each editor starts hidden in its own transaction; onClick shows one and onKeyDown hides
		// it, so the same instances live for the whole activity.
		getSupportFragmentManager().beginTransaction()
				.hide(updatePersonSignatureFragment).commit();
		
		getSupportFragmentManager().beginTransaction()
		.hide(updatePersonNameFragment).commit();
		
		getSupportFragmentManager().beginTransaction()
		.hide(updatePersonEmailFragment).commit();
		
		initEvents();
	}

	@Override
	protected void initEvents() {
		
        Date date = new Date (System.currentTimeMillis()); 
        SimpleDateFormat dateFormat = new SimpleDateFormat( "'IMG'_yyyyMMddHHmmss") ; 
        timestr = dateFormat.format(date) + ".jpg"; // 图片名字   
		
	    // Only the File object is made here; savaBitmap creates the file on disk if it is missing.
	    imagefile =new File(Utils.imagedir, timestr);

		person_name.setText(share.getAccDisplayName());
		person_phone.setText(share.getCellPhoneNo());
		person_email.setText(share.getEmail());
		Logger.w("头像的路径", share.getAccImageUrl());
		// Only a null URL skips the loader; an empty string still reaches it, where
		// showImageForEmptyUri supplies the default drawable.
		if(share.getAccImageUrl()!= null){
			ImageLoader.getInstance().displayImage(share.getAccImageUrl(),circleiv_head, options);
		}
		// The literal text "null" is treated like an empty slogan, so the row keeps its layout
		// text in all three cases.
		if(share.getAccSlogan() != null && !share.getAccSlogan().equals("") && !share.getAccSlogan().equals("null")){
			person_signature.setText(share.getAccSlogan());
			// Over 15 characters the text is left-aligned; with no else branch here, shorter
			// slogans keep the gravity from the layout.
			if(share.getAccSlogan().length() > 15){
				person_signature.setGravity(Gravity.LEFT);
			}
		} 
		
		// The password row is hidden only when getIsOtherLogin is 1; any other value shows it.
		if(share.getIsOtherLogin() == 1){
		    relateUpdatepwd.setVisibility(View.GONE);	
		}else{
			relateUpdatepwd.setVisibility(View.VISIBLE);
		}
		relateUpdatepwd.setOnClickListener(this);
		relateHeadImg.setOnClickListener(this);
		relate_myprotfit.setOnClickListener(this);
		relate_myprotfit_two.setOnClickListener(this);
		relate_myprotfit_three.setOnClickListener(this);
		relate_myprotfit_four.setOnClickListener(this);
		// The avatar image and its whole row both open the photo popup through the same case in
		// onClick.
		circleiv_head.setOnClickListener(this);
	
	}


	@Override
	public void onResume() {
		// Runs after onActivityResult when coming back from another activity, so the cached phone
		// replaces a value set from the 1001 result unless the cache holds the same number.
		super.onResume();
		person_name.setText(share.getAccDisplayName());
		person_phone.setText(share.getCellPhoneNo());
		person_email.setText(share.getEmail());
	}
	
	/**
	 * Copies the name editor's updatePerName into the row when it is non-null and non-empty;
	 * otherwise the row keeps its text.
	 */
	public void updateName(){
		if((updatePersonNameFragment.updatePerName != null) && (!"".equals(updatePersonNameFragment.updatePerName))){
			person_name.setText(updatePersonNameFragment.updatePerName);
		}
	}
	
	/**
	 * Same rule as updateName: a null or empty updateEmail leaves the row unchanged.
	 */
	public void updateEmail(){
		if((updatePersonEmailFragment.updateEmail != null) && (!"".equals(updatePersonEmailFragment.updateEmail))){
			person_email.setText(updatePersonEmailFragment.updateEmail);
		}
	}
	
	/**
	 * Unlike name and email, an empty signature is accepted and clears the row. Gravity follows
	 * length: e.g. 16 characters gives LEFT, 15 gives RIGHT.
	 */
	public void updateSignature(){
		if(updatePersonSignatureFragment.updateSignature != null){
			person_signature.setText(updatePersonSignatureFragment.updateSignature);
			if(updatePersonSignatureFragment.updateSignature.length() > 15){
				person_signature.setGravity(Gravity.LEFT);
			}else{
				person_signature.setGravity(Gravity.RIGHT);
			}
		}
	}



	@Override
	public void onClick(View v) {
		// One listener serves both the page rows and the three popup items, chosen by view id.
		switch (v.getId()) {

		case R.id.relate_updatepwd: // 修改密码
			Intent intent2 = new Intent(); 
			intent2.setClass(this,UpdatePwdActivity.class);
			startActivity(intent2);
			 
			break;

		case R.id.relate_head_img: 
		case R.id.circleiv_head: // 修改头像
            getPopupWindow();
			break;

		case R.id.relate_myprotfit: // 修改昵称
			// The editor's input is prefilled from the row's current text before the fragment is
			// shown.
			String name = person_name.getText().toString();
			updatePersonNameFragment.updateName.setText(name);
			getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right) // 左出右入
					.show(updatePersonNameFragment).commit();
			break;
			
		case R.id.relate_myprotfit_two: // 绑定的手机号
			// The trimmed number goes to the binding screen; its answer comes back under request
			// code 1001.
			String phone = person_phone.getText().toString().trim();
			Intent mintent = new Intent();
			mintent.setClass(getApplicationContext(), BandingPhoneActivity.class);
			mintent.putExtra("phone", phone);
			this.startActivityForResult(mintent, 1001);
			break;

		case R.id.relate_myprotfit_three: // 修改邮箱的地方
			String email = person_email.getText().toString();
			updatePersonEmailFragment.update_email.setText(email);
			getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right) // 左出右入
					.show(updatePersonEmailFragment).commit();
			break;
			
		case R.id.relate_myprotfit_four: //用户签名
			String signature = person_signature.getText().toString();
			updatePersonSignatureFragment.inputSignature.setText(signature);
			getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)  // 左出右入
					.show(updatePersonSignatureFragment).commit();
			break;

		case R.id.letme_photo: // 从相册里面取照片
			 // The pick result comes back under request 1 with the chosen image Uri in the
			 // returned intent.
			 Intent intent = new Intent(Intent.ACTION_PICK, null);  
             intent.setDataAndType(  
                     MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");  
             startActivityForResult(intent, 1); 
			 break;

		case R.id.letme_takingPictures: // 拍照
			// The camera is launched only when the image folder exists; otherwise the tap is just
			// logged and the popup stays open.
			if(Utils.imagedir.exists() == true){   //判断文件夹是否存在
					Intent intent3 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// 指定调用相机拍照后照片的储存路径
					intent3.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(imagefile));
					startActivityForResult(intent3, 2);
			}else{
				Logger.w("路径的返回", "不存在路径"+Utils.imagedir.getAbsolutePath());
			}
			break;

		case R.id.letme_dismiss: // 关于返回的操作
			// Dismisses without nulling the field, so getPopupWindow's null check alone doesn't
			// tell whether a window was built.
			if (popupWindow != null) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
			break;
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed on every path (returns true). The first visible editor, checked in the
		// order email, name, signature, is hidden, and the activity finishes only when none is
		// visible. Other keys return false without calling super.
		boolean isFinish = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(updatePersonEmailFragment.isVisible()){
				getSupportFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right) // 左出右入
				.hide(updatePersonEmailFragment).commit();
			}else if(updatePersonNameFragment.isVisible()){
				getSupportFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right) // 左出右入
				.hide(updatePersonNameFragment).commit();
			}else if(updatePersonSignatureFragment.isVisible()){
				getSupportFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right) // 左出右入
				.hide(updatePersonSignatureFragment).commit();
			}else {
				finish();
			}
			isFinish = true;
		}

		return isFinish;
	} 
	

	/**
	 * Toggles the popup: a showing window is dismissed, otherwise a new one is built and shown.
	 */
	private void getPopupWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			initPopuptWindow();
		}
	}

	// 创建 PopupWindow
	private void initPopuptWindow() {
		// A new view and window are made on each call, so listeners are attached again to the
		// fresh items below.
		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.update_head_portrait, null, false);
		popupWindow = new PopupWindow(popupWindow_view,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

		popupWindow.setAnimationStyle(R.style.AnimationFade);
		// 点击其他地方消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 用于获取弹出窗口的宽度和高度
		popupWindow_view.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
		
		// 设置可触摸
		popupWindow.setTouchable(true);
		// 设置此参数获得焦点，否则无法点击
		popupWindow.setFocusable(true);
		
		// 显示悬浮窗 showAtLocation
		popupWindow.showAtLocation(
				(View) findViewById(R.id.main), 
				Gravity.BOTTOM|Gravity.RIGHT, 
				0, 
				0);
		
		// Any touch that reaches the popup's root view dismisses it and clears the field, so the
		// next avatar tap builds a fresh window; returning false leaves the event unconsumed by
		// this listener.
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent arg1) {
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
						popupWindow = null;
					}
				return false;
			}
		});

		// 显示悬浮窗
        popupWindow.showAsDropDown(circleiv_head);
		
		// The three items use this activity's onClick, which handles them by id next to the page
		// rows.
		LinearLayout letme_dismiss = (LinearLayout) popupWindow_view
				.findViewById(R.id.letme_dismiss);
		LinearLayout letme_takingPictures = (LinearLayout) popupWindow_view
				.findViewById(R.id.letme_takingPictures);
		LinearLayout letme_photo = (LinearLayout) popupWindow_view
				.findViewById(R.id.letme_photo);

		letme_dismiss.setOnClickListener(this);
		letme_takingPictures.setOnClickListener(this);
		letme_photo.setOnClickListener(this);
	}

	/**
	 * 裁剪
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Requests the CROP action with a 2:2 aspect, i.e. a square, and a 200 by 200 output.
		// return-data true asks for the cropped bitmap back in the "data" extra, which
		// setPicToView reads under request 3.
		int dp = 200;
		Intent intent = new Intent("com.android.camera.action.CROP");   
        intent.setDataAndType(uri, "image/*");   
        intent.putExtra("crop", "true");   
        intent.putExtra("aspectX", 2);   
        intent.putExtra("aspectY", 2);   
        intent.putExtra("outputX", dp);   
        intent.putExtra("outputY", dp);   
        intent.putExtra("return-data", true);   
        startActivityForResult(intent, 3);  
	}
	
	/**
	 * 裁剪从相机那里传过来的地址
	 * 
	 * @param uri
	 */
	public void startPhotoZoomTwo(Uri uri) {
		// Builds the same crop request as startPhotoZoom, with the same 200 size and request code
		// 3.
		int dp = 200;
		Intent intent = new Intent("com.android.camera.action.CROP");   
        intent.setDataAndType(uri, "image/*");   
        intent.putExtra("crop", "true");   
        intent.putExtra("aspectX", 2);   
        intent.putExtra("aspectY", 2);   
        intent.putExtra("outputX", dp);   
        intent.putExtra("outputY", dp);   
        intent.putExtra("return-data", true);   
        startActivityForResult(intent, 3);  
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK || resultCode == 1000) //此处的 RESULT_OK 是系统自定义得一个常量  
        { 
        	// Request codes: 1 is the gallery pick, 2 is the camera, 3 is the crop, and 1001
        	// carries a phone number back (BandingPhoneActivity answers with result code 1000).
        	// Other results are ignored, but super is still called.
        	switch (requestCode) {
			case 1:
				// The gallery returns the chosen image's Uri in data, and that Uri goes straight
				// to the crop.
				startPhotoZoom(data.getData()); //裁剪
	            
				break;
				
			case 2:
				// The camera wrote to imagefile through EXTRA_OUTPUT, so the crop reads that file
				// rather than the returned intent.
				startPhotoZoom(Uri.fromFile(imagefile));   //这个uri是图片保存地址
				
			    break;

			case 3:
				// setPicToView reads extras from data, so this path needs the crop to return an
				// intent.
				setPicToView(data);
				break;
				
			case 1001:
				if(data != null) {
					person_phone.setText(data.getStringExtra("phone"));
			    } 
				break;

			default:
				break;
			}
        }
		// super runs for every request and result code, accepted or not.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param picdata
	 */
	public void setPicToView(Intent picdata) {
	  // With no extras nothing is saved or uploaded. Otherwise the "data" bitmap overwrites
	  // imagefile as JPEG before the upload starts, which matters because the task streams that
	  // file.
	  Bundle extras = picdata.getExtras();   
	  if (extras != null) {  
	     photo = extras.getParcelable("data");  
	     savaBitmap(photo);
	     Logger.w("图片的名字", timestr);
	     new getUpdateHeadImage().execute();
	  }
	}


	/**
	 * The largest side, in pixels, that getBitmap aims for when it picks a sample size.
	 */
	final int IMAGE_MAX_SIZE = 1024;  //防止图片过大
	private ContentResolver mContentResolver;
	/**
	 * 设置Bitmap转换画质
	 * 
	 * @param uri
	 * @return
	 */
	private Bitmap getBitmap(Uri uri) {
		// Decodes in two passes: the first reads only the size, and the second decodes with a
		// power-of-two sample size. A missing file or an IO error returns null.
		try {	
			InputStream in = mContentResolver.openInputStream(uri);

			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, o);
			in.close();

			int scale = 1;
			// Worked example: a 3000 by 2000 image gives 1024/3000 = 0.341; log(0.341)/log(0.5) =
			// 1.55, which rounds to 2, so scale = 2^2 = 4 and the decode is about 750 by 500.
			if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
				scale = (int) Math
						.pow(
								2,
								(int) Math
										.round(Math
												.log(IMAGE_MAX_SIZE
														/ (double) Math
																.max(o.outHeight,
																		o.outWidth))
												/ Math.log(0.5)));
			}

            BitmapFactory.Options o2 = new BitmapFactory.Options();			
			o2.inSampleSize = scale;
			in = mContentResolver.openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, o2);
			in.close();
			
			return bitmap;
		} catch (FileNotFoundException e) {

			return null;
		} catch (IOException e) {

			return null;
		}
	}

	// 保存图片到sd卡
    public void savaBitmap(Bitmap bitmap) {
		// JPEG at quality 100; any exception is printed and swallowed, so setPicToView still
		// starts the upload with whatever the file then holds.
		FileOutputStream fOut = null;
		try {
			if(!imagefile.exists()){
		        imagefile.createNewFile();
		    }
			fOut = new FileOutputStream(imagefile);             //写入文件
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			Logger.w("Utils.imagedir, timestr", ""+fOut);
			fOut.flush();                                     
			fOut.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Also closes the stream when compress or flush throws before the close inside the
			// try.
			closeStream(fOut);
		}
	}
	
	 /**
	  * Encodes the bitmap as PNG; PNG is lossless, so the 100 quality value has no effect.
	  */
	 public byte[] Bitmap2Bytes(Bitmap bm){
		 ByteArrayOutputStream baos = new ByteArrayOutputStream();
		 bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		 return baos.toByteArray();
	 }

	 /**
	  * Accepts null and prints close errors instead of throwing them, so it can be used freely in
	  * finally blocks.
	  */
	 private void closeStream(Closeable c) {
		 if (c != null) {
			 try {
				 c.close();
			 } catch (IOException e) {
				 e.printStackTrace();
			 }
		 }
	 }

	private UpdatePersonSignatureFragment updatePersonSignatureFragment;
	private UpdatePersonNameFragment updatePersonNameFragment;
	private UpdatePersonEmailFragment updatePersonEmailFragment;

	 /**
	  * Uploads imagefile with the account id as a multipart/form-data POST and returns the HTTP
	  * status code, or 0 on failure.
	  */
	 class getUpdateHeadImage extends AsyncTask<String, Void, Integer> {
		    
			@Override
			protected Integer doInBackground(String... params) {
				// Stays 0 when imagefile is null or any step throws; onPostExecute then treats the
				// upload as failed.
				int res = 0;
	            
				String LINE_END = "\r\n";
		        String PREFIX = "--";
		        // A random UUID boundary per upload keeps the separator from matching bytes inside
		        // the image.
		        String BOUNDARY = UUID.randomUUID().toString();
	            HttpURLConnection conn = null;
	            DataOutputStream outStream = null;
	            InputStream is = null;
	            try {
	            	URL url = new URL(AppConfig.SERVER_HOST + "api/uploadFile/uploadForAndroid");
					conn = (HttpURLConnection) url.openConnection();
					//允许输入输出流
					conn.setDoInput(true);
					conn.setDoOutput(true);
					//不使用缓存
					conn.setUseCaches(false);
					//使用Post方式提交
					conn.setRequestMethod("POST");
					conn.setRequestProperty("connection", "keep-alive");//向服务发送信息（请求头）：请告诉服务器端，客户端和它做一个长久的连接，不要请求一次就关闭
					conn.setRequestProperty("Charset", "UTF-8");
					conn.setRequestProperty("Content-Type",
							"multipart/form-data;" + "boundary=" + BOUNDARY);
					if(imagefile != null)
					{
						StringBuffer sb = new StringBuffer();
						
						// First part: the text field accId, written as a boundary line, a header,
						// a blank line, the value and a CRLF.
						sb.append(PREFIX);
						sb.append(BOUNDARY);
						sb.append(LINE_END);
						
						sb.append("Content-Disposition: form-data; name=\"accId\"\r\n");
						sb.append("\r\n");
						sb.append(personInfo.getAccId());
						sb.append("\r\n");
						StringBuffer sb1 = new StringBuffer();
						// Second part header: field name file with timestr as the filename, sent
						// as octet-stream, followed by the blank line before the raw bytes.
						sb1.append("--" + BOUNDARY + "\r\n");
						sb1.append("Content-Disposition: form-data; name=\"file\";"
								+ "filename=\"" + timestr + "\"" + LINE_END);
						sb1.append("Content-Type: application/octet-stream; charset=utf-8" + LINE_END);
						sb1.append(LINE_END);
						//将文件内容写入
						outStream = new DataOutputStream(
								conn.getOutputStream());
						// getBytes uses the platform default charset for the header text.
						outStream.write(sb.toString().getBytes());
						outStream.write(sb1.toString().getBytes());
						
						is = new FileInputStream(imagefile);
						// Copies the file into the request body in 1024-byte chunks until read
						// returns -1.
						byte[] bytes = new byte[1024];
						
						int len = 0;
						while ((len = is.read(bytes)) != -1)
						{
							outStream.write(bytes, 0, len);
						}
						is.close();
						// A CRLF ends the file part, then the closing boundary (--, boundary, --)
						// ends the body.
						outStream.write(LINE_END.getBytes());
						//请求结束的标志
						byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END)
								.getBytes();
						outStream.write(end_data);
						
						outStream.flush();
						// Reading the response code completes the request and waits for the
						// server's status.
						res = conn.getResponseCode();
						Logger.w("black", res+"");
						Logger.w("发送成功", ""+ conn.getResponseMessage());
						
					}
				} catch (Exception e) {
					Logger.w("上传图片", "上传失败");
					e.printStackTrace();
				} finally {
					// Runs on success and on failure, closing both streams and disconnecting.
					closeStream(is);
					closeStream(outStream);
					if (conn != null) {
						conn.disconnect();
					}
				}
				
				return res;
	        }
			@Override
			protected void onPostExecute(Integer result) {
				 // The bitmap from the crop is shown only when the server answered OK.
				 if (result == HttpURLConnection.HTTP_OK) {
				 if (photo != null && circleiv_head != null) {  
					 circleiv_head.setImageBitmap(photo);
				 }
				 
				 // This broadcast is sent only after a successful upload.
				 Intent mIntent = new Intent("refreshMyoddsListReceiverAction");
				 sendBroadcast(mIntent);
				 }
				 // The popup is closed on every outcome, including a failed upload.
				 hidePopupWindow();
			}
	    }
	 

	 /**
	  * Dismisses a showing popup but keeps the field set, unlike the touch listener, which nulls
	  * it.
	  */
	 private void hidePopupWindow(){
		 if (popupWindow != null) {
         if (popupWindow.isShowing()) {
         	popupWindow.dismiss();
		   		} 
			}
	 }	
	 
	 
}
