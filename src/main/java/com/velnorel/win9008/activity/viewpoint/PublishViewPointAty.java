/*
 * Lets a user write and publish a viewpoint with a title and a body. The publish button trims and
 * checks both fields, then starts PublishViewPointTask, which posts them as opnTitle and
 * opnContent to api/opinion/save. The isOnclick flag blocks a second submission while one is in
 * flight. onPostExecute reads errorCode: 0 shows a dialog that closes the screen, -999 opens the
 * login screen, and any other outcome shows a toast. On every failure path it sets the flag back
 * to true so the user can retry.
 */
package com.velnorel.win9008.activity.viewpoint;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.MyToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PublishViewPointAty extends BaseFragmentActivity implements
		View.OnClickListener {
	private TextView back;
	private TextView publish;
	private EditText etcTitle;
	private EditText etcContent;
	private String title;
	private String content;
	// 防止重复提交
	private Boolean isOnclick=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_view_point);
		initViews();
		initEvents();
		dealLogic();
	}

	private void dealLogic() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.win_left_title:
			this.finish();
			break;
		case R.id.win_right_title:
			// Both fields are trimmed before the length checks, so "  ab c " becomes "ab c",
			// counts as 4 characters and passes the title rule. The content needs at least 10
			// characters.
			title = etcTitle.getText().toString().trim();
			content = etcContent.getText().toString().trim();
			if (title.length() < 4) {
				MyToast.showLong(PublishViewPointAty.this,
						"您的标题字数不足4个字");
			} else if (content.length() < 10) {
				MyToast.showLong(PublishViewPointAty.this,
						"您的内容字数不合法");
			} else {
				// Both calls run on the UI thread and onPostExecute runs later on the same thread,
				// so the flag is already false before any result arrives. Taps made in the
				// meantime do nothing.
				if (isOnclick) {
					publishViewPoint();
					isOnclick=false;
				}
			}
			break;
		}
	}

	private void publishViewPoint() {
		new PublishViewPointTask().execute();
	}

	/**
	 * Success dialog; its button finishes the activity, and the flag stays false until then.
	 */
	private void showDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage(R.string.publish_suss);
		alertDialog.setPositiveButton("知道了",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PublishViewPointAty.this.finish();
					}
				});
		alertDialog.show();
	}

	@Override
	protected void initViews() {
		back = (TextView) findViewById(R.id.win_left_title);
		publish = (TextView) findViewById(R.id.win_right_title);
		etcTitle = (EditText) findViewById(R.id.etc_title);
		etcContent = (EditText) findViewById(R.id.etc_content);
	}

	@Override
	protected void initEvents() {
		back.setOnClickListener(this);
		publish.setOnClickListener(this);
	}

	class PublishViewPointTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... args) {
			// Starts empty, so when an AppException is caught, onPostExecute gets an empty string
			// and re-enables publishing.
			String resultData = "";
			List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
			requestparms.add(new BasicNameValuePair("opnTitle", title));
			requestparms.add(new BasicNameValuePair("opnContent", content));
			String url = AppConfig.SERVER_HOST + "api/opinion/save";
			try {
				resultData = HttpClientHelper.getDataFromServer(
						PublishViewPointAty.this, url, requestparms);
			} catch (AppException e1) {
				e1.printStackTrace();
			}
			return resultData;
		}

		@Override
		protected void onPostExecute(String result) {

			if (result != null && !TextUtils.isEmpty(result)) {
				try {
					JSONObject jsonData = new JSONObject(result);
					// errorCode is read as a string and compared with "0" and "-999". A missing
					// key throws JSONException, which the catch below treats as a failure and
					// re-enables publishing.
					if (jsonData.getString("errorCode").equals("0")) {
						showDialog();
						isOnclick=false;
					} else if (jsonData.getString("errorCode").equals("-999")) {
						Intent intent = new Intent();
						intent.setClass(PublishViewPointAty.this,
								LoginActivity.class);
						intent.putExtra("isFinish", true);
						startActivity(intent);
						// After being sent to the login screen, the user can submit again on
						// returning.
						isOnclick=true;
					} else {
						MyToast.showShort(PublishViewPointAty.this,
								"观点发表失败");
						isOnclick=true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					isOnclick=true;
				}
			} else {
				// 请求失败时允许再次提交
				isOnclick=true;
			}
		}

	}
}
