/*
 * Displays the terms-of-use layout from onCreate and finishes when its back button is tapped; it
 * extends Activity directly rather than BaseActivity.
 */
package com.sylera.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.xuea.categoryId_1.R;

/**
 * 使用条款界面
 */
public class ClauseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clause_layout);
		ImageButton ib_back = (ImageButton) findViewById(R.id.imageButton_clause_back);
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
