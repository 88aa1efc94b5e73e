/*
 * Lets the user write a suggestion, pick its category from a spinner and post both to the server.
 * The spinner listener keeps the chosen category code in the field sgsType. The save button's
 * handler reads that code together with the content and an optional contact number and hands them
 * to a new SaveSuggestion task. The task shows the loading dialog and posts the values in the
 * background. On an errorCode of 0 it returns result code 20 and finishes; any other outcome shows
 * a toast and stays on this screen.
 */
package com.velnorel.win9008.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.SuggestionTypeSelectedAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.util.HttpClientHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SubmitSuggestionActivity extends BaseFragmentActivity implements View.OnClickListener {

	private LinearLayout backBtn;
	private EditText sgsContentTxt;
	private Spinner sgsTypeSelected;
	private EditText et_number;
	private Button sgsSaveBtn;

	/**
	 * Category code of the current spinner item, such as "FNC" or "UI". Only
	 * SpinnerSelectedListener writes it, and it is copied into each SaveSuggestion when the save
	 * button is clicked.
	 */
	private String sgsType;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_suggestion_submit);

		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		backBtn = (LinearLayout) this.findViewById(R.id.backBtn);
		sgsContentTxt = (EditText) this.findViewById(R.id.sgsContentTxt);
		sgsTypeSelected = (Spinner) this.findViewById(R.id.sgsTypeSelected);
		et_number = (EditText) this.findViewById(R.id.et_number);
		sgsSaveBtn = (Button) this.findViewById(R.id.sgsSaveBtn);

		// Each entry pairs a display "name" with the code under "value". The listener reads
		// "value", so both keys must be kept, and the order here is the order shown in the
		// spinner.
		List<Map> sgsTypeList = new ArrayList<Map>();

		Map<String, String> map = new HashMap<String, String>();
		map.put("name", "功能意见");
		map.put("value", "FNC");
		sgsTypeList.add(map);

		map = new HashMap<String, String>();
		map.put("name", "界面意见");
		map.put("value", "UI");
		sgsTypeList.add(map);

		map = new HashMap<String, String>();
		map.put("name", "新需求");
		map.put("value", "NEW_REQ");
		sgsTypeList.add(map);

		map = new HashMap<String, String>();
		map.put("name", "操作意见");
		map.put("value", "OPT");
		sgsTypeList.add(map);

		map = new HashMap<String, String>();
		map.put("name", "其它");
		map.put("value", "OTHERS");
		sgsTypeList.add(map);

		SuggestionTypeSelectedAdapter selectedAdapter = new SuggestionTypeSelectedAdapter(this, sgsTypeList);
		sgsTypeSelected.setAdapter(selectedAdapter);
		sgsTypeSelected.setOnItemSelectedListener(new SpinnerSelectedListener());
	}

	@Override
	protected void initEvents() {
		backBtn.setOnClickListener(this);
		sgsSaveBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.sgsSaveBtn:

			// 意见内容不能为空
			String sgsContent = sgsContentTxt.getText().toString();
			// Whitespace-only content counts as empty, so "   " shows the toast and returns before
			// any request is made.
			if (null == sgsContent || "".equals(sgsContent.trim())) {
				Toast.makeText(this.getApplicationContext(), R.string.suggestion_content_cannot_be_null_label,
						Toast.LENGTH_LONG).show();
				return;
			}

			String msg = sgsContentTxt.getText().toString();

			// 追加联系方式
			if (null != et_number.getText() && et_number.getText().toString().trim().length() > 0) {
				
				// The contact number travels inside the content field, not as its own parameter.
				// For example, content "Slow" with number " 123 " gives "Slow##联系方式:123". Nothing
				// is appended when the trimmed number is empty.
				msg += ("##联系方式:" + et_number.getText().toString().trim());
			}

			// A new task is built on each click, since an AsyncTask instance can only be executed
			// once.
			SaveSuggestion save = new SaveSuggestion(sgsType, msg);
			save.execute();
			break;
		default:
			break;
		}
	}

	public class SaveSuggestion extends AsyncTask<String, Void, String> {
		public String sgsType;
		public String msg;

		public SaveSuggestion(String sgsType, String msg) {
			this.sgsType = sgsType;
			this.msg = msg;
		}

		@Override
		protected String doInBackground(String... arg0) {
			// Both values are sent as form pairs. A JSONException or AppException from the helper
			// is only printed, which leaves returnState null, so onPostExecute shows the
			// connection error.
			String url = AppConfig.SERVER_HOST + "suggestion!save.do";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String returnState = null;

			try {
				params.add(new BasicNameValuePair("sgsType", sgsType));
				params.add(new BasicNameValuePair("sgsContent", msg));

				returnState = HttpClientHelper.getDataFromServer(SubmitSuggestionActivity.this, url, params);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (AppException e) {
				e.printStackTrace();
			}
			return returnState;
		}

		protected void onPostExecute(String result) {

			// The dialog is dismissed first, so every branch below, including a JSON parse
			// failure, leaves it closed.
			SubmitSuggestionActivity.this.mLoadingDialog.dismiss();

			if (result != null) {
				try {
					JSONObject jsonObject = JSONObject.parseObject(result);
					int errorCode = jsonObject.getIntValue("errorCode");
					// Zero means the suggestion was saved. Any other code shows the server's
					// errorMessage and keeps the screen open so the user can try again.
					if (errorCode == 0) {
						// 数据返回成功的后续处理
						Toast.makeText(getApplicationContext(), R.string.suggestion_save_success_label,
								Toast.LENGTH_LONG).show();
						sgsContentTxt.setText("");

						// Result code 20 is the value the list screen checks before it reloads its
						// suggestions.
						SubmitSuggestionActivity.this.setResult(20, new Intent());
						SubmitSuggestionActivity.this.finish();
					} else {
						Toast.makeText(getApplicationContext(), jsonObject.getString("errorMessage"),
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), R.string.json_decode_error, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), R.string.connect_server_error, Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onPreExecute() {
			SubmitSuggestionActivity.this.mLoadingDialog.setText("提交中...");
			SubmitSuggestionActivity.this.mLoadingDialog.show();
			mLoadingDialog.setCancelable(false);
		}

	}

	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
			// Reads the selected map from the spinner rather than from the position argument.
			// Concatenating with "" turns the stored value into a String.
			Map type = (Map) sgsTypeSelected.getSelectedItem();
			sgsType = "" + type.get("value");
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}
}
