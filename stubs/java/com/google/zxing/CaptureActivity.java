// Stand-in for the ZXing camera QR scanner activity: the scanned text is typed in, OK returns it as extra "RESULT".
package com.google.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {
	private EditText resultEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		resultEditText = new EditText(this);
		root.addView(resultEditText);
		Button okButton = new Button(this);
		okButton.setText(getString(android.R.string.ok));
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putExtra("RESULT", resultEditText.getText().toString()));
				finish();
			}
		});
		root.addView(okButton);
		setContentView(root);
	}
}
