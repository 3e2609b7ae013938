/*
 * Shows the app's label and version name on the about screen, with a back button that closes it.
 * BaseActivity calls initContentView before loadData, so the views looked up in loadData already
 * exist.
 */
package com.sylera.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sylera.method.BaseActivity;
import com.xuea.categoryId_1.R;

/**
 * 关于我们：应用名称和版本号
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.about_us_layout);
	}

	@Override
	protected void loadData() {
		TextView tv_name = (TextView) findViewById(R.id.textView_about_us_name);
		TextView tv_version = (TextView) findViewById(R.id.textView_about_us_version);
		ImageButton ib_back = (ImageButton) findViewById(R.id.imageButton_about_us_back);

		tv_name.setText(getApplicationInfo().loadLabel(getPackageManager()));
		// Starts empty so the version line still renders when the package lookup fails; a null
		// versionName is also mapped to an empty string when formatted.
		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		tv_version.setText(getString(R.string.about_us_version, versionName == null ? "" : versionName));

		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
