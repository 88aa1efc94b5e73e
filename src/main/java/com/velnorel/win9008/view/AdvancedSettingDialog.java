package com.velnorel.win9008.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.util.StringUtils;

/**
 * Dialog for choosing between option radio1, stored as number "0", and a custom positive number
 * typed into et_number; the choice is kept in number, which getNumber returns.
 */
public class AdvancedSettingDialog extends Dialog implements android.view.View.OnClickListener{
	private Context context;
	private LinearLayout ll_ok;
	private RadioButton radioButton1,radioButton2;
	private EditText et_number;
	private String number;
	private InputMethodManager inputManager;
	
	/**
	 * number must parse as a float, because initialize calls Float.parseFloat on it; the context
	 * must be an Activity, because initialize casts it to reach the window manager.
	 */
	public AdvancedSettingDialog(Context context,String number) {
		super(context);
		this.context = context;
		this.number  = number;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_advanced_set);
		// Must run after setContentView, since findViewById only finds views once the layout is
		// inflated.
		initialize();
	}

	private void initialize() {
		
		ll_ok = (LinearLayout)findViewById(R.id.ll_ok);
		ll_ok.setOnClickListener(this);
		
		radioButton1 =(RadioButton)findViewById(R.id.radio1);
		radioButton1.setOnClickListener(this);
		radioButton2 =(RadioButton)findViewById(R.id.radio2);
		radioButton2.setOnClickListener(this);
		et_number = (EditText)findViewById(R.id.et_number);
		inputManager = (InputMethodManager)et_number.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);   
		
		// A positive preset number selects the custom-number option
		if(Float.parseFloat(number) > 0){
			radioButton1.setChecked(false);
			radioButton2.setChecked(true);
			et_number.setFocusableInTouchMode(true);
			inputManager.showSoftInput(et_number, 0);
			et_number.setText(number);
		}
		
		setCancelable(true);
		
		Window dialogWindow = getWindow();  
        // A non-Activity context throws ClassCastException here.
        WindowManager m = ((Activity)context).getWindowManager();  
        Display d = m.getDefaultDisplay();  
        WindowManager.LayoutParams p = dialogWindow.getAttributes();  
        // Height is a fixed 800 pixels; width is 90% of the display, e.g. 1080 px gives 972.
        p.height =800;
        p.width = (int) (d.getWidth() * 0.9);    
        dialogWindow.setAttributes(p); 
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.radio1:
				radioButton1.setChecked(true);
				radioButton2.setChecked(false);
				et_number.setFocusable(false);
				break;
			case R.id.radio2:
				radioButton1.setChecked(false);
				radioButton2.setChecked(true);
				et_number.setFocusableInTouchMode(true);
				inputManager.showSoftInput(et_number, 0);
				break;
			case R.id.ll_ok:
				if(radioButton1.isChecked()){
					number = "0";
					dismiss();
				}else{
					// Blank text is rejected before parsing; text that is not a number is
					// rejected as well.
					if(et_number.getText().toString().trim().length() >0 && StringUtils.getStringToFloat(et_number.getText().toString())>0){
						number = et_number.getText().toString();
						dismiss();
					}else{
						// The dialog stays open so the value can be corrected.
						Toast.makeText(context, "\u80a1\u6570\u5fc5\u987b\u5230\u5927\u4e8e0", Toast.LENGTH_SHORT).show();
					}
					
				}
				break;
		}
	}
	
	/**
	 * The confirmed choice; until one is confirmed, the number the dialog was given.
	 */
	public String getNumber() {
		return number;
	}
	
	
	
}
