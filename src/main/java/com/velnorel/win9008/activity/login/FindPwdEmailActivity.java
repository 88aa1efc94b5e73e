/*
 * Password recovery by email: checks the typed address against a pattern and asks the server to
 * send a reset email for it. A tap on next stores the address in mEmail and starts
 * GetPwdByEmailAysncTask, which posts it in the background. onPostExecute reads the JSON string
 * held under "data" in the helper's result map. An errorCode of "0" opens ResetPwdResultActivity
 * and closes this screen; other codes show the server message, and an empty or failed reply shows
 * a generic failure toast. A link switches to SMS recovery.
 */
package com.velnorel.win9008.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.view.EditTextWithClearButon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FindPwdEmailActivity extends BaseFragmentActivity {

	private RelativeLayout nextBtn;
	private TextView fromPhoneBtn;
	private EditTextWithClearButon emailNumberEdit;

	private Context mContext;
	
	/**
	 * Set by the click handler before the task starts; doInBackground reads it to build the
	 * request.
	 */
	private String mEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_email_findpasswork);

		// 标题栏
		this.initTitle(R.string.password_find, 0, -1, -1);

		this.initViews();

		this.initEvents();
	}

	@Override
	protected void initViews() {

		nextBtn = (RelativeLayout) findViewById(R.id.nextBtn);
		
		fromPhoneBtn = (TextView) findViewById(R.id.find_from_phone);
		// 下划线
		fromPhoneBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		fromPhoneBtn.getPaint().setAntiAlias(true);

		emailNumberEdit = (EditTextWithClearButon) findViewById(R.id.input_email_number);
	}

	@Override
	protected void initEvents() {
		nextBtn.setOnClickListener(clickListener);
		fromPhoneBtn.setOnClickListener(clickListener);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			
			Intent intent = new Intent();
			
			switch (view.getId()) {
			case R.id.nextBtn: // 下一步
	
				// Not trimmed, so leading or trailing spaces make the address fail the pattern
				// below.
				mEmail = emailNumberEdit.getText().toString();
				String regEmail = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,}|[0-9]{1,3})(\\]?)$";
				
				// 发送邮件
				if(mEmail == null || "null".equals(mEmail) || "".equals(mEmail)
						|| !mEmail.matches(regEmail)) // 邮箱格式错误
				{
					Toast.makeText(FindPwdEmailActivity.this, R.string.findpassword_email_format_fail, Toast.LENGTH_LONG).show();
				} else
				{
					// 请求后台发送邮件
					new GetPwdByEmailAysncTask().execute();
				}
				
				break;
				
			case R.id.find_from_phone: // 短信找回密码
				// Opens phone recovery while this screen stays on the back stack.
				intent.setClass(mContext, FindPasswordActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
			
			
		}
	};
	
	class GetPwdByEmailAysncTask extends AsyncTask<String, Void, Map<String, Object>> {

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			
			String url = AppConfig.SERVER_HOST + "api/getPwdByEmail";
			
			 // Stays null when the request throws; onPostExecute then shows the failure toast.
			 Map<String, Object> resultMap = null;
			
			 try {
				 List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				 
				 pairs.add(new BasicNameValuePair("email", mEmail));
				 
				 // The helper's result map is expected to hold the server's JSON text under the
				 // "data" key.
				 resultMap = HttpClientHelper.GetContentFromUrlByPostParams(url, pairs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			 
			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			
			if (result != null)
			{
				String res = (String) result.get("data");
				if (res == null || "null".equals(res) || "".equals(res))
				{
					try {
						Toast.makeText(FindPwdEmailActivity.this, R.string.findpassword_email_send_fail, Toast.LENGTH_LONG).show();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(FindPwdEmailActivity.this, R.string.findpassword_email_send_fail, Toast.LENGTH_LONG).show();
					}
				} else {
					// 解析返回结果
					
					try {
						JSONObject obj = new JSONObject(res);
						
						if (obj != null)
						{
							if (!"null".equals(obj) && !"".equals(obj))
							{
								// getString throws if the key is absent; the catch below turns
								// that into the generic failure toast.
								String errCode = obj.getString("errorCode");
								
								if (errCode.equals("0")) // 成功
								{
									Intent intent = new Intent();
									intent.setClass(mContext, ResetPwdResultActivity.class);
									// Tells the result screen that the reset came from email
									// recovery.
									intent.putExtra("classType", "FindPasswordEmailActivity");
									startActivity(intent);
									FindPwdEmailActivity.this.finish();
								} else {
									// 发送失败
									String errMessage = obj.getString("errorMessage");
									
									// Shown only when the server gave a message that is neither
									// empty nor the literal "null".
									if (!TextUtils.isEmpty(errMessage) && !"null".equals(errMessage))
									{
										Toast.makeText(FindPwdEmailActivity.this, errMessage, Toast.LENGTH_LONG).show();
									}
								}
							}
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(FindPwdEmailActivity.this, R.string.findpassword_email_send_fail, Toast.LENGTH_LONG).show();
					}
				}
			} else { // 请求失败
				Toast.makeText(FindPwdEmailActivity.this, R.string.findpassword_email_send_fail, Toast.LENGTH_LONG).show();
			}
		}
		
	}

}
