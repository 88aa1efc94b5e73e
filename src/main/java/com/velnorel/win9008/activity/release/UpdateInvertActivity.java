/*
 * Edits one text field of an investment consultant's profile, chosen by the index extra, and saves
 * it to the server. onCreate reads index, accId and the current text from the intent, and
 * initViews titles the screen by index and prefills the editor. Save swaps the button for a
 * spinner and maps index 1–5 to a request key for updateConsultant. If the result is 0, the
 * activity broadcasts a refresh action and closes; if it is -999, it opens login.
 */
package com.velnorel.win9008.activity.release;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInvertActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private Context mContext;
    /**
     *  1.投资理念，2.投资优势，
     *  3.投资领域，4.所获荣誉，
     *  5.从业经历
     * 
     */
	private int index;
	/**
	 * -1 when the extra is absent; updateConsultant then closes without sending anything.
	 */
	private int accId;
	/**
	 * The incoming text, compared with the edited text to skip unchanged saves.
	 */
	private String strCon;
	
	private TextView tvTitle;
	private TextView tvSave;
	private EditText etContent;
	private LinearLayout linearBack;
	private ProgressBar loading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_invert);
		//接收数据
		Intent intent = getIntent();
		index = intent.getIntExtra("index", -1);
		accId = intent.getIntExtra("accId", -1);
		strCon = intent.getStringExtra("content");
		// The application context is used for toasts and the request.
		mContext  = getApplicationContext();
		
		initViews();
		initEvents();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.win_left_icon:
			this.finish();
			break;
		case R.id.tv_save:
			// The spinner replaces the save button until the request callback swaps them back.
			loading.setVisibility(View.VISIBLE);
			tvSave.setVisibility(View.GONE);
			// Each index maps to a server field name used as the request key; for example, index 3
			// sends the edited text under crtField.
			switch (index) {
			case 1:
				updateConsultant("crtInvetmentIdea");
				break;
			case 2:
				updateConsultant("crtAdvandge");
				break;
			case 3:
				updateConsultant("crtField");
				break;
			case 4:
				updateConsultant("crtHonor");
				break;
			case 5:
				updateConsultant("crtExp");
				break;

			default:
				break;
			}		
			break;

		default:
			break;
		}
		
	}

	@Override
	protected void initViews() {
		tvTitle = (TextView) findViewById(R.id.tv_title); //标题
		linearBack = (LinearLayout) findViewById(R.id.win_left_icon);//返回
		tvSave = (TextView) findViewById(R.id.tv_save);  //保存
		loading = (ProgressBar) findViewById(R.id.pro_loading);
		switch (index) {
		case 1:
			tvTitle.setText(R.string.apply_invert_idea);
			break;
		case 2:
			tvTitle.setText(R.string.apply_invert_advantage);
			break;
		case 3:
			tvTitle.setText(R.string.apply_invert_field);
			break;
		case 4:
			tvTitle.setText(R.string.apply_invert_honor);
			break;
		case 5:
			tvTitle.setText(R.string.apply_invert_experience);
			break;

		default:
			break;
		}
		//内容
		etContent = (EditText) findViewById(R.id.update_content);
	   if(!TextUtils.isEmpty(strCon)){
		   etContent.setText(strCon);
	   }
	}

	@Override
	protected void initEvents() {
		tvSave.setOnClickListener(this);
		linearBack.setOnClickListener(this);
	}
	
	/**
	 * 修改投顾
	 * 
	 * @param key 要修改的字段名
	 */
	private void updateConsultant(String key) {
		String content = etContent.getText().toString().trim();
		
		//比较两次结果,如果是一样则不用请求
		if(-1 == accId || content.equals(strCon)){ 
			 // Closing here leaves the spinner showing, because the screen goes away.
			 finish();
		}else{
			List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
			requestparms.add(new BasicNameValuePair("accId", accId + ""));
			requestparms.add(new BasicNameValuePair(key, etContent.getText()
					.toString().trim()));

			AsyncTaskMethodUtil.DataCallBackListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackListener() {

				public void dataCallBack(Object result) {
					if (null != result) {
						try {
							JSONObject object = new JSONObject("" + result);
							int code = object.getInt("errorCode");
							// On success, a toast confirms the change, the refresh action is
							// broadcast to any listening list, and the screen closes.
							if (0 == code) {
								Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
								//发送广播，通知列表刷新
								Intent mIntent = new Intent("refreshMyoddsListReceiverAction");  
						         //发送广播  
								UpdateInvertActivity.this.sendBroadcast(mIntent);
								finish(); //关闭当前页面
							}
							else if(-999 == code){
									// -999 opens LoginActivity with isFinish true and keeps this
									// screen open.
									Intent intent = new Intent();
									intent.setClass(mContext,
											LoginActivity.class);
									intent.putExtra("isFinish", true);
									UpdateInvertActivity.this.startActivity(intent);
							
							}else{
								// getString throws when errorMessage is missing, and the catch
								// below absorbs it.
								String message = object.getString("errorMessage");
								if(!TextUtils.isEmpty(message)){
									Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
			    	else 
			    	 Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
					
					// Runs after every response, null or not, so the save button comes back
					// whenever the screen stays open.
					loading.setVisibility(View.GONE);
					tvSave.setVisibility(View.VISIBLE);
				}
			};
			AsyncTaskMethodUtil.getInstances(getApplicationContext())
					.updateConsultant(getApplicationContext(), 
							requestparms, dataCallBackListener);
			}	
		}
		
}
