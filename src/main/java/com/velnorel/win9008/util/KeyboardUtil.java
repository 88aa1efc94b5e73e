/*
 * Drives an on-screen KeyboardView from the activity layout to edit one EditText. The number and
 * letter layouts are loaded once, and the view is found lazily and wired up the first time the
 * lookup succeeds. Keys act at the cursor: delete removes the character before it, the clear code
 * empties the text, cancel hides the view, mode change toggles the layout, and any other code is
 * inserted as a character. Showing, hiding and visibility checks all go through the lazy lookup
 * and treat a missing view as hidden.
 */
package com.velnorel.win9008.util;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.inputmethodservice.KeyboardView.OnKeyboardActionListener;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.velnorel.win9008.R;

/**
 * 输入股票代码的自定义键盘，显示在页面布局里的R.id.keyboard_view上。
 * 数字键盘带常用代码前缀，可切换到字母键盘输入拼音首字母。
 */
public class KeyboardUtil {

	/** 清空输入框 */
	public static final int KEYCODE_CLEAR = -7;

	private Activity mActivity;
	private EditText mEditText;
	private KeyboardView mKeyboardView;
	private Keyboard mNumberKeyboard;
	private Keyboard mLetterKeyboard;

	public KeyboardUtil(Activity activity, Context context, EditText editText) {
		mActivity = activity;
		mEditText = editText;
		mNumberKeyboard = new Keyboard(context, R.xml.stock_keyboard_number);
		mLetterKeyboard = new Keyboard(context, R.xml.stock_keyboard_letter);
		getKeyboardView();
	}

	/** 键盘所在的布局可能晚于本对象加入页面，取不到时下次再取 */
	private KeyboardView getKeyboardView() {
		if (mKeyboardView == null) {
			mKeyboardView = (KeyboardView) mActivity.findViewById(R.id.keyboard_view);
			if (mKeyboardView != null) {
				mKeyboardView.setKeyboard(mNumberKeyboard);
				mKeyboardView.setEnabled(true);
				mKeyboardView.setPreviewEnabled(false);
				mKeyboardView.setOnKeyboardActionListener(listener);
			}
		}
		return mKeyboardView;
	}

	/**
	 * Field initializers run before the constructor body, so listener is already non-null when the
	 * constructor calls getKeyboardView.
	 */
	private OnKeyboardActionListener listener = new OnKeyboardActionListener() {

		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			Editable editable = mEditText.getText();
			// getSelectionStart returns -1 when there is no selection. The clamp to 0 then makes
			// input go at the start of the text.
			int start = Math.max(mEditText.getSelectionStart(), 0);
			switch (primaryCode) {
			case Keyboard.KEYCODE_DELETE:
				// Deletes only when the cursor is past the first character. For example, cursor 3
				// removes the character at index 2.
				if (start > 0) {
					editable.delete(start - 1, start);
				}
				break;
			case KEYCODE_CLEAR:
				editable.clear();
				break;
			case Keyboard.KEYCODE_CANCEL:
				hideKeyboard();
				break;
			case Keyboard.KEYCODE_MODE_CHANGE:
				// The view exists at this point, because the key event came from it.
				KeyboardView view = getKeyboardView();
				view.setKeyboard(view.getKeyboard() == mNumberKeyboard ? mLetterKeyboard : mNumberKeyboard);
				break;
			default:
				// The key code is inserted as a character with that code. For example, code 65
				// inserts 'A'.
				editable.insert(start, Character.toString((char) primaryCode));
				break;
			}
		}

		@Override
		public void onText(CharSequence text) {
			mEditText.getText().insert(Math.max(mEditText.getSelectionStart(), 0), text);
		}

		@Override
		public void onPress(int primaryCode) {
		}

		@Override
		public void onRelease(int primaryCode) {
		}

		@Override
		public void swipeLeft() {
		}

		@Override
		public void swipeRight() {
		}

		@Override
		public void swipeDown() {
		}

		@Override
		public void swipeUp() {
		}
	};

	public void showKeyboard() {
		KeyboardView view = getKeyboardView();
		if (view != null && view.getVisibility() != View.VISIBLE) {
			view.setVisibility(View.VISIBLE);
		}
	}

	public void hideKeyboard() {
		KeyboardView view = getKeyboardView();
		if (view != null && view.getVisibility() == View.VISIBLE) {
			view.setVisibility(View.GONE);
		}
	}

	public boolean isShowing() {
		return getKeyboardVisibility() == View.VISIBLE;
	}

	/** 键盘的可见性，键盘不在页面上时为View.GONE */
	public int getKeyboardVisibility() {
		KeyboardView view = getKeyboardView();
		return view == null ? View.GONE : view.getVisibility();
	}
}
