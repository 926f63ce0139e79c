/*
 * Watches an EditText and trims it in afterTextChanged, after the edit has been applied; the other
 * two callbacks do nothing. It must be registered on the same EditText passed to the constructor,
 * because it moves that view's cursor.
 */
package cn.melnotec.app.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 监听 EditText，到达限定字数给出提示：超过 maxLength 个字符时去掉多出的部分（光标放到末尾），
 * 并提示"最多只能输入N个字"。
 */
public class EditChangedListener implements TextWatcher {

	private final Context context;
	private final EditText editText;
	private final int maxLength;

	public EditChangedListener(Context context, EditText editText, int maxLength) {
		this.context = context;
		this.editText = editText;
		this.maxLength = maxLength;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > maxLength) {
			Tools.showInfo(context, "最多只能输入" + maxLength + "个字");
			// The delete fires this watcher again, and the second pass sees the length equal to
			// maxLength and stops. For example, with a max of 10, pasting 15 characters removes
			// characters 10 to 14.
			s.delete(maxLength, s.length());
			// Moves the cursor to the end, since the delete may have removed the text it was in.
			editText.setSelection(s.length());
		}
	}
}
