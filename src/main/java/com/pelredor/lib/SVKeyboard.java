package com.pelredor.lib;

import android.app.Dialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.taldatec.szrad.uc.R;

/**
 * Text entry for the engine: it opens with curVKString, keeps curVKString up to date as the user
 * types, and closes on its button.
 */
public class SVKeyboard extends Dialog {
	public static String curVKString;
	public static int curVKCursor;
	public static int curVKMask;

	public SVKeyboard(SNativeActivity activity) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vkeyboard);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		EditText edit = findViewById(R.id.editText);
		// A non-zero mask hides the text, as for a password.
		edit.setInputType(curVKMask != 0 ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_CLASS_TEXT);
		edit.setText(curVKString);
		edit.setSelection(curVKCursor);
		edit.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void afterTextChanged(Editable s) {
				curVKString = s.toString();
			}
		});

		findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
