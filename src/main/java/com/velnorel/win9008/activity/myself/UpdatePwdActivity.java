/*
 * Changes the account password from three input fields, each with an eye icon that toggles
 * masking. Tapping finish checks lengths and that the new password matches its repeat, then
 * updatePwd sends both passwords through CipherUtils.encryptToMD5. The reply is JSON keyed on
 * errorCode. Code 0 stores the encoded new password in the win9008LocalCache preferences and moves
 * to LoginActivity. Code -999 opens LoginActivity for a result, and any other code shows the
 * server's errorMessage.
 */
package com.velnorel.win9008.activity.myself;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.CipherUtils;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;
import com.velnorel.win9008.view.EditTextWithClearButon;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UpdatePwdActivity extends BaseFragmentActivity implements View.OnClickListener{
	private EditTextWithClearButon etcbOldPwd, etcbNewPwd, etcAgainPwd;
	private TextView tvFinish;
	private ImageView ivOldPwdCanSee, ivNewPwdCanSee, ivAgainCanSee;
	/**
	 * Tap counters for the three eye icons. Starting at 1, an odd count means the next tap reveals
	 * the text, and an even count means it masks the text again.
	 */
	private int oldClickNum = 1, newClickNum = 1, againClickNum = 1;
	private SharePreferenceUtil shareperUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatepassword);
		shareperUtil = new SharePreferenceUtil(this, "win9008LocalCache");
		initViews();
		initEvents();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.win_left_icon:
			finish();
			break;
		case R.id.img_oldpwd_cansee:
			// Example: the first tap with oldClickNum 1 is odd, so the field shows plain text and
			// the icon becomes cipherpwd. The counter then becomes 2, and the next tap masks the
			// field again.
			if (oldClickNum % 2 != 0) {
				etcbOldPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				ivOldPwdCanSee.setImageResource(R.drawable.cipherpwd);
			} else {
				etcbOldPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				ivOldPwdCanSee.setImageResource(R.drawable.plainpwd);
			}
			oldClickNum++;
			break;
		case R.id.img_newpwd_cansee:
			if(newClickNum % 2 != 0){
				etcbNewPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				ivNewPwdCanSee.setImageResource(R.drawable.cipherpwd);
			} else {
				etcbNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				ivNewPwdCanSee.setImageResource(R.drawable.plainpwd);
			}
			newClickNum++;
			break;
		case R.id.img_newpwd_cansee_again:
			if(againClickNum % 2 != 0){
				etcAgainPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				ivAgainCanSee.setImageResource(R.drawable.cipherpwd);
			} else {
				etcAgainPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				ivAgainCanSee.setImageResource(R.drawable.plainpwd);
			}
			againClickNum++;
			break;
		case R.id.tv_finish:
			// Values are trimmed, so leading or trailing spaces never count toward the length
			// limits.
			String oldpwd = etcbOldPwd.getText().toString().trim();
			String newpwd = etcbNewPwd.getText().toString().trim();
			String againpwd = etcAgainPwd.getText().toString().trim();
			// Each password must be 6 to 16 characters after trimming, so a 5-character entry
			// stops here. The checks run in the order new, repeat, old, and all show the same
			// message. The new and repeated values are compared only after all three pass.
			if (newpwd.length() < 6 || newpwd.length() > 16) {
				Toast.makeText(this, R.string.regpage_et_inputpwdhit, Toast.LENGTH_LONG).show();
				return;
			}
			if (againpwd.length() < 6 || againpwd.length() > 16) {
				Toast.makeText(this, R.string.regpage_et_inputpwdhit, Toast.LENGTH_LONG).show();
				return;
			}
			if (oldpwd.length() < 6 || oldpwd.length() > 16) {
				Toast.makeText(this, R.string.regpage_et_inputpwdhit, Toast.LENGTH_LONG).show();
				return;
			}
			if (!newpwd.equals(againpwd)) {
				Toast.makeText(this, R.string.regpage_et_pwd_compare, Toast.LENGTH_LONG).show();
				return;
			}
			updatePwd(oldpwd, newpwd);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void initViews() {
		etcbOldPwd = (EditTextWithClearButon) findViewById(R.id.input_old_pwd);
		etcbNewPwd = (EditTextWithClearButon) findViewById(R.id.input_new_pwd);
		etcAgainPwd = (EditTextWithClearButon) findViewById(R.id.input_new_pwd_again);
		tvFinish = (TextView) findViewById(R.id.tv_finish);
		ivOldPwdCanSee = (ImageView) findViewById(R.id.img_oldpwd_cansee);
		ivNewPwdCanSee = (ImageView) findViewById(R.id.img_newpwd_cansee);
		ivAgainCanSee = (ImageView) findViewById(R.id.img_newpwd_cansee_again);
	}

	@Override
	protected void initEvents() {
		findViewById(R.id.win_left_icon).setOnClickListener(this);
		tvFinish.setOnClickListener(this);
		ivOldPwdCanSee.setOnClickListener(this);
		ivNewPwdCanSee.setOnClickListener(this);
		ivAgainCanSee.setOnClickListener(this);
	}
	
	/**
	 * Builds the request from the two passwords passed through CipherUtils.encryptToMD5 and
	 * handles the reply in the callback below.
	 */
	private void updatePwd(String password, String newPassword) {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("password", CipherUtils.encryptToMD5(password)));
		requestparms.add(new BasicNameValuePair("newPassword", CipherUtils.encryptToMD5(newPassword)));
		AsyncTaskMethodUtil.DataCallBackListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackListener() {
			@Override
			public void dataCallBack(Object result) {
				Logger.w("black", "asdfjaslkdfahk");
				if (result != null) {
					try {
						// The result is turned into a string and parsed as JSON. A malformed reply
						// or a missing errorCode throws and is only printed, so the user sees
						// nothing.
						JSONObject object = new JSONObject("" + result);
						int code = object.getInt("errorCode");
						if (code == 0) {
							// The stored password is read from the new-password field as it is now
							// and encoded the same way as in the request. The login screen then
							// replaces this one.
							String newpwd = etcbNewPwd.getText().toString().trim();
							shareperUtil.setPasswd(CipherUtils.encryptToMD5(newpwd));
							Intent intent = new Intent();
							intent.setClass(UpdatePwdActivity.this, LoginActivity.class);
							startActivity(intent);
							finish();
						}  else if (code == -999) {
							// session expired: log in again
							Intent intent = new Intent();
							// The login screen is opened for a result with request code 1001 and
							// the isFinish extra. This screen is not finished.
							intent.setClass(UpdatePwdActivity.this, LoginActivity.class);
							intent.putExtra("isFinish", true);
							startActivityForResult(intent, 1001);
						} else {
							// An empty errorMessage shows no toast. A missing key throws and lands
							// in the catch below.
							if (!"".equals(object.getString("errorMessage"))) {
								Toast.makeText(UpdatePwdActivity.this, object.getString("errorMessage"),
										Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// A null result shows a fixed connection-error toast.
					Toast toast = Toast.makeText(UpdatePwdActivity.this, "连接数据异常", Toast.LENGTH_SHORT);
					toast.show();
				}
			}
		};
		AsyncTaskMethodUtil.getInstances(this).updatePwd(this, requestparms, dataCallBackListener);
	}
}
