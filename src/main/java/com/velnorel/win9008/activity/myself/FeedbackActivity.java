/*
 * Shows a feedback form whose trimmed text is checked for emptiness and for UTF-16 units outside
 * an allowed set, then posted through AsyncTaskMethodUtil under the key contactInfo. onCreate must
 * inflate the layout before initViews looks up the views. initEvents then registers this activity
 * as click listener on the submit button, the back title and the contact text. The server's
 * errorCode decides whether the screen clears the input, hides the keyboard and closes. Touches
 * that no view takes hide the soft keyboard.
 */
package com.velnorel.win9008.activity.myself;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

//意见反馈
public class FeedbackActivity extends BaseFragmentActivity implements View.OnClickListener{

	private Context mContext;
	private EditText feedbackEdit;//反馈的值
	private RelativeLayout feedbackSubmit;//提交
	private TextView leftText;//标题的左边返回
	private TextView qqLayout;//联系我们

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		mContext = this;
		initViews();
		initEvents();
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.win_left_title:
			finish();
			break;
		case R.id.feedback_submit://提交意见
			// Trimmed first, so input made only of spaces or line breaks counts as empty and gets
			// the empty-content toast instead of a request.
			String getEdit = feedbackEdit.getText().toString().trim();
			if (!TextUtils.isEmpty(getEdit)) {
				if(!containsEmoji(getEdit)) {
					sumbitCrtContactInfo(getEdit);
				}else {
					Toast.makeText(mContext, "不支持输入Emoji表情符号", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(mContext, "发送内容不能为空", Toast.LENGTH_SHORT).show();
			}
				
			break;
		case R.id.qq_layout://点击QQ
			// Uses the older android.text ClipboardManager, whose setText replaces whatever the
			// clipboard held with the fixed text below.
			ClipboardManager cmbs = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
			cmbs.setText("100000001");
			Toast.makeText(mContext, "成功复制到粘贴板", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void initViews() {
		feedbackEdit = (EditText) findViewById(R.id.feedback_edit);
		feedbackSubmit = (RelativeLayout) findViewById(R.id.feedback_submit);
		leftText = (TextView) findViewById(R.id.win_left_title);
		qqLayout = (TextView) findViewById(R.id.qq_layout);
	}
	
	//软键盘隐藏
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Activity.onTouchEvent only receives touches that no view consumed, so tapping blank
			// space hides the keyboard. hideSoftInputFromWindow needs the focused view's window
			// token, hence both null checks.
			if(event.getAction() == MotionEvent.ACTION_DOWN)
	    	{
	    		if(getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
	    		{
	    			InputMethodManager manager =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 

	    		}
	    	}
			return super.onTouchEvent(event);
			
		}
	
	@Override
	protected void initEvents() {
		feedbackSubmit.setOnClickListener(this);
		leftText.setOnClickListener(this);
		qqLayout.setOnClickListener(this);
	}
	
	/**
	 * 判断是否包含emoji表情
	 */
	public static boolean containsEmoji(String source) {
		// Scans UTF-16 units, not code points, and the first unit for which isEmojiCharacter
		// returns false rejects the whole string. Example: an emoji outside the Basic Multilingual
		// Plane is stored as a surrogate pair whose first unit lies in 0xD800 to 0xDBFF, between
		// 0xD7FF and 0xE000, so this returns true at that unit. Control units such as 0x1 are
		// rejected the same way, while ordinary Chinese text passes.
		int len = source.length();
		for (int i = 0; i < len; i++) {
			char codePoint = source.charAt(i);
			if (!isEmojiCharacter(codePoint)) {
				//如果不能匹配,则该字符是Emoji表情
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断是否是非Emoji的普通字符
	 * 
	 * @param codePoint 比较的单个字符
	 */
	private static boolean isEmojiCharacter(char codePoint) {
		// Returns true for allowed units: NUL, tab, line feed, carriage return and the listed
		// ranges. Surrogate units 0xD800 to 0xDFFF match none of the tests, so every surrogate
		// half counts as not allowed.
		return (codePoint == 0x0) || (codePoint == 0x9)
				|| (codePoint == 0xA) || (codePoint == 0xD)
				|| ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
				|| ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
				|| ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
	}
	
	private void sumbitCrtContactInfo(String phone) {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		// The text is the single form field contactInfo. AsyncTaskMethodUtil performs the request
		// and calls dataCallBack with the reply, which is cast to String below.
		requestparms.add(new BasicNameValuePair("contactInfo",phone));
		AsyncTaskMethodUtil.getInstances(mContext).sumbitCrtContactInfo(mContext, requestparms,new AsyncTaskMethodUtil.DataCallBackListener() {
			
			@Override
			public void dataCallBack(Object result) {
			
				// A null or empty reply does nothing. A reply that is not valid JSON or lacks
				// errorCode only prints a stack trace, so the form stays open with its text.
				if (null != result) {
					String resultData = (String)result;
					if (!TextUtils.isEmpty(resultData)) {
						try {
							JSONObject jsonObjct = new JSONObject(resultData);
							// errorCode 0 is success: the input is cleared, the keyboard hidden
							// and the activity closed. A value of -3 shows the server's
							// errorMessage and also closes. Any other code keeps the screen open
							// with a generic failure toast.
							if(jsonObjct.getInt("errorCode") == 0){
								feedbackEdit.setText("");
								InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				    			boolean isOpen = imm.isActive();
								if (isOpen) {
									imm.hideSoftInputFromWindow(feedbackEdit.getWindowToken(), 0); //强制隐藏键盘
								}
								Toast.makeText(mContext, "提交成功", Toast.LENGTH_SHORT).show();
								FeedbackActivity.this.finish();
								
							} else if(jsonObjct.getInt("errorCode") == -3){
								Toast.makeText(mContext, jsonObjct.getString("errorMessage"), Toast.LENGTH_SHORT).show();
								FeedbackActivity.this.finish();
							}
							else{
								Toast.makeText(mContext, "提交失败", Toast.LENGTH_SHORT).show();
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						
					}
				}
				
				
				
			}
		});
		
	}
	
}
